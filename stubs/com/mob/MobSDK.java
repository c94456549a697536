// Stand-in for MobTech's com.mob.MobSDK (not served; a share service is not rebuilt): nothing to
// set up.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context) {
    }
}
