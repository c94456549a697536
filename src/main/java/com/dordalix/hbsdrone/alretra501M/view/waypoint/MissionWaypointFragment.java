/*
 * Edits a waypoint mission item with seek bars for altitude, hover delay and speed, and writes the
 * bar values back into the item on every change. setupViews first reads the limits from
 * preferences, with a higher default altitude ceiling for the H117A and H117P modes. It then sets
 * each bar's range and its starting value from the item. The speed bar is hidden but is still
 * bound and still written back.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint;

import android.view.View;
import android.widget.CompoundButton;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.helpers.units.Speed;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.widgets.SeekBarWithText.SeekBarWithText;

public class MissionWaypointFragment extends MissionDetailFragment implements SeekBarWithText.OnTextSeekBarChangedListener,
		CompoundButton.OnCheckedChangeListener {

	private SeekBarWithText altitudeSeekBar;
	private SeekBarWithText delaySeekBar;
	private SeekBarWithText waypointSpeed;
	private float maxAlititude = 0;
	private float maxDelay = 0;
	private float maxSpeed = 5;
	public AlretraDroneApplication app;
	private String maxH;
	private int defultMinHeight = 5;
	@Override
	protected int getResource() {
		return R.layout.h501m_fragment_editor_detail_waypoint;
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);

		// This must come before getPreferences, which reads the drone's mode through app.
		app = (AlretraDroneApplication) getActivity().getApplication();
		typeSpinner.setSelection(commandAdapter.getPosition(MissionItemTypes.WAYPOINT));
		getPreferences();
		Waypointh501m missionItem = (Waypointh501m) item;

		float altitude = (float) missionItem.getAltitude().valueInMeters();
		// Raises the ceiling to the item's altitude, so an existing 150 m waypoint under a 121 m
		// limit gets a 0–150 range instead of being cut to 121.
		if (maxAlititude < altitude) {
			maxAlititude = altitude;
		}
		delaySeekBar = (SeekBarWithText) view.findViewById(R.id.waypointDelay);
		delaySeekBar.setValue(missionItem.getDelay());
		delaySeekBar.setOnChangedListener(this);
		delaySeekBar.setMinMaxInc(0, maxDelay, 1);

		altitudeSeekBar = (SeekBarWithText) view.findViewById(R.id.altitudeView);
		altitudeSeekBar.setMinMaxInc(0, maxAlititude, 1);
		altitudeSeekBar.setValue(missionItem.getAltitude().valueInMeters());
		altitudeSeekBar.setOnChangedListener(this);
		waypointSpeed = (SeekBarWithText) view.findViewById(R.id.waypointSpeed);
		waypointSpeed.setVisibility(View.GONE);
		missionItem.getSpeed().valueInMeters();
		// The speed range is 1 to maxSpeed (5) in steps of 1, so the smallest speed that can be
		// written back is 1.
		waypointSpeed.setMinMaxInc(1, maxSpeed, 1);
		waypointSpeed.setValue(missionItem.getSpeed().valueInMeters());
		waypointSpeed.setMinMaxInc(1, maxSpeed, 1);
		waypointSpeed.setOnChangedListener(this);

	}

	private void getPreferences() {
		// The stored integer is turned into a string and later parsed, so 30 becomes "30" and then
		// 30.0f.
		String maxStayTime = String.valueOf(
				PreferenceUtils.getPrefInt(getActivity(), "WaypointMaxStayTime_117a", 30))
				.toUpperCase().toString();
		String airSelectMode8 = app.drone.airBaseParameters.getAirSelectMode();
		// These compare string contents. Unless the mode is H117A or H117P, this branch is
		// taken, giving the 121 default.
		if (!"H117A".equals(airSelectMode8) && !"H117P".equals(airSelectMode8)) {
			maxH = String.valueOf(
					PreferenceUtils.getPrefInt(getActivity(), "MaxHeight_117a", 121))
					.toUpperCase().toString();
		} else {
			maxH = String.valueOf(
					PreferenceUtils.getPrefInt(getActivity(), "MaxHeight_117a", 500))
					.toUpperCase().toString();
		}
		maxDelay = Float.parseFloat(maxStayTime);
		// This overwrites any earlier ceiling; setupViews then raises it again if the item's
		// altitude is higher.
		maxAlititude = Float.parseFloat(maxH);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any toggle re-saves all three bar values into the item.
		onSeekBarChanged();

	}

	@Override
	public void onSeekBarChanged() {
		Waypointh501m missionItem = (Waypointh501m) item;
		// Altitudes at or below the minimum are clamped to 5 m
		if (altitudeSeekBar.getValue() <=defultMinHeight) {
			missionItem.setAltitude(new Altitude(5));
			// The bar is moved too, so a value of 3 shows as 5, the same as the stored altitude.
			altitudeSeekBar.setValue(5);
		} else {
			missionItem.setAltitude(new Altitude(altitudeSeekBar.getValue()));
		}
		// Delay and speed are copied every time, even when only the altitude bar moved.
		missionItem.setDelay((float) delaySeekBar.getValue());
		waypointSpeed.getValue();
		missionItem.setSpeed(new Speed(waypointSpeed.getValue()));
	}

}
