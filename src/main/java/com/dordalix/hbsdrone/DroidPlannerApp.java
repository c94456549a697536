/*
 * Application subclass that builds the drone objects once at startup and only logs the link
 * callbacks it receives. The connection manager and provider are created first, and the single
 * Drone built from them is then shared by the mission loader, parameter manager and event handler,
 * so this construction order must be kept.
 */
package com.dordalix.hbsdrone;

import com.MAVLink.Messages.MAVLinkMessage;
import com.dordalix.hbsdrone.utils.Utils;

import unnamed.ConnectionListener;
import unnamed.ConnectionManager;
import unnamed.ConnectionProvider;
import unnamed.Drone;
import unnamed.DroneEventHandler;
import unnamed.MissionLoader;
import unnamed.ParameterManager;

public class DroidPlannerApp extends ErrorReportApp implements ConnectionListener {

	public Drone drone;
	public ParameterManager paramManager;
	public MissionLoader missionLoader;
	private DroneEventHandler eventHandler;
	private ConnectionManager connectionManager;

	@Override
	public void notifyConnected() {
		Utils.log("DroidPlannerApp notifyConnected");
	}

	@Override
	public void notifyReceivedData(MAVLinkMessage message) {
		Utils.log("DroidPlannerApp notifyReceivedData");
	}

	@Override
	public void notifyDisconnected() {
		Utils.log(" DroidPlannerApp notifyDisconnected");
	}

	@Override
	public void onCreate() {
		// super.onCreate runs first so that ErrorReportApp sets its static instance and crash
		// handler before any drone object exists.
		super.onCreate();
		connectionManager = new ConnectionManager(this);
		ConnectionProvider connProvider = new ConnectionProvider(this,this);
		drone = new Drone(connectionManager, connProvider,getApplicationContext());
		missionLoader = new MissionLoader(this, drone);
		paramManager = new ParameterManager(this, drone);
		eventHandler = new DroneEventHandler(drone);
	}
}
