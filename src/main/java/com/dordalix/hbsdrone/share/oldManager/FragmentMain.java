/*
 * Hosts a two-page swipe view of image lists, with the SD card list on page 0 and the air list on
 * page 1, plus tab buttons, a back button and a select-all toggle. Tab taps and swipes both end in
 * setSDCardText or setAirText, which recolour the tabs and set the toggle's label from that tab's
 * own selection flag. selectTableTag records the current tab. setTitleSelectBtnStatus uses it to
 * flip only that tab's fragment between selection mode and normal mode, and only once that tab's
 * static loading-done flag is true. The activity listens to drone events from creation to
 * destruction, and a cancel-select event runs the same toggle.
 */
package com.dordalix.hbsdrone.share.oldManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.share.newManager.ListFragmentPagerAdapter;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.util.ArrayList;
import java.util.List;

public class FragmentMain extends FragmentActivity implements AlretraDroneInterfaces.OnDroneListener {

	/**
	 * Shared drone object taken from the application in onCreate; it must be set before
	 * initTextView registers the listener on it.
	 */
	private AlretraDrone drone;

	private RadioGroup alretraShareTitleGroup;
	private RadioButton alretraShareSD, alretraShareAir;
	private TextView alretraSeleteAll;
	private ImageView alretraShareHomeBack, alretraDelete;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ListFragmentPagerAdapter mPagerAdapter;
	private AirImageViewFragment mAirListFragment;
	private SDcardImageViewFragment SDcardImageViewFragment;
	private ViewPager mViewPager;

	/**
	 * Page positions in the adapter: the SD fragment is added first and the air fragment second,
	 * so the cases 0 and 1 in onPageSelected match these.
	 */
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	public int selectItem = 0;
	public  static boolean isSelectButton;
	public int tag = 0; // tag代表页面标识
	/**
	 * Current tab, 0 for SD and 1 for air; it is set on tap and on swipe, and
	 * setTitleSelectBtnStatus reads it to pick which fragment to toggle.
	 */
	private int selectTableTag = 0;
	/**
	 * Whether each tab's list is in selection mode; when true, the toggle reads cancel instead of
	 * select all. The two are kept apart so that switching tabs restores the right label.
	 */
	private boolean sdIsShow = false;
	private boolean airIsShow = false;
	/**
	 * Static loading-done flags for the two lists, set from outside this class; while a tab's flag
	 * is false, the toggle for that tab does nothing, so a tap before loading ends is ignored.
	 */
	public static boolean sdcardResLadingOver;
	public static boolean airResLadingOver;
	// 取消還是全選
	private boolean isDel;
	private FrameLayout alretraShareDelLay;
	private AlretraDroneApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.hideNavigationBar(this);
		super.onCreate(savedInstanceState);
		app = (AlretraDroneApplication) getApplication();
		drone = app.drone;

		// The layout must be set before initTextView looks up its views, or every findViewById
		// would return null.
		setContentView(R.layout.alretra_603_share_main_old);

