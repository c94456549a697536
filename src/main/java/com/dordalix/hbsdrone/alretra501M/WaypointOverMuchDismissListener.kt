/*
 * Dismisses the clicked dialog whatever the button; a null dialog throws.
 */
package com.dordalix.hbsdrone.alretra501M

import android.content.DialogInterface

internal object WaypointOverMuchDismissListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
