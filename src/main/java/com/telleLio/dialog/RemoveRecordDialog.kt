/*
 * Builds a centered dialog that offers three record delete choices plus cancel. Construction
 * inflates the layout and sizes the window relative to the screen. It wires each choice to dismiss
 * the dialog and post a RecordMessage with code 5 and a choice string on the default EventBus.
 * setIsOld shows or hides the combined choice.
 */
package com.telleLio.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.elnotix.bean.RecordMessage

import org.greenrobot.eventbus.EventBus

class RemoveRecordDialog(internal var context: Context) : Dialog(context, R.style.hintCount) {

    /**
     * The context must be an Activity, since init needs its windowManager; any other context
     * throws ClassCastException during construction.
     */
    internal var activity: Activity
    internal var isOld: Boolean = false
    var clean_remote: TextView? = null
    var clean_local: TextView? = null
    var clean_local_remote: TextView? = null
    var cancel: TextView? = null

    /**
     * Declared after the view fields so their null initializers run first; placed earlier, those
     * initializers would reset the views that init assigns.
     */
    init {
        activity = context as Activity
        init()
    }

    /**
     * Call after construction, when init has already bound the text views.
     */
    fun setIsOld(isOld: Boolean) {
        this.isOld = isOld
        if (isOld) {
            clean_local_remote!!.visibility = View.GONE
        } else {
            clean_local_remote!!.visibility = View.VISIBLE
        }
    }

    fun init() {
        val display = activity.windowManager
        val size = Point()
        display.defaultDisplay.getSize(size)

        val v = LayoutInflater.from(context).inflate(R.layout.remove_fly, null)
        this.setContentView(v)
        clean_remote = v.findViewById(R.id.clean_remote)
        clean_local = v.findViewById(R.id.clean_local)
        clean_local_remote = v.findViewById(R.id.clean_local_remote)
        cancel = v.findViewById(R.id.cancel)
        val dialogWindow = this.window
        dialogWindow!!.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes

        val mResources = context.resources
        val mDisplayMetrics = mResources.displayMetrics
        // Example: a 1080 by 1920 pixel display gives a window of 889 by 998 pixels, because the
        // products are truncated to Int.
        lp!!.width = (0.824 * mDisplayMetrics.widthPixels.toDouble()).toInt()
        lp.height = (0.52 * mDisplayMetrics.heightPixels.toDouble()).toInt()

        dialogWindow.attributes = lp
        this.window!!.setGravity(Gravity.CENTER)
        cancel!!.setOnClickListener { this@RemoveRecordDialog.dismiss() }
        // Each choice dismisses, then posts; all three use code 5, so subscribers tell them apart
        // only by the string.
        clean_remote!!.setOnClickListener {
            this.dismiss();
            val msg = RecordMessage(5, "clean_remote")
            EventBus.getDefault().post(msg)
        }
        clean_local!!.setOnClickListener {
            this.dismiss();
            val msg = RecordMessage(5, "clean_local")
            EventBus.getDefault().post(msg)
        }
        clean_local_remote!!.setOnClickListener {
            this.dismiss();
            val msg = RecordMessage(5, "clean_local_remote")
            EventBus.getDefault().post(msg)
        }
    }


}
