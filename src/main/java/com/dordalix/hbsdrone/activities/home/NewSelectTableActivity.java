/*
 * Hosts the app's home screen: a ViewPager of three or four fragments (model selection, video
 * editing, an optional TV page and the personal page). mPageListener, mOnClick and the select
 * methods keep the pages and the tab radio buttons in step. onCreate registers the drone listener
 * and the USB receiver, loads the no-fly list from assets on a background thread, moves
 * flight-record folders into a per-user or no-login folder, and starts the token, firmware,
 * service-config and flight-log requests. Background threads and network callbacks report to the
 * main thread through MyHandler message codes. The service-config reply feeds the update check,
 * which can lead to an APK download, a signature check and the system installer, while flight logs
 * are sent one record at a time, each finished upload starting the next.
 */
package com.dordalix.hbsdrone.activities.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.adapters.MyFragmentPagerAdapter;
import com.dordalix.hbsdrone.cut.fragment.AddVideoFragment;
import com.dordalix.hbsdrone.cut.fragment.ManagerVideoFragment;
import com.dordalix.hbsdrone.cut.fragment.PhotosFragment;
import com.dordalix.hbsdrone.cut.fragment.VideoCropFragment;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.uitls.FileUtils;
import com.dordalix.hbsdrone.dialogs.CheckCountDialog;
import com.dordalix.hbsdrone.dialogs.UpdateSoftDialog;
import com.dordalix.hbsdrone.drone.variables.Version;
import com.dordalix.hbsdrone.fragments.DisclaimerFragment;
import com.dordalix.hbsdrone.fragments.HBSCommunityFragment;
import com.dordalix.hbsdrone.fragments.NewTVFragment;
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse;
import com.dordalix.hbsdrone.alretra501M.api.HubApi;
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity;
import com.dordalix.hbsdrone.alretra501M.api.bean.ConfigData;
import com.dordalix.hbsdrone.alretra501M.api.bean.DevResponse;
import com.dordalix.hbsdrone.alretra501M.api.bean.ServiceConfigBean;
import com.dordalix.hbsdrone.alretra501M.api.bean.UploadLogFileResponse;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil;
import com.dordalix.hbsdrone.alretra501M.hutils.GetCurrentLocation;
import com.dordalix.hbsdrone.alretra501M.hutils.HViewUtils;
import com.dordalix.hbsdrone.alretra501M.hutils.ValidateHelper;
import com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity;
import com.dordalix.hbsdrone.usbmuxd.usb.ConnectStatus;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LocationUtils;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.UpdateBean;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils;
import com.dordalix.hbsdrone.utils.language.LocaleUtil;
import com.peltalin.ui.EditVideoMainFragment;
import com.google.gson.Gson;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.service.MAVLinkUDPSendJoystick;
import com.lxj.feedback.helper.SystemErrorUpload;
import com.lorlavel.model.ListNoflyArea;
import com.lorlavel.model.NoflyArea;
import com.lorlavel.util.GsonUtils;
import com.elnotix.bean.PathRecord;
import com.elnotix.db.DBRecord;
import com.elnotix.file.FileRecord;
import com.elnotix.ui.FileRecordShareFragment;
import com.elnotix.util.RecordUtil;
import com.elnotix.util.SendUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * The main home activity. It implements the listener interfaces of its hosted fragments and of the
 * disclaimer, plus the drone event listener through which other parts of the app switch the bottom
 * bar, the language and the product selection. Fragment callbacks about importing or managing
 * video are forwarded to videoCropFragment when that field is set.
 */
