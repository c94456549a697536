/*
 * Runs a full-screen screen built around a fragment menu, with an optional remote-control fragment
 * and a background image. onCreate inflates the layout, looks up views and shared objects in
 * initViews, writes fixed starting values into the shared drone's control channels, adds the menu
 * fragment once, and then publishes itself as the static instance. The menu fragment calls back
 * through TZSCallback and RemoteCallback: to redraw the background, to add or remove the remote
 * fragment, or to close the activity. onResume acquires a screen wake lock, which onPause
 * releases, so the screen stays on only while the activity is in the foreground.
 */
package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.TZSFragment;
import com.dordalix.hbsdrone.fragments.TZSFragment.TZSTools;
import com.dordalix.hbsdrone.utils.Utils;

import unnamed.Drone;
import unnamed.OverlayClickListener;
import unnamed.PrefUtils;
import unnamed.RemoteCallback;
import unnamed.RemoteControlFragment;
import unnamed.TZSCallback;

public class Alretra107AActivity extends Activity implements TZSCallback,
        RemoteCallback {
    /**
     * Static accessors such as getOverlayLayout, isReady and setReady give helper classes that are
     * handed this activity (like OverlayClickListener) access to its private fields.
     */
    private FrameLayout overlayLayout;

    public static FrameLayout getOverlayLayout(Alretra107AActivity activity) {
        return activity.overlayLayout;
    }

    private RelativeLayout backgroundLayout;
    private DroidPlannerApp droneApp;
    /**
     * This is static, so every instance shares one reference, reassigned from the application
     * object on each initViews call.
     */
    private static Drone droneContext;
    private Fragment tzsFragment;
    private FragmentManager fragmentManager;
    private RemoteControlFragment remoteFragment;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    /**
     * Starts false; this class reads and writes it only through the static isReady and setReady
     * accessors.
     */
    private boolean ready = false;

    public static boolean isReady(Alretra107AActivity activity) {
        return activity.ready;
    }

    public static boolean setReady(Alretra107AActivity activity, boolean ready) {
        activity.ready = ready;
        return ready;
    }

    /**
     * Assigned as the last step of onCreate, so getInstance returns null until some instance has
     * finished onCreate.
     */
    private static Alretra107AActivity instance;

    public static Alretra107AActivity getInstance() {
        return instance;
    }

    private int firstStart;

    /**
     * The image comes from the ALRETRA_TZS_SETTING_BG preference. An empty stored value falls back
     * to the bundled simulation_bg drawable; any other value is decoded as a bitmap file path.
     */
    private void applyBackground(String path) {
        String bgPath = PrefUtils.getString(this,
                "ALRETRA_TZS_SETTING_BG", "");
        if (bgPath.equals("") && bgPath == "") {
            backgroundLayout.setBackgroundResource(R.drawable.simulation_bg);
        } else {
            Bitmap bitmap = Utils.decodeBitmap(bgPath);
            Resources res = getResources();
            BitmapDrawable drawable = new BitmapDrawable(res, bitmap); // 得到一个背景图片
            backgroundLayout.setBackground(drawable); // 为布局设置图片
        }
    }

    /**
     * Called from both onCreate and onResume, so each resume looks up the views again and creates
     * a new wake lock just before onResume acquires it.
     */
    public void initViews() {
        firstStart = PrefUtils.getInt(getApplicationContext(),
                "ALRETRA_FIRST_START_APP", 0);
        fragmentManager = getFragmentManager();
        backgroundLayout = (RelativeLayout) findViewById(R.id.tzs_bg);
        overlayLayout = (FrameLayout) findViewById(R.id.overlay_layout);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock"); // 保持屏幕常亮
        droneApp = (DroidPlannerApp) getApplication();
        droneContext = droneApp.drone;
        if (firstStart == 0) {
        }
        overlayLayout.setOnClickListener(new OverlayClickListener(this));
    }

    @Override
    public void onToolsSelected(TZSTools tools) {
        switch (tools) {
        default:
            break;
        }
    }

    @Override
    public void onBackgroundChanged(String path) {
        applyBackground(path);
    }

    /**
     * The field acts as the guard, so calling this again on the same activity object never adds a
     * second menu fragment.
     */
    public void ensureTZSFragment() {
        if (tzsFragment == null) {
            tzsFragment = new TZSFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.tzs_menu_frame, tzsFragment).commit();
        }
    }

    /**
     * The SETTING_REMOTE_OPEN_CLOSE_306 preference (default false) decides the outcome. When it is
     * true, the fragment is added only if none exists. When it is false, an existing fragment is
     * removed and the field is cleared, so turning the setting back on later creates a fresh
     * fragment.
     */
    @Override
    public void updateRemoteFragment(TZSTools tools) {
        if (PrefUtils.getBoolean(Alretra107AActivity.this,
                "SETTING_REMOTE_OPEN_CLOSE_306", false)) {
            if (remoteFragment == null) {
                remoteFragment = new RemoteControlFragment();
                fragmentManager.beginTransaction()
                        .add(R.id.remote_fragment_container, remoteFragment)
                        .commit();
            }
        } else if (remoteFragment != null) {
            fragmentManager.beginTransaction().remove(remoteFragment).commit();
            remoteFragment = null;
        }

    }

    /**
     * This relies on droneContext already being set, so it must run after initViews. Channels 1,
     * 2, 4, 5, 8 and 9 get 128; channels 3, 6 and 7 get 0x40&0xff, which is 64; channels 10 to 17
     * get 0.
     */
    public void resetDroneLimits() {
        // reset all control channels to their neutral values
        droneContext.controlData.channel1 = 128;
        droneContext.controlData.channel2 = 128;
        droneContext.controlData.channel3 = (0x40&0xff);
        droneContext.controlData.channel4 = 128;
        droneContext.controlData.channel5 = 128;
        droneContext.controlData.channel8 = 128;

        droneContext.controlData.channel9 = 128;
        droneContext.controlData.channel6 = (0x40&0xff);
        droneContext.controlData.channel7 = (0x40&0xff);
        droneContext.controlData.channel10 = 0;
        droneContext.controlData.channel11 = 0;
        droneContext.controlData.channel12 = 0;
        droneContext.controlData.channel13 = 0;
        droneContext.controlData.channel14 = 0;
        droneContext.controlData.channel15 = 0;
        droneContext.controlData.channel16 = 0;
        droneContext.controlData.channel17 = 0;
    }

    @Override
    public void onTZSClosed(TZSTools tools) {
        finish();
    }

    /**
     * The order matters: the layout must be inflated before initViews can find views, and the
     * channel reset needs the drone reference that initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideSystemUi(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alretra_tzs);
        initViews();
        resetDroneLimits();

        ensureTZSFragment();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This releases the lock that the most recent onResume created and acquired, keeping each
        // acquire matched by one release.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
        applyBackground("");
        // The lock is acquired last, after initViews has replaced the wakeLock field, so onPause
        // releases this same object.
        wakeLock.acquire();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding is applied again each time the window regains focus.
        if (hasFocus) {
            Utils.hideSystemUi(this);
        }
    }
}
