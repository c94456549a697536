/*
 * Hosts one editor map child fragment, either the AMap-based one or the Google one as picked once
 * by MapCommonUtil.isInArea(), and lays a gesture overlay over it so a finger stroke can become a
 * map path. A stroke only registers after isGestureDetection(true). When the stroke ends, the
 * overlay disables itself and the stroke's pixel points are simplified with toleranceInPixels.
 * They are then projected into LatLng through whichever map is live and handed to the
 * OnPathFinishedListener. Every other public method forwards to the active child fragment,
 * choosing it by isAMap, and most skip the call when that fragment is null.
 */
package com.dordalix.hbsdrone.alretra501M.view

import android.gesture.GestureOverlayView
import android.graphics.Point
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.fragments.helpers.MapProjection
import com.dordalix.hbsdrone.helpers.geoTools.Simplify
import com.dordalix.hbsdrone.alretra501M.hutils.GoogleMapProjection
import com.dordalix.hbsdrone.alretra501M.hutils.MapCommonUtil
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.google.android.gms.maps.GoogleMap
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

class H501MGestureMapFragment: Fragment(), GestureOverlayView.OnGestureListener {
    internal lateinit var view: View
    private var afragment: H501MEditorMapFragment? = null
    private var gfragment: GoogleEditorMapFragment? = null
    var fragmentTransaction: FragmentTransaction? = null
    private var listener: OnPathFinishedListener? = null
    /**
     * Tolerance and stroke width are given in dp, and initView converts both to pixels with the
     * screen density.
     */
    private val TOLERANCE = 1
    private val STROKE_WIDTH = 5
    /**
     * Simplification tolerance in pixels. initView sets it from TOLERANCE and resetTolreance
     * overwrites it.
     */
    private var toleranceInPixels: Double = 0.0
    /**
     * Evaluated once when the fragment is constructed, so the map provider never switches for the
     * life of this instance. Every delegating method branches on it.
     */
    private var isAMap = MapCommonUtil.isInArea()
    private var drone:AlretraDrone? = null
    /**
     * Read again in onCreateView, which also takes drone from it; drone stays null until then.
     */
    var app: AlretraDroneApplication =  AlretraApplication.getApplication() as AlretraDroneApplication


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = inflater.inflate(R.layout.h501m_gesture_map_fragment, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone = app.drone
        initView(view)
        // The child map is committed into R.id.editmapview, which is part of the layout inflated
        // above, so this must follow the inflate.
        initMapFragment()
        return view
    }

    fun initView(view: View) {
        view.findViewById<GestureOverlayView>(R.id.gestureOverlay)!!.addOnGestureListener(this)
        // Starts disabled, so touches reach the map below until isGestureDetection(true) is
        // called.
        view.findViewById<GestureOverlayView>(R.id.gestureOverlay)!!.isEnabled = false
        view.findViewById<GestureOverlayView>(R.id.gestureOverlay)!!.gestureStrokeWidth = scaleDpToPixels(STROKE_WIDTH.toDouble()).toFloat()
        // With a density of 2.0, TOLERANCE of 1 dp gives 2 pixels.
        toleranceInPixels = scaleDpToPixels(TOLERANCE.toDouble()).toDouble()
    }

