/*
 * Connects HorizontalCalibrationFragment's view fields to views in its inflated layout and routes
 * clicks on the finish text to the fragment's onClick. The constructor looks up each view by id,
 * requiring it to exist with the expected type. unbind reverses this by nulling the fields and
 * removing the click listener, and it may run only once.
 */
package com.dordalix.hbsdrone.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordalix.hbsdrone.R;
import com.jude.rollviewpager.RollPagerView;

public class HorizontalCalibrationFragment_ViewBinding implements Unbinder {
    private HorizontalCalibrationFragment target;

    /**
     * Kept so unbind can detach the click listener after the target's fields are cleared.
     */
    private View alretraHorizontalCalibrationOverView;

    public HorizontalCalibrationFragment_ViewBinding(final HorizontalCalibrationFragment target, View source) {
        this.target = target;

        target.rollViewPager = Utils.findRequiredViewAsType(source, R.id.roll_view_pager, "field 'rollViewPager'", RollPagerView.class);
        // One lookup serves both the field and the click handler, so the description names both
        // for any error message.
        View view = Utils.findRequiredView(source, R.id.alretraHorizontalCalibrationOver, "field 'alretraHorizontalCalibrationOver' and method 'onClick'");
        target.alretraHorizontalCalibrationOver = Utils.castView(view, R.id.alretraHorizontalCalibrationOver, "field 'alretraHorizontalCalibrationOver'", TextView.class);
        alretraHorizontalCalibrationOverView = view;
        // A debouncing listener filters rapid repeated clicks before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.alretraHorizontalCalibrationShowBtn = Utils.findRequiredViewAsType(source, R.id.alretraHorizontalCalibrationShowBtn, "field 'alretraHorizontalCalibrationShowBtn'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        HorizontalCalibrationFragment target = this.target;
        // A second unbind finds target null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so any later call hits the guard above.
        this.target = null;

        target.rollViewPager = null;
        target.alretraHorizontalCalibrationOver = null;
        target.alretraHorizontalCalibrationShowBtn = null;

        // Removing the listener drops the view's reference to the fragment captured by the
        // anonymous listener.
        alretraHorizontalCalibrationOverView.setOnClickListener(null);
        alretraHorizontalCalibrationOverView = null;
    }
}
