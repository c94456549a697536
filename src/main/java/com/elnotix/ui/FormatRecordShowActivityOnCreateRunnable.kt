/*
 * Loads the record items from the activity's record file path in run(), then hands view setup to
 * the UI thread.
 */
package com.elnotix.ui

import android.content.Intent
import android.os.Bundle

import com.elnotix.file.FileRecord

internal class FormatRecordShowActivityOnCreateRunnable internal constructor(
    internal val activity: FormatRecordShowActivity,
    internal val recordIntent: Intent?,
    internal val savedInstanceState: Bundle?,
) : Runnable {
    override fun run() {

        activity.recordItems = FileRecord.getFileRecord().getFileJsonItem(activity.recordFile!!.absolutePath)
        // The UI runnable reads the intent and saved state back through this object.
        activity.runOnUiThread (FormatRecordShowActivityOnCreateUiRunnable(this))


    }
}
