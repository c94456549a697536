/*
 * Confirmation dialog built on BaseNiceDialog. newInstance stores the title, message and item in
 * the fragment arguments, onCreate reads them back, and convertView binds the two texts and two
 * buttons. Cancel only dismisses. OK posts a DIALOG_OK_BUTTON event on the default EventBus and
 * then dismisses, so the caller learns of the confirmation only through that event.
 */
package com.quaneno.dialog

import android.os.Bundle
import android.view.View

import com.dordalix.hbsdrone.R

import com.dordalix.hbsdrone.utils.LogX
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.ViewHolder

import org.greenrobot.eventbus.EventBus

class ConfirmDialog : BaseNiceDialog() {
    private var title: String? = null
    private var message: String? = null
    private var selectItwm: String? = null
    override fun intLayoutId(): Int {
        return com.dordalix.hbsdrone.R.layout.quaneno_confirm_layout
    }

    companion object {
        /**
         * The values travel in the arguments bundle rather than in fields, so they survive when
         * the system recreates the dialog fragment.
         */
        fun newInstance(title: String, message: String, item: String): ConfirmDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)
            args.putString("selectItwm", item)
            val dialog = ConfirmDialog()
            dialog.setArguments(args)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without arguments, as when the dialog is constructed directly instead of through
        // newInstance, all three fields stay null.
        if (arguments != null) {
            title = arguments.getString("title")
            message = arguments.getString("message")
            selectItwm = arguments.getString("selectItwm")
        }
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        holder.setText(R.id.title, title)
        holder.setText(R.id.message, message)
        holder.setOnClickListener(com.dordalix.hbsdrone.R.id.cancel, object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        })
        holder.setOnClickListener(com.dordalix.hbsdrone.R.id.ok, object : View.OnClickListener {
            override fun onClick(view: View?) {
                LogX.e("===selectItwm======>" + selectItwm)
                // The selected item is only logged; the posted event carries the fixed string "1",
                // not the item.
                EventBus.getDefault().post(OSSMessageEvent(EventType.DIALOG_OK_BUTTON.toString(), "1"))
                dialog.dismiss()
            }
        })
    }
}
