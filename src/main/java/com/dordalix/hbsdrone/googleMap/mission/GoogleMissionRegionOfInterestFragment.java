/*
 * Binds one seek bar to the altitude of the region-of-interest item being edited. setupViews loads
 * the item's current altitude in meters into the bar and registers this fragment as its listener,
 * and every later bar change writes a new Altitude back into the item.
 */
package com.dordalix.hbsdrone.googleMap.mission;

import android.view.View;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.googleMap.variables.GoogleRegionOfInterest;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.widgets.SeekBarWithText.SeekBarWithText;

/**
 *  Fragment for Region Of Interest Command
 */
public class GoogleMissionRegionOfInterestFragment extends GoogleMissionDetailFragment implements SeekBarWithText.OnTextSeekBarChangedListener {

	private SeekBarWithText altitudeSeekBar;

	@Override
	protected int getResource() {
		return R.layout.alretra_fragment_editor_detail_roi;
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);		

		altitudeSeekBar = (SeekBarWithText) view.findViewById(R.id.altitudeView);		
		altitudeSeekBar.setValue(((GoogleRegionOfInterest) item).getAltitude().valueInMeters());
		// The listener is registered after setValue, so nothing the initial load triggers can
		// reach onSeekBarChanged.
		altitudeSeekBar.setOnChangedListener(this);
	}

	@Override
	public void onSeekBarChanged() {
		((GoogleRegionOfInterest) item).setAltitude(new Altitude(altitudeSeekBar.getValue()));
	}
}
