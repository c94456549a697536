/*
 * Hosts five fragments behind a bottom tab bar. onCreate fixes the window, styles the bar, creates
 * the fragments and three empty lists, then starts a ShopLoaderThread. restoreTabState, reached
 * through the static restoreTabs, fills the lists from per-tab show flags and hands them to the
 * bar. Each flag is either set through the static setters or, while its field is still null, read
 * from SharedPrefsUtil, and it is written back depending on the show-all flag. The lists stay
 * parallel: tab i uses fragment i, title i and icons 2i and 2i+1.
 */
package com.lxj.shop.tabActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lxj.shop.R;
import com.lxj.shop.ShoppingPage.RevealLayout;
import com.lxj.shop.ab.view.sliding.AbBottomTabView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmongFragment;
import unnamed.FindFragment;
import unnamed.GroupFragment;
import unnamed.HomeFragment;
import unnamed.MineFragment;
import unnamed.SharedPrefsUtil;
import unnamed.ShopHandler;
import unnamed.ShopLoaderThread;
import unnamed.UserNameManager;

public class ShopActivity extends FragmentActivity {
	private GroupFragment groupFragment;
	private FindFragment findFragment;
	private HomeFragment homeFragment;
	private MineFragment mineFragment;
	private AmongFragment amongFragment;

    private String firstShow;
    private String secondShow;
    private String thirdShow;
    private String fourShow;
    private String fiveShow;
    private String showAll;

	private Button backgroundButton;
	private RevealLayout revealLayout;

	private AbBottomTabView bottomTabView;
	private int selectedIndex;
	/**
	 * Holds two drawables per tab in the order they are added, so its size is always twice that of
	 * tabTitles.
	 */
	private List tabIcons = null;
	List tabTitles;
	List tabFragments;

	private String targetName = "0";

	public Handler handler = new ShopHandler(this);

	/**
	 * These static accessors let code outside the class read and replace the private show flags. A
	 * value set here before restoreTabs runs takes the place of the stored preference, because
	 * restoreTabState reads SharedPrefsUtil only for fields that are null (or, for showAll,
	 * empty).
	 */
	public static String getFirstShow(ShopActivity activity) {
		return activity.firstShow;
	}

	public static String setFirstShow(ShopActivity activity, String value) {
		activity.firstShow = value;
		return value;
	}

	public static void restoreTabs(ShopActivity activity) {
		activity.restoreTabState();
	}

	public static String getSecondShow(ShopActivity activity) {
		return activity.secondShow;
	}

	public static String setSecondShow(ShopActivity activity, String value) {
		activity.secondShow = value;
		return value;
	}

	public static String getThirdShow(ShopActivity activity) {
		return activity.thirdShow;
	}

	public static String setThirdShow(ShopActivity activity, String value) {
		activity.thirdShow = value;
		return value;
	}

	public static String getFourShow(ShopActivity activity) {
		return activity.fourShow;
	}

	public static String setFourShow(ShopActivity activity, String value) {
		activity.fourShow = value;
		return value;
	}

	public static String getFiveShow(ShopActivity activity) {
		return activity.fiveShow;
	}

	public static String setFiveShow(ShopActivity activity, String value) {
		activity.fiveShow = value;
		return value;
	}

	public static String getShowAll(ShopActivity activity) {
		return activity.showAll;
	}

	public static String setShowAll(ShopActivity activity, String value) {
		activity.showAll = value;
		return value;
	}

