/*
 * Lists the airlines saved in the local database, one row per airline showing its position, save
 * time, length and waypoint count, and lets the user load, delete or clear them. dataupdate
 * rebuilds the shared data list from the DAO. The posted runnable calls it and refreshes the
 * adapter, so reloads on view creation, after a single delete and on an ALRETRA_AIRLINE drone
 * event all go through the handler's queue. Tapping a row imports that airline's waypoints into
 * the mission, while a long press or the clear button asks for confirmation through CustomDialog
 * before removing rows from the database and from data. The drone listener added in onCreateView
 * is removed in onDestroy.
 */
package com.dordalix.hbsdrone.fragments;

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
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.Waypoint;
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

public class EditWaypointListFragment extends BaseFragment implements AlretraDroneInterfaces.OnDroneListener,View.OnClickListener{


	private AlretraDroneApplication app;
	private DateFormat df;
	private ListView listView;
	
	private long delay=200;
	
	
	private static final int TM_ENABLE = 2;
	private Handler handler = new Handler();

	private SimpleAdapter adapter;
	/**
	 * Row maps backing both adapters. Each one holds index, _time, distance and num for display,
	 * plus airlineid, the database key that clicks and deletes read back through toString and
	 * parseInt.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Reloads data from the database and redraws it. The null check covers a run that happens
	 * before any adapter has been assigned.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			dataupdate();
			if(null!=adapter)
			adapter.notifyDataSetChanged();
		}
	};
	private AlretraDrone drone;
	
	/**
	 * load waypoint to current mission mode
	 */
	private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
		private SQLiteDatabase db;
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int index,
				long id) {
			 db = new DBHelper(getActivity()).getWritableDatabase();
			 // Row positions match data indexes because the adapter is built directly over data.
			 // The row's airlineid becomes the current airline id before its waypoints are read
			 // and imported into the mission.
			 int airline_id = Integer.parseInt(data.get(index).get("airlineid").toString());
			 app.getCurrentAirline().setAirline_id(airline_id);
			List<Waypoint> waypoints= app.getDao().listWaypoint(app.getDao().Airline2WayPoints(airline_id));
			db.close();
			app.getMission().imporMission(waypoints);
			// 关闭相机,牵引
			app.getCameraFocus().disable();
			app.getMGuide().disable();
			drone.commonButtonStatus.setWaypointHistory(true);
			app.getLocalLatLon().setFocusLat(0.0);
			app.getLocalLatLon().setFocusLon(0.0);
		}
	};
	private Button btn_newairline;
	private AirLine currentAirline;
	private Calendar lastStamp;
	private Button btn_saveairline;
	private Button alretraDeletelineBtn;

	private AdapterView.OnItemLongClickListener longclicklistener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterview, View view,
				final int position, long id) {
			// position is final so that the positive button deletes the same row after the user
			// confirms.
			CustomDialog.Builder builder = new CustomDialog.Builder(
					getActivity());
			builder.setMessage(R.string.delete_waypoint_message).setTitle(
					R.string.delete_waypoint_title);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							deleteItem(position);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			CustomDialog mDialog = builder.create();
			mDialog.show(getActivity());
			builder.setCancelable(true);
			return true;
		}
	};
	private Calendar cal;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.alretra_fragment_editor_waypointlist, container, false);
		
		listView = (ListView) view.findViewById(R.id.list_waypoints);

		btn_newairline = (Button) view.findViewById(R.id.btn_newairline);
		btn_newairline.setOnClickListener(this);
		
		btn_saveairline = (Button) view.findViewById(R.id.btn_saveairline);
		
		alretraDeletelineBtn = (Button) view.findViewById(R.id.alretraDeletelineBtn);
		btn_saveairline.setOnClickListener(this);
		alretraDeletelineBtn.setOnClickListener(this);
		app = (AlretraDroneApplication) getActivity().getApplication();
		drone = app.drone;
		
		//listview的时间格式
		df = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
		
		showData();
		
		drone.events.addDroneListener(this);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Every message is passed to the base class and then reported as handled, since the switch has
	 * no cases of its own.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		default:
			break;
		}

		return true;
	}

	private Runnable deleteRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Walks from the last index down, so each remove(i) leaves the indexes still to visit
			// unchanged. For each row the airline's waypoints are deleted before the airline
			// itself.
			for(int i=data.size()-1;i >=0;i--){
				int key = Integer.parseInt(data.get(i).get("airlineid").toString());
				app.getDao().deleteWaypointsbyAirlineid(key);
				app.getDao().deleteAirlineByid(key);
				data.remove(i);
			}
			adapter.notifyDataSetChanged();
			app.getCurrentAirline().setAirline_id(-1);
			LogX.e("data:"+data.size());
			// Drops any further pending post of this runnable after the list has been cleared and
			// the current airline id reset to -1.
			handler.removeCallbacks(deleteRunnable);
		}
	};

	private void showData(){
		
		// Posted rather than run directly, so it executes after the current message finishes and
		// after the adapter below is attached.
		handler.post(runnable);
		
		
		 // The key array and the view-id array pair up by position: index fills txt_waypiontitem,
		 // _time fills txt_time, distance fills txt_distance and num fills txt_num.
		 // buildListAdapter uses the same mapping.
		 adapter = new SimpleAdapter(getActivity(), data,
				R.layout.alretra_fragment_editor_waypointlist_item, new String[]{"index","_time","distance","num"},
				new int[]{R.id.txt_waypiontitem,R.id.txt_time,R.id.txt_distance,R.id.txt_num});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemlistener);	
		listView.setOnItemLongClickListener(longclicklistener);
	}
	
	private void deleteItem(int index) {
		// Deletes from the database and from data in one step. The rebuilt adapter shows the row
		// gone at once, while the posted runnable later reloads data from the database.
		int key = Integer.parseInt(data.get(index).get("airlineid").toString());
		app.getDao().deleteWaypointsbyAirlineid(key);
		app.getDao().deleteAirlineByid(key);
		data.remove(index);
		handler.post(runnable);
		adapter = buildListAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (data.size() == 0) {
			//列表为空时重置当前航线id
			app.getCurrentAirline().setAirline_id(-1);
		}
	}
	
	
	
	/**
	 * 更新数据
	 */
	public void dataupdate() {
		// cal holds today's date with its time fields cleared, built from the Date getters the
		// same way as cal1 below. Two such calendars compare equal exactly when year, month and
		// day all match.
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(date.getYear(), date.getMonth(), date.getDate());

		Calendar cal1 = Calendar.getInstance();
		// 查询所有航线
		SQLiteDatabase db = new DBHelper(getActivity()).getWritableDatabase();
		List<AirLine> listairlines = app.getDao().listAirline(app.getDao().getAirLines(db));

		data.clear();
		for (int i = 0; i < listairlines.size(); i++) {
			AirLine airline = listairlines.get(i);
			Map<String, Object> airlinemap = new HashMap<String, Object>();
			Date airline_dat = new Date(airline.getAirling_date());
			cal1.clear();
			cal1.set(airline_dat.getYear(), airline_dat.getMonth(),
					airline_dat.getDate());
			String airline_date;
			// A row shows only the short time when today's date equals lastStamp, and otherwise
			// shows the full locale date and time. lastStamp keeps its value across calls. After
			// the first row it refers to the reused cal1, so later rows in the same pass compare
			// against their own date.
			if(lastStamp==null){
				airline_date=airline_dat.toLocaleString();
			}else{
				if(cal.compareTo(lastStamp)==0){
					airline_date =df.format(airline_dat.getTime());
				}else{
					airline_date=airline_dat.toLocaleString();
				}
			}
			lastStamp=cal1;
			airlinemap.put("_time", airline_date);
			// 将distance截至小数点1位
			airlinemap.put("distance",
					getDistanceString(airline.getAirline_length()));
			airlinemap.put("num", airline.getAirline_num() + " waypoints");
			airlinemap.put("airlineid", airline.getAirline_id());
			airlinemap.put("index", i+1);
			data.add(airlinemap);
		}
		db.close();
	}

	private String getDistanceString(double distance) {
		String distanceString;
		// Lengths above 1000 are shown in km with one decimal. For example, 1534.0 becomes 1.534
		// and formats as "1.5 km", while exactly 1000 stays "1000.0 m". The pattern has no integer
		// digit, so 0.46 formats as ".5".
		if (distance > 1000) {
			distance /= 1000;
			DecimalFormat dmf = new DecimalFormat(".0");
			distanceString = dmf.format(distance) + " km";
		} else {
			// 四舍五入，保留一位小数 中国“4舍6入，逢5看单双，单门入，双门舍”
			DecimalFormat dmf = new DecimalFormat(".0");
			distanceString = dmf.format(distance) + " m";
		}
		return distanceString;
	}

	/**
	 * Wraps the given list itself rather than a copy, so later changes to data show after
	 * notifyDataSetChanged.
	 */
	public SimpleAdapter buildListAdapter(Context context,
			List<Map<String, Object>> listItems) {
		SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItems,
				R.layout.alretra_fragment_editor_waypointlist_item,new String[]{"index","_time","distance","num"},
				new int[]{R.id.txt_waypiontitem,R.id.txt_time,R.id.txt_distance,R.id.txt_num});
		
		return listItemAdapter;

	}

	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone,
			Object extra) {
		switch (event) {
		case ALRETRA_AIRLINE:
			// A ALRETRA_AIRLINE event reloads the list from the database.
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
		// Pairs with addDroneListener in onCreateView so that drone events stop reaching this
		// fragment once it is destroyed.
		drone.events.removeDroneListener(this);
	}

	@Override
	public void onClick(View v) {
		// The new-airline and save-airline buttons also send their clicks here but match no
		// branch, so this method does nothing for them.
		if(v==alretraDeletelineBtn){
			if(data.size()>0){
				CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
				builder.setMessage(R.string.record_clear).setTitle(
						R.string.delete_waypoint_title);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Cancelling first keeps at most one clear-all pending if the
								// confirmation is accepted more than once. The run is queued 10 ms
								// later.
								handler.removeCallbacks(deleteRunnable);
								handler.postDelayed(deleteRunnable, 10);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				CustomDialog mDialog = builder.create();
				mDialog.show(getActivity());
				builder.setCancelable(true);
			}else{
				// With no rows left, only a toast is shown, and 1000 is passed as its duration
				// argument.
				commNotify(app.getResources().getString(R.string.alretra_501_delete_waypoint_notify),1000);
			}
		}
	}
	
	public  void commNotify(String string, final int i) {
		AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), string,i);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	
}
