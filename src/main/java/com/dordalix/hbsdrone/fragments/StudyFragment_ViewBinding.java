/*
 * Connects StudyFragment's views to its fields and its finish text to onClick when constructed,
 * and reverses both in unbind.
 */
package com.dordalix.hbsdrone.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordalix.hbsdrone.R;
import com.jude.rollviewpager.RollPagerView;

public class StudyFragment_ViewBinding implements Unbinder {
  private StudyFragment target;

  private View alretraStudyOverView;

  @UiThread
  public StudyFragment_ViewBinding(final StudyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the message names the field
    // and method.
    view = Utils.findRequiredView(source, R.id.alretraStudyOver, "field 'alretraStudyOver' and method 'onClick'");
    target.alretraStudyOver = Utils.castView(view, R.id.alretraStudyOver, "field 'alretraStudyOver'", TextView.class);
    alretraStudyOverView = view;
    // The ButterKnife debouncing listener forwards to target.onClick and drops taps that follow a
    // previous one too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.alretraStudyShowBtn = Utils.findRequiredViewAsType(source, R.id.alretraStudyShowBtn, "field 'alretraStudyShowBtn'", FrameLayout.class);
    target.rollViewPager = Utils.findRequiredViewAsType(source, R.id.roll_view_pager, "field 'rollViewPager'", RollPagerView.class);
  }

  @Override
  public void unbind() {
    StudyFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alretraStudyOver = null;
    target.alretraStudyShowBtn = null;
    target.rollViewPager = null;

    // Removing the listener stops the view from holding a reference to the fragment.
    alretraStudyOverView.setOnClickListener(null);
    alretraStudyOverView = null;
  }
}
