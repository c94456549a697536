/*
 * Shows one recorded flight and replays it. onCreate takes the clicked record from RecordActivity
 * and starts the loading runnable off the UI thread; initView must then run on the UI thread once
 * recordItems is set, and only after that may the seek bar and play timer be touched. For Google
 * Maps the track is drawn by whichever of initView and onMapReady comes second, and for AMap it is
 * drawn at once. Playing steps the seek bar from a main-thread handler, and each progress change
 * updates the figures and moves the marker.
 */
package com.elnotix.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.support.v4.content.ContextCompat

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.CommActivity
import com.elnotix.adapter.RecordAdapter
import com.elnotix.bean.RecordFoot
import com.elnotix.bean.RecordHead
import com.elnotix.bean.RecordItem
import com.elnotix.util.RecordUtil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

import java.io.File

/**
 * Replays one file flight record (RecordActivity.clickItem: head, items, foot, time, folder) on
 * AMap or Google Maps: the track, the record's date, place, distance and time, and a seek bar with
 * play that walks the aircraft along the items. The items are read off the UI thread
 * (FormatRecordShowActivityOnCreateRunnable), which then sets up the views on it.
 */
class FormatRecordShowActivity : CommActivity(), OnMapReadyCallback, RecordShareFragment.OnShareTool {

    companion object {
        /**
         * Static for Java callers; it is -1 when the intent carries no RECORD_MAP_KEY.
         */
        @JvmField
        var mRecordPosition = 0
        /**
         * One sample every half second, matching the rate at which items are written.
         */
        private const val STEP_MS = 500L
    }

    var recordItems: List<RecordItem>? = null
    var recordFile: File? = null
    var recordHead: RecordHead? = null
    var idIndexMap: Map<Int, Int>? = null
    var isAmap = false
    var app: AlretraDroneApplication? = null
    var recordGoogleShowMap: com.google.android.gms.maps.MapView? = null

    private var gMap: GoogleMap? = null
    private var aMarker: com.amap.api.maps.model.Marker? = null
    private var gMarker: com.google.android.gms.maps.model.Marker? = null
    /**
     * Set by initView; lets onMapReady know whether the items are loaded and it can draw.
     */
    private var viewReady = false
    private var playing = false
    private var shareFragment: FileRecordShareFragment? = null
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var seekBar: SeekBar

    private val playStep = object : Runnable {
        override fun run() {
            if (seekBar.progress < seekBar.max) {
                seekBar.progress = seekBar.progress + 1
                // Moves one sample per step; the delay is divided by RecordUtil.fastForward, so a
                // value of 2 gives 250 ms. At the last sample the loop stops itself.
                handler.postDelayed(this, STEP_MS / RecordUtil.fastForward)
            } else {
                setPlaying(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alretra_record_recorddisplay_activity)
        mRecordPosition = intent.getIntExtra(RecordActivity.RECORD_MAP_KEY, -1)
        recordFile = RecordActivity.clickFile
        // Index 0 of clickItem must be the record's header, or this cast throws.
        recordHead = RecordActivity.clickItem!![0] as RecordHead
        recordGoogleShowMap = findViewById(R.id.recordGoogleShowMap)
        // recordItems is still null here, so nothing that reads it may run before initView.
        Thread(FormatRecordShowActivityOnCreateRunnable(this, intent, savedInstanceState)).start()
    }

    fun initView() {
        val item = RecordActivity.clickItem!!
        val foot = item[2] as RecordFoot
        // Same seconds formula as the share card: (num - 1) / 2.
        val num = if (foot.num.isEmpty()) 0 else foot.num.toDouble().toInt()
        text(R.id.recordShowDate, item[3] as String)
        text(R.id.recordShowAddress, foot.city)
        text(R.id.recordShowAllDis, RecordAdapter.format1dian(foot.sumDis) + " m")
        text(R.id.recordShowAllTime, RecordUtil.formatSecond((num - 1) / 2))
        findViewById<View>(R.id.recordShowLeftArroe)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.recordShowRightArrow)!!.visibility = View.INVISIBLE
        findViewById<View>(R.id.recordShowBack)!!.setOnClickListener { finish() }
        findViewById<View>(R.id.recordShowShare)!!.setOnClickListener { addShareFragment() }
        findViewById<View>(R.id.recordShowIsPlay)!!.setOnClickListener { setPlaying(!playing) }
        seekBar = findViewById(R.id.recordShowSeekBar)!!
        // The last index is the maximum; with no items it is 0, and showItem ignores that index.
        seekBar.max = maxOf(recordItems!!.size - 1, 0)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for the user's drags and for playStep alike, so both paths show the same
            // sample.
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) = showItem(progress)
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        viewReady = true
        drawTrack()
        // Shows the first sample before any play or drag.
        if (recordItems!!.isNotEmpty()) showItem(0)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        gMap = googleMap
        // Before initView has run there is nothing to draw; initView will draw once it runs.
        if (viewReady) drawTrack()
    }

