/*
 * Lists the saved flight routes ("airlines") stored through the application's DAO and lets the
 * user load, delete one, or delete all of them. dataupdate rebuilds the shared data list from the
 * database, and the runnable posted on the handler runs that rebuild and then notifies the
 * adapter. The refresh is triggered when the view is built, after a single delete, and on each
 * ALRETRA_AIRLINE drone event. The drone listener is registered in onCreateView and removed in
 * onDestroy, so events keep refreshing the list until the fragment is destroyed.
 */
package com.dordalix.hbsdrone.googleMap.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.data.DBHelper;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.drone.variables.AirLine;
import com.dordalix.hbsdrone.fragments.BaseFragment;
import com.dordalix.hbsdrone.googleMap.variables.GoogleWaypoint;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleEditWaypointListFragment  extends BaseFragment implements AlretraDroneInterfaces.OnDroneListener, View.OnClickListener{
    private AlretraDrone drone;
    private Button btn_newairline,btn_saveairline,alretraDeletelineBtn;
    private ListView listView;
    private DateFormat df;
    private Calendar cal;
    private static final int TM_ENABLE = 2;
    private long delay = 200;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * Backing rows for the SimpleAdapter, shared by the refresh runnable and both delete paths;
     * each map holds index, _time, distance, num and airlineid.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    private AlretraDroneApplication app;
    private AirLine currentAirline;
    /**
     * Holds a row's date Calendar from the last loop pass, kept across refreshes to pick the time
     * format.
     */
    private Calendar lastStamp;

    /**
     * Reloads all rows and then redraws the list; the null check matters because showData posts
     * this before it creates the adapter.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            dataupdate();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };
    /**
     * Tapping a row makes that route current and imports its waypoints into the Google mission.
     */
    private AdapterView.OnItemClickListener itemlistener=new AdapterView.OnItemClickListener() {
        private SQLiteDatabase db;
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            db = new DBHelper(getActivity()).getWritableDatabase();
            // The id comes from the row map, so position must match data, which holds as long as
            // the adapter is bound to the same list.
            int airlineid=Integer.parseInt(data.get(position).get("airlineid").toString());
            app.getCurrentAirline().setAirline_id(airlineid);
            List<GoogleWaypoint> gwlist  =app.getDao().listGoogleWaypoint(app.getDao().Airline2WayPoints(airlineid));
            db.close();
            app.getGoogleMission().imporMission(gwlist);
            app.getGoogleCameraFocus().disable();
            app.getMGuide().disable();
            // Loading a saved route switches off camera focus and guidance, marks the buttons as
            // showing history, and resets the stored focus point to 0.0, 0.0.
            drone.commonButtonStatus.setWaypointHistory(true);
            app.getLocalLatLon().setFocusLat(0.0);
            app.getLocalLatLon().setFocusLon(0.0);
        }
    };
    /**
     * Long press asks for confirmation before deleting only the pressed route.
     */
    private AdapterView.OnItemLongClickListener longclicklistener=new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       final int position, long id) {
            final CustomDialog.Builder ad = new CustomDialog.Builder(getActivity());
            ad.setMessage(R.string.delete_waypoint_message);
            ad.setTitle(R.string.delete_waypoint_title);
            ad.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    deleteItem(position);
                    dialog.dismiss();

                }
            });

            ad.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            ad.create().show(getActivity());
            ad.setCancelable(true);
            // Returning true means the long press is reported as consumed.
            return true;
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alretra_fragment_editor_waypointlist, container, false);
        listView=(ListView)rootView.findViewById(R.id.list_waypoints);
        btn_newairline=(Button)rootView.findViewById(R.id.btn_newairline);
        btn_newairline.setOnClickListener(this);
        btn_saveairline=(Button)rootView.findViewById(R.id.btn_saveairline);
        alretraDeletelineBtn=(Button)rootView.findViewById(R.id.alretraDeletelineBtn);
        btn_saveairline.setOnClickListener(this);
        alretraDeletelineBtn.setOnClickListener(this);

        app=(AlretraDroneApplication)getActivity().getApplication();
        drone=app.drone;
        df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        showData();
        drone.events.addDroneListener(this);
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {


        }

        return true;
    }


    private void showData(){
        // Queued first but runs later on the handler, after the adapter below is set, so the list
        // fills on the next loop pass.
        handler.post(runnable);
        adapter=new SimpleAdapter(getActivity(), data, R.layout.alretra_fragment_editor_waypointlist_item, new String[]{"index","_time", "distance", "num"}, new int[]{R.id.txt_waypiontitem,R.id.txt_time, R.id.txt_distance, R.id.txt_num});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemlistener);
        listView.setOnItemLongClickListener(longclicklistener);
    }

    /**
     * Deletes the route's waypoints and then the route itself from the DAO, drops the row, and
     * queues a reload from the database.
     */
    private void deleteItem(int index){
        int currentId=Integer.parseInt(data.get(index).get("airlineid").toString());//airline id
        app.getDao().deleteWaypointsbyAirlineid(currentId);
        app.getDao().deleteAirlineByid(currentId);
        data.remove(index);
        handler.post(runnable);
        // A fresh adapter is built over the same data list and bound again after the removal.
        adapter=buildListAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // With no routes left the current airline id goes back to -1, the value used when nothing
        // is selected.
        if(data.size()==0){
            app.getCurrentAirline().setAirline_id(-1);//initial
        }
    }

    /**
     * Clears data and refills it with one row per airline from the DAO, numbering rows from 1 in
     * list order.
     */
    public void dataupdate(){
        final Date nowDate = new Date();
        final Calendar currentDate = Calendar.getInstance();
        currentDate.clear();
        // currentDate and each wpDate are built the same way from Date fields with time cleared,
        // so compareTo compares calendar days only.
        currentDate.set(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate());

        Calendar wpDate = Calendar.getInstance();
        SQLiteDatabase db=new DBHelper(getActivity()).getWritableDatabase();
        List<AirLine> airLines=app.getDao().listAirline(app.getDao().getAirLines(db));

        data.clear();
        for(int i=0;i<airLines.size();i++){
            AirLine airline=airLines.get(i);
            Map<String,Object> item=new HashMap<String,Object>();
            Date airDate=new Date(airline.getAirling_date());
            wpDate.clear();
            wpDate.set(airDate.getYear(), airDate.getMonth(), airDate.getDate());

            String timeStamp=null;
            // lastStamp is set to wpDate below, so from the second row on it is the same Calendar
            // just set for this row; a row dated today then shows only the short time and any
            // other row shows the full locale date-time. The first row compares against the last
            // row of the previous refresh, or gets the full form when lastStamp is null.
            if(lastStamp ==null || currentDate.compareTo(lastStamp)!=0){
                timeStamp=airDate.toLocaleString();
            }else{
                timeStamp=df.format(airDate.getTime());
            }

            lastStamp = wpDate;


            item.put("_time", timeStamp);
            item.put("distance", getDistanceString(airline.getAirline_length()));
            item.put("num", airline.getAirline_num()+" waypoints");
            item.put("airlineid", airline.getAirline_id());
            item.put("index",i+1);
            data.add(item);
        }
        db.close();
    }

    /**
     * Lengths above 1000 are shown in km with one decimal, e.g. 1500 gives "1.5 km"; 1000 or less
     * stays in metres, e.g. 850 gives "850.0 m".
     */
    private String getDistanceString(double data) {
        if (data > 1000)
            return new DecimalFormat(".0").format(data / 1000) + " km";
        else
            return new DecimalFormat(".0").format(data) + " m";
    }


    /**
     * Builds the same row mapping as showData, keys in the same order as the view ids.
     */
    public SimpleAdapter buildListAdapter(Context context, List<Map<String, Object>> data) {
		int resource = R.layout.alretra_fragment_editor_waypointlist_item;
		String[] from = new String[] {"index","_time", "distance", "num" };
		int[] to = new int[] {R.id.txt_waypiontitem,  R.id.txt_time, R.id.txt_distance, R.id.txt_num };
        return new SimpleAdapter(context, data, resource, from, to);
	}

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object droneobj) {
        switch (event){
            case ALRETRA_AIRLINE:
                handler.post(runnable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        drone.events.removeDroneListener(this);
    }

    @Override
    public void onClick(View v) {
        // Delete-all asks for confirmation only when rows exist; with an empty list it just shows
        // a notice for 1000.
        if(v==alretraDeletelineBtn){//delete all
            if(data.size()>0){
                final CustomDialog.Builder ad = new CustomDialog.Builder(getActivity());
                ad.setMessage(R.string.record_clear);
                ad.setTitle(R.string.delete_waypoint_title);
                ad.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,	int which) {
                        // Removing pending copies first keeps at most one delete-all queued if the
                        // user confirms twice.
                        handler.removeCallbacks(deleteRunnable);
                        handler.postDelayed(deleteRunnable, 10);
                        dialog.dismiss();

                    }
                });

                ad.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,	int which) {
                        dialog.dismiss();
                    }
                });

                ad.create().show(getActivity());
                ad.setCancelable(true);
            }else{
                // nothing to delete
                commNotify(app.getResources().getString(R.string.alretra_501_delete_waypoint_notify), 1000);
            }

        }

    }

    /**
     * Deletes every listed route and its waypoints, then clears the current airline id to -1.
     */
    private Runnable deleteRunnable=new Runnable(){
        @Override
        public void run() {
            // Walking from the last index down keeps the remaining indices valid while rows are
            // removed.
            for (int i=data.size()-1;i>=0;i--) {
                int currentId=Integer.parseInt(data.get(i).get("airlineid").toString());//airline id
                app.getDao().deleteWaypointsbyAirlineid(currentId);
                app.getDao().deleteAirlineByid(currentId);
                data.remove(i);
            }
            adapter.notifyDataSetChanged();
            app.getCurrentAirline().setAirline_id(-1);//initial
            LogX.e("data:"+data.size());
            handler.removeCallbacks(deleteRunnable);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }
    public void commNotify(String messagestring,int delaytime){
        // Shown through the shared AlretraToast instance with the application context, so it does
        // not depend on the fragment's activity.
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), messagestring, delaytime);
    }

}
