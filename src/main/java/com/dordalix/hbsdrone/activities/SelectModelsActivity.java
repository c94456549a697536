/*
 * Lets the user choose a model in two linked ways: a drop-down popup listing the names from
 * R.array.modelArray, and a swipeable pager of model pages with dot indicators. initViews builds
 * the list, adapter, popup and wake lock, and then calls setupPages to build the dots and a
 * circular set of pages. onPageSelected turns each pager position into a model index and updates
 * the dots, the label and selectedIndex. Helper listener and handler classes receive this activity
 * and reach its private state through the static accessors. The screen is kept on between onResume
 * and onPause, and back is handed to the application's exit handling.
 */
package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dordalix.hbsdrone.ErrorReportApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModelClickListener;
import unnamed.ModelListAdapter;
import unnamed.ModelPopupCallback;
import unnamed.ModelPopupWindow;
import unnamed.ModelSelectListener;
import unnamed.PageChangeListener;
import unnamed.PageHandler;
import unnamed.PageSelectCallback;
import unnamed.PopupServiceConnection;

public class SelectModelsActivity extends Activity implements PageSelectCallback {
    private LinearLayout anchorLayout;
    private ImageView arrowView;
    private TextView modelNameButton;
    /**
     * These hold the names read from R.array.modelArray; modelList stores the same strings so the
     * adapter and the pager code can index them.
     */
    private String[] modelNames;
    private ModelListAdapter modelAdapter;
    private List modelList = new ArrayList();
    private ModelPopupWindow modelPopup;
    private TextView currentModelLabel;
    /**
     * Holds 100 until initViews sets it to 0. After that it holds the 0-based index of the model
     * shown in the label.
     */
    private int selectedIndex = 100;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private LinearLayout selectorLayout;
    /**
     * Read and written here only through getPendingPage and setPendingPage.
     */
    private int pendingPage = 0;
    private ViewGroup dotContainer;

    /**
     * The length of this array sets the number of dots and real pages, so modelArray must hold at
     * least this many names or onPageSelected will index past the end of modelList.
     */
    private int[] modelIcons = { R.drawable.model_0, R.drawable.model_1,
            R.drawable.model_2, R.drawable.model_3 };
    private List pageViews;
    private ImageView[] pageDots;

    /**
     * These listeners are built with this activity while its fields are initialised. They are
     * public so layout and popup code can attach them.
     */
    public View.OnClickListener itemClickListener = new ModelClickListener(this);
    public ModelPopupCallback popupListener = new ModelSelectListener(this);

    private Handler uiHandler = new PageHandler(this);

    public ServiceConnection serviceConnection = new PopupServiceConnection(this);

    /**
     * Static accessors like this one expose private fields to the helper classes created with this
     * activity.
     */
    public static int getSelectedIndex(SelectModelsActivity activity) {
        return activity.selectedIndex;
    }

