// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served; a share service is not
// rebuilt): nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {
    private ShareSDK() {
    }
}
