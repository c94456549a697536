/*
 * Shows the drone, its home point, the phone's position and route lines on a Google map hosted in
 * a fragment, and lets the user pick an alternate point through a custom info window. onCreateView
 * takes the drone from the application and asks the child SupportMapFragment for the map.
 * onMapReady then sets up the map, starts a GoogleApiClient for fused location, adds the markers
 * and notifies the registered listeners. Phone fixes arrive in onLocationChanged; drone positions
 * arrive through addMMarkerMap, which stores them in fields that the centering and line methods
 * read later. Most map calls go through mMap null-safely, so calls made before onMapReady only
 * update the stored fields.
 */
package com.dordalix.hbsdrone.alretra501M.view.viewGoogle

import android.Manifest
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.mInfowindow.CustomLayout
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.mInfowindow.InfowindowActivity
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.mInfowindow.OnInfoWindowElemTouchListener
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderApi
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify

open class GoogleMapFragment : Fragment(), OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * The hosting activity must implement this, because onCreateView casts the activity to it.
     * switchMap is called at most once, on the first phone fix, when MapCommonUtil.isInArea()
     * returns true.
     */
    interface GoogleMapFragmentListener {
        fun switchMap()

        fun setGmapcameraFocus(marker: Marker)
    }

    /**
     * Called once from onMapReady, after the location, drone and home markers have been added.
     */
    interface mapListener {
        fun onMapReady()
    }
    interface mapDroneMapListener {
        fun onDronMapReady()
    }

    /**
     * Null until onMapReady runs.
     */
    private var mMap: GoogleMap? = null
    var airMarker: Marker? = null// 飞行器位置图标
    /**
     * Last drone position passed to addMMarkerMap. It starts at 0.0, which home2airLine treats as
     * not yet known.
     */
    private var airLat = 0.0
    private var airLon = 0.0
    /**
     * Set only by updateHomeMarker. homeMarker moves to it on the next setAirToMap call, not right
     * away.
     */
    private var homeLat = 0.0
    private var homeLon = 0.0
    private var airRotate = 0f
    private var airIsSelect = false
    /**
     * Subtracted from the drone heading in setAirToMap. For example, a heading of 90 with a map
     * angle of 30 gives a marker rotation of 60.
     */
    private var rotateAngle = 0f
    var homeMarker: Marker? = null
    var loctionMarker: Marker? = null
    private var lineEndMarker: Marker? = null// 线点模式终点
    var aMarkerOptions: MarkerOptions? = null
    internal var view: View? = null
    /**
     * True until the first phone fix, which centers the camera once at zoom 18.
     */
    private var firstIn = true
    /**
     * Gates the automatic centering in setAirToMap and airToCenter; false turns that centering
     * off.
     */
    private var mapIsTouch = true
    var pointLatlng: LatLng? = null
    private var surroundMarker: Marker? = null

    private var app: AlretraDroneApplication? = null
    internal var polyline: Polyline? = null
    var flrApi: FusedLocationProviderApi? = null
    var mGoogleApiClient: GoogleApiClient? = null
    private var lineEndmMarkerOptions: MarkerOptions? = null
    var mMarkerOptions: MarkerOptions? = null//google定位
    var switchListener: GoogleMapFragmentListener? = null
    private var listener: mapListener? = null
    private var droneMaplistener: mapDroneMapListener? = null
    var contents: TextView? = null
    var infoButtonListener: OnInfoWindowElemTouchListener? = null
    var infoButtonListener2: OnInfoWindowElemTouchListener? = null
    var infoButtonListener3: OnInfoWindowElemTouchListener? = null
    private var drone: AlretraDrone? = null
    /**
     * Point last passed to alternatePoint. The confirm button stores this point and builds the
     * confirmed marker from it.
     */
    var alternateLatlng: LatLng? = null
    /**
     * Marker that only carries the info window for a pending alternate point. alternateMarker
     * below holds the confirmed one.
     */
    private var alternateMarkerTemp: Marker? = null
    private var markerOption: MarkerOptions? = null
    @JvmField
    var alternateMarker: Marker? = null

    internal var home2Airline: Polyline? = null
    /**
     * Reused buffer holding the two ends of home2Airline; it is cleared before each redraw.
     */
    internal var latLngs: MutableList<LatLng> = arrayListOf<LatLng>()


    fun setListener(listener: mapListener) {
        this.listener = listener
    }

    fun setdroneMapListener(listener: mapDroneMapListener) {
        this.droneMaplistener = listener
    }

    /**
     * app and drone are set before inintMap, so they are ready when onMapReady reads them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        view = inflater.inflate(R.layout.h501m_google_show_fragment, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone = app?.drone
        // Throws ClassCastException if the activity does not implement GoogleMapFragmentListener.
        switchListener = activity as GoogleMapFragmentListener
        inintMap();
        return view

    }

    /**
     * getMapAsync calls onMapReady later on the main thread, once the map is available.
     */
    fun inintMap() {
        (childFragmentManager.findFragmentById(R.id.google_amap) as SupportMapFragment).getMapAsync(this)
    }

    /**
     * The order matters: the location client is started, then the location, drone and home markers
     * are added, then the drone marker is placed at airGPS with rotation 0. The listeners and the
     * info window adapter come last.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap!!.uiSettings.isZoomControlsEnabled = false//设置地图缩放按键是否显示
        mMap!!.uiSettings.isMapToolbarEnabled = false
        mMap!!.uiSettings.isCompassEnabled = false
        getLocation()
        initLocation()
        initAirPosition()

        // This call sits outside any try, so a null application, drone or airGPS throws
        // NullPointerException from the !!.
        this.updateAirPosition(app?.drone?.airGPS?.getAirLat()!!, app?.drone?.airGPS?.getAirLon()!!, 0f)
        listener?.onMapReady()
        droneMaplistener?.onDronMapReady()




        initInfoWindow()

    }


    /**
     * 1 selects normal, 2 satellite and 3 hybrid. Any other value, or a call before onMapReady,
     * leaves the map as it is.
     */
    fun setMapType(type: Int) {
        when (type) {
            1 -> {
                mMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)//普通图
            }

            2 -> {
                mMap?.setMapType(GoogleMap.MAP_TYPE_SATELLITE)//卫星图
            }
            3 -> {
                mMap?.setMapType(GoogleMap.MAP_TYPE_HYBRID)
            }
        }
    }

    /**
     * The client is built only while the fragment is attached. connect() reports back through
     * onConnected or onConnectionFailed.
     */
    fun getLocation() {
        if (this.activity != null) {
            this.mGoogleApiClient = GoogleApiClient.Builder(this.activity!!)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()
        } else {
            this.mGoogleApiClient = null
        }
        mGoogleApiClient?.connect()
    }

    override fun onConnected(bundle: Bundle?) {
        try {
            val activity = this.activity
            // checkSelfPermission returns 0 for PERMISSION_GRANTED, and either fine or coarse
            // permission is enough. Without either, no updates are requested and no permission
            // prompt is shown here.
            if ((activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == 0) || (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == 0)) {
                createLocationRequest()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Shows a long toast when the Play services connection fails; no retry is made.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Toast.makeText(this.activity, "无法获取您当前位置", Toast.LENGTH_LONG).show()
    }

    override fun onConnectionSuspended(i: Int) {}
    /**
     * Requests high-accuracy fixes about every 2000 ms, and accepts them as often as every 500 ms.
     * flrApi is set only after the permission check passes, so stopLocationUpdates does nothing if
     * this never ran.
     */
    protected fun createLocationRequest() {
        val mLocationRequest = LocationRequest()
        mLocationRequest.setInterval(2000)
        mLocationRequest.setFastestInterval(500)
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        val activity = this.activity
        if ((activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == 0) || (activity != null && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == 0)) {
            flrApi = LocationServices.FusedLocationApi
            flrApi?.requestLocationUpdates(this.mGoogleApiClient, mLocationRequest, this)
        }
    }

    /**
     * Runs for each fused fix. Any exception, including one from the !! operators, is printed, and
     * the rest of that fix is skipped.
     */
    override fun onLocationChanged(location: Location) {
        try {
            val lat: Double
            val lng: Double
            lat = location.latitude
            lng = location.longitude
            // Stores the fix as strings under GET_LAT and GET_LNG, and also keeps it in the
            // application's localLatLon.
            PreferenceUtils.setPrefString(activity, "GET_LAT", lat.toString())
            PreferenceUtils.setPrefString(activity, "GET_LNG", lng.toString())
            app?.localLatLon?.setLocationMapLat(lat)
            app?.localLatLon?.setLocationMapLon(lng)
            // A local GPS number of exactly 0.0 raises ALRETRA_NO_GPS_LOCATION again on every fix.
            if (app?.localLatLon?.getLocalGPSNumber() == 0.0) {
                drone?.events?.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_NO_GPS_LOCATION, CommonNotify.DEFAUL)
            }
            // The marker follows the phone when the drone is disconnected, or when it is connected
            // and the local GPS number is at most 5. For example, a connected drone with a number
            // of 8 leaves the marker where it is.
            if (drone?.airConnectionStatus!!.isAirConnection() && app?.localLatLon?.getLocalGPSNumber()!! <= 5) {
                updateMyLocation(lat, lng)
            } else if (!drone?.airConnectionStatus!!.isAirConnection()) {
                updateMyLocation(lat, lng)
            }
            LogX.e(System.currentTimeMillis().toString() + lat.toString() + " , " + lng)
            // On the first fix the marker is moved even if the check above skipped it, and the
            // camera jumps to zoom 18.
            if (firstIn) {
                loctionMarker?.position = LatLng(lat, lng)
                mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 18F))
                firstIn = false
                if (MapCommonUtil.isInArea()) {
                    switchListener?.switchMap()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Places the phone marker at the drone's locationGPS reading until the first fused fix moves
     * it.
     */
    fun initLocation() {
        val myLat: Double = app?.drone?.locationGPS?.getLocationLat()!!
        val myLng: Double = app?.drone?.locationGPS?.getLocationLon()!!
        mMarkerOptions = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.h501m_map_location_google)).draggable(false)
        mMarkerOptions!!.position(LatLng(myLat, myLng))
        try {
            loctionMarker = mMap?.addMarker(mMarkerOptions)
        } catch (e: Exception) {
            LogX.e(e.message)
        }
    }

    /**
     * Does nothing before onMapReady or before loctionMarker exists.
     */
    public fun updateMyLocation(myLat: Double, myLng: Double) {
        if (mMap != null) {
            loctionMarker?.position = LatLng(myLat, myLng)
        }
    }

    /**
     * The drone marker starts at the phone location. The home marker starts at homeLat/homeLon,
     * which is 0,0 unless updateHomeMarker ran earlier.
     */
    fun initAirPosition() {
        aMarkerOptions = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.alretra_air_loction)).draggable(true)
        val myLat: Double = app?.drone?.locationGPS?.getLocationLat()!!
        val myLng: Double = app?.drone?.locationGPS?.getLocationLon()!!
        aMarkerOptions?.position(LatLng(myLat, myLng))
        airMarker = mMap?.addMarker(aMarkerOptions)
        homeMarker = mMap?.addMarker(MarkerOptions().position(LatLng(homeLat, homeLon)).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_point_01)).draggable(false))
    }



    /**
     * Here the marker rotation is the negated heading, whereas setAirToMap uses airRotate minus
     * rotateAngle.
     */
    private fun updateAirPosition(lat: Double,lon: Double,rotate: Float){
        airMarker?.setPosition(LatLng(lat,lon))
        airMarker?.setRotation(-rotate)
    }



    /**
     * Removes the location updates registered in createLocationRequest when the fragment's view
     * goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopLocationUpdates()
    }

    fun stopLocationUpdates() {
        flrApi?.removeLocationUpdates(this.mGoogleApiClient, this)
    }


    /**
     * Returns null until onMapReady has run.
     */
    fun getaMap(): GoogleMap? {
        return mMap
    }


    /**
     * Ignored when either coordinate is exactly 0.0. A stored zoom of 0F gives zoom 15; otherwise
     * the stored zoom is used, so 12.5 gives 12.5.
     */
    fun findMyLocation(myLat: Double, myLng: Double) {
        if (mMap != null) {
            LogX.e("findMyLocation lat:" + myLat + "  ," + myLng)
            if (myLat != 0.0 && myLng != 0.0) {
                if (app?.localLatLon != null && app?.localLatLon?.getMapZoom() == 0F) {
                    mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(myLat, myLng), 15F))
                } else if (mMap != null) {
                    mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(myLat, myLng), app?.localLatLon?.getMapZoom()!!))
                }
            }
        }
    }




    fun setaMapTouch(isTouch: Boolean) {
        mapIsTouch = isTouch
    }

    /**
     * Prefers the map's own my-location layer when both of its coordinates are positive; otherwise
     * returns the given point. For example, a map fix at lat 40, lng -3 returns the given point.
     * Returns null when the map has no location or an exception occurs.
     */
    fun getMyLocation(myLat: Double, myLng: Double): LatLng? {
        try {
            LogX.e("getMyLocation:" + mMap?.myLocation + " ,getLatitude():" + mMap?.getMyLocation()?.getLatitude() + "," + mMap?.getMyLocation()?.getLongitude())
            if (mMap?.getMyLocation() != null) {
                return if (mMap?.getMyLocation()!!.getLatitude() > 0 && mMap?.getMyLocation()!!.getLongitude() > 0) {
                    LatLng(mMap?.getMyLocation()!!.getLatitude(), mMap?.getMyLocation()!!.getLongitude())
                } else {
                    LatLng(myLat, myLng)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Stores the drone state and redraws it. The home-to-drone line is drawn only when
     * airSelectMode is "H117P" or "H117A".
     */
    fun addMMarkerMap(nLat: Double, nLong: Double, rotates: Float, isSelect: Boolean) {
        airLat = nLat
        airLon = nLong
        airRotate = rotates
        airIsSelect = isSelect
        setAirToMap()
        if (app?.drone?.airBaseParameters?.airSelectMode == "H117P" || app?.drone?.airBaseParameters?.airSelectMode == "H117A") {
            home2airLine()
        }
    }

    /**
     * Only stores the home point; it is drawn on the next addMMarkerMap call.
     */
    fun updateHomeMarker(homeLan: Double, homeLon: Double) {
        this.homeLat = homeLan
        this.homeLon = homeLon
    }

    private fun setAirToMap() {
        if (mMap != null) {
            try {
                // Follows the drone only when this preference is true, the motors are running and
                // mapIsTouch is set. The zoom resets to 18 only when the stored zoom truncates to
                // 0, for example 0.7; otherwise the current zoom is kept.
                if (PreferenceUtils.getPrefBoolean(activity, "mapCenterRadioOpenClose_207s", false)) {
                    if (app?.drone?.airHeartBeat?.isMotorStatus!! && mapIsTouch) {
                        //飞机锁定中心点
                        if (app?.localLatLon != null && app?.localLatLon?.getMapZoom()?.toInt() == 0) {
                            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(airLat, airLon), 18F))
                        } else {
                            mMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(airLat, airLon)))
                        }
                    }
                }

                // When the drone is selected, the camera centers again using zoom 20 in the same
                // zero-zoom case. If both blocks run, this second move is the one that stays.
                if (airIsSelect) {
                    if (app?.localLatLon != null && app?.localLatLon?.getMapZoom()?.toInt() == 0) {
                        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(airLat, airLon), 20F))
                    } else {
                        mMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(airLat, airLon)))
                    }
                }
                airMarker?.setPosition(LatLng(airLat, airLon))
                airMarker?.setRotation(airRotate - rotateAngle)
                homeMarker?.position = LatLng(homeLat, homeLon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setMapViewRotateAngle(rotate: Float) {
        rotateAngle = rotate
    }

    /**
     * Same camera rule as findMyLocation: zoom 15 when the stored zoom is 0F, else the stored
     * zoom. A 0.0 coordinate is ignored.
     */
    fun findWaypointLocation(pointLat: Double, pointLng: Double) {
        LogX.e("findMyLocation lat:" + pointLat + "  ," + pointLng)
        if (mMap != null && pointLat != 0.0 && pointLng != 0.0) {
            if (app?.localLatLon != null && app?.localLatLon?.getMapZoom() == 0F) {
                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(pointLat, pointLng), 15F))
            } else if (mMap != null) {
                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(pointLat, pointLng), app?.localLatLon?.getMapZoom()!!))
            }
        }
    }


    /**
     * Draws a width-10 line from the current drone position to the target, with an end marker at
     * the target. The first call creates the line and marker; later calls move them and make them
     * visible again.
     */
    fun linePoint2Point(lat: Double, lon: Double, pointNum: Int) {
        if (polyline == null) {
            val options = PolylineOptions();
            val line = java.util.ArrayList<LatLng>()
            line.add(LatLng(airLat, airLon))
            line.add(LatLng(lat, lon))
            options.addAll(line)
                    .width(10F)
                    .color(ContextCompat.getColor(AlretraDroneApplication.application, R.color.hubasn_point_item_dialog_num_text));
            polyline = mMap?.addPolyline(options)
        } else {
            polyline?.isVisible = true;
            val line = java.util.ArrayList<LatLng>()
            line.add(LatLng(airLat, airLon))
            line.add(LatLng(lat, lon))
            polyline?.setPoints(line)
        }

        if (lineEndMarker == null) {
            lineEndmMarkerOptions = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.line_mode_end_point_amap))
                    .draggable(false)
                    .position(LatLng(lat, lon))
            lineEndMarker = mMap?.addMarker(lineEndmMarkerOptions)
        } else {
            lineEndMarker?.setPosition(LatLng(lat, lon))
            lineEndMarker?.isVisible = true
        }


    }

    /**
     * The polyline is only hidden and is reused by the next linePoint2Point. The end marker is
     * hidden and its reference dropped, so the next call adds a new end marker.
     */
    fun cleanLineMode() {
        polyline?.isVisible = false
        lineEndMarker?.isVisible = false
        lineEndMarker = null
    }

    /**
     * Uses the same motor and mapIsTouch rule as setAirToMap, but without the preference check.
     */
    fun airToCenter() {
        if (app?.drone?.airHeartBeat?.isMotorStatus!! && mapIsTouch) {
            //飞机锁定中心点
            if (app?.localLatLon != null && app?.localLatLon?.getMapZoom()?.toInt() == 0) {
                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(airLat, airLon), 18F))
            } else {
                mMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(airLat, airLon)))
            }
        }
    }

    /**
     * Needs all four coordinates to be non-zero. Each call removes the previous line and adds a
     * new one, instead of moving the old line's points.
     */
    private fun home2airLine() {
        if (airLat != 0.0 && airLon != 0.0 && homeLat != 0.0 && homeLon != 0.0) {

            if (home2Airline != null) {
                home2Airline?.remove()
            }
            latLngs.clear()
            latLngs.add(LatLng(airLat, airLon));
            latLngs.add(LatLng(homeLat, homeLon));
            home2Airline = mMap?.addPolyline(PolylineOptions().addAll(latLngs).width(10F).color(Color.argb(255, 255, 165, 0)));
        }
    }

    /**
     * 1 centers on the drone at zoom 11 and 2 at zoom 16; any other value does nothing.
     */
    fun radarChangeMap(changeType: Int) {
        if (changeType == 1) {
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(airLat, airLon), 11F))
        } else if (changeType == 2) {
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(airLat, airLon), 16F))
        }
    }

    /**
     * 初始化气泡点击事件
     */
    private fun initInfoWindow() {
        // MapWrapperLayout initialization
        val mapWrapperLayout = view?.findViewById<CustomLayout>(R.id.map_relative_layout) as CustomLayout

        // Links the wrapper layout to the map, with a 4 dp offset converted to pixels, so that
        // touches reach the buttons inside the info window.
        mapWrapperLayout.init(mMap, InfowindowActivity.getPixelsFromDp(this.activity, 4f))

        // We want to reuse the info window for all the markers,
        // so let's create only one class member instance
        val infoWindow = layoutInflater.inflate(R.layout.custominfowindow, null) as ViewGroup
        val bootView = infoWindow.findViewById<LinearLayout>(R.id.bootView) as LinearLayout
        val infoButton = infoWindow.findViewById<Button>(R.id.button) as Button
        val infoButton2 = infoWindow.findViewById<Button>(R.id.button2) as Button
        contents = infoWindow.findViewById<TextView>(R.id.addr) as TextView

        // Setting custom OnTouchListener which deals with the pressed state
        // so it shows up
        infoButtonListener3 = object : OnInfoWindowElemTouchListener(bootView,
                resources.getDrawable(R.drawable.h501m_clound_button),
                resources.getDrawable(R.drawable.button_mode_options)) {
            // No click action; this listener only swaps the pressed and normal backgrounds of
            // bootView.
            override fun onClickConfirmed(v: View, marker: Marker) {
            }
        }
        bootView.setOnTouchListener(infoButtonListener3)

        infoButtonListener = object : OnInfoWindowElemTouchListener(infoButton,
                resources.getDrawable(R.drawable.h501m_clound_button),
                resources.getDrawable(R.drawable.button_mode_options)) {
            // Confirms the pending point. The old confirmed marker and the temporary marker are
            // removed first, because showAlternatePoint adds a marker only when alternateMarker is
            // null. The point is then saved under four preference keys before the new marker is
            // drawn.
            override fun onClickConfirmed(v: View, marker: Marker) {
                Log.e("map", "15")
                Utils.isCameraFastMap(300)
                if (alternateLatlng != null) {
                    cancelAlternate()
                    cancelAlternateTemp()
                    PreferenceUtils.setPrefString(this@GoogleMapFragment.context, "ALTERNATE_LAT", "" + alternateLatlng?.latitude)
                    PreferenceUtils.setPrefString(this@GoogleMapFragment.context, "ALTERNATE_LNG", "" + alternateLatlng?.longitude)
                    PreferenceUtils.setPrefString(this@GoogleMapFragment.context, "ALTERNATE_LAT_REAL", "" + alternateLatlng?.latitude)
                    PreferenceUtils.setPrefString(this@GoogleMapFragment.context, "ALTERNATE_LNG_REAL", "" + (alternateLatlng?.longitude ?: null))
                    showAlternatePoint()
                }
            }
        }
        infoButton.setOnTouchListener(infoButtonListener)

        infoButtonListener2 = object : OnInfoWindowElemTouchListener(infoButton2,
                resources.getDrawable(R.drawable.h501m_clound_button),
                resources.getDrawable(R.drawable.button_mode_options)) {
            // Removes only the temporary marker. alternateLatlng keeps its value.
            override fun onClickConfirmed(v: View, marker: Marker) {
                Utils.isCameraFastMap(300)
                Log.e("map", "14")
                cancelAlternateTemp()
            }
        }
        infoButton2.setOnTouchListener(infoButtonListener2)

        // Returning null from getInfoWindow makes the map keep its default frame and fill it with
        // getInfoContents.
        mMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Use default InfoWindow frame
            override fun getInfoWindow(marker: Marker): View? {
                return null;
            }

            override fun getInfoContents(marker: Marker): View? {
                // One shared window view serves every marker, so each listener is pointed at the
                // marker whose window is opening; onClickConfirmed then receives that marker.
                infoButtonListener3?.setMarker(marker)
                infoButtonListener?.setMarker(marker)
                infoButtonListener2?.setMarker(marker)
                // We must call this to set the current marker and infoWindow references
                // to the MapWrapperLayout
                mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow)
                return infoWindow
            }
        })

    }



    fun getMAlternateMarker(): Marker? {
        return alternateMarker
    }

    /**
     * Sets the window text first, so the info window opened by addAlternateToMap shows it.
     */
    fun alternatePoint(myLatlng: LatLng) {
        contents?.setText(getString(R.string.bei_back_tip2))
        addAlternateToMap(myLatlng)
    }

    /**
     * Each call adds a new temporary marker and replaces the alternateMarkerTemp reference; the
     * previous temporary marker is not removed here.
     */
    private fun addAlternateToMap(myLatlng: LatLng) {
        alternateLatlng = myLatlng
        markerOption = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_null)).position(myLatlng).title("").snippet("")
                .draggable(false);
        alternateMarkerTemp = mMap?.addMarker(markerOption)
        alternateMarkerTemp?.showInfoWindow()
    }

    /**
     * Removes the confirmed marker and clears the reference; does nothing if there is none.
     */
    internal fun cancelAlternate() {
        if (alternateMarker != null) {
            alternateMarker?.remove()
            alternateMarker = null
        }
    }

    /**
     * Removes the temporary marker and clears the reference; does nothing if there is none.
     */
    internal fun cancelAlternateTemp() {
        if (alternateMarkerTemp != null) {
            alternateMarkerTemp?.remove();
            alternateMarkerTemp = null;
        }
    }

    /**
     * Adds a marker at alternateLatlng only when no confirmed marker exists.
     */
    internal fun showAlternatePoint() {
        if (alternateMarker == null) {
            markerOption = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_alternate_pop)).position(alternateLatlng).title("").snippet("")
                    .draggable(false);
            alternateMarker = mMap?.addMarker(markerOption);
        }
    }
}
