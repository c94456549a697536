// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (not served; a share service is not
// rebuilt): keeps what is to be shared, and on show reports the share as not done (onError) to the
// callback, now or as soon as one is set.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String site;
    private String siteUrl;
    private PlatformActionListener callback;
    private boolean shown;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
        if (shown) report();
    }

    /**
     * Unlike ShareSDK's OnekeyShare, this opens no share panel: the callback only ever gets
     * onError, either now or once it is set later.
     */
    public void show(Context context) {
        shown = true;
        report();
    }

    private void report() {
        if (callback != null) {
            callback.onError(new Platform("OnekeyShare"), ACTION_SHARE, new UnsupportedOperationException("no share service here"));
        }
    }
}
