/*
 * Connects a RecordShowActivity to the views of its layout and routes clicks back to it, using
 * ButterKnife's binding helpers. The constructor looks up each view by resource id and stores it
 * in an activity field. For fourteen clickable views it also installs a debouncing listener that
 * calls the activity's optionClick with the clicked view. Those fourteen views are kept in this
 * object's own fields so that unbind can later detach their listeners. Construct the binding after
 * the activity's content is set, and call unbind at most once; after that the activity's view
 * fields are null, and a second call throws.
 */
package com.elnotix.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.dordalix.hbsdrone.R;

/**
 * Holds the bound activity and the clickable views from construction until unbind; one instance
 * serves one activity.
 */
public class RecordShowActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set by the constructor and cleared by unbind; null means the bindings are
   * already cleared, which unbind uses to reject a second call.
   */
  private RecordShowActivity target;

  /**
   * This and the thirteen fields below keep each view that got a click listener. Ten of those
   * views also have activity fields and four do not. Unbind needs all of them to remove the
   * listeners, and these fields are the only reference to the four here.
   */
  private View view2131297969;

  private View view2131297977;

  private View view2131297980;

  private View view2131297984;

  private View view2131297974;

  private View view2131297966;

  private View view2131297975;

  private View view2131297972;

  private View view2131297982;

  private View view2131297017;

  private View view2131297698;

  private View view2131298621;

  private View view2131298622;

  private View view2131298623;

  /**
   * Binds against the window's decor view, so lookups search the whole window hierarchy. Call it
   * only after the activity's content view is set; otherwise the required lookups find nothing and
   * throw.
   */
  public RecordShowActivity_ViewBinding(RecordShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up each view under source in a fixed order, assigning activity fields and installing
   * listeners as it goes. The first missing or mistyped view aborts construction with an
   * exception, and fields assigned and listeners installed before that point stay in place.
   */
  public RecordShowActivity_ViewBinding(final RecordShowActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the untyped lookup result so the same object can be
    // cast into the activity field and also kept for unbind.
    View view;
    // findRequiredViewAsType combines lookup and cast. The quoted description only feeds the
    // exception message when the id is missing or the view has another class.
    target.recordShowMap = Utils.findRequiredViewAsType(source, R.id.recordShowMap, "field 'recordShowMap'", MapView.class);
    // Clickable views are fetched untyped first, because the same view must be cast for the field
    // and also stored below so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.recordShowBack, "field 'recordShowBack' and method 'optionClick'");
    target.recordShowBack = Utils.castView(view, R.id.recordShowBack, "field 'recordShowBack'", ImageView.class);
    view2131297969 = view;
    // The listener captures the constructor's final target parameter, not this.target, so it keeps
    // reaching the activity until unbind removes it. DebouncingOnClickListener also drops a click
    // that arrives while an earlier debounced click is still waiting to be re-enabled on the main
    // thread, across all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this class forwards to the same optionClick with the clicked view, so
        // the activity tells the sources apart by the view it receives.
        target.optionClick(v);
      }
    });
    // Display views with no listener: this class only assigns them to the activity.
    target.recordHDWifi = Utils.findRequiredViewAsType(source, R.id.recordHDWifi, "field 'recordHDWifi'", ImageView.class);
    target.recordGPSnumber = Utils.findRequiredViewAsType(source, R.id.recordGPSnumber, "field 'recordGPSnumber'", TextView.class);
    target.recordJoystickWifi = Utils.findRequiredViewAsType(source, R.id.recordJoystickWifi, "field 'recordJoystickWifi'", ImageView.class);
    target.recordBatteryImage = Utils.findRequiredViewAsType(source, R.id.recordBatteryImage, "field 'recordBatteryImage'", ImageView.class);
    target.recordBatteryValue = Utils.findRequiredViewAsType(source, R.id.recordBatteryValue, "field 'recordBatteryValue'", TextView.class);
    // The quoted text is only used in error messages; the assignment on the next line decides
    // which activity field receives the view.
    view = Utils.findRequiredView(source, R.id.recordShowLeftArroe, "field 'recordShowLeftArroe' and method 'optionClick'");
    target.recordShowLeftArroe = Utils.castView(view, R.id.recordShowLeftArroe, "field 'recordShowLeftArroe'", ImageView.class);
    view2131297977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    target.recordShowPic = Utils.findRequiredViewAsType(source, R.id.recordShowPic, "field 'recordShowPic'", ImageView.class);
    target.recordShowDate = Utils.findRequiredViewAsType(source, R.id.recordShowDate, "field 'recordShowDate'", TextView.class);
    target.recordShowAddress = Utils.findRequiredViewAsType(source, R.id.recordShowAddress, "field 'recordShowAddress'", TextView.class);
    target.recordShowAllDis = Utils.findRequiredViewAsType(source, R.id.recordShowAllDis, "field 'recordShowAllDis'", TextView.class);
    target.recordShowAllTime = Utils.findRequiredViewAsType(source, R.id.recordShowAllTime, "field 'recordShowAllTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recordShowRightArrow, "field 'recordShowRightArrow' and method 'optionClick'");
    target.recordShowRightArrow = Utils.castView(view, R.id.recordShowRightArrow, "field 'recordShowRightArrow'", ImageView.class);
    view2131297980 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    target.recordShowHeight = Utils.findRequiredViewAsType(source, R.id.recordShowHeight, "field 'recordShowHeight'", TextView.class);
    target.recordShowDis = Utils.findRequiredViewAsType(source, R.id.recordShowDis, "field 'recordShowDis'", TextView.class);
    target.recordShowSpeed = Utils.findRequiredViewAsType(source, R.id.recordShowSpeed, "field 'recordShowSpeed'", TextView.class);
    target.recordShowAirLatLng = Utils.findRequiredViewAsType(source, R.id.recordShowAirLatLng, "field 'recordShowAirLatLng'", TextView.class);
    target.recordShowJoystickLatLng = Utils.findRequiredViewAsType(source, R.id.recordShowJoystickLatLng, "field 'recordShowJoystickLatLng'", TextView.class);
    // A LinearLayout container is itself clickable here, so a tap on it that no child view
    // consumes reaches optionClick.
    view = Utils.findRequiredView(source, R.id.recordShowTitleLay, "field 'recordShowTitleLay' and method 'optionClick'");
    target.recordShowTitleLay = Utils.castView(view, R.id.recordShowTitleLay, "field 'recordShowTitleLay'", LinearLayout.class);
    view2131297984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    // Neither this FrameLayout nor the SeekBar below gets a listener from this class; any seek
    // handling is not installed here.
    target.RecordShowFunctionKey = Utils.findRequiredViewAsType(source, R.id.RecordShowFunctionKey, "field 'RecordShowFunctionKey'", FrameLayout.class);
    target.recordShowSeekBar = Utils.findRequiredViewAsType(source, R.id.recordShowSeekBar, "field 'recordShowSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.recordShowIsJoystick, "field 'recordShowIsJoystick' and method 'optionClick'");
    target.recordShowIsJoystick = Utils.castView(view, R.id.recordShowIsJoystick, "field 'recordShowIsJoystick'", ImageView.class);
    view2131297974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recordShowAirLocation, "field 'recordShowAirLocation' and method 'optionClick'");
    target.recordShowAirLocation = Utils.castView(view, R.id.recordShowAirLocation, "field 'recordShowAirLocation'", ImageView.class);
    view2131297966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recordShowIsPlay, "field 'recordShowIsPlay' and method 'optionClick'");
    target.recordShowIsPlay = Utils.castView(view, R.id.recordShowIsPlay, "field 'recordShowIsPlay'", ImageView.class);
    view2131297975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    // Unlike the other clickable views, this one is cast to TextView, so the layout element must
    // be a TextView or a subclass or the cast throws.
    view = Utils.findRequiredView(source, R.id.recordShowFastForward, "field 'recordShowFastForward' and method 'optionClick'");
    target.recordShowFastForward = Utils.castView(view, R.id.recordShowFastForward, "field 'recordShowFastForward'", TextView.class);
    view2131297972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.recordShowShare, "field 'recordShowShare' and method 'optionClick'");
    target.recordShowShare = Utils.castView(view, R.id.recordShowShare, "field 'recordShowShare'", ImageView.class);
    view2131297982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    // Two groups follow, each made of four ProgressBars and a LinearLayout container; none of them
    // is clickable.
    target.alretraProgressBarLeftUp = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarLeftUp, "field 'alretraProgressBarLeftUp'", ProgressBar.class);
    target.alretraProgressBarLeftBottom = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarLeftBottom, "field 'alretraProgressBarLeftBottom'", ProgressBar.class);
    target.alretraProgressBarLeftleft = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarLeftleft, "field 'alretraProgressBarLeftleft'", ProgressBar.class);
    target.alretraProgressBarLeftright = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarLeftright, "field 'alretraProgressBarLeftright'", ProgressBar.class);
    target.alretraRecordJoystickLeftOne = Utils.findRequiredViewAsType(source, R.id.alretraRecordJoystickLeftOne, "field 'alretraRecordJoystickLeftOne'", LinearLayout.class);
    target.alretraProgressBarRightUp = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarRightUp, "field 'alretraProgressBarRightUp'", ProgressBar.class);
    target.alretraProgressBarRightBottom = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarRightBottom, "field 'alretraProgressBarRightBottom'", ProgressBar.class);
    target.alretraProgressBarRightleft = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarRightleft, "field 'alretraProgressBarRightleft'", ProgressBar.class);
    target.alretraProgressBarRightright = Utils.findRequiredViewAsType(source, R.id.alretraProgressBarRightright, "field 'alretraProgressBarRightright'", ProgressBar.class);
    target.alretraRecordJoystickLeftTwo = Utils.findRequiredViewAsType(source, R.id.alretraRecordJoystickLeftTwo, "field 'alretraRecordJoystickLeftTwo'", LinearLayout.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    // Another clickable container, a FrameLayout; as with the title layout, it gets taps that its
    // children don't consume.
    view = Utils.findRequiredView(source, R.id.alretraBleDialogLay, "field 'alretraBleDialogLay' and method 'optionClick'");
    target.alretraBleDialogLay = Utils.castView(view, R.id.alretraBleDialogLay, "field 'alretraBleDialogLay'", FrameLayout.class);
    view2131297017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    // From here on, several field names differ from their ids (amapLayout from recordAmapLayout,
    // airBssidText from airBssid, and others). Renaming an id in XML therefore means editing the
    // R.id reference here, not the field name.
    target.amapLayout = Utils.findRequiredViewAsType(source, R.id.recordAmapLayout, "field 'amapLayout'", FrameLayout.class);
    target.gmapLayout = Utils.findRequiredViewAsType(source, R.id.recordGoogleLayout, "field 'gmapLayout'", FrameLayout.class);
    // The fields down to the listener block are display-only and all required, so a layout variant
    // missing any of these ids fails at construction.
    target.recordDebugModelLay = Utils.findRequiredViewAsType(source, R.id.recordDebugModelLay, "field 'recordDebugModelLay'", ScrollView.class);
    target.airPitchText = Utils.findRequiredViewAsType(source, R.id.airPitchText, "field 'airPitchText'", TextView.class);
    target.airRollText = Utils.findRequiredViewAsType(source, R.id.airRollText, "field 'airRollText'", TextView.class);
    target.airYawText = Utils.findRequiredViewAsType(source, R.id.airYawText, "field 'airYawText'", TextView.class);
    target.airGPSStatusText = Utils.findRequiredViewAsType(source, R.id.airGPSStatusText, "field 'airGPSStatusText'", TextView.class);
    target.airBatteryStatusText = Utils.findRequiredViewAsType(source, R.id.airBatteryStatusText, "field 'airBatteryStatusText'", TextView.class);
    target.airAirStatusText = Utils.findRequiredViewAsType(source, R.id.airAirStatusText, "field 'airAirStatusText'", TextView.class);
    target.airSensorStatusText = Utils.findRequiredViewAsType(source, R.id.airSensorStatusText, "field 'airSensorStatusText'", TextView.class);
    target.airCiChangText = Utils.findRequiredViewAsType(source, R.id.airCiChangText, "field 'airCiChangText'", TextView.class);
    target.airAutopilotVerText = Utils.findRequiredViewAsType(source, R.id.airAutopilotVerText, "field 'airAutopilotVerText'", TextView.class);
    target.airYunTaiVerText = Utils.findRequiredViewAsType(source, R.id.airYunTaiVerText, "field 'airYunTaiVerText'", TextView.class);
    target.airPictureVerText = Utils.findRequiredViewAsType(source, R.id.airPictureVerText, "field 'airPictureVerText'", TextView.class);
    target.airYuntaiStatusText = Utils.findRequiredViewAsType(source, R.id.airYuntaiStatusText, "field 'airYuntaiStatusText'", TextView.class);
    target.airMorotStatusText = Utils.findRequiredViewAsType(source, R.id.airMorotStatusText, "field 'airMorotStatusText'", TextView.class);
    target.airMorotStatusStrText = Utils.findRequiredViewAsType(source, R.id.airMorotStatusStrText, "field 'airMorotStatusStrText'", TextView.class);
    target.dianyaText = Utils.findRequiredViewAsType(source, R.id.dianyaText, "field 'dianyaText'", TextView.class);
    target.jdHeightText = Utils.findRequiredViewAsType(source, R.id.jdHeightText, "field 'jdHeightText'", TextView.class);
    target.homeLatText = Utils.findRequiredViewAsType(source, R.id.homeLatText, "field 'homeLatText'", TextView.class);
    target.airBssidText = Utils.findRequiredViewAsType(source, R.id.airBssid, "field 'airBssidText'", TextView.class);
    // Fields in this run add a Text suffix that their ids lack, for example isUSBConnectText bound
    // from R.id.isUSBConnect.
    target.isUSBConnectText = Utils.findRequiredViewAsType(source, R.id.isUSBConnect, "field 'isUSBConnectText'", TextView.class);
    target.isFallText = Utils.findRequiredViewAsType(source, R.id.isFall, "field 'isFallText'", TextView.class);
    target.isPowerOffText = Utils.findRequiredViewAsType(source, R.id.isPowerOff, "field 'isPowerOffText'", TextView.class);
    target.flyNumberText = Utils.findRequiredViewAsType(source, R.id.flyNumber, "field 'flyNumberText'", TextView.class);
    target.uRockTypeText = Utils.findRequiredViewAsType(source, R.id.uRockType, "field 'uRockTypeText'", TextView.class);
    target.isHeadModeText = Utils.findRequiredViewAsType(source, R.id.isHeadMode, "field 'isHeadModeText'", TextView.class);
    target.batteryFunctionText = Utils.findRequiredViewAsType(source, R.id.batteryFunction, "field 'batteryFunctionText'", TextView.class);
    target.isBatteryXundianText = Utils.findRequiredViewAsType(source, R.id.isBatteryXundian, "field 'isBatteryXundianText'", TextView.class);
    target.isBatteryOldText = Utils.findRequiredViewAsType(source, R.id.isBatteryOld, "field 'isBatteryOldText'", TextView.class);
    target.sensors_presentText = Utils.findRequiredViewAsType(source, R.id.sensors_present, "field 'sensors_presentText'", TextView.class);
    target.sensors_healthText = Utils.findRequiredViewAsType(source, R.id.sensors_health, "field 'sensors_healthText'", TextView.class);
    target.errors_count1Text = Utils.findRequiredViewAsType(source, R.id.errors_count1, "field 'errors_count1Text'", TextView.class);
    target.errors_count2Text = Utils.findRequiredViewAsType(source, R.id.errors_count2, "field 'errors_count2Text'", TextView.class);
    target.totalFlyTimeText = Utils.findRequiredViewAsType(source, R.id.totalFlyTimeText, "field 'totalFlyTimeText'", TextView.class);
    // Cast to ImageView, not TextView like its neighbours, so the layout element here must be an
    // ImageView.
    target.joystickTypeImag = Utils.findRequiredViewAsType(source, R.id.joystickType, "field 'joystickTypeImag'", ImageView.class);
    target.mapShowTypeLay = Utils.findRequiredViewAsType(source, R.id.mapShowTypeLay, "field 'mapShowTypeLay'", LinearLayout.class);
    target.appVersionText = Utils.findRequiredViewAsType(source, R.id.appVersionText, "field 'appVersionText'", TextView.class);
    target.illegalBatText = Utils.findRequiredViewAsType(source, R.id.illegalBat, "field 'illegalBatText'", TextView.class);
    target.fallStrText = Utils.findRequiredViewAsType(source, R.id.fallStr, "field 'fallStrText'", TextView.class);
    target.flyLogText = Utils.findRequiredViewAsType(source, R.id.flyLog, "field 'flyLogText'", TextView.class);
    target.flyLog2Text = Utils.findRequiredViewAsType(source, R.id.flyLog2, "field 'flyLog2Text'", TextView.class);
    target.virtualCountText = Utils.findRequiredViewAsType(source, R.id.virtualCount, "field 'virtualCountText'", TextView.class);
    target.consumptionCountText = Utils.findRequiredViewAsType(source, R.id.consumptionCount, "field 'consumptionCountText'", TextView.class);
    // These four views have no field on the activity and are bound only to forward clicks. Their
    // ids keep in res/values/public.xml the values that the field names carry.
    view = Utils.findRequiredView(source, R.id.map_type_selection, "method 'optionClick'");
    // Only the View reference is kept, since there is no activity field to cast into; the
    // description names the method alone.
    view2131297698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    // This view and the two after it also share the single optionClick handler, so the activity
    // tells them apart only by the clicked view.
    view = Utils.findRequiredView(source, R.id.nromal_map, "method 'optionClick'");
    view2131298621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.satellite_map, "method 'optionClick'");
    view2131298622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.terrain_map, "method 'optionClick'");
    view2131298623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.optionClick(v);
      }
    });
  }

  /**
   * Releases the activity's view references and detaches every listener the constructor installed.
   * Checking and clearing target first makes a repeated call fail with a clear message instead of
   * hitting the already-nulled view fields below.
   */
  @Override
  public void unbind() {
    // Copied to a local so the activity fields can still be nulled through it after this.target is
    // cleared.
    RecordShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, activity code that reads any of these fields gets null, so code that runs
    // after unbind must not rely on them.
    target.recordShowMap = null;
    target.recordShowBack = null;
    target.recordHDWifi = null;
    target.recordGPSnumber = null;
    target.recordJoystickWifi = null;
    target.recordBatteryImage = null;
    target.recordBatteryValue = null;
    target.recordShowLeftArroe = null;
    target.recordShowPic = null;
    target.recordShowDate = null;
    target.recordShowAddress = null;
    target.recordShowAllDis = null;
    target.recordShowAllTime = null;
    target.recordShowRightArrow = null;
    target.recordShowHeight = null;
    target.recordShowDis = null;
    target.recordShowSpeed = null;
    target.recordShowAirLatLng = null;
    target.recordShowJoystickLatLng = null;
    target.recordShowTitleLay = null;
    target.RecordShowFunctionKey = null;
    target.recordShowSeekBar = null;
    target.recordShowIsJoystick = null;
    target.recordShowAirLocation = null;
    target.recordShowIsPlay = null;
    target.recordShowFastForward = null;
    target.recordShowShare = null;
    target.alretraProgressBarLeftUp = null;
    target.alretraProgressBarLeftBottom = null;
    target.alretraProgressBarLeftleft = null;
    target.alretraProgressBarLeftright = null;
    target.alretraRecordJoystickLeftOne = null;
    target.alretraProgressBarRightUp = null;
    target.alretraProgressBarRightBottom = null;
    target.alretraProgressBarRightleft = null;
    target.alretraProgressBarRightright = null;
    target.alretraRecordJoystickLeftTwo = null;
    target.progressBar1 = null;
    target.alretraBleDialogLay = null;
    target.amapLayout = null;
    target.gmapLayout = null;
    target.recordDebugModelLay = null;
    target.airPitchText = null;
    target.airRollText = null;
    target.airYawText = null;
    target.airGPSStatusText = null;
    target.airBatteryStatusText = null;
    target.airAirStatusText = null;
    target.airSensorStatusText = null;
    target.airCiChangText = null;
    target.airAutopilotVerText = null;
    target.airYunTaiVerText = null;
    target.airPictureVerText = null;
    target.airYuntaiStatusText = null;
    target.airMorotStatusText = null;
    target.airMorotStatusStrText = null;
    target.dianyaText = null;
    target.jdHeightText = null;
    target.homeLatText = null;
    target.airBssidText = null;
    target.isUSBConnectText = null;
    target.isFallText = null;
    target.isPowerOffText = null;
    target.flyNumberText = null;
    target.uRockTypeText = null;
    target.isHeadModeText = null;
    target.batteryFunctionText = null;
    target.isBatteryXundianText = null;
    target.isBatteryOldText = null;
    target.sensors_presentText = null;
    target.sensors_healthText = null;
    target.errors_count1Text = null;
    target.errors_count2Text = null;
    target.totalFlyTimeText = null;
    target.joystickTypeImag = null;
    target.mapShowTypeLay = null;
    target.appVersionText = null;
    target.illegalBatText = null;
    target.fallStrText = null;
    target.flyLogText = null;
    target.flyLog2Text = null;
    target.virtualCountText = null;
    target.consumptionCountText = null;

    // Each removed listener holds the activity through its captured target, so clearing it drops
    // that reference from the view. The view field is then nulled so this binding holds no views
    // either.
    view2131297969.setOnClickListener(null);
    view2131297969 = null;
    view2131297977.setOnClickListener(null);
    view2131297977 = null;
    view2131297980.setOnClickListener(null);
    view2131297980 = null;
    view2131297984.setOnClickListener(null);
    view2131297984 = null;
    view2131297974.setOnClickListener(null);
    view2131297974 = null;
    view2131297966.setOnClickListener(null);
    view2131297966 = null;
    view2131297975.setOnClickListener(null);
    view2131297975 = null;
    view2131297972.setOnClickListener(null);
    view2131297972 = null;
    view2131297982.setOnClickListener(null);
    view2131297982 = null;
    view2131297017.setOnClickListener(null);
    view2131297017 = null;
    // The four views without activity fields are reached only through these fields, so this is the
    // only place where their listeners are removed.
    view2131297698.setOnClickListener(null);
    view2131297698 = null;
    view2131298621.setOnClickListener(null);
    view2131298621 = null;
    view2131298622.setOnClickListener(null);
    view2131298622 = null;
    view2131298623.setOnClickListener(null);
    view2131298623 = null;
  }
}