public class NewSelectTableActivity extends CommActivity implements
        NewSelectModelsFragment.OnExitAppListener,
        ManagerVideoFragment.OnManagerVideoFragmentListener,
        PhotosFragment.OnPhotoFragmentListener,
        AddVideoFragment.OnAddVideoFragmentListener,
        DisclaimerFragment.OnClickListener,
        AlretraDroneInterfaces.OnDroneListener {

    /**
     * Overwritten in onCreate by each newly created activity, so it refers to the latest one;
     * onDestroy leaves it as it is.
     */
    public static NewSelectTableActivity instance;
    private ViewPager alretraMainTableViewPager;
    private RadioButton alretraMainTableMian, alretraMainTableMake, alretraMainTablePer, alretraMainTableTV;
    private FrameLayout alretraDisclaimer, alretraDefulLay, alretraVideoBottomMenu;
    private LinearLayout alretraTableFly, newSelectTableLay;
    private Button alretraVideoCancelSelect, alretraVideoMakeSelect, alretraVideoDeleteSelect;
    private DisclaimerFragment disclaimerFragment;


    private NewSelectModelsFragment selectModelsFragment;
    private NewPersonalFragment personalFragment;

    /**
     * Time in milliseconds of the back press that last showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long firstTime = 0;

    private AlretraDrone drone;
    private MAVLinkUDPSendJoystick mUDPthread;

    /**
     * Pager positions used by the select methods. Positions follow the list order built in init,
     * not the position arguments passed to the factories, which ignore them: with the TV page the
     * TV fragment sits at 2 (FOR_FRAGMENT) and the personal page at 3 (FIV_FRAGMENT); without it
     * the personal page sits at 2.
     */
    private final int ONE_FRAGMENT = 0;
    private final int TWO_FRAGMENT = 1;
    private final int FOR_FRAGMENT = 2;
    private final int FIV_FRAGMENT = 3;

    private NewTVFragment mNewTVFragment;
    private VideoCropFragment videoCropFragment;
    private EditVideoMainFragment mEditVideoMainFragment;
    /**
     * Mirrors the DISCLAIMER_TAG preference; it is re-read into this field in getScreenValue and
     * in both disclaimer callbacks.
     */
    private boolean disclaimer = false;
    private MyHandler mHandler;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;

    /**
     * Read once in init from the DEV_DEVELOPER_QUANENO preference; it decides whether a fourth
     * page exists and how positions 2 and 3 map to tabs in the page listener and the select
     * methods.
     */
    private boolean isShowTV = false;
    private HBSCommunityFragment mHBSCommunityFragment;
    private String mCountryCode = "";

    /**
     * True when the IS_CUSTOMER_MODE preference is set. onCreate uses it to skip the token refresh
     * and the flight-log upload, and onResume refreshes it.
     */
    boolean isCustomerMode = false;

    /**
     * Runs GetCurrentLocation on the main thread; onCreate posts it with no delay, and only on the
     * first launch.
     */
    private Handler localHandler = new Handler();
    private Runnable localRunnalble = new Runnable() {
        public void run() {
            new GetCurrentLocation().getLocation();
        }
    };
    /**
     * Keeps the tab radio buttons in step with swipes. Each select method it calls sets the
     * current item to the page already shown, and ViewPager fires onPageSelected only when the
     * item changes, so the two paths do not call each other in a loop.
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Runs on every page change; mEditVideoMainFragment is assigned in init before this
            // listener is added, so the field is set by the time this runs.
            mEditVideoMainFragment.moveCancelSelect();
            switch (position) {
                case 0:
                    alretraMainTableMian.setChecked(true);
                    alretraMainTableMake.setChecked(false);
                    alretraMainTableTV.setChecked(false);
                    alretraMainTablePer.setChecked(false);
                    selectMain();
                    break;
                case 1:
                    alretraMainTableMian.setChecked(false);
                    alretraMainTableMake.setChecked(true);
                    alretraMainTableTV.setChecked(false);
                    alretraMainTablePer.setChecked(false);
                    selectMakeMovie();
                    break;
                // Position 2 is the TV page when isShowTV is true and the personal page otherwise,
                // matching the list order in init.
                case 2:
                    alretraMainTableMian.setChecked(false);
                    alretraMainTableMake.setChecked(false);
                    if (isShowTV) {
                        alretraMainTableTV.setChecked(true);
                        alretraMainTablePer.setChecked(false);
                        selectTV();
                    } else {
                        alretraMainTableTV.setChecked(false);
                        alretraMainTablePer.setChecked(true);
                        selectPerson();
                    }

                    break;
                // Position 3 exists only when init added four pages, that is when isShowTV is
                // true, and then the personal page sits there.
                case 3:
                    alretraMainTableMian.setChecked(false);
                    alretraMainTableMake.setChecked(false);
                    if (isShowTV) {
                        alretraMainTableTV.setChecked(false);
                        alretraMainTablePer.setChecked(true);
                        selectPerson();
                    } else {
                        alretraMainTableTV.setChecked(true);
                        alretraMainTablePer.setChecked(false);
                        selectTV();
                    }

                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Handles taps on the four tab buttons wired in widgetListener. A tap calls the same select
     * method the page listener uses, and the resulting page change re-checks the radio buttons in
     * mPageListener.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraMainTableMain:
                    selectMain();
                    break;

                case R.id.alretraMainTableMake:
                    selectMakeMovie();
                    break;

                case R.id.alretraMainTablePer:
                    selectPerson();
                    break;

                case R.id.alretraMainTableTV:
                    selectTV();
                    break;
                case R.id.alretraDefulLay:
                    LogX.e("alretraDisclaimer");
                    break;

                default:
                    break;
            }
        }
    };
    private AlretraDroneApplication app;
    /**
     * Read once when the activity object is constructed; requestUpdatePost uses it to choose the
     * test or the production update URL.
     */
    private Boolean DEV_SHOW_DEVELOPER_PROJECT = PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "SHOW_DEVELOPER_PROJECT", false);
    /**
     * Real screen size from HViewUtils, saved to preferences in getScreenValue and used to size
     * the disclaimer panel.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Disclaimer panel size, derived in setScreenOrientation as a fraction of the real screen
     * size.
     */
    private int width;
    private int height;
    private ViewGroup.LayoutParams para;
    /**
     * Set true in onResume, and set false in onStop once no process of this package reports
     * foreground importance.
     */
    private boolean isActive;
    private boolean mHasFocus;

    private LinearLayout oldCutButtomLay, newCutButtomLay;
    private LinearLayout cutMainDelete;

    /**
     * 加强所有弹窗强制更新
     */
    private boolean isFocusUpdate = false;
    /**
     * Total size and bytes received so far of the APK download. The download callback writes them
     * and MyHandler case 2 reads them to compute the percentage.
     */
    private long downloadCount;
    private long downloadSize;
    /**
     * Progress dialog shown while the APK downloads; MyHandler moves its bar. It is dismissed and
     * cleared on success, and also on failure unless the update is forced.
     */
    private UpdateSoftDialog updateSoftDialog;

    /**
     * Consumes the first back key event (repeat count 0), so a dialog using it is not closed by
     * back. Together with setCancelable(false), this means the update dialogs close only through
     * their buttons.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            {
                return true;
            }
            return false;
        }
    };
    /**
     * The downloaded APK, set on download success. checkIsAndroidO reads it, including when
     * onActivityResult runs that check again after the install-permission settings screen.
     */
    private File apkFilePath;

    /**
     * Bottom-menu actions for video cropping and for the edit fragment. Each video branch passes
     * videoCropFragment.cutTableTag through as the boolean argument: false when the tag is false,
     * true when it is true.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraVideoCancelSelect:
                    if (!videoCropFragment.cutTableTag) {
                        videoCropFragment.cancelSelectVideo(false);
                    } else {
                        videoCropFragment.cancelSelectVideo(true);
                    }

                    break;
                case R.id.alretraVideoMakeSelect:
                    if (!videoCropFragment.cutTableTag) {
                        videoCropFragment.makeSelectVideo(false);
                    } else {
                        videoCropFragment.makeSelectVideo(true);
                    }

                    break;
                case R.id.alretraVideoDeleteSelect:
                    if (!videoCropFragment.cutTableTag) {
                        videoCropFragment.deleteSelectVideo(false);
                    } else {
                        videoCropFragment.deleteSelectVideo(true);
                    }

                    break;
                // The delete bar of the new editing layout goes to the edit-video fragment instead
                // of the crop fragment.
                case R.id.cutMainDelete:
                    mEditVideoMainFragment.deleteSelectData();
                    break;
            }
        }
    };
    /**
     * Created in onCreate and used for the update check and the APK download; the other requests
     * go through HubApi and SendUtil.
     */
    private FinalHttp http;

    /**
     * Setup order matters here. Views must be found before init, because the fragment factories
     * change the visibility of the bottom layouts and init shows the TV tab. The drone listener,
     * page value and USB receiver registered here are undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate and again on resume, on window focus
        // change and on each touch down on the pager, since immersive flags are cleared when the
        // user reveals the system bars.
        hideNavigationBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newselect_table_activity);
        // Created early so that uploadErrorLog, at the end of onCreate, can use it.
        systemErrorUpload = new SystemErrorUpload(null);
        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
        instance = this;
        isCustomerMode = PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "IS_CUSTOMER_MODE", false);
        if (mHandler == null) {
            // Created on the main thread in onCreate, so the handler runs its messages there;
            // background threads and network callbacks post to it instead of touching views
            // directly.
            mHandler = new MyHandler(this);
        }
        // Paired with the false call in onStop; onResume applies it again.
        Utils.addFlagsOrClearFlags(this, true);
        findViews();
        // An alpha of 51 out of 255 gives the menu background about 20 percent opacity.
        findViewById(R.id.menu_bg).getBackground().setAlpha(51);
        http = new FinalHttp();
        init();
        widgetListener();
        /**
         * 版本国家定位条件
         */
        Locale locale = Locale.getDefault();
        SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(this);
        String str = "";
        // Stores the country code followed by the language code: a default locale with country US
        // and language en gives USen.
        if (locale != null) {
            str = locale.getCountry() + locale.getLanguage();// 语言+国家,存入变量
        }
        if (!TextUtils.isEmpty(str)) {
            mpref.edit().putString("lastLanguage", str).commit();
        }
        drone.events.addDroneListener(this);
        // Page value 0 is removed again in onDestroy.
        app.drone.commonButtonStatus.addPageValue(0);
        // Loads the no-fly area list from assets on a background thread.
        initAirLocation();

        // The token refresh needs a network connection and is skipped in customer mode.
        if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.getInstance()) && !isCustomerMode) {
            updateTokenInfo();
        }
        /**
         * USB设备接入
         */
        Utils.ALRETRA_AOA_APP_IS_START = 1;
        // Registered on the local broadcast manager; onDestroy unregisters the same receiver
        // object, fetched the same way.
        LocalBroadcastManager.getInstance(this).registerReceiver(app.getMUSBBroadcastReceiver().getMUSBUpdateReceiver(), app.getMUSBBroadcastReceiver().mUSBIntentFilter());
        // Only the first launch turns on location and queries the current position at once; the
        // flag is cleared right after, so later launches skip this.
        if (PreferenceUtils.getPrefBoolean(this, "IS_FIRST_IN", true)) {
            drone.gpsManager.openLocation();
            localHandler.postDelayed(localRunnalble, 0);
        }
        PreferenceUtils.setPrefBoolean(this, "IS_FIRST_IN", false);

        // STS_UPDATA_TIME is reset to 0 each time this activity is created.
        PreferenceUtils.setSettingLong(AlretraDroneApplication.getApplication(), "STS_UPDATA_TIME", 0);

        if (Utils.ALRETRA_AOA_APP_IS_START == 1) {
            // ConnectStatus.mIsStoped being true means the USB link is stopped, so a connection is
            // opened; otherwise the running link is left alone.
            if (ConnectStatus.mIsStoped) {
                //如果返回为真，那就是已经停止了，，进行连接
                LogX.e("USB----- AlretraAoAActivity NewSelectTableActivity APP已打开 开始连接");
                app.getMAlretraUSBClient().opneConnectedUSB();
            } else {
                LogX.e("USB----- AlretraAoAActivity NewSelectTableActivity USB 已在连接");
            }

        }

        //刚进来优先取本地上次逻辑
        ServiceConfigBean mServiceConfigBean1 = PreferenceUtils.getServiceConfig();
        // The cached service config sets apperr_autoup before the network reply arrives;
        // serviceConfigCallBack overwrites it once the fresh config parses.
        if (null != mServiceConfigBean1) {
            ConfigData localConfig = mServiceConfigBean1.getConfig();
            if (null != localConfig) {
                SystemErrorUpload.apperr_autoup = localConfig.getApperr_autoup();
            }
        }

        // Firmware info, service config and flight-log upload all start asynchronous requests. The
        // app update check is started later from serviceConfigCallBack, after the config is
        // stored, not here.
        getFirmwareUpdate();
        getServiceConfig();
        // Flight logs are uploaded only for a stored user outside customer mode, because
        // sendLogToUs reads that user's email and username.
        if (!isCustomerMode && PreferenceUtils.getPrefUserInfo(AlretraApplication.getApplication()) != null) {
            uploadFlyLog();
        }

        // checkCount may open the check dialog during this launch.
        checkCount();
        // INSTALL_TIME is written once, by the first creation that finds it at 0, and is kept
        // afterwards.
        long install_time = PreferenceUtils.getPrefLong(AlretraDroneApplication.getApplication(), "INSTALL_TIME", 0);
        if (install_time == 0) {
            install_time = System.currentTimeMillis();
            PreferenceUtils.setSettingLong(AlretraDroneApplication.getApplication(), "INSTALL_TIME", install_time);
        }

        //数据迁移
        moveFlylog2UserDir();

        // Error reports are tagged with the stored email before the automatic upload runs.
        uploadErrorLog();

    }

    /**
     * Sets the static report email only when the stored user has a non-empty one, so an earlier
     * value stays otherwise. It then asks SystemErrorUpload to upload pending errors.
     */
    private void uploadErrorLog() {
        UserInfoResponse pref = PreferenceUtils.getPrefUserInfo(this);
        if (pref != null && !TextUtils.isEmpty(pref.getEmail())) {
            SystemErrorUpload.useremail = pref.getEmail();
        }
        systemErrorUpload.autoUploadError();
    }

    /**
     * CHECK_FLY_COUNT can be stored either as an int or as a long. Reading it as an int throws
     * ClassCastException for a long; in that case it is read as a long and rewritten as an int. At
     * 5 or more the counter is reset to 0 and the check dialog shown: a stored 5 resets to 0 and
     * opens the dialog, while 4 does nothing.
     */
    private void checkCount() {
        long anLong;
        try {
            anLong = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT", 0);
        }catch (ClassCastException e){
            anLong = PreferenceUtils.getPrefLong(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT", 0);
            PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT", (int) anLong);
        }
        LogX.e("flyCount:" + anLong);
        if (anLong >= 5) {
            PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), "CHECK_FLY_COUNT", 0);
            checkDialog = new CheckCountDialog(this);
            checkDialog.show();
        }
    }

    /**
     * Moves flight record folders whose name contains ".alretra" out of the shared folder. They go
     * to the no-login folder when nobody is logged in, otherwise to a folder named by the user's
     * email.
     */
    private void moveFlylog2UserDir() {
        // Both target roots exist before anything moves. Because mkdirs creates the shared folder
        // too, listFiles gets a folder to list rather than returning null for a missing one.
        if (!new File(FileRecord.txtrecordFilePathNoLogin).exists()) {
            new File(FileRecord.txtrecordFilePathNoLogin).mkdirs();
        }
        new File(FileRecord.txtrecordFilePath).mkdirs();
        File[] subFilelist = new File(FileRecord.txtrecordFilePath).listFiles();
        List<File> needMoveFile = new ArrayList<>();
        for (int i = 0; i < subFilelist.length; i++) {
            // Matches names that contain .alretra anywhere, such as x.alretraRecord; other entries
            // stay in the shared folder.
            if (subFilelist[i].getName().contains(".alretra")) {
                needMoveFile.add(subFilelist[i]);
            }
        }
        UserInfoResponse prefUserInfo = PreferenceUtils.getPrefUserInfo(this);
        if (prefUserInfo == null) {
            for (int i = 0; i < needMoveFile.size(); i++) {
                String replaceAll = needMoveFile.get(i).getName();
                // The destination folder keeps the source folder's name, placed under the no-login
                // root.
                if (!new File(FileRecord.txtrecordFilePathNoLogin + replaceAll).exists()) {
                    new File(FileRecord.txtrecordFilePathNoLogin + replaceAll).mkdirs();
                }
                File[] recordList = needMoveFile.get(i).listFiles();
                for (int j = 0; j < recordList.length; j++) {
                    // Only plain files are moved; subfolders are left in the source folder.
                    if (!recordList[j].isDirectory()) {
                        try {
                            File path2 = new File(FileRecord.txtrecordFilePathNoLogin + replaceAll + File.separator + recordList[j].getName());
                            // Each file is copied and then its source is deleted. A failed copy is
                            // logged and the source file stays in place.
                            FileUtils.copyFile(new FileInputStream(recordList[j]), new FileOutputStream(path2));
                            recordList[j].delete();
                        } catch (Exception e) {
                            LogX.e("move Exception" + e.getMessage());
                        }
                    }
                }
                // File.delete removes a directory only when it is empty. A source folder that
                // still holds subfolders or uncopied files therefore stays, and this migration
                // meets it again on the next creation.
                needMoveFile.get(i).delete();
            }
        } else {
            // Logged-in users get a folder named by their email under the shared root: a source
            // folder F goes to shared root + email + separator + F.
            String userName = prefUserInfo.getEmail();
            for (int i = 0; i < needMoveFile.size(); i++) {
                String replaceAll = needMoveFile.get(i).getName();
                if (!new File(FileRecord.txtrecordFilePath + userName + File.separator + replaceAll).exists()) {
                    new File(FileRecord.txtrecordFilePath + userName + File.separator + replaceAll).mkdirs();
                }
                File[] recordList = needMoveFile.get(i).listFiles();
                for (int j = 0; j < recordList.length; j++) {
                    if (!recordList[j].isDirectory()) {
                        try {
                            File path2 = new File(FileRecord.txtrecordFilePath + userName + File.separator + replaceAll + File.separator  + recordList[j].getName());
                            FileUtils.copyFile(new FileInputStream(recordList[j]), new FileOutputStream(path2));
                            recordList[j].delete();
                        } catch (Exception e) {
                            LogX.e("move Exception" + e.getMessage());
                        }
                    }
                }
                needMoveFile.get(i).delete();
            }
        }
    }

    /**
     * Looks up all views and wires the bottom-menu listeners. It runs before init, whose factories
     * touch the cut layouts found here.
     */
    protected void findViews() {
        alretraMainTableViewPager = (ViewPager) findViewById(R.id.alretraMainTableViewPager);
        alretraMainTableMian = (RadioButton) findViewById(R.id.alretraMainTableMain);
        alretraMainTableMake = (RadioButton) findViewById(R.id.alretraMainTableMake);
        alretraMainTablePer = (RadioButton) findViewById(R.id.alretraMainTablePer);
        alretraMainTableTV = (RadioButton) findViewById(R.id.alretraMainTableTV);

        alretraDisclaimer = (FrameLayout) findViewById(R.id.alretraDisclaimer);
        alretraDefulLay = (FrameLayout) findViewById(R.id.alretraDefulLay);
        alretraTableFly = (LinearLayout) findViewById(R.id.alretraTableFly);
        newSelectTableLay = (LinearLayout) findViewById(R.id.newSelectTableLay);
        alretraVideoBottomMenu = (FrameLayout) findViewById(R.id.alretraVideoBottomMenu);
        alretraVideoCancelSelect = (Button) findViewById(R.id.alretraVideoCancelSelect);
        alretraVideoMakeSelect = (Button) findViewById(R.id.alretraVideoMakeSelect);
        alretraVideoDeleteSelect = (Button) findViewById(R.id.alretraVideoDeleteSelect);

        oldCutButtomLay = (LinearLayout) findViewById(R.id.oldCutButtomLay);
        newCutButtomLay = (LinearLayout) findViewById(R.id.newCutButtomLay);

        cutMainDelete = (LinearLayout) findViewById(R.id.cutMainDelete);

        // The default overlay starts hidden; cancelDisclaimer hides it again whenever a disclaimer
        // is removed.
        alretraDefulLay.setVisibility(View.GONE);
        alretraVideoCancelSelect.setOnClickListener(onClickListener);
        alretraVideoMakeSelect.setOnClickListener(onClickListener);
        alretraVideoDeleteSelect.setOnClickListener(onClickListener);
        alretraDefulLay.setOnClickListener(onClickListener);
        newCutButtomLay.setOnClickListener(onClickListener);
        cutMainDelete.setOnClickListener(onClickListener);
        // Gives the first tab its selected look without moving the pager, whose adapter is
        // attached only later in init.
        setDefulRadioButtonBg();
        // Needs alretraDisclaimer, found above, to size the disclaimer panel.
        getScreenValue();
        // Returning false leaves the touch to the ViewPager, so swiping still works; each touch
        // down only re-hides the system bars.
        alretraMainTableViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideNavigationBar();
                }
                return false;
            }
        });

    }

    /**
     * Builds the pager pages in order: model selection at 0, video editing at 1, then TV and
     * personal, or personal alone. The fragment fields set by the factories are the ones the
     * listeners and select methods use later.
     */
    protected void init() {
        isShowTV = PreferenceUtils.getPrefBoolean(this, "DEV_DEVELOPER_QUANENO", false);

        // A limit of 2 keeps all three pages alive; with the TV page it is raised to 4 below, so
        // all four pages stay created as well.
        alretraMainTableViewPager.setOffscreenPageLimit(2);
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(selectModelsNewInstance(ONE_FRAGMENT));
        list.add(editVideoNewInstance(TWO_FRAGMENT));
        if (isShowTV) {
            alretraMainTableTV.setVisibility(View.VISIBLE);
            list.add(tvNewTVFragment(FIV_FRAGMENT));
            list.add(personNewInstance(FOR_FRAGMENT));
        } else {
            list.add(personNewInstance(FOR_FRAGMENT));
        }

        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), list);
        alretraMainTableViewPager.setAdapter(mMyFragmentPagerAdapter);
        if (isShowTV) {
            alretraMainTableViewPager.setOffscreenPageLimit(4);
        }
        alretraMainTableViewPager.addOnPageChangeListener(mPageListener);
        // Runs after findViews, so this orientation replaces any that setScreenOrientation
        // requested through getScreenValue.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        //创建录制飞行路径目录
        File recordDir = new File(RecordUtil.SDCARD_PATH);
        // The flight-path record directory is created up front.
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
    }

    /**
     * Empty and without a call to super, so view state saved by the framework is not restored
     * here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Saves the real screen size. When the disclaimer view exists, it then removes any disclaimer
     * fragment and, if the disclaimer has not been accepted yet, clears the window padding and
     * sizes the panel.
     */
    private void getScreenValue() {

        screenWidth = HViewUtils.getRealWidth(this);
        screenHeight = HViewUtils.getRealHeight(this);

        PreferenceUtils.setPrefInt(app, Constants.SCREEN_REAL_WIDTH, screenWidth);
        PreferenceUtils.setPrefInt(app, Constants.SCREEN_REAL_HEIGHT, screenHeight);

        if (alretraDisclaimer != null) {
            cancelDisclaimer();
            disclaimer = PreferenceUtils.getPrefBoolean(getApplicationContext(), "DISCLAIMER_TAG", false);
            alretraDisclaimer = (FrameLayout) findViewById(R.id.alretraDisclaimer);
            para = alretraDisclaimer.getLayoutParams();
            if (!disclaimer) {
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                setScreenOrientation();
            }
        }

    }

    /**
     * hubsan设置方向
     */
    private void setScreenOrientation() {
        // With the preference true, the panel is portrait at 80 percent width and 50 percent
        // height, so a 1080 by 2340 screen gives 864 by 1170. Otherwise it is landscape at 70 by
        // 60 percent, so 2340 by 1080 gives 1638 by 648; the int casts drop any fraction.
        if (PreferenceUtils.getPrefBoolean(app, "ALRETRA_CURRENT_EQUIPMENT_TYPE", false)) {
            height = (int) (screenHeight * 0.5);
            width = (int) (screenWidth * 0.8);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            height = (int) (screenHeight * 0.6);
            width = (int) (screenWidth * 0.7);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
        // para is the disclaimer's layout params object fetched in getScreenValue; setting it back
        // makes the new size take effect.
        para.height = height;
        para.width = width;
        alretraDisclaimer.setLayoutParams(para);
    }

    /***********************获取哪些地区是限飞区***********************/
    private void initAirLocation() {
        // Reading the asset and writing the database both run off the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getJsonGPS();
            }
        }).start();
    }

    /**
     * 定位获取当前所在国家
     */
    private void getMyLocation() {
        // Returns at once when Utils.isCameraFastClick(1000) reports true.
        if (Utils.isCameraFastClick(1000)) {
            return;
        }
        // The location and country lookup run on a new thread. The country code is saved to
        // preferences and handed to MyHandler as message 3 under the key name; any exception ends
        // the thread silently.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LocationUtils location = LocationUtils.getInstance(NewSelectTableActivity.this);
                    Location lacat = location.showLocation();
                    if (lacat != null) {
                        String result = Utils.getCountryCode(NewSelectTableActivity.this, lacat.getLatitude(), lacat.getLongitude());
                        if (result != "" || !result.equals("")) {
                            PreferenceUtils.setPrefString(NewSelectTableActivity.this, Constants.ALRETRA_COUNTRY_NAME, result);
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("name", result);
                            msg.setData(bundle);
                            msg.what = 3;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    String string = e.toString();
                }
            }
        }).start();
    }

    /**
     * Synchronized on the activity, so two loads never insert into the no-fly DAO at the same
     * time. When parsing yields null, nothing is stored.
     */
    public synchronized void getJsonGPS() {
        String jsonstr = getJSONData();
        ListNoflyArea area = GsonUtils.fromJson(jsonstr, ListNoflyArea.class);
        if (area == null) {
            return;
        }
        List<NoflyArea> list = area.getLorlaVel();
        app.getAirDao().addNewAirs(list);
    }

    /**
     * Reads nofly.json from assets line by line and joins the lines without separators. If opening
     * or reading fails, the text read so far is returned, and it can be empty.
     */
    public String getJSONData() {
        // 使用AssetManager对象
        AssetManager assetManager = getAssets();
        // 用于缓存读取的JSON数据
        StringBuffer sb = new StringBuffer();
        InputStream is;
        try {
            // 以InputStream读取assets里的json文件
            is = assetManager.open("nofly.json");

            // 用BufferedReader对象读取InputStream对象
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            // 每次读取的字符串行
            String str;
            // 循环读取字符串行到sb中
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Each factory creates a fresh fragment, stores it in its field and ignores position; the page
     * index comes from the list order in init.
     */
    public NewSelectModelsFragment selectModelsNewInstance(int position) {
        selectModelsFragment = new NewSelectModelsFragment();
        return selectModelsFragment;
    }

    /**
     * Switches the bottom bar to the old cut layout; editVideoNewInstance does the opposite.
     */
    public VideoCropFragment videoCropNewInstance(int position) {
        videoCropFragment = new VideoCropFragment();

        newCutButtomLay.setVisibility(View.GONE);
        oldCutButtomLay.setVisibility(View.VISIBLE);
        return videoCropFragment;
    }

    /**
     * Called from init, so the new cut layout is the one visible after startup.
     */
    public EditVideoMainFragment editVideoNewInstance(int position) {
        mEditVideoMainFragment = new EditVideoMainFragment();
        newCutButtomLay.setVisibility(View.VISIBLE);
        oldCutButtomLay.setVisibility(View.GONE);
        return mEditVideoMainFragment;
    }

    /**
     * The flag set here is turned off and on again in onResume.
     */
    public NewPersonalFragment personNewInstance(int position) {
        personalFragment = new NewPersonalFragment();
        personalFragment.setBaseFragmentNewThread(true);
        return personalFragment;
    }

    public NewTVFragment tvNewTVFragment(int position) {
        mNewTVFragment = new NewTVFragment();
        return mNewTVFragment;
    }

    /**
     * Tab taps go through mOnClick, while the pager's own swipes go through mPageListener.
     */
    protected void widgetListener() {
        alretraMainTableMian.setOnClickListener(mOnClick);
        alretraMainTableMake.setOnClickListener(mOnClick);
        alretraMainTablePer.setOnClickListener(mOnClick);
        alretraMainTableTV.setOnClickListener(mOnClick);
    }

    /**
     * Acts only while a disclaimer fragment is held: it hides the default overlay, removes the
     * fragment with the platform fragment manager and clears the field, so a second call does
     * nothing.
     */
    public void cancelDisclaimer() {
        if (disclaimerFragment != null) {
            alretraDefulLay.setVisibility(View.GONE);
            getFragmentManager().beginTransaction().remove(disclaimerFragment)
                    .commit();
            disclaimerFragment = null;
        }
    }

    /**
     * Cancelling the disclaimer exits the app whatever DISCLAIMER_TAG holds.
     */
    @Override
    public void onCancelListener() {
        disclaimer = PreferenceUtils.getPrefBoolean(getApplicationContext(), "DISCLAIMER_TAG", false);
        if (!disclaimer) {
            exitApp();
        } else {
            exitApp();
        }
    }

    /**
     * Accepting the disclaimer removes it whatever DISCLAIMER_TAG holds; the preference is only
     * copied into the field.
     */
    @Override
    public void onOkListener() {
        disclaimer = PreferenceUtils.getPrefBoolean(getApplicationContext(), "DISCLAIMER_TAG", false);
        if (!disclaimer) {
            cancelDisclaimer();
        } else {
            cancelDisclaimer();
        }
    }

    /**
     * Double press to exit. A press more than 1000 ms after the last toast shows the toast again
     * and records the time, while a press within 1000 ms exits. With firstTime at 0 the first
     * press always shows the toast; a second press at 600 ms exits, and one at 1500 ms shows the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        mEditVideoMainFragment.moveCancelSelect();
        long cuTime = System.currentTimeMillis();
        long secTime = cuTime - firstTime;
        if (secTime > 1000) {
            AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), getString(R.string.alretra_again_exit), 1000);
            firstTime = cuTime;
        } else {
            exitApp();
        }
    }

    /**
     * Stops the drone and USB bound services and resets the stored screen size and map type.
     * System.exit then ends the process, so any lifecycle callback not yet run, onDestroy
     * included, does not happen.
     */
    public void exitApp() {
        LogX.e("===================退出APP exitApp()===================");
        drone.mavLinkClient.stopBindService();
        app.getMAlretraUSBClient().stopBindService();
        PreferenceUtils.setPrefInt(app, Constants.SCREEN_HEIGHT, 0);
        PreferenceUtils.setPrefInt(app, Constants.SCREEN_WIDTH, 0);
        PreferenceUtils.setPrefInt(app, "CURRENT_MAP_TYPE_STATU", 0);

        System.exit(0);
    }

    /**
     * Reapplies the window flags, refreshes customer mode and checks the system language against
     * the app language.
     */
    @Override
    protected void onResume() {
        hideNavigationBar();
        if (personalFragment != null){
            personalFragment.setBaseFragmentNewThread(false);
            personalFragment.setBaseFragmentNewThread(true);
        }
        super.onResume();
        isCustomerMode = PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "IS_CUSTOMER_MODE", false);
        if (!isActive) {
            isActive = true;
        }
        Utils.addFlagsOrClearFlags(this, true);

        checkanguageChange();
    }

    private void checkanguageChange() {
        LocaleUtil.checkSysLanguageC(this, AppLanguageUtils.getAppLanguage(this));
    }

    @Override
    protected void onPause() {
        LogX.e("================onPause================>");

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isActive becomes false only when no process of this package reports foreground
        // importance, not on every stop.
        if (!isAppOnForeground()) {
            //app 进入后台
            //全局变量isActive = false 记录当前已经进入后台
            isActive = false;
            LogX.e("---------------app 进入后台--------------");

        }

        // Undoes the flag call made in onCreate and onResume.
        Utils.addFlagsOrClearFlags(this, false);
    }

    /**
     * 退出
     */
    @Override
    public void doExitApp() {
        // Sets the application counter to -1 before finishing and ending the process.
        AlretraDroneApplication.Companion.setMCount(-1);

        finish();
        exitApp();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes, such as a dialog closing, re-hide the system bars.
        super.onWindowFocusChanged(hasFocus);
        //全屏显示
        hideNavigationBar();
    }

    /**
     * API 19 and up use immersive mode, while older versions fall back to low profile. The window
     * is also given a translucent navigation bar, and any failure of setSystemUiVisibility is only
     * logged.
     */
    public void hideNavigationBar() {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        );
        try {
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelPhotoListener() {

    }

    /**
     * 取消管理视频界面
     */
    @Override
    public void onManagerCancelListener() {
        // Forwarded only when a crop fragment exists; otherwise the call is ignored.
        if (videoCropFragment != null) {
            videoCropFragment.onManagerCancelListener();
        }

    }

    /**
     * 添加图片
     */
    @Override
    public void onImportPhotoListener() {
        if (videoCropFragment != null) {

            videoCropFragment.onImportPhotoListener();
        }
    }

    /**
     * 导入视频取消--->弹出取消当前裁切View 底部取消按钮
     */
    @Override
    public void onAddCancelListener() {
        if (videoCropFragment != null) {

            videoCropFragment.onAddCancelListener();
        }
    }

    /**
     * Deletes the upload zip at newPath if there is one. When newPath is null, new File throws
     * NullPointerException and the catch absorbs it. The rest undoes the registrations made in
     * onCreate and marks the app as not started.
     */
    @Override
    protected void onDestroy() {
        try {
            if (!"".equals(newPath)) {
                File path = new File(newPath);
                if (path.exists()) {
                    path.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        app.drone.commonButtonStatus.deletePageValue(0);
        app.getTestNetworkAvailable().removeTestNetWorkThread();
        drone.events.removeDroneListener(this);
        LogX.e("------------->程序退出 NewSelectTableActivity onDestroy");
        Utils.ALRETRA_AOA_APP_IS_START = 0;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(app.getMUSBBroadcastReceiver().getMUSBUpdateReceiver());
        super.onDestroy();
    }


    /**
     * Each select method moves the pager, highlights its tab and sets the layout background
     * through setTableMainBg. The highlighted tab uses main_menu_bg_one, or main_menu_bg_two for
     * the personal tab.
     */
    private void selectMain() {
        alretraMainTableViewPager.setCurrentItem(ONE_FRAGMENT);
        alretraMainTableMian.setBackgroundResource(R.drawable.main_menu_bg_one);
        alretraMainTableMake.setBackgroundResource(R.color.bg_transparent);
        alretraMainTablePer.setBackgroundResource(R.color.bg_transparent);
        alretraMainTableTV.setBackgroundResource(R.color.bg_transparent);
        setTableMainBg(0);
    }

    private void selectMakeMovie() {
        alretraMainTableViewPager.setCurrentItem(TWO_FRAGMENT);
        alretraMainTableMian.setBackgroundResource(R.color.bg_transparent);
        alretraMainTableMake.setBackgroundResource(R.drawable.main_menu_bg_one);
        alretraMainTablePer.setBackgroundResource(R.color.bg_transparent);
        alretraMainTableTV.setBackgroundResource(R.color.bg_transparent);
        setTableMainBg(1);
    }

    /**
     * With the TV page the personal fragment is at 3, otherwise at 2, matching the list order in
     * init.
     */
    private void selectPerson() {
        if (isShowTV) {
            alretraMainTableViewPager.setCurrentItem(FIV_FRAGMENT);
            alretraMainTablePer.setBackgroundResource(R.drawable.main_menu_bg_two);
            alretraMainTableTV.setBackgroundResource(R.color.bg_transparent);
        } else {
            alretraMainTableViewPager.setCurrentItem(FOR_FRAGMENT);
            alretraMainTablePer.setBackgroundResource(R.drawable.main_menu_bg_two);
        }
        alretraMainTableMian.setBackgroundResource(R.color.bg_transparent);
        alretraMainTableMake.setBackgroundResource(R.color.bg_transparent);

        setTableMainBg(2);
    }

    /**
     * With the TV page, the TV fragment sits at position 2, so FOR_FRAGMENT is used here.
     */
    private void selectTV() {
        if (isShowTV) {
            alretraMainTableViewPager.setCurrentItem(FOR_FRAGMENT);
            alretraMainTablePer.setBackgroundResource(R.color.bg_transparent);
            alretraMainTableTV.setBackgroundResource(R.drawable.main_menu_bg_one);
        } else {
            alretraMainTableViewPager.setCurrentItem(FIV_FRAGMENT);
        }
        alretraMainTableMian.setBackgroundResource(R.color.bg_transparent);
        alretraMainTableMake.setBackgroundResource(R.color.bg_transparent);

        setTableMainBg(3);
    }

    /**
     * The initial tab look, the same as selectMain but without moving the pager.
     */
    private void setDefulRadioButtonBg() {
        setTableMainBg(0);
        alretraMainTableMian.setBackgroundResource(R.drawable.main_menu_bg_one);
        alretraMainTableMake.setBackgroundResource(R.color.bg_transparent);
        alretraMainTablePer.setBackgroundResource(R.color.bg_transparent);
        alretraMainTableTV.setBackgroundResource(R.color.bg_transparent);
    }

    /**
     * Offline, the last cached update reply is replayed; online, the reply is fetched. Both reach
     * MyHandler as message 1, which caches the text under UPDATE_INFO and parses it in
     * appVersionVlaue, so a failed request also falls back to the cache.
     */
    private void requestUpdatePost() {

        if (!ValidateHelper.isNetworkAvailable(AlretraDroneApplication.getInstance())) {
            LogX.e("app检测更新 没有网络");
            String result = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "UPDATE_INFO", "");
            if (!"".equals(result)) {
                Message msg = new Message();
                Bundle data = new Bundle();
                LogX.e("APP检查更新  离线result:" + result);
                data.putSerializable("msg", result);
                msg.setData(data);
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
            return;
        }
        // The app language is added as a query: a base URL U and the language en give
        // U?language=en.
        String updateUrl = DEV_SHOW_DEVELOPER_PROJECT ? Constants.alretra_app_update_url_test : Constants.alretra_app_update_url;
        StringBuilder urlBuilder = new StringBuilder(updateUrl);
        urlBuilder.append("?language=");
        urlBuilder.append(AppLanguageUtils.getAppLanguage(this));
        String url = urlBuilder.toString();
        http.get(url, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putSerializable("msg", result);
                msg.setData(data);
                msg.what = 1;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogX.e("APP检查更新 请求onFailure:" + strMsg);
                String result = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "UPDATE_INFO", "");
                if (!"".equals(result)) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    LogX.e("APP检查更新  离线result:" + result);
                    data.putSerializable("msg", result);
                    msg.setData(data);
                    msg.what = 1;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Saves the APK as alretra + version + .apk in the download folder, so version 120 gives
     * alretra120.apk. Progress goes to MyHandler as message 2 and failure as message 4; on success
     * the progress dialog is closed and the install path starts.
     */
    private void downloadFile(String fileUrl, int appVersion) {
        File downloadDir = new File(CutConstants.ALRETRA_DOWNLOAD_APK_DIR);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        //下载的文件存放的目录和文件名路径
        String filePath = CutConstants.ALRETRA_DOWNLOAD_APK_DIR + "alretra" + appVersion + ".apk";
        http.download(fileUrl, filePath, new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                downloadCount = count;
                downloadSize = current;
                LogX.e("onLoading-->downloadCount:" + downloadCount + "     ,downloadSize:" + downloadSize);
                Message msg = new Message();
                msg.what = 2;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                LogX.e("dowload success!" + t.getAbsolutePath());
                if (null != updateSoftDialog) {
                    if (updateSoftDialog.isShowing()) {
                        updateSoftDialog.dismiss();
                        updateSoftDialog = null;
                    }
                }
                apkFilePath = t;
                checkIsAndroidO();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Message msg = new Message();
                msg.what = 4;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Parses the update reply. Only code 600 with a version newer than the installed one leads to
     * a dialog, and only when the current service config has a non-empty andriodforcever_x1. An
     * installed version below that value gets the forced dialog, otherwise the optional one:
     * installed 110, offered 120 and x1 115 give the forced dialog, while x1 100 gives the
     * optional one. Number parse errors are caught and show nothing.
     */
    private void appVersionVlaue(String result) {
        LogX.e("更新信息：" + result);

        try {

            Gson gson = new Gson();
            UpdateBean updateBean = gson.fromJson(result,
                    UpdateBean.class);
            if (updateBean == null) {
                return;
            }
            if (updateBean.getCode() == 0) {// 请求失败
                return;
            }
            switch (updateBean.getCode()) {
                case 600: // app版本需要更新
                    String dowloadUrl = updateBean.getData().getAppurl();
                    int appversionCode = Integer.parseInt(updateBean.getData().getAppversion().toString());
                    String updataContent = updateBean.getData().getDescription();
                    int isForce = Integer.parseInt(updateBean.getData().getForcedUpgrade());
                    // A version code of 0 means the installed version could not be read, so
                    // nothing is offered.
                    int curAppVersionCode = Version.getVersionCode(app);
                    if (curAppVersionCode == 0) // 获取本地app版本失败
                        return;
                    if (appversionCode > curAppVersionCode) { // 需要更新
                        long nowTime = System.currentTimeMillis();
                        long mUpdatefirstTime = PreferenceUtils.getPrefLong(NewSelectTableActivity.this, "updatefirstTime", 0);
                        boolean isFalg = false;
                        if (!isFalg) {

                            try {
                                // serviceConfigCallBack sets currentServiceConfig before it calls
                                // requestUpdatePost, so the config is in place when this runs from
                                // that path.
                                if (!(currentServiceConfig == null) && !(currentServiceConfig.getConfig() == null)) {
                                    ConfigData mConfigData = currentServiceConfig.getConfig();
                                    if (!TextUtils.isEmpty(mConfigData.getAndriodforcever_x1())) {
                                        long forceVersion = Long.parseLong(mConfigData.getAndriodforcever_x1());
                                        if (curAppVersionCode < forceVersion) {
                                            isFocusUpdate = true;
                                            showForcedUpdateDialog(dowloadUrl, updataContent, appversionCode);
                                        } else {
                                            showUpdateDialog(dowloadUrl, updataContent, appversionCode);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else { // 当前版本为最新版本
                        // When the app is already current, the time check and string lookup below
                        // show nothing to the user.
                        long nowUpdateTime = System.currentTimeMillis();
                        long mUpdatefirstTime = PreferenceUtils.getPrefLong(NewSelectTableActivity.this, "updatefirstTime", 0);
                        try {
                            Utils.judgmentDate(mUpdatefirstTime, nowUpdateTime, 24);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        app.getResources().getString(R.string.lxj_latest_version);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional update prompt. Confirming starts the download and opens the progress dialog, and
     * cancelling records the prompt time; neither back nor an outside tap can close it.
     */
    private void showUpdateDialog(final String dowloadUrl, String updataContent, final int appversionCode) {

        String updata_perfect = app.getResources().getString(R.string.lxj_up_dialog_info);
        final UpdateSoftDialog updateDialog = new UpdateSoftDialog(NewSelectTableActivity.this, updata_perfect, updataContent, 0);

        updateDialog.isForce(isFocusUpdate);
        updateDialog.show(this);
        updateDialog.setOnKeyListener(keylistener);
        updateDialog.setCancelable(false);
        updateDialog.setClicklistener(new UpdateSoftDialog.OnUpdateClickListenerInterface() {
            @Override
            public void doConfirm() {
                downloadFile(dowloadUrl, appversionCode);
                showDownloadDialog();
                updateDialog.dismiss();
            }

            @Override
            public void doCancel() {
                LogX.e("=======updateDialog==doCancel===========");
                setUpdateTime();
                updateDialog.dismiss();
            }
        });
    }

    /**
     * 强制更新控制
     *
     * @param dowloadUrl    下载地址
     * @param updataContent 更新信息
     * @param appversionCode 新版本号
     */
    private void showForcedUpdateDialog(final String dowloadUrl, String updataContent, final int appversionCode) {
        // The same prompt as showUpdateDialog, but cancelling ends the app, so the user must
        // update to keep using it.
        String updata_perfect = app.getResources().getString(R.string.lxj_up_dialog_info);
        final UpdateSoftDialog updateForcedSoftDialog = new UpdateSoftDialog(NewSelectTableActivity.this, updata_perfect, updataContent, 0);

        updateForcedSoftDialog.isForce(isFocusUpdate);
        updateForcedSoftDialog.show(this);
        updateForcedSoftDialog.setOnKeyListener(keylistener);
        updateForcedSoftDialog.setCancelable(false);
        updateForcedSoftDialog.setClicklistener(new UpdateSoftDialog.OnUpdateClickListenerInterface() {
            @Override
            public void doConfirm() {
                downloadFile(dowloadUrl, appversionCode);
                showDownloadDialog();
                setUpdateTime();
                updateForcedSoftDialog.dismiss();
            }

            @Override
            public void doCancel() {
                setUpdateTime();
                NewSelectTableActivity.this.exitApp();

            }
        });
    }

    /**
     * Dialog type 1 is the progress dialog. It is kept in the field so that MyHandler can set its
     * bar and close it.
     */
    private void showDownloadDialog() {
        String updata_perfect = app.getResources().getString(R.string.lxj_up_dialog_info);
        String updata_tv = app.getResources().getString(R.string.lxj_up_info_tv);

        updateSoftDialog = new UpdateSoftDialog(NewSelectTableActivity.this, updata_perfect, updata_tv, 1);
        updateSoftDialog.isForce(isFocusUpdate);
        updateSoftDialog.show(this);
        updateSoftDialog.setOnKeyListener(keylistener);
        updateSoftDialog.setCancelable(false);
    }

    /**
     * 判断当前SDK是否是8.0以上版本
     */
    private void checkIsAndroidO() {
        // From API 26 the app needs the install-unknown-apps permission. Without it, a dialog
        // leads to the settings screen, and onActivityResult runs this check again for request
        // code 10012.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                //有权限，开始安装应用程序
                installApk(apkFilePath);
            } else {
                //没有权限，申请权限，因为是8.0新增的接口，因此需要做个适配
                showInstallDialog();
            }
        } else {
            //8.0以下，不需要申请权限，直接安装应用
            installApk(apkFilePath);
        }
    }

    /**
     * When the APK's signature does not match this app, the file is deleted and message 4 posted.
     * Otherwise the prompt time is recorded and the system installer is opened.
     */
    private void installApk(File apkFile) {
        if (apkFile.getAbsolutePath() == "")
            return;
        if (!isSignedLikeThisApp(apkFile)) {
            apkFile.delete();
            Message msg = new Message();
            msg.what = 4;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
            return;
        }
        //记录更新时间点
        setUpdateTime();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        //判读版本是否在7.0以下，因为7．0后不能再使用该种方式访问由 FileProvider共享的文件
        if (android.os.Build.VERSION.SDK_INT < 24) {
            // Below API 24 a file URI is used. From 24 on, the file is shared through the
            // FileProvider authority and read permission is granted to the installer.
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        } else {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(this, "com.dordalix.hbsdrone.fileprovider", apkFile);
            intent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK is needed because the intent is started from the base context rather than the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }

    /**
     * True only when the archive parses, names this app's package and carries signatures, and its
     * signature set equals the installed one; comparing as sets ignores order. Any exception
     * counts as a mismatch.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The local dialog shadows the field of the same name, so the progress code never sees it.
     * Confirming opens the unknown-sources settings for request 10012, while cancelling exits only
     * for a forced update.
     */
    private void showInstallDialog() {
        String updata_perfect = app.getResources().getString(R.string.alretra_install_app_title);
        String updata_tv = app.getResources().getString(R.string.alretra_install_app_context);

        final UpdateSoftDialog updateSoftDialog = new UpdateSoftDialog(NewSelectTableActivity.this, updata_perfect, updata_tv, 2);
        updateSoftDialog.isForce(isFocusUpdate);
        updateSoftDialog.show(this);
        updateSoftDialog.setOnKeyListener(keylistener);
        updateSoftDialog.setCancelable(false);
        updateSoftDialog.setClicklistener(new UpdateSoftDialog.OnUpdateClickListenerInterface() {
            @Override
            public void doConfirm() {
                updateSoftDialog.dismiss();
                //引导至 未知来源 的设置界面
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, 10012);
            }

            @Override
            public void doCancel() {
                updateSoftDialog.dismiss();
                if (isFocusUpdate) {
                    NewSelectTableActivity.this.exitApp();
                }
            }
        });
    }

    /**
     * 记录提示更新时间
     */
    private void setUpdateTime() {
        // updatefirstTime is reset to 0 again when a download fails.
        PreferenceUtils.setSettingLong(NewSelectTableActivity.this, "updatefirstTime", System.currentTimeMillis());
    }

    /**
     * True when some running process has this package's name and foreground importance; a null
     * process list counts as background.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Video-editing events swap between the tab bar and the bottom action menu. A language change
     * applies the stored locale and recreates the activity, and the product selection event
     * forwards an Integer position to the model fragment.
     */
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object obj) {
        switch (event) {
            case ALRETRA_CUT_HIDE_MAIN_TABLE:
                alretraVideoBottomMenu.setVisibility(View.VISIBLE);
                alretraTableFly.setVisibility(View.GONE);
                alretraVideoMakeSelect.setVisibility(View.VISIBLE);
                break;

            case ALRETRA_CUT_SHOW_MAIN_TABLE:
                // obj must be a non-null String here. An empty string restores the tab bar, 0
                // hides the bottom menu and the new cut bar, 1 shows them, and any other value
                // changes nothing.
                String visibility = (String) obj;
                if (visibility.equals("")) {
                    alretraVideoBottomMenu.setVisibility(View.GONE);
                    alretraTableFly.setVisibility(View.VISIBLE);
                    alretraVideoMakeSelect.setVisibility(View.VISIBLE);
                } else if (visibility.equals("0")) {
                    alretraVideoBottomMenu.setVisibility(View.GONE);
                    newCutButtomLay.setVisibility(View.GONE);
                } else if (visibility.equals("1")) {
                    alretraVideoBottomMenu.setVisibility(View.VISIBLE);
                    newCutButtomLay.setVisibility(View.VISIBLE);
                }

                break;

            // The photo variants match the video ones but keep the make button hidden.
            case ALRETRA_CUT_HIDE_PHOTO_MAIN_TABLE:
                alretraVideoBottomMenu.setVisibility(View.VISIBLE);
                alretraTableFly.setVisibility(View.GONE);
                alretraVideoMakeSelect.setVisibility(View.GONE);

                break;

            case ALRETRA_CUT_SHOW_PHOTO_MAIN_TABLE:
                alretraVideoBottomMenu.setVisibility(View.GONE);
                alretraTableFly.setVisibility(View.VISIBLE);
                alretraVideoMakeSelect.setVisibility(View.GONE);

                break;
            case ALRETRA_SELECT_MODE_POPUPWINDOW_DISMISS:
                hideNavigationBar();
                break;
            case ALRETRA_CHANGE_LANGUAGE:
                changeAppLanguage();
                recreate();
                break;
            case ALRETRA_CODE_MAIN:
                getMyLocation();
                break;

            case ALRETRA_IN_CHINA:
                LogX.e("在中国======status===》");
                break;
            case ALRETRA_PRODUCT_SELECT_POSITION:
                if (selectModelsFragment != null) {
                    selectModelsFragment.setCurView((Integer) obj);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when APP_LANGUAGE is empty. Otherwise it builds a Locale from the stored code,
     * so en gives new Locale(en), and updates the resources configuration with it.
     */
    public void changeAppLanguage() {
        String sta = PreferenceUtils.getPrefString(app, Constants.APP_LANGUAGE, "");
        if (null != sta && !"".equals(sta)) {
            Locale locale = new Locale(sta);
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Position 0 shows the main background image; 1, 2 and 3 use plain white, and any other value
     * leaves the background unchanged.
     */
    private void setTableMainBg(int position) {
        switch (position) {
            case 0:
                newSelectTableLay.setBackgroundResource(R.drawable.main_bg);
                break;
            case 1:
                newSelectTableLay.setBackgroundResource(R.color.white);
                break;
            case 2:
                newSelectTableLay.setBackgroundResource(R.color.white);
                break;
            case 3:
                newSelectTableLay.setBackgroundResource(R.color.white);
                break;
        }
    }

    /**
     * Result code 10 with request 10 carries a product position for the model fragment, defaulting
     * to 0, and data must be non-null on that path. Request 10012 re-checks the install permission
     * whatever the result, so the permission dialog returns while the permission is still missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            if (requestCode == 10) {
                if (selectModelsFragment != null && data.hasExtra("product_select_position")) {
                    selectModelsFragment.setCurView(data.getIntExtra("product_select_position", 0));
                }
            }
        } else if (resultCode == 1) {
            hideNavigationBar();
        }
        if (requestCode == 10012) {
            checkIsAndroidO();
        }

    }

    /**
     * Runs on the thread that created it, the main thread, and reaches the activity through the
     * inner-class outer reference. Message codes: 1 update reply, 2 download progress, 3 country
     * code, 4 download failure, 14 and 15 flight-log upload result.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The reply is cached before parsing, so the offline paths see the latest
                    // server text.
                    String result = (String) msg.getData().getSerializable("msg");
                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "UPDATE_INFO", result);
                    appVersionVlaue(result);
                    break;

                case 2:
                    // The percentage is computed in long arithmetic before widening: 3000000 of
                    // 12000000 bytes gives 300000000 / 12000000 = 25.
                    double p = (downloadSize * 100) / downloadCount;
                    LogX.e("onLoading downloadCount:" + downloadCount + "  ,downloadSize:" + downloadSize + "   ,downloadSize:" + p);
                    if (null != updateSoftDialog) {
                        if (updateSoftDialog.isShowing()) {
                            updateSoftDialog.setSeekbarValue((int) p);
                        }
                    }
                    break;
                case 3:
                    // Once the country code has arrived, location updates are no longer needed, so
                    // the listener is removed.
                    mCountryCode = msg.getData().getString("name");
                    if (!mCountryCode.equals("CN")) {
                        String jpushDebugHint = mCountryCode;

                    }
                    LocationUtils.getInstance(NewSelectTableActivity.this.app).removeLocationUpdatesListener();
                    break;
                case 4:
                    AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), NewSelectTableActivity.this.getResources().getString(R.string.download_error_io), 5000);

                    // For a forced update the progress dialog stays open; otherwise it is closed
                    // and the field cleared.
                    PreferenceUtils.setSettingLong(NewSelectTableActivity.this, "updatefirstTime", 0);
                    if (null != updateSoftDialog) {
                        if (updateSoftDialog.isShowing()) {
                            if (!isFocusUpdate) {
                                updateSoftDialog.dismiss();
                                updateSoftDialog = null;
                            }
                        }
                    }

                    break;
                case 14:
                    // The upload reply is parsed and logged, the NEED_AUT_UPDATE_FLYLOG preference
                    // is cleared and the temporary file at newPath deleted.
                    String fallString = (String) msg.obj;
                    LogX.e("-----11----------");
                    LogX.e("上传返回值：" + fallString);
                    UploadLogFileResponse response = ApiResponse.get(fallString, UploadLogFileResponse.class);
                    if (response != null){
                        if ("100".equals(response.getStatus())) {
                        }
                        LogX.e("onSuccess----------------" + response.toString());
                    }

                    PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "NEED_AUT_UPDATE_FLYLOG", "");
                    //上传后删除上传文件
                    try {
                        File file = new File(NewSelectTableActivity.this.newPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 15:
                    // Failure also deletes the temporary file at newPath.
                    LogX.e("onFailure----------------");
                    //上传后删除上传文件
                    try {
                        File file = new File(NewSelectTableActivity.this.newPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    }

    /**
     * Posts an empty message with the given code to MyHandler.
     */
    private void sendJpushMode(int code) {
        Message message = new Message();
        message.what = code;
        mHandler.sendMessage(message);

    }


    UserInfoResponse userInfo;


    /**
     * 更新登录信息
     */
    private void updateTokenInfo() {
        // Only a stored user triggers a refresh: the token is encrypted with RSAsecurity and sent
        // with the username and device id.
        userInfo = PreferenceUtils.getPrefUserInfo(this);
        if (userInfo != null) {
            String userId = userInfo.getUsername();
            //获取用户的token然后进行RSA 加密
            String userCode = RSAsecurity.INSTANCE.DESAndRSAEncrypt(userInfo.getToken());
            HubApi.updateToken(userId, userCode, DeviceIdUtil.getDeviceId(this), updateTokenCallBack);
            sendJpushMode(5);
        }
    }

    /**
     * A reply with code 417 sends the user to WelcomeTwoActivity and finishes this activity. Codes
     * other than 200 and 417 only build an error text, and a reply that does not parse is ignored.
     */
    AjaxCallBack updateTokenCallBack = new AjaxCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            DevResponse response = ApiResponse.get(t, DevResponse.class);
            if (response != null) {
                if (response.getCode() != 200) {
                    String string = response.getErrorMsg("updateToken");
                    if (response.getCode() == 417) {
                        startActivity(new Intent(NewSelectTableActivity.this, WelcomeTwoActivity.class));
                        NewSelectTableActivity.this.finish();
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };

    /**
     * 获取固件更新
     */
    private void getFirmwareUpdate() {
        // The endpoint is chosen by MapCommonUtil.isCN(), and the raw reply is cached under
        // FIRMWARE_VERSIONS.
        String url = MapCommonUtil.isCN() ? "https://cn.firmware.example/index/index/info" : "https://firmware.example/index/index/info";

        HubApi.getFirmwareUpdate(url, getFirmwareCallBack);
    }

    AjaxCallBack getFirmwareCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            LogX.e("获取到固件信息：" + t);
            PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FIRMWARE_VERSIONS", t);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            LogX.e("获取到固件信息异常：" + strMsg);
        }
    };

    /**
     * 自动上传 FLYLOG文件
     */
    Map<String, String> needUploadMap;
    /**
     * Upload state shared between the upload threads and callbacks: newName is the zip name being
     * sent, zipfile the archive to delete afterwards, recordRecords the queued keys and sendIndex
     * the key in progress.
     */
    String newName;
    String newPath;
    File zipfile;
    List<String> recordRecords = new ArrayList<>();
    private int sendIndex = 0;
    SystemErrorUpload systemErrorUpload;

    /**
     * Queues every key of the stored map and sends the one at sendIndex, which is 0 for a fresh
     * activity. A key becomes a file name by turning slashes into dashes and adding .alretraRecord
     * when absent, so a/b becomes a-b.alretraRecord.
     */
    private void uploadFlyLog() {
        needUploadMap = PreferenceUtils.getHashMap("FLYERRORLOGS_NEED_UPLOAD");
        recordRecords.clear();
        Iterator iter = needUploadMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            LogX.e("fallLog-----需要上传飞行记录 key:" + key + " value:" + val);
            recordRecords.add(key);
        }
        if (!needUploadMap.isEmpty()) {
            if (recordRecords != null && recordRecords.size() > 0) {
                String replaceAll = recordRecords.get(sendIndex).replaceAll("/", "-");
                if (!replaceAll.contains(".alretraRecord")) {
                    replaceAll += ".alretraRecord";
                }
                //上传第一个文件
                sendLogToUs(replaceAll, recordRecords.get(sendIndex));
            }
        }
    }

    /**
     * Opens the record database, compares each stored record date with the keys of needUploadMap
     * and logs the matches; the database is closed in finally even when the query throws.
     */
    private void getRecord() {
        final DBRecord dbRecord;
        dbRecord = new DBRecord(this);
        dbRecord.open();
        try {
            List<PathRecord> records = dbRecord.queryRecordAll("");
            if (records != null && records.size() > 0) {
                for (int j = 0; j < records.size(); j++) {
                    Iterator iter = needUploadMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        if (records.get(j).getDate().equals(key)) {
                            LogX.e("fallLog-----需要上传飞行记录 key:" + key + " value:" + val);

                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbRecord.close();
        }
    }

    /**
     * Runs on a new thread, and the stored user must exist. The record folder is looked up under
     * the email even when the upload name falls back to the username, and a missing folder skips
     * to the next record.
     */
    public void sendLogToUs(final String date, final String recordKey) {
        LogX.e("fallLog-----上传 :" + date);
        new Thread(() -> {

            UserInfoResponse userInfo = PreferenceUtils.getPrefUserInfo(AlretraApplication.getApplication());
            String userName = "";
            if (userInfo.getEmail() != null && !"".equals(userInfo.getEmail())){
                userName = userInfo.getEmail();
            }else {
                userName = userInfo.getUsername();
            }
            // The upload name is user, stored value and record name joined by "_". For example,
            // user "u", value "v" and record "r.alretraRecord" give "u_v_r.alretraRecord".
            newName = userName + "_" + (needUploadMap.containsKey(recordKey) ? needUploadMap.get(recordKey) : "") + "_" + date;
            // A trailing slash is dropped, so u_v_r/ becomes u_v_r.
            if (newName.endsWith("/")) {
                newName = newName.substring(0, newName.length() - 1);
            }
            if (!new File(FileRecord.txtrecordFilePath).exists()) {
                new File(FileRecord.txtrecordFilePath).mkdirs();
            }
            String path = FileRecord.txtrecordFilePath + userInfo.getEmail() + File.separator +date;
            File path1 = new File(path);
            if (path1.exists()) {
                // The folder is zipped into newName.zip. When zipping returns null, neither the
                // upload callback nor uploadNext runs, so no further record is sent from here.
                zipfile = FileRecord.getFileRecord().zipFile(path, newName + ".zip");
                LogX.e("自动上传：" + path + "   " +newName +".zip" +"  path2:"+ (zipfile != null ? zipfile.getAbsolutePath() : null));
                if (zipfile != null) {
                    // The record name without its suffix is parsed as a time with
                    // FileRecordShareFragment.sdf; if parsing fails, the current time is used.
                    String dateTime = date.replaceAll(".alretraRecord", "");
                    long timestemp;
                    try {
                        timestemp = FileRecordShareFragment.sdf.parse(dateTime).getTime();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        timestemp = System.currentTimeMillis();
                    }
                    // The creation time is sent as seconds.
                    long createTime = (long) ((timestemp + 0.0f) / 1000);
                    newName += ".zip";
                    // The signature is a digest of the final .zip name joined with a constant
                    // suffix.
                    String sign = SystemErrorUpload.digest(newName + "<UPLOAD_SIGN_SALT>");
                    SendUtil.uploadJsonRecordFile_new(
                            createTime + "",
                            newName,
                            "1",
                            sign,
                            userInfo.getEmail(),
                            zipfile,
                            uploadCallBack
                    );
                }

            } else {
                uploadNext();
            }
        }).start();

    }

    /**
     * Deletes the last zip and the upload leftovers, then sends the next queued key if one
     * remains. With three keys and sendIndex at 2, 3 > 3 is false and the queue ends.
     */
    private void uploadNext() {
        if (zipfile != null) {
            zipfile.delete();
        }
        FileRecord.cleanUpload();
        if (recordRecords.size() > sendIndex + 1) {
            sendIndex++;
            String replaceAll = recordRecords.get(sendIndex).replaceAll("/", "-");
            if (!replaceAll.contains(".alretraRecord")) {
                replaceAll += ".alretraRecord";
            }
            //上传下一个文件
            sendLogToUs(replaceAll, recordRecords.get(sendIndex));
        }
    }

    /**
     * Success posts message 14, clears the whole FLYERRORLOGS_NEED_UPLOAD preference and moves on.
     * Failure posts 15, cleans up and moves on the same way uploadNext does, so one failed record
     * does not block the rest.
     */
    AjaxCallBack uploadCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String obj) {
            super.onSuccess(obj);
            LogX.e("fallLog====成功");
            Message msg = new Message();
            msg.what = 14;
            msg.obj = obj;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
            PreferenceUtils.setPrefString(AlretraApplication.getApplication(), "FLYERRORLOGS_NEED_UPLOAD", "");
            uploadNext();
        }

        @Override
        public void onStart() {
            super.onStart();
            LogX.e("fallLog====开始上传");
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            LogX.e("fallLog====失败 " + strMsg);
            Message msg = new Message();
            msg.what = 15;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
            if (zipfile != null) {
                zipfile.delete();
            }
            FileRecord.cleanUpload();
            if (recordRecords.size() > sendIndex + 1) {
                sendIndex++;
                String replaceAll = recordRecords.get(sendIndex).replaceAll("/", "-");
                if (!replaceAll.contains(".alretraRecord")) {
                    replaceAll += ".alretraRecord";
                }
                //上传下一个文件
                sendLogToUs(replaceAll, recordRecords.get(sendIndex));
            }
        }
    };

    private CheckCountDialog checkDialog;
    ServiceConfigBean currentServiceConfig = null;

    /**
     * Offline, it replays the cached update reply and chooses forced or optional from the cached
     * force-version preference. Online, it fetches the config and leaves the update check to the
     * callback.
     */
    private void getServiceConfig() {
        if (!ValidateHelper.isNetworkAvailable(AlretraDroneApplication.getInstance())) {
            //离线的情况下处理，取上次服务器返回的强制更新信息
            int curAppVersionCode = Version.getVersionCode(app);
            if (curAppVersionCode == 0) // 获取本地app版本失败
                return;
            String result = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "UPDATE_INFO", "");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            Gson gson = new Gson();
            UpdateBean updateBean = gson.fromJson(result,
                    UpdateBean.class);
            if (updateBean == null) {
                return;
            }
            if (updateBean.getCode() == 0) {// 请求失败
                return;
            }
            switch (updateBean.getCode()) {
                case 600: // app版本需要更新
                    String dowloadUrl = updateBean.getData().getAppurl();
                    int appversionCode = Integer.parseInt(updateBean.getData().getAppversion().toString());
                    String updataContent = updateBean.getData().getDescription();
                    if (appversionCode > curAppVersionCode) { // 需要更新
                        String fkForceControlStr = PreferenceUtils.getPrefString(this, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_X1", "");
                        try {
                            // An empty or missing cached value makes parseLong throw, and the
                            // catch then shows no dialog at all; with installed 110 and a cached
                            // 115, the forced dialog opens.
                            long forceVersion = Long.parseLong(fkForceControlStr);
                            if (curAppVersionCode < forceVersion) {
                                isFocusUpdate = true;
                                showForcedUpdateDialog(dowloadUrl, updataContent, appversionCode);
                            } else {
                                showUpdateDialog(dowloadUrl, updataContent, appversionCode);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return;
        }
        HubApi.getServiceConfig(serviceConfigCallBack);
    }

    /**
     * Caches the raw text. If it parses, the callback stores the config for appVersionVlaue,
     * starts the update check when Utils.systemVerIs4() is true, updates the error auto-upload
     * switch and saves the forced-update and blocked-version values.
     */
    AjaxCallBack serviceConfigCallBack = new AjaxCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            LogX.e("服务器配置信息：" + t);

            PreferenceUtils.setPrefString(NewSelectTableActivity.this, "SERVICE_CONFIG_TEXT", t);
            ServiceConfigBean serviceConfigBean = ApiResponse.get(t, ServiceConfigBean.class);
            if (serviceConfigBean != null) {
                currentServiceConfig = serviceConfigBean;
                if (Utils.systemVerIs4()) {
                    requestUpdatePost();
                }
                LogX.e("服务器配置信息3：" + serviceConfigBean.toString());
                ConfigData localConfig = serviceConfigBean.getConfig();
                if (null == localConfig) return;
                SystemErrorUpload.apperr_autoup = localConfig.getApperr_autoup();
                String testKey = localConfig.getTest_mode_key();
                // When a developer password was stored and differs from the server's test key, the
                // developer settings are reset; the server key is then stored either way.
                String pwdStr = PreferenceUtils.getPrefString(NewSelectTableActivity.this, "DEV_DEVELOPER_PASSWORD", "");
                if (!"".equals(pwdStr)) {
                    if (!pwdStr.equals(testKey)) {
                        resetDevSet();
                    }
                }
                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "DEV_DEVELOPER_PASSWORD", testKey);
                //更新信息拉取，强制更新信息，
                String fkForcedsUpdateZino = localConfig.getZinofcforcever();
                String fkForceUpdateZinoPro = localConfig.getZprofcforcever();

                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FK_FORCE_UPDATE_ZINO", fkForcedsUpdateZino);
                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FK_FORCE_UPDATE_ZINO_PRO", fkForceUpdateZinoPro);
                //黑名单机制
                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "SERVICE_VERSION_FORBIDDEN_ZINO", localConfig.getZino_forbidver());
                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "SERVICE_VERSION_FORBIDDEN_ZINOPRO", localConfig.getZinopro_forbidver());

                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FK_FORCE_UPDATE_ZINO_CONTENT_EN", localConfig.getZinofcvermsg_en());
                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FK_FORCE_UPDATE_ZINO_CONTENT_CN", localConfig.getZinofcvermsg_cn());

                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_EN", localConfig.getZprofcvermsg_en());
                PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_CN", localConfig.getZprofcvermsg_cn());
                //插入指定APP版本信息，用于强制更新控制
                if (!TextUtils.isEmpty(localConfig.getAndriodforcever_x1())) {
                    // Both force versions are overwritten only with non-empty values, so an
                    // earlier value stays when the server sends none.
                    PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_X1", localConfig.getAndriodforcever_x1());
                }
                if (!TextUtils.isEmpty(localConfig.getAndriodforcever_x2())) {
                    PreferenceUtils.setPrefString(NewSelectTableActivity.this, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_X2", localConfig.getAndriodforcever_x2());
                }
            }

        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };

    /**
     * Turns off each developer and test flag listed here and sets the battery check time
     * preference back to 22.
     */
    private void resetDevSet() {
        PreferenceUtils.setPrefBoolean(NewSelectTableActivity.this, "DEV_DEVELOPER_TESTER", false);
        PreferenceUtils.setPrefBoolean(NewSelectTableActivity.this, "DEV_DEVELOPER_YUNTAI_TEST", false);

        PreferenceUtils.setPrefBoolean(NewSelectTableActivity.this, "DEV_DEVELOPER_WIFI_SET", false);

        PreferenceUtils.setPrefBoolean(NewSelectTableActivity.this, "CLOSE_FORCE_UPDATE", false);
        /****开发用*****/
        PreferenceUtils.setPrefBoolean(NewSelectTableActivity.this, "DEVELOPER_MODE", false);
        /****开发状态*****/
        PreferenceUtils.setPrefBoolean(NewSelectTableActivity.this, "IGNORE_WAYPOINT_CONTROL", false);
        /******开发测试*******/
        PreferenceUtils.setPrefBoolean(NewSelectTableActivity.this, "DEV_DEVELOPER_UPDATE_TEST", false);
        /******飞行数据记录坐标打印********/
        PreferenceUtils.setPrefBoolean(NewSelectTableActivity.this, "AIR_RECORD_DEBUG", false);
        PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME", 22);
    }
}
