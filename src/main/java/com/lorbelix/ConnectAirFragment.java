/*
 * Walks the user through connecting a phone to an aircraft's Wi-Fi, with the steps shown depending
 * on the mode passed to setSelectModel before the fragment starts. onCreateView builds the views
 * and picks Chinese or other-language pictures. onStart reads the drone from the application and
 * shows the panels and texts for the chosen mode. Back and exit taps go to the host through
 * OnConnectAirListener, which onAttach takes from the host activity. The finish button either
 * slides in an OverSettingFragment over this screen or opens a flight screen chosen by aircraft
 * model and then asks the host to exit.
 */
package com.lorbelix;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.ucenter.newUserCenter.WebTermActivity;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils;
import com.dordalix.hbsdrone.widgets.ShowBigPicDialog;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.bean.CommonUrl;
import com.tandong.swichlayout.SwitchLayout;

import java.util.Locale;

/**
 * Handles taps on the instruction pictures itself; taps on the back, exit and finish buttons go to
 * the separate onClickListener field.
 */
public class ConnectAirFragment extends Fragment implements View.OnClickListener{
  private ImageView instrucationConnectBack, instrucationConnectExit, instruction_zino_connect_two;
  private LinearLayout instructionOver, instructionWifiOne, instructionWifiThree, instructionWifiTwo, instrucationOverLay;
  private TextView instructionWifiPwd, instructionWifiBottomName, instructionOverOrNext, instructionConnTitle;
  private OnConnectAirListener onConnectAirListener;
  /**
   * Stays 0 unless setSelectModel is called before onStart; with 0, onStart leaves the layout as
   * inflated.
   */
  private int selectModel = 0;
  private AlretraDrone drone;
  private ImageView instructionWifiNamePic, instructionWifiPsdPic, instructionWifiSettingOneBg, instructionWifiSettingTwoBg;
  private OverSettingFragment overSettingFragment;
  private TextView connect_tips1;
  private AlretraDroneApplication app;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.alretra_instructions_connect_air, container, false);
    initView(view);
    return view;
  }

  private void initView(View root) {
    instrucationConnectBack = (ImageView) root.findViewById(R.id.instrucationConnectBack);
    instrucationConnectExit = (ImageView) root.findViewById(R.id.instrucationConnectExit);
    instructionWifiNamePic = (ImageView) root.findViewById(R.id.instructionWifiNamePic);
    instructionWifiPsdPic = (ImageView) root.findViewById(R.id.instructionWifiPsdPic);
    instructionWifiSettingOneBg = (ImageView) root.findViewById(R.id.instructionWifiSettingOneBg);
    instructionWifiSettingTwoBg = (ImageView) root.findViewById(R.id.instructionWifiSettingTwoBg);
    instruction_zino_connect_two = (ImageView) root.findViewById(R.id.instruction_zino_connect_two);
    instructionOver = (LinearLayout) root.findViewById(R.id.instructionOver);
    instructionWifiOne = (LinearLayout) root.findViewById(R.id.instructionWifiOne);
    instructionWifiTwo = (LinearLayout) root.findViewById(R.id.instructionWifiTwo);
    instrucationOverLay = (LinearLayout) root.findViewById(R.id.instrucationOverLay);
    instructionWifiThree = (LinearLayout) root.findViewById(R.id.instructionWifiThree);
    instructionOverOrNext = (TextView) root.findViewById(R.id.instructionOverOrNext);
    instructionWifiBottomName = (TextView) root.findViewById(R.id.instructionWifiBottomName);
    instructionWifiPwd = (TextView) root.findViewById(R.id.instructionWifiPwd);
    instructionConnTitle = (TextView) root.findViewById(R.id.instructionConnTitle);

    instrucationConnectBack.setOnClickListener(onClickListener);
    instrucationConnectExit.setOnClickListener(onClickListener);
    instructionOver.setOnClickListener(onClickListener);

    // The app's language setting is used first, and "default" falls back to the system language.
    // For example, a "default" setting on a system in "zh" gives the Chinese pictures. The field
    // is read again in onClick, so it must be set here before any picture can be tapped.
    locale = AppLanguageUtils.getAppLanguage(getActivity());
    if (locale.equals("default")) {
      locale = Locale.getDefault().getLanguage();
    }
    if (locale.equals("zh")) {
      instructionWifiNamePic.setImageResource(R.drawable.instruction_air_wifi_name);
      instructionWifiPsdPic.setImageResource(R.drawable.instruction_air_wifi_password);
      instructionWifiSettingOneBg.setImageResource(R.drawable.instruction_handset_wifi_name);
      instructionWifiSettingTwoBg.setImageResource(R.drawable.instruction_handset_wifi_password);
    } else {
      instructionWifiNamePic.setImageResource(R.drawable.instruction_air_wifi_name_en);
      instructionWifiPsdPic.setImageResource(R.drawable.instruction_air_wifi_password_en);
      instructionWifiSettingOneBg.setImageResource(R.drawable.instruction_handset_wifi_name_en);
      instructionWifiSettingTwoBg.setImageResource(R.drawable.instruction_handset_wifi_password_en);
    }

    instructionWifiNamePic.setOnClickListener(this);
    instructionWifiPsdPic.setOnClickListener(this);
    instructionWifiSettingOneBg.setOnClickListener(this);
    instructionWifiSettingTwoBg.setOnClickListener(this);
    instruction_zino_connect_two.setOnClickListener(this);
    connect_tips1 = (TextView) root.findViewById(R.id.connect_tips1);
    // The tips text opens a web page in WebTermActivity. It uses getSupportLanguage rather than
    // the locale field, so its language choice can differ from the pictures'. termType is passed
    // as an empty string.
    connect_tips1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String language = AppLanguageUtils.getAppLanguage(getActivity());
        language = AppLanguageUtils.getSupportLanguage(language);
        String termUrl;
        if ("zh".equals(language)) {
          termUrl = CommonUrl.USB_CONNECT_CN;
        } else {
          termUrl = CommonUrl.USB_CONNECT_EN;
        }

        Bundle bundle = new Bundle();
        bundle.putString("termUrl", termUrl);
        bundle.putString("termType", "");
        startActivity(new Intent(getActivity(), WebTermActivity.class).putExtras(bundle));
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // The drone is fetched here, not in onCreateView. The finish button and the aircraft-picture
    // tap both read drone, so they rely on onStart having run first.
    app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
    drone = app.drone;
    LogX.e("onStart selectModel:" + selectModel);
    // This view exists only after onCreateView, so the check skips the layout changes if onStart
    // runs before the views are built.
    if (instructionOverOrNext != null) {
      switch (selectModel) {
        case 0:
          break;
        case 1:
          instructionWifiBottomName.setText(R.string.instructions_wifi_name);
          instructionConnTitle.setText(R.string.instructions_connected_air);
          instructionOverOrNext.setText(R.string.instructions_course_over);
          instructionWifiOne.setVisibility(View.VISIBLE);
          instructionWifiTwo.setVisibility(View.GONE);
          break;
        case 2:
          instructionWifiBottomName.setText(R.string.instructions_wifi_name);
          instructionConnTitle.setText(R.string.instructions_connected_air);
          instructionOverOrNext.setText(R.string.alretra_501_gps_check_dialog_accept);
          instructionWifiOne.setVisibility(View.VISIBLE);
          instructionWifiTwo.setVisibility(View.GONE);
          break;
        case 3:
          instructionWifiBottomName.setText(R.string.instructions_connected_control_equipment_wifi_name);
          instructionConnTitle.setText(R.string.instructions_connected_control_equipment);
          instructionOverOrNext.setText(R.string.alretra_501_gps_check_dialog_accept);
          instructionWifiOne.setVisibility(View.GONE);
          instructionWifiTwo.setVisibility(View.VISIBLE);
          // For H117A and H117P, both Wi-Fi panels are hidden and the third panel is shown without
          // the password and Wi-Fi name texts. H117P also swaps the picture for its own version.
          String airSelectMode = drone.airBaseParameters.getAirSelectMode();
          if (airSelectMode.equals("H117A") || airSelectMode.equals("H117P")) {
            instructionWifiOne.setVisibility(View.GONE);
            instructionWifiTwo.setVisibility(View.GONE);
            instructionWifiThree.setVisibility(View.VISIBLE);
            instructionWifiPwd.setVisibility(View.GONE);
            instructionWifiBottomName.setVisibility(View.GONE);
          }
          if (airSelectMode.equals("H117P")) {
            instruction_zino_connect_two.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.instruction_zino_connect_two_117p));
          }
          break;
      }
    }
  }

  /**
   * The null check stops a second overlay from being added when the button is tapped twice. The
   * mode is set before the commit so the new fragment has it when it starts. The library slide on
   * the overlay container uses 400 as its length argument.
   */
  private void addOverSetting(int selectModel) {
    if (overSettingFragment == null) {
      overSettingFragment = new OverSettingFragment();
      overSettingFragment.setSelectModel(selectModel);
      SwitchLayout.getSlideFromRight(instrucationOverLay, null, 400);
      getFragmentManager().beginTransaction().add(R.id.instrucationOverLay, overSettingFragment).commit();
    }
  }

  /**
   * 删除设置界面
   */
  public void removeOverSetting() {
    // Clearing the reference after the remove lets the next addOverSetting build a new fragment.
    if (overSettingFragment != null) {
      SwitchLayout.getSlideFromLeft(instrucationOverLay, null, 400);
      getFragmentManager().beginTransaction().remove(overSettingFragment).commit();
      overSettingFragment = null;
    }
  }


  /**
   * Every branch here calls the host listener or the drone, so it needs onAttach and onStart to
   * have run.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.instrucationConnectBack:
          onConnectAirListener.OnConnectAirBack();
          break;
        case R.id.instrucationConnectExit:
          onConnectAirListener.OnConnectAirExit();
          break;
        case R.id.instructionOver:

          // Modes 2 and 3 go on to the settings overlay. Any other mode, including the default 0,
          // ends the tutorial.
          if (selectModel == 2 || selectModel == 3) {
            addOverSetting(selectModel);
          } else {

            String airName = drone.airBaseParameters.getAirSelectMode();
            LogX.e("-----------airName>" + airName);
            // H501A, H507A and H216A go to map selection, and H501M gets its own screen. Any other
            // model starts nothing here, but the host is still told to exit.
            if (airName.equals("H501A") || airName.equals("H507A") || airName.equals("H216A")) {
              StartActivityManager.getActivityManager().selectmap(getActivity());
            } else if (airName.equals("H501M")) {
              StartActivityManager.getActivityManager().startH501MActivity(getActivity());
            }
            onConnectAirListener.OnConnectAirExit();
          }

          break;

      }
    }
  };

  /**
   * Must be called before onStart for the mode to affect the layout; onStart applies it only once
   * per start.
   */
  public void setSelectModel(int selectModel) {
    this.selectModel = selectModel;
    LogX.e("连接飞行器 selectModel" + this.selectModel);
  }

  String locale;

  /**
   * Activity启动时，获取到Activity引用
   *
   * @param context
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement OnConnectAirListener; otherwise this cast throws a
    // ClassCastException.
    onConnectAirListener = (OnConnectAirListener) context;
  }

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    // The Context overload is used from API 23, so below that the listener is taken here instead.
    if (Build.VERSION.SDK_INT < 23) {
      onConnectAirListener = (OnConnectAirListener) context;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.instructionWifiNamePic:
        // Each tapped picture opens in the same language version that initView put on screen,
        // using the stored locale.
        if (locale.equals("zh")) {
          showImageFollowMe(R.drawable.instruction_air_wifi_name);
        } else {
          showImageFollowMe(R.drawable.instruction_air_wifi_name_en);
        }
        break;
      case R.id.instructionWifiPsdPic:
        if (locale.equals("zh")) {
          showImageFollowMe(R.drawable.instruction_air_wifi_password);
        } else {
          showImageFollowMe(R.drawable.instruction_air_wifi_password_en);
        }
        break;
      case R.id.instructionWifiSettingOneBg:
        if (locale.equals("zh")) {
          showImageFollowMe(R.drawable.instruction_handset_wifi_name);
        } else {
          showImageFollowMe(R.drawable.instruction_handset_wifi_name_en);
        }
        break;
      case R.id.instructionWifiSettingTwoBg:
        if (locale.equals("zh")) {
          showImageFollowMe(R.drawable.instruction_handset_wifi_password);
        } else {
          showImageFollowMe(R.drawable.instruction_handset_wifi_password_en);
        }
        break;
      case R.id.instruction_zino_connect_two:
        // Matches the picture chosen in onStart: H117P shows its own variant, and every other
        // model shows the default one.
        String airSelectTwo = drone.airBaseParameters.getAirSelectMode();
        if ("H117P".equals(airSelectTwo)) {
          showImageFollowMe(R.drawable.instruction_zino_connect_two_117p);
        } else {
          showImageFollowMe(R.drawable.instruction_zino_connect_two);
        }
        break;
      default:
        break;
    }
  }

  /**
   * The picture is shown enlarged in a dialog, and a tap outside the dialog closes it.
   */
  private void showImageFollowMe(int resId) {
    ShowBigPicDialog showBigPicDialog = new ShowBigPicDialog(getActivity(), resId);
    showBigPicDialog.setCanceledOnTouchOutside(true);
    showBigPicDialog.show(getActivity());
  }


  /**
   * Implemented by the host activity. Back returns to the previous instruction step, and exit
   * leaves the tutorial.
   */
  public interface OnConnectAirListener {
    void OnConnectAirBack();

    void OnConnectAirExit();

  }
}
