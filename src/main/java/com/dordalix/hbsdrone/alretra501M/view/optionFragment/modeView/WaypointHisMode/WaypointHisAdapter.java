/*
 * Lists the waypoints of a stored mission, one row per item, showing its 1-based number, its
 * altitude and, once a home position is set, its distance from that home. The list and home
 * position are held by reference and swapped through setters. getView rebinds each recycled row
 * from them and sets a fresh delete click on it. The adapter itself never removes an item; it only
 * reports the row's position to the OnDeleteListioner.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.widgets.swipe.OnDeleteListioner;

import java.util.List;

public class WaypointHisAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in, so changes made to the list outside show up in getCount and
     * getView on the next refresh.
     */
    private List<H501MMissionItem> waypoints;
    private Context mContext;
    /**
     * Null until setAirHomeLatLng is called; while null the rows show no distance.
     */
    LatLng airHomeLatLng;

    private boolean delete=false;

    private OnDeleteListioner mOnDeleteListioner;

    public WaypointHisAdapter(Context context, List<H501MMissionItem> pathRecordValue) {
        this.mContext = context;
        this.waypoints = pathRecordValue;
    }

    public void setAirHomeLatLng(LatLng airHomeLatLng) {
        this.airHomeLatLng = airHomeLatLng;
    }

    /**
     * Only replaces the reference; the list is not redrawn until the adapter is told its data
     * changed.
     */
    public void setPathRecordValue(List<H501MMissionItem> pathRecordValue){
        this.waypoints=pathRecordValue;
    }

    /**
     * The flag is only stored and read back; getView does not look at it.
     */
    public void setDelete(boolean b){
        this.delete=b;
    }

    public boolean isDelete(){
        return delete;
    }

    public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner){
        mOnDeleteListioner=onDeleteListioner;
    }

    @Override
    public int getCount() {
        return waypoints.size();
    }

    @Override
    public Object getItem(int position) {
        return waypoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when an item before it is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Rows are recycled. A new row is inflated and its views are cached in a ViewHolder stored
        // as the tag. A reused row gets its holder back from the tag instead of searching for the
        // views again.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.h501m_modle_waypoint_his_item,null);
            mViewHolder.rightLay = (LinearLayout) convertView.findViewById(R.id.rightLay);
            mViewHolder.wpNumber = (TextView) convertView.findViewById(R.id.wpNumber);
            mViewHolder.wpInfo = (TextView) convertView.findViewById(R.id.wpInfo);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Every item in the list must be a Waypointh501m, or this cast throws ClassCastException.
        Waypointh501m waypointh501m = (Waypointh501m)waypoints.get(position);

        // Numbers start at 1, so position 0 shows as waypoint "1".
        String wpNumber = String.format(mContext.getResources().getString(R.string.h501m_waypoint_his_number_str), "" + (position + 1));
        mViewHolder.wpNumber.setText(wpNumber);

        String number_height = String.format(mContext.getResources().getString(R.string.h501m_waypoint_his_number_info_hight), "" + waypointh501m.getAltitude());

        String number_distance_str = mContext.getResources().getString(R.string.h501m_waypoint_his_number_info_distance);
        String number_distance="";
        if (airHomeLatLng!=null){
            // Distances under one metre print as "0 m"; for example, a waypoint 0.4 m from home
            // shows "0 m" instead of the GeoTools text.
            if (GeoTools.getDistance(airHomeLatLng,waypointh501m.getRealLatLng()).valueInMeters()<1){
                number_distance = String.format(number_distance_str, "0 m");
            }else {
                number_distance = String.format(number_distance_str, "" + GeoTools.getDistance(airHomeLatLng,waypointh501m.getRealLatLng()).toString());
            }
        }

        // With no home set, number_distance stays empty, so only the height and the spacing are
        // shown.
        mViewHolder.wpInfo.setText(number_height + "    " + number_distance);


        LogX.e("==========("+String.valueOf(airHomeLatLng)+")  ("+waypointh501m.getRealLatLng().toString());

        final ViewHolder finalMViewHolder = mViewHolder;

        // The listener is set again on every bind so that a recycled row reports its current
        // position, not the one it was first made for. Both arguments of onDelete get that same
        // position.
        finalMViewHolder.rightLay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnDeleteListioner!=null){
                    mOnDeleteListioner.onDelete(position,position);
                }
            }
        });

        return convertView;
    }
    private class ViewHolder {
        LinearLayout rightLay;
        TextView wpNumber;
        TextView wpInfo;
    }
}