	/**
	 * Rebuilds the tab lists from the flags and hands them to bottomTabView. The three lists must
	 * already exist (onCreate creates them), and each call appends to them.
	 */
	private void restoreTabState() {
		//从共享参数中读取是否展示全部
		if (showAll == null || showAll.equals(""))
		{
			// Only a null or empty showAll is loaded from preferences. Any other value is saved as
			// the new preference, so setShowAll followed by restoreTabs persists it.
			showAll = SharedPrefsUtil.getString(this, "fragment_show_all","");
		} else {
			SharedPrefsUtil.putString(this, "fragment_show_all", showAll);
		}

        // The first tab is always added, even when hidden, so homeFragment stays at index 0.
        addFirstTab();

		if (secondShow == null) {
			secondShow = SharedPrefsUtil.getString(this, "fragment_show_second","");
		}
		if (secondShow != null && !secondShow.equals("")) {
			// A tab is added only when its flag is exactly "1". Its preference keeps "1" only
			// while showAll is "1"; otherwise the key is cleared to "". In that case the tab is
			// still shown now, but a later run that reads preferences will skip it. Tabs three to
			// five follow the same rule.
			if (secondShow.equals("1") && Integer.valueOf(secondShow) == 1) {
				if (showAll != null && !showAll.equals("") && showAll.equals("1") && Integer.valueOf(showAll) == 1)
				{
					SharedPrefsUtil.putString(this, "fragment_show_second", secondShow);
				} else {
					SharedPrefsUtil.putString(this, "fragment_show_second", "");
				}
                addSecondTab();
			}
		}
		if (thirdShow == null) {
			thirdShow = SharedPrefsUtil.getString(this, "fragment_show_third","");
		}
		if (thirdShow != null && !thirdShow.equals("")) {
			if (thirdShow.equals("1") && Integer.valueOf(thirdShow) == 1) {
				if (showAll != null && !showAll.equals("") && showAll.equals("1") && Integer.valueOf(showAll) == 1)
				{
					SharedPrefsUtil.putString(this, "fragment_show_third", thirdShow);
				} else {
					SharedPrefsUtil.putString(this, "fragment_show_third", "");
				}
                addThirdTab();
			}
		}

		if (fourShow == null) {
			fourShow = SharedPrefsUtil.getString(this, "fragment_show_four","");
		}
		if (fourShow != null && !fourShow.equals("")) {
			if (fourShow.equals("1") && Integer.valueOf(fourShow) == 1) {
				if (showAll != null && !showAll.equals("") && showAll.equals("1") && Integer.valueOf(showAll) == 1)
				{
					SharedPrefsUtil.putString(this, "fragment_show_four", fourShow);
				} else {
					SharedPrefsUtil.putString(this, "fragment_show_four", "");
				}
                addFourthTab();
			}
		}
		if (fiveShow == null) {
			fiveShow = SharedPrefsUtil.getString(this, "fragment_show_five","");
		}
		if (fiveShow != null && !fiveShow.equals("")) {
			if (fiveShow.equals("1") && Integer.valueOf(fiveShow) == 1) {
				if (showAll != null && !showAll.equals("") && showAll.equals("1") && Integer.valueOf(showAll) == 1)
				{
					SharedPrefsUtil.putString(this, "fragment_show_five", fiveShow);
				} else {
					SharedPrefsUtil.putString(this, "fragment_show_five", "");
				}
                addFifthTab();
			}
		}
        // Example: flags first "1", second "1", fourth "1" and the others "" give fragments [home,
        // find, mine], three titles and six icons. selectedIndex is passed on exactly as
        // addFirstTab set it.
        bottomTabView.addItemViews(tabTitles, tabFragments, tabIcons, selectedIndex);
        bottomTabView.setTabPadding(2, 2, 2, 2);
	}

