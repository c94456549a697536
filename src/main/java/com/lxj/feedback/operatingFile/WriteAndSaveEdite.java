/*
 * Writes a suggestion's text as UTF-8 to fileName inside Configure.filePath, replacing any file of
 * that name. Returns false when external storage is not mounted or the write fails.
 */
package com.lxj.feedback.operatingFile;

import android.content.Context;
import android.os.Environment;

import com.lxj.feedback.utils.Configure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Saves a suggestion's text as a file of the feedback folder, when storage is there. */
public class WriteAndSaveEdite {
    private final Context context;

    public WriteAndSaveEdite(Context context) {
        this.context = context;
    }

    public boolean sdcarTFExists(String text, String fileName) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        // The folder result is not checked; a missing folder shows up as an IOException on open,
        // which returns false.
        new MakeFileAndFilePath().makeRootDirectory(Configure.filePath);
        try (FileOutputStream out = new FileOutputStream(new File(Configure.filePath, fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
