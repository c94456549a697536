/*
 * Adds nothing to ViewPagerAdapter; it passes its views up and pages them the same way.
 */
package com.dordalix.hbsdrone.adapters;

import android.view.View;

import java.util.List;

/**
 * Pager over the pages of a study (tutorial) guide.
 */
public class StudyGuideViewPagerAdapter extends ViewPagerAdapter {

    public StudyGuideViewPagerAdapter(List<? extends View> views) {
        super(views);
    }
}
