/*
 * Runs a three-step panel for recording waypoints from the drone's live position, picking a follow
 * type, uploading the route and then starting it. In step one the left button runs checkWaypoint,
 * asks the host activity for a new item through WaypointHisModeDialogListener, and appends it to
 * waypoints, the same list the adapter displays. After each change the path length in
 * totalDistance is recomputed, and checkWaypoint uses it as a limit. Step two stores the type in
 * waypontType and submits the upload. The host then calls uploadResult and startWaypointHisResult,
 * which switch the step-three button between retrying the upload and starting the mission.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode

import android.os.Bundle
import android.support.percent.PercentLinearLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.DeleteTipsDialog
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools
import com.dordalix.hbsdrone.helpers.units.Length
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.H501MSpatialCoordItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
import com.dordalix.hbsdrone.alretra501M.view.widgets.AroundCircleBall
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.dordalix.hbsdrone.widgets.swipe.ListViewonSingleTapUpListenner
import com.dordalix.hbsdrone.widgets.swipe.OnDeleteListioner
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDroneInterfaces

import java.util.ArrayList

class WaypointHisModeDialogFragment : Fragment(), AdapterView.OnItemClickListener, OnDeleteListioner,
        ListViewonSingleTapUpListenner, View.OnClickListener {
    /**
     * Sent to uploadWaypointHis; 1 means the followWaypoint option and any other value means
     * followWaypointPath, but stepTwo resets it to 1 each time that step is shown.
     */
    private var waypontType: Int = 2
    internal var view: View? = null
    var totalDistance = 0.0
    /**
     * This exact list instance is handed to WaypointHisAdapter, so it is changed in place and then
     * notifyDataSetChanged is called. Items are later cast to Waypointh501m and
     * H501MSpatialCoordItem, so any item of another type throws ClassCastException.
     */
    private var waypoints: MutableList<H501MMissionItem> = ArrayList()
    protected lateinit var mission: H501MMission
    private lateinit var app: AlretraDroneApplication

    /**
     * Limit in meters on totalDistance, read from a preference with a default of 1000.
     * onCreateView swaps in a separate preference, with a default of 2000, for the H117P model.
     */
    var MaxMissionLength: Double? = PreferenceUtils.getPrefInt(AlretraDroneApplication.application,
            "WappointMaxHeight_117a", 1000).toDouble()

    var listener: WaypointHisModeDialogListener? = null

    /**
     * Set by uploadResult; decides whether the step-three button uploads again or starts the
     * mission.
     */
    var uploadSuceese = false

    /**
     * Order matters: app must be set before stepOne, and mission before anything that calls
     * totalDistance, because both are lateinit. The cast of activity throws ClassCastException if
     * the host does not implement WaypointHisModeDialogListener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.h501m_mode_waypoint_his_dialog, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        val droneBaseParameters = app.drone.airBaseParameters
        if ("H117P" == droneBaseParameters.airSelectMode) {
            MaxMissionLength = PreferenceUtils.getPrefInt(AlretraDroneApplication.application,
                    "WappointMaxHeight_117p", 2000).toDouble()
        }
        listener = activity as WaypointHisModeDialogListener
        view?.findViewById<ImageView>(R.id.shutdown)?.setOnClickListener(this)
        mission = app.h501mMission
        stepOne()
        initList()
        return view
    }

    /**
     * Shows only the first panel and hides the back arrow. The right button moves to step two only
     * when the drone is connected and at least one waypoint is recorded; otherwise it shows a
     * notice.
     */
    fun stepOne() {
        view?.findViewById<PercentLinearLayout>(R.id.stepOne)?.visibility = View.VISIBLE
        view?.findViewById<PercentLinearLayout>(R.id.stepTwo)?.visibility = View.GONE
        view?.findViewById<PercentLinearLayout>(R.id.stepThree)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.modedialogBack)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.leftBtn)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.rightBtn)?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val isAirConected = app.drone.airConnectionStatus.airConnection
                if (!isAirConected) {
                    val message = AlretraApplication.getApplication().resources
                            .getString(R.string.disconnected)
                    commNotify(message, 1000)
                } else {
                    if (waypoints.size > 0) {
                        stepTwo()
                    } else {
                        val disconnect = AlretraDroneApplication.application
                                .getString(R.string.h501m_waypoint_his_tip15)
                        commNotify(disconnect, 1000)
                    }
                }
            }
        })
    }

    /**
     * Empties the list before the adapter is built over it, so each fresh view starts with no
     * waypoints. TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the newest row visible as rows are appended.
     */
    private fun initList() {
        waypoints.clear()
        mAdapter = WaypointHisAdapter(activity, waypoints)
        mAdapter?.setOnDeleteListioner(this)
        view?.findViewById<ListView>(R.id.wpListView)?.isVerticalScrollBarEnabled = false
        view?.findViewById<ListView>(R.id.wpListView)?.adapter = mAdapter
        view?.findViewById<ListView>(R.id.wpListView)?.transcriptMode = AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
        view?.findViewById<ListView>(R.id.wpListView)?.setOnScrollListener(object :AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                val end = view.findViewById<ListView>(R.id.wpListView)?.lastVisiblePosition as Int
            }
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })
    }

    /**
     * Callbacks the host activity must supply. addWapointHis gets the last recorded point (null
     * when none exists) and returns the new item; a null return means nothing is added.
     */
    interface WaypointHisModeDialogListener {
        fun addWapointHis(lastPoint: Waypointh501m?): H501MMissionItem?
        fun hintWaypointHis()
        fun uploadWaypointHis(type: Int)
        fun startWaypointHis()
        fun backWaypointHis()
        fun deletWaypoint(item: H501MMissionItem)
    }

    /** Shows the upload running: no result icon, the spinner, and the button locked and greyed. */
    private fun showUploading() {
        view?.findViewById<ImageView>(R.id.upSuccess)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.upFalse)?.visibility = View.GONE
        view?.findViewById<AroundCircleBall>(R.id.uploading)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.wpUploadOrStart)?.isEnabled = false
        view?.findViewById<Button>(R.id.wpUploadOrStart)?.setBackgroundColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.grey))
    }

    /**
     * Shows the second panel, with the back arrow returning to step one. Click listeners are
     * reassigned on every call, so entering the step again replaces them instead of adding more.
     */
    fun stepTwo() {
        view?.findViewById<PercentLinearLayout>(R.id.stepOne)?.visibility = View.GONE
        view?.findViewById<PercentLinearLayout>(R.id.stepTwo)?.visibility = View.VISIBLE
        view?.findViewById<PercentLinearLayout>(R.id.stepThree)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.modedialogBack)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.modedialogBack)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                stepOne()
            }
        }
        )

        view?.findViewById<Button>(R.id.wpSubmit)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Clearing the flag first means a success left over from an earlier upload
                        // cannot make the step-three button start the mission before the new
                        // result arrives.
                        uploadSuceese = false
                        showUploading()
                        listener?.uploadWaypointHis(waypontType)
                        stepThree()
                    }
                })
        chooseType(1)
        view?.findViewById<TextView>(R.id.followWaypoint)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                chooseType(1)
            }
        })
        view?.findViewById<TextView>(R.id.followWaypointPath)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chooseType(2)
            }
        })
    }

    /**
     * Marks the chosen option with h501m_checkbox_02 and titlebg text, and the other option with
     * h501m_checkbox_01 and white text. Any value other than 1 selects the path option.
     */
    private fun chooseType(type: Int) {
        waypontType = type
        if (type == 1) {
            view?.findViewById<TextView>(R.id.followWaypoint)?.setBackgroundResource(R.drawable.h501m_checkbox_02)
            view?.findViewById<TextView>(R.id.followWaypointPath)?.setBackgroundResource(R.drawable.h501m_checkbox_01)
            view?.findViewById<TextView>(R.id.followWaypoint)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.titlebg))
            view?.findViewById<TextView>(R.id.followWaypointPath)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.white))
        } else {
            view?.findViewById<TextView>(R.id.followWaypoint)?.setBackgroundResource(R.drawable.h501m_checkbox_01)
            view?.findViewById<TextView>(R.id.followWaypointPath)?.setBackgroundResource(R.drawable.h501m_checkbox_02)
            view?.findViewById<TextView>(R.id.followWaypoint)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.white))
            view?.findViewById<TextView>(R.id.followWaypointPath)?.setTextColor(ContextCompat.getColor(AlretraDroneApplication.application, R.color.titlebg))
        }
    }

    /**
     * Shows the distance from the first recorded waypoint's realLatLng to the given position.
     * Under 1 m it shows "0.0m", and with no waypoints it shows "0.0 m".
     */
    fun updateDistanceToFirst(airLatLng: LatLng) {
        if (waypoints.size >= 1) {
            val firstWaypoint = waypoints[0] as Waypointh501m
            val distance = GeoTools.getDistance(firstWaypoint.realLatLng, airLatLng)
            if (distance.valueInMeters() < 1) {
                view?.findViewById<TextView>(R.id.distanceToFirst)?.text = "0.0m"
            } else
            view?.findViewById<TextView>(R.id.distanceToFirst)?.text = distance.toString()
        } else {
            view?.findViewById<TextView>(R.id.distanceToFirst)?.text = "0.0 m"
        }
    }

    /**
     * Back returns to step two, which resets the follow type to 1. The single action button
     * retries the upload with the current type until uploadSuceese is true, and starts the mission
     * after that.
     */
    fun stepThree() {
        view?.findViewById<PercentLinearLayout>(R.id.stepOne)?.visibility = View.GONE
        view?.findViewById<PercentLinearLayout>(R.id.stepTwo)?.visibility = View.GONE
        view?.findViewById<PercentLinearLayout>(R.id.stepThree)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.modedialogBack)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.modedialogBack)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                stepTwo()
            }
        })
        view?.findViewById<Button>(R.id.wpUploadOrStart)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!uploadSuceese) {
                    listener?.uploadWaypointHis(waypontType)
                    showUploading()
                } else {
                    listener?.startWaypointHis()
                }
            }
        })
    }

    /**
     * Undoes showUploading: it re-enables the button and restores its pressed-state background. On
     * success it shows the tip11 message with tip12 on the button, and on failure tip10 with tip8.
     * Nothing happens to the views when view is null.
     */
    fun uploadResult(success: Boolean) {
        uploadSuceese = success
        view?.findViewById<Button>(R.id.wpUploadOrStart)?.isEnabled = true
        view?.findViewById<Button>(R.id.wpUploadOrStart)?.background = ContextCompat.getDrawable(AlretraDroneApplication.application, R.drawable.h501m_mode_press_bg)
        if (success) {
            view?.findViewById<ImageView>(R.id.upSuccess)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.upFalse)?.visibility = View.GONE
            view?.findViewById<AroundCircleBall>(R.id.uploading)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.uploadRelsut)?.text = AlretraDroneApplication.application.getString(R.string.h501m_waypoint_his_tip11)
            view?.findViewById<Button>(R.id.wpUploadOrStart)?.text = AlretraDroneApplication.application.getString(R.string.h501m_waypoint_his_tip12)
            view?.findViewById<ImageView>(R.id.upSuccess)?.setImageDrawable(ContextCompat.getDrawable(AlretraDroneApplication.application, R.drawable.h501m_waypoint_upload_susess))
        } else {
            view?.findViewById<ImageView>(R.id.upSuccess)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.upFalse)?.visibility = View.VISIBLE
            view?.findViewById<AroundCircleBall>(R.id.uploading)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.uploadRelsut)?.text = AlretraDroneApplication.application.getString(R.string.h501m_waypoint_his_tip10)
            view?.findViewById<Button>(R.id.wpUploadOrStart)?.text = AlretraDroneApplication.application.getString(R.string.h501m_waypoint_his_tip8)
            view?.findViewById<ImageView>(R.id.upSuccess)?.setImageDrawable(ContextCompat.getDrawable(AlretraDroneApplication.application, R.drawable.h501m_waypoint_upload_falie))
        }
    }

    /**
     * Only a failure changes the result text; a success leaves step three as it is.
     */
    fun startWaypointHisResult(success: Boolean) {
        if (!success) {
            view?.findViewById<TextView>(R.id.uploadRelsut)?.text = AlretraDroneApplication.application.getString(R.string.alretra_501_waypoint_mode_failed_to_open)
        }
    }

    var mAdapter: WaypointHisAdapter? = null
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    /**
     * leftBtn records a waypoint and shutdown asks the host to hide the panel. The recording
     * returns early when Utils.isCameraFastClick117(1000) reports true.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftBtn -> {
                if (Utils.isCameraFastClick117(1000)) return
                var item: H501MMissionItem? = null
                val checkResult = checkWaypoint()
                if (checkResult) {
                    var lastPoint: Waypointh501m? = null
                    if (waypoints!!.size > 0) {
                        lastPoint = waypoints[waypoints.size - 1] as Waypointh501m
                    }
                    // lastPoint is the previously recorded waypoint, or null for the first one, so
                    // the host can relate the new item to it.
                    item = listener?.addWapointHis(lastPoint)
                    if (item != null) {
                        val droneBaseParameters = app.drone.airBaseParameters
                        val altitude = droneBaseParameters.altitude
                        // checkWaypoint already requires at least 10, so a first waypoint taken
                        // between 10 and 15 gets a low-height warning. It is still added, and
                        // later waypoints get no warning.
                        if (altitude < 15) {
                            if (waypoints!!.size == 0){
                                val text = AlretraApplication.getApplication().resources.getString(R.string.h501m_air_height_low_fly)
                                commNotify(text, 1000)
                            }

                        }
                        addWaypoint(item)
                    }
                }
            }
            R.id.shutdown -> {
                listener?.hintWaypointHis()
            }
        }
    }

    /**
     * Refreshes the adapter's airHomeLatLng before adding, passing droneBaseParameters.z as
     * latitude and y as longitude. Then it updates the count label and recomputes the path length.
     */
    fun addWaypoint(item: H501MMissionItem) {
        if (mAdapter != null) {
            val droneBaseParameters = app.drone.airBaseParameters
            mAdapter!!.airHomeLatLng = LatLng(droneBaseParameters.z, droneBaseParameters.y)
        }
        waypoints.add(item)
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
        view?.findViewById<TextView>(R.id.waypointNumber)?.setText(waypoints.size.toString() + "")
        totalDistance()
    }

    /**
     * Runs the gates in order: connection, motorStatus, altitude of at least 10, GPS, waypoint
     * count, path length. The first one that fails shows its notice and returns false. The count
     * check allows adding while size is 129 or less, so up to 130 items can exist.
     */
    fun checkWaypoint(): Boolean {
        val connected = app.drone.airConnectionStatus.airConnection
        if (!connected) {
            val disconnect = AlretraApplication.getApplication().resources
                    .getString(R.string.disconnected)
            commNotify(disconnect, 1000)
            return false
        }
        val armed = app.drone.airHeartBeat.motorStatus
        if (!armed) {
            // getContext()!! throws if the fragment is not attached; the other branches use the
            // application context.
            val disconnect = getContext()!!.resources
                    .getString(R.string.alretra_501_open_fly)
            commNotify(disconnect, 1000)
            return false
        }
        val altitude = app.drone.airBaseParameters.altitude
        if (altitude < 10) {
            val disconnect = AlretraApplication.getApplication().resources
                    .getString(R.string.h501m_air_height_notenough_10m)
            commNotify(disconnect, 1000)
            return false
        }
        val gpsGood = app.drone.airGPS.gpsSignalGood
        if (!gpsGood) {
            val disconnect = AlretraApplication.getApplication().resources
                    .getString(R.string.h501m_GPS_is_too_weak)
            commNotify(disconnect, 1000)
            return false
        }
        if (waypoints.size > 129) {
            val disconnect = AlretraDroneApplication.application
                    .getString(R.string.h501m_waypoint_his_tip13)
            commNotify(disconnect, 1000)
            return false
        }
        // The check uses the length before the new point is added, so one waypoint can push past
        // the limit. For example, with a limit of 1000, a total of 990 passes; if the new point
        // makes it 1040, the next attempt is refused.
        if (totalDistance > MaxMissionLength!!) {
            val disconnect = AlretraDroneApplication.application
                    .getString(R.string.h501m_waypoint_his_tip14)
            commNotify(disconnect, 1000)
            return false
        }
        return true
    }

    /**
     * A swipe-delete only opens the confirmation; the item is removed in showDeleteDialog's
     * confirm handler.
     */
    override fun onDelete(position: Int, toDeleteId: Int) {
        showDeleteDialog(position)
    }

    override fun openDelete(isOpen: Boolean, position: Int) {
        val currentIndex = view?.findViewById<ListView>(R.id.wpListView)?.firstVisiblePosition as Int
    }

    override fun onDeleteItem(poistion: Int, deletedObject: Any) {}

    /**
     * Every row may be deleted.
     */
    override fun isCandelete(poistion: Int): Boolean {
        return true
    }

    override fun onSingleTapUp() {
    }

    /**
     * Sums mission.getDistanceFromLastWaypoint(item) over all items, walking from the last item to
     * the first, in meters. For example, if it returns 0 and 120 for two items, the label shows
     * Length(120.0). A total under 1 shows "0 m".
     */
    private fun totalDistance() {
        totalDistance = 0.0

        var index = waypoints.size
        if (index > 0) {
            while (index >= 1) {
                val item = waypoints[index - 1] as H501MSpatialCoordItem
                val distanceFromLastWaypoint = mission.getDistanceFromLastWaypoint(item)
                totalDistance += distanceFromLastWaypoint.valueInMeters()
                index--
            }
        }
        if (totalDistance < 1) {
            view?.findViewById<TextView>(R.id.waypointDistance)?.setText("0 m")
        } else {
            view?.findViewById<TextView>(R.id.waypointDistance)?.setText(Length(totalDistance)
                    .toString())
        }

    }

    fun setAirHight(hightStr: String) {
        view?.findViewById<TextView>(R.id.airHight)?.setText(hightStr)
    }

    /**
     * For the H117A and H117P models the message goes out as a NotifyBean of SUGGEST_TYPE through
     * the drone event bus as ALRETRA_ZINO_TIPS. For any other model it is shown as an
     * AlretraToast.
     */
    fun commNotify(message: String, duration: Int) {
        val selectModel = app.drone.airBaseParameters.airSelectMode
        if ("H117A" == selectModel || "H117P" == selectModel) {
            val bean = NotifyBean(message, AnimMessage.SUGGEST_TYPE, duration)
            app.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, bean)
        } else {
            AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), message, duration)
        }
    }

    /**
     * The dialog is a lateinit local so the click handlers can dismiss it. index is captured when
     * the dialog opens, so the confirm handler removes whatever is at that position when it runs.
     */
    private fun showDeleteDialog(index: Int) {
        lateinit var horizontalDialog: DeleteTipsDialog
        horizontalDialog = DeleteTipsDialog(activity, resources
                .getString(R.string.title_alert), this.getString(R.string.waypoint_his_delete_tips),
                resources.getString(R.string.ok),
                resources.getString(R.string.cancel), 0)

        horizontalDialog.show(activity)
        horizontalDialog.setClicklistener(object : DeleteTipsDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                // The host is told before removeAt so the item can still be read from the list;
                // removal is then followed by the same refresh, count and length update as
                // addWaypoint.
                listener?.deletWaypoint(waypoints[index])
                waypoints.removeAt(index)

                if (mAdapter != null) {
                    mAdapter!!.notifyDataSetChanged()
                }
                view?.findViewById<TextView>(R.id.waypointNumber)?.setText(waypoints.size.toString() + "")
                totalDistance()
                horizontalDialog.dismiss()
            }

            override fun doCancel() {
                horizontalDialog.dismiss()
            }
        })
    }

}