		initTextView();
	}

	public void initTextView() {
		// Registered here and removed in onDestroy, so drone events reach this activity for its
		// whole life.
		drone.events.addDroneListener(this);

		alretraShareTitleGroup = (RadioGroup) findViewById(R.id.alretraShareTitleGroup);
		alretraShareSD = (RadioButton) findViewById(R.id.alretraShareSD);
		alretraShareAir = (RadioButton) findViewById(R.id.alretraShareAir);

		alretraSeleteAll = (TextView) findViewById(R.id.alretraSeleteAll);
		alretraShareHomeBack = (ImageView) findViewById(R.id.alretraShareHomeBack);
		alretraDelete = (ImageView) findViewById(R.id.alretraDelete);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		alretraShareDelLay = (FrameLayout) findViewById(R.id.alretraShareDelLay);

		mViewPager.setOnPageChangeListener(onPageChangeListener);

		alretraShareHomeBack.setOnClickListener(mClickListener);
		alretraShareSD.setOnClickListener(mClickListener);
		alretraShareAir.setOnClickListener(mClickListener);
		alretraSeleteAll.setOnClickListener(mClickListener);
		alretraDelete.setOnClickListener(mClickListener);

		// Both tabs start in the pressed colour; once the adapter is set, the SD tab is recoloured
		// white on the title background as the active one.
		alretraShareSD.setTextColor(getResources().getColor(
				R.color.hubasn_share_title_text_pressed));
		alretraShareAir.setTextColor(getResources().getColor(
				R.color.hubasn_share_title_text_pressed));

		// The activity keeps its own references to the fragments it hands to the factory methods,
		// and setTitleSelectBtnStatus later calls setStatus on those references.
		SDcardImageViewFragment = new SDcardImageViewFragment();
		mAirListFragment = new AirImageViewFragment();

		mFragments.add(com.dordalix.hbsdrone.share.oldManager.SDcardImageViewFragment
				.newSDInstance(FIRST_FRAGMENT, SDcardImageViewFragment));
		mFragments.add(AirImageViewFragment.newInstance(SECOND_FRAGMENT,
				mAirListFragment));
		mAirListFragment.setNewThread(true);
		mViewPager.setOffscreenPageLimit(FIRST_FRAGMENT);
		mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(),
				mFragments);
		mViewPager.setAdapter(mPagerAdapter);
		alretraShareSD.setTextColor(getResources().getColor(
				R.color.white));
		alretraShareSD.setBackgroundResource(R.color.alretra_501_share_title_bg);
		// Runs once for the SD tab at start. It changes anything only if the SD loading flag is
		// already true, and in that case it turns SD selection mode on and shows cancel.
		setTitleSelectBtnStatus();
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swipes land here, and so do tab taps whenever setCurrentItem moves to another page,
			// so each tab's state is set in both places.
			switch (position) {
			case 0:
				selectTableTag = 0;
				setSDCardText();
				alretraShareSD.setChecked(true);
				alretraShareAir.setChecked(false);
				break;
			case 1:
				selectTableTag = 1;
				setAirText();
				alretraShareSD.setChecked(false);
				alretraShareAir.setChecked(true);
				break;
			}
		}
	};

	/*
	 * 真正按钮点击事件 在此进行
	 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.alretraShareHomeBack:
				// Home-back stops the application's video player first, then leaves with result
				// code 2 and an empty data extra, as the back key does.
				app.stopVideoplayer();
				Intent intent = new Intent();
				intent.putExtra("data", "");
				setResult(2, intent);
				finish();
				// finish() does not return from this method early, so the static exit tag is still
				// set after it.
				Constants.ALRETRA_ACTIVITY_EXIT_TAG = 2;
				break;
			case R.id.alretraDelete:
				if (Utils.isFastClick()) {
				}

				break;
			case R.id.alretraSeleteAll:
				// alretra_share_title_select_all 全选
				setTitleSelectBtnStatus();
				break;
			case R.id.alretraShareSD:
				selectTableTag = 0;
				// SECOND_FRAGMENT - 1 is page 0. The tag and labels are set here as well because
				// setCurrentItem does not fire onPageSelected when that page is already shown.
				mViewPager.setCurrentItem(SECOND_FRAGMENT - 1);
				setSDCardText();
				break;
			case R.id.alretraShareAir:
				selectTableTag = 1;
				mViewPager.setCurrentItem(SECOND_FRAGMENT);
				setAirText();
				break;
			}
		}
	};

	/*
	 * 点击显示和取消全选改变
	 */
	public void setTitleSelectBtnStatus() {
		// Example: on tab 1 with airResLadingOver true and airIsShow false, air selection mode
		// turns on and the label becomes cancel; a second call turns it off and shows select all
		// again.
		switch (selectTableTag) {
		case 0:
			if (sdcardResLadingOver) {
				if (!sdIsShow) {
					sdIsShow = true;
					SDcardImageViewFragment.setStatus(true);
					alretraSeleteAll.setText(getResources().getString(
							R.string.cancel));
				} else {
					sdIsShow = false;
					SDcardImageViewFragment.setStatus(false);
					alretraSeleteAll.setText(getResources().getString(
							R.string.alretra_share_title_select_all));
				}
			}
			break;
		case 1:
			if (airResLadingOver) {
				if (!airIsShow) {
					airIsShow = true;
					mAirListFragment.setStatus(true);
					alretraSeleteAll.setText(getResources().getString(
							R.string.cancel));
				} else {
					airIsShow = false;
					mAirListFragment.setStatus(false);
					alretraSeleteAll.setText(getResources().getString(
							R.string.alretra_share_title_select_all));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Marks SD as the active tab: white text on the title background, air text dimmed on
	 * transparent, and the toggle label taken from sdIsShow.
	 */
	public void setSDCardText() {
		alretraShareSD
				.setTextColor(getResources().getColor(R.color.white));
		alretraShareSD.setBackgroundResource(R.color.alretra_501_share_title_bg);
		alretraShareAir.setTextColor(getResources().getColor(
				R.color.hubasn_select_spiner_submit_pressed));
		alretraShareAir.setBackgroundResource(R.color.bg_transparent);
		LogX.e("=sdIsShow:" + sdIsShow);
		if (sdIsShow) {
			alretraSeleteAll.setText(getResources().getString(R.string.cancel));
		} else {
			alretraSeleteAll.setText(getResources().getString(
					R.string.alretra_share_title_select_all));
		}
	}

	/**
	 * Mirror of setSDCardText for the air tab, with the label taken from airIsShow.
	 */
	public void setAirText() {
		alretraShareSD.setTextColor(getResources().getColor(
				R.color.hubasn_select_spiner_submit_pressed));
		alretraShareSD.setBackgroundResource(R.color.bg_transparent);
		alretraShareAir
				.setTextColor(getResources().getColor(R.color.white));
		alretraShareAir.setBackgroundResource(R.color.alretra_501_share_title_bg);
		if (airIsShow) {
			alretraSeleteAll.setText(getResources().getString(R.string.cancel));
		} else {
			alretraSeleteAll.setText(getResources().getString(
					R.string.alretra_share_title_select_all));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so that no drone event reaches an activity being torn
		// down.
		drone.events.removeDroneListener(this);

		super.onDestroy();
		Intent intent = new Intent();
		setResult(2, intent);
		finish();
		sdIsShow = true;
		airIsShow = true;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves the same way as the home-back button but does not stop the video
		// player; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("data", "");
			setResult(2, intent);
			finish();
			Constants.ALRETRA_ACTIVITY_EXIT_TAG = 2;
			return true;
		}
		// Other keys return false without calling super, so the activity's default key handling
		// does not run for them.
		return false;
	}

	// 切换过程的处理
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Hides the navigation bar again each time the window regains focus.
		if (hasFocus)
			Utils.hideNavigationBar(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone2,
			Object param) {
		// A cancel-select event flips the selection mode of whichever tab is current, not only the
		// SD tab, because the toggle goes by selectTableTag.
		switch (event) {
		case ALRETRA_SDCARD_CANCEL_SELECT:
			setTitleSelectBtnStatus();
			break;
		default:
			break;
		}
	}
}
