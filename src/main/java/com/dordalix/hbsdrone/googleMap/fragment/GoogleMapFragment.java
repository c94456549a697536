/*
 * Shows a Google map in a fragment, keeps an aircraft marker on it, and moves the camera to the
 * user's position, the aircraft or a waypoint when asked. onCreateView takes the map from the
 * MapView, and init then adds the marker, starts a Google API location client and schedules a
 * timer that retries until the map reports a non-zero own location, which it zooms to once. After
 * the client connects, a background thread reads the last known location every five seconds and
 * passes it to the handler. The handler stores it in the application's location holder and in
 * preferences, and posts drone events. Touch state on the map and the drone's motor status decide
 * whether aircraft updates also pull the camera along.
 */
package com.dordalix.hbsdrone.googleMap.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

@SuppressWarnings({"MissingPermission", "WeakerAccess"})
public class GoogleMapFragment extends Fragment implements LocationSource, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationSource.OnLocationChangedListener {

    private MapView mapView;
    // Set by activate and cleared by deactivate, which onPause also calls.
    private LocationSource.OnLocationChangedListener mListener;
    private TextView alretraMapScale;

    private GoogleApiClient mGoogleApiClient;
    private LocationManager locationManager; // 定位管理器
    private Marker locationMarker;

    private GoogleMap mMap;

    // Written by the polling thread started in onConnected and read when the handler receives
    // message 2.
    private Location mLastLocation;
    private MarkerOptions mMarkerOptions;

    // True while no finger is on the map: the touch listener sets it false on ACTION_DOWN and true
    // on ACTION_UP, and addMarkerMap follows the aircraft only while it is true.
    private boolean mapIsTouch = true;
    private UiSettings mUiSettings;

    // Map rotation subtracted from the aircraft heading to give the marker's rotation; for
    // example, heading 90 with a map angle of 30 gives a marker rotation of 60.
    private float rotateAngle = 0;
    // Zero means no aircraft fix yet, so the marker is first placed at 0,0 until addMarkerMap
    // receives a non-zero position.
    private double airLat = 0, airLon = 0;//飞机定位
    private float airRotate = 0;//飞机角度
    private boolean loctionSuccess;
    private Marker marker;
    // Set once autoMyLocation has centred on the user's own position; after that the retry timer
    // is no longer rescheduled.
    private boolean isFirstMyLocation = false;

