/*
 * Shows a Google map with one marker whose info window holds two touch-driven buttons, each
 * confirming a click with a toast. The map and a 59 dp offset, converted to pixels, are handed to
 * the CustomLayout wrapper. For each marker it shows, the info window adapter passes the marker
 * and the shared infoWindow view to that wrapper. It also hands the marker to the listener held in
 * the infoButtonListener field. All setup happens once in onCreate.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewGoogle.mInfowindow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.dordalix.hbsdrone.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class InfowindowActivity extends FragmentActivity {
	private ViewGroup infoWindow;
	private Button infoButton;
	private Button infoButton2;
	private OnInfoWindowElemTouchListener infoButtonListener;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_infowindow);

		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		final CustomLayout mapWrapperLayout = (CustomLayout) findViewById(R.id.map_relative_layout);

		GoogleMap googleMap = mapFragment.getMap();
		CameraUpdate center=
			    CameraUpdateFactory.newLatLngZoom(
			        new LatLng(28.611892, 77.376226), 16);

		googleMap.animateCamera(center);
		
		// getPixelsFromDp turns 59 dp into pixels for the current screen. For example, at density
		// 2.5 it gives 148 (59 × 2.5 + 0.5 = 148.0).
		mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));

		//use a custom layout for the info window
		this.infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.custominfowindow, null);

		// Both buttons are looked up inside the inflated info window rather than the activity
		// layout, because that view is what getInfoContents returns to the map.
		this.infoButton = (Button) infoWindow.findViewById(R.id.button);

		this.infoButton2 = (Button) infoWindow.findViewById(R.id.button2);

		this.infoButtonListener = new OnInfoWindowElemTouchListener(infoButton,
				getResources().getDrawable(R.drawable.h501m_clound_button),
				getResources().getDrawable(R.drawable.button_mode_options))
		{
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				// Here we can perform some action triggered after clicking the button
				Toast.makeText(InfowindowActivity.this, "button Down" + " clicked!", Toast.LENGTH_LONG).show();
			}
		};
		this.infoButton.setOnTouchListener(this.infoButtonListener);

		OnInfoWindowElemTouchListener infoButton2Listener = new OnInfoWindowElemTouchListener(infoButton2,
				getResources().getDrawable(R.drawable.h501m_clound_button),
				getResources().getDrawable(R.drawable.button_mode_options))
		{
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				// Here we can perform some action triggered after clicking the button
				Toast.makeText(InfowindowActivity.this, "button Up" + " clicked!", Toast.LENGTH_LONG).show();
			}
		};
		// From here on the field refers to the second button's listener, so that is the listener
		// getInfoContents gives the marker to.
		this.infoButtonListener = infoButton2Listener;
		this.infoButton2.setOnTouchListener(infoButton2Listener);

		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			// The map calls this because getInfoWindow returns null, which keeps the default
			// window frame around the returned contents. The same infoWindow instance is returned
			// for every marker.
			@Override
			public View getInfoContents(Marker marker) {
				// Setting up the infoWindow with current's marker info
				InfowindowActivity.this.infoButtonListener.setMarker(marker);

				// We must call this to set the current marker and infoWindow references
				// to the MapWrapperLayout
				mapWrapperLayout.setMarkerWithInfoWindow(marker, InfowindowActivity.this.infoWindow);
				return InfowindowActivity.this.infoWindow;
			}

			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}
			
		});

		googleMap.addMarker(new MarkerOptions()
		.title("Sample Office")
		.snippet("India")
		.position(new LatLng(12.956098, 77.636928)));
	}
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For example,
	 * 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}


}
