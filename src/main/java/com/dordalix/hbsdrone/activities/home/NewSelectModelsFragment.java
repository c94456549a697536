/*
 * Shows the drone-model picker as a swipeable image pager and hands the chosen model to the rest
 * of the app. Page changes write the model code and display name into the shared drone object, and
 * the submit button saves the page index for the next launch before opening the instructions
 * screen. A top-right popup leads to flight records, a map for finding an aircraft, or the web
 * mall. The mall login runs as an HTTP call with a callback, or as a background post whose results
 * come back through a Handler together with a six-second timeout. Drone network events arrive
 * through the registered drone listener.
 */
package com.dordalix.hbsdrone.activities.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.Alretra501AActivity;
import com.dordalix.hbsdrone.activities.AlretraGoogleActivity;
import com.dordalix.hbsdrone.activities.AlretraUcenterWebviewActivity;
import com.dordalix.hbsdrone.adapters.ViewPagerAdapter;
import com.dordalix.hbsdrone.cut.BaseFragment;
import com.dordalix.hbsdrone.alretra501M.ActivitysManager;
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse;
import com.dordalix.hbsdrone.alretra501M.api.HubApi;
import com.dordalix.hbsdrone.alretra501M.api.MyHttpUtils;
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.alretra501M.api.bean.WebLoginResponse;
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil;
import com.dordalix.hbsdrone.alretra501M.hutils.GetCurrentLocation;
import com.dordalix.hbsdrone.alretra501M.hutils.ValidateHelper;
import com.dordalix.hbsdrone.permission.PermissionReq;
import com.dordalix.hbsdrone.permission.PermissionUtil;
import com.dordalix.hbsdrone.permission.ResultListener;
import com.dordalix.hbsdrone.ucenter.UCenterCallBack;
import com.dordalix.hbsdrone.ucenter.UcPreserter;
import com.dordalix.hbsdrone.ucenter.UserBean;
import com.dordalix.hbsdrone.ucenter.newUserCenter.WebInfoActivity;
import com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity;
import com.dordalix.hbsdrone.utils.CToast;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.StringUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.DotsControl;
import com.dordalix.hbsdrone.widgets.DynamicWeatherCloudyView;
import com.elbeTro.ui.GDBasicMapActivity;
import com.elbeTro.ui.GGBasicMapActivity;
import com.google.gson.Gson;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;
import com.lorbelix.InstructionsActivity;
import com.elnotix.bean.PathRecord;
import com.elnotix.db.DBRecord;
import com.elnotix.ui.RecordActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The fragment is its own page listener for the pager, its own drone-event listener and its own
 * user-center callback, so events from all three sources act on the same fields.
 */
public class NewSelectModelsFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, AlretraDroneInterfaces.OnDroneListener, UCenterCallBack {
    /**
     * Holds the display names in pager order, so the page index returned by the ViewPager is used
     * directly as an index into this list.
     */
    private List<String> mListType = new ArrayList<>(); //所有产品
    public static final String ONE_INDEX = "SelectModel_index";//在应用启动时启动哪个ActivityNewSelectModelsActivity

