/*
 * Shows a centered sync dialog where the user picks a scope of 1, 6 or 120 and then either starts
 * syncing or clears local records. Each scope button highlights itself, clears the other two and
 * stores the value in syn_scope. Start posts RecordMessage(3, scope) and keeps the dialog open.
 * Delete dismisses and posts the same type with the scope negated. Cancel dismisses, sets isQuit
 * on the hosting RecordActivity and clears RecordActivity.synThread.
 */
package com.telleLio.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.elnotix.bean.RecordMessage
import com.elnotix.ui.RecordActivity

import org.greenrobot.eventbus.EventBus

class UpDownRecordDialog constructor(context: Context) : Dialog(context, R.style.hintCount) {
    internal var context: Context = context
    var select_one: Button? = null
    var select_six: Button? = null
    var select_all: Button? = null
    var start_syn: TextView? = null
    var clean_local_fly: TextView? = null
    var cancel: TextView? = null
    internal var activity: Activity = context as Activity

    /**
     * Starts at 1, so starting or deleting before any button is tapped uses scope 1.
     */
    internal var syn_scope: Long = 1

    init {
        init()
    }

    fun init() {
        val wm: WindowManager = activity.getWindowManager()
        val size: Point = Point()
        wm.defaultDisplay.getSize(size)
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.syn_fly, null)
        setContentView(contentView)
        select_one = contentView.findViewById(R.id.select_one)
        select_six = contentView.findViewById(R.id.select_six)
        select_all = contentView.findViewById(R.id.select_all)
        start_syn = contentView.findViewById(R.id.start_syn)
        clean_local_fly = contentView.findViewById(R.id.clean_local_fly)
        cancel = contentView.findViewById(R.id.cancel)

        val window = getWindow()!!
        window.decorView.setPadding(0, 0, 0, 0)
        // 获得window窗口的属性
        val lp: WindowManager.LayoutParams = window.attributes
        // 窗口的宽度为屏幕宽度的82.4%
        lp.width = ((context.resources.displayMetrics.widthPixels) * 0.824).toInt()
        // 窗口的高度为屏幕高度的52%
        lp.height = ((context.resources.displayMetrics.heightPixels) * 0.52).toInt()
        // 将属性设置给窗口
        window.attributes = lp
        window.setGravity(Gravity.CENTER)

        // 点击取消按钮
        cancel!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // 禁止同步飞行日志
                        this@UpDownRecordDialog.dismiss()
                        (activity as RecordActivity).isQuit = true
                        RecordActivity.synThread = null
                    }
                }
        )

        // 点击删除本地日志
        clean_local_fly!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // 以取反的同步范围发送消息
                        this@UpDownRecordDialog.dismiss()
                        // Both actions use message type 3, so only the sign tells them apart: a
                        // scope of 6 is sent as "-6" here and as "6" by start.
                        val recordMessage: RecordMessage = RecordMessage(3, "" + (this@UpDownRecordDialog.syn_scope * (-1)).toString())
                        EventBus.getDefault().post(recordMessage)
                    }
                }
        )

        start_syn!!.setOnClickListener(
                object : View.OnClickListener {
                    // This listener does not dismiss, so the dialog stays open while syncing
                    // starts.
                    override fun onClick(v: View?) {
                        // 开始同步
                        val recordMessage: RecordMessage = RecordMessage(3, "" + this@UpDownRecordDialog.syn_scope.toString())
                        EventBus.getDefault().post(recordMessage)
                    }
                }
        )


        select_one!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The three scope buttons are mutually exclusive: each one sets its own
                        // background and clears the other two.
                        this@UpDownRecordDialog.select_one!!.setBackgroundResource(R.drawable.syn_have_selected_time)
                        this@UpDownRecordDialog.select_six!!.setBackground(null)
                        this@UpDownRecordDialog.select_all!!.setBackground(null)
                        this@UpDownRecordDialog.syn_scope = 1
                    }
                }
        )


        select_six!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@UpDownRecordDialog.select_six!!.setBackgroundResource(R.drawable.syn_have_selected_time)
                        this@UpDownRecordDialog.select_one!!.setBackground(null)
                        this@UpDownRecordDialog.select_all!!.setBackground(null)
                        // Six is sent as the scope value, with no other conversion.
                        this@UpDownRecordDialog.syn_scope = (6).toLong()
                    }
                }
        )


        select_all!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@UpDownRecordDialog.select_all!!.setBackgroundResource(R.drawable.syn_have_selected_time)
                        this@UpDownRecordDialog.select_six!!.setBackground(null)
                        this@UpDownRecordDialog.select_one!!.setBackground(null)
                        this@UpDownRecordDialog.syn_scope = (120).toLong() // 设置成120代表全部同步
                    }
                }
        )
    }
}
