/*
 * Landing screen for the connection tutorial, with two paths. Both paths first request
 * needPermissions, turn on location and post a location lookup. "Connect course" then slides in
 * SelectConnectModel. "Enter main" opens the flight screen for the selected aircraft model and
 * closes this activity. As host for the child fragments' listener interfaces, it sends back
 * callbacks to SelectConnectModel to remove the current step and closes the activity on exit
 * callbacks. A one-second flag stops a double tap from opening two flight screens.
 */
package com.lorbelix;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.CommActivity;
import com.dordalix.hbsdrone.alretra501M.hutils.GetCurrentLocation;
import com.dordalix.hbsdrone.permission.PermissionReq;
import com.dordalix.hbsdrone.permission.PermissionUtil;
import com.dordalix.hbsdrone.permission.ResultListener;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.tandong.swichlayout.SwitchLayout;

public class InstructionsActivity extends CommActivity implements SelectConnectModel.OnSelectModelListener,
        OpenAirFragment.OnOpenAirListener, ConnectAirFragment.OnConnectAirListener, OverSettingFragment.OnConnectOverListener {


  @BindView(R.id.instructionConnectCourse)
  FrameLayout instructionConnectCourse;
  @BindView(R.id.instructionEnterMain)
  FrameLayout instructionEnterMain;
  @BindView(R.id.instructionsExit)
  ImageView instructionsExit;
  @BindView(R.id.instrucationMainFly)
  FrameLayout instrucationMainFly;
  @BindView(R.id.instructionFly)
  LinearLayout instructionFly;
  @BindView(R.id.surpPhoneText)
  TextView surpPhoneText;
  private AlretraDrone drone;
  private AlretraDroneApplication app;
  private Handler localHandler = new Handler();
  private SelectConnectModel selectConnectModel;
  /**
   * Posted with zero delay, so the location lookup runs on a later pass of the main looper, after
   * openLocation has returned.
   */
  private Runnable localRunnalble = new Runnable() {
    @Override
    public void run() {
      new GetCurrentLocation().getLocation();
    }
  };
  /**
   * 防止连续点击
   */
  private boolean isSelectActivity = false;
  private Handler mHandler = new Handler();
  /**
   * Clears the debounce flag 1000 ms after a flight screen was started, so a later tap is accepted
   * again.
   */
  private Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      mHandler.removeCallbacks(mRunnable);
      isSelectActivity = false;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate so the system bars are hidden from the first frame. It is
    // called again on focus changes and on taps on the main frame.
    hideNavigationBar();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alretra_instructions);
    ButterKnife.bind(this);
    Utils.addFlagsOrClearFlags(this, true);
    app = (AlretraDroneApplication) AlretraApplication.getApplication();
    drone = app.drone;

    // The portrait_only resource decides the orientation; when it is false the screen is locked to
    // landscape, not left free.
    if (getResources().getBoolean(R.bool.portrait_only)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    String airSelectMode = drone.airBaseParameters.getAirSelectMode();

    // The surpPhoneText view is shown only for the H117A and H117P models.
    if ("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)) {
      surpPhoneText.setVisibility(View.VISIBLE);
    }
  }

  @OnClick({R.id.instructionConnectCourse, R.id.instructionEnterMain, R.id.instructionsExit, R.id.instrucationMainFly})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.instructionConnectCourse:
        connectCourse();
        break;
      case R.id.instructionEnterMain:
        intoControl();
        break;
      case R.id.instructionsExit:
        LogX.e("-------->退出");
        finish();
        break;
      case R.id.instrucationMainFly:
        hideNavigationBar();
        break;
    }
  }

  /**
   * 连接课程
   */
  public void connectCourse() {
    PermissionReq.with(this).permissions(needPermissions).result(new ResultListener() {
      @Override
      public void onGranted() {
        super.onGranted();
        drone.gpsManager.openLocation();
        // Runs each time permission is granted, so repeated taps post repeated location lookups.
        localHandler.postDelayed(localRunnalble, 0);
        addSelectConnectModel();
      }

      @Override
      public void onDenied() {
        PermissionUtil.showGoSetDialog(InstructionsActivity.this, 5);
      }
    }).request();
  }

  /**
   * 进入控制界面
   */
  public void intoControl() {
    PermissionReq.with(this).permissions(needPermissions).result(new ResultListener() {
      @Override
      public void onGranted() {
        super.onGranted();
        drone.gpsManager.openLocation();
        localHandler.postDelayed(localRunnalble, 0);

        String airName = drone.airBaseParameters.getAirSelectMode();

        // The check comes after openLocation and the location post, so a second tap within one
        // second still runs those and only skips the launch. For example, two taps 300 ms apart
        // start one flight screen.
        if (isSelectActivity) {
          LogX.e("-----------airName>" + airName);
          return;
        } else {
          isSelectActivity = true;
          mHandler.removeCallbacks(mRunnable);
          mHandler.postDelayed(mRunnable, 1000L);
        }

        // If the model matches none of these, no screen is started but the activity still
        // finishes.
        if (airName.equals("H501A") || airName.equals("H507A") || airName.equals("H216A")) {
          StartActivityManager.getActivityManager().selectmap(InstructionsActivity.this);
        } else if (airName.equals("H501M")) {
          StartActivityManager.getActivityManager().startH501MActivity(InstructionsActivity.this);
        } else if (airName.equals("H117A")) {
          StartActivityManager.getActivityManager().startH117SActivity(InstructionsActivity.this);
        } else if (airName.equals("H117P")) {
          StartActivityManager.getActivityManager().startH117SActivity(InstructionsActivity.this);
        }
        finish();
      }

      @Override
      public void onDenied() {
        PermissionUtil.showGoSetDialog(InstructionsActivity.this, 5);
      }
    }).request();
  }

  /**
   * instructionFly 中添加selectConnectModel
   */
  private void addSelectConnectModel() {
    // The null check stops a second tap from stacking another SelectConnectModel in the same
    // container.
    if (selectConnectModel == null) {
      selectConnectModel = new SelectConnectModel();
      SwitchLayout.getSlideFromRight(instructionFly, null, 400);
      getFragmentManager().beginTransaction().add(R.id.instructionFly, selectConnectModel).commit();
    }
  }

  private void removeSelectConnectModel() {
    if (selectConnectModel != null) {
      SwitchLayout.getSlideFromLeft(instructionFly, null, 400);
      getFragmentManager().beginTransaction().remove(selectConnectModel).commit();
      selectConnectModel = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Undoes the Utils.addFlagsOrClearFlags(this, true) call made in onCreate.
    Utils.addFlagsOrClearFlags(this, false);
  }

  @Override
  protected void onDestroy() {
    // Drops the pending reset so the handler keeps no reference to this activity after it is
    // destroyed.
    isSelectActivity = false;
    mHandler.removeCallbacks(mRunnable);
    super.onDestroy();
  }


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Focus returns after dialogs or other windows close and the system bars may have come back,
    // so the flags are applied again.
    if (hasFocus) {
      hideNavigationBar();
    }
  }

  public void hideNavigationBar() {
    int flags;
    int curApiLevel = android.os.Build.VERSION.SDK_INT;
    // From API 19 the sticky immersive flag keeps the bars hidden after the user swipes them in.
    // Older versions get low-profile instead of the sticky flag.
    if (curApiLevel >= 19) { //for new api versions.
      flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
              | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
              | View.SYSTEM_UI_FLAG_IMMERSIVE
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    } else {
      flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LOW_PROFILE
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
              | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
              | View.SYSTEM_UI_FLAG_IMMERSIVE;
    }
    View decorView = getWindow().getDecorView();
    decorView.setSystemUiVisibility(flags);
  }

  @Override
  public void OnSelectModelBack() {
    LogX.e("------>OnSelectModelBacks");
    removeSelectConnectModel();
  }

  @Override
  public void OnSelectModelExit() {
    finish();
  }

  @Override
  public void OnOpenAirBack() {
    // Each back callback delegates to SelectConnectModel, which owns the child fragment for that
    // step. The null check covers callbacks that arrive after the model was removed.
    if (selectConnectModel != null) {
      selectConnectModel.removeOpenAir();
    }
  }

  @Override
  public void OnOpenAirExit() {
    LogX.e("----->OnOpenAirExit");
    finish();
  }

  @Override
  public void OnConnectAirBack() {
    if (selectConnectModel != null) {
      selectConnectModel.removeConnectAir();
    }
  }

  @Override
  public void OnConnectAirExit() {
    LogX.e("----->OnConnectAirExit");
    finish();
  }

  @Override
  public void OnConnectOverBack() {
    if (selectConnectModel != null) {
      selectConnectModel.removerOverSetting();
    }
  }

  @Override
  public void OnConnectOverExit() {
    finish();
  }
}
