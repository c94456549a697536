/*
 * Shows alretra_activity_google and makes sure one GoogleFragment sits in its editorToolsFragment
 * container. The activity implements GoogleFragment.GoogleOnEditorToolSelected, and on this screen
 * every method of that interface returns without acting.
 */
package com.dordalix.hbsdrone.activities;

import android.os.Bundle;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.CommActivity;
import com.dordalix.hbsdrone.fragments.GoogleFragment;

/**
 * Flight screen for the H501A/H507A/H216A outside the AMap area: hosts GoogleFragment, the
 * Google-map twin of H501AFragment, as Alretra501AActivity hosts H501AFragment.
 */
public class AlretraGoogleActivity extends CommActivity implements GoogleFragment.GoogleOnEditorToolSelected {

	public static boolean isFirstCheckChina;

	private GoogleFragment editorToolsFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alretra_activity_google);
		editorToolsFragment = (GoogleFragment) getFragmentManager().findFragmentById(R.id.editorToolsFragment);
		// After a restart the fragment manager restores the fragment by itself, so a new one is
		// added only when none is found; adding it again would stack two fragments in the
		// container.
		if (editorToolsFragment == null) {
			editorToolsFragment = new GoogleFragment();
			getFragmentManager().beginTransaction().add(R.id.editorToolsFragment, editorToolsFragment).commit();
		}
	}

	@Override
	public void toggleRCClick(GoogleFragment.GoogleEditorTools tools) {
	}

	@Override
	public void addMMarkerMap(double airLat, double airLon, double marLat, boolean isHeighAcc) {
	}

	@Override
	public void setLayer(int layer) {
	}

	@Override
	public void findMyLocation(double getAveLongitudeLoack, double getAveLatitudeLoack) {
	}

	@Override
	public void setIsScrollMap(boolean isScroll) {
	}

	@Override
	public void windowsClick(GoogleFragment.GoogleEditorTools clean) {
	}

	@Override
	public void editorToolChanged(GoogleFragment.GoogleEditorTools marker) {
	}
}
