/*
 * Adds nothing to H501MCommonDialog: the constructor passes every argument through unchanged. The
 * nested interface only re-extends the parent's, so an implementation of it is also accepted
 * wherever the parent's listener type is expected.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;

/**
 * Asks to go to the Wi-Fi settings when the album cannot reach the aircraft; same window as
 * H501MCommonDialog.
 */
public class ZINOAlbumCheckDialog extends H501MCommonDialog {

    public interface OnCommonClickListenerInterface extends H501MCommonDialog.OnCommonClickListenerInterface {
    }

    public ZINOAlbumCheckDialog(Context context, String title, String content, String confirmButtonText,
                                String cancelButtonText, int image, int logo) {
        super(context, title, content, confirmButtonText, cancelButtonText, image, logo);
    }
}
