/*
 * Drives one drone camera-settings screen. Eleven layout sections exist, and the one picked by
 * item is made visible. Its buttons, plus and minus icons and seek bars turn user actions into a
 * component code and value, and every camera change is sent through sendSettingparam. The public
 * setSelect* methods run the other way: they take a mode or value code, redraw which option looks
 * pressed and, in manual modes, seed the seek bars from drone.hCamera. The fragment keeps local
 * copies such as CAM_ISO, FPV_DATA and camShutter, and first-value flags let a manual bar take the
 * camera's value only once per entry into manual mode. setItem must be called before the view is
 * created, because the section is chosen only once, inside onCreateView.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.pictureSetting

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.NotifyBean
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.language.LocaleUtil
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CameraParamenter
import com.bridalor.drone.bean.CommonNotify

/**
 * Reads no arguments bundle. The section choice comes from setItem, and the drone handle comes
 * from the application object in init.
 */
class SettingParameterFragment :Fragment() {
    /**
     * Section number from 1 to 11, read by showSelecTypte during onCreateView. Any other value,
     * including the default 0, leaves the layout's own visibility as inflated and sets no title.
     */
    private var item = 0
    /**
     * Root of the inflated layout. Every view lookup goes through it with safe calls, so a call
     * made before onCreateView, or a lookup whose id is missing from the layout, does nothing.
     */
    private var mView: View? = null
    /**
     * First-value flags for FPV, ISO, exposure and shutter. While a flag is set, the matching
     * seeding method ignores new values. The setSelect* method clears the flag when the camera
     * leaves manual mode (for FPV, when it reports auto), so the next entry into manual seeds the
     * bar again.
     */
    private var isFPVFirstParameter:Boolean = false
    private var isISOFirstParameter:Boolean = false
    private var isEXPOSUREFirstParameter:Boolean = false
    private var isShutterFirstParameter :Boolean = false
    /**
     * seekbarExposureTag is raised by the ISO and FPV seek bar releases and is read by
     * setSelectExposure. seekbarISOTag is raised by the exposure seek bar release and is read by
     * setSelectISO. Both setSelectISO and setSelectExposure clear seekbarExposureTag, and nothing
     * clears seekbarISOTag.
     */
    private var seekbarExposureTag :Boolean = false
    private var seekbarISOTag:Boolean = false
    /**
     * Local copies of the last FPV bit rate, exposure and ISO that were sent or shown. FPV_DATA
     * sits 256 above the FPV bar's progress, while exposure and ISO map one to one onto their
     * bars. The starting values 1 and 100 equal the floors that the exposure and ISO minus buttons
     * fall back to.
     */
    private var FPV_DATA = 0
    private var CAM_EXPOSURE = 1
    private var CAM_ISO = 100
    /**
     * Both colors are opaque white in ARGB, so a chosen option differs from the others only by its
     * pressed background drawable.
     */
    private var selectColor:Int = 0xffffffff.toInt()
    private var noSelectColor:Int = 0xffffffff.toInt()
    /**
     * Drone handle taken from the application in init. Setting sends, camera reads and event posts
     * all go through it, and most camera reads cast with as Int, which throws when the chain
     * yields null.
     */
    private var drone: AlretraDrone? = null
    /**
     * Saturation and contrast are held in the camera's units, and their bars run in tenths (60
     * sits at progress 6). Sharpness maps one to one onto its bar.
     */
    private var cam_saturation = 0
    private var cam_contact = 0
    private var cam_shappness = 0
    /**
     * Shutter index rather than a time. It is both the shutter bar's progress and the value sent
     * as CAM_SHUT_SPEED, and CameraParamenter.getShutterSpeed turns it into the float shown after
     * "1/".
     */
    private var camShutter = 0
    /**
     * Float speed for the current camShutter. It is refreshed only when the shutter bar is
     * released.
     */
    private var camShutterStr: Float = 8f
    /**
     * Application object kept for commNotify, which posts tips through app.drone rather than
     * through the drone field.
     */
    private var app:AlretraDroneApplication?=null


    /**
     * Inflation must come first, because init and initClickListener find every control through
     * mView. Running init before the listeners means the section is visible, and its current
     * saturation, contrast or sharpness has already been sent, by the time the handlers exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView= inflater.inflate(R.layout.zino_select_parameter_fragment, container, false)
        init()
        initClickListener()
        return mView
    }
    /**
     * Takes the drone from the application singleton, shows the section picked by item, then
     * decides whether the 4K and 2.7K buttons appear. The cast throws if application is not an
     * AlretraDroneApplication.
     */
    private fun init(){
        app = AlretraDroneApplication.application as AlretraDroneApplication
        drone = app!!.drone
        showSelecTypte(item)

        isSelectZinoA()
    }
    /**
     * Writes the section title. It does nothing when the view or the title TextView is missing.
     */
    fun setTitleName(title:String) {
        mView?.findViewById<TextView>(R.id.zinoRecParameterTitle)?.setText(title)
    }

    /**
     * Seeds the ISO bar and label with the given value only on the first call after
     * isISOFirstParameter was cleared. Later calls are ignored until setSelectISO is called with a
     * non-manual code. Example: a reported 400 puts bar progress and label at 400.
     */
    fun setISOSeekBarValue(value:Int) {
        if(!isISOFirstParameter){
            isISOFirstParameter=true
            CAM_ISO = value
            mView?.findViewById<SeekBar>(R.id.zinoISOSeekbar)?.setProgress(CAM_ISO)
            mView?.findViewById<TextView>(R.id.zinoISOSeekbarValue)?.setText(CAM_ISO.toString())
            LogX.e("----setISOSeekBarValue-----> CAM_ISO:"+value+"  ,CAM_EXPOSURE: "+CAM_EXPOSURE);
        }
    }
    /**
     * Same one-shot seeding for the FPV bar, with the 256 offset. A reported rate of 1024 puts the
     * bar at 768 and the label at 1024. Calls after the first are ignored until setSelectFPV
     * receives the auto code.
     */
    fun setfpvSeekBarValue(value:Int) {
        if(!isFPVFirstParameter){
            isFPVFirstParameter=true
            FPV_DATA = value
            mView?.findViewById<SeekBar>(R.id.fpvSeekbar)?.setProgress(FPV_DATA-256)
            mView?.findViewById<TextView>(R.id.fpvSeekbarValue)?.setText(FPV_DATA.toString())
            LogX.e("----setISOSeekBarValue-----> CAM_ISO:"+value+"  ,CAM_EXPOSURE: "+CAM_EXPOSURE);
        }
    }
    /**
     * One-shot seeding of the exposure bar and label from the camera's exposure. The flag is
     * cleared when setSelectExposure receives any non-manual code.
     */
    private fun setExposureSeekBarValue(value:Int) {
        if(!isEXPOSUREFirstParameter){
            isEXPOSUREFirstParameter=true
            CAM_EXPOSURE = value
            mView?.findViewById<SeekBar>(R.id.zinoExposureSeekbar)?.setProgress(CAM_EXPOSURE)
            mView?.findViewById<TextView>(R.id.zinoExposureSeekbarValue)?.setText(CAM_EXPOSURE.toString())
        }
    }


