/*
 * Opens the web-view page with the extra "one" set to the string "1", then checks that the page's
 * web view last loaded Constants.alretra_507_mall_url.
 */
package com.dordalix.hbsdrone.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop page of the home: entry "one" picks the page the web view opens. */
@RunWith(RobolectricTestRunner.class)
public class AlretraUcenterWebviewActivityTest {

    @Test
    public void theModelsShopEntryOpensItsShop() {
        AlretraUcenterWebviewActivity page = Robolectric.buildActivity(AlretraUcenterWebviewActivity.class,
                new Intent().putExtra("one", "1")).setup().get();
        // The cast relies on the web view being child 0 of that layout.
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.alretraWebViewLay)).getChildAt(0);
        assertEquals(Constants.alretra_507_mall_url, shadowOf(web).getLastLoadedUrl());
    }
}
