/*
 * Presents a full-screen menu with three entries and reports the choice to the calling activity
 * through its result. Each entry sets result code 0 with a "name" extra of "10" for the SD card
 * entry, "11" for pictures and "12" for video, after which the activity finishes. A touch that
 * reaches the activity itself closes it without setting any result.
 */
package com.dordalix.hbsdrone.cut.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

/**
 * 点击菜单弹出的菜单选择界面
 */
@Deprecated
public class SelectPicPopupWindow extends Activity{
	
    private LinearLayout alretraVideoMenuSDCard,alretraVideoMenuPicture,alretraVideoMenuvideo;
    private AlretraDroneApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.hideNavigationBar(this);
		super.onCreate(savedInstanceState);
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
		setContentView(R.layout.alretra_501_video_bottom_select_menu);
		findViews();
	}
	public void findViews(){
		// -1 is MATCH_PARENT, so the window fills the screen in both directions and the area
		// around the three entries still belongs to this activity.
		this.getWindow().setLayout(-1, -1);
		
		alretraVideoMenuSDCard 		= (LinearLayout)findViewById(R.id.alretraVideoMenuSDCard);
		alretraVideoMenuPicture 		= (LinearLayout)findViewById(R.id.alretraVideoMenuPicture);
		alretraVideoMenuvideo 		= (LinearLayout)findViewById(R.id.alretraVideoMenuvideo);
		
		alretraVideoMenuSDCard.setOnClickListener(clickListener);
		alretraVideoMenuPicture.setOnClickListener(clickListener);
		alretraVideoMenuvideo.setOnClickListener(clickListener);
	}
	public View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraVideoMenuPicture:
				Intent intent = new Intent();
				intent.putExtra("name", "11");
				setResult(0, intent);
				break;
			case R.id.alretraVideoMenuSDCard:
				Intent intent2 = new Intent();
				intent2.putExtra("name", "10");
				setResult(0, intent2);
				break;
			case R.id.alretraVideoMenuvideo:
				Intent intent3 = new Intent();
				intent3.putExtra("name", "12");
				setResult(0, intent3);
				break;
			}
			// finish runs for every click, including one with an unmatched id, which would close
			// the menu without a result.
			SelectPicPopupWindow.this.finish();
		}
	};
	/* 
	 * 点击窗口外关闭窗口
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a view closes the menu; since no result was set, the caller
		// receives RESULT_CANCELED with no data.
		finish();
		return true;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
            Utils.hideNavigationBar(this);
        }
	}
}