    /**
     * Always adds homeFragment. When firstShow is "1", it adds the real title and two icons and
     * sets selectedIndex from the display width: 800 pixels gives 5 and 1080 gives 15. Otherwise
     * it adds an empty title and two null icons as placeholders and sets selectedIndex to 0.
     * Unlike the other tabs, its preference is written only when showAll is "1" and is never
     * cleared here.
     */
    private void addFirstTab() {
        int sw = getWindowManager().getDefaultDisplay().getWidth();
        tabFragments.add(homeFragment);
        if (firstShow == null) {
            firstShow = SharedPrefsUtil.getString(this, "fragment_show_first","");
        }
        if (firstShow != null && firstShow.equals("1") && Integer.valueOf(firstShow) == 1) {
            if (showAll != null && !showAll.equals("") && showAll.equals("1") && Integer.valueOf(showAll) == 1)
            {
                SharedPrefsUtil.putString(this, "fragment_show_first", firstShow);
            }
            if (sw < 820) {
                selectedIndex = 5;
            } else {
                selectedIndex = 15;
            }
            tabTitles.add(getString(R.string.tab_one));
            tabIcons.add(getResources().getDrawable(R.drawable.collect_normal));
            tabIcons.add(getResources().getDrawable(R.drawable.collect_pressed));
        } else {
            selectedIndex = 0;
            tabTitles.add("");
            tabIcons.add(null);
            tabIcons.add(null);
        }
    }

    /**
     * Each addXTab appends one fragment, one title and two drawables, which keeps the three lists
     * aligned.
     */
    private void addSecondTab() {
        tabFragments.add(findFragment);
        tabTitles.add(getString(R.string.tab_two));
        tabIcons.add(getResources().getDrawable(R.drawable.find_normal));
        tabIcons.add(getResources().getDrawable(R.drawable.find_pressed));
    }

    private void addThirdTab() {
        tabFragments.add(amongFragment);
        tabTitles.add(getString(R.string.tab_among));
        tabIcons.add(getResources().getDrawable(R.drawable.duobaoqibing1));
        tabIcons.add(getResources().getDrawable(R.drawable.duobaoqibing));
    }

    private void addFourthTab() {
        tabFragments.add(mineFragment);
        tabTitles.add(getString(R.string.tab_three));
        tabIcons.add(getResources().getDrawable(R.drawable.mine_normal));
        tabIcons.add(getResources().getDrawable(R.drawable.mine_pressed));
    }

    private void addFifthTab() {
        tabFragments.add(groupFragment);
        tabTitles.add(getString(R.string.tab_four));
        tabIcons.add(getResources().getDrawable(R.drawable.group_normal));
        tabIcons.add(getResources().getDrawable(R.drawable.group_pressed));
    }

    /**
     * Must run before setContentView, since requestWindowFeature is rejected once content has been
     * set.
     */
    private void setupWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Reads extras on the launching intent, if any. targetName keeps its default "0" when no "name" is
	 * given, so UserNameManager is set on every start.
	 */
	public void readIntentName() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.getString("name") != null) {
			targetName = bundle.getString("name");
		}
		if (targetName != null && !targetName.equals("")) {
			UserNameManager.setName(targetName);
		}
	}

	/**
	 * Starts a ShopLoaderThread with this activity on its own thread.
	 */
	protected void startBackgroundTask() {
		new ShopLoaderThread(this).start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.activity_tab);
		readIntentName();
		// The ViewPager's offscreen page limit of 5 keeps up to five pages alive on each side of
		// the current one, which covers all five tabs.
		bottomTabView = (AbBottomTabView) findViewById(R.id.mBottomTabView);
		// 初始化底部标签

		bottomTabView.getViewPager().setOffscreenPageLimit(5);

		backgroundButton = (Button) findViewById(R.id.iv_background);
		revealLayout = (RevealLayout) findViewById(R.id.RevealLayout);

		bottomTabView.setTabTextColor(Color.BLACK);
		bottomTabView.setTabSelectColor(Color.rgb(155, 190, 79));
		bottomTabView.setTabBackgroundColor(Color.WHITE);

		homeFragment = new HomeFragment();
		findFragment = new FindFragment();
		amongFragment = new AmongFragment();
		mineFragment = new MineFragment();
		groupFragment = new GroupFragment();

		// The lists are created empty here and filled only by restoreTabState, so they must exist
		// before it runs.
		tabFragments = new ArrayList();
		tabTitles = new ArrayList();
		tabIcons = new ArrayList();

		// Started last, after the fragments and lists exist.
		startBackgroundTask();

	}

}
