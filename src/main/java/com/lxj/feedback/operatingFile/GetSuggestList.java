/*
 * Works on both feedback folders. Suggestions come from Configure.filePath through
 * FindAllFile.filesOf. The rows for the log list come from the crash-log folder, with each file
 * read in full by ReadTxtFile so ConfigureTxtContent can take its first line.
 */
package com.lxj.feedback.operatingFile;

import com.lxj.feedback.helper.WXMessage;
import com.lxj.feedback.utils.Configure;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The saved suggestions, the crash-log rows of the log list, and reading and deleting a file. */
public class GetSuggestList {
    private final ConfigureTxtContent content = new ConfigureTxtContent();

    /** The saved suggestions, newest first, from position from on. */
    public List<File> getFile(int from) {
        return FindAllFile.filesOf(Configure.filePath, from);
    }

    /** One row per crash log: its first line, its date and its path. */
    public List<WXMessage> getFileMessage() {
        List<WXMessage> rows = new ArrayList<>();
        for (File file : new FindAllFile().getFile(0)) {
            WXMessage row = new WXMessage();
            row.setTitle(content.getTxtSixContent(file, 0));
            row.setTime(content.formatTxtDate(file));
            row.setFilePath(file.getAbsolutePath());
            rows.add(row);
        }
        return rows;
    }

    public boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a missing path or a directory; only a plain file is deleted.
        return file.isFile() && file.delete();
    }

    public static String ReadTxtFile(String path) {
        try {
            // Reads the whole file into memory as UTF-8; any read failure returns an empty string
            // instead of throwing.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
