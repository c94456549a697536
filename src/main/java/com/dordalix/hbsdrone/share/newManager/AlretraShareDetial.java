/*
 * Activity that only inflates the alretra_share_image_fragment layout when created.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.app.Activity;
import android.os.Bundle;

import com.dordalix.hbsdrone.R;

public class AlretraShareDetial extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alretra_share_image_fragment);
    }
}
