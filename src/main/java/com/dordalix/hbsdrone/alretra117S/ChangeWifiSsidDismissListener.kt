/*
 * Dismisses the dialog whose button was pressed, ignoring which button it was.
 */
package com.dordalix.hbsdrone.alretra117S

import android.content.DialogInterface

object ChangeWifiSsidDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
