/*
 * Shows the disclaimer page in a WebView and passes the accept or deny choice to the hosting
 * activity. onCreateView inflates the layout, wires the buttons and checkbox in initView, then
 * loads the page in setDis. The host must implement the nested OnClickListener; it is cast during
 * attach. A button click sets the static Constants.ALRETRA_DISCLAIMER flag before calling the
 * host, and the checkbox state is stored in preferences.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.language.LocaleUtil;
import com.bridalor.drone.AlretraDrone;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DisclaimerFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private OnClickListener onClickListener;
    private static final int TM_ENABLE = 2;
    /**
     * Default asset page, replaced in setDis by one of two resource strings whenever the WebView
     * exists.
     */
    private String txt_url="file:///android_asset/law/disclaimer.html";
    private Button btn_disclaimer_accept, btn_disclaimer_deny;
    private WebView txt_disclaimer;
    private CheckBox cb_notshow;
    private TextView txt_disclaimer_title;
    private ImageView img_startuplogo;
    private CheckBox checkBox;
    private long delay=200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.alretra_501_fragment_disclaimer, container, false);
        // The cast requires the activity's Application to be AlretraDroneApplication.
        app = ((AlretraDroneApplication) getActivity().getApplication());
        drone = app.drone;

        initView(mView);
        setDis();
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the framework calls only this overload; from API 23 it calls
        // onAttach(Context), which does the cast there, so the check stops it from happening
        // twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onClickListener = (OnClickListener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnClickListener.
        onClickListener = (OnClickListener) context;
    }

    public void initView(View view) {
        btn_disclaimer_deny = (Button) view.findViewById(R.id.btn_disclaimer_deny);
        btn_disclaimer_accept = (Button) view.findViewById(R.id.btn_disclaimer_accept);
        txt_disclaimer = (WebView) view.findViewById(R.id.txt_disclaimer);
        txt_disclaimer_title=(TextView)view.findViewById(R.id.txt_disclaimer_title);
        cb_notshow=(CheckBox) view.findViewById(R.id.cb_notshow);
        btn_disclaimer_accept.setOnClickListener(this);
        btn_disclaimer_deny.setOnClickListener(this);
        // Same view id as cb_notshow, so both fields refer to one checkbox; onCheckedChanged
        // compares against this reference.
        checkBox=(CheckBox)view.findViewById(R.id.cb_notshow);
        checkBox.setOnCheckedChangeListener(this);

        cb_notshow.setText(getResources().getString(R.string.cb_notshow));

        btn_disclaimer_deny.setText(getResources().getString(R.string.btn_disclaimer_deny));
        btn_disclaimer_accept.setText(getResources().getString(R.string.btn_disclaimer_accept));

        // When isContraryLanguage is true, the checkbox text is aligned left.
        if (LocaleUtil.isContraryLanguage()) {
            cb_notshow.setGravity(Gravity.LEFT);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public void setDis(){
        if(null!=txt_disclaimer){
            // The portrait_only boolean resource picks the phone page or the tablet page.
            if(getResources().getBoolean(R.bool.portrait_only)){
                txt_url=getResources().getString(R.string.html_disclaimer);
            }else{
                txt_url=getResources().getString(R.string.html_disclaimer_pad);
            }
            txt_disclaimer.getSettings();
            txt_disclaimer.loadUrl(txt_url);

        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v == btn_disclaimer_accept) {
            // The static flag is set before the host is notified, so the host's handler already
            // sees the choice.
            Constants.ALRETRA_DISCLAIMER = true;
            onClickListener.onOkListener();
        } else if (v == btn_disclaimer_deny) {
            Constants.ALRETRA_DISCLAIMER = false;
            onClickListener.onCancelListener();
        }

    }


    /**
     * Reads an asset as text; lines are joined without separators, so "a" and "b" on two lines
     * become "ab".
     */
    public String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources()
                    .getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception while opening or reading, so callers get null instead of
        // partial text.
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView==checkBox) {
            // The box's state is saved either way, so unchecking it again clears the stored
            // DISCLAIMER_TAG preference.
            PreferenceUtils.setPrefBoolean(getActivity(), "DISCLAIMER_TAG", isChecked);
        }
    }

/**
 * Implemented by the hosting activity to receive the accept and deny choices.
 */
public interface OnClickListener{
    public void onOkListener();
    public void onCancelListener();

}
}
