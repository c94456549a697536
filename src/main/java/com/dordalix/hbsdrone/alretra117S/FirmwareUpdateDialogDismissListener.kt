/*
 * A shared click handler that closes the dialog on any button, whatever its which value.
 */
package com.dordalix.hbsdrone.alretra117S

import android.content.DialogInterface

object FirmwareUpdateDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
