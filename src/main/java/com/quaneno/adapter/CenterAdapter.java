/*
 * Supplies a fixed list of fragments to a pager and builds custom tab views. Pages are never
 * removed because destroyItem does nothing. getTabView inflates a tab showing the title and icon
 * at the same position in mList and id, so both need an entry at every position used.
 */
package com.quaneno.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

import java.util.ArrayList;
import java.util.List;

public class CenterAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public CenterAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
		new ArrayList<>().add("");
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// pages are kept alive, nothing is destroyed
	}

	public View getTabView(Activity activity, int position, List<String> mList, int[] id) {
		// Inflated without a parent, so the tab root's layout parameters are not applied until the
		// caller attaches the view.
		View v = LayoutInflater.from(activity).inflate(R.layout.quaneno_custom_tab, null);
		TextView text = (TextView) v.findViewById(R.id.news_title);
		text.setText(mList.get(position));
		ImageView img = (ImageView) v.findViewById(R.id.imageView_title);
		img.setImageResource(id[position]);
		return v;
	}



	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
