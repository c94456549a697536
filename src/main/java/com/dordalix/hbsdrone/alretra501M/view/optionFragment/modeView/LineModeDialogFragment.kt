/*
 * Builds the first line-flight panel, where three seek bars pick the article, distance and speed
 * values and keep each one as a string. While a bar is dragged, its progress listener rewrites its
 * label. Only the stop-tracking handler stores the converted value in the matching field. The
 * close icon and the show button both forward to the host activity, which must implement
 * LineModeDialogListener because onCreateView casts it. The show button sends the three strings as
 * they were last stored, so the defaults "0", "10" and "1" go out until a bar is released.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools
import com.bridalor.application.AlretraApplication
import com.bridalor.application.AlretraHandleMessageApp
import com.bridalor.drone.AlretraDrone

/**
 * @description trajectory flight
 */
class LineModeDialogFragment : Fragment() {
    /**
     * drone object
     */
    private val drone: AlretraDrone = (AlretraApplication.getApplication() as AlretraHandleMessageApp).drone
    private lateinit var app: AlretraDroneApplication
    /**
     * Root view of the page
     */
    internal var view: View? = null
    var listener:LineModeDialogListener? = null
    /**
     * These defaults match the labels set in onCreateView: article progress 0 gives 0, distance
     * progress 0 plus 10 gives 10 m, and speed progress 5 gives (5+5)/10 = 1 m/s.
     */
    var article = "0"
    var distance = "10"
    var speed = "1"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.h501m_mode_line_dialog, container, false)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        // Throws if the host activity does not implement LineModeDialogListener, so every activity
        // showing this panel must implement it.
        listener = activity as LineModeDialogListener
        view?.findViewById<SeekBar>(R.id.line_article)?.setOnSeekBarChangeListener(articleListener)
        view?.findViewById<SeekBar>(R.id.line_distance)?.setOnSeekBarChangeListener(distanceListener)
        view?.findViewById<SeekBar>(R.id.line_speed)?.setOnSeekBarChangeListener(speedListener)
        /*初始化数据*/
        initView()
        // The labels are written directly below because setting a bar to the progress it already
        // has does not fire onProgressChanged.
        view?.findViewById<SeekBar>(R.id.line_article)?.progress = 0
        view?.findViewById<TextView>(R.id.showArticle)?.text = AlretraApplication.getInstance().getString(R.string.line_article) + ":" + 0
        view?.findViewById<SeekBar>(R.id.line_distance)?.progress = 0
        view?.findViewById<TextView>(R.id.showDistance)?.text = AlretraApplication.getInstance().getString(R.string.record_fly_list_dis) + ":10m"
        // Progress 5 is the lowest value the speed listeners use, which gives 1 m/s.
        view?.findViewById<SeekBar>(R.id.line_speed)?.progress = 5
        view?.findViewById<TextView>(R.id.showSpeed)?.text = AlretraApplication.getInstance().getString(R.string.line_speed) + ":1m/s"
        return view
    }

    fun initView() {
        view?.findViewById<ImageView>(R.id.shutdown)?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The "exit" string is the only type this panel passes to closeLineDialog.
                    listener?.closeLineDialog("exit")
                }
            })

        view?.findViewById<Button>(R.id.showLine)?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Sends the stored fields, not the label text, so a drag that has not been
                    // released is not included.
                    listener?.showLine(article, distance, speed)
                }
            })
    }

    interface LineModeDialogListener {
        /*关闭页面*/
        fun closeLineDialog(type:String)
        /**
         * Shows the line with the chosen article, distance and speed
         * @param distance Flight distance in meters
         * @param speed Flight speed in m/s*/
        fun showLine(rticle: String,distance:String,speed:String)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The article value is the raw progress, with no offset.
     */
    var articleListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            view?.findViewById<TextView>(R.id.showArticle)?.setText(AlretraApplication.getInstance()
                    .getString(R.string.line_article) + ":" + progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            var tmp = seekBar.progress
            article = tmp.toString()
        }
    }

    var distanceListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Distance is progress plus 10, so the bar's minimum reads 10 m and progress 25 reads
            // 35 m.
            var tmp = progress+10
            view?.findViewById<TextView>(R.id.showDistance)?.setText(AlretraApplication.getInstance()
                    .getString(R.string.record_fly_list_dis) + ":" + tmp + "m")
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            var tmp = seekBar.progress+10
            distance = tmp.toString()
        }
    }

    var speedListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            var tmp = progress
            // Any progress of 5 or less is raised to 5 before the speed (progress+5)/10 is
            // computed. So 0 to 5 all show 1 m/s, and progress 15 shows 2 m/s.
            if (tmp <= 5) {
                tmp = 5
            }
            view?.findViewById<TextView>(R.id.showSpeed)?.setText(
                    AlretraApplication.getInstance().getString(R.string.line_speed) + ":" + CommonTools.floatDouble_OnePoint((tmp + 5) / 10.00) + "m/s")
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            var tmp = seekBar.progress
            // Uses the same clamp and formula as onProgressChanged, so the stored speed always
            // matches the last label shown.
            if (tmp <= 5) {
                tmp = 5
            }
            speed = CommonTools.floatDouble_OnePoint((tmp + 5) / 10.00)
        }
    }
}
