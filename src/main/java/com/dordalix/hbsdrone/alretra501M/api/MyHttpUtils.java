/*
 * Shows the network error toast with duration 1000 whatever errorNo holds, so every error yields
 * the same message.
 */
package com.dordalix.hbsdrone.alretra501M.api;

import android.content.Context;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AlretraToast;

public class MyHttpUtils {
	public static void showSysErrorMessage(Context context, int errorNo) {
		AlretraToast.getAlretraToast().showToastMessage(context,
				context.getString(R.string.network_error), 1000);
	}
}
