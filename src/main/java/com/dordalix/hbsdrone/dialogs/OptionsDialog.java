/*
 * Holds a title, a Google map coordinate and two listeners, and each show() builds a new two-item
 * AlertDialog from them. Tapping the first item passes the coordinate to the guided listener, and
 * tapping the second passes it to the camera listener. The amap overloads of both interfaces are
 * not called here.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dordalix.hbsdrone.R;
import com.google.android.gms.maps.model.LatLng;

/**
 * Long-press menu on the Google map: fly the aircraft to the point (guided) or aim the camera at
 * it.
 */
public class OptionsDialog {

    public interface GuidedDialogListener {
        void onForcedGuidedPoint(LatLng coord);

        void onForcedGuidedPoint(com.amap.api.maps.model.LatLng coord);
    }

    public interface CameraDialogListener {
        void onForcedCameraFocusPoint(LatLng coord);

        void onForcedCameraFocusPoint(com.amap.api.maps.model.LatLng coord);
    }

    private final Context context;
    private String title;
    private LatLng coord;
    private GuidedDialogListener glistener;
    private CameraDialogListener clistener;

    public OptionsDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May still be null when show() runs; the chosen listener then receives null.
     */
    public void setCoord(LatLng coord) {
        this.coord = coord;
    }

    public void setGlistener(GuidedDialogListener glistener) {
        this.glistener = glistener;
    }

    public void setClistener(CameraDialogListener clistener) {
        this.clistener = clistener;
    }

    public void show() {
        // This item order fixes the indexes checked in onClick.
        String[] items = {context.getString(R.string.options_dialog_guided), context.getString(R.string.options_dialog_camera)};
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the guided item; any other index, here only 1, goes to the camera
                // listener, which must therefore be set as well.
                if (which == 0) {
                    glistener.onForcedGuidedPoint(coord);
                } else {
                    clistener.onForcedCameraFocusPoint(coord);
                }
            }
        }).show();
    }
}
