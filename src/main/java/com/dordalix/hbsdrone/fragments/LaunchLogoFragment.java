/*
 * Shows a logo image and starts the logo runnable once per created view. The runnable is posted on
 * a handler built with the fragment, so it runs on a later pass of that handler's looper, and it
 * receives the fragment; getLogoView gives access to the private image view. The fragment
 * registers as a drone listener between onStart and onStop, but its event handler acts on no event
 * type.
 */
package com.dordalix.hbsdrone.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.drone.DroneInterfaces.DroneEventsType;

import unnamed.Drone;
import unnamed.DroneListener;
import unnamed.LogoRunnable;

public class LaunchLogoFragment extends Fragment implements DroneListener {
	/**
	 * Created with the fragment, so posted work runs on the looper of the thread that constructed
	 * it.
	 */
	private Handler handler = new Handler();
    Runnable logoRunnable = new LogoRunnable(this);
    private Drone drone;
    private ImageView logoView;

	public static ImageView getLogoView(LaunchLogoFragment logoFragment) {
		return logoFragment.logoView;
	}

	@Override
	public void onDroneEvent(DroneEventsType event, Drone drone) {
        // The switch has only an empty default, so every event is ignored.
        switch (event){
		default:
		}
	}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View root = inflater.inflate(R.layout.fragment_logo, container, false);
	    this.logoView = (ImageView) root.findViewById(R.id.logoView);
                      	
        // Fetched here because onStart registers on it.
        this.drone = ((DroidPlannerApp)this.getActivity().getApplication()).drone;
 	    this.handler.post(logoRunnable);

        return root;
    }

	public void onPause(){
		super.onPause();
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