    /**
     * Shows exactly one section for types 1 to 11, hides the other ten and sets the title. Every
     * branch sets all eleven sections, so the result does not depend on what was visible before.
     * Values outside 1 to 11 match no branch and change nothing. resources requires the fragment
     * to be attached.
     */
    fun showSelecTypte(type:Int) {
        when(type){
            // Going by the section each branch makes visible: 1 resolution, 2 frame rate, 3 white
            // balance, 4 color style, 5 ISO, 6 exposure, 7 saturation, 8 contrast, 9 sharpness, 10
            // FPV, 11 shutter.
            1->{
                setTitleName(resources.getString(R.string.zino_video_resolution))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)
            }
            2->{
                setTitleName(resources.getString(R.string.zino_video_frame_rate))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)
            }
            3->{
                setTitleName(resources.getString(R.string.zino_video_white_balance))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)
            }
            4->{
                setTitleName(resources.getString(R.string.zino_video_color))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)
            }
            5->{
                setTitleName(resources.getString(R.string.zino_video_setting_iso))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)
            }
            6->{
                setTitleName(resources.getString(R.string.zino_video_setting_exposure))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)
            }
            7->{
                setTitleName(resources.getString(R.string.zino_video_setting_saturation))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)

                // Opening the saturation section reads the camera's current saturation and sends
                // it straight back through setSaturationValues, which also places the bar. The
                // cast throws if drone, hCamera or the value is null.
                cam_saturation = drone?.hCamera?.saturation as Int
                setSaturationValues()
            }
            8->{
                setTitleName(resources.getString(R.string.zino_video_setting_contrast))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)

                // Same read-and-resend for contrast. The camera's constrast value is copied into
                // cam_contact, and setContactValues sends it and moves the bar to value/10.
                cam_contact = drone?.hCamera?.constrast as Int
                setContactValues()
            }
            9->{
                setTitleName(resources.getString(R.string.zino_video_setting_acuity))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)

                // Sharpness is read and resent unchanged, and the bar gets the raw value because
                // sharpness uses a one-to-one scale.
                cam_shappness = drone?.hCamera?.sharpness as Int
                setSharpnessValues()
            }
            10->{
                setTitleName(resources.getString(R.string.zino_video_fpv_rate))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.VISIBLE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.GONE)


                // This branch also reads and resends sharpness through setSharpnessValues, the
                // same two steps as case 9. The FPV bar itself is seeded later by setSelectFPV.
                cam_shappness = drone?.hCamera?.sharpness as Int
                setSharpnessValues()
            }
            // The shutter section sends nothing when it opens. Its bar is filled by
            // setSelectShutter.
            11 -> {
                setTitleName(resources.getString(R.string.shutter_text1))
                mView?.findViewById<LinearLayout>(R.id.zinoRecResolutionLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.fpvLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoWhiteBalanceLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoRecColorLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoISOLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.zinoExposureLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSaturationLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSContactLay)?.setVisibility(View.GONE)
                mView?.findViewById<RelativeLayout>(R.id.CSSharpnessLay)?.setVisibility(View.GONE)
                mView?.findViewById<LinearLayout>(R.id.shutterLay)?.setVisibility(View.VISIBLE)
            }

        }
    }

    /**
     * Hides the 4K and 2.7K resolution buttons when the air unit reports the mode string Zino-A,
     * and shows them otherwise. A null drone or mode takes the show branch, because the equality
     * is then false.
     */
    private fun isSelectZinoA (){
        val airSelectMode = drone?.airBaseParameters?.airSelectMode
        if ("Zino-A"==airSelectMode){
            mView?.findViewById<TextView>(R.id.zinoResolution4K)?.setVisibility(View.GONE)
            mView?.findViewById<TextView>(R.id.zinoResolution27K)?.setVisibility(View.GONE)
        }else{
            mView?.findViewById<TextView>(R.id.zinoResolution4K)?.setVisibility(View.VISIBLE)
            mView?.findViewById<TextView>(R.id.zinoResolution27K)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Wires every control in all eleven sections at once, whichever section is visible, and sets
     * the auto-button text sizes by locale. Handlers that change a camera setting do so only
     * through sendSettingparam; drag handlers only update labels. The fragment must be attached,
     * because activity is cast to Context for the locale lookup.
     */
    fun initClickListener() {
        mView?.findViewById<ImageView>(R.id.zinoRecParameterBack)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The back icon sends no setting. It only posts the exit event with
                // CommonNotify.DEFAUL as the payload.
                drone?.events?.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_EXIT_CAMERA_PARAMENTER, CommonNotify.DEFAUL)
            }
        })

        // Each resolution button sends a 30 fps resolution code. The 60 fps codes are reached only
        // through the frame-rate buttons.
        mView?.findViewById<TextView>(R.id.zinoResolution4K)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_RESOLUTION.value,
                        CameraParamenter.Resolution.RESOLUTION_4K_30fps.value)
            }
        })


        mView?.findViewById<TextView>(R.id.zinoResolution27K)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_RESOLUTION.value,
                        CameraParamenter.Resolution.RESOLUTION_2K7_30fps.value)
            }
        })

        mView?.findViewById<TextView>(R.id.zinoResolution1080p)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_RESOLUTION.value,
                        CameraParamenter.Resolution.RESOLUTION_1080P_30fps.value)
            }
        })

        mView?.findViewById<TextView>(R.id.zinoResolution720p)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_RESOLUTION.value,
                        CameraParamenter.Resolution.RESOLUTION_720P_30fps.value)
            }
        })

        // Switching to 30 fps is done by resending the resolution: 1080P60 becomes 1080P30 and
        // 720P60 becomes 720P30. Any other current code, including a null reading, sends nothing.
        mView?.findViewById<TextView>(R.id.zinoFrameRate30)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val nowResolution = drone?.hCamera?.resolution
                if(nowResolution == CameraParamenter.Resolution.RESOLUTION_1080P_60fps.value) {
                    sendSettingparam(CameraParamenter.CamComp.COMP_CAM_RESOLUTION.value,
                            CameraParamenter.Resolution.RESOLUTION_1080P_30fps.value)
                }else if(nowResolution == CameraParamenter.Resolution.RESOLUTION_720P_60fps.value){
                    sendSettingparam(CameraParamenter.CamComp.COMP_CAM_RESOLUTION.value,
                            CameraParamenter.Resolution.RESOLUTION_720P_30fps.value)
                }
            }
        })

        // If the air link is up and the camera is in shutter priority with a shutter index below
        // 10, this shows shutter_tip2 and sends nothing. The threshold of 10 is the same one
        // canSetShutter applies to 60 fps codes. Otherwise 1080P30 goes to 1080P60 and 720P30 goes
        // to 720P60, and other resolutions are left alone.
        mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val nowResolution = drone?.hCamera?.resolution
                LogX.e("shutter speed " + drone?.hCamera?.shutterSpeed)
                if (drone?.airConnectionStatus?.isAirConnection!!){
                    if(drone?.hCamera!!.aeMode == CameraParamenter.SHETTERMODE.AE_MODE_SHUTTER_PRIO.value){
                        if (drone?.hCamera?.shutterSpeed!! < 10){
                            commNotify(resources.getString(R.string.shutter_tip2),1000)
                            return
                        }
                    }
                }
                when(nowResolution){
                    CameraParamenter.Resolution.RESOLUTION_1080P_30fps.value->{
                        sendSettingparam(CameraParamenter.CamComp.COMP_CAM_RESOLUTION.value,
                                CameraParamenter.Resolution.RESOLUTION_1080P_60fps.value)
                    }
                    CameraParamenter.Resolution.RESOLUTION_720P_30fps.value->{
                        sendSettingparam(CameraParamenter.CamComp.COMP_CAM_RESOLUTION.value,
                                CameraParamenter.Resolution.RESOLUTION_720P_60fps.value)
                    }
                }
            }
        })

        // White balance buttons send a fixed code under the white balance component. The pressed
        // look is not changed here; setSelectWhiteBalance redraws it when called.
        mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOrdinary)?.setOnClickListener(object :  View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_WHITE_BALANCE.value,
                        CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_AUTO.value)
            }
        })

        mView?.findViewById<TextView>(R.id.zinoWhiteBalanceFineDay)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_WHITE_BALANCE.value,
                        CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_SUNNY.value)
            }
        })

        mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOvercast)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_WHITE_BALANCE.value,
                        CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_CLOUDY.value)
            }
        })

        // Language code of the current locale, read once. It is reused below to set the four auto
        // buttons to 7 sp text for Japanese and 12 sp otherwise.
        val language: String = LocaleUtil.getCurrentLocale(activity as Context).language
        // Each color-style button sends one fixed code. Like the other option buttons, it leaves
        // the highlight to setSelectColor.
        mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_COLOR_STYLE.value,
                        CameraParamenter.ImgColor.IMGCOLOR_NORMAL.value)
            }
        })

        mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_COLOR_STYLE.value,
                        CameraParamenter.ImgColor.IMGCOLOR_BLACK_WHITE.value)
            }
        })

        mView?.findViewById<TextView>(R.id.zinoColorful)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_COLOR_STYLE.value,
                        CameraParamenter.ImgColor.IMGCOLOR_BRIGHT.value)
            }
        })

        mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_COLOR_STYLE.value,
                        CameraParamenter.ImgColor.IMGCOLOR_NOSTALGIC.value)
            }
        })

        // The ISO, exposure and shutter mode buttons all send under the AE mode component, each
        // with its own code. All six therefore switch one camera setting, and the last one pressed
        // wins.
        mView?.findViewById<TextView>(R.id.zinoISOAuto)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_AE_MODE.value,
                        CameraParamenter.ISOMode.CAM_ISO_MODE_AUTO.value)
            }
        })
        if(language == "ja"){
            mView?.findViewById<TextView>(R.id.zinoISOAuto)?.setTextSize(7f)

        }else{
            mView?.findViewById<TextView>(R.id.zinoISOAuto)?.setTextSize(12f)
        }
        mView?.findViewById<TextView>(R.id.zinoISOManual)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_AE_MODE.value,
                        CameraParamenter.ISOMode.CAM_ISO_MODE_MANUAL.value)
            }
        })

        // FPV auto sends the auto code under the bit-rate component, so the FPV mode and the FPV
        // rate share one component.
        mView?.findViewById<TextView>(R.id.fpvOAuto)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_BITRAT.value,
                        CameraParamenter.FPVMode.CAM_FPV_MODE_AUTO.value)
            }
        })
        if(language == "ja"){
            mView?.findViewById<TextView>(R.id.fpvOAuto)?.setTextSize(7f)

        }else{
            mView?.findViewById<TextView>(R.id.fpvOAuto)?.setTextSize(12f)
        }
        // Manual FPV has no separate mode code. It sends the rate 2048 directly under the bit-rate
        // component, the same value at which the plus button stops adding.
        mView?.findViewById<TextView>(R.id.fpvManual)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_BITRAT.value,2048)
            }
        })
        mView?.findViewById<TextView>(R.id.zinoExposureAuto)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_AE_MODE.value,
                        CameraParamenter.ExposureMode.CAM_EXPOSURE_MODE_AUTO.value)
            }
        })
        if(language == "ja"){
            mView?.findViewById<TextView>(R.id.zinoExposureAuto)?.setTextSize(7f)

        }else{
            mView?.findViewById<TextView>(R.id.zinoExposureAuto)?.setTextSize(12f)
        }

        mView?.findViewById<TextView>(R.id.zinoExposureManual)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_AE_MODE.value,
                        CameraParamenter.ExposureMode.CAM_EXPOSURE_MODE_MANUAL.value)
            }
        })

        // Shutter auto sends AE_MODE_OFF. Shutter manual sends AE_MODE_SHUTTER_PRIO, the mode the
        // 60 fps button checks before allowing a switch.
        mView?.findViewById<TextView>(R.id.shutterAuto)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_AE_MODE.value,
                        CameraParamenter.SHETTERMODE.AE_MODE_OFF.value)
            }
        })
        if(language == "ja"){
            mView?.findViewById<TextView>(R.id.shutterAuto)?.setTextSize(7f)

        }else{
            mView?.findViewById<TextView>(R.id.shutterAuto)?.setTextSize(12f)
        }
        mView?.findViewById<TextView>(R.id.shutterManual)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_AE_MODE.value,
                        CameraParamenter.SHETTERMODE.AE_MODE_SHUTTER_PRIO.value)
            }
        })


        // Lowers ISO by 100 from the camera's current reading rather than from CAM_ISO, so
        // repeated taps before the camera updates resend the same value. A reading of 100 or less
        // gives 100, and 800 gives 700. The value is sent first, then the label and bar are moved
        // to match.
        mView?.findViewById<ImageView>(R.id.zinoISODes)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_ISO = drone?.hCamera?.ISO as Int

                if(cam_ISO > 100){
                    CAM_ISO = cam_ISO - 100
                }else{
                    CAM_ISO = 100
                }

                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_ISO.value,CAM_ISO)

                mView?.findViewById<TextView>(R.id.zinoISOSeekbarValue)?.setText(CAM_ISO.toString())
                mView?.findViewById<SeekBar>(R.id.zinoISOSeekbar)?.setProgress(CAM_ISO)
            }
        })
        // Raises ISO by 100 while the camera reports below 3200, so 3100 becomes 3200. At 3200 or
        // above nothing is sent, but the label and bar are still rewritten with whatever CAM_ISO
        // already held.
        mView?.findViewById<ImageView>(R.id.zinoISOAdd)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_ISO = drone?.hCamera?.ISO as Int
                if(cam_ISO < 3200){
                    CAM_ISO = cam_ISO + 100
                    sendSettingparam(CameraParamenter.CamComp.COMP_CAM_ISO.value,CAM_ISO)
                }
                mView?.findViewById<TextView>(R.id.zinoISOSeekbarValue)?.setText(CAM_ISO.toString())
                mView?.findViewById<SeekBar>(R.id.zinoISOSeekbar)?.setProgress(CAM_ISO)

            }
        })



        // While dragging, the label shows the raw progress. Rounding to a multiple of 100 happens
        // only on release.
        mView?.findViewById<SeekBar>(R.id.zinoISOSeekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mView?.findViewById<TextView>(R.id.zinoISOSeekbarValue)?.setText(""+progress)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Rounds the released progress to the nearest 100, with ties going up and 100 as the
            // floor, then sends it. Examples: 1234 gives 1200, 1250 gives 1300, 80 gives 100 by
            // rounding up, and 30 gives 100 through the floor. Only the label is moved to the
            // rounded value; the bar keeps the raw position.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val pro = seekBar.progress
                val value = pro%100
                if(value >= 50){
                    CAM_ISO = pro - value + 100
                }else{
                    if(pro <= 100){
                        CAM_ISO = 100
                    }else{
                        CAM_ISO = pro-value
                    }
                }

                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_ISO.value,CAM_ISO)
                seekbarExposureTag = true
                mView?.findViewById<TextView>(R.id.zinoISOSeekbarValue)?.setText(CAM_ISO.toString())
            }
        })



        // Each step is 256, with a floor of 256. For example, a current rate of 300 would give 44,
        // so it is pinned to 256. Only rates above 512 are lowered by a full step.
        mView?.findViewById<ImageView>(R.id.fpvDes)?.setOnClickListener(object : View.OnClickListener{
            // Reads the rate from the camera, not from FPV_DATA, and sends the lowered value. It
            // then writes the label and moves the bar 256 below it. Example: 1024 gives 768, shown
            // at progress 512.
            override fun onClick(v: View?) {
                val fpv = drone?.hCamera?.fpvRate as Int
                if(fpv > 512){
                    FPV_DATA = fpv - 256
                }else{
                    FPV_DATA = 256
                }

                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_BITRAT.value,FPV_DATA)

                mView?.findViewById<TextView>(R.id.fpvSeekbarValue)?.setText(FPV_DATA.toString())
                mView?.findViewById<SeekBar>(R.id.fpvSeekbar)?.setProgress(FPV_DATA-256)
            }
        })
        // Adds one 256 step while the camera reports below 2048: 1792 gives 2048 and 2000 gives
        // 2256. At 2048 or more nothing is sent, and the display is refreshed from the unchanged
        // FPV_DATA.
        mView?.findViewById<ImageView>(R.id.fpvAdd)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_fpv = drone?.hCamera?.fpvRate as Int
                if(cam_fpv < 2048){
                    FPV_DATA = cam_fpv + 256
                    sendSettingparam(CameraParamenter.CamComp.COMP_CAM_BITRAT.value,FPV_DATA)
                }
                mView?.findViewById<TextView>(R.id.fpvSeekbarValue)?.setText(FPV_DATA.toString())
                mView?.findViewById<SeekBar>(R.id.fpvSeekbar)?.setProgress(FPV_DATA-256)

            }
        })

        // The bar starts at progress 0, but the rate it stands for starts at 256, so the label and
        // the sent value are always progress plus 256. Progress 0 means 256 and progress 768 means
        // 1024. Unlike ISO and exposure, the released value is sent without rounding.
        mView?.findViewById<SeekBar>(R.id.fpvSeekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mView?.findViewById<TextView>(R.id.fpvSeekbarValue)?.setText(""+(progress+256))
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                FPV_DATA = seekBar.progress+256
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_BITRAT.value,FPV_DATA)
                seekbarExposureTag=true
                mView?.findViewById<TextView>(R.id.fpvSeekbarValue)?.setText(FPV_DATA.toString())
            }
        })
        // Lowers exposure by 100 from the camera's reading, so 450 gives 350. A reading of 100 or
        // less falls to 1, which is also the smallest value the exposure label shows while
        // dragging.
        mView?.findViewById<ImageView>(R.id.zinoExposureDes)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_exposure = drone?.hCamera?.exposure as Int
                if(cam_exposure > 100){
                    CAM_EXPOSURE = cam_exposure-100
                }else if(cam_exposure <= 100){
                    CAM_EXPOSURE = 1
                }



                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_EXPOSURE.value,CAM_EXPOSURE)

                mView?.findViewById<TextView>(R.id.zinoExposureSeekbarValue)?.setText(CAM_EXPOSURE.toString())
                mView?.findViewById<SeekBar>(R.id.zinoExposureSeekbar)?.setProgress(CAM_EXPOSURE)
            }
        })
        // Adds 100 while the camera reports below 33333, then caps the result at 33333, so 33300
        // gives 33400 and is capped to 33333. When the reading is already 33333 or more,
        // CAM_EXPOSURE keeps its previous value, and that value is still sent.
        mView?.findViewById<ImageView>(R.id.zinoExposureAdd)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_exposure = drone?.hCamera?.exposure as Int
                if(cam_exposure < 33333){
                    CAM_EXPOSURE = cam_exposure + 100
                }
                if(CAM_EXPOSURE > 33333){
                    CAM_EXPOSURE = 33333
                }

                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_EXPOSURE.value,CAM_EXPOSURE)
                mView?.findViewById<TextView>(R.id.zinoExposureSeekbarValue)?.setText(CAM_EXPOSURE.toString())
                mView?.findViewById<SeekBar>(R.id.zinoExposureSeekbar)?.setProgress(CAM_EXPOSURE)
            }
        })


        mView?.findViewById<SeekBar>(R.id.zinoExposureSeekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // Progress 0 is shown as 1, matching the floor of 1 that the release handler and the
            // minus button apply.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                var proValue:Int = progress
                if(proValue<1)
                    proValue = 1
                mView?.findViewById<TextView>(R.id.zinoExposureSeekbarValue)?.setText(""+proValue)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Rounds the released progress to the nearest 100 with ties going up, then applies two
            // limits: below 100 with a remainder under 50 gives 1, and 33300 or more gives 33333.
            // Examples: 150 gives 200, 40 gives 1, 70 gives 100, and 33290 rounds to 33300 and is
            // then raised to 33333.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val pro = seekBar.progress
                val value = pro%100
                if(value >= 50){
                    CAM_EXPOSURE = pro - value + 100
                }else{
                    if(pro<100){
                        CAM_EXPOSURE = 1
                    }else{
                        CAM_EXPOSURE = pro-value
                    }

                }
                if(CAM_EXPOSURE >= 33300){
                    CAM_EXPOSURE = 33333
                }
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_EXPOSURE.value,CAM_EXPOSURE)
                seekbarISOTag = true
                mView?.findViewById<TextView>(R.id.zinoExposureSeekbarValue)?.setText(CAM_EXPOSURE.toString())
            }
        })

        mView?.findViewById<SeekBar>(R.id.shutterSeekbar)?.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener{
            // Shows "1/" followed by the formatted speed for the index under the thumb. Nothing is
            // sent until the bar is released.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (mView != null){
                    mView?.findViewById<TextView>(R.id.shutterSeekbarValue)?.setText("1/"+CameraParamenter.fontShutterValue(CameraParamenter.getShutterSpeed(progress)))
                }



            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Before a released shutter position is sent, it is checked against the current
            // resolution. Positions the camera rejects at 60 fps are replaced by 10 and the user is
            // shown a tip.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                var progress = seekBar.progress
                if (!canSetShutter(progress)){
                    // 10 is the lowest index that canSetShutter accepts at 60 fps, because it
                    // rejects values below 10. Replacing it with 10 therefore gives an index
                    // that passes the check.
                    progress = 10
                    mView?.findViewById<SeekBar>(R.id.shutterSeekbar)?.setProgress(progress)
                    commNotify(resources.getString(R.string.shutter_tip1),1000)
                }
                // camShutter and camShutterStr are written only after the index has passed
                // canSetShutter or been replaced by 10, so this path never stores a rejected
                // index.
                camShutter = progress
                camShutterStr = CameraParamenter.getShutterSpeed(camShutter)
                sendSettingparam(CameraParamenter.CamComp.CAM_SHUT_SPEED.value,camShutter)

                mView?.findViewById<TextView>(R.id.shutterSeekbarValue)?.setText("1/"+CameraParamenter.fontShutterValue(camShutterStr))
            }
        })

        // Steps the shutter index down by one, stopping at 0, then sends it, rewrites the label
        // and moves the bar. The step starts from the local camShutter, not from a camera reading.
        mView?.findViewById<ImageView>(R.id.shutterDes)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(camShutter>0){
                    camShutter-=1
                }

                // The decremented index is checked again, so stepping down during 60 fps recording
                // lands on 10 and shows the tip instead of going lower.
                if (!canSetShutter(camShutter)){
                    camShutter = 10
                    mView?.findViewById<SeekBar>(R.id.shutterSeekbar)?.setProgress(camShutter)
                    commNotify(resources.getString(R.string.shutter_tip1),1000)
                }
                sendSettingparam(CameraParamenter.CamComp.CAM_SHUT_SPEED.value,camShutter)

                mView?.findViewById<TextView>(R.id.shutterSeekbarValue)?.setText("1/"+
                        CameraParamenter.fontShutterValue(CameraParamenter.getShutterSpeed(camShutter))
                )
                mView?.findViewById<SeekBar>(R.id.shutterSeekbar)?.setProgress(camShutter)
            }
        })

        // Steps up by one to at most 30. At 30 the same index is sent again. Unlike the minus
        // button, this path does not call canSetShutter.
        mView?.findViewById<ImageView>(R.id.shutterAdd)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (camShutter < 30){
                    camShutter+=1
                }
                sendSettingparam(CameraParamenter.CamComp.CAM_SHUT_SPEED.value,camShutter)

                mView?.findViewById<TextView>(R.id.shutterSeekbarValue)?.setText("1/"+
                        CameraParamenter.fontShutterValue(CameraParamenter.getShutterSpeed(camShutter))
                )
                mView?.findViewById<SeekBar>(R.id.shutterSeekbar)?.setProgress(camShutter)
            }
        })


        // Lowers saturation by 10 from the camera's reading, with a floor of 0: 60 gives 50 and 5
        // gives 0. setSaturationValues then sends the value and moves the bar.
        mView?.findViewById<ImageView>(R.id.CSaturationDes)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_ISO = drone?.hCamera?.saturation as Int
                if(cam_ISO >=10 ){
                    cam_saturation = cam_ISO - 10
                }else if(cam_ISO <= 10){
                    cam_saturation = 0
                }
                setSaturationValues()
            }
        })
        // Raises saturation by 10 up to 250. For example, 240 gives 250, 245 gives 250 through the
        // else branch, and 235 gives 245. setSaturationValues divides by 10, so 245 shows at
        // progress 24.
        mView?.findViewById<ImageView>(R.id.CSaturationAdd)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_ISO = drone?.hCamera?.saturation as Int
                if(cam_ISO <= 240){
                    cam_saturation = cam_ISO + 10
                }else {
                    cam_saturation = 250
                }
                setSaturationValues()
            }
        })

        // The saturation bar's progress counts tenths of the value, so the label shows progress
        // times 10 while dragging.
        mView?.findViewById<SeekBar>(R.id.CSaturationBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mView?.findViewById<TextView>(R.id.CSaturationValue)?.setText((progress*10).toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Sends progress times 10 on release, so progress 7 sends 70. This handler leaves
            // cam_saturation unchanged, while the contrast and sharpness bars store their released
            // value.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress*10
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_SATURATION.value,progress)

                mView?.findViewById<TextView>(R.id.CSaturationValue)?.setText(progress.toString())
            }
        })

        // Default saturation is 60. It is sent and drawn at bar position 6.
        mView?.findViewById<TextView>(R.id.CSaturationDefault)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cam_saturation = 60
                setSaturationValues()
            }
        })
        // Contrast uses the same steps as saturation: minus 10 with a floor of 0, plus 10 up to
        // 250, a default of 60 and a bar in tenths. The value is always read from
        // hCamera.constrast.
        mView?.findViewById<ImageView>(R.id.CContactDes)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_ISO = drone?.hCamera?.constrast as Int
                if(cam_ISO >=10 ){
                    cam_contact = cam_ISO - 10
                }else if(cam_ISO <= 10){
                    cam_contact = 0
                }
                setContactValues()
            }
        })
        mView?.findViewById<ImageView>(R.id.CContactAdd)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_ISO = drone?.hCamera?.constrast as Int
                if(cam_ISO <= 240){
                    cam_contact = cam_ISO + 10
                }else {
                    cam_contact = 250
                }
                setContactValues()
            }
        })
        mView?.findViewById<SeekBar>(R.id.CContactBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mView?.findViewById<TextView>(R.id.CContactValue)?.setText((progress*10).toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Stores and sends progress times 10, so a drag always leaves contrast on a multiple
            // of 10.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress*10

                cam_contact = progress
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_CONTRAST.value, cam_contact)

                mView?.findViewById<TextView>(R.id.CContactValue)?.setText(cam_contact.toString())
            }
        })
        mView?.findViewById<TextView>(R.id.CContactDefault)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cam_contact = 60
                setContactValues()
            }
        })

        // Sharpness steps by one between 0 and 6. On minus, 0 stays 0. On plus, 5 gives 6 and any
        // reading above 5 also gives 6.
        mView?.findViewById<ImageView>(R.id.CSharpnessDes)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_ISO = drone?.hCamera?.sharpness as Int
                if(cam_ISO >=1 ){
                    cam_shappness = cam_ISO - 1
                }else if(cam_ISO <= 1){
                    cam_shappness = 0
                }
                setSharpnessValues()
            }
        })
        mView?.findViewById<ImageView>(R.id.CSharpnessAdd)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val cam_ISO = drone?.hCamera?.sharpness as Int
                if(cam_ISO <= 5){
                    cam_shappness = cam_ISO + 1
                }else {
                    cam_shappness = 6
                }
                setSharpnessValues()
            }
        })
        mView?.findViewById<SeekBar>(R.id.CSharpnessBar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mView?.findViewById<TextView>(R.id.CSharpnessValue)?.setText((progress).toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The raw progress is the sharpness value. It is stored in cam_shappness and sent as
            // is.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress

                cam_shappness = progress
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_SHARPNESS.value, cam_shappness)

                mView?.findViewById<TextView>(R.id.CSharpnessValue)?.setText(cam_shappness.toString())
            }
        })
        // Default sharpness is 3. It is sent and shown on the bar at progress 3.
        mView?.findViewById<TextView>(R.id.CSharpnessDefault)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cam_shappness = 3
                setSharpnessValues()
            }
        })
    }

    /**
     * Returns false only when the index is below 10 and the camera reports one of the four 60 fps
     * resolution codes (4K, 2.7K, 1080P or 720P). Any index of 10 or more passes, and so does any
     * index when drone or hCamera is null. Example: index 6 at 1080P60 is rejected, while index 6
     * at 1080P30 passes.
     */
    fun canSetShutter( value :Int):Boolean{
        LogX.e("=== "+value+" "+drone?.hCamera?.resolution+" == "+CameraParamenter.ImgFrameRate.FrameRate_60FPS.value)
        if (value <10){
            if (drone != null && drone!!.hCamera != null){
                if (drone!!.hCamera!!.resolution == CameraParamenter.Resolution.RESOLUTION_4K_60fps.value){
                    return false
                }
            }

            if (drone != null && drone!!.hCamera != null){
                if (drone!!.hCamera!!.resolution == CameraParamenter.Resolution.RESOLUTION_2K7_60fps.value){
                    return false
                }
            }

            if (drone != null && drone!!.hCamera != null){
                if (drone!!.hCamera!!.resolution == CameraParamenter.Resolution.RESOLUTION_1080P_60fps.value){
                    return false
                }
            }

            if (drone != null && drone!!.hCamera != null){
                if (drone!!.hCamera!!.resolution == CameraParamenter.Resolution.RESOLUTION_720P_60fps.value){
                    return false
                }
            }

        }
        return true
    }


    /**
     * Wraps the message in a suggestion-type NotifyBean with the given duration and posts it as
     * the tips event through app's drone. When app or its drone is null, nothing is posted.
     */
    fun commNotify(message: String,duration:Int) {
        val notifyBean = NotifyBean(message, AnimMessage.SUGGEST_TYPE,duration)
        app?.let { it.drone?.events?.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_ZINO_TIPS,
                notifyBean) }
    }

    /**
     * Each set*Values method sends the field's current value first and then mirrors it to the
     * label and bar, so callers must set the field beforehand. Saturation and contrast place the
     * bar at value/10 with integer division.
     */
    fun setSaturationValues() {
        sendSettingparam(CameraParamenter.CamComp.COMP_CAM_SATURATION.value,cam_saturation)
        mView?.findViewById<TextView>(R.id.CSaturationValue)?.setText(cam_saturation.toString())
        mView?.findViewById<SeekBar>(R.id.CSaturationBar)?.setProgress(cam_saturation/10)
    }
    fun setContactValues() {
        sendSettingparam(CameraParamenter.CamComp.COMP_CAM_CONTRAST.value,cam_contact)
        mView?.findViewById<TextView>(R.id.CContactValue)?.setText(cam_contact.toString())
        mView?.findViewById<SeekBar>(R.id.CContactBar)?.setProgress(cam_contact/10)
    }
    fun setSharpnessValues() {
        sendSettingparam(CameraParamenter.CamComp.COMP_CAM_SHARPNESS.value,cam_shappness)
        mView?.findViewById<TextView>(R.id.CSharpnessValue)?.setText(cam_shappness.toString())
        mView?.findViewById<SeekBar>(R.id.CSharpnessBar)?.setProgress(cam_shappness)
    }


     /**
      * Takes a combined resolution-and-rate code and marks exactly one resolution button and one
      * of the 30 or 60 fps buttons as pressed. A code that matches none of the eight leaves every
      * button as it was.
      */
     fun setSelectResolution(resolution:Int) {
        if(resolution == CameraParamenter.Resolution.RESOLUTION_4K_30fps.value){
            select4KPressed()
            select2K7Normal()
            select1080PNormal()
            select720PNormal()
            select30Rate()
        }else if(resolution == CameraParamenter.Resolution.RESOLUTION_4K_60fps.value){
            select4KPressed()
            select2K7Normal()
            select1080PNormal()
            select720PNormal()
            select60Rate()
        }else if(resolution ==  CameraParamenter.Resolution.RESOLUTION_2K7_30fps.value){
            select4KNormal()
            select2K7Pressed()
            select1080PNormal()
            select720PNormal()
            select30Rate()
        }else if(resolution == CameraParamenter.Resolution.RESOLUTION_2K7_60fps.value){
            select4KNormal()
            select2K7Pressed()
            select1080PNormal()
            select720PNormal()
            select60Rate()
        }else if(resolution == CameraParamenter.Resolution.RESOLUTION_1080P_30fps.value){
            select4KNormal()
            select2K7Normal()
            select1080PPressed()
            select720PNormal()
            select30Rate()
        }else if(resolution == CameraParamenter.Resolution.RESOLUTION_1080P_60fps.value){
            select4KNormal()
            select2K7Normal()
            select1080PPressed()
            select720PNormal()
            select60Rate()
        }else if(resolution == CameraParamenter.Resolution.RESOLUTION_720P_30fps.value){
            select4KNormal()
            select2K7Normal()
            select1080PNormal()
            select720PPressed()
            select30Rate()
        }else if(resolution ==  CameraParamenter.Resolution.RESOLUTION_720P_60fps.value){
            select4KNormal()
            select2K7Normal()
            select1080PNormal()
            select720PPressed()
            select60Rate()
        }
    }

     /**
      * Acts only while the frame-rate section is visible. Types 0 and 2 disable the 60 fps button
      * and dim it to half opacity; any other type enables it at full opacity.
      */
     fun setSelectFrameRate(type:Int) {
        if(mView?.findViewById<LinearLayout>(R.id.zinoRecFrameRateLay)?.getVisibility() == View.VISIBLE){
            if(type == 0 || type == 2){
                mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setEnabled(false)
                mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setAlpha(0.5f)
            }else{
                mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setEnabled(true)
                mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setAlpha(1.0f)
            }
        }
    }

     /**
      * Highlights the one matching white balance button and resets the other two. An unknown code
      * changes nothing.
      */
     fun setSelectWhiteBalance(whiteBalance:Int) {
        if(whiteBalance == CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_AUTO.value){
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOrdinary)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOrdinary)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceFineDay)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceFineDay)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOvercast)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOvercast)?.setTextColor(noSelectColor)

        } else if (whiteBalance == CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_SUNNY.value) {
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOrdinary)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOrdinary)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceFineDay)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceFineDay)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOvercast)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOvercast)?.setTextColor(noSelectColor)

        } else if (whiteBalance == CameraParamenter.ImgWhiteBalance.IMGWHITEBALANCE_CLOUDY.value) {
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOrdinary)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOrdinary)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceFineDay)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceFineDay)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOvercast)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoWhiteBalanceOvercast)?.setTextColor(selectColor)
        }
    }

     /**
      * Highlights the one matching color-style button out of four and resets the rest. An unknown
      * code changes nothing.
      */
     fun setSelectColor(colorParam:Int) {
        if(colorParam == CameraParamenter.ImgColor.IMGCOLOR_NORMAL.value){
            mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoColorful)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoColorful)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setTextColor(noSelectColor)

        } else if (colorParam == CameraParamenter.ImgColor.IMGCOLOR_BLACK_WHITE.value) {
            mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoColorful)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoColorful)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setTextColor(noSelectColor)

        } else if (colorParam == CameraParamenter.ImgColor.IMGCOLOR_BRIGHT.value) {
            mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoColorful)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoColorful)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setTextColor(noSelectColor)
        } else if (colorParam == CameraParamenter.ImgColor.IMGCOLOR_NOSTALGIC.value) {
            mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoOrdinary)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoBlackAndWhite)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoColorful)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoColorful)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoNostalgia)?.setTextColor(selectColor)
        }
    }

     /**
      * Manual mode highlights the manual button, shows the manual controls and seeds the ISO bar
      * once from the camera. It returns early when aeMode is 1 and either ISO or exposure reads 0.
      * Otherwise, if seekbarISOTag is set and CAM_ISO differs from the camera's ISO, CAM_ISO is
      * sent again. Any non-manual code clears isISOFirstParameter, hides the manual controls and
      * highlights auto.
      */
     fun setSelectISO(isoParam:Int)  {
        if(isoParam == CameraParamenter.ISOMode.CAM_ISO_MODE_MANUAL.value){

            mView?.findViewById<TextView>(R.id.zinoISOAuto)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoISOAuto)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoISOManual)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoISOManual)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)

            // The cast throws if drone, hCamera or ISO is null.
            val cam_iso = drone?.hCamera?.ISO as Int

            mView?.findViewById<LinearLayout>(R.id.zinoISOManualLay)?.setVisibility(View.VISIBLE)

            setISOSeekBarValue(cam_iso)
            if(drone?.hCamera?.aeMode == 1 && (drone?.hCamera?.ISO == 0 || drone?.hCamera?.exposure == 0)){
                return
            }
            if(seekbarISOTag){
                if(CAM_ISO!=cam_iso){
                    sendSettingparam(CameraParamenter.CamComp.COMP_CAM_ISO.value,CAM_ISO)
                }
                seekbarExposureTag=false
            }

        } else {
            isISOFirstParameter=false
            mView?.findViewById<LinearLayout>(R.id.zinoISOManualLay)?.setVisibility(View.GONE)

            mView?.findViewById<TextView>(R.id.zinoISOAuto)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoISOAuto)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoISOManual)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoISOManual)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)

        }
    }

     /**
      * Auto clears the FPV first-value flag and hides the manual controls. Manual highlights the
      * manual button and seeds the bar once from the camera's rate. Unless fpvRateMode is 1 with a
      * zero rate or zero exposure, it then sends FPV_DATA whenever that differs from the reported
      * rate. Codes matching neither mode change nothing.
      */
     fun setSelectFPV(fpvParam:Int) {
        if(fpvParam == CameraParamenter.FPVMode.CAM_FPV_MODE_AUTO.value){
            isFPVFirstParameter=false
            mView?.findViewById<LinearLayout>(R.id.fpvManualLay)?.setVisibility(View.GONE)

            mView?.findViewById<TextView>(R.id.fpvOAuto)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.fpvOAuto)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.fpvManual)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.fpvManual)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)

        } else if (fpvParam == CameraParamenter.FPVMode.CAM_FPV_MODE_MANUAL.value) {

            mView?.findViewById<TextView>(R.id.fpvOAuto)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.fpvOAuto)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.fpvManual)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.fpvManual)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)

            val cam_fpv = drone?.hCamera?.fpvRate as Int

            mView?.findViewById<LinearLayout>(R.id.fpvManualLay)?.setVisibility(View.VISIBLE)

            setfpvSeekBarValue(cam_fpv)
            if(drone?.hCamera?.fpvRateMode == 1 && (drone?.hCamera?.fpvRate == 0 || drone?.hCamera?.exposure == 0)){
                return
            }
            // On the first manual call, FPV_DATA was just copied from the camera, so nothing is
            // sent. On later calls, a value set by the plus, minus or bar that differs from the
            // reported rate is sent again.
            if(FPV_DATA!=cam_fpv){
                sendSettingparam(CameraParamenter.CamComp.COMP_CAM_BITRAT.value,FPV_DATA)
            }
        }
    }

     /**
      * Manual mode follows the same pattern as setSelectISO. It highlights manual, shows the child
      * controls, seeds the bar once and returns when aeMode is 1 with ISO or exposure at 0. It
      * then resends CAM_EXPOSURE when seekbarExposureTag is set and the camera differs, and clears
      * that flag. Any other code clears the first-value flag, hides the controls and highlights
      * auto.
      */
     fun setSelectExposure(exposureParam:Int) {
        if(exposureParam == CameraParamenter.ExposureMode.CAM_EXPOSURE_MODE_MANUAL.value){

            mView?.findViewById<TextView>(R.id.zinoExposureAuto)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.zinoExposureAuto)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.zinoExposureManual)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoExposureManual)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)

            val cam_exposure = drone?.hCamera?.exposure as Int

            mView?.findViewById<LinearLayout>(R.id.zinoExposureChildLay)?.setVisibility(View.VISIBLE)

            setExposureSeekBarValue(cam_exposure)
            if(drone?.hCamera?.aeMode == 1 && (drone?.hCamera?.ISO == 0 || drone?.hCamera?.exposure == 0)){
                return
            }
            if(seekbarExposureTag){
                if(CAM_EXPOSURE!=cam_exposure){
                    sendSettingparam(CameraParamenter.CamComp.COMP_CAM_EXPOSURE.value,CAM_EXPOSURE)
                }
                seekbarExposureTag = false
            }
        }else{
            isEXPOSUREFirstParameter=false
            mView?.findViewById<LinearLayout>(R.id.zinoExposureChildLay)?.setVisibility(View.GONE)
            mView?.findViewById<TextView>(R.id.zinoExposureAuto)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.zinoExposureAuto)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.zinoExposureManual)?.setTextColor(noSelectColor)

            mView?.findViewById<TextView>(R.id.zinoExposureManual)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
        }
    }


    /**
     * Every setting passes through here. It logs the pair, then hands the component code and the
     * value, converted to Float, to the drone's message sender. A null drone or sender makes the
     * call a no-op with nothing shown to the user.
     */
    private fun sendSettingparam(type:Int,value:Int ){
        LogX.e("type="+type+"  value="+value)
        drone?.mavLinkSendMessageh501m?.sendCameraParameter(type,value.toFloat())
    }

     /**
      * select30Rate and select60Rate each press one rate button and release the other, so the pair
      * always shows a single choice.
      */
     private fun select30Rate() {
        mView?.findViewById<TextView>(R.id.zinoFrameRate30)?.setTextColor(selectColor)
        mView?.findViewById<TextView>(R.id.zinoFrameRate30)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
        mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setTextColor(noSelectColor)
        mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)

    }

     private fun select60Rate() {
        mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setTextColor(selectColor)
        mView?.findViewById<TextView>(R.id.zinoFrameRate60)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
        mView?.findViewById<TextView>(R.id.zinoFrameRate30)?.setTextColor(noSelectColor)
        mView?.findViewById<TextView>(R.id.zinoFrameRate30)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
    }

     /**
      * Each resolution helper styles one button. setSelectResolution calls one Pressed helper and
      * three Normal helpers, so only one resolution looks chosen.
      */
     private fun select4KPressed() {
        mView?.findViewById<TextView>(R.id.zinoResolution4K)?.setTextColor(selectColor)
        mView?.findViewById<TextView>(R.id.zinoResolution4K)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
    }

     private fun select4KNormal() {
        mView?.findViewById<TextView>(R.id.zinoResolution4K)?.setTextColor(noSelectColor)
        mView?.findViewById<TextView>(R.id.zinoResolution4K)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
    }

     private fun select2K7Pressed() {
        mView?.findViewById<TextView>(R.id.zinoResolution27K)?.setTextColor(selectColor)
        mView?.findViewById<TextView>(R.id.zinoResolution27K)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
    }

     private fun select2K7Normal() {
        mView?.findViewById<TextView>(R.id.zinoResolution27K)?.setTextColor(noSelectColor)
        mView?.findViewById<TextView>(R.id.zinoResolution27K)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
    }

     private fun select1080PPressed() {
        mView?.findViewById<TextView>(R.id.zinoResolution1080p)?.setTextColor(selectColor)
        mView?.findViewById<TextView>(R.id.zinoResolution1080p)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
    }

     private fun select1080PNormal() {
        mView?.findViewById<TextView>(R.id.zinoResolution1080p)?.setTextColor(noSelectColor)
        mView?.findViewById<TextView>(R.id.zinoResolution1080p)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
    }

     private fun select720PPressed() {
        mView?.findViewById<TextView>(R.id.zinoResolution720p)?.setTextColor(selectColor)
        mView?.findViewById<TextView>(R.id.zinoResolution720p)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
    }

     private fun select720PNormal() {
        mView?.findViewById<TextView>(R.id.zinoResolution720p)?.setTextColor(noSelectColor)
        mView?.findViewById<TextView>(R.id.zinoResolution720p)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
    }

     /**
      * Chooses the section. It takes effect only if called before onCreateView, because
      * showSelecTypte reads item only in init.
      */
     fun setItem(mItem: Int) {
        item = mItem
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Shutter priority highlights manual, shows the shutter controls and seeds the bar once from
     * the camera's shutter index. Any other code clears isShutterFirstParameter, hides the
     * controls and highlights auto. Unlike the ISO and exposure variants, no value is resent here.
     */
    fun setSelectShutter(shutterParam:Int) {
        if(shutterParam == CameraParamenter.SHETTERMODE.AE_MODE_SHUTTER_PRIO.value){

            mView?.findViewById<TextView>(R.id.shutterAuto)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.shutterAuto)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
            mView?.findViewById<TextView>(R.id.shutterManual)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.shutterManual)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)

            // The camera's shutterSpeed is used as the same index the bar holds. The cast throws
            // if drone, hCamera or the value is null.
            val cam_shutter = drone?.hCamera?.shutterSpeed as Int

            mView?.findViewById<LinearLayout>(R.id.shutterChildLay)?.setVisibility(View.VISIBLE)

            setShutterBarValue(cam_shutter)

        }else{
            isShutterFirstParameter=false
            mView?.findViewById<LinearLayout>(R.id.shutterChildLay)?.setVisibility(View.GONE)
            mView?.findViewById<TextView>(R.id.shutterAuto)?.setTextColor(selectColor)
            mView?.findViewById<TextView>(R.id.shutterAuto)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_pressed)
            mView?.findViewById<TextView>(R.id.shutterManual)?.setTextColor(noSelectColor)
            mView?.findViewById<TextView>(R.id.shutterManual)?.setBackgroundResource(R.drawable.zino_rec_parameter_button_normal)
        }
    }

     /**
      * One-shot: only the first call after the flag was cleared sets camShutter, the bar and the
      * label. camShutterStr is left untouched here and is updated only by the bar's release.
      */
     private fun setShutterBarValue(value: Int) {
        if(!isShutterFirstParameter){
            isShutterFirstParameter=true
            camShutter = value
            mView?.findViewById<SeekBar>(R.id.shutterSeekbar)?.setProgress(camShutter)
            mView?.findViewById<TextView>(R.id.shutterSeekbarValue)?.setText("1/"+CameraParamenter.fontShutterValue(
                    CameraParamenter.getShutterSpeed(camShutter))
            )

        }
    }
}
