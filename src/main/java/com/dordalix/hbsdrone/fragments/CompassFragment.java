/*
 * Shows compass status and paces redraws by the drone's compass check events. Each COMPASSCHECK
 * event measures the time since the previous one and posts the refresh runnable three times,
 * spread evenly across that interval on the handler created with the fragment. The runnable
 * receives this fragment, and getCompassView and setLabel expose the view and status text to code
 * that holds it. The drone is taken from the application in onCreateView and listened to only
 * between onStart and onStop.
 */
package com.dordalix.hbsdrone.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.drone.DroneInterfaces.DroneEventsType;
import com.dordalix.hbsdrone.widgets.CompassView;

import unnamed.CompassRunnable;
import unnamed.Drone;
import unnamed.DroneListener;

public class CompassFragment extends Fragment implements DroneListener {
    /**
     * loadLabels fills only slots 1 to 4; slots 0 and 5 stay null.
     */
    private String[] labels = new String[6];
    
    private SharedPreferences preferences;
    
    public Drone drone;
    private CompassView compassView;

	/**
	 * Written alternately to hold the two latest check times; zero means not yet set.
	 */
	private long timestampA;
	private long timestampB;
	private boolean toggleState = false;
	
    /**
     * Current spacing in milliseconds; starts at 200 and is replaced by each measured interval.
     */
    private long delay = 200;
	
	/**
	 * Created with the fragment, so posted runnables run on the looper of the thread that
	 * constructed it.
	 */
	private Handler handler = new Handler();
    Runnable refreshRunnable = new CompassRunnable(this);
    
    private TextView statusText;
    private int[] values = new int[6];

	// Time between the two most recent compass check events
	private long measureCheckInterval(){
		// Example: the first call writes timestampB (toggle false) and returns the 200 ms default
		// because timestampA is still 0; a call 900 ms later writes timestampA and returns 900.
		// Math.abs makes the order of the two stamps irrelevant.
		if (this.toggleState){
			this.timestampA = System.currentTimeMillis();
		}
		else {
			this.timestampB = System.currentTimeMillis();
		}
		this.toggleState = !this.toggleState;
		if (this.timestampA == 0 || this.timestampB == 0){
			return this.delay;
		}
		long l2 = Math.abs(this.timestampA - this.timestampB);
		return l2;
	}

	public static CompassView getCompassView(CompassFragment compassFragment) {
		return compassFragment.compassView;
	}

	private void loadLabels(){
		this.labels[1] = getString(R.string.compass_ok);
		this.labels[2] = getString(R.string.compass_default);
		this.labels[3] = getString(R.string.compass_start);
		this.labels[4] = getString(R.string.compass_stop);
	}

	public void setLabel(int index){
		// index must be 0 to 5, and slots 0 and 5 hold null.
		this.statusText.setText(this.labels[index]);
	}

	@Override
	public void onDroneEvent(DroneEventsType event, Drone drone) {
        switch (event){
        case COMPASSCHECK:
			Log.d(this.getTag(), "COMPASSCHECK");

 			// With a 900 ms interval the runnable runs now, after 300 ms and after 600 ms; integer
 			// division drops remainders, so 1000 gives 0, 333 and 666.
 			this.delay = this.measureCheckInterval();
			this.handler.post(refreshRunnable);
			this.handler.postDelayed(refreshRunnable, this.delay / 3);
			this.handler.postDelayed(refreshRunnable, 2 * (this.delay / 3));
		default:
		}
	}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View root = inflater.inflate(R.layout.fragment_compass, container, false);

	    compassView = (CompassView) root.findViewById(R.id.compassView);
	    statusText = (TextView) root.findViewById(R.id.statusText);
		                   
        // onStart registers on this drone, so the view must have been created first.
        this.drone = ((DroidPlannerApp)this.getActivity().getApplication()).drone;
        
        this.loadLabels();

        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        return root;
        
    }

	public void onPause(){
		super.onPause();
	}
	
    public void onResume(){
        super.onResume();
    }
	public void onStart(){
		super.onStart();
        this.drone.events.addListener(this);
	}

	public void onStop(){
		super.onStop();
        this.drone.events.removeListener(this);
	}

}
