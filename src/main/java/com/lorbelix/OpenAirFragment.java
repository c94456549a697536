/*
 * Guide step asking the user to switch on the aircraft. Back and exit go to the host through
 * OnOpenAirListener, and next lays a ConnectAirFragment over this step. The host activity must
 * implement the listener, or attaching fails. setSelectModel should be called before next is
 * pressed, because the value is handed to the connect step only when that step is created.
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
 * Guide step "power on the aircraft (and the remote)"; next opens the Wi-Fi step for the chosen
 * way of connecting. The host activity must implement OnOpenAirListener.
 */
public class OpenAirFragment extends Fragment implements View.OnClickListener {

    public interface OnOpenAirListener {
        void OnOpenAirBack();

        void OnOpenAirExit();
    }

    private OnOpenAirListener onOpenAirListener;
    private ConnectAirFragment connectAirFragment;
    /**
     * Copied into the connect step when it is made, so later changes do not reach a step that
     * already exists.
     */
    private int selectModel;

    public void setSelectModel(int selectModel) {
        this.selectModel = selectModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_instructions_open_air, container, false);
        view.findViewById(R.id.openAirBack).setOnClickListener(this);
        view.findViewById(R.id.openAirExit).setOnClickListener(this);
        view.findViewById(R.id.openAirNext).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement OnOpenAirListener.
        onOpenAirListener = (OnOpenAirListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openAirBack:
                onOpenAirListener.OnOpenAirBack();
                break;
            case R.id.openAirExit:
                onOpenAirListener.OnOpenAirExit();
                break;
            case R.id.openAirNext:
                // Repeated taps on next add only one connect step, until removeConnectAir clears
                // it.
                if (connectAirFragment == null) {
                    connectAirFragment = new ConnectAirFragment();
                    connectAirFragment.setSelectModel(selectModel);
                    // Added into openAirLay with no back-stack entry; removeConnectAir is what
                    // takes it off again.
                    getFragmentManager().beginTransaction().add(R.id.openAirLay, connectAirFragment).commit();
                }
                break;
        }
    }

    public void removeConnectAir() {
        if (connectAirFragment != null) {
            getFragmentManager().beginTransaction().remove(connectAirFragment).commit();
            // Cleared so that next can add a new connect step.
            connectAirFragment = null;
        }
    }

    public void removeOverSetting() {
        if (connectAirFragment != null) {
            // Passed on to the connect step; it does nothing when no connect step is showing.
            connectAirFragment.removeOverSetting();
        }
    }
}
