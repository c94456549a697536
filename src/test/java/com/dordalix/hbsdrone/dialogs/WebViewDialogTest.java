/*
 * Starts AlretraUcenterWebviewActivity with the extra "one" set to "1" and takes the WebView the
 * activity places as the first child of alretraWebViewLay. It then calls that WebView's
 * WebChromeClient onJsAlert directly. The client shows a WebViewDialog carrying the message,
 * answers the page's JsResult straight away, and the dialog's confirm button dismisses it.
 */
package com.dordalix.hbsdrone.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.AlretraUcenterWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A web page's alert in the shop page: the app shows it in its own dialog and answers the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {

    @Test
    public void aPagesAlertIsShownAndAnswered() {
        AlretraUcenterWebviewActivity page = Robolectric.buildActivity(AlretraUcenterWebviewActivity.class,
                new Intent().putExtra("one", "1")).setup().get();
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.alretraWebViewLay)).getChildAt(0);
        boolean[] answered = new boolean[1];
        // The receiver flips answered[0], and the later assertion shows the client confirmed the
        // result without waiting for the button.
        JsResult result = new JsResult(r -> answered[0] = true);

        // A true return means the client handled the alert itself instead of leaving it to the
        // WebView's default behaviour.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "http://shop/", "Added to cart", result));
        WebViewDialog alert = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The dialog shows the message after a newline and two tabs.
        assertEquals("\n\t\tAdded to cart", ((TextView) alert.findViewById(R.id.alretraWebViewCon)).getText().toString());
        assertTrue(answered[0]);
        alert.findViewById(R.id.alretraWebviewConfirm).performClick();
        assertFalse(alert.isShowing());
    }
}
