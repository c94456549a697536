/*
 * Shows a drone camera's record-settings panel, turns its row taps into drone events and mirrors
 * camera state back into the row labels. When the view is created, the fragment registers itself
 * as a drone listener; onDestroy removes that registration. On each ALRETRA_ZINO_CAMERA_PARAMENTER
 * event it first recomputes every row's enabled state and alpha, then rewrites the labels from the
 * camera object. Most rows do not edit anything here: they post ALRETRA_ZINO_ADD_CAMERA_PARAMENTER
 * with a numeric row code for whichever listener handles it. The grid-line flag lives in
 * preferences and is shared by init, getGridLineIsOpen and the grid toggle. SD-card format and
 * camera reset act only while connected and while motorStatus is 3.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.pictureSetting

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType.ALRETRA_EXIT_PICTURE_SETTING
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType.ALRETRA_MANUAL_FORMATTING_SDCARD
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_ADD_CAMERA_PARAMENTER
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_GRID_LINE
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_PICTURE_MODE
import com.bridalor.drone.bean.CameraParamenter

/**
 * @description Record settings controller
 */
class RecSettingFragment : Fragment(), AlretraDroneInterfaces.OnDroneListener {
    /**
     * Assigned in onCreateView and read by every method that touches a row, so none of them may
     * run before onCreateView; reading a lateinit property before assignment throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mView: View
    /**
     * Captured once in init. commNotify reads the drone through this field rather than through the
     * drone field below.
     */
    private var app: AlretraDroneApplication? = null
    /**
     * A snapshot of app.drone taken in init, which the click handlers and value helpers read
     * later. In onDroneEvent the parameter with the same name shadows this field.
     */
    private var drone: AlretraDrone? = null


