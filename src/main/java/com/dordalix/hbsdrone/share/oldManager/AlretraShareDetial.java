/*
 * Displays the alretra_share_image_fragment_old layout and nothing more; the activity adds no
 * behaviour of its own.
 */
package com.dordalix.hbsdrone.share.oldManager;

import android.app.Activity;
import android.os.Bundle;

import com.dordalix.hbsdrone.R;

public class AlretraShareDetial extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alretra_share_image_fragment_old);
	}
}
