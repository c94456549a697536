/*
 * Reacts to a cancel on the compass calibration dialog by setting the presenter's show-calibration
 * flag, then stopping and dismissing that dialog.
 */
package com.dordalix.hbsdrone.alretra117S

import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCalibrationCompass

class CalibrationCancelListener(private val handler: H117SPresenter.MyHandler) :
    H501MCalibrationCompass.OnClickListenerInterface {
    override fun doCancel() {
        handler.presenter.setShowCalibration(true)
        handler.presenter.calibrationCompass?.removerRunnable()
        handler.presenter.calibrationCompass?.dismiss()
        // Cleared last so the calls above still reach the dialog; the safe calls skip them if it
        // is already null.
        handler.presenter.calibrationCompass = null
    }

}