    /**
     * Maps the "map_line_seekbar" preference (default 50) to a tolerance that falls as the setting
     * rises, using integer arithmetic. For 50, scal = 50*39/100+1 = 20, giving a tolerance of
     * 41-20 = 21. A value of 0 gives 40 and a value of 100 gives 1.
     */
    fun resetTolreance(){
        var min = 0
        var value = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", 50)
        var scal = (value + min) * 39/ 100 + 1
        var endV = 41
        var newValue = endV - scal
        toleranceInPixels = newValue.toDouble()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Rounds dp times density to the nearest pixel; for example, 5 dp at density 1.5 is 7.5, which
     * rounds to 8.
     */
    private fun scaleDpToPixels(value: Double): Int {
        var resources = getResources()
        return Math.round(value * resources.getDisplayMetrics().density).toInt()
    }

    /**
     * Must be called with true before each stroke, because onGestureEnded turns the overlay off
     * again after every finished gesture.
     */
    fun isGestureDetection(enabled: Boolean) {
        view!!.findViewById<GestureOverlayView>(R.id.gestureOverlay)!!.isEnabled = enabled
    }

    fun setOnPathFinishedListener(listener: OnPathFinishedListener) {
        this.listener = listener
    }

    override fun onGesture(overlay: GestureOverlayView, event: MotionEvent) {}

    /**
     * A listener must have been set through setOnPathFinishedListener beforehand, since the
     * listener!! call throws otherwise.
     */
    override fun onGestureEnded(overlay: GestureOverlayView, event: MotionEvent) {
        // Disabling here limits capture to one stroke per enable and lets the map take touches
        // again.
        view!!.findViewById<GestureOverlayView>(R.id.gestureOverlay)!!.isEnabled = false
        var path = decodeGesture()
        // Only paths with at least two points are simplified; a single point goes straight to
        // projection.
        if (path.size > 1) {
            path = Simplify.simplify(path, toleranceInPixels)
        }
        // Projects through the live map of the current provider. getSupperLinMap and
        // getGSupperLinMap return null when that child fragment does not exist.
        var latLngs = if (isAMap) {
            MapProjection.projectPathIntoMap(path, getSupperLinMap())
        } else {
            GoogleMapProjection.projectPathIntoGoogleMap(path, getGSupperLinMap())
        }
        listener!!.onPathFinished(latLngs)
    }

    private fun decodeGesture(): List<Point> {
        val path = ArrayList<Point>()

        extractPathFromGesture(path)

        return path
    }

    /**
     * Reads only the first stroke of the gesture. GestureStroke.points is a flat float array of
     * alternating x and y, so stepping by two pairs each x with the following y and truncates both
     * to whole pixels. For example, [10.7, 20.2, 15.0, 25.9] yields (10,20) and (15,25).
     */
    private fun extractPathFromGesture(path: MutableList<Point>) {
        var gesture = view!!.findViewById<GestureOverlayView>(R.id.gestureOverlay)!!.gesture
        var stroke = gesture.strokes[0]
        var points = stroke.points

        var count = points.size

        for (i in 0..count - 1 step 2) {
            path.add(Point(points[i].toInt(), points[i + 1].toInt()))
        }
    }

    override fun onGestureCancelled(overlay: GestureOverlayView, event: MotionEvent) {}

    override fun onGestureStarted(overlay: GestureOverlayView, event: MotionEvent) {}

    override fun onResume() {
        super.onResume()
    }

    /**
     * Creates the child map only if none exists yet for the chosen provider, and drops the
     * reference to the other provider's fragment. A transaction is committed only when a fragment
     * is actually added.
     */
    private fun initMapFragment() {
        //获取管理类
        fragmentTransaction = childFragmentManager.beginTransaction()
        if (isAMap) {
            if (afragment == null) {
                afragment = H501MEditorMapFragment()
                //常规的替换操作
                fragmentTransaction?.replace(R.id.editmapview, afragment!!).apply {
                    this?.commit()
                }
            }
            if (gfragment != null) {
                gfragment = null
            }
        } else {
            // Before the Google map is shown, the drone GPS latitude and longitude differences are
            // reset to zero; the AMap branch leaves them unchanged.
            drone?.locationGPS?.setDifferenceLat(0.0)
            drone?.locationGPS?.setDifferenceLon(0.0)
            if (gfragment == null) {
                gfragment = GoogleEditorMapFragment()
                //常规的替换操作
                fragmentTransaction?.replace(R.id.editmapview, gfragment!!).apply {
                    this?.commit()
                }
            }
            if (afragment != null) {
                afragment = null
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each fragment is removed in its own transaction and its reference is nulled. After that, the
     * null-guarded delegating methods do nothing until initMapFragment runs again.
     */
    fun removeMap() {
        if (afragment != null) {
            childFragmentManager.beginTransaction()?.remove(afragment!!).apply {
                this?.commit()
            }
            afragment = null
        }
        if (gfragment != null) {
            childFragmentManager.beginTransaction()?.remove(gfragment!!).apply {
                this?.commit()
            }
            gfragment = null
        }
    }

    /**
     * Unlike the other delegates, this one has no null check, so the fragment for the current
     * provider must exist when it is called.
     */
    fun clearWaypointLine() {
        if (isAMap) {
            afragment!!.clearLine()
        } else {
            gfragment!!.clearLine()
        }
    }

    /**
     * Forwards only to the AMap fragment, so the call has no effect while the Google map is in
     * use.
     */
    fun isScrollGestures(isScorll: Boolean) {
        afragment?.isScrollGestures(isScorll)
    }

    /**
     * Skipped if either coordinate is null or the active fragment is missing.
     */
    fun findLocation(lat: Double?, lon: Double?) {
        if (isAMap) {
            if (afragment != null && lat != null && lon != null) {
                afragment!!.findMyLocation(lat, lon)
            }
        } else {
            if (gfragment != null && lat != null && lon != null) {
                gfragment!!.findMyLocation(lat, lon)
            }
        }
    }

    /**
     * With the same coordinates, the AMap side adds a no-network marker while the Google side
     * updates its my-location display.
     */
    fun addGPStoMapLocation(lat: Double, lon: Double) {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.addNoNetWorkMarker(lat, lon)
            }
        } else {
            if (gfragment != null) {
                gfragment!!.updateMyLocation(lat, lon)
            }
        }
    }

    /**
     * The rotation arrives as a Double and is narrowed to Float for both map fragments.
     */
    fun addMMarkerMap(lat: Double, lon: Double, ratote: Double, isSelect: Boolean) {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.addMMarkerMap(lat, lon, ratote.toFloat(), isSelect)
            }
        } else {
            if (gfragment != null) {
                gfragment!!.addMMarkerMap(lat, lon, ratote.toFloat(), isSelect)
            }
        }
    }

