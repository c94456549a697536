// The views of layout firmware_update_activity that FirmwareUpdateActivity names directly (the
// retired Kotlin Android Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.firmware_update_activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.widgets.UpdateStepLayout

/**
 * Each getter searches the activity's views by id on every read and throws a NullPointerException
 * when the id is missing, so all of them need this layout set as content first.
 */
val Activity.airName: TextView get() = findViewById<TextView>(R.id.airName)!!
val Activity.fBack: TextView get() = findViewById<TextView>(R.id.fBack)!!
val Activity.fClose: TextView get() = findViewById<TextView>(R.id.fClose)!!
val Activity.fDownLoad: Button get() = findViewById<Button>(R.id.fDownLoad)!!
val Activity.fSize: TextView get() = findViewById<TextView>(R.id.fSize)!!
val Activity.fTitle: TextView get() = findViewById<TextView>(R.id.fTitle)!!
val Activity.fversion: TextView get() = findViewById<TextView>(R.id.fversion)!!
val Activity.info: TextView get() = findViewById<TextView>(R.id.info)!!
/**
 * step1 to step4 are four separate labels with their own ids; there is no list of them here, so
 * code reaches each one by name.
 */
val Activity.step1: TextView get() = findViewById<TextView>(R.id.step1)!!
val Activity.step2: TextView get() = findViewById<TextView>(R.id.step2)!!
val Activity.step3: TextView get() = findViewById<TextView>(R.id.step3)!!
val Activity.step4: TextView get() = findViewById<TextView>(R.id.step4)!!
/**
 * findViewById's generic type does not check the class, so if this id names a view of another
 * class, the read throws a ClassCastException.
 */
val Activity.stepLay: UpdateStepLayout get() = findViewById<UpdateStepLayout>(R.id.stepLay)!!
val Activity.typeImg: ImageView get() = findViewById<ImageView>(R.id.typeImg)!!
/**
 * updateLay is typed as a plain View, so only View methods are reachable through it.
 */
val Activity.updateLay: View get() = findViewById<View>(R.id.updateLay)!!
val Activity.updateTips: TextView get() = findViewById<TextView>(R.id.updateTips)!!
val Activity.usbConn: TextView get() = findViewById<TextView>(R.id.usbConn)!!
