/*
 * Runs the guide's first step as a fragment whose five buttons all go through onClick: back and
 * exit go to the host activity, and the three connection choices go to addOpenAir. addOpenAir
 * places one OpenAirFragment inside this fragment's own layout and keeps it in openAirFragment,
 * which is the only state the methods share. The host reaches the later steps only through this
 * fragment. removeOpenAir closes the next step, while removeConnectAir and removerOverSetting pass
 * down to it and do nothing while no next step is open.
 */
package com.lorbelix;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.R;

/**
 * First step of the connection guide: how the phone joins the aircraft (1: the aircraft's Wi-Fi,
 * 2: the aircraft's Wi-Fi then the settings, 3: the remote controller's Wi-Fi then the
 * settings). A choice opens the "power on" step; the later steps are removed through this one.
 * The host activity must implement OnSelectModelListener.
 */
public class SelectConnectModel extends Fragment implements View.OnClickListener {

    /**
     * The host's handlers for the two buttons that leave this step; onAttach requires the activity
     * to implement them.
     */
    public interface OnSelectModelListener {
        void OnSelectModelBack();

        void OnSelectModelExit();
    }

    private OnSelectModelListener onSelectModelListener;
    /**
     * The open next step, or null; non-null means a choice was made and not yet removed.
     */
    private OpenAirFragment openAirFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_instructions_select_model, container, false);
        view.findViewById(R.id.selectModelBack).setOnClickListener(this);
        view.findViewById(R.id.selectModelExit).setOnClickListener(this);
        view.findViewById(R.id.selectModelOne).setOnClickListener(this);
        view.findViewById(R.id.selectModelTwo).setOnClickListener(this);
        view.findViewById(R.id.selectModelThree).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host lacks the interface, so
        // onClick can call the listener without a check.
        onSelectModelListener = (OnSelectModelListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectModelBack:
                onSelectModelListener.OnSelectModelBack();
                break;
            case R.id.selectModelExit:
                onSelectModelListener.OnSelectModelExit();
                break;
            case R.id.selectModelOne:
                addOpenAir(1);
                break;
            case R.id.selectModelTwo:
                addOpenAir(2);
                break;
            case R.id.selectModelThree:
                addOpenAir(3);
                break;
        }
    }

    private void addOpenAir(int selectModel) {
        // While a next step is open, further choices are ignored, so the first choice stays until
        // removeOpenAir clears the field.
        if (openAirFragment == null) {
            openAirFragment = new OpenAirFragment();
            openAirFragment.setSelectModel(selectModel);
            getFragmentManager().beginTransaction().add(R.id.selectModelLay, openAirFragment).commit();
        }
    }

    public void removeOpenAir() {
        if (openAirFragment != null) {
            getFragmentManager().beginTransaction().remove(openAirFragment).commit();
            openAirFragment = null;
        }
    }

    public void removeConnectAir() {
        if (openAirFragment != null) {
            openAirFragment.removeConnectAir();
        }
    }

    public void removerOverSetting() {
        if (openAirFragment != null) {
            openAirFragment.removeOverSetting();
        }
    }
}
