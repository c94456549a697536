package com.dordalix.hbsdrone.share.newManager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ListFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    private static final int TAB_COUNT = 2;

    public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null only when the list is missing or does not reach the requested position.
        return mFragmentList != null && position < mFragmentList.size() ? mFragmentList.get(position) : null;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, not TAB_COUNT, so a single-entry list reports one
        // page backed by that entry.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }


}
