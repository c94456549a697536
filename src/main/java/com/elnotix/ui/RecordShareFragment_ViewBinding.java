/*
 * Binds the views of the record share layout to RecordShareFragment's fields and routes clicks on
 * the back and save views to optionClick. The constructor finds each id in the source view, checks
 * its class, and assigns it. The two clickable views are also kept here so their listeners can be
 * removed later. unbind reverses the wiring and throws if it is called after the bindings are
 * already cleared.
 */
package com.elnotix.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.dordalix.hbsdrone.R;

public class RecordShareFragment_ViewBinding implements Unbinder {
  private RecordShareFragment target;

  /**
   * Kept only so unbind can clear the back view's click listener.
   */
  private View view7f090779;

  private View view7f090785;

  public RecordShareFragment_ViewBinding(final RecordShareFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the layout lacks the id or
    // the view is of another type.
    target.shareShowMap = Utils.findRequiredViewAsType(source, R.id.shareShowMap, "field 'shareShowMap'", MapView.class);
    target.shareGoogleShowMap = Utils.findRequiredViewAsType(source, R.id.shareGoogleShowMap, "field 'shareGoogleShowMap'", com.google.android.gms.maps.MapView.class);
    target.shareDate = Utils.findRequiredViewAsType(source, R.id.shareDate, "field 'shareDate'", TextView.class);
    target.shareAddress = Utils.findRequiredViewAsType(source, R.id.shareAddress, "field 'shareAddress'", TextView.class);
    target.shareTallDis = Utils.findRequiredViewAsType(source, R.id.shareTallDis, "field 'shareTallDis'", TextView.class);
    target.shareTallTime = Utils.findRequiredViewAsType(source, R.id.shareTallTime, "field 'shareTallTime'", TextView.class);
    target.recordSharePicFly = Utils.findRequiredViewAsType(source, R.id.recordSharePicFly, "field 'recordSharePicFly'", FrameLayout.class);
    target.recordShareOneFly = Utils.findRequiredViewAsType(source, R.id.recordShareOneFly, "field 'recordShareOneFly'", FrameLayout.class);
    // The view is fetched untyped first because it is reused below for the listener and for the
    // private field.
    view = Utils.findRequiredView(source, R.id.shareBackTV, "field 'shareBackTV' and method 'optionClick'");
    target.shareBackTV = Utils.castView(view, R.id.shareBackTV, "field 'shareBackTV'", TextView.class);
    view7f090779 = view;
    // Clicks pass through a debouncing listener, which drops rapid repeats before optionClick is
    // reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    target.shareGridView = Utils.findRequiredViewAsType(source, R.id.shareGridView, "field 'shareGridView'", GridView.class);
    target.shareShowAirPic = Utils.findRequiredViewAsType(source, R.id.shareShowAirPic, "field 'shareShowAirPic'", ImageView.class);
    // The save view shares the same handler as the back view; optionClick distinguishes them by
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.shareSave, "field 'shareSave' and method 'optionClick'");
    target.shareSave = Utils.castView(view, R.id.shareSave, "field 'shareSave'", TextView.class);
    view7f090785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecordShareFragment target = this.target;
    // Guard against unbinding twice; the target is nulled just below, so any later call lands
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareShowMap = null;
    target.shareGoogleShowMap = null;
    target.shareDate = null;
    target.shareAddress = null;
    target.shareTallDis = null;
    target.shareTallTime = null;
    target.recordSharePicFly = null;
    target.recordShareOneFly = null;
    target.shareBackTV = null;
    target.shareGridView = null;
    target.shareShowAirPic = null;
    target.shareSave = null;

    // Clearing listeners lets the fragment be released, since each anonymous listener captures it.
    view7f090779.setOnClickListener(null);
    view7f090779 = null;
    view7f090785.setOnClickListener(null);
    view7f090785 = null;
  }
}
