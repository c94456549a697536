/*
 * Lists the saved routes (AirLine records) from the local database. Tapping a route loads it into
 * the H501M mission, a long press deletes it after a confirm dialog, and the hisClean view deletes
 * every route. Rows live in data as maps, and the runnable calls dataupdate to refill that list
 * from the DAO before notifying the adapter, which binds the keys index, _time, distance and num
 * to the row views. That refresh is posted to handler when the view is built, after each delete
 * and on each ALRETRA_AIRLINE drone event. The drone listener registered in onCreateView is
 * removed in onDestroy.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint;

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
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.data.DBHelper;
import com.dordalix.hbsdrone.dialogs.CustomDialog;
import com.dordalix.hbsdrone.drone.variables.AirLine;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.Waypoint;
import com.dordalix.hbsdrone.alretra501M.H501MBaseFragment;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;
import com.bridalor.drone.bean.CommonNotify;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditWaypointListFragment501M extends H501MBaseFragment implements AlretraDroneInterfaces.OnDroneListener,View.OnClickListener{
	private Button btn_newairline;
	private Button btn_saveairline;
	private ListView listView;
	private DateFormat df;
	private Calendar cal;
	/**
	 * Holds the day of the row dataupdate last built and is kept across refreshes. It decides
	 * whether a row's time shows as a full date or a short time.
	 */
	private Calendar lastStamp;
	private static final int TM_ENABLE = 2;
	private long delay = 200;
	/**
	 * Built with no looper argument, so posted refreshes run on the looper of the thread that
	 * creates the fragment.
	 */
	private Handler handler = new Handler();
	private SimpleAdapter adapter;
	/**
	 * Shared with the adapters, which is why dataupdate and the delete methods change this list in
	 * place. Each row also carries airlineid, which is bound to no view but identifies the route
	 * for loading and deleting.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private AlretraDrone drone;
	private AlretraDroneApplication app;
	private AirLine currentAirline;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.h501m_fragment_editor_waypointlist, container, false);
		listView = (ListView)view.findViewById(R.id.list_waypoints);
		btn_newairline = (Button)view.findViewById(R.id.btn_newairline);
		this.btn_newairline.setOnClickListener(this);
		btn_saveairline = (Button)view.findViewById(R.id.btn_saveairline);
		this.btn_saveairline.setOnClickListener(this);
		
		TextView clean = (TextView)view.findViewById(R.id.hisClean);
		clean.setOnClickListener(this);
		
		// app must be set before the posted refresh runs, since dataupdate reaches the DAO through
		// it.
		app = (AlretraDroneApplication)getActivity().getApplication();
		drone = app.drone;
		// A short, locale-specific time-only format, used for rows that dataupdate treats as saved
		// today.
		df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		
		showData();

	
		drone.events.addDroneListener(this);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);

		
		switch (msg.what) {
		default:
			break;
		}
		return true;
	}
	
	private void showData()
	{
		// The post only queues the refresh, so the adapter created below already exists when the
		// runnable runs and notifies it.
		handler.post(runnable);
		
		adapter = new SimpleAdapter(getActivity(),data,R.layout.alretra_fragment_editor_waypointlist_item,
				new String[]{"index","_time", "distance", "num"},
				new int[] {R.id.txt_waypiontitem,R.id.txt_time,R.id.txt_distance,R.id.txt_num});
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemlistener);
		listView.setOnItemLongClickListener(longclicklistener);
	}
	
	/**
	 * position indexes data directly, because every adapter is built on that list. The route's
	 * waypoints are removed from the database first, then the route itself, then the row. The
	 * posted refresh later reloads data from the database, and once no rows remain the current
	 * airline id becomes -1.
	 */
	private void deleteItem(int position){
		
		int id;
		id=Integer.parseInt(data.get(position).get("airlineid").toString());
		app.getDao().deleteWaypointsbyAirlineid(id);
		app.getDao().deleteAirlineByid(id);
		data.remove(position);
		handler.post(runnable);
		adapter = buildListAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if(data.size()==0) app.getCurrentAirline().setAirline_id(-1);
		
		}

	/**
	 * Deletes every route listed in data from the database, empties the list and tells other drone
	 * listeners through ALRETRA_CLEAN_WAYPOINT_HISTORY.
	 */
	private void deleteAll(){
		
		int id;
		for (int i = 0; i < data.size(); i++) {
			LogX.e("============="+i);
			id=Integer.parseInt(data.get(i).get("airlineid").toString());
			app.getDao().deleteWaypointsbyAirlineid(id);
			app.getDao().deleteAirlineByid(id);
		}
		
		
		
		data.clear();
		handler.post(runnable);
		adapter = buildListAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// data was just cleared, so this check always holds and the current airline id is always
		// reset to -1.
		if(data.size()==0) app.getCurrentAirline().setAirline_id(-1);
		
		drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_CLEAN_WAYPOINT_HISTORY, CommonNotify.DEFAUL);
		}
	
	private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {  
        //parent.getAdapter()得到被点击item的数据  
        //view为被点击的item的视图  
        //position为被点击item的位置  
        //id为被点击item的id,是setOnItemClickListener中写了这个变量所以才可以用的  
        SQLiteDatabase db;
		@Override  
        public void onItemClick(AdapterView<?> parent, View view, int position,  
                long id) {  
			db=new DBHelper(getActivity()).getWritableDatabase();	   
			// The tapped route becomes the current airline before its waypoints are read.
			int airid = Integer.parseInt(data.get(position).get("airlineid").toString());
			app.getCurrentAirline().setAirline_id(airid);
			
			// Airline2WayPoints feeds listWaypoint, which gives the stored waypoints of this
			// route.
			List<Waypoint> lsitwp = app.getDao().listWaypoint(app.getDao().Airline2WayPoints(airid));
			db.close();
			
			List<Waypointh501m> list2 = new ArrayList<Waypointh501m>();
			for (int i = 0; i < lsitwp.size(); i++) {
				// Each stored Waypoint is rebuilt as a Waypointh501m bound to the H501M mission,
				// copying the coordinate, altitude, speed and the wait time's valueInMeters.
				list2.add(new Waypointh501m(app.getH501mMission(), lsitwp.get(i).getCoordinate(), lsitwp.get(i).getAltitude(), lsitwp.get(i).getSpeed(), lsitwp.get(i).getWaitTime().valueInMeters()));
			}
			
			// Before the import, camera focus is switched off and the focus latitude and longitude
			// are zeroed. After it, focus is disabled again and the guide is disabled as well.
			app.getCameraFocus().disable();
			app.getLocalLatLon().setFocusLat(0);
			app.getLocalLatLon().setFocusLon(0);
			// Marks in the drone's button state that the mission came from history.
			drone.commonButtonStatus.setWaypointHistory(true);
			app.getH501mMission().imporMission(list2);
			
			app.getCameraFocus().disable();
			app.getMGuide().disable();
        }  
    }; 
    
  //长按事件的处理  
    private AdapterView.OnItemLongClickListener longclicklistener = new AdapterView.OnItemLongClickListener() {  
        //parent.getAdapter()得到被点击item的数据  
        //view为被点击的item的视图  
        //position为被点击item的位置  
        //id为被点击item的id,是setOnItemLongClickListener中写了这个变量所以才可以用的  
		@Override  
        public boolean onItemLongClick(AdapterView<?> parent, View view,  
                final int position, long id) {  
        	// position is final so the OK handler deletes the row that was long-pressed.
        	CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setMessage(R.string.delete_waypoint_message);
			builder.setTitle(R.string.delete_waypoint_title);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					deleteItem(position);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			builder.create().show(getActivity());
			builder.setCancelable(true);
        
        // Returning true consumes the long press so the normal click handler does not run.
        return true;
        }
       
    }; 
      /**
       * Exceptions from dataupdate are printed and swallowed, and the adapter is still notified.
       * The null check covers a run before any adapter is set.
       */
      private Runnable runnable = new Runnable() { 
          @Override 
          public void run() { 
              try {
				dataupdate();
			} catch (Exception e) {
				e.printStackTrace();
			} 
              if (adapter!=null) {
            	  adapter.notifyDataSetChanged();
			}
          } 
      }; 
			/**
			 * Rebuilds data from every stored route. pretty holds today's date and calendar2 the
			 * route's date, both set from deprecated Date fields, so they share the same
			 * years-since-1900 offset and compare correctly. lastStamp is assigned the calendar2
			 * instance that is re-set for each row, so from the second row on the test compares
			 * today with the row's own date. A route saved today shows the short time, while one
			 * from an earlier day shows the full toLocaleString. The first row is compared with
			 * the previous refresh's last row, or gets the full form when lastStamp is null.
			 */
			public void dataupdate()
			{
				Date current;
				Calendar pretty = Calendar.getInstance();
				current = new Date();
				pretty.clear();
				pretty.set(current.getYear(), current.getMonth(), current.getDate());
				Calendar calendar2 = Calendar.getInstance();

	    		// Without an attached activity no database is opened, so data is left as it was.
	    		if (getActivity()!=null) {
		    		
		    		SQLiteDatabase db = new DBHelper(getActivity()).getWritableDatabase();
		    		 
		    		List<AirLine> list = app.getDao().listAirline(app.getDao().getAirLines(db));
					
					// Cleared and refilled in place so the adapter already bound to this list sees
					// the new rows once notified.
					data.clear();

					for (int i = 0; i < list.size(); i++) {
						AirLine airLine = list.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						
						Date date1 = new Date(airLine.getAirling_date());
					
							 calendar2.clear();
							 calendar2.set(date1.getYear(), date1.getMonth(), date1.getDate());
					
						String time;
						if(lastStamp==null || pretty.compareTo(lastStamp)!=0) 
						{
							time = date1.toLocaleString();
							// 如果lastStamp为空也走这里
						}
						else 
						{
							time = df.format(date1.getTime());
						}
						lastStamp = calendar2;
						map.put("_time", time);
						
			    		String distance;
						distance = getDistanceString(airLine.getAirline_length());
						map.put("distance", distance);
						map.put("num", airLine.getAirline_num()+" waypoints");
						map.put("airlineid", airLine.getAirline_id());
						// index is 1-based for display.
						map.put("index", (i+1));
						
						data.add(map);
					}
					db.close();
				}
			}
	     
			/**
			 * Lengths above 1000 are shown in km and the rest in m, each with one decimal. The .0
			 * pattern needs no integer digit, so 1500 gives 1.5 km, exactly 1000 gives 1000.0 m
			 * and 0.4 gives .4 m.
			 */
			private String getDistanceString(double length){
				String tmp="";
				if (length > 1000) {
					// Show in km
					DecimalFormat df = new DecimalFormat(".0");
					double kmLength = length / (double) 1000;
					tmp += df.format(kmLength) + " km";
				} else {
					// Show in meters
					DecimalFormat df = new DecimalFormat(".0");
					double mLength = length;
					tmp += df.format(mLength) + " m";
				}
				return tmp;
			}
		
		/**
		 * Uses the same layout and key-to-view mapping as showData, so rebuilt adapters show rows
		 * the same way.
		 */
		public SimpleAdapter buildListAdapter(Context context,List<Map<String, Object>> datalist)
		{
			SimpleAdapter listAdapter = new SimpleAdapter(context,datalist,R.layout.alretra_fragment_editor_waypointlist_item,
					new String[]{"index","_time","distance","num"},
					new int[] {R.id.txt_waypiontitem,R.id.txt_time,R.id.txt_distance,R.id.txt_num});
			return listAdapter;
		}

		
		@Override
		public void onDroneEvent(DroneEventsType event, AlretraDrone drone,
				Object extra) {
			switch (event) {
			case ALRETRA_AIRLINE:
				// Posted rather than run here, so the refresh happens on the handler's thread.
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
			// Pairs with the registration in onCreateView. Without it, the drone's event bus keeps
			// this fragment as a listener.
			drone.events.removeDroneListener(this);
		}

		@Override
		public void onClick(View v) {
			// Only the hisClean view is handled here. The new and save route buttons also send
			// their clicks here but fall to default, and the confirm dialog opens only when there
			// are rows to delete.
			switch (v.getId()) {
			case R.id.hisClean:
				if(data.size()>0) cleanAllDig();
				break;
			default:
				break;
			}
		}
		
		/**
		 * Confirms before deleting every route, and only OK calls deleteAll.
		 */
		public void cleanAllDig()
		{
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setMessage(R.string.h501m_clean_all_waypoint);
			builder.setTitle(R.string.delete_waypoint_title);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					deleteAll();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			builder.create().show(getActivity());
			builder.setCancelable(true);
		}

		@Override
		public void onResume() {
			
			super.onResume();
		}
		
}
