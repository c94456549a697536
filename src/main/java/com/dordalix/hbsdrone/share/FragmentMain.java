/*
 * Hosts a two-page file browser, with the SD card page first and the remote share page second,
 * plus tabs, a home button and a bottom panel for acting on selected files. Selection state lives
 * in public static lists that the list fragments read and write directly. Because these lists are
 * static, every instance shares them and they survive page switches. The fragments report changes
 * through onSelectionChanged or onSelectionUpdated. These show the panel when any URI is selected;
 * otherwise they restore the tabs and hide the panel. The static accessors expose private views
 * and fragments to the click, page-change and touch listeners, each built with a reference to this
 * activity.
 */
package com.dordalix.hbsdrone.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.Drone;
import unnamed.MainPagerAdapter;
import unnamed.PageSelectCallback;
import unnamed.PagerTouchListener;
import unnamed.SelectionCallback;
import unnamed.SelectionChangeListener;
import unnamed.TabClickListener;
import unnamed.TabPageChangeListener;

public class FragmentMain extends FragmentActivity implements
		SelectionCallback, SelectionChangeListener {

	private ViewPager viewPager;
	private ImageView homeButton;
	private TextView airTab;
	private TextView sdTab;
	private TextView statusText;
	private ImageView actionButton;
	private FrameLayout bottomPanel;
	
	private MainPagerAdapter pagerAdapter;
	
	/**
	 * Read and written only through isPanelVisible and setPanelVisible.
	 */
	private boolean panelVisible;
	private AirListFragmentShare airFragment;
	private SDCardListFragmentShare sdFragment;
	private List fragments = new ArrayList();
	private final int tabAir = 0;
	private final int tabSdCard = 1;

	public static TextView getAirTab(FragmentMain fragmentMain) {
		return fragmentMain.airTab;
	}

	public static TextView getSdTab(FragmentMain fragmentMain) {
		return fragmentMain.sdTab;
	}

	public static ViewPager getViewPager(FragmentMain fragmentMain) {
		return fragmentMain.viewPager;
	}

	public static ImageView getHomeButton(FragmentMain fragmentMain) {
		return fragmentMain.homeButton;
	}

	public static TextView getStatusText(FragmentMain fragmentMain) {
		return fragmentMain.statusText;
	}

	public static AirListFragmentShare getAirFragment(FragmentMain fragmentMain) {
		return fragmentMain.airFragment;
	}

	public static SDCardListFragmentShare getSdFragment(
			FragmentMain fragmentMain) {
		return fragmentMain.sdFragment;
	}

	public static boolean isPanelVisible(FragmentMain fragmentMain) {
		return fragmentMain.panelVisible;
	}

	public static boolean setPanelVisible(FragmentMain fragmentMain,
			boolean panelVisible) {
		fragmentMain.panelVisible = panelVisible;
		return fragmentMain.panelVisible;
	}

	/**
	 * 
	 * 显示空中目录
	 */
	public AirListFragmentShare showAirFragment(int index) {
		// The fragment is created once and reused, and each call replaces its arguments.
		// Fragment.setArguments throws once the fragment is active, so initViews calls this before
		// the pager adds the fragment.
		Bundle args = new Bundle();   
		args.putInt("fragment_index", index);
		if(airFragment == null){
			airFragment = new AirListFragmentShare();
		}
		
		airFragment.setArguments(args);
		return  airFragment;
	}

	/**
	 * 显示SD目录
	 */
	public SDCardListFragmentShare showSdFragment(int index) {
		Bundle args = new Bundle();
		args.putInt("fragment_index", index);
		
		if(sdFragment == null){
			sdFragment = new SDCardListFragmentShare();
		}
		sdFragment.setArguments(args);
		
		return sdFragment;
	}
	
	/**
	 * 选择文件
	 * @param uriList
	 */
	@Override
	public void onSelectionChanged(List uriList) {
		// In the empty case, the panel slides away, the status text is reset and the tabs and home
		// button reappear; hideBottomPanel then repeats these same steps.
		if (uriList.size() > 0) {
			bottomPanel.setVisibility(View.VISIBLE);

			SwitchLayout.getSlideFromBottom(bottomPanel, null,
					AppConstants.SLIDE_EFFECT);
		} else {

			SwitchLayout.getSlideToBottom(bottomPanel, null,
						AppConstants.SLIDE_EFFECT);

			statusText.setText(getResources().getString(R.string.select_files));
			bottomPanel.setVisibility(View.GONE);
			// Resetting this to false lets AirListFragmentShare.refreshSelections clear its
			// selections the next time it runs.
			bottomPanelHidden = false;

			homeButton.setVisibility(View.VISIBLE);
			airTab.setVisibility(View.VISIBLE);
			sdTab.setVisibility(View.VISIBLE);

			hideBottomPanel();
		}
	}

	@Override
	public void onSelectionUpdated(List uriList) {
		// Works like onSelectionChanged, except that when the list is empty it hides the panel
		// before sliding it and does not call hideBottomPanel.
		if (uriList.size() > 0) {
			bottomPanel.setVisibility(View.VISIBLE);

			SwitchLayout.getSlideFromBottom(bottomPanel, null,
					AppConstants.SLIDE_EFFECT);
		} else {
			bottomPanel.setVisibility(View.GONE);

				SwitchLayout.getSlideToBottom(bottomPanel, null,
						AppConstants.SLIDE_EFFECT);

			statusText.setText(getResources().getString(R.string.select_files));
			bottomPanelHidden = false;

			homeButton.setVisibility(View.VISIBLE);
			airTab.setVisibility(View.VISIBLE);
			sdTab.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 底部面板
	 */
	public static boolean bottomPanelHidden = false;
	/**
	 * Static lists shared with the list fragments: selectedUris holds each item's "uri" and
	 * selectedIndices its position as a string. onDestroy does not clear them, so their contents
	 * outlive the activity.
	 */
	public static List selectedUris = new ArrayList();
	public static List selectedNames = new ArrayList();
	public static List selectedIndices = new ArrayList();
	public static List pendingList = new ArrayList();
	/**
	 * initViews resets pageIndex to 0 to match the SD page, which is shown first.
	 */
	public static int pageIndex = 0;
	public static int tabIndex = 0;

	/**
	 * 初始化控件
	 */
	public void initViews() {
		// app and droneController are declared further down; they are set here because initViews
		// runs from onCreate.
		app = (DroidPlannerApp) getApplication();
        droneController = app.drone;
		
		airTab = (TextView) findViewById(R.id.tab_air);
		sdTab = (TextView) findViewById(R.id.tab_sd);

		statusText = (TextView) findViewById(R.id.selectedCountText);
		homeButton = (ImageView) findViewById(R.id.homeButton);
		actionButton = (ImageView) findViewById(R.id.imageView2);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		bottomPanel = (FrameLayout) findViewById(R.id.panel_bottom);

		viewPager.b(pageChangeListener);

		homeButton.setOnClickListener(clickListener);
		airTab.setOnClickListener(clickListener);
		sdTab.setOnClickListener(clickListener);

		statusText.setOnClickListener(clickListener);
		actionButton.setOnClickListener(clickListener);

		// Both tabs start highlighted; selectSdTab below sets the final colors.
		airTab.setTextColor(getResources().getColor(R.color.highlightTextColor));
		sdTab.setTextColor(getResources().getColor(R.color.highlightTextColor));

		// Pages follow insertion order, SD at 0 and remote at 1, and each index becomes that
		// fragment's fragment_index.
		fragments.add(showSdFragment(0));
		fragments.add(showAirFragment(1));
		// A limit of 1 keeps the neighbouring page alive, so with two pages both stay created.
		viewPager.setOffscreenPageLimit(1);

		pagerAdapter = new MainPagerAdapter(a_3(), fragments);
		viewPager.a(pagerAdapter);

		selectSdTab();
		viewPager.setOnTouchListener(new PagerTouchListener(this));

		pageIndex = 0;
	}

	public void hideBottomPanel() {
		
		SwitchLayout.getSlideToBottom(bottomPanel, null,
					AppConstants.SLIDE_EFFECT);

		statusText.setText(getResources().getString(R.string.select_files));
		bottomPanel.setVisibility(View.GONE);
		bottomPanelHidden = false;

		homeButton.setVisibility(View.VISIBLE);
		airTab.setVisibility(View.VISIBLE);
		sdTab.setVisibility(View.VISIBLE);
	}

	public void selectAirTab() {
	
		airTab.setTextColor(getResources().getColor(R.color.highlightTextColor));
		airTab.setBackgroundResource(R.drawable.button_selected);
		sdTab.setTextColor(getResources().getColor(R.color.textTextColor));
		sdTab.setBackgroundResource(R.color.button_normal);
	}

	public void selectSdTab() {

		airTab.setTextColor(getResources().getColor(R.color.textTextColor));
		airTab.setBackgroundResource(R.color.button_normal);
		sdTab.setTextColor(getResources().getColor(R.color.highlightTextColor));
		sdTab.setBackgroundResource(R.drawable.button_selected);
	}

	/**
	 * 主页面响应点击事件
	 */
	public View.OnClickListener clickListener = new TabClickListener(this);
	private PageSelectCallback pageChangeListener = new TabPageChangeListener(
			this);
    public DroidPlannerApp app;
	public Drone droneController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Full screen is set before super.onCreate and set again in onWindowFocusChanged whenever
        // focus returns.
        Utils.setFullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back finishes the activity with result code 2 and reports the key as handled. Other keys
		// return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2, new Intent());
			finish();
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
            Utils.setFullScreen(this);
		}
	}

}
