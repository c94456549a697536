/*
 * Deletes a folder tree depth-first, children before parent, because File.delete cannot remove a
 * folder that still holds anything.
 */
package com.elnotix.util;

import java.io.File;

/** 删除文件夹 */
public class DeleteFileUtil {

    /** Deletes the folder and all it holds; false when something stays. */
    public static boolean deleteDirectory(String dir) {
        return delete(new File(dir));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children's results are ignored; anything left behind makes this delete fail, so false
        // reaches the caller.
        return file.delete();
    }
}
