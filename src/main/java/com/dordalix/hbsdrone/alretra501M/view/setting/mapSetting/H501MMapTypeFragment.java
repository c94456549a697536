/*
 * Inflates the map type page, checks the radio button matching the stored type and writes a new
 * type whenever another button is checked. The stored number and the button order are tied:
 * BUTTONS[i] stands for type i + 1, so reordering the array changes what each button saves.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.mapSetting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

/**
 * The map type page of the map settings: standard, satellite or night map (1, 2, 3), kept under
 * the key the flight screens read when they resume.
 */
public class H501MMapTypeFragment extends Fragment {

    /**
     * Package-private, so other classes of this package can read the same key; the value is an int
     * stored through PreferenceUtils.
     */
    static final String MAP_TYPE_KEY = "mapNormalSatelliteNightModel_207s";
    private static final int[] BUTTONS = {R.id.mapTypeNormal, R.id.mapTypeSatellite, R.id.mapTypeNight};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h501m_setting_map_type, container, false);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.mapTypeGroup);
        int type = PreferenceUtils.getPrefInt(getActivity(), MAP_TYPE_KEY, 1);
        // A stored value outside 1 to 3, such as 0 or 7, falls back to the first button; type 2
        // checks BUTTONS[1].
        group.check(BUTTONS[type >= 1 && type <= 3 ? type - 1 : 0]);
        // The listener is set after the initial check, so restoring the saved type does not write
        // it back.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its index; an id not in BUTTONS writes nothing.
                for (int i = 0; i < BUTTONS.length; i++) {
                    if (BUTTONS[i] == checkedId) {
                        PreferenceUtils.setPrefInt(getActivity(), MAP_TYPE_KEY, i + 1);
                    }
                }
            }
        });
        return view;
    }
}
