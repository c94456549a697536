/*
 * Binds the study fragment's views and its click handler. The constructor looks up each required
 * view by id, casts it to the field type and assigns it to the fragment, and it attaches a
 * debouncing listener that forwards clicks to onClick. unbind nulls those fields, detaches the
 * listener and marks itself cleared.
 */
package com.dordalix.hbsdrone.alretra501M.view.study;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordalix.hbsdrone.R;
import com.jude.rollviewpager.RollPagerView;

public class H501MStudyFragment_ViewBinding implements Unbinder {
  private H501MStudyFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View alretraStudyOverView;

  public H501MStudyFragment_ViewBinding(final H501MStudyFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.alretraStudyOver, "field 'alretraStudyOver' and method 'onClick'");
    target.alretraStudyOver = Utils.castView(view, R.id.alretraStudyOver, "field 'alretraStudyOver'", TextView.class);
    alretraStudyOverView = view;
    // The debouncing listener suppresses rapid repeated taps before forwarding to the fragment's
    // onClick.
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
    H501MStudyFragment target = this.target;
    // target is nulled just below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alretraStudyOver = null;
    target.alretraStudyShowBtn = null;
    target.rollViewPager = null;

    alretraStudyOverView.setOnClickListener(null);
    alretraStudyOverView = null;
  }
}
