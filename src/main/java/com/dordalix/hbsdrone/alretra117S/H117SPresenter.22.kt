package com.dordalix.hbsdrone.alretra117S

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.AlternateCustomDialog
import com.dordalix.hbsdrone.dialogs.CustomDialog
import com.dordalix.hbsdrone.dialogs.StatusListDialog
import com.dordalix.hbsdrone.helpers.geoTools.GeoTools
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utility
import com.dordalix.hbsdrone.utils.Utils
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.AirBaseParameters
import java.lang.ref.WeakReference

class H117SPresenter : H117SContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

	private val context: Context
	private val view: H117SContract.View
	private val drone: AlretraDrone
	private val app: AlretraDroneApplication
	private var airHeadMode: Int = 0
	private var airBattery: Int = 0

	private var mAirLat = 0.0
	private var mAirLon = 0.0
	var backType: Int? = null

	private var builder: CustomDialog.Builder? = null

	// 备降
	private var dist: Float = 0.toFloat()
	private val alternateHandler: Handler
	private lateinit var alternateRun: Runnable
	private var alternateTimer: Int = 0
	private var builderBackToAlternate: AlternateCustomDialog.Builder? = null
	var isDetectionMode = false
	var toAlternatePointOnBack = false
	var forbidCount = 0
	var beginCheckForbid : Boolean = false
	var clockCount = 0

	private var isZH = false

	var statusDialog: StatusListDialog? = null

	var alternateCancelTime = 0
	var statusCount = 0
	var needShowStatusList = false
	var readyShowStatusList = false
	var onAltBackRestartHome: Boolean = false
	var appRunning: Boolean = false

	override fun start() {}

	object MSGWHAT {
		internal var CALIBRATION_HORIZONTAL = 0x83
		internal var CALIBRATION_VERTICAL = 0x84
		internal var CALIBRATION_OVER = 0x85

		internal var BLECONN = 2123
		internal var WHAT_112 = 112
		internal var WHAT_115 = 115
		internal var WHAT_118 = 118
		internal var WHAT_128 = 128
		internal var WHAT_129 = 129
		internal var WHAT_130 = 130
		internal var WHAT_134 = 134
		internal var WHAT_137 = 137
		internal var WHAT_138 = 138
		internal var WHAT_139 = 139
		internal var WHAT_140 = 140
		internal var WHAT_142 = 142
		internal var WHAT_143 = 143
		internal var WHAT_144 = 144
		internal var WHAT_145 = 145
		internal var WHAT_146 = 146
		internal var WHAT_BLE_RECONNECT = 147
		internal var WHAT_148 = 148
		internal var WHAT_149 = 149
		internal var WHAT_150 = 150
		internal var WHAT_151 = 151
		internal var WHAT_152 = 152
	}



	/**
	 * Holds the activity weakly so a pending message does not keep it alive.
	 */
	inner class MyHandler(activity: Activity) : Handler() {
		val mActivityReference: WeakReference<Activity>

		init {
			mActivityReference = WeakReference(activity)
		}
	}

	private fun statusList(error:Int){
		needShowStatusList = false
		// Does nothing unless H117SActivity is in the foreground, since the dialog is shown on
		// context cast to Activity; the pending flag is cleared either way.
		if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra117S.H117SActivity"))
			 return
		if (statusDialog == null) {
			statusDialog = StatusListDialog(context)
			statusDialog?.setTitle(context.getString(R.string.status_list))
			statusDialog?.setError(error)
			statusDialog?.show(context as Activity)
			statusDialog?.setCancelable(false)
			// On dismiss, both calibration calls run before the dialog reference is cleared, so
			// the next statusList call can create a fresh dialog.
			statusDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
				override fun onDismiss(di: DialogInterface) {
					callCalibrationHorizontal()
					callCalibrationLevel()
					statusDialog?.mDismiss()
					statusDialog = null
				}
			})
		}
	}

	private fun statusDialogDismss() {
		if (statusDialog != null) statusDialog!!.mDismiss()
	}

	private fun autoShowStatusList() {
		// Shown by default when the preference has never been set.
		if (PreferenceUtils.getPrefBoolean(context, "STATUS_LIST_SHOW", true))
			statusList(0)
	}

	private fun alternateCheck() {
		var str = PreferenceUtils.getPrefString(context, "ALTERNATE_LAT", "")
		var str1 = PreferenceUtils.getPrefString(context, "ALTERNATE_LNG", "")
		if (str != "") {
			val lat = str.toDouble()
			val lng = str1.toDouble()
			val alternate = LatLng(lat, lng)
			val air = LatLng(mAirLat, mAirLon)
			val meter = GeoTools.getDistance(alternate, air)
			val mDistance = meter.valueInMeters()
			// Prompts only when the craft is within 200 m of the saved alternate point, started at
			// least 100 m away (dist) and is still closing in, no prompt is already raised, the
			// return type is not 4, and battery is at least 10.
			if (mDistance <= 200 && dist >= 100 && mDistance<dist && !showAlternateBack && (backType==null || backType != 4) && airBattery >= 10) {
					showAlternateBack = true
					backToAlternatePoint(1)
				}
			}
	}

	var showAlternateBack = false

	override fun backToAlternatePoint(type: Int) {
		app.getmUDPthread().sendGPSVlaue()
		// Phone latitude sending is turned off unless the craft is in head mode 4 with return type
		// 3.
		if (airHeadMode != 4 || backType == null || backType != 3)
			TypeCommon.sendPhoneLat = false
		// Only one alternate dialog exists at a time; the dismiss listener clears the builder so a
		// later call can build a new one.
		if (builderBackToAlternate == null) {
			var msg = context.getString(R.string.bei_back_tip3)
			if (type == 1)
				msg = context.getString(R.string.bei_back_tip6)
			builderBackToAlternate = AlternateCustomDialog.Builder(context)
			builderBackToAlternate?.setMessage(msg)
			builderBackToAlternate?.setTitle(R.string.title_alert)
			builderBackToAlternate?.setButtonVisibility(false)
			builderBackToAlternate?.setPositiveButton(R.string.setting_yes, object : DialogInterface.OnClickListener {
				override fun onClick(dialog: DialogInterface, id: Int) {
					// In head mode 4 the craft is already returning, so it is flagged to divert to
					// the alternate point and the current return is stopped; otherwise a return of
					// type 4 is started.
					if (airHeadMode == 4) {
						toAlternatePointOnBack = true
						alternateCancelTime = 0
						if (airHeadMode == 4) {
							if (backType != null && backType == 3)
								TypeCommon.sendPhoneLat = false
						}
						stopReturnBack()
					} else startReturnBack(4)
					dialog.dismiss()
					LogX.e("返航备降")
				}
			})
			builderBackToAlternate?.setNegativeButton(R.string.setting_no, object : DialogInterface.OnClickListener {
				override fun onClick(dialog: DialogInterface, id: Int) {
					// Phone position sending is re-enabled only when the craft is in neither head
					// mode 10 nor 4.
					if (airHeadMode != 10 && airHeadMode != 4)
						TypeCommon.sendPhoneLat = true
					dialog.dismiss()
				}
			})
			builderBackToAlternate?.setCancelable(false)
			builderBackToAlternate?.setMyDismissListener(object : DialogInterface.OnDismissListener {
				override fun onDismiss(dialog: DialogInterface) {
					LogX.e("builderBackToAlternate?.setMyDismissListener")
					// Stops the pending countdown so it cannot act on a dialog that is already
					// gone.
					alternateHandler.removeCallbacksAndMessages(null)
					builderBackToAlternate = null
				}
			})
			val dialog = builderBackToAlternate?.create()
			dialog?.show(context as Activity)
			// Countdown start value for alternateRun, reset each time a new dialog is shown.
			alternateTimer = 16
			if (type == 1) {
				if (isZH)
					Utility.playSound(app, R.raw.tip_near_altpoint_cn)
				else Utility.playSound(app, R.raw.tip_near_altpoint_en)
			}
			// Clears any earlier countdown before posting, so only one alternateRun chain is ever
			// pending; it is started only for the automatic proximity prompt (type 1).
			alternateHandler.removeCallbacksAndMessages(null)
			if (type == 1)
				alternateHandler.postDelayed(alternateRun, 100)
		}
		app.getmUDPthread().sendGPSVlaue()
	}

	private fun showWaiting(show: Boolean, textStr: String) {
	}

	inner class mCloudAjustThread : Thread() {
		override fun run() {
			try {
				while (yunTaiTimerTag) {
					ajustCloud()
					val ca: AirBaseParameters? = drone?.airBaseParameters
					// Polls every 200 ms while parameters are missing or isNewRaw is set outside
					// detection mode, otherwise every 10 ms; the view is told to stop cloud
					// setting only after the loop ends normally, not on interrupt.
					if ((ca == null || ca.isNewRaw) && !isDetectionMode)
						Thread.sleep(200)
					else Thread.sleep(10)
				}
				view.relaySettingCloud(false)
			} catch (e: InterruptedException) {
				e.printStackTrace()
			}
		}
	}
}
