/*
 * Edits a waypoint's altitude, wait time and speed through three seek bars. setupViews reads the
 * altitude and stay-time limits from preferences (defaults 300 and 600). If the waypoint's current
 * altitude is higher, it raises the altitude limit to that value so the range covers it. It then
 * loads each bar from the waypoint and registers this fragment as their listener. Any bar change,
 * and any checked change, rewrites all three values into the waypoint, applies a floor of 5 to
 * altitude, and passes false to the application's air-status manager.
 */
package com.dordalix.hbsdrone.googleMap.mission;

import android.view.View;
import android.widget.CompoundButton;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.googleMap.variables.GoogleWaypoint;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.helpers.units.GoogleWaitTime;
import com.dordalix.hbsdrone.helpers.units.Speed;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.widgets.SeekBarWithText.SeekBarWithText;

/**
 *   Fragment for editing a waypoint
 */
public class GoogleMissionWaypointFragment extends GoogleMissionDetailFragment implements SeekBarWithText.OnTextSeekBarChangedListener, CompoundButton.OnCheckedChangeListener {

	private SeekBarWithText altitudeSeekBar;
	private SeekBarWithText delaySeekBar;
	private SeekBarWithText waypointSpeed;
	// Limits
	private float maxAlititude = 0;
	private float maxDelay = 0;
	/**
	 * The upper bound for the speed bar is fixed here and not read from preferences, so speed runs
	 * from 1 to 5 in steps of 1.
	 */
	private float maxSpeed = 5;
	private AlretraDroneApplication app;

	@Override
	protected int getResource() {
		return R.layout.alretra_fragment_editor_detail_waypoint;
	}

	/**
	 * Reads the integer preferences MaxHeight and WaypointStayTime and stores them as floats; for
	 * example, a stored 300 ends up as 300.0f.
	 */
	private void getPreferences() {
		// Limit altitude
		String maxHeightText = String.valueOf(PreferenceUtils.getPrefInt(getActivity(), "MaxHeight", 300)).toUpperCase().toString();

		// Limit delay
		String value2 = String.valueOf(PreferenceUtils.getPrefInt(getActivity(), "WaypointStayTime", 600)).toUpperCase().toString();
		maxDelay = Float.parseFloat(value2);

		// Limit altitude
		maxAlititude = Float.parseFloat(maxHeightText);
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);
		// Kept for onSeekBarChanged, which reports every edit through the air-status manager.
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();

		// Set Type waypoint:
		typeSpinner.setSelection(commandAdapter.getPosition(GoogleMissionItemTypes.WAYPOINT));		

		// This must run before the bars receive their ranges, because maxDelay and maxAlititude
		// stay 0 until it does.
		getPreferences();

		GoogleWaypoint waypoint = (GoogleWaypoint) item;
		float altitude=(float) waypoint.getAltitude().valueInMeters();
		// Example: a preference limit of 300 and a stored altitude of 350 give a limit of 350.
		if(maxAlititude<altitude)
			maxAlititude=altitude;

		// Wait time
		delaySeekBar = (SeekBarWithText) view.findViewById(R.id.waypointDelay);
		delaySeekBar.setValue(waypoint.getWaitTime().valueInMeters());
		delaySeekBar.setOnChangedListener(this);
		delaySeekBar.setMinMaxInc(0, maxDelay, 1);

		// Altitude:
		altitudeSeekBar = (SeekBarWithText) view.findViewById(R.id.altitudeView);
		// For altitude, the range is set before the value, so the loaded altitude is placed within
		// 0 to maxAlititude.
		altitudeSeekBar.setMinMaxInc(0, maxAlititude, 1);
		altitudeSeekBar.setValue(waypoint.getAltitude().valueInMeters());
		altitudeSeekBar.setOnChangedListener(this);

		// Waypoint Speed:
		waypointSpeed = (SeekBarWithText) view.findViewById(R.id.waypointSpeed);
		waypoint.getSpeed().valueInMeters();		
		waypointSpeed.setMinMaxInc(1, maxSpeed, 1);
		waypointSpeed.setValue(waypoint.getSpeed().valueInMeters());
		waypointSpeed.setMinMaxInc(1, maxSpeed, 1);
		waypointSpeed.setOnChangedListener(this);
	}

	/**
	 * Routes checked-state changes into the same full rewrite that seek-bar changes use.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		onSeekBarChanged();
	}

	@Override
	public void onSeekBarChanged() {
		GoogleWaypoint waypoint = (GoogleWaypoint) item;

		// Altitudes at or below 5 are saved as exactly 5, and the bar is moved back to 5. For
		// example, dragging to 3 saves Altitude(5) and shows 5, while 6 is saved unchanged.
		if (altitudeSeekBar.getValue() <= 5){
			waypoint.setAltitude(new Altitude(5));			
			altitudeSeekBar.setValue(5);
		}

		else{    		    		

			waypoint.setAltitude(new Altitude(altitudeSeekBar.getValue()));			
		}

		// All three values are rewritten on every change, whichever bar moved.
		waypoint.setWaitTime(new GoogleWaitTime((float) delaySeekBar.getValue()));
		waypointSpeed.getValue();

		waypoint.setSpeed(new Speed(waypointSpeed.getValue()));

		app.getAirStatusManage().setChangeWaypoint(false);
	}
}
