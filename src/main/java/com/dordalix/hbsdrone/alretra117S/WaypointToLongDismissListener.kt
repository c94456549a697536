/*
 * A stateless singleton that dismisses its dialog on any button press, ignoring the which index.
 */
package com.dordalix.hbsdrone.alretra117S

import android.content.DialogInterface

object WaypointToLongDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
            }
        }
