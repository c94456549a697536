/*
 * Shows one drawable resource in a zoomable PhotoView inside a dialog sized to a screen width and
 * height read from stored preferences. A tap on the image dismisses the dialog. onStart,
 * onWindowFocusChanged and show(Activity) set window flags and system UI visibility so the dialog
 * opens full screen without the system bars returning; show(Activity) must be used instead of
 * show() to get the copied visibility and focus handling.
 */
package com.dordalix.hbsdrone.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowBigPicDialog extends Dialog{
    int picResource ;
    private Context context ;

    /**
     * The picture is only stored here and is loaded when the dialog is created.
     */
    public ShowBigPicDialog(Context context, int picResource) {
        super(context, R.style.LockDialogSetting);
        this.context = context ;
        this.picResource = picResource ;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    
    public void init() {
    	View view = LayoutInflater.from(context).inflate(
                R.layout.big_pic_dialog, null);
    	setContentView(view);
    	
	    Window window=getWindow();
	    // Removing the decor padding lets the content fill the full window size set below.
	    window.getDecorView().setPadding(0, 0, 0, 0); 
	    
	    WindowManager.LayoutParams lp = window.getAttributes();
	      // Width and height default to 0 when no screen size has been stored.
	      int screenWidth = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.SCREEN_WIDTH, 0);
	      int screenHeight = PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(), Constants.SCREEN_HEIGHT, 0);
	    
	      PhotoView pictureViewer = (PhotoView) view.findViewById(R.id.showPic);
	      pictureViewer.setImageResource(picResource);
        pictureViewer.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
			    ShowBigPicDialog.this.dismiss();
			}
		});
	    // The window takes the stored screen size rather than wrapping its content.
	    lp.width = screenWidth;
	    lp.height = screenHeight; 
	    
	    window.setAttributes(lp);
		window.setWindowAnimations(R.style.pic_scale_anim); // 添加动画
	    getWindow().setGravity(Gravity.CENTER);//设置对话框出现在何处
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // 全屏
        window.setFlags(1024, 1024);
        if (Build.VERSION.SDK_INT >= 19) {
            // 隐藏导航栏和状态栏（沉浸式）
            window.getDecorView().setSystemUiVisibility(4870);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI visibility is set again every time focus comes back, on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    public void show(Activity activity) {
        // 显示前暂时不可获取焦点，避免弹出时系统栏重新出现
        getWindow().setFlags(8, 8);
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        super.show();
        // updateViewLayout applies the cleared flag to the window that is already showing, so it
        // can take focus afterwards.
        getWindow().clearFlags(8);
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
    }

    /**
     * Callback pair for a cancel action and a confirm action.
     */
    public interface OnCommonClickListenerInterface {
        void doCancel();

        void doConfirm();
    }
}