    fun updateHomeMarker(lat: Double, lon: Double) {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.updateHomeMarker(lat, lon)
            }
        } else {
            if (gfragment != null) {
                gfragment!!.updateHomeMarker(lat, lon)
            }
        }
    }

    fun findWaypointLoation(lat: Double, lon: Double) {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.findWaypointLocation(lat, lon)
            }
        } else {
            if (gfragment != null) {
                gfragment!!.findWaypointLocation(lat, lon)
            }
        }
    }

    /*获取地图API*/
    private fun getSupperLinMap(): AMap? {
        var fragment: AMap? = null
        if (afragment != null) {
            fragment = afragment!!.aMap
        }
        return fragment
    }

    /*获取地图API*/
    private fun getGSupperLinMap(): GoogleMap? {
        var gMap: GoogleMap? = null
        if (gfragment != null) {
            gMap = gfragment!!.getaMap()
        }
        return gMap
    }

    fun setMapType(type: Int) {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.setMapType(type)
            }
        } else {
            if (gfragment != null) {
                gfragment!!.setMapType(type)
            }
        }
    }


    /**
     * Shares linePoint2Point with updateSDCamModeMap and differs only in passing mode 1 instead of
     * 2.
     */
    fun updateLineModeMap(mLat: Double, mLon: Double) {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.linePoint2Point(mLat, mLon, 1)
            }
        } else {
            if (gfragment != null) {
                gfragment!!.linePoint2Point(mLat, mLon, 1)
            }

        }
    }

    fun updateSDCamModeMap(mLat: Double, mLon: Double) {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.linePoint2Point(mLat, mLon, 2)
            }
        } else {
            if (gfragment != null) {
                gfragment!!.linePoint2Point(mLat, mLon, 2)
            }

        }
    }

    fun cleanLineModeMap() {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.cleanLineMode()
            }
        } else {
            if (gfragment != null) {
                gfragment!!.cleanLineMode()
            }

        }
    }

    fun airToCenter() {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.airToCenter()
            }
        } else {
            if (gfragment != null) {
                gfragment!!.airToCenter()
            }

        }
    }

    fun radarChangeMap(type: Int) {
        if (isAMap) {
            if (afragment != null) {
                afragment!!.radarChangeMap(type)
            }
        } else {
            if (gfragment != null) {
                gfragment!!.radarChangeMap(type)
            }

        }
    }


    /**
     * Called from onGestureEnded with the projected path of the finished stroke.
     */
    interface OnPathFinishedListener {
        fun onPathFinished(path: List<LatLng>)
    }
}
