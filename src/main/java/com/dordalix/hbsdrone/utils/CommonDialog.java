/*
 * Keeps at most one ProgressDialog. Showing a new one first dismisses the previous one, so calling
 * show twice never stacks dialogs.
 */
package com.dordalix.hbsdrone.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** The app's one waiting dialog (e.g. while a relay's Wi-Fi is set). */
public class CommonDialog {

    /**
     * The context passed to show must be able to host a dialog, such as an activity.
     */
    private ProgressDialog progressDialog;

    /** Shows a spinner with the message; cancelable says whether Back closes it. */
    public void showProgressDialog(Context context, String message, boolean cancelable) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismissed only while still showing; the field is cleared either way, so the next show
        // starts fresh.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
