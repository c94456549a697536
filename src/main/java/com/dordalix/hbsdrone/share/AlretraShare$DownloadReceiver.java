package com.dordalix.hbsdrone.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.dordalix.hbsdrone.R;

/**
 * Handles DownloadService results on the Handler given at construction. It reads progressDialog
 * and drone from the activity, so both must exist when results arrive.
 */
class AlretraShare$DownloadReceiver extends ResultReceiver {
    final AlretraShare share;

    public AlretraShare$DownloadReceiver(AlretraShare share, Handler handler) {
        super(handler);
        this.share = share;
    }

    @Override
    protected void onReceiveResult(int i, Bundle bundle) {
        super.onReceiveResult(i, bundle);
        switch (i) {
            default:
                break;

            // Result code 8344 carries "progress": -1 means failure with "resultMessage", 100
            // means done, and any other value is a percentage for the dialog.
            case 8344:
                int j = bundle.getInt("progress");
                if (j == -1) {
                    String s = bundle.getString("resultMessage");
                    // The download flag is cleared on both finishing paths so that startDownload
                    // will accept a new request.
                    share.drone.mediaController.SHARE_DOWNLAOD_TAG = false;
                    share.progressDialog.dismiss();
                    Toast.makeText(share, s, 0).show();
                } else if (j == 100) {
                    share.progressDialog.dismiss();
                    share.drone.mediaController.SHARE_DOWNLAOD_TAG = false;
                    Toast.makeText(share, share.getResources().getString(R.string.win_down_complated), 0).show();
                } else {
                    share.progressDialog.setProgress(j);
                }
                break;
        }
    }
}
