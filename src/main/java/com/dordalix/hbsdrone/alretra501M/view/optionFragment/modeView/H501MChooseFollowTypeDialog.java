package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

/**
 * Dialog offering two follow options and a close button. The choice is reported through
 * OnCommonClickListenerInterface.
 */
public class H501MChooseFollowTypeDialog  extends Dialog {
    private Context context;
    private String title;
    private String content;
    private String cacelButtonText;
    private String confirmButtonText;
    private int image;
    private OnCommonClickListenerInterface clickListenerInterface;

    /**
     * title, content, the button texts and image are kept in fields but are not used by init.
     */
    public H501MChooseFollowTypeDialog(Context context, String title, String content, String confirmButtonText, String cacelButtonText, int image) {
        super(context, R.style.LockDialogSetting);
        this.context = context;
        this.title = title;
        this.confirmButtonText = confirmButtonText;
        this.cacelButtonText = cacelButtonText;
        this.image = image;
        this.content = content;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化界面控件的显示数据
     */
    public void init() {

        View view = LayoutInflater.from(context).inflate(R.layout.h501m_choose_follow_type_dialog, null);
        //加载布局
        setContentView(view);

        PercentRelativeLayout waypointHisLay = (PercentRelativeLayout) view.findViewById(R.id.waypointHisLay);
        PercentRelativeLayout waypointWriteLay = (PercentRelativeLayout) view.findViewById(R.id.waypointWriteLay);
        ImageView close = (ImageView) view.findViewById(R.id.wcclose);

        // One clickListener class handles all three views and tells them apart by view id.
        waypointHisLay.setOnClickListener(new clickListener());
        waypointWriteLay.setOnClickListener(new clickListener());
        close.setOnClickListener(new clickListener());

        /**
         * 将对话框的大小按屏幕大小的百分比设置
         */
        //获取手机的宽、高
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Screen size comes from the "SCREENWIDTH" and "SCREENHEIGHT" preference keys, taken in
        // the order they are stored, with no swap. If they are missing, both read as 0 and the
        // dialog gets a size of 0.
        int deviceWidth = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),"SCREENWIDTH",0);
        int deviceHeight = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),"SCREENHEIGHT",0);
        boolean isPort = context.getResources().getBoolean(R.bool.portrait_only);
        // The width is half the screen width. The height is 60% when the layout is portrait only
        // and 50% otherwise. For a 1920x1080 landscape screen that gives 960x540.
        if (isPort){
            lp.width = (int) (deviceWidth * 0.5); // 宽度
            lp.height = (int) (deviceHeight * 0.6); // 高度
        }else {
            lp.width = (int) (deviceWidth * 0.5); // 宽度
            lp.height = (int) (deviceHeight * 0.5); // 高度
        }
        dialogWindow.setAttributes(lp);

        getWindow().setGravity(Gravity.CENTER);
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // setClicklistener must be called before any click. Otherwise clickListenerInterface
            // is null and the call throws.
            switch (view.getId()) {
                case R.id.waypointHisLay:
                    // Code 1 means waypointHisLay was chosen and code 2 means waypointWriteLay.
                    // Receivers of doConfirm rely on these numbers.
                    clickListenerInterface.doConfirm(1);
                    break;
                case R.id.waypointWriteLay:
                    clickListenerInterface.doConfirm(2);
                    break;
                case R.id.wcclose:
                    // Close only reports doCancel. This class does not dismiss itself, so the
                    // listener has to dismiss it.
                    clickListenerInterface.doCancel();
                    break;
            }
        }

    }

    public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Reapplied on each start so the dialog stays full screen when shown again.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏状态栏+标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = window.getDecorView();
            // 隐藏状态栏&隐藏NavigationBar&进入全屏Activity
            int uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOption);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars can reappear while focus is elsewhere, so the immersive flags are set again
        // when focus returns.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Call this instead of show(). Keeping the window non-focusable until it is visible, and
     * copying the activity's UI flags first, stops the system bars from reappearing when the
     * dialog opens.
     */
    public void show(Activity activity) {
        /**
         *
         * 设置 Flag
         * {@link android.view.WindowManager.LayoutParams#FLAG_NOT_FOCUSABLE}
         * 不可聚集，否则实体键盘（例如遥控器），无法传递给 Activity
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        /**
         * 设置 UI Flag
         * {@link View#setSystemUiVisibility(int)}
         * 透传传递父 View 的 UI Flag
         */
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

        super.show();

        // Focus is allowed again only after the window is on screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        /**
         * 隐藏虚拟键操作
         * {@link android.view.WindowManager#updateViewLayout(View, ViewGroup.LayoutParams)}
         * 属性更新
         */
        WindowManager windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        // Needed because the cleared flag only takes effect on the live window once the layout is
        // updated through the window manager.
        windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
    }
    public interface OnCommonClickListenerInterface {
        public void doCancel();

        public void doConfirm(int msg);
    }
}
