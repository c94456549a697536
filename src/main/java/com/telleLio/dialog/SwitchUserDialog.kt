/*
 * Shows a centered dialog that lists one row per entry under FileRecord.loginUserFilePath, plus an
 * "old" row when oldcount is positive, and lets the user pick the account to switch to. init runs
 * from the constructor: it sizes the window, builds two lists by folder position (names and each
 * folder's first file as avatar) and hands them to InfoAdapter. Tapping a row rewrites selectIndex
 * and email and redraws the check marks. Confirm dismisses and posts RecordMessage(4, email) on
 * the default EventBus, so it sends whatever row was last tapped; cancel only dismisses.
 */
package com.telleLio.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.RoundImageView
import com.bridalor.application.AlretraApplication
import com.elnotix.bean.RecordMessage
import com.elnotix.file.FileRecord

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * 选择不同账号时
 */
class SwitchUserDialog constructor(context: Context, eamil: String, oldcount: Int) : Dialog(context, R.style.hintCount) {

    var confirm: TextView? = null
    var cancel: TextView? = null
    internal var context: Context = context
    /**
     * The cast runs at construction, so a Context that is not an Activity throws
     * ClassCastException before the dialog exists.
     */
    internal var activity: Activity = context as Activity
    var user_info_list: ListView? = null
    internal var email: String = eamil
    /**
     * Position of the checked row; it stays 0 when email matches no folder name, so the first row
     * is checked by default.
     */
    internal var selectIndex: Int = 0

    /**
     * Only its sign matters: a positive value appends the "old" row after all folder rows.
     */
    internal var oldcount: Int = oldcount


    init {
        init()
    }

    /**
     * 创建试图
     */
    fun init() {
        val wm: WindowManager = activity.getWindowManager()
        val size = Point()
        wm.getDefaultDisplay().getSize(size)
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_switch_user, null)
        setContentView(contentView)
        confirm = contentView.findViewById<TextView>(R.id.switch_user_confirm)!!
        cancel = contentView.findViewById<TextView>(R.id.switch_user_cancel)!!
        user_info_list = contentView.findViewById<ListView>(R.id.user_info_list)!!
        val window: Window = getWindow()!!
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
        // 实现确认和取消的点击事件
        cancel!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@SwitchUserDialog.dismiss()
                    }
                }
        )
        confirm!!.setOnClickListener(
                object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        this@SwitchUserDialog.dismiss() // 通过EventBus发送切换账号的消息
                        val recordMessage: RecordMessage = RecordMessage(4, email)
                        EventBus.getDefault().post(recordMessage)
                    }
                }
        )

        // 获取全部以邮箱为名的文件夹
        val userEmailFile: File = File(FileRecord.loginUserFilePath)
        // listFiles returns null when the path is not a readable directory, and the !! then
        // throws; the order of entries is whatever the file system returns, and both the row order
        // and selectIndex follow it.
        var emailFileList: Array<File> = userEmailFile.listFiles()!!

        // 获取以用户邮箱为名的文件夹下的第一个文件路径，即为用户头像，传递给adapter
        var userEmail: MutableList<String> = ArrayList<String>()
        var picFile: MutableList<File?> = ArrayList<File?>()
        for (i in emailFileList.indices) {
            // Names within one directory are unique, so at most one folder can match and set
            // selectIndex.
            if (email == emailFileList[i].name) {
                this.selectIndex = i
            }
            userEmail.add(emailFileList[i].name)
            val eachMail: File = emailFileList[i]
            // The first entry of each account folder is taken as the avatar; an empty folder (the
            // records screen makes one for a user without a saved avatar) has none, and its row
            // shows the default icon.
            val userPhoto: Array<File> = eachMail.listFiles()!!
            picFile.add(userPhoto.firstOrNull())
        }
        if (oldcount > 0) {
            userEmail.add("old")
        }

        // 当前为旧版本记录时，选中最后一项
        if(email == "old"){
            // "old" is always the last row, e.g. three folders plus "old" gives four rows and
            // selectIndex 3.
            this@SwitchUserDialog.selectIndex = userEmail.size - 1
        }

        var adapter: InfoAdapter = InfoAdapter(userEmail, picFile)
        user_info_list!!.adapter = adapter
    }


    /**
     * 适配器
     */
    inner class InfoAdapter(userEmail: List<String>, picFile: List<File?>) : BaseAdapter() {
        var userEmail: List<String> = userEmail
        var picFile: List<File?> = picFile
        override fun getCount(): Int {
            return this.userEmail.size
        }

        override fun getItem(position: Int): Any {
            return userEmail[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A fresh row is inflated on every call and convertView is ignored, so each row gets its
         * own holder and listener.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder = ViewHolder()
            val view: View = View.inflate(this@SwitchUserDialog.context, R.layout.dialog_switch_user_item, null)
            holder.user_real_item = view.findViewById<RelativeLayout>(R.id.user_real_item) as RelativeLayout
            holder.user_email_item = view.findViewById<TextView>(R.id.user_email_item) as TextView
            holder.user_check_item = view.findViewById<ImageView>(R.id.user_check_item) as ImageView
            holder.user_photo_item = view.findViewById<RoundImageView>(R.id.user_photo_item) as RoundImageView
            with(holder.user_real_item) {
                this!!.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                /**
                                 * 选中该账号
                                 */
                                this@SwitchUserDialog.selectIndex = position
                                // Confirm posts this name, so picking the last row sends the
                                // literal "old".
                                this@SwitchUserDialog.email = this@InfoAdapter.userEmail[position]

                                // Redrawing every row is what moves the check mark: only the row
                                // equal to the new selectIndex shows it.
                                this@InfoAdapter.notifyDataSetChanged()
                            }
                        })
                view.tag = holder
            }
            if (this@SwitchUserDialog.selectIndex == position) {
                holder.user_check_item!!.visibility = View.VISIBLE
            } else {
                holder.user_check_item!!.visibility = View.GONE
            }
            // The "old" row shows a localized label instead of its raw key.
            if (this.userEmail.get(position) == "old") {
                var old: String = this@SwitchUserDialog.context.resources.getString(R.string.syn_record_old_version_name)
                holder.user_email_item!!.setText(old)
            } else {
                holder.user_email_item!!.setText(this.userEmail[position])
            }

            var self = AlretraApplication.getApplication() as AlretraDroneApplication


            try {
                // picFile has no entry for the "old" row, so reading it there throws and the outer
                // catch sets the default icon.
                if (this.picFile[position] != null) {
                    // If the file is gone, no image is set and the row keeps the image from its
                    // layout.
                    if (Utils.fileIsExists(this.picFile[position]!!.absolutePath)) {
                        try {
                            var bitmap = self.utils.getLoacalBitmap(this.picFile[position]!!.absolutePath)
                            // A null bitmap also leaves the layout image in place.
                            if (bitmap != null) {
                                holder.user_photo_item!!.setImageBitmap(bitmap)
                            }
                        } catch (e: Exception) {
                            holder.user_photo_item!!.setImageResource(R.drawable.h501m_center_user_icon)
                        }
                    }
                } else {
                    holder.user_photo_item!!.setImageResource(R.drawable.h501m_center_user_icon)
                }
            } catch (e: Exception) {
                holder.user_photo_item!!.setImageResource(R.drawable.h501m_center_user_icon)
            }
            return view
        }
    }

    inner class ViewHolder {
        var user_real_item: RelativeLayout? = null
        var user_email_item: TextView? = null
        var user_check_item: ImageView? = null
        var user_photo_item: RoundImageView? = null
    }
}
