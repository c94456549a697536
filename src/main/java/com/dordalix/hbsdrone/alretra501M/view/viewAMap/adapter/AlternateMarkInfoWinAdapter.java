/*
 * Supplies a custom info window for AMap markers and turns taps inside it into Handler messages.
 * Each time the map asks for a window, getInfoWindow copies the marker's position, snippet and
 * title into fields and inflates a fresh layout. The layout's two text views are wired back to
 * this adapter, and onClick posts a message with what 16 or 17 to the Handler given at
 * construction, so the Handler's owner reacts on its own looper thread.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewAMap.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dordalix.hbsdrone.R;

public class AlternateMarkInfoWinAdapter implements AMap.InfoWindowAdapter,View.OnClickListener{
    Context mContext;
    private LatLng latLng;
    private String snippet;
    private String agentName;
    private TextView navigation,call;
    private TextView nameTV;
    private TextView addrTV;
    private Handler handler;
    /**
     * The handler is kept as given and used without a null check in onClick, so it must be
     * non-null before any window is tapped.
     */
    public AlternateMarkInfoWinAdapter(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);
        return initView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
    private void initData(Marker marker) {
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        agentName = marker.getTitle();
    }

    private View initView() {
        // A new view is inflated on every call, so the navigation and call fields always point at
        // the most recently built window.
        View view = LayoutInflater.from(mContext).inflate(R.layout.alternate_infowindow,null);

        navigation = (TextView) view.findViewById(R.id.navigation_LL);
        call = (TextView) view.findViewById(R.id.call_LL);

        navigation.setOnClickListener(this);
        call.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views whose id matches neither case fall through the switch and send nothing.
        switch (v.getId()){
            case R.id.navigation_LL:
                Log.e("TAG MAP", "dianji");
                // A fresh Message per tap carries only its what code (16 for navigation, 17 for
                // call), so the receiving Handler tells the two buttons apart by that value alone.
                Message msg = new Message();
                msg.what = 16;
                handler.sendMessage(msg);
                break;
            case R.id.call_LL:
                Log.e("TAG MAP", "dianji333");
                Message msg2 = new Message();
                msg2.what = 17;
                handler.sendMessage(msg2);
                break;
        }
    }

}
