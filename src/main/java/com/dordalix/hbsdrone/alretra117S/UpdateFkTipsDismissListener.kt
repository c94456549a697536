/*
 * Closes the clicked dialog; the which argument is not read, so every button dismisses.
 */
package com.dordalix.hbsdrone.alretra117S

import android.content.DialogInterface

object UpdateFkTipsDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
