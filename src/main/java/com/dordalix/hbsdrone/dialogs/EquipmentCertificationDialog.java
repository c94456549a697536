/*
 * A plain Activity used as a dialog: it shows a fixed layout and finishes when the close button is
 * tapped. The static isActive flag is raised in onCreate and lowered in onDestroy, so it is true
 * only while an instance exists. Being static, it belongs to the process and starts out false.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dordalix.hbsdrone.R;

/**
 * Opened when the aircraft or relay reports that it is not certified (bound) for this device.
 * It tells the user so; calibration and unlocking stay refused until the aircraft reports the
 * certification itself.
 */
public class EquipmentCertificationDialog extends Activity {

    /** Whether the dialog is open now, so that the flight screens open it only once. */
    public static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.equipment_certification_dialog);
        findViewById(R.id.equipmentCertificationClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }
}
