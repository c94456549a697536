/*
 * Shows the map settings screen and keeps its radio buttons and seek bar in sync with values
 * stored through PreferenceUtils. onCreateView inflates the layout and takes the drone from the
 * application. initView then attaches listeners and shows or hides rows by the drone's
 * airSelectMode, and getPreference checks the buttons to match the stored settings. Clicks and
 * seek bar drags write straight back to preferences, except the map type choice, which is stored
 * only after the user confirms it in a MapChooseDialog. addAirCraft switches between the settings
 * scroll view and an embedded H501MMapTypeFragment, using whether mapTypeFragment is null as its
 * open or closed state.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.mapSetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.SeekBar

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.MapChooseDialog
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

class H501MMapSettingFragment : SettingBaseFragment(){
    var app: AlretraDroneApplication? = null
    private var drone: AlretraDrone? = null
    /**
     * Inflated layout that every findViewById here goes through; it is null until onCreateView
     * runs, so lookups before then do nothing.
     */
    internal var view: View? = null
    private var isChanging = false
    /**
     * In-memory copy of the stored "map_line_seekbar" value; the add and reduce buttons keep it
     * within 0 to 100, while a drag copies whatever progress the bar reports.
     */
    internal var seekbarValue = 0
    /**
     * Non-null from the moment the map type panel opens until its exit animation ends, so
     * addAirCraft treats null as "panel closed".
     */
    private var mapTypeFragment: H501MMapTypeFragment? =null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.h501m_setting_map_ransfer, container, false)
        // Requires the host activity's application to be an AlretraDroneApplication, otherwise the
        // cast throws.
        app = activity.application as AlretraDroneApplication
        drone = app?.drone
        // initView attaches the listeners before getPreference sets the checked states, and
        // setHead runs last on the finished view.
        initView()
        getPreference()
        setHead(view,false,"",true)
        return view
    }
    fun  initView(){
        // Both checks use safe calls, so with no drone or no parameters the comparisons are false
        // and the calibration row stays visible.
        if(drone?.airBaseParameters?.getAirSelectMode() =="H117A" || "H117P" == drone?.airBaseParameters?.getAirSelectMode() ){
            view?.findViewById<View>(R.id.calibartionMapLine)?.visibility=View.GONE
            view?.findViewById<LinearLayout>(R.id.calibartionMapLay)?.visibility=View.GONE
        }
        // Both buttons share one listener, which tells them apart by view id.
        view?.findViewById<ImageView>(R.id.add)?.setOnClickListener(seebarListener)
        view?.findViewById<ImageView>(R.id.reduce)?.setOnClickListener(seebarListener)
        view?.findViewById<LinearLayout>(R.id.setMapType)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                addAirCraft()
            }
        })
        view?.findViewById<LinearLayout>(R.id.insideYesLay)?.setOnClickListener(radioClick())
        view?.findViewById<LinearLayout>(R.id.insideNoLay)?.setOnClickListener(radioClick())
        view?.findViewById<RadioButton>(R.id.mapCalibrationRadioOpen)?.setOnClickListener(radioClick())
        view?.findViewById<RadioButton>(R.id.mapCalibrationRadioClose)?.setOnClickListener(radioClick())
        view?.findViewById<RadioButton>(R.id.mapCenterRadioOpen)?.setOnClickListener(radioClick())
        view?.findViewById<RadioButton>(R.id.mapCenterRadioClose)?.setOnClickListener(radioClick())
        view?.findViewById<RadioButton>(R.id.mapGuideRadioOpen)?.setOnClickListener(radioClick())
        view?.findViewById<RadioButton>(R.id.mapGuideRadioClose)?.setOnClickListener(radioClick())
        view?.findViewById<SeekBar>(R.id.alretraMapSeekbar)?.setOnSeekBarChangeListener(mSseekarListener)
        view?.findViewById<RadioGroup>(R.id.radioGroup1)?.setOnCheckedChangeListener(onCheckedChange)
        view?.findViewById<RadioButton>(R.id.LngLatShow)?.setOnClickListener(radioClick())
        view?.findViewById<RadioButton>(R.id.LngLatClose)?.setOnClickListener(radioClick())
        // Setting progress here reaches only the empty onProgressChanged, so loading the stored
        // value does not write it back.
        setSeekBarValue()
        // Unlike the check at the top, this line needs a drone; if app.drone is null it throws
        // when the view is created.
        val airSelectMode = drone!!.airBaseParameters.airSelectMode
        if(airSelectMode == "H117A"  || airSelectMode == "H117P"){
            view?.findViewById<View>(R.id.showLngLatLine)?.visibility=View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.showLngLatLay)?.visibility=View.VISIBLE
        }
    }
    fun getPreference(){
        val isCalibrationNecessary:Boolean  =  PreferenceUtils.getPrefBoolean(activity, "mapCalibrationRadioOpenClose_207s", false)
        val centerMap = PreferenceUtils.getPrefBoolean(activity, "mapCenterRadioOpenClose_207s", false)
        val mapGuide = PreferenceUtils.getPrefBoolean(activity, "mapGuideRadioOpenClose", false)
        PreferenceUtils.getPrefInt(activity, "mapNormalSatelliteNightModel_207s", 1)
        val showLngLat = PreferenceUtils.getPrefBoolean(activity, "SHOW_LATITUDE_LONGITUDE", false)

        if(isCalibrationNecessary){
            view?.findViewById<RadioButton>(R.id.mapCalibrationRadioOpen)?.isChecked=true
        }else{
            view?.findViewById<RadioButton>(R.id.mapCalibrationRadioClose)?.isChecked=true

        }
        if(!centerMap){
            view?.findViewById<RadioButton>(R.id.mapCenterRadioClose)?.isChecked=true
            view?.findViewById<RadioButton>(R.id.mapCenterRadioOpen)?.isChecked=false

        }else{
            view?.findViewById<RadioButton>(R.id.mapCenterRadioOpen)?.isChecked=true
            view?.findViewById<RadioButton>(R.id.mapCenterRadioClose)?.isChecked=false
        }
        if(mapGuide){
            view?.findViewById<RadioButton>(R.id.mapGuideRadioOpen)?.isChecked=true
            view?.findViewById<RadioButton>(R.id.mapGuideRadioClose)?.isChecked=false

        }else{
            view?.findViewById<RadioButton>(R.id.mapGuideRadioClose)?.isChecked=true
            view?.findViewById<RadioButton>(R.id.mapGuideRadioOpen)?.isChecked=false
        }
        // Once the user has confirmed a map type in showDeleteDialog, MAP_USER_SET_TYPE wins over
        // CURRENT_MAP_TYPE_207s. For example, after confirming the insideNo choice the flags are
        // true and false, so insideNo is checked whatever CURRENT_MAP_TYPE_207s holds.
        val currentIsNorthMapType = if (PreferenceUtils.getPrefBoolean(activity, "MAP_IS_USER_SET_TYPE", false))
            PreferenceUtils.getPrefBoolean(activity, "MAP_USER_SET_TYPE", false)
        else
            PreferenceUtils.getPrefBoolean(activity, "CURRENT_MAP_TYPE_207s", false)
        if(currentIsNorthMapType){
            view?.findViewById<RadioButton>(R.id.insideYes)?.isChecked=true
            view?.findViewById<RadioButton>(R.id.insideNo)?.isChecked=false
        }else{
            view?.findViewById<RadioButton>(R.id.insideYes)?.isChecked=false
            view?.findViewById<RadioButton>(R.id.insideNo)?.isChecked=true
        }
        if(showLngLat){
            view?.findViewById<RadioButton>(R.id.LngLatShow)?.isChecked=true
            view?.findViewById<RadioButton>(R.id.LngLatClose)?.isChecked=false

        }else{
            view?.findViewById<RadioButton>(R.id.LngLatShow)?.isChecked=false
            view?.findViewById<RadioButton>(R.id.LngLatClose)?.isChecked=true
        }

    }

    /**
     * Reacts only to the two calibration ids and ignores any other checked id in the group.
     */
    private val onCheckedChange = object : RadioGroup.OnCheckedChangeListener{
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            when(checkedId){
                R.id.mapCalibrationRadioClose-> PreferenceUtils.setPrefBoolean(
                    activity,
                    "mapCalibrationRadioOpenClose_207s",
                    false
                )
                R.id.mapCalibrationRadioOpen-> PreferenceUtils.setPrefBoolean(
                    activity,
                    "mapCalibrationRadioOpenClose_207s",
                    true
                )
            }
        }
    }

    /**
     * Steps the value by 5 and clamps it. For example, 98 + 5 = 103 becomes 100, and 3 − 5 = −2
     * becomes 0. The result is stored, and setSeekBarValue then reads it back into both the field
     * and the bar.
     */
    internal var seebarListener :View.OnClickListener = View.OnClickListener { v ->
        if (v.id == R.id.add) {
            seekbarValue += 5
            if (seekbarValue > 100) {
                seekbarValue = 100
            }
        } else if (v.id == R.id.reduce) {
            seekbarValue -= 5
            if (seekbarValue < 0) {
                seekbarValue = 0
            }
        }
        PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", seekbarValue)
        setSeekBarValue()
    }
    var mSseekarListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // Progress is not saved while the thumb moves; only the final position is stored when the
        // touch ends.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isChanging = true
        }
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Updating the field keeps the next add or reduce step based on the dragged position
            // rather than the last stored one.
            seekbarValue=seekBar.progress
            PreferenceUtils.setPrefInt(AlretraApplication.getApplication(),"map_line_seekbar",seekBar.progress)
            isChanging = false
        }
    }

    private fun setSeekBarValue(){
        // Falls back to 50 when nothing has been stored yet.
        seekbarValue = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", 50)
        view?.findViewById<SeekBar>(R.id.alretraMapSeekbar)?.progress=seekbarValue
    }

    /**
     * Each call flips the panel state. The first call opens the map type panel, and a second call,
     * from the rebound back button, closes it.
     */
    fun addAirCraft(){
        if(mapTypeFragment==null) {
            // Hides the settings list first so only the panel shows while the slide-in animation
            // plays.
            view?.findViewById<ScrollView>(R.id.mapSetView)?.visibility=View.GONE
            view?.findViewById<FrameLayout>(R.id.mapTypeFragment)?.visibility=View.VISIBLE
            if (activity != null) {
                val animation: Animation? = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_in)
                view?.findViewById<FrameLayout>(R.id.mapTypeFragment)?.startAnimation(animation)
            }
            mapTypeFragment = H501MMapTypeFragment()
            // A new fragment instance is created on every open, because closing removes and drops
            // the previous one.
            fragmentManager.beginTransaction().replace(R.id.mapTypeFragment, mapTypeFragment).commit()
            setHead(view,true,getString(R.string.setting_map_mode),true)
            // Points the header back button at this method, so back closes the panel instead of
            // leaving the screen. It throws if the layout has no back_bar_btn.
            val mItem = view!!.findViewById<ImageView>(R.id.back_bar_btn)!!
            mItem.setOnClickListener {
                addAirCraft()
            }
        }else{
            setHead(view,false,"",true)
            // If the activity is gone, only the header is reset and mapTypeFragment stays set, so
            // the panel is still treated as open.
            if(mapTypeFragment!=null && activity!=null) {
                val animation = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_out)
                animation.setAnimationListener(object :Animation.AnimationListener{
                    override fun onAnimationRepeat(animation: Animation) {
                    }
                    // The panel is hidden, removed and cleared only after the slide-out finishes,
                    // so a call during the animation takes this branch again.
                    override fun onAnimationEnd(animation: Animation) {
                        view?.findViewById<FrameLayout>(R.id.mapTypeFragment)?.visibility=View.GONE
                        fragmentManager.beginTransaction().remove(mapTypeFragment).commit()
                        mapTypeFragment=null
                    }
                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                view?.findViewById<FrameLayout>(R.id.mapTypeFragment)?.startAnimation(animation)
                // The settings list is shown at once and fades in while the panel slides out above
                // it.
                view?.findViewById<ScrollView>(R.id.mapSetView)?.visibility=View.VISIBLE
                val animation1 = AnimationUtils.loadAnimation(activity, R.anim.h501m_setting_in_alpha)
                view?.findViewById<ScrollView>(R.id.mapSetView)?.startAnimation(animation1)
            }
        }
    }


    /**
     * Shared handler for the simple on/off rows. A fresh instance is attached to each view, and it
     * holds no state of its own.
     */
    inner class radioClick :View.OnClickListener {
        override fun onClick(v: View) {
            when(v.id){
                // Open/close pairs store their flag directly. The calibration buttons have no case
                // here, so their click falls through to getPreference, while their value is stored
                // by onCheckedChange.
                R.id.mapCenterRadioClose-> PreferenceUtils.setPrefBoolean(activity, "mapCenterRadioOpenClose_207s", false)
                R.id.mapCenterRadioOpen-> PreferenceUtils.setPrefBoolean(activity, "mapCenterRadioOpenClose_207s", true )
                R.id.mapGuideRadioClose-> PreferenceUtils.setPrefBoolean(activity, "mapGuideRadioOpenClose", false)
                R.id.mapGuideRadioOpen-> PreferenceUtils.setPrefBoolean(activity, "mapGuideRadioOpenClose", true )
                R.id.LngLatClose-> PreferenceUtils.setPrefBoolean(activity, "SHOW_LATITUDE_LONGITUDE", false)
                R.id.LngLatShow -> PreferenceUtils.setPrefBoolean(activity, "SHOW_LATITUDE_LONGITUDE", true )

                R.id.insideYesLay->{
                    val str: String =  getResources().getString(R.string.map_tip3)
                    // Tapping a map type row changes nothing yet. Type 1 (insideYes) or 2
                    // (insideNo) is applied only if the dialog is confirmed.
                    showDeleteDialog(1,str)
                }
                R.id.insideNoLay->{
                    val str: String =  getResources().getString(R.string.map_tip5)
                    showDeleteDialog(2,str)
                }
                else->{
                    // Anything else just refreshes the buttons from the stored settings
                    getPreference()
                }
            }
        }
    }

    // Asks for confirmation before storing the user's map type choice
    private fun showDeleteDialog(type:Int,tips:String){
        // The final 0 is passed to MapChooseDialog unchanged.
        val dialog =MapChooseDialog (
            activity,
            getResources().getString(R.string.title_alert),tips,
            getResources().getString(R.string.ok),getResources().getString(R.string.cancel),0)
        dialog.show(activity)
        dialog.setClicklistener (object : MapChooseDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                // Setting this flag makes getPreference use MAP_USER_SET_TYPE from now on instead
                // of CURRENT_MAP_TYPE_207s.
                PreferenceUtils.setPrefBoolean(activity, "MAP_IS_USER_SET_TYPE", true)
                // Any type other than 1 is stored as false and checks insideNo.
                if(type ==1){
                    PreferenceUtils.setPrefBoolean(activity, "MAP_USER_SET_TYPE",true)
                    view?.findViewById<RadioButton>(R.id.insideYes)?.isChecked=true
                    view?.findViewById<RadioButton>(R.id.insideNo)?.isChecked=false
                }else{
                    PreferenceUtils.setPrefBoolean(activity, "MAP_USER_SET_TYPE",false)
                    view?.findViewById<RadioButton>(R.id.insideYes)?.isChecked=false
                    view?.findViewById<RadioButton>(R.id.insideNo)?.isChecked=true
                }
                dialog.dismiss()
            }
            // Cancelling leaves both the stored values and the checked buttons as they were.
            override fun doCancel() {
                dialog.dismiss()
            }
        })
    }

}
