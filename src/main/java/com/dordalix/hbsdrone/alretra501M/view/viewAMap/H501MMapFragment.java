/*
 * Shows an AMap map with the phone's own position, the aircraft, its home point and the lines
 * drawn between them. onCreateView runs init, setUpMap, setupLocationStyle and initLocation in
 * turn; these set up aMap, app, drone and every marker, so the public methods need onCreateView to
 * have run first. Because the fragment is set as the map's location source, the map calls
 * activate, which starts an AMapLocationClient. Location fixes come back through
 * onLocationChanged, which stores them in the application's location holder and in preferences and
 * moves the phone marker. Aircraft updates go through addMMarkerMap, which stores the state in
 * fields and posts airRunnbale to airMarkerThread, and that runnable redraws the aircraft and home
 * markers through setAirToMap.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewAMap;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.AirMarkerThread;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the map's location source, so the map calls activate and deactivate, and the location
 * client sends its fixes back to onLocationChanged. The host activity must implement
 * MapFragmentListener, because onCreateView casts it to that type.
 */
public class H501MMapFragment extends Fragment implements
        LocationSource, AMapLocationListener {

    /**
     * Null until init runs in onCreateView, and set back to null in onDestroy. Methods that check
     * it for null then do nothing.
     */
    public AMap aMap;
    View mView;
    private UiSettings mUiSettings;
    private TextureMapView mapView;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * The same field first holds the options for the phone-location marker. setupLocationStyle
     * then replaces them with the aircraft marker's options.
     */
    private MarkerOptions mMarkerOptions;
    Polyline polyline;
    /**
     * Marker for the phone's own position. initLocation creates it and addNoNetWorkMarker moves
     * it.
     */
    private Marker loctionMarker;
    private Marker lineEndMarker;
    private MarkerOptions locationMarkerOptions;
    private MarkerOptions lineEndmMarkerOptions;

    /**
     * marker is the aircraft and homeMarker is the home point. setupLocationStyle creates both,
     * and after that only setAirToMap moves them.
     */
    private Marker marker, homeMarker;
    /**
     * An alpha of 0 makes the border and the fill of the accuracy circle fully transparent.
     */
    private int STROKE_COLOR = Color.argb(0, 0, 0, 0);
    private int FILL_COLOR = Color.argb(0, 0, 0, 0);

    private AlretraDroneApplication app;
    private AlretraDrone drone;
    /**
     * Controls whether setAirToMap (when following is on) and airToCenter move the camera onto the
     * aircraft. setaMapTouch sets it.
     */
    private boolean mapIsTouch = true;
    MapFragmentListener listener;
    /**
     * Map rotation in degrees, added to the negated aircraft heading to get the aircraft marker's
     * angle. Only setMapViewRotateAngle changes it.
     */
    private float rotateAngle = 0;
    private boolean loctionSuccess = false;

    /**
     * Latest aircraft state from addMMarkerMap. It is written by the caller and read later when
     * airRunnbale runs on airMarkerThread.
     */
    private double airLat;
    private float airRotate;
    private boolean airIsSelect;
    private double airLon;
    /**
     * Latest phone fix, rounded to seven decimals in onLocationChanged. radarChangeMap centres the
     * map on it, and both values are 0 before the first fix.
     */
    double geoLat;
    double geoLng;
    /**
     * Both stay 0.0 until updateHomeMarker is called, and home2airLine treats a 0 as not yet
     * known.
     */
    private double homeLat = 0.0;
    private double homeLon = 0.0;

    private AirMarkerThread airMarkerThread;
    /**
     * addMMarkerMap posts this so that each aircraft update reaches the markers through
     * airMarkerThread instead of directly in the caller.
     */
    private Runnable airRunnbale = new Runnable() {
        @Override
        public void run() {
            setAirToMap();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.h501m_fragment_automap, container, false);
        mapView = (TextureMapView) mView.findViewById(R.id.map);
        // The map view must get the saved state before init calls getMap on it.
        mapView.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement MapFragmentListener.
        listener = (MapFragmentListener) getActivity();
        init();
        airMarkerThread = new AirMarkerThread();
        return mView;
    }


    private void init() {
        // The null check stops markers and the location source from being set up a second time
        // while aMap is still set.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }

    }

    /**
     * Fetches the map lazily when needed, but unlike init it does not run setUpMap.
     */
    public AMap getaMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        return aMap;
    }

    public void initLocation() {

        // Reads the last fix saved by onLocationChanged. Empty strings mean no fix has been saved
        // yet.
        String getCacheLat = PreferenceUtils.getPrefString(getActivity(), "GET_LAT", "");
        String getCacheLng = PreferenceUtils.getPrefString(getActivity(), "GET_LNG", "");

        mMarkerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.alretra_map_location))
                .draggable(false);
        // If a fix was saved, for example "31.2304" and "121.4737", the marker starts there.
        // Otherwise it starts at 0,0 until the first fix moves it.
        if (!getCacheLat.equals("") && getCacheLat != "" || !getCacheLng.equals("") && getCacheLng != "") {
            mMarkerOptions.position(new LatLng(Double.valueOf(getCacheLat), Double.valueOf(getCacheLng)));
        } else {
            mMarkerOptions.position(new LatLng(0.00, 0.00));
        }
        loctionMarker = aMap.addMarker(mMarkerOptions);
        loctionMarker.setInfoWindowEnable(false);
        loctionMarker.setRotateAngle(rotateAngle);
    }

    private void setUpMap() {
        // The drone from the application supplies the heartbeat, the connection status and the
        // event bus used by the other methods.
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        // 自定义系统定位小蓝点
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        setupLocationStyle();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setLogoPosition(2);
        // Starting zoom before any fix; the first fix in onLocationChanged zooms to 18.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
    }


    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.alretra_map_location));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0);

        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // initLocation also writes mMarkerOptions, and the lines below replace them with the
        // aircraft marker's options.
        initLocation();

        mMarkerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.alretra_air_loction))
                .draggable(true);

        marker = aMap.addMarker(mMarkerOptions);
        // airLat and airLon are still 0 here unless addMMarkerMap has already run, so the aircraft
        // marker usually starts at 0,0.
        marker.setPosition(new LatLng(airLat, airLon));
        // The marker angle is the map rotation minus the heading. For example, a heading of 90
        // with rotateAngle 30 gives -60.
        float tmpAngle = -airRotate;
        float finalAngle = tmpAngle + rotateAngle;
        marker.setRotateAngle(finalAngle);


        marker.setInfoWindowEnable(false); // 不显示气泡对话框
        // The home marker is added with no position. setAirToMap later places it at homeLat and
        // homeLon.
        homeMarker = aMap.addMarker(new MarkerOptions().
                icon(BitmapDescriptorFactory.
                        fromResource(R.drawable.home_point_01)).draggable(false));
        homeMarker.setInfoWindowEnable(false);

    }

    /**
     * One flag turns scroll, zoom, tilt and rotate gestures on or off together. It has no effect
     * before init has run.
     */
    public void isScrollGestures(boolean isScrollGestures) {
        if (mUiSettings != null) {
            mUiSettings.setScrollGesturesEnabled(isScrollGestures);
            mUiSettings.setZoomGesturesEnabled(isScrollGestures);
            mUiSettings.setTiltGesturesEnabled(isScrollGestures);
            mUiSettings.setRotateGesturesEnabled(isScrollGestures);
        }

    }

    /**
     * Only types 1, 2 and 3 are passed on to the map; any other value is ignored.
     */
    public void setMapType(int type) {
        if (aMap != null) {
            if (type == 1) {
                aMap.setMapType(1);
            } else if (type == 2) {
                aMap.setMapType(2);
            } else if (type == 3) {
                aMap.setMapType(3);
            }
        }

    }

    /**
     * Stores the aircraft state and queues the marker redraw. For the two select modes named
     * below, it also redraws the home-to-aircraft line straight away in the caller.
     */
    public void addMMarkerMap(double lat, double lon, float rotate, boolean isSelect) {
        airLat = lat;
        airRotate = rotate;
        airLon = lon;
        airIsSelect = isSelect;
        if (airMarkerThread != null) {
            airMarkerThread.post(airRunnbale);
        }
        // app is set in setUpMap, so this line needs onCreateView to have run.
        if ("H117P".equals(app.drone.airBaseParameters.getAirSelectMode())
                || "H117A".equals(app.drone.airBaseParameters.getAirSelectMode())) {
            home2airLine();
        }

    }

    /**
     * Only stores the coordinates. The home marker moves on the next setAirToMap run and the line
     * on the next home2airLine call.
     */
    public void updateHomeMarker(double homeLat, double homeLon) {
        this.homeLat = homeLat;
        this.homeLon = homeLon;
    }

    private void setAirToMap() {
        if (aMap != null) {
            try {
                // The camera follows the aircraft in two cases: when the centre preference is on
                // and the motors run, it follows only if mapIsTouch is set; otherwise it follows
                // while the aircraft is selected. When getMapZoom returns 0 the camera also zooms
                // (to 18 or 20); otherwise it only pans and keeps the current zoom.
                if (PreferenceUtils.getPrefBoolean(getActivity(), "mapCenterRadioOpenClose_207s", false) && drone.airHeartBeat.isMotorStatus()) {
                    if (mapIsTouch) {
                        if (app.getLocalLatLon().getMapZoom() == 0) {
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(airLat, airLon), 18));
                        } else {
                            aMap.moveCamera(CameraUpdateFactory.
                                    changeLatLng(new LatLng(airLat, airLon)));
                        }
                    }

                } else if (airIsSelect) {
                    if (app.getLocalLatLon().getMapZoom() == 0) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(airLat, airLon), 20));
                    } else {
                        aMap.moveCamera(CameraUpdateFactory.
                                changeLatLng(new LatLng(airLat, airLon)));
                    }
                }
                marker.setPosition(new LatLng(airLat, airLon));
                float tmpAngle = -airRotate;
                float finalAngle = tmpAngle + rotateAngle;
                marker.setRotateAngle(finalAngle);
                // Keeps the aircraft drawn above the other markers after each move.
                marker.setToTop();
                homeMarker.setPosition(new LatLng(homeLat, homeLon));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Moves the phone marker to the given point with no rotation. Exceptions are printed and
     * ignored.
     */
    public void addNoNetWorkMarker(double lat, double lon) {
        try {
            loctionMarker.setPosition(new LatLng(lat, lon));
            loctionMarker.setRotateAngle(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect on the next aircraft marker update, not straight away.
     */
    public void setMapViewRotateAngle(float rotate) {
        this.rotateAngle = rotate;

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state as well, so that onCreate can restore it.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * True until the first good fix, which then centres the camera once.
     */
    private boolean firstIn = true;


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // mListener is null after deactivate, so any fix that arrives later is only logged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // String.format uses Locale.US so the decimal point is one Double.valueOf can parse.
                geoLat = Double.valueOf(String.format(Locale.US, "%.7f", amapLocation.getLatitude()));
                // Both coordinates are rounded to seven decimals; for example 121.47370009 becomes
                // 121.4737001.
                geoLng = Double.valueOf(String.format(Locale.US, "%.7f", amapLocation.getLongitude()));
                // 获取定位精度（米）
                float accuracy = amapLocation.getAccuracy();
                app.getLocalLatLon().setLocationMapLat(geoLat);
                app.getLocalLatLon().setLocationMapLon(geoLng);
                // When the holder reports zero GPS satellites, the no-GPS event is sent again on
                // every fix.
                if (app.getLocalLatLon().getLocalGPSNumber() == 0) {
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_NO_GPS_LOCATION, CommonNotify.DEFAUL);
                }

                // While the aircraft is connected, the phone marker follows the fix only when the
                // GPS count is 5 or less. When it is not connected, the marker always follows.
                if (drone.airConnectionStatus.isAirConnection()) {

                    if (app.getLocalLatLon().getLocalGPSNumber() <= 5) {
                        addNoNetWorkMarker(geoLat, geoLng);
                    }

                } else {
                    addNoNetWorkMarker(geoLat, geoLng);
                }
                // Saved as strings so that initLocation can place the marker at the last known
                // point on the next start.
                PreferenceUtils.setPrefString(getActivity(), "GET_LAT", String.valueOf(geoLat));
                PreferenceUtils.setPrefString(getActivity(), "GET_LNG", String.valueOf(geoLng));
                aMap.setMyLocationRotateAngle(0);
                loctionSuccess = true;

                if (firstIn) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(geoLat, geoLng), 18));
                    addNoNetWorkMarker(geoLat, geoLng);
                    firstIn = false;
                    // After the first centring, if MapCommonUtil.isInArea returns false, the host
                    // is asked to switch maps.
                    if (!MapCommonUtil.isInArea()) {
                        listener.switchMap();
                    }
                }

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                // On a nonzero error code the fix is discarded and loctionSuccess is cleared.
                loctionSuccess = false;
            }
        } else {
            LogX.e("定位失败");
        }
    }


    /**
     * Called once from activate, when a new location client is created.
     */
    private void setZoom() {
        if (aMap != null) {
            float zoom = aMap.getCameraPosition().bearing;
            if (zoom < 10) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                aMap.setMyLocationRotateAngle(17);
            } else {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
            }

        }
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only when none exists. deactivate sets it to null, so the next
        // activate builds a new one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //启用定位缓存
            mLocationOption.setLocationCacheEnable(true);
            mLocationOption.setWifiActiveScan(true);
            setZoom();
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }
    }

    /**
     * Centres on the given point at zoom 15 when getMapZoom returns 0, and at the stored zoom
     * otherwise.
     */
    public void findMyLocation(double lat, double lon) {
        if (aMap != null) {
            LogX.e("findMyLocation lat:" + lat + "  ," + lon);
            if (app.getLocalLatLon().getMapZoom() == 0) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                        (new LatLng(lat, lon), 15));
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                        (new LatLng(lat, lon), app.getLocalLatLon().getMapZoom()));
            }
        }

    }

    public void findWaypointLocation(double lat, double lon) {
        LogX.e("findMyLocation lat:" + lat + "  ," + lon);
        // If either coordinate is exactly 0, the point counts as absent and the camera does not
        // move.
        if (aMap != null && lat != 0 && lon != 0) {
            if (app.getLocalLatLon().getMapZoom() == 0) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                        (new LatLng(lat, lon), 15));
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                        (new LatLng(lat, lon), app.getLocalLatLon().getMapZoom()));
            }
        }
    }

    public void setaMapTouch(boolean edit) {
        this.mapIsTouch = edit;

    }

    /**
     * When getMapZoom returns 0, animates to the point with mapZoomType as the zoom and bearing
     * and tilt at 0. Otherwise a type of 13 jumps to zoom 13, and any other type animates to 18
     * only when the stored zoom is 13 or less. For example, a stored zoom of 16 with type 18
     * leaves the camera still.
     */
    public void findAirLocation(double lat, double lon, int mapZoomType) {
        if (aMap != null) {
            if (app.getLocalLatLon().getMapZoom() == 0) {
                aMap.animateCamera(CameraUpdateFactory.
                        newCameraPosition(new CameraPosition(
                                new LatLng(lat, lon), mapZoomType, 0, 0)));
            } else {
                if (mapZoomType == 13) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lat, lon), 13));
                    aMap.setMyLocationRotateAngle(13);
                } else {
                    if (app.getLocalLatLon().getMapZoom() <= 13) {
                        aMap.animateCamera(CameraUpdateFactory.
                                newCameraPosition(new CameraPosition(
                                        new LatLng(lat, lon), 18, 0, 0)));
                    }
                }

            }
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener first means onLocationChanged ignores any fix that arrives late.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        // Location updates stop while the fragment is paused; onResume does not start them itself.
        deactivate();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The marker thread is stopped first, and only then are the markers, the map and the map
        // view torn down.
        if (airMarkerThread != null) {
            airMarkerThread.destoeyThread();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();

        }
        if (marker != null) {
            marker.remove();
            marker.destroy();
            marker = null;
        }
        if (mMarkerOptions != null) {
            mMarkerOptions = null;
        }
        if (aMap != null) {
            aMap.clear();
            aMap = null;
        }
        if (mapView != null) {
            mapView.removeAllViews();
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    Polyline home2Airline;

    /**
     * Draws a straight line from the last aircraft position to the target, reusing the polyline
     * and the end marker on later calls. A missionTye of 2 picks a different end icon.
     */
    public void linePoint2Point(double lat, double lng, int missionTye) {
        if (polyline == null) {
            List<LatLng> points = new ArrayList<>();
            points.add(new LatLng(airLat, airLon));
            points.add(new LatLng(lat, lng));
            PolylineOptions polylineOptions = new PolylineOptions().
                    addAll(points).width(10).color(ContextCompat.getColor(
                    AlretraDroneApplication.getApplication(),
                    R.color.hubasn_point_item_dialog_num_text));

            polyline = aMap.addPolyline(polylineOptions);
        } else {
            polyline.setVisible(true);
            List<LatLng> points = new ArrayList<>();
            points.add(new LatLng(airLat, airLon));
            points.add(new LatLng(lat, lng));

            polyline.setPoints(points);
        }

        // The icon is chosen only when the marker is created. cleanLineMode hides the marker and
        // forgets it, so the next call adds a new one with the icon for the current mission type.
        if (lineEndMarker == null) {
            int lineResId = R.drawable.line_mode_end_point_amap;
            if (missionTye == 2)
                lineResId = R.drawable.delay_cam_center;
            lineEndmMarkerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(lineResId))
                    .draggable(false)
                    .position(new LatLng(lat, lng));
            lineEndMarker = aMap.addMarker(lineEndmMarkerOptions);
            lineEndMarker.setInfoWindowEnable(false);
        } else {
            lineEndMarker.setPosition(new LatLng(lat, lng));
            lineEndMarker.setVisible(true);
        }

    }


    /**
     * Hides the polyline but keeps it, so linePoint2Point can show it again.
     */
    public void cleanLineMode() {

        if (polyline != null) {
            polyline.setVisible(false);
        }
        if (lineEndMarker != null) {
            lineEndMarker.setVisible(false);
        }
        lineEndMarker = null;
    }

    /**
     * Centres the map the same way as the follow branch of setAirToMap, without checking the
     * preference. It needs the motors running and mapIsTouch set.
     */
    public void airToCenter() {
        if (drone.airHeartBeat.isMotorStatus() && mapIsTouch) {
            if (app.getLocalLatLon().getMapZoom() == 0) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(airLat, airLon), 18));
            } else {
                aMap.moveCamera(CameraUpdateFactory.
                        changeLatLng(new LatLng(airLat, airLon)));
            }
        }

    }

    /**
     * Point list reused by home2airLine, cleared before each use.
     */
    List<LatLng> latLngs = new ArrayList<>();

    /**
     * Removes the old line and adds a new orange one on each call. It does nothing while any of
     * the four coordinates is 0.
     */
    private void home2airLine() {
        if (airLat != 0 && airLon != 0
                && homeLat != 0 && homeLon != 0) {
            if (home2Airline != null) {
                home2Airline.remove();
            }
            latLngs.clear();
            latLngs.add(new LatLng(airLat, airLon));
            latLngs.add(new LatLng(homeLat, homeLon));
            home2Airline = aMap.addPolyline(new PolylineOptions().
                    addAll(latLngs).width(10).color(Color.argb(255, 255, 165, 0)));
        }
    }

    /**
     * Callbacks the host activity must provide; this class only calls switchMap.
     */
    public interface MapFragmentListener {
        void switchMap();

        void setAmapcameraFocus(Marker marker);
    }

    /**
     * A zoom of 1 centres on the last phone fix at level 11, and 2 at level 16; other values do
     * nothing.
     */
    public void radarChangeMap(int zoom) {
        if (zoom == 1) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(geoLat, geoLng), 11));
        } else if (zoom == 2) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(geoLat, geoLng), 16));
        }
    }


}