    private AlretraDroneApplication app;
    private AlretraDrone drone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_fragment_google_automap, container, false);
        mapView = (MapView) view.findViewById(R.id.map);
        alretraMapScale = (TextView) view.findViewById(R.id.alretraMapScale);
        // The MapView has to get onCreate before init reads its map.
        mapView.onCreate(savedInstanceState);
        init();
        return view;
    }

    // Map setup runs only the first time getMap returns a map; if it returns null, only the touch
    // listener is attached.
    private void init() {
        if (mMap == null) {
            if (mapView.getMap() != null) {
                mMap = mapView.getMap();
                mUiSettings = mMap.getUiSettings();
                LogX.e("mMap:" + mMap);
                setupMap();
                mapSetting();
                // Any pending check is removed before the first one is scheduled three seconds
                // out, so a repeated call does not leave two timers running.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 3000);

            }
        }
        // The listener only records touch state, so gestures still reach the map.
        mapView.setOnTouchListener(mapTouchListener);
    }

    public GoogleMap getGoogleMap() {
        // Reads the map lazily from the MapView; the result can still be null.
        if (mMap == null)
            mMap = mapView.getMap();
        return mMap;
    }

    public void mapSetting() {
        mMap.setBuildingsEnabled(true);
        mMap.setIndoorEnabled(true);
        // Returns early only when both fine and coarse permission are denied; the my-location
        // layer, and with it mMap.getMyLocation used by the location methods, then stays off, and
        // the compass and button settings are left as they are.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogX.e("=========未授权定位权限====");
            return;
        }
        mMap.setMyLocationEnabled(true);
        if (mUiSettings != null) {
            mUiSettings.setCompassEnabled(false);
            mUiSettings.setMyLocationButtonEnabled(false);
        }

    }

    public void setupMap() {
        // app and drone must be set here, because changeLocation and addMarkerMap read them.
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        marker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(airLat, airLon))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation_black_36dp))
                .rotation(airRotate - rotateAngle));

        // The location client starts only while the fragment is attached to an activity.
        if (getActivity() != null) {
            addGoogleLocation(getActivity());
        }
    }

    public void setaMapTouch(boolean mapTouch) {
        this.mapIsTouch = mapTouch;
    }

    // Turns all four gesture kinds on or off together; has no effect before the map is set up.
    public void isScrollGestures(boolean b) {
        if (mUiSettings != null) {
            mUiSettings.setScrollGesturesEnabled(b);
            mUiSettings.setZoomGesturesEnabled(b);
            mUiSettings.setTiltGesturesEnabled(b);
            mUiSettings.setRotateGesturesEnabled(b);
        }
    }

    /**
     * 设置图层：地图、卫星地图、混合地图
     *
     * @param layerMode
     */
    public void setLayer(int layerMode) {
        try {
            // Values other than 0, 1 or 2 leave the map type unchanged.
            if (layerMode == 0) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (layerMode == 1) {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (layerMode == 2) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存地图当前的状态
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
    }

    /**
     * 设置中心点和地图大小成功，我的位置
     */
    public LatLng getMyLocation(double lat, double lon) {
        // Prefers the map's own location when it exists and both its coordinates are non-zero, and
        // saves it as GET_LAT/GET_LNG. Otherwise it returns the given pair, saving it only when
        // both values are non-zero. Any exception, such as mMap being null, also falls back to the
        // given pair. Example: no own location and input (0, 5) returns (0, 5) and saves nothing.
        LatLng mylatlng = null;
        try {
            if (mMap.getMyLocation() != null) {
                if (mMap.getMyLocation().getLatitude() != 0.0 && mMap.getMyLocation().getLongitude() != 0.0) {
                    PreferenceUtils.setPrefString(app, "GET_LAT", String.valueOf(mMap.getMyLocation().getLatitude()));
                    PreferenceUtils.setPrefString(app, "GET_LNG", String.valueOf(mMap.getMyLocation().getLongitude()));
                    mylatlng = new com.google.android.gms.maps.model.LatLng(mMap.getMyLocation().getLatitude(),
                            mMap.getMyLocation().getLongitude());
                } else {
                    if (lat != 0.0 && lon != 0.0) {
                        PreferenceUtils.setPrefString(app, "GET_LAT", String.valueOf(lat));
                        PreferenceUtils.setPrefString(app, "GET_LNG", String.valueOf(lon));
                    }
                    mylatlng = new com.google.android.gms.maps.model.LatLng(lat, lon);
                }
            } else {
                mylatlng = new com.google.android.gms.maps.model.LatLng(lat, lon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("getMyLocation Exception");
            mylatlng = new com.google.android.gms.maps.model.LatLng(lat, lon);
        }
        return mylatlng;
    }

    /**
     * 地图中心定位到我的位置
     */
    public void findMyLocation(final double lat, final double lon) {
        // Does nothing unless both arguments are non-zero. The camera animates to zoom 18 with no
        // tilt or bearing, at the position getMyLocation resolves, which can be the map's own fix
        // rather than the arguments.
        if (lat != 0.0 && lon != 0.0) {
            try {
                LatLng myLocation = getMyLocation(lat, lon);
                if (myLocation.latitude != 0.0 && myLocation.longitude != 0.0) {
                    LogX.e("lat:" + myLocation.latitude + "     ,lon:" + myLocation.longitude);
                    if (app.getLocalLatLon().getMapZoom() == 0) {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(getMyLocation(myLocation.latitude, myLocation.longitude), 18, 0, 0)));
                    } else {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(getMyLocation(myLocation.latitude, myLocation.longitude), 18, 0, 0)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Retry step driven by mRunnable. With no map or no own location, it checks again in 10 s;
    // with an own location at 0,0, again in 3 s. With a real location, the first success saves it,
    // animates to zoom 18 and stops the timer; later calls neither move the camera nor reschedule.
    private void autoMyLocation() {
        if (mMap != null && mMap.getMyLocation() != null) {
            if (mMap.getMyLocation().getLatitude() != 0.0 && mMap.getMyLocation().getLongitude() != 0.0) {
                double lat = mMap.getMyLocation().getLatitude();
                double lon = mMap.getMyLocation().getLongitude();
                LogX.e("autoMyLocation lat:" + lat + "  ,lng:" + lon);
                if (!isFirstMyLocation) {
                    if (lat != 0.0 && lon != 0.0) {
                        PreferenceUtils.setPrefString(app, "GET_LAT", String.valueOf(lat));
                        PreferenceUtils.setPrefString(app, "GET_LNG", String.valueOf(lon));
                    }
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(getMyLocation(lat, lon), 18, 0, 0)));
                    isFirstMyLocation = true;
                    mHandler.removeCallbacks(mRunnable);
                }
            } else {
                LogX.e("3s 定位一次");
                mHandler.postDelayed(mRunnable, 3000);
            }
        } else {
            LogX.e("10s 定位一次");
            mHandler.postDelayed(mRunnable, 10000);
        }
    }

    /**
     * 地图中心定位到飞机位置
     */
    public void findAirLocation(double lat, double lon, int mapZoom) {
        // With no stored zoom (0), animates to the requested zoom. Otherwise a request of exactly
        // 13 jumps without animation to zoom 13, and any other request animates to 18 only when
        // the stored zoom is 13 or less. Example: stored 16 and requested 17 leaves the camera
        // where it is.
        if (lat != 0.0 && lon != 0.0 && mMap != null) {
            if (app.getLocalLatLon().getMapZoom() == 0) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new com.google.android.gms.maps.model.LatLng(lat, lon), mapZoom, 0, 0)));
            } else {
                if (mapZoom == 13) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 13));
                } else {
                    if (app.getLocalLatLon().getMapZoom() <= 13) {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new com.google.android.gms.maps.model.LatLng(lat, lon), 18, 0, 0)));
                    }
                }
            }
        }
    }

    /* *
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * 添加标记
     */
    public void addMarkerMap(double aLat, double aLon, final float aRotate, boolean isNotTouch) {
        // A coordinate of exactly 0.0 on either axis drops the update, so the marker and
        // airLat/airLon keep their last values.
        if (aLat != 0.0 && aLon != 0.0) {
            airLat = aLat;
            airLon = aLon;
            airRotate = aRotate;

            if (mMap != null) {
                try {
                    // Follows the aircraft only when the map-centre preference is on, the
                    // heartbeat reports motors running and no finger is on the map. With no stored
                    // zoom it zooms to 18; otherwise it keeps the current zoom.
                    if (PreferenceUtils.getPrefBoolean(getActivity(), "mapCenterRadioOpenClose", false) && drone.airHeartBeat.isMotorStatus() && mapIsTouch) {
                        if (app.getLocalLatLon().getMapZoom() == 0) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(aLat, aLon), 18));
                        } else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(aLat, aLon)));
                        }
                    }
                    // isNotTouch moves the camera whatever the conditions above, zooming to 20
                    // when no zoom is stored. Both moves can run in one call, and the second one
                    // decides where the camera ends.
                    if (isNotTouch) {
                        if (app.getLocalLatLon().getMapZoom() == 0) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(aLat, aLon), 20));
                        } else {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(aLat, aLon)));
                        }
                    }
                    // The marker is updated even when the camera stays put, using the latest
                    // rotateAngle.
                    marker.setPosition(new LatLng(aLat, aLon));
                    marker.setRotation(airRotate - rotateAngle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 编辑航点的位置到航点中心
     */
    public void findWaypointLocation(double aLat, double aLon) {
        if (aLat != 0.0 && aLon != 0.0) {
            // Uses the stored zoom, or 15 when none is stored (0).
            if (app.getLocalLatLon().getMapZoom() == 0) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aLat, aLon), 15));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aLat, aLon), app.getLocalLatLon().getMapZoom()));
            }
        }
    }

    public void setMapViewRotateAngle(float rotateAngle) {
        // Only stored here; the marker turns at the next addMarkerMap call.
        this.rotateAngle = rotateAngle;
    }

    /**
     * 定位成功后回调函数和地图服务连接成功
     */
    private void changeLocation(Location aLocation) {
        try {
            // A null location or map only clears loctionSuccess. Otherwise the fix goes to the
            // app's location holder and to preferences, ALRETRA_NO_GPS_LOCATION is posted when the
            // holder's GPS count is 0, and ALRETRA_SWITCHING_MAP is posted on every successful
            // call.
            if (aLocation != null && mMap != null) {
                double geoLat = aLocation.getLatitude();
                double geoLng = aLocation.getLongitude();
                LogX.e("=========google onLocationChanged geoLat：========" + geoLat + "     ,geoLng:" + geoLng + "    ,getLocalGPSNumber:" + app.getLocalLatLon().getLocalGPSNumber());
                app.getLocalLatLon().setLocationMapLat(geoLat);
                app.getLocalLatLon().setLocationMapLon(geoLng);
                if(app.getLocalLatLon().getLocalGPSNumber()==0){
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_NO_GPS_LOCATION, CommonNotify.DEFAUL);
                }
                PreferenceUtils.setPrefString(app, "GET_LAT", String.valueOf(geoLat));
                PreferenceUtils.setPrefString(app, "GET_LNG", String.valueOf(geoLng));
                loctionSuccess = true;
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SWITCHING_MAP, CommonNotify.DEFAUL);
            }else{
                loctionSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * scale比例尺
     *
     * @param zoom
     */
    public void setScaleValue(int zoom) {
        // Turns a whole zoom level into the scale-bar label; levels outside 3 to 21 leave the
        // previous text in place.
        switch (zoom) {
            case 21:
                alretraMapScale.setText("5m");
                break;
            case 20:
                alretraMapScale.setText("10m");
                break;
            case 19:
                alretraMapScale.setText("15m");
                break;
            case 18:
                alretraMapScale.setText("25m");
                break;
            case 17:
                alretraMapScale.setText("50m");
                break;
            case 16:
                alretraMapScale.setText("100m");
                break;
            case 15:
                alretraMapScale.setText("200m");
                break;
            case 14:
                alretraMapScale.setText("500m");
                break;
            case 13:
                alretraMapScale.setText("1km");
                break;
            case 12:
                alretraMapScale.setText("2km");
                break;
            case 11:
                alretraMapScale.setText("5km");
                break;
            case 10:
                alretraMapScale.setText("10km");
                break;
            case 9:
                alretraMapScale.setText("20km");
                break;
            case 8:
                alretraMapScale.setText("30km");
                break;
            case 7:
                alretraMapScale.setText("50km");
                break;
            case 6:
                alretraMapScale.setText("100km");
                break;
            case 5:
                alretraMapScale.setText("200km");
                break;
            case 4:
                alretraMapScale.setText("500km");
                break;
            case 3:
                alretraMapScale.setText("1000km");
                break;
        }
    }

    /**
     * 地图的触摸事件
     */
    private View.OnTouchListener mapTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mapIsTouch = false;
                    break;
                case MotionEvent.ACTION_UP:
                    mapIsTouch = true;
                    break;
            }
            // Returning false leaves the event unconsumed, so the map still pans and zooms.
            return false;
        }
    };

    public void addGoogleLocation(Context context) {
        // Builds the client once and reuses it. connect is skipped while already connected, and a
        // successful connection starts the polling thread in onConnected.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        if (!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    public void removeGoogleLocation() {
        if (mGoogleApiClient != null) {
            LogX.e("---->removeGoogleLocation");
            mGoogleApiClient.disconnect();
            // Clearing the flag ends the polling loop once its current sleep finishes.
            isConnection = false;
        }
    }

    // Bound to the looper of the thread that creates the fragment. what 2 applies the polled
    // location; what 1 runs the own-location retry.
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    changeLocation(mLastLocation);
                    break;
                case 1:
                    // The pending run is removed first, so the only one left afterwards is any
                    // reschedule made inside autoMyLocation.
                    mHandler.removeCallbacks(mRunnable);
                    autoMyLocation();
                    break;
            }
        }

    };

    // Sends message 1 instead of calling autoMyLocation directly, so the check runs on the
    // handler's thread.
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    };
    // Loop flag for the polling thread: set true when the thread starts and false in
    // removeGoogleLocation.
    private boolean isConnection = false;

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        // The location listener is dropped while paused, and activate sets it again.
        deactivate();
        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // Order matters: stop the timer, disconnect the client so polling stops, remove the
        // marker, clear the map, and only then destroy the MapView.
        mHandler.removeCallbacks(mRunnable);
        removeGoogleLocation();
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
        if (mapView != null) {
            mapView.removeAllViews();
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LogX.e("======googleMap==========" + googleMap + "  ,mMap.getUiSettings():" + mMap.getUiSettings());
    }

    @Override
    public void onConnected(Bundle bundle) {
        // 每5秒读取一次最近位置，直到断开连接
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    isConnection = true;
                    while (isConnection) {
                        // Permission is checked on every pass; if both kinds are denied the thread
                        // ends, and polling resumes only after a new connection.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            LogX.e("=========未授权定位权限====");
                            return;
                        }
                        // The last known location can be null, in which case changeLocation only
                        // clears loctionSuccess.
                        mLastLocation = LocationServices.FusedLocationApi
                                .getLastLocation(mGoogleApiClient);
                        // The result goes to the handler instead of being applied here, so map and
                        // preference work runs on the handler's thread.
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null)
            LogX.e("getLatitude:" + location.getLatitude() + " ,getLongitude:" + location.getLongitude());
    }

}
