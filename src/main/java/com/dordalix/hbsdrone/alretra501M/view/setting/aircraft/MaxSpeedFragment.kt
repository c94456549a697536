/*
 * Shows three seek bars for vertical, horizontal and course maximum speed, each paired with a
 * percentage label, and keeps them in step with three integer preferences. onCreateView inflates
 * the layout into mView, then initView attaches the bar listeners, loads the stored values through
 * getPrefrence and wires the reset label to setDefault. Dragging a bar updates only its label,
 * releasing it saves the value, and a reset writes 100 to all three keys. The same preference keys
 * appear in the listeners, getPrefrence and setDefault, so they must stay identical in all three
 * places.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.aircraft

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.drone.AlretraDrone

class MaxSpeedFragment : SettingBaseFragment() {
    /**
     * Set in onCreateView from the hosting activity's application object.
     */
    var app: AlretraDroneApplication? = null
    /**
     * Root of the inflated layout; every lookup in this class goes through it with null checks, so
     * nothing happens before it is assigned.
     */
    private var mView: View? = null
    private var drone: AlretraDrone? = null

    /**
     * mView must be assigned before initView runs, because initView and everything it calls find
     * their widgets through mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.setting_max_speed, container,false)
        // Requires the fragment to be attached to an activity. The application object must be a
        // AlretraDroneApplication, or the cast throws.
        app = activity!!.getApplication() as AlretraDroneApplication
        drone = app?.drone
        initView()
        return mView
    }

    // Bar position 0 stands for 10%, so the stored speed is progress + 10
    private fun initView() {
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.verticalBar)?.setOnSeekBarChangeListener( object : SeekBar.OnSeekBarChangeListener{
                // fromUser is ignored, so the label follows programmatic position changes as well
                // as drags; for example, position 40 shows "50%".
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val courseProgress = progress + 10
                    mView?.findViewById<TextView>(R.id.verticalSpeek)?.let {
                        it.setText(courseProgress.toString()+"%")
                    }
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }
                // Saving happens only when the finger lifts, so one drag gesture writes the
                // preference once rather than on every step.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val progress=seekBar.progress + 10
                    mView?.findViewById<TextView>(R.id.verticalSpeek)?.let {
                        it.setText(progress.toString()+"%")
                    }
                    PreferenceUtils.setPrefInt(activity, "SETTING_MAX_VERTICAL_SPEED", progress)
                }
            })
        }
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.horizintalBar)?.setOnSeekBarChangeListener( object : SeekBar.OnSeekBarChangeListener{
                // Same position-to-percent mapping as the vertical bar, applied to the horizontal
                // label.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val courseProgress = progress + 10
                    mView?.findViewById<TextView>(R.id.horizintalSpeed)?.let {
                        it.setText(courseProgress.toString()+"%")
                    }
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val progress=seekBar.progress + 10
                    mView?.findViewById<TextView>(R.id.horizintalSpeed)?.let {
                        it.setText(progress.toString()+"%")
                    }
                    PreferenceUtils.setPrefInt(activity, "SETTING_MAX_HORIZINTAL_SPEED", progress)
                }
            })
        }
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.courseBar)?.setOnSeekBarChangeListener( object : SeekBar.OnSeekBarChangeListener{
                // Same mapping again, for the course bar and its label.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val courseProgress = progress + 10
                    mView?.findViewById<TextView>(R.id.courseSpeek)?.let {
                        it.setText(courseProgress.toString()+"%")
                    }
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    val progress=seekBar.progress + 10
                    mView?.findViewById<TextView>(R.id.courseSpeek)?.let {
                        it.setText(progress.toString()+"%")
                    }
                    PreferenceUtils.setPrefInt(activity, "SETTING_MAX_COURSE_SPEED", progress)
                }
            })
        }
        // Runs after the listeners are attached, so setting the positions here also fires
        // onProgressChanged whenever a position actually changes.
        getPrefrence()

        mView?.let {
            // Tapping this label resets all three speeds at once.
            it.findViewById<TextView>(R.id.cloudDefault)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    setDefault()
                }
            })
        }
    }

    /**
     * Reads each stored percentage, defaulting to 100, and converts it back to a bar position by
     * subtracting 10. A stored 100 gives position 90, and a stored 55 gives 45. The label is also
     * written directly, because the listener only refreshes it when the position changes.
     */
    private fun getPrefrence() {
        val vSpeed = PreferenceUtils.getPrefInt(activity, "SETTING_MAX_VERTICAL_SPEED", 100)
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.verticalBar)?.let {
                it.progress = vSpeed - 10
            }
        }
        mView?.findViewById<TextView>(R.id.verticalSpeek)?.let {
            it.setText("" + vSpeed + "%")
        }
        // The key must match the one written in the horizontal bar's onStopTrackingTouch and in
        // setDefault.
        val hSpeed = PreferenceUtils.getPrefInt(activity, "SETTING_MAX_HORIZINTAL_SPEED", 100)
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.horizintalBar)?.let {
                it.progress = hSpeed - 10
            }
        }
        mView?.findViewById<TextView>(R.id.horizintalSpeed)?.let {
            it.setText(""+hSpeed+"%")
        }
        // The key must match the one used by the course bar listener and by setDefault.
        val cSpeed = PreferenceUtils.getPrefInt(activity, "SETTING_MAX_COURSE_SPEED", 100)
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.courseBar)?.let {
                it.progress = cSpeed - 10
            }
        }
        mView?.findViewById<TextView>(R.id.courseSpeek)?.let {
            it.setText(""+cSpeed+"%")
        }

    }

    /**
     * Writes the default straight to preferences, because changing a position in code never calls
     * onStopTrackingTouch, which is where values are normally saved.
     */
    private fun setDefault() {
        PreferenceUtils.setPrefInt(activity, "SETTING_MAX_VERTICAL_SPEED", 100)
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.verticalBar)?.let {
                // Position 90 corresponds to 100%, because displayed and stored values are the
                // position plus 10.
                it.progress = 90
            }
        }
        mView?.findViewById<TextView>(R.id.verticalSpeek)?.let {
            it.setText("100%")
        }
        PreferenceUtils.setPrefInt(activity, "SETTING_MAX_HORIZINTAL_SPEED", 100)
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.horizintalBar)?.let {
                it.progress = 90
            }
        }
        mView?.findViewById<TextView>(R.id.horizintalSpeed)?.let {
            it.setText("100%")
        }
        PreferenceUtils.setPrefInt(activity, "SETTING_MAX_COURSE_SPEED", 100)
        mView?.let { fragmentView ->
            fragmentView.findViewById<SeekBar>(R.id.courseBar)?.let {
                it.progress = 90
            }
        }
        mView?.findViewById<TextView>(R.id.courseSpeek)?.let {
            it.setText("100%")
        }
    }
}
