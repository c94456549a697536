/*
 * A dialog with share and cancel buttons. Tapping share builds an ACTION_SEND intent from the
 * fields that setSharePath stored, hands it to the system chooser and closes the dialog.
 * setSharePath therefore has to run before the user taps share.
 */
package com.dordalix.hbsdrone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * Share sheet for a picture from the aircraft (type 0: a local file) or a community post (type 1:
 * its link, text and picture link), handed to the phone's share apps. The data may be set after
 * show(); it is read when the user taps share.
 */
public class ShareDialogFragment extends DialogFragment {

    private String path, imageUrl, url, content;
    private int type;

    public void setSharePath(String path, String imageUrl, String url, String content, int type) {
        this.path = path;
        this.imageUrl = imageUrl;
        this.url = url;
        this.content = content;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_dialog_fragment, container, false);
        view.findViewById(R.id.shareDialogShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        view.findViewById(R.id.shareDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only 0 means a file share; every other type sends plain text with content, url and
        // imageUrl joined by newlines, e.g. "Nice flight\nhttp-link\nimage-link".
        if (type == 0) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url + "\n" + imageUrl);
        }
        // createChooser shows the app picker every time instead of using a remembered default app.
        startActivity(Intent.createChooser(intent, getString(R.string.share_dialog_title)));
        dismiss();
    }
}
