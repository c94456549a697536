package com.dordalix.hbsdrone.dialogs;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.quaneno.SignedInTVServer;
import com.quaneno.ui.center.TVCenterTVActivity;
import com.quaneno.utils.TVUtil;
import com.quaneno.vodupload.util.VodUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import standin.server.TVServer;

/** The TV centre's delete confirmation: cancel keeps the user's work, OK deletes it on the TV server. */
@RunWith(RobolectricTestRunner.class)
public class TVOperationDialogTest {
    @Rule
    public final SignedInTVServer tv = new SignedInTVServer();

    @Test
    public void deletingAWorkAsksFirst() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("id", "7");
        form.put("content", "Lake at dawn");
        form.put("type", "1");
        form.put("imgname", "7/a.jpg");
        TVServer.Topic work = tv.server.addTopic(form);
        TVUtil.INSTANCE.setStsUpdateTime();
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        String info = new OkHttpClient().newCall(new Request.Builder().url(VodUtil.INSTANCE.userInfoUrl())
                .post(VodUtil.INSTANCE.userInfoFormBody(app)).build()).execute().body().string();
        TVCenterTVActivity centre = Robolectric.buildActivity(TVCenterTVActivity.class,
                new Intent().putExtra("mUserInfo", info)).setup().get();
        ListView works = centre.findViewById(R.id.tvCenterArtworkListview);
        waitFor(() -> works.getAdapter().getCount() == 1);
        View row = works.getAdapter().getView(0, null, works);

        row.findViewById(R.id.tvCenterArtworkDelete).performClick();
        TVOperationDialog ask = (TVOperationDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.alretraCommonCancel).performClick();
        assertFalse(ask.isShowing());
        assertNotNull(tv.server.topic(work.id));

        row.findViewById(R.id.tvCenterArtworkDelete).performClick();
        ask = (TVOperationDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.alretraCommonConfirm).performClick();
        waitFor(() -> tv.server.topic(work.id) == null);
        assertNull(tv.server.topic(work.id));
    }
}
