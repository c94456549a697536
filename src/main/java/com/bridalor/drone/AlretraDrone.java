/*
 * Gathers every part of the aircraft's state as final fields, each built with this drone so it can
 * reach the other parts and the event bus. Field initializers run in order, so events exists
 * before the other parts are made, and gpsManager and mavLinkClient are made last, in the
 * constructor. The sender and the instruction object are each reachable under two names. The first
 * drone built is also kept statically, and getAlretraDroneInstance falls back to it.
 */
package com.bridalor.drone;

import android.content.Context;

import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;

import com.bridalor.drone.bean.AirAlbumManager;
import com.bridalor.drone.bean.AirBSSID;
import com.bridalor.drone.bean.AirBaseParameters;
import com.bridalor.drone.bean.AirConnectionStatus;
import com.bridalor.drone.bean.AirGPS;
import com.bridalor.drone.bean.AirHeartBeat;
import com.bridalor.drone.bean.AirMode;
import com.bridalor.drone.bean.AirModeSet;
import com.bridalor.drone.bean.AirPhoneBSSID;
import com.bridalor.drone.bean.AirRealyEquipmentCertification;
import com.bridalor.drone.bean.AirRelayAck;
import com.bridalor.drone.bean.AirSensorStatus;
import com.bridalor.drone.bean.Attitude;
import com.bridalor.drone.bean.Battery;
import com.bridalor.drone.bean.CommonStatus;
import com.bridalor.drone.bean.CompassCalibration;
import com.bridalor.drone.bean.HCamera;
import com.bridalor.drone.bean.HT016;
import com.bridalor.drone.bean.Ht009Connection;
import com.bridalor.drone.bean.Joystick;
import com.bridalor.drone.bean.LocationGPS;
import com.bridalor.drone.bean.RelayHeartBeat;
import com.bridalor.drone.bean.RelayList;
import com.bridalor.drone.bean.SDCardStatus;
import com.bridalor.service.MAVLinkClient;
import com.bridalor.utils.GpsManager;
import com.bridalor.utils.LifeHandler;
import com.dordalix.hbsdrone.alretra501M.mavLink.MavLinkSendMessageH501M;

/**
 * The aircraft as the app knows it: its state, split into parts, the event bus that tells the
 * screens of each change, and the link that sends the app's MAVLink to it.
 */
public class AlretraDrone {

    /**
     * The first drone built stays here; later drones do not replace it.
     */
    private static AlretraDrone alretraDroneInstance;

    public final AlretraDroneEvents events = new AlretraDroneEvents(this);
    public final AirBaseParameters airBaseParameters = new AirBaseParameters(this);
    public final AirMode airMode = new AirMode(this);
    public final AirModeSet airModeSet = new AirModeSet(this);
    public final AirConnectionStatus airConnectionStatus = new AirConnectionStatus(this);
    public final CommonStatus commonButtonStatus = new CommonStatus(this);
    public final AirHeartBeat airHeartBeat = new AirHeartBeat(this);
    public final RelayHeartBeat relayHeartBeat = new RelayHeartBeat(this);
    public final HCamera hCamera = new HCamera(this);
    public final AirGPS airGPS = new AirGPS(this);
    public final LocationGPS locationGPS = new LocationGPS(this);
    public final Joystick joystick = new Joystick(this);
    public final SDCardStatus sdCardStatus = new SDCardStatus(this);
    public final AirRealyEquipmentCertification airRelayEquipmentCertification = new AirRealyEquipmentCertification(this);
    public final CompassCalibration compassCalibration = new CompassCalibration(this);
    public final Battery battery = new Battery(this);
    public final Attitude attitude = new Attitude(this);
    public final AirSensorStatus airSysStatus = new AirSensorStatus(this);
    public final LifeHandler lifeHandler = new LifeHandler(this);
    public final HT016 ht016 = new HT016(this);
    public final AirPhoneBSSID airPhoneBSSID = new AirPhoneBSSID(this);
    public final AirRelayAck airRelayAck = new AirRelayAck(this);
    public final RelayList relayList = new RelayList(this);
    public final AirBSSID airBSSID = new AirBSSID(this);
    public final Ht009Connection ht009Connection = new Ht009Connection(this);
    public final MavLinkSendMessageH501M mavLinkSendMessageh501m = new MavLinkSendMessageH501M(this);
    /** The older models' sender: the same one. */
    public final MavLinkSendMessageH501M mavLinkSendMessage = mavLinkSendMessageh501m;
    public final AlretraSendInstructionAir alretraSendInstructionAirh501m = new AlretraSendInstructionAir(this);
    /** The older models' instructions: the same ones. */
    public final AlretraSendInstructionAir alretraSendInstructionAir = alretraSendInstructionAirh501m;
    /** The drone's album (517A/H117P picture preview). */
    public final AirAlbumManager airAlbumManager = new AirAlbumManager(this);
    /** The crash and power-off log: the flight number and flags the drone reports. */
    public final com.elnotix.fallLog.DroneFallLog droneFallLog = new com.elnotix.fallLog.DroneFallLog(this);
    /** The online video decoder while a drone video plays (set by ShowVideoActivity). */
    public com.alretra.drone.onLineVideo.OnLineDecodeJNI onLineJNI;
    public final GpsManager gpsManager;
    public final MAVLinkClient mavLinkClient;

    public AlretraDrone(Context context) {
        gpsManager = new GpsManager(context, this);
        mavLinkClient = new MAVLinkClient(context, this);
        // A second drone leaves the static instance unchanged.
        if (alretraDroneInstance == null) {
            alretraDroneInstance = this;
        }
    }

    /** The app's drone: the application's, else the first one made. */
    public static AlretraDrone getAlretraDroneInstance() {
        Object app = AlretraApplication.getApplication();
        // During the application's onCreate, drone is still null while the constructor runs, so
        // the static instance set above is returned.
        if (app instanceof AlretraHandleMessageApp && ((AlretraHandleMessageApp) app).drone != null) {
            return ((AlretraHandleMessageApp) app).drone;
        }
        return alretraDroneInstance;
    }

    /**
     * All three names add listeners rather than replace them, and a listener already present is
     * kept only once.
     */
    public void setOnDroneListener(AlretraDroneInterfaces.OnDroneListener listener) {
        events.addDroneListener(listener);
    }

    public void setDroneListener(AlretraDroneInterfaces.OnDroneListener listener) {
        events.addDroneListener(listener);
    }

    public void setOnDroneListeners(AlretraDroneInterfaces.OnDroneListener listener) {
        events.addDroneListener(listener);
    }
}
