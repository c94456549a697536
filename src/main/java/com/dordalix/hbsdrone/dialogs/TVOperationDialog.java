/*
 * Shows a centred confirmation dialog whose title, message and two button labels come from the
 * constructor. It is sized from the screen and the portrait_only resource, and kept fullscreen and
 * immersive. Confirm and cancel clicks are forwarded to an OnTVClickListenerInterface that the
 * caller sets with setClicklistener. show(Activity) copies the activity's system UI state onto the
 * dialog before displaying it.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * 录像擦机提示框
 */

public class TVOperationDialog extends Dialog {

    private Context context;
    private String content;
    private String confirmButtonText;
    private String cacelButtonText;
    private int image;
    private OnTVClickListenerInterface clickListenerInterface;
    private String title;

    /**
     * Receives the two button presses, one method per button.
     */
    public interface OnTVClickListenerInterface {
        public void doConfirm();
        public void doCancel();
    }

    public TVOperationDialog(Context context, String title, String content, String confirmButtonText,
                             String cacelButtonText, int image) {
        // LockDialogSetting supplies the window style; the layout itself is built later in init
        // from onCreate.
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

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.record_clean_dialog, null);
        setContentView(view);

        TextView titleTv = (TextView) view.findViewById(R.id.alretraCommonTitle);
        final TextView tvContent = (TextView) view.findViewById(R.id.alretraCommonContent);
        Button configBtn = (Button) view.findViewById(R.id.alretraCommonConfirm);
        Button cancelBtn = (Button) view.findViewById(R.id.alretraCommonCancel);
        LinearLayout dialogLy =(LinearLayout) view.findViewById(R.id.dialogmain);

        titleTv.setText(title);
        configBtn.setText(confirmButtonText);
        cancelBtn.setText(cacelButtonText);
        tvContent.setText(content);

        // The dialog body and both buttons are given the same white background.
        dialogLy.setBackgroundResource(R.color.white);
        configBtn.setBackgroundResource(R.color.white);
        cancelBtn.setBackgroundResource(R.color.white);

        // Reads the message's line count before each draw, and returning true lets every draw pass
        // go ahead.
        ViewTreeObserver vto2 = tvContent.getViewTreeObserver();
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int count = tvContent.getLineCount();
                return true;
            }
        });

        // 定义Dialog布局和参数
        configBtn.setOnClickListener(new clickListener());
        cancelBtn.setOnClickListener(new clickListener());

        Window dialogWindow = getWindow();
        // Clearing the decor padding lets the content fill the width and height computed below.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸

        // In portrait on a 1080x1920 screen the dialog is 691 by 384 pixels. In landscape on
        // 1920x1080 it is 1152 by 432 pixels.
        if (context.getResources().getBoolean(R.bool.portrait_only)) {
            lp.width = (int) (d.widthPixels * 0.64); // 宽度为屏幕尺寸的64%
            lp.height = (int) (d.heightPixels * 0.2);
        } else {
            lp.width = (int) (d.widthPixels * 0.6); // 宽度为屏幕尺寸的60%
            lp.height = (int) (d.heightPixels * 0.4);
        }
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
    }

    //清除按钮接口（由调用者设置）
    public void setClicklistener(OnTVClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;

    }

    /**
     * Chooses the callback by view id, so both buttons share one class. setClicklistener must have
     * been called before either button is pressed.
     */
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraCommonConfirm:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.alretraCommonCancel:
                    clickListenerInterface.doCancel();
                    break;
            }
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        // Keeps the dialog over the status bar, and from API 19 also hides the navigation bar in
        // sticky immersive mode.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT>=19){
            dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19) {
            if (hasFocus) {
                // Unlike onStart, this also adds LAYOUT_FULLSCREEN, and it reapplies the flags on
                // every focus gain.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * 以不可获取焦点的方式显示，并沿用 Activity 的 System UI 标志，显示后恢复可获取焦点
     * @param activity
     */
    public void show(Activity activity) {
        // The window is not focusable while it is shown, so it appears with the activity's bar
        // state copied on the next line.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //获取 Activity 的 System UI Flag，设置到 Dialog
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView()
                .getSystemUiVisibility());
        // super.show() adds the window, and the focus flag can only be cleared after that point.
        super.show();
        //设置成可以获取焦点
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //获取WindowManager对象
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        //更新布局
        wm.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
    }
}
