/*
 * True if the folder exists or mkdirs creates it along with its parents, else false.
 */
package com.lxj.feedback.operatingFile;

import java.io.File;

/** Creates the feedback folders. */
public class MakeFileAndFilePath {
    public boolean makeRootDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
