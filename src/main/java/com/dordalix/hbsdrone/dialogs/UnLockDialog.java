/*
 * Runs a dialog-styled activity that asks the user to unlock, either by tapping a button or by
 * dragging a slider image to the right past a threshold. Every way out sets result code 3 with a
 * "data" extra, which is "" for unlock or "1" for cancel. It also writes Constants.ALRETRA_UNLOCK
 * and Constants.UNLOCK_TAG before finishing. onCreate sizes the window and computes the drag
 * threshold before the touch listener can use it.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.Utils;

public class UnLockDialog extends Activity {

    private Button alretraUnLockCancel, alretraUnLockConfirm;
    private TextView alretraUnLockText;
    private ImageView alretraUnLockSlide;
    /**
     * Raw screen X of the previous handled touch, so each move applies only the delta since then.
     */
    private int lastPosX = 0;
    /**
     * disWidth is the right-hand limit the slider must pass to unlock. originalLeftPadding is the
     * slider's starting left edge, captured on the first press and used to clamp the slider and to
     * reset it.
     */
    private int disWidth = 0, originalLeftPadding = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideNavigationBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alretra_unlock_dialog);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        Point point = new Point();
        display.getSize(point);

        // The window takes 40% of screen height and 50% of width, e.g. a 1920x1080 display gives
        // 960 x 432 px.
        lp.height = (int) (point.y * 0.4);
        lp.width = (int) (point.x * 0.5);

        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.0f;// 黑暗度

        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The threshold is 40% of display width minus 70 px, e.g. 1920 px wide gives 768 - 70 =
        // 698 px.
        disWidth = (int) (dm.widthPixels * 0.4) - 70;

        alretraUnLockText = (TextView) findViewById(R.id.alretraUnLockText);
        alretraUnLockCancel = (Button) findViewById(R.id.alretraUnLockCancel);
        alretraUnLockConfirm = (Button) findViewById(R.id.alretraUnLockConfirm);
        alretraUnLockSlide = (ImageView) findViewById(R.id.alretraUnLockSlide);

        alretraUnLockCancel.setOnClickListener(onCancelClick);
        // Both buttons share one listener, which tells them apart by view id.
        alretraUnLockConfirm.setOnClickListener(onCancelClick);

        alretraUnLockSlide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastPosX = (int) event.getRawX();
                        if (originalLeftPadding == 0) { // 只获取一次原始的左边距
                            // Read only on the first press, because later moves change getLeft; 0
                            // means "not yet captured".
                            originalLeftPadding = v.getLeft();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        // Raw coordinates keep the delta independent of the view moving under the
                        // finger.
                        int dx = x - lastPosX;
                        int left = v.getLeft() + dx;
                        // 如果将图标拖拽到特定区域则关闭对话框
                        if (left + v.getMeasuredWidth() + 40 + originalLeftPadding > disWidth) {
                            Intent intent = new Intent();
                            intent.putExtra("data", "");
                            UnLockDialog.this.setResult(3, intent);//设置返回码
                            Constants.ALRETRA_UNLOCK = true;
                            Constants.UNLOCK_TAG = 1;
                            finish();
                            return true;
                        }
                        // 不能超出原始的左边距
                        if (left < originalLeftPadding) {
                            left = originalLeftPadding;
                        }
                        // Relayout and lastPosX update happen only when the finger actually moved.
                        if (Math.abs(dx) > 0) {
                            alretraUnLockSlide.layout(left, v.getTop(), left + v.getMeasuredWidth(), v.getBottom());
                            lastPosX = x;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int leftEdge = v.getLeft();
                        leftEdge = originalLeftPadding;
                        // On release short of the threshold, the slider snaps back to the captured
                        // starting left edge.
                        alretraUnLockSlide.layout(leftEdge, v.getTop(), leftEdge + v.getMeasuredWidth(), v.getBottom());
                        break;
                    default:
                        break;
                }
                return true;
            }

        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 当 View 显示到界面上时，通过隐藏导航栏
        if (hasFocus) {
            Utils.hideNavigationBar(this);
        }
    }


    private View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Cancel returns "1" and sets ALRETRA_UNLOCK false. Confirm returns "" and sets it
                // true, the same values a full drag produces.
                case R.id.alretraUnLockCancel:
                    Intent intent = new Intent();
                    intent.putExtra("data", "1");
                    UnLockDialog.this.setResult(3, intent);//设置返回码
                    Constants.ALRETRA_UNLOCK = false;
                    Constants.UNLOCK_TAG = 1;
                    finish();
                    break;
                case R.id.alretraUnLockConfirm:
                    Intent intent2 = new Intent();
                    intent2.putExtra("data", "");
                    UnLockDialog.this.setResult(3, intent2);//设置返回码
                    Constants.ALRETRA_UNLOCK = true;
                    Constants.UNLOCK_TAG = 1;
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every trip out of the foreground, including each finish path above, so
        // UNLOCK_TAG is 1 once this screen has gone.
        Constants.UNLOCK_TAG = 1;
    }

}
