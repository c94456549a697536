package com.dordalix.hbsdrone.share;

import android.app.Activity;
import android.os.Bundle;

import com.dordalix.hbsdrone.R;

/**
 * 描    述:分享介绍
 */
public class AlretraShareDetial extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the same layout as AlretraShare but none of its setup, so the views show with
        // no data or listeners.
        setContentView(R.layout.alretra_share_transfer_e);

    }
}
