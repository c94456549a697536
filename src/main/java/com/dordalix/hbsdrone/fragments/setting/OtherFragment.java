/*
 * Inflates the page and hooks its close button to the host activity.
 */
package com.dordalix.hbsdrone.fragments.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.R;

/**
 * The "other" page of the 501A setting screen (SettingDialog): its button asks the host to close
 * the setting screen.
 */
public class OtherFragment extends Fragment {

    /**
     * Implemented by the activity that shows this page.
     */
    public interface OnCancelSettingDialog {
        void cancelDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_setting_other, container, false);
        // The click handler casts the activity to OnCancelSettingDialog without a check, so the
        // host must implement it or a click throws ClassCastException.
        view.findViewById(R.id.alretraSettingOtherClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnCancelSettingDialog) getActivity()).cancelDialog();
            }
        });
        return view;
    }
}
