/*
 * Displays the drone's attitude on an instrument widget and in text readouts. While started, the
 * fragment is a drone listener, and each ORIENTATION event reads pitch, roll and yaw from the
 * drone and pushes them to the widget and text views. Preferences read at every start decide
 * whether heading stays signed and set the widget's compass-rotation option. The drone and sensor
 * manager are fetched when the view is created, and onPause unregisters this fragment from the
 * sensor manager.
 */
package com.dordalix.hbsdrone.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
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
import com.dordalix.hbsdrone.widgets.Instrument;

import unnamed.Drone;
import unnamed.DroneListener;

public class InstrumentFragment extends Fragment implements DroneListener, SensorEventListener {
    private Drone drone;
    float magneticOffset = 0;
    private TextView pitchText;
    private TextView rollText;
    private TextView headingText;
    private SensorManager sensorManager = null;
    private Instrument instrument;
    /**
     * From pref_heading_mode: when false, negative headings are shifted up by 360.
     */
    private boolean headingMode;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_instrument, container, false);
        
        instrument = (Instrument) v.findViewById(2131755467);
        this.sensorManager = (SensorManager) this.getActivity().getSystemService(Context.SENSOR_SERVICE);
        // onStart and onStop use this drone, so the view must be created first.
        drone = ((DroidPlannerApp)this.getActivity().getApplication()).drone;      
        
        return v;
    }
    
	/**
	 * Only ORIENTATION events are handled; every other type is ignored.
	 */
	public void onDroneEvent(DroneEventsType event, Drone drone) {
        switch (event){
        case ORIENTATION:
        	updateOrientation(drone);
        	break;
		default:
	        break;	
		}
	}
	
	public void updateOrientation(Drone drone){
        float pitch = (float) drone.attitude.getPitch();
        float roll = (float) drone.attitude.getRoll();
        float heading = (float) drone.attitude.getYaw();
        // Example: yaw -30 becomes 330 when headingMode is false and stays -30 when it is true.
        // Only one 360 is added, so a value below -360 stays negative.
        if ((heading < 0) && (!this.headingMode)) {
        	heading += 360;
        }
        // Each target may be null, and then its update is skipped.
        if (instrument!=null)
        instrument.setAttitude(heading, pitch, roll);
        if (pitchText!=null)
        pitchText.setText(String.format("%3.0f°", pitch));
        if (rollText!=null)
        rollText.setText(String.format("%3.0f°", roll));
        if (headingText!=null)
        headingText.setText(String.format("%3.0f°", heading));
	}

    @Override
    public void onSensorChanged(SensorEvent event) {
        event.sensor.getType();
    }
    
    
    @Override 
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Removes this fragment from every sensor it may be registered for on this manager.
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {

        Log.e("InstrumentFragment", "Compass: onResume");
        super.onResume();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
	    drone.events.addListener(this);
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
	    // Read on each start, so preference changes take effect when the fragment returns.
	    headingMode = prefs.getBoolean("pref_heading_mode", false);
	    instrument.setRotatewithlocalMagnetic(prefs.getBoolean("pref_advanced_instrument_panel_rotate_with_compass", false));

    }
    
    @Override
    public void onStop() {
    	super.onStop();
		drone.events.removeListener(this);
    }
}
