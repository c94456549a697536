/*
 * Hosts DisclaimerFragment in a Robolectric activity that implements its OnClickListener and
 * records which callback fired, then clicks the fragment's checkbox and buttons. Accepting must
 * set the static Constants.ALRETRA_DISCLAIMER flag and store DISCLAIMER_TAG in preferences only
 * when the don't-show checkbox ends up checked; denying must clear the flag and store nothing.
 */
package com.dordalix.hbsdrone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The disclaimer shows the law page; accepting (with "don't show again") or denying is told to its host. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerFragmentTest {

    /** A host as the home screen is: it hears the answer. */
    public static class Host extends Activity implements DisclaimerFragment.OnClickListener {
        /**
         * Empty until a callback runs; each callback overwrites it, so it holds only the last
         * answer.
         */
        String answer = "";

        @Override
        public void onOkListener() {
            answer = "ok";
        }

        @Override
        public void onCancelListener() {
            answer = "cancel";
        }
    }

    private DisclaimerFragment open(Host host) {
        DisclaimerFragment disclaimer = new DisclaimerFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as open
        // returns.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, disclaimer).commitNow();
        return disclaimer;
    }

    @Test
    public void acceptingWithDontShowAgainIsRemembered() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DisclaimerFragment disclaimer = open(host);
        WebView text = disclaimer.getView().findViewById(R.id.txt_disclaimer);
        // The Robolectric WebView shadow records the last loaded URL, so the page source is
        // checked without rendering anything.
        assertEquals("file:///android_asset/law/disclaimer.html", shadowOf(text).getLastLoadedUrl());

        disclaimer.getView().findViewById(R.id.cb_notshow).performClick();
        disclaimer.getView().findViewById(R.id.btn_disclaimer_accept).performClick();

        assertEquals("ok", host.answer);
        assertTrue(Constants.ALRETRA_DISCLAIMER);
        assertTrue(PreferenceUtils.getPrefBoolean(host, "DISCLAIMER_TAG", false));
    }

    @Test
    public void uncheckingDontShowAgainBeforeAcceptingIsNotRemembered() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DisclaimerFragment disclaimer = open(host);
        disclaimer.getView().findViewById(R.id.cb_notshow).performClick();
        // Two clicks check and then uncheck the box, so it is unchecked when accept is clicked.
        disclaimer.getView().findViewById(R.id.cb_notshow).performClick();
        disclaimer.getView().findViewById(R.id.btn_disclaimer_accept).performClick();

        assertFalse(PreferenceUtils.getPrefBoolean(host, "DISCLAIMER_TAG", false));
    }

    @Test
    public void denyingIsToldToTheHostAndNothingIsRemembered() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The flag is set to true first, so reading false afterwards shows the deny click cleared
        // it rather than it never having been set.
        Constants.ALRETRA_DISCLAIMER = true;
        open(host).getView().findViewById(R.id.btn_disclaimer_deny).performClick();

        assertEquals("cancel", host.answer);
        assertFalse(Constants.ALRETRA_DISCLAIMER);
        assertFalse(PreferenceUtils.getPrefBoolean(host, "DISCLAIMER_TAG", false));
    }
}
