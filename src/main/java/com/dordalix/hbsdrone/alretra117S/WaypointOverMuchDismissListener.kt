/*
 * A single stateless instance closes whichever dialog it is attached to, for any button index
 * passed in.
 */
package com.dordalix.hbsdrone.alretra117S

import android.content.DialogInterface

/**
 * 该文件定义的是航点数量过多按钮的监听事件
 */
object WaypointOverMuchDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