    private OnExitAppListener onExitAppListener; //退出应用监听
    private Activity mContext;
    private TextView submit;
    private ViewPager viewPager;
    private int[] pics;// 引导页界面
    private List<ImageView> listviews;// ViewPager的显示界面
    private ImageView[] tips;
    private ImageView alretraRecordEnter;
    private String[] productName;
    /**
     * Starts at 100 but initView sets it to 0. After that it always holds the pager index the
     * submit button acts on.
     */
    private int selectItemId = 100;
    private View view;
    private PercentRelativeLayout alretraSelectModeBg;
    private UcPreserter ucpreserter;
    private LinearLayout alretraDots;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;
    private int mCurIndex = -1;
    private CToast mCToast;
    /**
     * When true, the next network-state event starts the mall flow; either network event clears it
     * again.
     */
    private boolean selectAlretraMore = false;// 是否是选中了商城或者百科
    private boolean isPrepared;
    private FrameLayout alretraLandingWaitDialog;
    /**
     * Picks the branch in the effective-network case: if true, it syncs the login and opens the
     * web view directly; if false, it requests a mall link and waits for the server.
     */
    private boolean loginSuccess;
    private ImageView headImage;
    private AlretraDrone drone;
    private AlretraDroneApplication app;
    /**
     * Read once when the fragment is constructed. It chooses both the picture set, which has seven
     * pages instead of six, and the name array, which must then have at least as many entries.
     */
    private Boolean DEV_SHOW_DEVELOPER_PROJECT = PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(),
            "SHOW_DEVELOPER_PROJECT", false);
    /**
     * Set again in onResume so a mode change made in another screen applies to the popup entries
     * when the user returns.
     */
    boolean isCustomerMode = false;
    private TextView mSelectValue;

    ImageView airNameBt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so a fragment whose view is recreated reuses the same
        // hierarchy and runs initView only once.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.new_select_models_activity, container,
                            false);
            mContext = getActivity();
            isCustomerMode = PreferenceUtils.getPrefBoolean(
                    AlretraDroneApplication.getApplication(),
                    "IS_CUSTOMER_MODE", false);
            initView(view);


            // Orientation follows a resource flag: portrait on devices flagged portrait-only,
            // landscape on the rest.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Only stores the index passed under ONE_INDEX; the page actually shown comes from the
            // saved last choice below.
            Bundle mBundle = getArguments();
            if (mBundle != null) {
                mCurIndex = mBundle.getInt(ONE_INDEX);
            }
            isPrepared = true;
        }

        //判断网络只有打开选择机型界面时才可以
        app.getTestNetworkAvailable().testIsNetWork();
        // Runs on every view creation and is paired with deletePageValue(1) in onDestroy.
        app.drone.commonButtonStatus.addPageValue(1);
        // Restores the page saved by the submit button. For example, a saved 2 moves the pager to
        // the third model, which fires onPageSelected.
        int lastChoose = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), "LASTPRODUCTCHOOSE", 0);
        // A saved index outside the current picture count, such as 6 after the developer flag is
        // turned off, is ignored by setCurView and leaves page 0 showing.
        setCurView(lastChoose);
        return view;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onAttach(android.content.Context)
     * 低于版本m，和6.0后
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement OnExitAppListener, or this cast throws
        // ClassCastException during attach.
        onExitAppListener = (OnExitAppListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigns the listener only on API levels below 23, where the Context overload may not be
        // the one the platform calls.
        if (Build.VERSION.SDK_INT < 23) {
            onExitAppListener = (OnExitAppListener) activity;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    public void initView(View view) {
        // The application and its drone are fetched before any view work, because the rest of
        // initView and every listener use drone.
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        //显示开发中的整机Please note that:these codes to display progress..
        drone = app.drone;
        // Chooses phone or pad artwork by the same portrait-only flag used for orientation, and
        // then the developer flag adds a seventh page.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            if (DEV_SHOW_DEVELOPER_PROJECT) {
                pics = new int[]{R.drawable.h501a_02, R.drawable.h507a_02, R.drawable.h216a_02,
                        R.drawable.h501m_02, R.drawable.h117s_02, R.drawable.h117s_02, R.drawable.product_501m};
            } else {
                pics = new int[]{R.drawable.h501a_02, R.drawable.h507a_02, R.drawable.h216a_02,
                        R.drawable.h501m_02, R.drawable.h117s_02, R.drawable.h117pro_02};
            }


        } else {
            if (DEV_SHOW_DEVELOPER_PROJECT) {
                pics = new int[]{R.drawable.h501a_02_pad, R.drawable.h507a_02_pad, R.drawable.h216a_02_pad,
                        R.drawable.h501m_02_pad, R.drawable.h117s_02_pad, R.drawable.h117s_02_pad, R.drawable.product_501m};
            } else {
                pics = new int[]{R.drawable.h501a_02_pad, R.drawable.h507a_02_pad, R.drawable.h216a_02_pad,
                        R.drawable.h501m_02_pad, R.drawable.h117s_02_pad, R.drawable.h117pro_02_pad};
            }
        }

        // The name array must line up with pics in the same order, because onPageSelected reads
        // the name at the selected page index.
        if (DEV_SHOW_DEVELOPER_PROJECT) {
            productName = getResources().getStringArray(
                    R.array.selectModelsArrayTest);
        } else {
            productName = getResources().getStringArray(
                    R.array.selectModelsArray);
        }

        submit = (TextView) view.findViewById(R.id.alretra_select_spriner_submit);
        submit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/lan_ting_hei_jian.TTF"));
        airNameBt = (ImageView) view.findViewById(R.id.airNameBt);
        mSelectValue = (TextView) view.findViewById(R.id.selectModelsText);

        mSelectValue.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/DIN-Regular_0.otf"));

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        alretraRecordEnter = (ImageView) view.findViewById(R.id.alretraRecordEnter);
        headImage = (ImageView) view.findViewById(R.id.headImage);
        alretraLandingWaitDialog = (FrameLayout) view.findViewById(R.id.alretraLandingWaitDialog);
        alretraDots = (LinearLayout) view.findViewById(R.id.alretraDots);
        // The dot indicator is sized from pics.length, so there is one dot per pager page.
        dotsControl = new DotsControl(getActivity(), alretraDots, pics.length);

        submit.setOnClickListener(mOnClickListener);
        mSelectValue.setOnClickListener(mOnClickListener);
        airNameBt.setOnClickListener(mOnClickListener);
        alretraLandingWaitDialog.setOnClickListener(mOnClickListener);
        headImage.setOnClickListener(mOnClickListener);
        // The record button uses a separate listener that opens the popup menu; all other controls
        // share mOnClickListener.
        alretraRecordEnter.setOnClickListener(onClickListener);

        // Copies the names in array order so that list index equals page index.
        for (int i = 0; i < productName.length; i++) {
            mListType.add(productName[i]);
        }
        // Seeds the label and drone name with the first entry, since a pager that starts and stays
        // on page 0 does not call onPageSelected.
        String sStartText = mListType.get(0);
        mSelectValue.setText(sStartText.toString());

        // Sets only the display name here; the model code is set later by onPageSelected or by the
        // submit button.
        drone.airBaseParameters.setAirSelectModeName(sStartText.toString());
        selectItemId = 0;
        // Must run after pics is filled, because it builds one ImageView per picture.
        initViewPage();
        // Registers for drone events; onDestroy removes this registration.
        drone.events.addDroneListener(this);
        // Broadcasts a close-equipment-dialog event with the default payload to the other drone
        // listeners as soon as the picker is built.
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_EQUIMENT_DIALOG, CommonNotify.DEFAUL);
        ucpreserter = new UcPreserter();
    }

    private void initViewPage() {
        // views集合用户存放需要滑动的界面
        views = new ArrayList<>();
        for (int i = 0; i < pics.length; i++) {
            ImageView mImage = new ImageView(getActivity());
            mImage.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mImage.setScaleType(ImageView.ScaleType.FIT_START);
            mImage.setImageResource(pics[i]);
            views.add(mImage);
        }
        //适配器
        vpAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(vpAdapter);
        // A limit of 6 keeps up to six pages on each side alive, so with six or seven pages every
        // image view stays in memory.
        viewPager.setOffscreenPageLimit(6);
        // 添加页面切换事件监听器
        viewPager.addOnPageChangeListener(this);
    }

    /*
     * (non-Javadoc)
     * @see com.dordalix.hbsdrone.cut.BaseFragment#lazyLoad()
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * 弹出选择界面的监听
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs before every button action, so any click on this screen resets the map-choice
            // flags and the stored map type status to 0.
            selectGoogleMapReset();
            switch (view.getId()) {
                case R.id.alretra_select_spriner_submit:
                    /**保存上次选择是哪一个*/
                    PreferenceUtils.setPrefInt(AlretraDroneApplication.getApplication(), "LASTPRODUCTCHOOSE", selectItemId);
                    // Indexes 0 to 2 also store ALRETRA_AIR_NAME through their helper methods.
                    // Indexes 3 to 5 only set the model code, with index 5 also giving its name to
                    // mTrackUtil. Any other index only records the choice and launches nothing.
                    switch (selectItemId) {
                        case 0:
                            startH501AActivity();
                            /**H501a*/
                            startActivity(new Intent(getActivity(), InstructionsActivity.class));
                            break;
                        case 1:
                            startH507AActivity();
                            startActivity(new Intent(getActivity(), InstructionsActivity.class));
                            break;
                        case 2:
                            startH216AActivity();
                            startActivity(new Intent(getActivity(), InstructionsActivity.class));
                            break;
                        case 3:
                            drone.airBaseParameters
                                    .setAirSelectMode("H501M");
                            startActivity(new Intent(getActivity(), InstructionsActivity.class));
                            break;
                        // The H117P name given to mTrackUtil here is cleared again in onResume
                        // when the user comes back to the picker.
                        case 5:
                            drone.airBaseParameters.setAirSelectMode("H117P");
                            app.mTrackUtil.set117ProAirName("H117P");
                            NewSelectModelsFragment.this.startActivity(new Intent(getActivity(), InstructionsActivity.class));
                            break;
                        // Case 4 is placed after case 5 but needs no break, because it is the last
                        // case in the switch.
                        case 4:
                            drone.airBaseParameters
                                    .setAirSelectMode("H117A");
                            NewSelectModelsFragment.this.startActivity(new Intent(getActivity(), InstructionsActivity.class));
                    }
                    break;
                case R.id.selectModelsText:
                case R.id.airNameBt:
                    // The name text and the name button both open the product list screen, which
                    // slides in from the bottom.
                    getActivity().startActivity(new Intent(getActivity(), ProductSelectDialogActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_bottom_top_in, 0);

                    break;
                case R.id.alretraLandingWaitDialog:
                    // Hides the waiting overlay on tap. The pending timeout still runs and hides
                    // it again when it fires.
                    alretraLandingWaitDialog.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 当从hubsan回来后，重置
     */
    private void selectGoogleMapReset() {
        // Both map activities expose a static isFirstCheckChina flag. Clearing both here makes the
        // next map screen do its region check again.
        Alretra501AActivity.isFirstCheckChina = false;
        AlretraGoogleActivity.isFirstCheckChina = false;
        PreferenceUtils.setPrefInt(getActivity(), "CURRENT_MAP_TYPE_STATU", 0);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.bridalor.drone.AlretraDroneInterfaces.OnDroneListener#onDroneEvent
     * (com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType,
     * com.bridalor.drone.AlretraDrone, java.lang.Object)
     */
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone,
                             Object extra) {
        // Drone events may arrive for either network state even when no mall request is pending;
        // then only the invalid-network case does anything, by hiding the overlay.
        switch (event) {
            case ALRETRA_EFFECTIVE_NETWORK: //有网络情况
                // Only reacts when a mall or forum entry was chosen beforehand, so an unrelated
                // network check does not open any page.
                if (selectAlretraMore) {
                    // With a login already present, it syncs the login using the stored uid and
                    // username, marks the request as mallForum, and opens the web view in mode "3"
                    // without a server round trip.
                    if (loginSuccess) {
                        ucpreserter.loginUcsynlogin(
                                app.getThreeBean().getUid(), app
                                        .getThreeBean().getUsername());
                        app.getThreeBean().setMallForum("mallForum");
                        Intent intent = new Intent();
                        intent.putExtra("one", "3");
                        intent.setClass(getActivity(), AlretraUcenterWebviewActivity.class);
                        startActivity(intent);
                    } else {
                        // The link request is prepared here, and the post below sends it. Its
                        // answer reaches getResult, which hands off to mHandler with what 7 or 2.
                        app.getUcPreserter().requestDirectAccessMallLink(2);
                        // The post runs on its own thread so the UI thread is not blocked.
                        // getResult therefore does not touch views and only sends messages to
                        // mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //向UC发送耗时操作
                                app.getHttpThread().doPost(NewSelectModelsFragment.this);
                            }
                        }).start();
                        // The overlay stays visible until mHandler gets message 5 (timeout), 7
                        // (mall URL ready) or 8 (no network).
                        alretraLandingWaitDialog.setVisibility(View.VISIBLE);
                        // Starts the six-second timeout right after the request, so a missing
                        // answer still removes the overlay.
                        startRegisterTimerTask();//开启一个登陆超时计时
                    }
                    // Cleared here so the same choice does not start a second request on the next
                    // network event.
                    selectAlretraMore = false;
                }
                break;
            case ALRETRA_INALID_NETWORK:
                if (selectAlretraMore) {
                    commNotify(getResources().getString(R.string.alretra_person_user_no_network_notify), 1000);
                    selectAlretraMore = false;
                }
                // Message 8 only hides the waiting overlay. It is sent whether or not a mall
                // request was pending.
                Message mMessage = new Message();
                mMessage.what = 8;
                mHandler.sendMessage(mMessage);
                break;
        }
    }

    DotsControl dotsControl;

    public void setCurView(final int position) {
        // Guards against saved or passed indexes that no longer fit. For example, with six
        // pictures, 6 and -1 are both ignored.
        if (position < 0 || position >= pics.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    private int currentIndex;

    /**
     * 更新当前页对应的指示点
     */
    private void setCurDot(int positon) {
        // Keeps the last selected index and moves the dot indicator to match it.
        currentIndex = positon;
        dotsControl.selectPage(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int potion) {
        // Reads the name at the same index as the page, relying on mListType and pics being in the
        // same order.
        String strr = mListType.get(potion).toString();
        mSelectValue.setText(strr.toString());
        // The model code is the first five characters of the name. For example, a seven-character
        // name gives its five-character prefix, while a four-character name is taken in full.
        if (strr.length() >= 5) {
            drone.airBaseParameters.setAirSelectMode(strr.substring(0, 5));
        } else if (strr.length() < 5) {
            drone.airBaseParameters.setAirSelectMode(strr.substring(0, 4));
        }
        // The full name is stored separately from the short code, so later screens can show the
        // whole label.
        drone.airBaseParameters.setAirSelectModeName(strr.toString());
        selectItemId = potion;
        setCurDot(potion);
    }

    private void startH216AActivity() {
        drone.airBaseParameters
                .setAirSelectMode("H216A");
        PreferenceUtils.setPrefString(mContext, "ALRETRA_AIR_NAME",
                "H216A");
    }

    private void startH507AActivity() {
        drone.airBaseParameters
                .setAirSelectMode("H507A");

        PreferenceUtils.setPrefString(mContext, "ALRETRA_AIR_NAME",
                "H507A");

    }

    /**
     * Stores the model code and then the air name; the comment inside states that these values
     * must be set before the next activity opens.
     */
    private void startH501AActivity() {
        // 需先设置值，然后再跳入相应的activity里面
        int lastStartStatus = PreferenceUtils.getPrefInt(mContext,
                "ALRETRA_FIRST_501_START",
                0);
        PreferenceUtils.setPrefInt(mContext, "ALRETRA_FIRST_501_START", lastStartStatus);

        drone.airBaseParameters
                .setAirSelectMode("H501A");

        PreferenceUtils.setPrefString(mContext, "ALRETRA_AIR_NAME",
                "H501A");

    }

    private void startH501MActivity() {
        PreferenceUtils.setPrefInt(getActivity(), "SHOW_WINDOW_TAG",
                2);
        Bundle mBundle = new Bundle();
        mBundle.putString("airType",
                "H501M");
        ActivitysManager.startH501MActivity(getActivity(), mBundle);
        PreferenceUtils.setPrefString(mContext, "ALRETRA_AIR_NAME",
                "H501M");
    }

    private void selectmap() {
        // 需先设置值，然后再跳入相应的activity里面
        boolean isAMap = MapCommonUtil.isInArea();
        LogX.e("isAMap:" + isAMap);
        if (isAMap) {
            PreferenceUtils.setPrefBoolean(getActivity(), "CURRENT_MAP_TYPE", false);
            Intent intent = new Intent(mContext,
                    Alretra501AActivity.class);
            startActivity(intent);
        } else {
            PreferenceUtils.setPrefBoolean(getActivity(), "CURRENT_MAP_TYPE", true);
            startActivity(new Intent(mContext, AlretraGoogleActivity.class));
        }
    }

    public void commNotify(String msg, int showTime) {
        AlretraToast.getAlretraToast().showToastMessage(
                AlretraDroneApplication.getApplication(), msg, showTime);
    }

    @Override
    public void onDestroy() {
        // Undoes the listener registration from initView and the page value added in onCreateView.
        drone.events.removeDroneListener(this);
        app.drone.commonButtonStatus.deletePageValue(1);
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, because customer mode may have been changed in another screen.
        isCustomerMode = PreferenceUtils.getPrefBoolean(
                AlretraDroneApplication.getApplication(),
                "IS_CUSTOMER_MODE", false);
        // Clears the H117P name that submit may have given mTrackUtil before launching.
        app.mTrackUtil.set117ProAirName("");
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A static flag on the weather view class, set whenever this fragment pauses.
        DynamicWeatherCloudyView.isWait = true;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean disclaimerTag = PreferenceUtils.getPrefBoolean(getActivity(),
                "DISCLAIMER_TAG", false);
        // Request code 3 is the disclaimer result; the app exits whenever
        // Constants.ALRETRA_DISCLAIMER is false, whatever the stored tag, and stays only when it is
        // true.
        if (requestCode == 3) {
            if (!disclaimerTag && !Constants.ALRETRA_DISCLAIMER) {
                onExitAppListener.doExitApp();
            } else if (disclaimerTag && !Constants.ALRETRA_DISCLAIMER) {
                onExitAppListener.doExitApp();
            }
        }
    }

    /**
     * 右上角弹出菜单：飞行记录、找飞机、商城
     */
    private void selectDialog() {
        // Builds the top-right menu with three entries. Its size is worked out from the screen
        // size stored in preferences before the dialog is shown.
        final Dialog dialog = new Dialog(getActivity(), R.style.home_Dialog);
        dialog.setContentView(R.layout.main_right_pop);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the dialog to the top-right corner, so lp.y below is an offset down from the top
        // edge.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        dialog.setCanceledOnTouchOutside(true);
        ImageView closePop = (ImageView) window.findViewById(R.id.closePop);
        TextView toFlyRecord = (TextView) window.findViewById(R.id.toFlyRecord);
        TextView toFindPlanes = (TextView) window.findViewById(R.id.elbetro);
        TextView shopping = (TextView) window.findViewById(R.id.toShopping);
        toFlyRecord.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/lan_ting_hei_jian.TTF"));
        shopping.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/lan_ting_hei_jian.TTF"));
        toFindPlanes.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/lan_ting_hei_jian.TTF"));
        closePop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        toFlyRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In customer mode each of the three entries opens the login screen instead of its
                // feature; the dialog is dismissed either way.
                if (isCustomerMode) {
                    gotoLogin();
                } else {
                    startActivity(new Intent(mContext, RecordActivity.class));
                }
                dialog.dismiss();
            }
        });

        shopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shopping goes through toShopping, which needs both a network connection and no
                // repeated click within one second.
                if (isCustomerMode) {
                    gotoLogin();
                } else {
                    toShopping();
                }
                dialog.dismiss();
            }
        });

        toFindPlanes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finding an aircraft goes through the location permission request in toElbeTro.
                if (isCustomerMode) {
                    gotoLogin();
                } else {
                    toElbeTro();
                }
                dialog.dismiss();
            }
        });

        // Screen size comes from preferences, not from the display, and a missing entry reads as
        // 0.
        int screenHeight = PreferenceUtils.getPrefInt(app, Constants.SCREEN_HEIGHT, 0);
        int screenWidh = PreferenceUtils.getPrefInt(app, Constants.SCREEN_WIDTH, 0);
        double top_bar_scale_y = 0.025;
        // The top offset is 2.5% of the height; for example, 1920 px gives (int) 48.0 = 48 px.
        lp.y = (int) (screenHeight * top_bar_scale_y);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // Width is 80% on portrait-only devices (1080 px gives 864) and 50% on others (2560 px
            // gives 1280).
            lp.width = (int) (screenWidh * 0.8);
        } else {
            lp.width = (int) (screenWidh * 0.5);
        }
        // Height is 22% of the screen height; for example, 1920 px gives (int) 422.4 = 422.
        lp.height = (int) (screenHeight * 0.22);
        window.setAttributes(lp);
        // 设置显示动画
        window.setWindowAnimations(R.style.main_pop_anim);
        dialog.show();
        // The navigation bar is hidden again after the dialog closes, because showing a dialog can
        // bring it back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                Utils.hideNavigationBar(getActivity());
            }
        });
        // Also hidden right after show(), so the bar stays hidden while the dialog is open.
        Utils.hideNavigationBar(getActivity());
    }

    public boolean checkMapAppsIsExist(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private void toElbeTro() {
        // Location permission comes first; the map screen opens only from onGranted.
        PermissionReq.with(this)
                .permissions(locationPermissions)
                .result(new ResultListener() {
                    @Override
                    public void onGranted() {
                        super.onGranted();
                        // Turns on GPS and posts the location fetch to run next on the main
                        // thread, before the map screen opens.
                        drone.gpsManager.openLocation();
                        localHandler.postDelayed(localRunnalble, 0);
                        // Defaults to the GDBasicMapActivity branch, which is kept when there are
                        // no flight records or the query throws.
                        boolean isInAmap = true;
                        DBRecord dbHelp = new DBRecord(getActivity());
                        dbHelp.open();
                        try {
                            // Only the first record returned decides the map, so the record order
                            // from the database chooses between the two region checks.
                            List<PathRecord> recordPathList = dbHelp.queryRecordAll("");
                            if (recordPathList != null && recordPathList.size() > 0) {
                                String airType = recordPathList.get(0).getmAirType();
                                // Records from the H501A, H507A and H216A models use the utils
                                // area check; any other model uses the hutils version of the same
                                // check.
                                if (airType.equals("H501A") ||
                                        airType.equals("H507A") ||
                                        airType.equals("H216A")) {
                                    isInAmap = MapCommonUtil.isInArea();
                                } else {
                                    isInAmap = com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil.isInArea();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The database is closed in finally, so it is released even when the
                            // query or a record read throws.
                            dbHelp.close();
                        }
                        // True opens GDBasicMapActivity, false opens GGBasicMapActivity.
                        if (isInAmap) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(getActivity(), GDBasicMapActivity.class);
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent();
                            mIntent.setClass(getActivity(), GGBasicMapActivity.class);
                            startActivity(mIntent);
                        }
                    }

                    @Override
                    public void onDenied() {
                        // If permission is denied, it shows a dialog that sends the user to the
                        // system settings, using code 1.
                        PermissionUtil.showGoSetDialog(getActivity(), 1);


                    }
                }).request();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {//底部按钮监听

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraRecordEnter:
                    selectDialog();
                    break;
            }
        }
    };

    /**
     * Used only to post localRunnalble right away from the permission callback.
     */
    private Handler localHandler = new Handler();

    private Runnable localRunnalble = new Runnable() {

        @Override
        public void run() {
            // A new location helper is built each time the runnable runs, so each map request
            // starts its own location fetch.
            GetCurrentLocation mLocationClient = new GetCurrentLocation();
            mLocationClient.getLocation();
        }
    };

    private void toShopping() {
        // Both checks must pass. The fast-click check drops a second tap within 1000 ms, so double
        // taps do not send two login requests.
        if (ValidateHelper.isNetworkAvailable(AlretraDroneApplication.getInstance()) && !Utils.isCameraFastClick(1000L)) {
            webLoginRequest();
        }
    }

    /**
     * Created as a field, so it is bound to the thread that builds the fragment. Results from
     * background threads are handed to views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // Message 1 carries a page index under "tag" and moves both the pager and the dot
                // to it; an out-of-range index moves only the dot.
                case 1:
                    int focusPageID = msg.getData().getInt("tag");
                    setCurView(focusPageID);
                    setCurDot(focusPageID);
                    break;
                case 2:

                    break;
                case 3:
                    break;
                case 4:
                    break;
                // Timeout: hides the overlay, cancels the timer and shows the timeout toast for
                // 1000 ms.
                case 5:
                    alretraLandingWaitDialog.setVisibility(View.GONE);
                    stopRegisterTime();
                    commNotify(
                            getResources().getString(R.string.alretra_501_setting_relay_timeout_notify),
                            1000);
                    break;
                case 6:

                    break;
                // Mall link ready: cancels the timeout before opening the web view in mode "7"
                // with the URL and parameters that getResult put into the message.
                case 7:
                    alretraLandingWaitDialog.setVisibility(View.GONE);
                    stopRegisterTime();
                    String urlMall = msg.getData().getString("url");
                    String parametMall = msg.getData().getString("paramet");
                    Intent intent = new Intent();
                    intent.putExtra("one", "7");
                    intent.putExtra("url", urlMall);
                    intent.putExtra("paramet", parametMall);
                    LogX.e("urlMall:" + urlMall + "    ,parametMall:" + parametMall);
                    intent.setClass(getActivity(), AlretraUcenterWebviewActivity.class);
                    startActivity(intent);
                    break;
                // Sent on an invalid network to close any waiting overlay.
                case 8:
                    alretraLandingWaitDialog.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void getResult(String resultData) {
        try {
            Gson gson = new Gson();
            // A null result or a code of 0 sends no message, so the overlay then stays until the
            // timeout fires.
            UserBean mUserBean = gson.fromJson(resultData, UserBean.class);
            android.os.Message ms = new android.os.Message();
            // The message text is built from the code before the branch, so both branches can use
            // it.
            if (mUserBean != null && mUserBean.code != 0) {
                String code = mUserBean.code + "";
                String toaster = ucpreserter.processingInfo(mUserBean, mUserBean.code);
                // Codes 209, 210 and 211 all lead to the mall. The stored API version, mall URL
                // and language are updated before the link parameters are built from them.
                if (code.equals("209") || code.equals("210") || code.equals("211")) {
                    app.getGsonBean().setApiversion(mUserBean.apiversion);

                    app.getGsonBean().setMallurl(mUserBean.data.mallurl);
                    app.getGsonBean().setLang(mUserBean.data.applang);

                    // Built after the GsonBean update, so the link uses the mall URL and language
                    // just received.
                    String parametMall = app.getUcPreserter().directAccessMallLink(2);

                    Bundle bundle = new Bundle();
                    bundle.putString("url", app.getGsonBean().getMallurl());
                    bundle.putString("paramet", parametMall);
                    ms.setData(bundle);

                    ms.what = 7;
                    mHandler.sendMessage(ms);
                } else {
                    ms.what = 2;
                    mHandler.sendMessage(ms);
                    if (!toaster.equals("")) {
                        commNotify(toaster, 1000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mTimeHandler = new Handler();

    /**
     * Turns the timeout into message 5, so overlay and toast changes happen in mHandler like every
     * other result.
     */
    private Runnable mTimeRunnable = new Runnable() {
        public void run() {
            android.os.Message msgTime = new android.os.Message();
            msgTime.what = 5;
            mHandler.sendMessage(msgTime);

        }
    };

    /**
     * Removes any pending timeout first, so a repeated start never leaves two timeouts pending and
     * the six-second window starts again.
     */
    public void startRegisterTimerTask() {
        stopRegisterTime();
        mTimeHandler.postDelayed(mTimeRunnable, 6000);
    }

    public void stopRegisterTime() {
        mTimeHandler.removeCallbacks(mTimeRunnable);
    }

    /**
     * Callback for the mall web login started by webLoginRequest.
     */
    AjaxCallBack webLoginCallBack = new AjaxCallBack<String>() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            // The answer can arrive after the fragment is detached. Then getActivity() is null and
            // the response is dropped.
            if (getActivity() == null) {
                return;
            }
            // A response that cannot be parsed comes back null and is ignored without a message.
            Object response = ApiResponse.get(t, WebLoginResponse.class);
            if (response != null) {
                WebLoginResponse responseData = (WebLoginResponse) response;
                // Code 200 opens the mall web page with the sync URLs; any other code shows the
                // server's error text first.
                if (responseData.getCode() == 200) {
                    // The tongbu value from the response is turned into a list of URLs, passed to
                    // the web page as synUrl together with the shop URL.
                    ArrayList<String> tongbuList = StringUtils.getTongbuWebUrl(responseData.getTongbu());
                    Bundle url = new Bundle();
                    url.putStringArrayList("synUrl", tongbuList);
                    url.putString("intoWebType", "mall");
                    url.putString("url", responseData.getShopurl());
                    Intent intent = new Intent();
                    intent.putExtras(url);
                    intent.setClass(getActivity(), WebInfoActivity.class);
                    startActivity(intent);
                } else {
                    AlretraToast.getAlretraToast().showToastMessage(getActivity(), responseData.getErrorMsg(), 1000);
                    // Code 417 sends the user back to the welcome and login screen and finishes
                    // the host Activity.
                    if (responseData.getCode() == 417) {//登陆过期，重定向到登录页面
                        startActivity(new Intent(getActivity(), WelcomeTwoActivity.class));
                        getActivity().finish();
                    }
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // Transport failures are reported by error number through the shared HTTP error
            // helper.
            MyHttpUtils.showSysErrorMessage(AlretraDroneApplication.getInstance(), errorNo);
        }

    };

    private void webLoginRequest() {
        // The login takes the stored user's name and token, the saved country code (empty if none)
        // and this device's id.
        UserInfoResponse userInfo = PreferenceUtils.getPrefUserInfo(getActivity());
        String countryCode = PreferenceUtils.getPrefString(getActivity(), "CURRENT_COUNTRY", "");
        //加密后的token值
        String desAndRSAEncryptToken = RSAsecurity.INSTANCE.DESAndRSAEncrypt(userInfo.getToken());
        String deviceId = DeviceIdUtil.getDeviceId(getActivity());
        // Returns at once; the result arrives in webLoginCallBack.
        HubApi.webLogin(userInfo.getUsername(), countryCode, desAndRSAEncryptToken, deviceId, webLoginCallBack);

    }

    /**
     * Opens the welcome screen without finishing the host, so returning leads back to the picker.
     */
    public void gotoLogin() {
        startActivity(new Intent(getActivity(), WelcomeTwoActivity.class));
    }

    /**
     * 退出应用的接口，由宿主Activity实现
     */
    public interface OnExitAppListener {
        /**
         * Called from onActivityResult for request code 3 when the disclaimer constant is false.
         */
        void doExitApp();
    }
}