    /**
     * Inflates without attaching (attachToRoot false) because the fragment manager attaches the
     * returned view itself. init must run after the assignment, since every step in it looks rows
     * up through mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.zino_rec_setting_fragment, container, false)
        init()

        return mView
    }


    /**
     * Wires the panel in this order: listener registration, showing the main list, the grid icon,
     * the resolution placeholder, all click listeners, then the shutter row's visibility. Nothing
     * is filled from the camera here; real values arrive only through onDroneEvent.
     */
    private fun init() {
        // The cast assumes the application object is a AlretraDroneApplication.
        app = AlretraDroneApplication.application as AlretraDroneApplication

        drone = app!!.drone
        // The fragment registers only when both the drone and its events exist. If either is null
        // at this moment, the fragment never receives camera events, and the labels keep their
        // layout or placeholder values.
        if (drone != null && drone!!.events != null) {
            drone!!.events.addDroneListener(this)
        }


        // Argument 1 shows zinoRecLay and hides zinoRecParameterLay; see swithTable.
        swithTable(1)

        // The flag defaults to false when it has never been stored. A stored true shows
        // zino_grid_line_swith_off and a stored false shows zino_grid_line_swith_on, the same
        // mapping that getGridLineIsOpen and the toggle use.
        if (PreferenceUtils.getPrefBoolean(activity, Constants.ALRETRA_ZION_GRID_LINE, false)) {
            mView.findViewById<ImageView>(R.id.zinoRecGridLineSwith)!!.setImageResource(R.drawable.zino_grid_line_swith_off)
            PreferenceUtils.setPrefBoolean(activity, Constants.ALRETRA_ZION_GRID_LINE, true)
        } else {
            mView.findViewById<ImageView>(R.id.zinoRecGridLineSwith)!!.setImageResource(R.drawable.zino_grid_line_swith_on)
            PreferenceUtils.setPrefBoolean(activity, Constants.ALRETRA_ZION_GRID_LINE, false)
        }

        val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
        // "4K" is a placeholder label shown until the first ALRETRA_ZINO_CAMERA_PARAMENTER event
        // supplies the real resolution.
        zinoResolutionParma!!.text = "4K"

        // While the air link is up and cameraMode is 0, a tap posts ALRETRA_ZINO_PICTURE_MODE with
        // 0 and opens no editor. In every other case, including when the drone is disconnected, it
        // requests editor code 1.
        mView.findViewById<LinearLayout>(R.id.zinoRecResolution)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (drone != null && drone!!.airConnectionStatus != null && drone!!.airConnectionStatus.isAirConnection
                        && drone!!.hCamera.cameraMode == 0) {
                    if (drone != null && drone!!.events != null) {
                        drone!!.events.notifyDroneEvent(ALRETRA_ZINO_PICTURE_MODE, 0)
                    }
                } else {
                    startParamenerFragment(1)
                }
            }

        })
        //frame rate
        mView.findViewById<LinearLayout>(R.id.zinoRecFrameRate)!!.setOnClickListener(object : View.OnClickListener {
            // Uses the same gate as the resolution row; when the gate fails it requests editor
            // code 2.
            override fun onClick(v: View?) {
                if (drone != null && drone!!.airConnectionStatus != null && drone!!.airConnectionStatus.isAirConnection
                        && drone!!.hCamera.cameraMode == 0) {
                    if (drone != null && drone!!.events != null) {
                        drone!!.events.notifyDroneEvent(ALRETRA_ZINO_PICTURE_MODE, 0)
                    }
                } else {
                    startParamenerFragment(2)
                }
            }
        })
        //FPV frame
        mView.findViewById<LinearLayout>(R.id.FPVRateLay)!!.setOnClickListener(object : View.OnClickListener {
            // Uses the same gate as the resolution row; when the gate fails it requests editor
            // code 10.
            override fun onClick(v: View?) {
                if (drone != null && drone!!.airConnectionStatus != null && drone!!.airConnectionStatus.isAirConnection
                        && drone!!.hCamera.cameraMode == 0) {
                    if (drone != null && drone!!.events != null) {
                        drone!!.events.notifyDroneEvent(ALRETRA_ZINO_PICTURE_MODE, 0)
                    }
                } else {
                    startParamenerFragment(10)
                }
            }
        })

        //white balance
        mView.findViewById<LinearLayout>(R.id.zinoRecWhiteBalance)!!.setOnClickListener(object : View.OnClickListener {
            // Unlike the three rows above, this row requests its editor (code 3) whatever the
            // connection state or camera mode; only setIsEnabled can block the tap.
            override fun onClick(v: View?) {
                startParamenerFragment(3)
            }
        })

        //color
        mView.findViewById<LinearLayout>(R.id.zinoRecColor)!!.setOnClickListener(object : View.OnClickListener {
            // Requests editor code 4, also without any connection check.
            override fun onClick(v: View?) {
                startParamenerFragment(4)
            }
        })

        //video format
        mView.findViewById<LinearLayout>(R.id.zinoRecVideoFormat)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })


        //grid line
        getGridLineIsOpen()
        //ISO
        mView.findViewById<LinearLayout>(R.id.zinoResParmaISOLay)!!.setOnClickListener(object : View.OnClickListener {
            // ISO, exposure, saturation, contrast and acuity request codes 5 to 9 in that order,
            // each with no connection check.
            override fun onClick(v: View?) {
                startParamenerFragment(5)
            }
        })
        //exposure
        mView.findViewById<LinearLayout>(R.id.zinoParmaExposureLay)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startParamenerFragment(6)
            }
        })
        //Saturation
        mView.findViewById<LinearLayout>(R.id.CSaturationLay)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startParamenerFragment(7)
            }
        })
        //Contrast
        mView.findViewById<LinearLayout>(R.id.CContrastLay)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startParamenerFragment(8)
            }
        })
        //acuity
        mView.findViewById<LinearLayout>(R.id.CAcuityLay)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startParamenerFragment(9)
            }
        })

        // airSelectMode stays null when the drone or its airBaseParameters is missing. The
        // comparison below puts the literal first, so a null value simply compares false.
        var airSelectMode: String? = null
        if (drone != null && drone!!.airBaseParameters != null) {
            airSelectMode = drone!!.airBaseParameters.airSelectMode
        }
        if ("H117P" == airSelectMode) {
            // The row is only ever made visible here, never hidden. For any other model, its
            // visibility is whatever the layout declares.
            val shutterLay = mView.findViewById<LinearLayout>(R.id.shutterLay)
            shutterLay!!.visibility = View.VISIBLE
        }
        //shutter
        mView.findViewById<LinearLayout>(R.id.shutterLay)!!.setOnClickListener(object : View.OnClickListener {
            // LogX records both halves of the gate first. A tip is shown when the software version
            // is not empty and Utils.checkFKVersion, given the version array and that version,
            // returns false. In every other case, editor code 11 opens.
            override fun onClick(v: View?) {
                LogX.e("shutter " + !("" == drone?.airBaseParameters?.softwareVersion) + "  && " + !Utils.checkFKVersion(arrayOf("0", "2", "1"), drone?.airBaseParameters?.softwareVersion))
                if (!("" == drone?.airBaseParameters?.softwareVersion) && !Utils.checkFKVersion(arrayOf("0", "2", "1"), if (drone != null && drone!!.airBaseParameters != null)
                            drone!!.airBaseParameters.softwareVersion
                        else
                            null)) {
                    // The tip text comes from resources and goes out through commNotify with a
                    // 3000 ms duration.
                    commNotify(resources.getString(R.string.zino_update_tc_tips), 3000)
                } else {
                    startParamenerFragment(11)
                }

            }
        })


        /**+****************sdcard*************/
        mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.setOnClickListener(object : View.OnClickListener {
            // The tap acts only while connected and while motorStatus equals 3; otherwise it does
            // nothing and gives no feedback. When it acts, ALRETRA_EXIT_PICTURE_SETTING is posted
            // before ALRETRA_MANUAL_FORMATTING_SDCARD, both with an empty-string payload, so
            // listeners see the exit before the format request.
            override fun onClick(v: View?) {
                if (drone != null && drone!!.airConnectionStatus != null && drone!!.airConnectionStatus.isAirConnection) {
                    if (drone != null && drone!!.airMode != null && drone!!.airMode.motorStatus == 3) {
                        if (drone != null && drone!!.events != null)
                            drone!!.events.notifyDroneEvent(ALRETRA_EXIT_PICTURE_SETTING, "")

                        if (drone != null && drone!!.events != null)
                            drone!!.events.notifyDroneEvent(ALRETRA_MANUAL_FORMATTING_SDCARD, "")
                    }
                }
            }
        })

        //reset
        mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.setOnClickListener(object : View.OnClickListener {
            // Uses the same connection and motorStatus 3 gate as the format row. Instead of
            // posting an event, it sends COMP_CAM_RESET with 0f directly through
            // mavLinkSendMessageh501m, so no editor or confirmation step appears here.
            override fun onClick(v: View?) {
                if (drone != null && drone!!.airConnectionStatus != null && drone!!.airConnectionStatus.isAirConnection) {
                    if (drone != null && drone!!.airMode != null && drone!!.airMode.motorStatus == 3) {
                        if (drone != null && drone!!.mavLinkSendMessageh501m != null) {
                            drone!!.mavLinkSendMessageh501m.sendCameraParameter(CameraParamenter.CamComp.COMP_CAM_RESET.value, 0f)
                        }
                    }
                }


            }

        })

        // This toggles the stored grid flag. It updates the icon with the same inverted drawable
        // mapping as init, then notifies ALRETRA_ZINO_GRID_LINE with the new value.
        mView.findViewById<LinearLayout>(R.id.zinoRecGridLineLay)!!.setOnClickListener(object : View.OnClickListener {
            // Example: with the flag stored as false, a tap stores true, shows the off drawable
            // and posts true. A second tap stores false, shows the on drawable and posts false.
            override fun onClick(v: View?) {
                if (PreferenceUtils.getPrefBoolean(activity, Constants.ALRETRA_ZION_GRID_LINE, false)) {
                    mView.findViewById<ImageView>(R.id.zinoRecGridLineSwith)!!.setImageResource(R.drawable.zino_grid_line_swith_on)
                    PreferenceUtils.setPrefBoolean(activity, Constants.ALRETRA_ZION_GRID_LINE, false)
                    if (drone != null && drone!!.events != null) {
                        drone!!.events.notifyDroneEvent(ALRETRA_ZINO_GRID_LINE, false)
                    }
                } else {
                    mView.findViewById<ImageView>(R.id.zinoRecGridLineSwith)!!.setImageResource(R.drawable.zino_grid_line_swith_off)
                    PreferenceUtils.setPrefBoolean(activity, Constants.ALRETRA_ZION_GRID_LINE, true)
                    if (drone != null && drone!!.events != null) {
                        drone!!.events.notifyDroneEvent(ALRETRA_ZINO_GRID_LINE, true)
                    }
                }


            }

        })
    }

    /**
     * Picks one of three branches. The first covers cameraMode 0 while not recording. The second
     * covers any recording, because the first requires !isRecord. The third covers everything
     * else, including a null airMode, where all rows become enabled at full alpha and format and
     * reset are dimmed, because the motorStatus check fails.
     */
    private fun setIsEnabled() {
        // This block sets each row's enabled state and alpha from the camera. It must run before
        // the labels are refreshed (see onDroneEvent). In cameraMode 0 with no recording,
        // resolution, frame rate and FPV stay enabled but are drawn at 0.4 alpha, because tapping
        // them then sends ALRETRA_ZINO_PICTURE_MODE instead of opening an editor.
        if (drone!!.hCamera.cameraMode == 0 && drone != null && drone!!.airMode != null && !drone!!.airMode.isRecord) {
            mView.findViewById<LinearLayout>(R.id.zinoRecResolution)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecResolution)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.zinoRecFrameRate)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecFrameRate)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.FPVRateLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.FPVRateLay)!!.alpha = 0.4f

            // The other rows are enabled again here, as a recording that ended in this mode left
            // them disabled.
            mView.findViewById<LinearLayout>(R.id.zinoRecWhiteBalance)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecWhiteBalance)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoRecColor)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecColor)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoResParmaISOLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoResParmaISOLay)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoParmaExposureLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoParmaExposureLay)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.shutterLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.shutterLay)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.CSaturationLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.CSaturationLay)!!.alpha = 1.0f

            mView.findViewById<LinearLayout>(R.id.CContrastLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.CContrastLay)!!.alpha = 1.0f

            mView.findViewById<LinearLayout>(R.id.CAcuityLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.CAcuityLay)!!.alpha = 1.0f

            // Format and reset are enabled and only dimmed. Their own click handlers check
            // motorStatus == 3 again before acting.
            mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.isEnabled = true
            // Full alpha appears only when motorStatus equals 3, which is the same condition the
            // format and reset click handlers require.
            if (drone != null && drone!!.airMode != null && drone!!.airMode.motorStatus == 3) {
                mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.alpha = 1.0f
                mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.alpha = 1.0f
            } else {
                mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.alpha = 0.4f
                mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.alpha = 0.4f
            }
        } else if (drone != null && drone!!.airMode != null && drone!!.airMode.isRecord) {
            // While recording, every row, including format and reset, is disabled and dimmed. A
            // disabled view does not run its click listener, so no tap on this panel sends
            // anything.
            mView.findViewById<LinearLayout>(R.id.zinoRecResolution)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.zinoRecResolution)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.zinoRecFrameRate)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.zinoRecFrameRate)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.FPVRateLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.FPVRateLay)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.zinoRecWhiteBalance)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.zinoRecWhiteBalance)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.zinoRecColor)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.zinoRecColor)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.zinoResParmaISOLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.zinoResParmaISOLay)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.zinoParmaExposureLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.zinoParmaExposureLay)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.shutterLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.shutterLay)!!.alpha = 0.4f


            mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.CSaturationLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.CSaturationLay)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.CContrastLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.CContrastLay)!!.alpha = 0.4f

            mView.findViewById<LinearLayout>(R.id.CAcuityLay)!!.isEnabled = false
            mView.findViewById<LinearLayout>(R.id.CAcuityLay)!!.alpha = 0.4f
        } else {
            // This branch also restores alpha 1 on resolution, frame rate and FPV. Rows dimmed by
            // the first branch therefore brighten on the next camera event once cameraMode is no
            // longer 0.
            mView.findViewById<LinearLayout>(R.id.zinoRecResolution)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecResolution)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoRecFrameRate)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecFrameRate)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.FPVRateLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.FPVRateLay)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoRecWhiteBalance)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecWhiteBalance)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoRecColor)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecColor)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoResParmaISOLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoResParmaISOLay)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoParmaExposureLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoParmaExposureLay)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.shutterLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.shutterLay)!!.alpha = 1f

            mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.isEnabled = true
            // Format and reset are dimmed the same way as in the first branch, so their alpha
            // follows motorStatus even when the camera is not in mode 0.
            if (drone != null && drone!!.airMode != null && drone!!.airMode.motorStatus == 3) {
                mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.alpha = 1.0f
                mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.alpha = 1.0f
            } else {
                mView.findViewById<LinearLayout>(R.id.zinoRecSdcardFormatLay)!!.alpha = 0.4f
                mView.findViewById<LinearLayout>(R.id.zinoRecResetCameraFormatLay)!!.alpha = 0.4f
            }

            mView.findViewById<LinearLayout>(R.id.CSaturationLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.CSaturationLay)!!.alpha = 1.0f

            mView.findViewById<LinearLayout>(R.id.CContrastLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.CContrastLay)!!.alpha = 1.0f

            mView.findViewById<LinearLayout>(R.id.CAcuityLay)!!.isEnabled = true
            mView.findViewById<LinearLayout>(R.id.CAcuityLay)!!.alpha = 1.0f

        }
    }

    /**
     * An argument of 1 shows the settings list and hides the parameter container; any other value
     * does the reverse. Exactly one of the two is visible after each call. The method is public,
     * so other code can switch the panel.
     */
    fun swithTable(i: Int) {
        if (i == 1) {
            val layout = mView.findViewById<LinearLayout>(R.id.zinoRecLay)
            layout!!.visibility = View.VISIBLE
            val paramenterLay = mView.findViewById<LinearLayout>(R.id.zinoRecParameterLay)
            paramenterLay!!.visibility = View.GONE
        } else {
            val layout = mView.findViewById<LinearLayout>(R.id.zinoRecLay)
            layout!!.visibility = View.GONE
            val paramenterLay = mView.findViewById<LinearLayout>(R.id.zinoRecParameterLay)
            paramenterLay!!.visibility = View.VISIBLE
        }
    }

    /**
     * Repaints the icon from the stored flag without writing it back. A stored false, the default,
     * shows the on drawable.
     */
    private fun getGridLineIsOpen() {
        if (!PreferenceUtils.getPrefBoolean(activity, Constants.ALRETRA_ZION_GRID_LINE, false)) {
            mView.findViewById<ImageView>(R.id.zinoRecGridLineSwith)!!.setImageResource(R.drawable.zino_grid_line_swith_on)
        } else {
            mView.findViewById<ImageView>(R.id.zinoRecGridLineSwith)!!.setImageResource(R.drawable.zino_grid_line_swith_off)
        }

    }

    /**
     * Row codes: 1 resolution, 2 frame rate, 3 white balance, 4 color, 5 ISO, 6 exposure, 7
     * saturation, 8 contrast, 9 acuity, 10 FPV, 11 shutter. If the drone or its events object is
     * null, the request is silently dropped.
     */
    private fun startParamenerFragment(state: Int) {
        if (drone != null && drone!!.events != null) {
            drone!!.events.notifyDroneEvent(ALRETRA_ZINO_ADD_CAMERA_PARAMENTER, state)
        }
    }


    /**
     * Only ALRETRA_ZINO_CAMERA_PARAMENTER is handled; every other event is ignored. The labels
     * below read the drone passed to this method, while setIsEnabled and the ISO, FPV, exposure
     * and shutter helpers read the drone field captured in init.
     */
    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType?, drone: AlretraDrone?, obj: Any?) {
        when (event) {
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_CAMERA_PARAMENTER -> {
                setIsEnabled()
                // The !! throws a NullPointerException if the event carries no drone or the drone
                // has no hCamera, and in that case no label is updated.
                val hCamera = drone?.hCamera!!
                setResolutionParma(hCamera.resolution)
                setWhiteBalanceParma(hCamera.getwBalance())
                setColorParma(hCamera.colorStyle)
                // aeMode feeds three helpers. ISO and exposure treat 1 as manual and show the
                // camera's value. Shutter compares aeMode with AE_MODE_SHUTTER_PRIO.
                setISOParma(hCamera.aeMode)
                setExposureParma(hCamera.aeMode)
                setCSaturation(hCamera.saturation)
                setCContrast(hCamera.constrast)
                setCAcuity(hCamera.sharpness)
                setFPVParma(hCamera.fpvRateMode)
                setShutterParma(drone?.hCamera!!.aeMode)
            }
            else -> {
            }
        }
    }


    /**
     * Each resolution constant fixes both labels. Example: RESOLUTION_2K7_60fps sets "2.7K" and
     * calls setFrameRateParma(1), while any 30fps variant passes 0. A value matching none of the
     * eight constants leaves both labels unchanged.
     */
    fun setResolutionParma(resolution: Int) {
        if (resolution == CameraParamenter.Resolution.RESOLUTION_4K_30fps.value) {
            val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
            zinoResolutionParma!!.text = "4K"

            setFrameRateParma(0)
        } else if (resolution == CameraParamenter.Resolution.RESOLUTION_4K_60fps.value) {
            val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
            zinoResolutionParma!!.text = "4K"

            setFrameRateParma(1)
        } else if (resolution == CameraParamenter.Resolution.RESOLUTION_2K7_30fps.value) {
            val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
            zinoResolutionParma!!.text = "2.7K"

            setFrameRateParma(0)
        } else if (resolution == CameraParamenter.Resolution.RESOLUTION_2K7_60fps.value) {
            val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
            zinoResolutionParma!!.text = "2.7K"

            setFrameRateParma(1)
        } else if (resolution == CameraParamenter.Resolution.RESOLUTION_1080P_30fps.value) {
            val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
            zinoResolutionParma!!.text = "1080P"

            setFrameRateParma(0)
        } else if (resolution == CameraParamenter.Resolution.RESOLUTION_1080P_60fps.value) {
            val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
            zinoResolutionParma!!.text = "1080P"

            setFrameRateParma(1)
        } else if (resolution == CameraParamenter.Resolution.RESOLUTION_720P_30fps.value) {
            val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
            zinoResolutionParma!!.text = "720P"

            setFrameRateParma(0)
        } else if (resolution == CameraParamenter.Resolution.RESOLUTION_720P_60fps.value) {
            val zinoResolutionParma = mView.findViewById<TextView>(R.id.zinoResolutionParma)
            zinoResolutionParma!!.text = "720P"

            setFrameRateParma(1)
        }
    }

    /**
     * Compares the value against the ImgFrameRate constants. A value matching neither leaves the
     * label as it was.
     */
    fun setFrameRateParma(frameRate: Int) {
        if (frameRate == CameraParamenter.ImgFrameRate.FrameRate_30FPS.value) {
            val zinoFrameRateParma = mView.findViewById<TextView>(R.id.zinoFrameRateParma)
            zinoFrameRateParma!!.text = "30FPS"
        } else if (frameRate == CameraParamenter.ImgFrameRate.FrameRate_60FPS.value) {
            val zinoFrameRateParma = mView.findViewById<TextView>(R.id.zinoFrameRateParma)
            zinoFrameRateParma!!.text = "60FPS"
        }
    }

    /**
     * Only three white-balance values are mapped. AUTO shows the zino_video_ordinary string, and
     * any other value leaves the previous text in place.
     */
    private fun setWhiteBalanceParma(whiteBalance: Int) {
        if (whiteBalance == CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_AUTO.value) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoWhiteBalanceParma)
            whiteBalanceParma!!.text = getResString(R.string.zino_video_ordinary)
        } else if (whiteBalance == CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_SUNNY.value) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoWhiteBalanceParma)
            whiteBalanceParma!!.text = getResString(R.string.zino_video_white_fine_day)
        } else if (whiteBalance == CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_CLOUDY.value) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoWhiteBalanceParma)
            whiteBalanceParma!!.text = getResString(R.string.zino_video_white_overcast)
        }
    }

    /**
     * Receives colorStyle despite the parameter name. It maps four color styles to their strings
     * and leaves the label unchanged for any other value.
     */
    private fun setColorParma(whiteBalance: Int) {
        if (whiteBalance == CameraParamenter.ImgColor.IMGCOLOR_NORMAL.value) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoColorParma)
            whiteBalanceParma!!.text = getResString(R.string.zino_video_ordinary)
        } else if (whiteBalance == CameraParamenter.ImgColor.IMGCOLOR_BLACK_WHITE.value) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoColorParma)
            whiteBalanceParma!!.text = getResString(R.string.zino_video_black_and_white)
        } else if (whiteBalance == CameraParamenter.ImgColor.IMGCOLOR_BRIGHT.value) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoColorParma)
            whiteBalanceParma!!.text = getResString(R.string.zino_video_colorful)
        } else if (whiteBalance == CameraParamenter.ImgColor.IMGCOLOR_NOSTALGIC.value) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoColorParma)
            whiteBalanceParma!!.text = getResString(R.string.zino_video_nostalgia)
        }
    }

    /**
     * An aeMode of 1 shows the camera's ISO number; any other mode shows the auto string. If the
     * drone field or its hCamera is null, the safe calls yield null and the TextView shows empty
     * text.
     */
    private fun setISOParma(isoParma: Int) {
        if (isoParma == 1) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoResParmaISO)
            if (whiteBalanceParma != null)
                whiteBalanceParma.text = drone?.hCamera?.ISO?.toString()
        } else {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoResParmaISO)
            if (whiteBalanceParma != null)
                whiteBalanceParma.text = getString(R.string.zino_video_auto)
        }
    }

    /**
     * Compares fpvRateMode rather than aeMode. A value of 1 shows fpvRate, and any other value
     * shows the auto string.
     */
    private fun setFPVParma(fpvParma: Int) {
        if (fpvParma == 1) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.FPVRate)
            if (whiteBalanceParma != null)
                whiteBalanceParma.text = drone?.hCamera?.fpvRate?.toString()
        } else {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.FPVRate)
            if (whiteBalanceParma != null)
                whiteBalanceParma.text = getString(R.string.zino_video_auto)
        }
    }

    /**
     * Shares setISOParma's rule. An aeMode of 1 shows the exposure value, and any other mode shows
     * the auto string.
     */
    private fun setExposureParma(exposureParma: Int) {
        if (exposureParma == 1) {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoParmaExposure)
            if (whiteBalanceParma != null)
                whiteBalanceParma.text = drone?.hCamera?.exposure?.toString()
        } else {
            val whiteBalanceParma = mView.findViewById<TextView>(R.id.zinoParmaExposure)
            if (whiteBalanceParma != null)
                whiteBalanceParma.text = getString(R.string.zino_video_auto)
        }
    }

    /**
     * In shutter-priority mode, the raw shutterSpeed goes through CameraParamenter.getShutterSpeed
     * and then fontShutterValue, and is shown with a "1/" prefix. The !! throws when the drone,
     * hCamera or shutterSpeed is null.
     */
    private fun setShutterParma(exposureParma: Int) {
        if (exposureParma == CameraParamenter.SHETTERMODE.AE_MODE_SHUTTER_PRIO.value) {
            val shutterMode = mView.findViewById<TextView>(R.id.shutterMode)
            if (shutterMode != null)
                shutterMode.text = "1/" + CameraParamenter.fontShutterValue(CameraParamenter.getShutterSpeed(drone?.hCamera?.shutterSpeed!!)).toString()
        } else {
            val shutterMode = mView.findViewById<TextView>(R.id.shutterMode)
            if (shutterMode != null)
                shutterMode.text = getString(R.string.zino_video_auto)
        }
    }

    /**
     * Shows the raw integer with no mapping. Saturation, contrast and acuity all skip the update
     * when their TextView is absent from the layout.
     */
    private fun setCSaturation(saturation: Int) {
        val saturationTxt = mView.findViewById<TextView>(R.id.CSaturation)
        if (saturationTxt != null)
            saturationTxt.text = saturation.toString()
    }

    fun setCContrast(contrast: Int) {
        val contrastTxt = mView.findViewById<TextView>(R.id.CContrast)
        if (contrastTxt != null)
            contrastTxt.text = contrast.toString() + ""
    }

    fun setCAcuity(acuity: Int) {
        val acuityTxt = mView.findViewById<TextView>(R.id.CAcuity)
        if (acuityTxt != null)
            acuityTxt.text = acuity.toString() + ""
    }

    /**
     * Fragment.getResources throws IllegalStateException when the fragment is not attached, so
     * callers must run only while attached.
     */
    private fun getResString(id: Int): String {
        return resources.getString(id)
    }

    /**
     * Pairs with the registration in init. It unregisters from the same drone captured there, not
     * from whatever app.drone holds now.
     */
    override fun onDestroy() {
        if (drone != null && drone!!.events != null) {
            drone!!.events.removeDroneListener(this)
        }

        super.onDestroy()
    }

    /**
     * The tip is sent as a ALRETRA_ZINO_TIPS event with SUGGEST_TYPE. If the application's drone or
     * events is null, it is dropped without notice.
     */
    fun commNotify(message: String, duration: Int) {
        // Reads the drone through app on every call rather than through the drone field, so it
        // uses whichever drone the application holds at that moment.
        val notifyBean = NotifyBean(message, AnimMessage.SUGGEST_TYPE, duration)
        if (app != null && app!!.drone != null && app!!.drone.events != null)
            app!!.drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS, notifyBean)
    }


}
