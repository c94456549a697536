package com.dordalix.hbsdrone.alretra117S

import android.content.DialogInterface
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeChooseDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.SurroundModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode.WaypointHisModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.study.H501MStudyFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleMapFragment
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.bridalor.drone.AlretraDrone

// This part of the activity class handles the mode chooser:
// choosing a flight mode, checking the aircraft and SD card before starting a mode,
// and cleaning up when the chooser is dismissed. Members declared in the class's
// other parts that this part uses:
//   private fun hintLeftView(hint: Boolean)
//   private fun showOriginalityVideoMemuDialog()
//   private fun delayCamDialog()
//   fun setMode(mode: Int)
//   fun editorToolChanged(tool: Common.EditorTools)
//   val hpresenter: H117SPresenter
//   val showingDecetionDialog: Boolean
class H117SActivity : BaseActivity()
        , H117SContract.View
        , H501MGestureMapFragment.OnPathFinishedListener
        , FlyOptionFragment.FlyOptionListener
        , ModeFragment.ModeListener
        , RightOptionFragment.RightOptionListener
        , H117SRockMapDataFragment.RockMapDataListener
        , OnMapInteraction
        , H501MEditorMapFragment.OnCameraCoordListener
        , GoogleEditorMapFragment.GOnCameraCoordListener
        , H501MStudyFragment.OnStudyVoerListener
        , MissionDetailFragment.OnWayPointTypeChangeListener
        , HeadDataFragment.HeadDataListener
        , H501MMapFragment.MapFragmentListener
        , GoogleMapFragment.GoogleMapFragmentListener
        , FollowModeDialogFragment.FollowModeDialogListener
        , SurroundModeDialogFragment.SurroundModeDialogListener
        , WaypointModeDialogFragment.WaypointModeDialogListener
        , WaypointHisModeDialogFragment.WaypointHisModeDialogListener
        , FingerDrawView.FingerDrawViewListener
        , H117AVideoFragment.VideoFragmentListener
        , LineModeDialogFragment.LineModeDialogListener
        , ParkController.PCListener
        , RaderShowView.CompassRotateCallBack {

    private lateinit var drone: AlretraDrone

    private var airName: String = "H117A"    // 飞行器名

    // 模式切换
    var horizontalDialog: ModeChooseDialog? = null

    private var i: Int = 0

    // 弹出模式选择框
    private fun modeChooseDialog() {
        // The dialog and its click listener are built only once and reused on later calls; the
        // listener reads airName and drone when a mode is clicked, not when the dialog is built,
        // so later changes to either still apply.
        if (horizontalDialog == null) {
            horizontalDialog = ModeChooseDialog(this)
                .apply {
                    setClicklistener(object : ModeChooseDialog.OnCommonClickListenerInterface {
                        override fun selectMode(type: String?) {
                            LogX.e("type=$type")
                            when (type) {
                                "NORMAL" -> {
                                    editorToolChanged(Common.EditorTools.NONE)
                                    setMode(1)
                                }
                                "WAYPOINT" -> {
                                    editorToolChanged(Common.EditorTools.NONE)
                                    // These aircraft names use the route-shooting mode 10 in place
                                    // of the generic waypoint mode 2.
                                    when (airName) {
                                        "H117A", "H117P", "H117S","Zino-A" -> {
                                            //路线拍摄
                                            setMode(10)
                                        }
                                        else -> setMode(2)
                                    }
                                }
                                "FOLLOW" -> {
                                    // The phone's position is needed for follow mode, so sending
                                    // it is switched on before the mode changes; the flag is not
                                    // cleared here when another mode is picked.
                                    TypeCommon.sendPhoneLat = true
                                    editorToolChanged(Common.EditorTools.NONE)
                                    // For these aircraft names, follow maps to mode 11 instead of
                                    // 3.
                                    when (airName) {
                                        "H117A", "H117P", "H117S","Zino-A" -> {
                                            //路线拍摄
                                            setMode(11)
                                        }
                                        else -> setMode(3)
                                    }
                                }
                                "SURROUND" -> {
                                    TypeCommon.sendPhoneLat = true
                                    editorToolChanged(Common.EditorTools.NONE)
                                    setMode(4)
                                }
                                "ORIGINALITY" -> {
                                    //先查询一次SD卡
                                    drone.mavLinkSendMessageh501m.sendSDCardRequestd()
                                    // If checkCanLineMode fails, nothing is shown here, but the
                                    // chooser is still dismissed below.
                                    if (hpresenter.checkCanLineMode()) {
                                        //没插卡或者读不到
                                        if (!drone.sdCardStatus.isSdcardStatus) {
                                            noticeTip(resources.getString(R.string.hbs_sdcard_absence), 1, 3000)
                                        }
                                        showOriginalityVideoMemuDialog()
                                    }
                                }
                                "GESTURE" -> {
                                }
                                "LINE" -> {
                                    editorToolChanged(Common.EditorTools.NONE)

                                    if (hpresenter.checkCanLineMode()) {
                                        // The line mode is entered before the card is checked, and
                                        // a missing card does not undo it.
                                        setMode(7)
                                        //没插卡或者读不到
                                        if (!drone.sdCardStatus.isSdcardStatus) {
                                            noticeTip(resources.getString(R.string.hbs_sdcard_absence), 1, 3000)
                                        }
                                    }
                                }
                                "DELAYCAM" -> {
                                    // The mode is set before any check runs, so the app stays in
                                    // mode 12 even when a check fails and the dialog is not shown.
                                    setMode(12)
                                    // stub stays true only while every check passes; each failing
                                    // check shows a single notice and clears it, so the later
                                    // checks are skipped and delayCamDialog never opens.
                                    var stub = true
                                    //没连接先提示连接
                                    if (!drone.airConnectionStatus.isAirConnection) {
                                        //弹出提示
                                        noticeTip(resources.getString(R.string.disconnected), 1, 3000)
                                        stub = false
                                    }
                                    //检测版本升级
                                    if (airName == "H117A") {
                                        if (stub) {
                                            // An empty autopilotVer skips this check entirely, so
                                            // while the version is still unknown the
                                            // delayed-camera mode is not blocked for an old flight
                                            // controller.
                                            if ("" != drone?.airBaseParameters?.autopilotVer) {
                                                // Minimum flight controller version for H117A,
                                                // passed as separate parts to Utils.checkFKVersion;
                                                // a failed check shows the update notice and stops
                                                // the flow before the SD card is checked.
                                                val ss = arrayOf("1", "2", "05")
                                                if (!Utils.checkFKVersion(ss, drone?.airBaseParameters?.autopilotVer)) {
                                                    noticeTip(resources.getString(R.string.h117_need_update_fk), 1, 3000)
                                                    stub = false
                                                }
                                            }
                                        }
                                        if (stub) {
                                            if ("" != drone.airBaseParameters.softwareVersion) {
                                                // Minimum for softwareVersion on H117A; this check
                                                // runs only if the connection and flight controller
                                                // checks passed, so at most one notice is shown.
                                                val ss = arrayOf("0", "4", "4")
                                                if (!Utils.checkFKVersion(ss, drone.airBaseParameters.softwareVersion)) {
                                                    noticeTip(resources.getString(R.string.zino_update_tc_tips), 1, 3000)
                                                    stub = false
                                                }
                                            }
                                        }
                                    } else if (airName == "H117P") {
                                        if (stub) {
                                            if ("" != drone?.airBaseParameters?.autopilotVer) {
                                                // H117P uses its own minimums; any other airName
                                                // skips both version checks and goes straight to the
                                                // SD card check.
                                                val ss = arrayOf("1", "0", "13")
                                                if (!Utils.checkFKVersion(ss, drone?.airBaseParameters?.autopilotVer)) {
                                                    noticeTip(resources.getString(R.string.h117_need_update_fk), 1, 3000)
                                                    stub = false
                                                }
                                            }
                                        }
                                        if (stub) {
                                            if ("" != drone.airBaseParameters.softwareVersion) {
                                                val ss = arrayOf("0", "2", "1")
                                                if (!Utils.checkFKVersion(ss, drone.airBaseParameters.softwareVersion)) {
                                                    noticeTip(resources.getString(R.string.zino_update_tc_tips), 1, 3000)
                                                    stub = false
                                                }
                                            }
                                        }
                                    }
                                    // 检测SD卡
                                    if (stub) {
                                        //没插卡或者读不到
                                        if (!drone.sdCardStatus.isSdcardStatus) {
                                            noticeTip(resources.getString(R.string.hbs_sdcard_absence), 1, 3000)
                                            stub = false
                                        }
                                    }

                                    if (stub) {
                                        delayCamDialog()
                                    }
                                }
                                "FULLSCENERY" -> {
                                    // As with the delayed-camera case, mode 13 is set first, and
                                    // the checks below only decide whether the full-scenery tips
                                    // are shown.
                                    setMode(13)
                                    var stub2 = true
                                    //没连接先提示连接
                                    if (!drone.airConnectionStatus.isAirConnection) {
                                        //弹出提示
                                        noticeTip(resources.getString(R.string.disconnected), 1, 3000)
                                        stub2 = false
                                    }

                                    // 是不是版本升级
                                    if (stub2) {
                                        // Unlike the delayed-camera case, these limits are the
                                        // same for every airName.
                                        if ("" != drone?.airBaseParameters?.autopilotVer) {
                                            val ss = arrayOf("1", "0", "13")
                                            if (!Utils.checkFKVersion(ss, drone?.airBaseParameters?.autopilotVer)) {
                                                noticeTip(resources.getString(R.string.h117_need_update_fk), 1, 3000)
                                                stub2 = false
                                            }
                                        }
                                    }
                                    if (stub2) {
                                        if ("" != drone.airBaseParameters.softwareVersion) {
                                            val ss = arrayOf("0", "2", "1")
                                            if (!Utils.checkFKVersion(ss, drone.airBaseParameters.softwareVersion)) {
                                                noticeTip(resources.getString(R.string.zino_update_tc_tips), 1, 3000)
                                                stub2 = false
                                            }
                                        }
                                    }

                                    // 检测SD卡
                                    if (stub2) {
                                        //没插卡或者读不到
                                        if (!drone.sdCardStatus.isSdcardStatus) {
                                            noticeTip(resources.getString(R.string.hbs_sdcard_absence), 1, 3000)
                                            stub2 = false
                                        }
                                    }

                                    //全景照片
                                    if (stub2) {
                                        hpresenter.showFullSceneryTips()
                                    }

                                }
                            }
                            // The chooser closes after every choice, including an unknown type or
                            // GESTURE, which does nothing else.
                            horizontalDialog?.dismiss()
                        }
                    })
                }
        }
        // The animation and dismiss listener are set again on every call, so each call replaces
        // the listener set by the one before.
        horizontalDialog?.window?.setWindowAnimations(R.style.mode_select_anim)
        horizontalDialog?.show(this)
        horizontalDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface?) {
                // The left panel stays hidden while the detection dialog is showing, so the two do
                // not overlap.
                if (!showingDecetionDialog) {
                    hintLeftView(false)
                }
            }
        })
    }

    // Does nothing if the chooser has never been created.
    override fun dismissModeDialog() {
        horizontalDialog?.dismiss()
    }
}