    /** The aircraft's positions in the items; a missing fix (0,0) is left out. */
    private fun track(): List<DoubleArray> = recordItems!!.mapNotNull { latLng(it.PlaneLAL) }

    private fun latLng(lal: String?): DoubleArray? {
        // Only the text before the first "|" is used, e.g. "22.5,113.9|x" gives 22.5 and 113.9; a
        // missing or non-numeric part gives null.
        val parts = (lal ?: return null).split("|")[0].split(",")
        val lat = parts[0].trim().toDoubleOrNull() ?: return null
        val lng = parts.getOrNull(1)?.trim()?.toDoubleOrNull() ?: return null
        // (0,0) stands for no fix and is left out, so the track does not jump to it.
        return if (lat == 0.0 && lng == 0.0) null else doubleArrayOf(lat, lng)
    }

    private fun drawTrack() {
        val points = track()
        // With no fix at all, neither a line nor a marker is added, and showItem's marker moves do
        // nothing.
        if (points.isEmpty()) return
        val color = ContextCompat.getColor(this, R.color.air_line_color)
        if (isAmap) {
            val map = findViewById<com.amap.api.maps.MapView>(R.id.recordShowMap)!!.map
            val line = points.map { com.amap.api.maps.model.LatLng(it[0], it[1]) }
            map.addPolyline(com.amap.api.maps.model.PolylineOptions().addAll(line).color(color))
            // Only the shown map gets a marker; the other marker stays null, so showItem moves
            // just this one.
            aMarker = map.addMarker(com.amap.api.maps.model.MarkerOptions().position(line[0])
                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.record_air_loction)))
            map.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(line[0], 17f))
        } else {
            // While the Google map is not ready this returns, and onMapReady draws later.
            val map = gMap ?: return
            val line = points.map { com.google.android.gms.maps.model.LatLng(it[0], it[1]) }
            map.addPolyline(com.google.android.gms.maps.model.PolylineOptions().addAll(line).color(color))
            gMarker = map.addMarker(com.google.android.gms.maps.model.MarkerOptions().position(line[0])
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.record_air_loction)))
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(line[0], 17f))
        }
    }

    /** Shows the item at [index]: its height, distance, speed, satellites and position. */
    private fun showItem(index: Int) {
        // Indexes out of range are ignored.
        val item = recordItems!!.getOrNull(index) ?: return
        text(R.id.recordShowHeight, item.alt + " m")
        text(R.id.recordShowDis, item.dis + " m")
        text(R.id.recordShowSpeed, item.speed + " m/s")
        text(R.id.recordGPSnumber, item.gpsNum)
        text(R.id.recordShowAirLatLng, item.PlaneLAL)
        // The figures are updated even without a fix; the marker then stays where it was.
        val p = latLng(item.PlaneLAL) ?: return
        aMarker?.position = com.amap.api.maps.model.LatLng(p[0], p[1])
        gMarker?.position = com.google.android.gms.maps.model.LatLng(p[0], p[1])
    }

    private fun setPlaying(play: Boolean) {
        playing = play
        // Removing any pending step before posting means toggling never leaves two loops running.
        handler.removeCallbacks(playStep)
        findViewById<ImageView>(R.id.recordShowIsPlay)!!.setImageResource(
            if (play) R.drawable.record_process_stop else R.drawable.alretra_501_video_play_normal)
        if (play) {
            // At the end, play restarts from the first sample.
            if (seekBar.progress >= seekBar.max) seekBar.progress = 0
            handler.postDelayed(playStep, STEP_MS)
        }
    }

    private fun text(id: Int, value: String?) {
        findViewById<TextView>(id)!!.text = value
    }

    private fun addShareFragment() {
        // At most one share card is laid over the replay; onShareBack clears this so it can open
        // again.
        if (shareFragment != null) return
        shareFragment = FileRecordShareFragment()
        supportFragmentManager.beginTransaction().add(R.id.recordShareFragment, shareFragment!!).commit()
    }

    override fun onShareBack() {
        shareFragment?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
        shareFragment = null
    }

    override fun onDestroy() {
        // Drops any pending playStep so it cannot touch the views after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
