/*
 * Passes saved suggestions to the inherited UploadForFiles and deletes them locally. Both list
 * only the plain files directly in Configure.filePath, so the crash-log subfolder is left alone.
 */
package com.lxj.feedback.helper;

import android.app.Activity;

import com.lxj.feedback.operatingFile.GetSuggestList;

import java.io.File;
import java.util.Collections;

/** Sends the saved suggestions to the feedback server, the way SystemErrorUpload sends crash logs. */
public class Upload extends SystemErrorUpload {

    public Upload(Activity activity) {
        super(activity);
    }

    /** Sends one suggestion file under the user's e-mail; true when the server took it. */
    public boolean UploadAdv(String email, File file, UploadSuccessCallBack callBack) {
        // The e-mail stays in the inherited field after this call returns.
        useremail = email;
        return UploadForFiles(Collections.singletonList(file), callBack);
    }

    /** Sends every saved suggestion. */
    public boolean UploadForFiles() {
        return UploadForFiles(new GetSuggestList().getFile(0), null);
    }

    /** Deletes every saved suggestion. */
    @Override
    public void onClickDeleteFile() {
        for (File file : new GetSuggestList().getFile(0)) {
            file.delete();
        }
    }
}
