/*
 * Finishes the record screen's setup on the UI thread once the record items are loaded. It hides
 * the dialog overlay and stores the items in RecordActivity.clickItem. It reads the index map and
 * the map choice from the intent, shows one of two map layouts, and creates the matching map view
 * with the saved state. It then calls initView.
 */
package com.elnotix.ui

import android.view.View
import android.widget.FrameLayout

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.bridalor.application.AlretraApplication
import com.elnotix.bean.SerializableIDMap

internal class FormatRecordShowActivityOnCreateUiRunnable internal constructor(private val outer: FormatRecordShowActivityOnCreateRunnable) :
    Runnable {
    override fun run() {

        val alretraBleDialogLay = outer.activity.findViewById<FrameLayout>(R.id.alretraBleDialogLay)!!
        alretraBleDialogLay.visibility = View.GONE
        // Slot 1 of the shared clickItem array receives the loaded items; a null clickItem throws
        // here.
        RecordActivity.clickItem!![1] = outer.activity.recordItems
        // The INDEX_INFO extra must be a SerializableIDMap; a missing extra or another type
        // throws.
        outer.activity.idIndexMap =
            (outer.recordIntent!!.extras!!.get("INDEX_INFO") as SerializableIDMap).map

        // Only the exact string "yes" selects the AMap layout; a missing or any other ISAMAP value
        // falls to the Google map layout.
        if ("yes" == outer.recordIntent.getStringExtra("ISAMAP")) {
            outer.activity.isAmap = true
            outer.activity.findViewById<FrameLayout>(R.id.amapLayout)!!.visibility = View.VISIBLE
            outer.activity.findViewById<FrameLayout>(R.id.gmapLayout)!!.visibility = View.GONE
        } else {
            outer.activity.isAmap = false
            outer.activity.findViewById<FrameLayout>(R.id.amapLayout)!!.visibility = View.GONE
            outer.activity.findViewById<FrameLayout>(R.id.gmapLayout)!!.visibility = View.VISIBLE
        }

        outer.activity.app = AlretraApplication.getApplication() as AlretraDroneApplication

        // Only the map matching isAmap gets onCreate; the Google path also registers the activity
        // as its async map callback.
        if (outer.activity.isAmap) {
            val aMapView = outer.activity.findViewById<com.amap.api.maps.MapView>(R.id.recordShowMap)!!
            aMapView.onCreate(outer.savedInstanceState)
        } else {
            outer.activity.recordGoogleShowMap!!.onCreate(outer.savedInstanceState)
            outer.activity.recordGoogleShowMap!!.getMapAsync(outer.activity)
        }
        // These reads only run the getters; a failure is printed and does not stop initView.
        try {
            outer.activity.recordHead!!.historyIllegalbat
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            outer.activity.recordHead!!.totalflytime
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        outer.activity.initView()
    }
}
