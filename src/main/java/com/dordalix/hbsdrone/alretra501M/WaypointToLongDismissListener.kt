/*
 * Closes the dialog on any button press, ignoring which; null dialog throws.
 */
package com.dordalix.hbsdrone.alretra501M

import android.content.DialogInterface

internal object WaypointToLongDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
