/*
 * Looks up the views of the fragment's layout by id, stores them in FileRecordShareFragment's
 * fields, and sends clicks on the back and save views to its optionClick method. The constructor
 * does all the wiring in one pass over the source view, and keeps the two clickable views in
 * private fields. unbind undoes this by nulling every field and removing both listeners. It may
 * run only once per binding, because it clears the stored target first and throws if that target
 * is already null.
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

public class FileRecordShareFragment_ViewBinding implements Unbinder {
  private FileRecordShareFragment target;

  /**
   * Holds the back view so unbind can still reach it to remove its listener after the fragment's
   * own field has been nulled.
   */
  private View view7f090779;

  private View view7f090785;

  public FileRecordShareFragment_ViewBinding(final FileRecordShareFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // class; the quoted text only names the field in that error.
    target.shareShowMap = Utils.findRequiredViewAsType(source, R.id.shareShowMap, "field 'shareShowMap'", MapView.class);
    // Two map views from different map libraries are both required, so the layout must contain
    // both ids even if only one is shown.
    target.shareGoogleShowMap = Utils.findRequiredViewAsType(source, R.id.shareGoogleShowMap, "field 'shareGoogleShowMap'", com.google.android.gms.maps.MapView.class);
    target.shareDate = Utils.findRequiredViewAsType(source, R.id.shareDate, "field 'shareDate'", TextView.class);
    target.shareAddress = Utils.findRequiredViewAsType(source, R.id.shareAddress, "field 'shareAddress'", TextView.class);
    target.shareTallDis = Utils.findRequiredViewAsType(source, R.id.shareTallDis, "field 'shareTallDis'", TextView.class);
    target.shareTallTime = Utils.findRequiredViewAsType(source, R.id.shareTallTime, "field 'shareTallTime'", TextView.class);
    target.recordSharePicFly = Utils.findRequiredViewAsType(source, R.id.recordSharePicFly, "field 'recordSharePicFly'", FrameLayout.class);
    target.recordShareOneFly = Utils.findRequiredViewAsType(source, R.id.recordShareOneFly, "field 'recordShareOneFly'", FrameLayout.class);
    // An untyped lookup plus castView is used here because the plain view is also needed to attach
    // the listener and to be kept for unbind.
    view = Utils.findRequiredView(source, R.id.shareBackTV, "field 'shareBackTV' and method 'optionClick'");
    target.shareBackTV = Utils.castView(view, R.id.shareBackTV, "field 'shareBackTV'", TextView.class);
    view7f090779 = view;
    // The debouncing listener suppresses rapid repeated clicks, so optionClick is not run twice
    // for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the final constructor parameter, so the listener keeps a reference to the
        // fragment until unbind detaches it.
        target.optionClick(v);
      }
    });
    target.shareGridView = Utils.findRequiredViewAsType(source, R.id.shareGridView, "field 'shareGridView'", GridView.class);
    target.shareShowAirPic = Utils.findRequiredViewAsType(source, R.id.shareShowAirPic, "field 'shareShowAirPic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shareSave, "field 'shareSave' and method 'optionClick'");
    target.shareSave = Utils.castView(view, R.id.shareSave, "field 'shareSave'", TextView.class);
    // Back and save both call optionClick, so that method must tell them apart by the view it
    // receives.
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
    FileRecordShareFragment target = this.target;
    // A second call, or a call after clearing, fails fast here instead of running the resets
    // again.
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

    // Removing the listener drops the anonymous object that holds the fragment, so the view no
    // longer keeps it reachable.
    view7f090779.setOnClickListener(null);
    view7f090779 = null;
    view7f090785.setOnClickListener(null);
    view7f090785 = null;
  }
}