    public static int setSelectedIndex(SelectModelsActivity activity, int selectedIndex) {
        activity.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static Handler getUiHandler(SelectModelsActivity activity) {
        return activity.uiHandler;
    }

    public static ViewPager getModelPager(SelectModelsActivity activity) {
        return activity.modelPager;
    }

    public static TextView getCurrentModelLabel(SelectModelsActivity activity) {
        return activity.currentModelLabel;
    }

    public static List getModelList(SelectModelsActivity activity) {
        return activity.modelList;
    }

    public static void showPopup(SelectModelsActivity activity) {
        activity.showPopupWindow();
    }

    public static int[] getModelIcons(SelectModelsActivity activity) {
        return activity.modelIcons;
    }

    public static int getPendingPage(SelectModelsActivity activity) {
        return activity.pendingPage;
    }

    public static int setPendingPage(SelectModelsActivity activity, int pendingPage) {
        activity.pendingPage = pendingPage;
        return pendingPage;
    }

    public static List getPageViews(SelectModelsActivity activity) {
        return activity.pageViews;
    }

    /**
     * This depends on initViews having already found dotContainer and modelPager. It builds one
     * dot per model icon, with only the first dot marked selected, to match the pager's starting
     * page.
     */
    private void setupPages() {
        // init dotes
        pageDots = new ImageView[modelIcons.length];

        for (int i = 0; i < pageDots.length; i++) {
            ImageView iv = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(18, 18);
            iv.setLayoutParams(lp);
            pageDots[i] = iv;
            if (i == 0) {
                pageDots[i].setBackgroundResource(R.drawable.dot_selected);
            } else {
                pageDots[i].setBackgroundResource(R.drawable.dot_unselected);
            }
            // 设置dots的侧边距，间隔
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            mLayoutParams.leftMargin = 15;
            mLayoutParams.rightMargin = 15;
            dotContainer.addView(iv, mLayoutParams);
        }

        // one extra page on each side for circular paging
        pageViews = new ArrayList();
        // With 4 icons this makes 6 pages. Page 0 stands in for the last model and page 5 for the
        // first, so pages 1 to 4 are the real models.
        int layoutLen = modelIcons.length + 2;
        for (int i = 0; i < layoutLen; i++) {
            ImageView iv = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(lp);
            pageViews.add(iv);
        }
        modelPager.a(new PageChangeListener(this));
        modelPager.a_8(this);
        // The pager starts on page 1, the first real model, which matches the selected first dot
        // and the label that initViews sets for index 0.
        modelPager.setCurrentItem(1);

        ShareSDK.initSDK(this);
    }

    /**
     * The popup is sized to the anchor's current width and then dropped down beneath it. Before
     * layout has run, getWidth returns 0.
     */
    private void showPopupWindow() {
        int w = anchorLayout.getWidth();

        modelPopup.setWidth(w);
        modelPopup.showAsDropDown(anchorLayout);// 显示PopupWindow
    }

    /**
     * Marks exactly one dot as selected when current is between 0 and the dot count minus 1; any
     * other value leaves every dot unselected.
     */
    private void updateDots(int current) {
        for (int i = 0; i < pageDots.length; i++) {
            if (i == current) {
                pageDots[i].setBackgroundResource(R.drawable.dot_selected);
            } else {
                pageDots[i].setBackgroundResource(R.drawable.dot_unselected);
            }
        }
    }

    private ViewPager modelPager;

    /**
     * Only onCreate calls this. Running it again would append the model names to modelList a
     * second time.
     */
    public void initViews() {
        modelNameButton = (TextView) findViewById(R.id.model_button);
        arrowView = (ImageView) findViewById(R.id.model_arrow);
        selectorLayout = (LinearLayout) findViewById(R.id.model_pop);
        anchorLayout = (LinearLayout) findViewById(R.id.model_anchor);
        currentModelLabel = (TextView) findViewById(R.id.model_type_label);
        dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
        modelPager = (ViewPager) findViewById(R.id.imag_selector);

        modelNameButton.setOnClickListener(itemClickListener);
        arrowView.setOnClickListener(itemClickListener);
        selectorLayout.setOnClickListener(itemClickListener);

        // 初始化下拉框
        modelNames = getResources().getStringArray(R.array.modelArray);
        for (int i = 0; i < modelNames.length; i++) {
            modelList.add(modelNames[i]);
        }

        modelAdapter = new ModelListAdapter(this, modelList);
        modelAdapter.setItems(modelList, 0);
        // 生成PopupWindow实例
        modelPopup = new ModelPopupWindow(this);
        modelPopup.setAdapter(modelAdapter);
        // 设置PopupWindow单击监听器
        modelPopup.setPopupListener(popupListener);

        // keep screen on
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        // init model selector
        String modelName = (String) modelList.get(0);
        currentModelLabel.setText(modelName.toString());
        selectedIndex = 0;

        // init pager
        setupPages();
    }

    /**
     * Wrap pages are mapped onto real ones. With 4 icons, position 0 becomes 4 (model index 3),
     * position 5 becomes 1 (model index 0), and position 2 stays 2 (model index 1).
     */
    @Override
    public void onPageSelected(int position) {
        // to the first one?
        int real = position;
        if (position == 0) {
            real = modelIcons.length;
        } else if (position == modelIcons.length + 1) {
            real = 1;
        }

        // update dots
        updateDots(real - 1);

        // update selected model type
        String modelName = (String) modelList.get(real - 1);
        currentModelLabel.setText(modelName.toString());
        selectedIndex = real - 1;

        // When a wrap page was reached, the pager jumps without animation to the matching real
        // page, so swiping past either end appears seamless. That jump lands on a real page, so
        // the next call does not jump again.
        if (position != real) {
            modelPager.setCurrentItem(real, false);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Super is not called, so the activity is not finished here; exit handling is left
        // entirely to the application's handleExit.
        ErrorReportApp.instance.handleExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideSystemUi(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        initViews();
        // The disableLandscape resource boolean chooses between fixed portrait and fixed
        // landscape. This runs after the content view is set.
        boolean disableLandscape = getResources().getBoolean(
                R.bool.disableLandscape);
        if (disableLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This releases the lock that onResume acquired. The lock itself is created once, in
        // initViews during onCreate.
        wakeLock.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Utils.hideSystemUi(this);
        }
    }
}
