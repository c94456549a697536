/*
 * Hosts a two-tab album screen: a ViewPager holds an SD-card page and an aircraft page, and a
 * download-manager panel sits over them. Tab clicks and swipes set selectTableTag. The select-all
 * button, the cancel button and drone cancel events then act on the page that selectTableTag
 * names. sdIsShow and airIsShow record whether each page is in selection mode, and the static
 * loading flags block those actions until that page has loaded. The download panel is created
 * once, shown or hidden on request, and removed in onDestroy, while the aircraft page and the
 * panel exchange path lists and progress through the listener callbacks here.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.hutils.NetWorkUtils;
import com.dordalix.hbsdrone.alretra501M.view.widgets.ZINOAlbumCheckDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.util.ArrayList;
import java.util.List;

public class PhotoManagerActivity extends FragmentActivity implements AlretraDroneInterfaces.OnDroneListener, 
AirImageViewFragment.OnDownloadManagerListener, DownloadFragment.OnDownloadFragmentListener{
	
	private AlretraDroneApplication app;
	private AlretraDrone drone;
	private RadioGroup alretraShareTitleGroup;
	private RadioButton alretraShareSD,alretraShareAir;
	private TextView alretraSeleteText;
	private LinearLayout alretraSeleteAll;
	private ImageView alretraShareHomeBack;
	private TextView alretraShareCancelSelect;
	private ImageView alretraDelete;
	private ViewPager mViewPager;
	private FrameLayout alretraShareDelLay;
	/**
	 * Static, so the value outlives this activity instance; this class only reads it, and while it
	 * is false the select-all and cancel actions for the SD-card page do nothing.
	 */
	public static boolean sdcardResLadingOver=false;
    /**
     * Same role as sdcardResLadingOver, for the aircraft page.
     */
    public static boolean airResLadingOver=false;
	/***插入fragment**/
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ListFragmentPagerAdapter mPagerAdapter;
	private int blueColor/*高亮*/,whiteColor/*普通*/;
	/**
	 * Page indices; the order of mFragments must match them, since onPageSelected treats page 0 as
	 * SD card and page 1 as aircraft.
	 */
	private final int FIRST_FRAGMENT=0;
	private final int SECOND_FRAGMENT=1;
	private SDcardImageViewFragment mSDcardImageViewFragment;
	private AirImageViewFragment mAirListFragment;
	
	public int tag=0;
	/*当前选中的页面***/
	private int selectTableTag=0;
	private DownloadFragment downloadFragment;
	
	/**sdkcard是否显示文件夹***/
	private boolean sdIsShow=false;
	/***视频是否显示文件夹**/
	private boolean airIsShow=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.hideNavigationBar(this);
		super.onCreate(savedInstanceState);
		app=(AlretraDroneApplication) AlretraDroneApplication.getApplication();
		drone=app.drone;
		setContentView(R.layout.alretra_603_share_main);
		initTextView();
		
	}
	
	public void initTextView()
	{
		// Paired with removeDroneListener in onDestroy; from here on onDroneEvent can arrive.
		drone.events.addDroneListener(this);
		alretraShareTitleGroup=(RadioGroup) findViewById(R.id.alretraShareTitleGroup);
		alretraShareSD=(RadioButton) findViewById(R.id.alretraShareSD);
		alretraShareAir=(RadioButton) findViewById(R.id.alretraShareAir);
		alretraSeleteAll=(LinearLayout) findViewById(R.id.alretraSeleteAll);
		alretraSeleteText=(TextView) findViewById(R.id.alretraSeleteText);
		alretraShareHomeBack=(ImageView) findViewById(R.id.alretraShareHomeBack);
		alretraShareCancelSelect=(TextView) findViewById(R.id.alretraShareCancelSelect);
		alretraDelete=(ImageView) findViewById(R.id.alretraDelete);
		mViewPager=(ViewPager) findViewById(R.id.alretraShareViewPage);
		alretraShareDelLay=(FrameLayout) findViewById(R.id.alretraShareDelLay);
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		
		alretraShareHomeBack.setOnClickListener(mClickListener);
		alretraShareSD.setOnClickListener(mClickListener);
		alretraShareAir.setOnClickListener(mClickListener);
		alretraSeleteAll.setOnClickListener(mClickListener);
		alretraDelete.setOnClickListener(mClickListener);
		alretraShareCancelSelect.setOnClickListener(mClickListener);
		blueColor=ContextCompat.getColor(app, R.color.hubasn_share_title_text_pressed);
		whiteColor=ContextCompat.getColor(app, R.color.white);
		
		
		//设置默认字体颜色,,,
		alretraShareSD.setTextColor(blueColor);
		alretraShareAir.setTextColor(whiteColor);
		
		alretraSeleteText.setText(getResources().getString(R.string.alretra_share_title_select_all));
		
		mSDcardImageViewFragment=new SDcardImageViewFragment();
		mAirListFragment=new AirImageViewFragment();
		mFragments.add(SDcardImageViewFragment.newSDInstance(FIRST_FRAGMENT,mSDcardImageViewFragment));
		mFragments.add(AirImageViewFragment.newInstance(SECOND_FRAGMENT,mAirListFragment));
		mAirListFragment.setNewThread(true);
		//设置预加载页面为0个
		mViewPager.setOffscreenPageLimit(0);
		//创建adapter
		mPagerAdapter=new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
		//设置adapter
		mViewPager.setAdapter(mPagerAdapter);
		//设置默认选中的按钮效果
		alretraShareSD.setTextColor(blueColor);
		alretraShareSD.setBackgroundResource(R.drawable.alretra_501_share_title_tab_bg);
		setTitleSelectBtnStatus();
		
		// The panel is added and then hidden at once; both transactions are queued in this order,
		// so the screen opens with the panel present but not visible, and later addManagerFragment
		// calls only show it.
		addManagerFragment();
		hideManagerFragment();
	}
	
	/***
	 * // 设置标题栏的选择按钮状态
	 */
	public void setTitleSelectBtnStatus() {
		if (selectTableTag == 0) { // sd卡
			if (sdcardResLadingOver) { // 加载完成
				if (!sdIsShow) { // 隐藏
					sdcardSelect();
				} else {
					mSDcardImageViewFragment.sdcardSelectAll();
				}
			}
		} else if (selectTableTag == 1) { // 天空
			if (airResLadingOver) {
				if (!airIsShow) {
					airSelect();
				} else {
					mAirListFragment.sdcardSelectAll();
				}
			}
		}

	}
	
	/**再sd卡中，取消所有选中图片**/
	private void sdcardOrAirCancelAll() {
		// Unlike the aircraft branch, the SD branch calls the page's sdcardSelectAll before
		// leaving selection mode; outside selection mode neither branch changes anything.
		if (selectTableTag == 0) { // sd卡
			if (!sdcardResLadingOver) {
				return;
			}
			if (sdIsShow) {
				mSDcardImageViewFragment.sdcardSelectAll();
				sdcardCancelSelect();
			}
		} else if (selectTableTag == 1) { // 天空
			if (!airResLadingOver) {
				return;
			}
			if (airIsShow) {
				airCancelSelect();
			}
		}
	}
	
	/***
	 * 取消空中文件的选择
	 */
	private void airCancelSelect() {
		// The header views are shared by both tabs, so leaving selection mode restores the
		// select-all label and swaps the cancel button back for the home button.
		airIsShow = false;
		mAirListFragment.setStatus(airIsShow);
		alretraSeleteText
				.setText(getResources()
						.getString(R.string.alretra_share_title_select_all));
		alretraShareCancelSelect.setVisibility(View.GONE);
		alretraShareHomeBack.setVisibility(View.VISIBLE);
	}
	
	/***
	 * sd卡选择全部
	 */
	private void sdcardSelect() {
		// Mirror of airSelect for the SD page: the flag goes to the page first, then the shared
		// header switches to its selection look with cancel replacing home.
		sdIsShow = true;
		mSDcardImageViewFragment.setStatus(sdIsShow);
		alretraSeleteText.setText(getResources().getString(
				R.string.alretra_share_select_all));
		alretraShareCancelSelect.setVisibility(View.VISIBLE);
		alretraShareHomeBack.setVisibility(View.GONE);
	}
	
	/***
	 * 取消选中sd卡
	 */
	private void sdcardCancelSelect() {
		sdIsShow = false;
		mSDcardImageViewFragment.setStatus(sdIsShow);
		alretraSeleteText
				.setText(getResources()
						.getString(R.string.alretra_share_title_select_all));
		alretraShareCancelSelect.setVisibility(View.GONE);
		alretraShareHomeBack.setVisibility(View.VISIBLE);
	}
	
	/**
	 * // 设置sd卡的标题颜色
	 */
	public void setSDCardText() {
		alretraShareSD.setTextColor(blueColor);
		alretraShareSD
				.setBackgroundResource(R.drawable.alretra_501_share_title_tab_bg);
		alretraShareAir.setTextColor(whiteColor);
		alretraShareAir.setBackgroundResource(R.color.bg_transparent);
		// Resets the page's selected count, then redraws the shared header from sdIsShow, so a
		// page left in selection mode is shown in that mode again after a tab switch.
		mSDcardImageViewFragment.selectNumber = 0;
		
		if (sdIsShow) {
			sdcardSelect();
		} else {
			sdcardCancelSelect();
		}
	}
	
	/***
	 * // 设置空中文件的标题颜色
	 */
	public void setAirText() {
		alretraShareSD.setTextColor(whiteColor);
		alretraShareSD.setBackgroundResource(R.color.bg_transparent);
		alretraShareAir.setTextColor(blueColor);
		alretraShareAir
				.setBackgroundResource(R.drawable.alretra_501_share_title_tab_bg);
		
		// Same reset and header redraw as setSDCardText, driven by airIsShow.
		mAirListFragment.selectNumber = 0;
		if (airIsShow) {
			airSelect();
		} else {
			airCancelSelect();
		}
		
		// Shows the settings dialog every time the aircraft tab is shown while isAlretraWifi is
		// false. zionShowAirPic stops a second dialog only while the first is still showing.
		if (!NetWorkUtils.isAlretraWifi(PhotoManagerActivity.this)) {
			zionShowAirPic();
		}

	}
	
	/***
	 * 空中文件进入选择状态
	 */
	private void airSelect() {
		airIsShow = true;
		mAirListFragment.setStatus(airIsShow);
		alretraSeleteText.setText(getResources().getString(
				R.string.alretra_share_select_all));
		alretraShareCancelSelect.setVisibility(View.VISIBLE);
		alretraShareHomeBack.setVisibility(View.GONE);
	}
	/***
	 * // viewpage改变滑动监听器
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			LogX.e("onPageChangeListener:" + arg0);
			switch (arg0) {
			case 0:// 第一个fragment显示时
				setSDCardText();
				alretraShareSD.setChecked(true);
				alretraShareAir.setChecked(false);
				selectTableTag = 0;
				break;
			case 1:
				setAirText();
				alretraShareSD.setChecked(false);
				alretraShareAir.setChecked(true);
				selectTableTag = 1;
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};
	
	
	/***
	 * 点击事件
	 */
	public android.view.View.OnClickListener mClickListener=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each tab case sets selectTableTag before its text method, so the shared header and
			// later select or cancel presses refer to the new page.
			switch (v.getId()) {
			case R.id.alretraShareHomeBack://返回图标	
				LogX.e("--------------->主界面返回按钮!!!!");
				exitFrafmentMain();
				break;
			case R.id.alretraShareSD:
				selectTableTag=0;
				mViewPager.setCurrentItem(0);
				setSDCardText();
				break;
			case R.id.alretraShareAir:
				selectTableTag=1;
				mViewPager.setCurrentItem(1);
				setAirText();
				break;
			case R.id.alretraSeleteAll:
				// Its effect depends on the current page, its loading flag and its mode; see
				// setTitleSelectBtnStatus.
				setTitleSelectBtnStatus();
				break;
			case R.id.alretraShareCancelSelect://取消
				LogX.e("-----取消-------->");
				sdcardOrAirCancelAll();
				break;
			case R.id.alretraDelete://删除图片
				if (Utils.isFastClick()) {// 属于快速点击
				}
				break;

			default:
				break;
			}

		}
	};
	
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	
	@Override
	protected void onStop() {
		// The download fragment is kept across stops, so it is still there when the activity
		// comes back; it is removed in onDestroy.
		super.onStop();
	}
	
	/***
	 * 退出主界面、
	 */
	@Override
	protected void onDestroy() {
		LogX.e("==============退出相册管理=============>");
		// The exit event goes out while this activity is still registered; only then does it stop
		// listening and remove the panel.
		drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_EXITE_PHOTE_MANAGER, 0);
		drone.events.removeDroneListener(this);
		removeManagerFragment();
		super.onDestroy();
		Intent data=new Intent();
		// Result code 2 with no extras; exitFrafmentMain sets the same code with an empty data
		// extra.
		setResult(2, data);
		finish();
		sdIsShow = false;
		airIsShow = false;
        System.gc();
		
	}
	
	
	/***
	 * 关闭主页面监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the download panel if it is showing, and only exits when the panel is
		// hidden or was never created; the hiding path returns false, the exit paths return true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (downloadFragment != null) {
				LogX.e("isVisible:" + downloadFragment.isVisible()
						+ "    ,isHidden:" + downloadFragment.isHidden());
				if (!downloadFragment.isHidden()) {
					hideManagerFragment();
					return false;
				} else {
					exitFrafmentMain();
				}
			}else{
				exitFrafmentMain();
			}
			return true;
		}
		return false;
	}
	
	/*****
	 * 退出当前界面
	 */
	private void exitFrafmentMain() {
		// 退出下载管理中得线程
		if (downloadFragment != null) {
			// Asks the download panel to end its thread before the screen closes.
			downloadFragment.exitDownloadThread();
		}
		// Failures here are caught and printed, so the result is still set and the activity still
		// finishes.
		try {
			if (mSDcardImageViewFragment != null) {
					mSDcardImageViewFragment.sdcardSelectAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent result = new Intent();
		result.putExtra("data", "");
		setResult(2, result);
		finish();
		// Sets the shared exit marker in Constants to 2, the same value as the result code.
		Constants.ALRETRA_ACTIVITY_EXIT_TAG=2;
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when the dialog or the Wi-Fi settings screen closes, and the navigation
        // bar is hidden again each time.
        if(hasFocus) {
        	Utils.hideNavigationBar(this);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object obj) {
		// Both cancel events run the same method, which acts on the page named by selectTableTag,
		// not on the page the event refers to.
		switch (event) {
		case ALRETRA_SDCARD_CANCEL_SELECT:// sd卡文件
			sdcardOrAirCancelAll();
			break;

		case ALRETRA_SHARE_CANCEL_AIR_SELECT_PIC:
			sdcardOrAirCancelAll();
			break;

		case QUANENO_SELECT_PIC_EXIT:// 退出
			exitFrafmentMain();
			break;
		case ALRETRA_GET_VIDEO_IMAGE:
			if(mAirListFragment!=null){
				mAirListFragment.updateVideoImage();
			}
			break;

		default:
			break;
		}

	}
	/*****
	 * 添加下载管理界面
	 */
	@Override
	public void onClickManager() {
		// Called by the aircraft page; shows the panel that initTextView already created, or
		// creates it if it was removed.
		addManagerFragment();
	}
	
	
	@Override
	public void onClickDownlaod() {
		// Queues only paths not yet in the panel's list. Example: download list [a, b, c] and
		// panel list [b] give [a, c], which goes to setTempPathList and then updateDownloadList.
		// If every path is already there, the panel is not touched. Selection mode is left
		// whenever the download list is non-empty, and nothing happens at all while no panel
		// exists.
		List<String> list = new ArrayList<String>();
		if (downloadFragment != null) {
			List<String> pathList = app
					.getSambaDownloadBean().getDownloadPathList();
			List<String> tempList = downloadFragment.getTempPathList();
			LogX.e("tempList:" + tempList.size());
			if (pathList != null && pathList.size() > 0) {
				for (String path : pathList) {
					if (!tempList.contains(path)) {
						LogX.e("pathList 不包含：" + path);
						list.add(path);
					} else {
						LogX.e("集合中已经存在。。。。。。");
					}
				}
				if (list.size() > 0) {
					downloadFragment.setTempPathList(list);
					downloadFragment.updateDownloadList();
				}
				sdcardOrAirCancelAll();
			}
		}
	}
	
	
	@Override
	public void onDeleteAirPath(List<String> pathList) {
		if (downloadFragment != null) {
			// Passes paths removed on the aircraft page to the panel; ignored while no panel
			// exists.
			downloadFragment.deleteAirPath(pathList);
		}
	}
	
	/***
	 * 点击下载管理内部的回退按钮
	 */
	@Override
	public void onClickBackHome() {
		// Dereferences downloadFragment without a check. It is null after onDestroy and before
		// onCreate has run.
		LogX.e("退出下载管理界面 isVisible:" + downloadFragment.isVisible()
				+ "    ,isHidden:" + downloadFragment.isHidden());
		hideManagerFragment();
	}
	/***
	 * 添加下载管理fragment
	 */
	private void addManagerFragment() {
       // The panel lives in the platform fragment manager, separate from the support manager that
       // owns the pager pages. The first call adds it under alretraShareManager with its visible
       // hint off, and later calls show the same instance and mark it user-visible.
       if(downloadFragment==null){
    	   downloadFragment=new DownloadFragment();
           downloadFragment.setUserVisibleHint(false);
           getFragmentManager().beginTransaction().add(R.id.alretraShareManager, downloadFragment).commit();
       }else{
    	   getFragmentManager().beginTransaction().show(downloadFragment).commit();
    	   downloadFragment.setUserVisibleHint(true);
       }
	}
	
	/*****
	 * 隐藏下载管理界面
	 */
	private void hideManagerFragment(){
		// Hides without removing, so the same panel instance can be shown again by
		// addManagerFragment.
		if(downloadFragment!=null){
			downloadFragment.setUserVisibleHint(false);
			 getFragmentManager().beginTransaction().hide(downloadFragment).commit();
		}
	}
	
	/***
	 * 移除界面
	 */
	private void removeManagerFragment() {
		// Committing after the activity state is saved throws IllegalStateException, and the catch
		// lets onDestroy continue. Clearing the reference makes a later addManagerFragment build a
		// new panel.
		try {
			if (downloadFragment != null) {
				downloadFragment.exitDownloadThread();
				downloadFragment.setUserVisibleHint(false);
				getFragmentManager().beginTransaction()
						.remove(downloadFragment).commit();
				downloadFragment = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDownloadFileSize(int tablePosition,String downloadingFile) {
		if(mAirListFragment!=null){
			mAirListFragment.updateDownloadingSize(tablePosition,downloadingFile);
		}
	}
	
	@Override
	public void onDownloadFileList(List<String> tempList) {
		if(mAirListFragment!=null){
			mAirListFragment.updateDownloadPathList(tempList);
		}
	}
	
	
	/***********************************
	 * 如果网络不是wifi则需要弹出对话框
	 *****************************/
	ZINOAlbumCheckDialog takeOffDialog;

	private void zionShowAirPic() {
		// Builds a new dialog when none exists or the last one is not showing. Confirm opens the
		// system Wi-Fi settings screen, and both buttons dismiss the dialog.
		if (takeOffDialog == null || (!takeOffDialog.isShowing())) {
			takeOffDialog = new ZINOAlbumCheckDialog(PhotoManagerActivity.this,
					getResources().getString(R.string.title_alert),
					getResources().getString(R.string.zino_album_check),
					getResources().getString(R.string.zino_album_to_set),
					getResources().getString(R.string.cancel), 0, 0);
			takeOffDialog.show(PhotoManagerActivity.this);
			takeOffDialog.setClicklistener(new ZINOAlbumCheckDialog.OnCommonClickListenerInterface() {
				@Override
				public void doConfirm() {
					Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
					startActivity(wifiSettingsIntent);
					takeOffDialog.dismiss();
				}

				@Override
				public void doCancel() {
					takeOffDialog.dismiss();
				}
			});
		}
	}
	
	/******************************
	 * 判断屏幕方向重力感应器
	 ***************************/
	class MyOrientoinListener extends OrientationEventListener{

		public MyOrientoinListener(Context context) {
			super(context);
		}
		
		public MyOrientoinListener(Context context, int rate) {  
			super(context, rate);
		}
		
		@Override
		public void onOrientationChanged(int rotation) {
			final int current = getResources().getConfiguration().orientation;
			if ((rotation >= 0 && rotation < 45)
					|| rotation > 315) {
				if (current != Configuration.ORIENTATION_PORTRAIT && rotation!=9) {
					// portrait
					
					setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
					mSDcardImageViewFragment.setGridViewSize(true);
					mAirListFragment.setGridViewSize(true);
				}
			} else if (rotation > 225 && rotation < 315) {
				if (current !=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					// landscape
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					mSDcardImageViewFragment.setGridViewSize(false);
					mAirListFragment.setGridViewSize(false);
				}
			} else if (rotation > 45 && rotation < 135) {
				if (current != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					mSDcardImageViewFragment.setGridViewSize(false);
					mAirListFragment.setGridViewSize(false);
				}
			} else if (rotation > 135 && rotation < 225) {
				if (current !=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					// reverse portrait
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					mSDcardImageViewFragment.setGridViewSize(true);
					mAirListFragment.setGridViewSize(true);
				}
			}
		}
		
	}

}
