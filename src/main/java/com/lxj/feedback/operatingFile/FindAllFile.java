/*
 * Lists a folder's plain files newest first; filesOf is shared with GetSuggestList.
 */
package com.lxj.feedback.operatingFile;

import com.lxj.feedback.utils.Configure;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The crash logs (files of the system-error folder), newest first, from position from on. */
public class FindAllFile {
    public List<File> getFile(int from) {
        return filesOf(Configure.systemerror_filePath, from);
    }

    static List<File> filesOf(String folder, int from) {
        List<File> files = new ArrayList<>();
        File[] all = new File(folder).listFiles(File::isFile);
        if (all != null) {
            Arrays.sort(all, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            files.addAll(Arrays.asList(all));
        }
        // A from of 0 or less gives every file, and a from at or past the size gives an empty
        // list. With five files, from 2 gives the three oldest as a subList view. A missing folder
        // lists nothing.
        return from <= 0 || from >= files.size() ? (from <= 0 ? files : new ArrayList<>()) : files.subList(from, files.size());
    }
}
