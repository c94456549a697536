/*
 * Looks up the fragment's child views in an inflated layout, stores each one in a field on the
 * H507EFragment, and attaches click handlers that forward to the fragment's onClick methods. The
 * constructor does all lookups and wiring at once, and unbind later undoes them. The clickable
 * views are also kept in this object's own fields, because unbind nulls the fragment's copies
 * before it removes the listeners. The class implements ButterKnife's Unbinder, so the owner keeps
 * the instance and calls unbind when the views go away.
 */
package com.dordalix.hbsdrone.fragments;

import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLinearLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.widgets.StrokeText;

public class H507EFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it is non-null from construction until unbind, which
   * sets it to null and uses that state to refuse a second call.
   */
  private H507EFragment target;

  /**
   * Each of these fields holds one view that received a click listener, in the order the
   * constructor wires them, so unbind can detach exactly those listeners without reading the
   * fragment's fields.
   */
  private View view7f09028e;

  private View view7f090290;

  private View view7f0902b8;

  private View view7f0902c3;

  private View view7f0902c0;

  private View view7f0902b3;

  private View view7f0902b1;

  private View view7f09029e;

  private View view7f0902a4;

  private View view7f0904ae;

  /**
   * Every lookup is required, so a layout lacking any listed id, or holding one with an
   * incompatible type, fails during construction with an IllegalStateException whose message names
   * the field. The target parameter is final so the anonymous listeners can capture it directly
   * instead of reading this.target.
   */
  public H507EFragment_ViewBinding(final H507EFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message; a missing id gives a message naming
    // both the field and the onClick method it was meant to trigger.
    view = Utils.findRequiredView(source, R.id.h507eAirBackBtn, "field 'h507eAirBackBtn' and method 'onClick'");
    // The view found above is cast separately so that one lookup serves both the field assignment
    // and the listener below.
    target.h507eAirBackBtn = Utils.castView(view, R.id.h507eAirBackBtn, "field 'h507eAirBackBtn'", PercentLinearLayout.class);
    view7f09028e = view;
    // ButterKnife's debouncing listener suppresses a second click that arrives before its
    // re-enable step has run on the main thread, and this suppression is shared by all such
    // listeners, so a quick double tap across two of these buttons runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no click handling are found and cast in a single step, and nothing else
    // keeps a reference to them.
    target.h507eAlitude = Utils.findRequiredViewAsType(source, R.id.h507eAlitude, "field 'h507eAlitude'", TextView.class);
    target.h507eSpeed = Utils.findRequiredViewAsType(source, R.id.h507eSpeed, "field 'h507eSpeed'", TextView.class);
    target.h507eAirConnectionStatusBg = Utils.findRequiredViewAsType(source, R.id.h507eAirConnectionStatusBg, "field 'h507eAirConnectionStatusBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.h507eAirConnectionStatus, "field 'h507eAirConnectionStatus' and method 'onClick'");
    target.h507eAirConnectionStatus = Utils.castView(view, R.id.h507eAirConnectionStatus, "field 'h507eAirConnectionStatus'", TextView.class);
    view7f090290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.h507eAirConnectLay = Utils.findRequiredViewAsType(source, R.id.h507eAirConnectLay, "field 'h507eAirConnectLay'", LinearLayout.class);
    target.h507eVideoSingal = Utils.findRequiredViewAsType(source, R.id.h507eVideoSingal, "field 'h507eVideoSingal'", ImageView.class);
    target.h507eJoystickSignal = Utils.findRequiredViewAsType(source, R.id.h507eJoystickSignal, "field 'h507eJoystickSignal'", ImageView.class);
    target.h507eBatteryImg = Utils.findRequiredViewAsType(source, R.id.h507eBatteryImg, "field 'h507eBatteryImg'", ImageView.class);
    target.h507eBatteryLevel = Utils.findRequiredViewAsType(source, R.id.h507eBatteryLevel, "field 'h507eBatteryLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.h507eSeetingBtn, "field 'h507eSeetingBtn' and method 'onClick'");
    target.h507eSeetingBtn = Utils.castView(view, R.id.h507eSeetingBtn, "field 'h507eSeetingBtn'", ImageView.class);
    view7f0902b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These seven views are StrokeText widgets from this app, so a layout that declares a plain
    // TextView for any of these ids fails the type check here.
    target.h507ePitch = Utils.findRequiredViewAsType(source, R.id.h507ePitch, "field 'h507ePitch'", StrokeText.class);
    target.h507eRoll = Utils.findRequiredViewAsType(source, R.id.h507eRoll, "field 'h507eRoll'", StrokeText.class);
    target.h507eYaw = Utils.findRequiredViewAsType(source, R.id.h507eYaw, "field 'h507eYaw'", StrokeText.class);
    target.h507eElevator = Utils.findRequiredViewAsType(source, R.id.h507eElevator, "field 'h507eElevator'", StrokeText.class);
    target.h507eRudder = Utils.findRequiredViewAsType(source, R.id.h507eRudder, "field 'h507eRudder'", StrokeText.class);
    target.h507eThrottle = Utils.findRequiredViewAsType(source, R.id.h507eThrottle, "field 'h507eThrottle'", StrokeText.class);
    target.h507eAileron = Utils.findRequiredViewAsType(source, R.id.h507eAileron, "field 'h507eAileron'", StrokeText.class);
    view = Utils.findRequiredView(source, R.id.h507eUnLock, "field 'h507eUnLock' and method 'onClick'");
    target.h507eUnLock = Utils.castView(view, R.id.h507eUnLock, "field 'h507eUnLock'", ImageView.class);
    view7f0902c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.h507eStunt, "field 'h507eStunt' and method 'onClick'");
    target.h507eStunt = Utils.castView(view, R.id.h507eStunt, "field 'h507eStunt'", ImageView.class);
    view7f0902c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.h507ePreviewPic, "field 'h507ePreviewPic' and method 'onClick'");
    target.h507ePreviewPic = Utils.castView(view, R.id.h507ePreviewPic, "field 'h507ePreviewPic'", ImageView.class);
    view7f0902b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.h507ePhotosOrVideo, "field 'h507ePhotosOrVideo' and method 'onClick'");
    target.h507ePhotosOrVideo = Utils.castView(view, R.id.h507ePhotosOrVideo, "field 'h507ePhotosOrVideo'", ImageView.class);
    view7f0902b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.h507eChangeVideoPic, "field 'h507eChangeVideoPic' and method 'onClick'");
    target.h507eChangeVideoPic = Utils.castView(view, R.id.h507eChangeVideoPic, "field 'h507eChangeVideoPic'", ImageView.class);
    view7f09029e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.h507eRecTime = Utils.findRequiredViewAsType(source, R.id.h507eRecTime, "field 'h507eRecTime'", StrokeText.class);
    target.h507eRecTimeLay = Utils.findRequiredViewAsType(source, R.id.h507eRecTimeLay, "field 'h507eRecTimeLay'", PercentFrameLayout.class);
    target.h507eCommDialogLay = Utils.findRequiredViewAsType(source, R.id.h507eCommDialogLay, "field 'h507eCommDialogLay'", PercentFrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", PercentLinearLayout.class);
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
    target.alretraProgressBarText = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarText, "field 'alretraProgressBarText'", TextView.class);
    // Like the other clickable views except the last, this passes the clicked view to
    // target.onClick(View), so one handler can tell the buttons apart by the view it gets.
    view = Utils.findRequiredView(source, R.id.h507eHead, "field 'h507eHead' and method 'onClick'");
    target.h507eHead = Utils.castView(view, R.id.h507eHead, "field 'h507eHead'", ImageView.class);
    view7f0902a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alretraWaypointDialogLay, "field 'alretraWaypointDialogLay' and method 'onClick'");
    target.alretraWaypointDialogLay = Utils.castView(view, R.id.alretraWaypointDialogLay, "field 'alretraWaypointDialogLay'", PercentFrameLayout.class);
    view7f0904ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike every other listener here, this one calls the no-argument onClick overload, so
        // the fragment gets no view and must handle a tap on this layout without knowing which
        // view was tapped.
        target.onClick();
      }
    });
  }

  /**
   * Must run at most once per binding; after it the fragment's bound fields are null, so fragment
   * code that reads them afterwards must check for null.
   */
  @Override
  public void unbind() {
    H507EFragment target = this.target;
    // A second call sees the null left by the first and throws instead of silently redoing the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first means a failure later in this method still leaves the binding
    // marked as released.
    this.target = null;

    // Nulling these fields lets the fragment drop its view references while the fragment object
    // itself stays alive.
    target.h507eAirBackBtn = null;
    target.h507eAlitude = null;
    target.h507eSpeed = null;
    target.h507eAirConnectionStatusBg = null;
    target.h507eAirConnectionStatus = null;
    target.h507eAirConnectLay = null;
    target.h507eVideoSingal = null;
    target.h507eJoystickSignal = null;
    target.h507eBatteryImg = null;
    target.h507eBatteryLevel = null;
    target.h507eSeetingBtn = null;
    target.h507ePitch = null;
    target.h507eRoll = null;
    target.h507eYaw = null;
    target.h507eElevator = null;
    target.h507eRudder = null;
    target.h507eThrottle = null;
    target.h507eAileron = null;
    target.h507eUnLock = null;
    target.h507eStunt = null;
    target.h507ePreviewPic = null;
    target.h507ePhotosOrVideo = null;
    target.h507eChangeVideoPic = null;
    target.h507eRecTime = null;
    target.h507eRecTimeLay = null;
    target.h507eCommDialogLay = null;
    target.title = null;
    target.progressBar2 = null;
    target.alretraProgressBarText = null;
    target.h507eHead = null;
    target.alretraWaypointDialogLay = null;

    // The listeners captured the constructor's final target parameter rather than this.target, so
    // nulling this.target alone would not stop them; removing each listener is what ends the
    // callbacks and the views' hold on the fragment.
    view7f09028e.setOnClickListener(null);
    view7f09028e = null;
    view7f090290.setOnClickListener(null);
    view7f090290 = null;
    view7f0902b8.setOnClickListener(null);
    view7f0902b8 = null;
    view7f0902c3.setOnClickListener(null);
    view7f0902c3 = null;
    view7f0902c0.setOnClickListener(null);
    view7f0902c0 = null;
    view7f0902b3.setOnClickListener(null);
    view7f0902b3 = null;
    view7f0902b1.setOnClickListener(null);
    view7f0902b1 = null;
    view7f09029e.setOnClickListener(null);
    view7f09029e = null;
    view7f0902a4.setOnClickListener(null);
    view7f0902a4 = null;
    view7f0904ae.setOnClickListener(null);
    view7f0904ae = null;
  }
}
