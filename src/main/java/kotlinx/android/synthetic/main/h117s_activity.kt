// The views of layout h117s_activity that the 117S flight screen names directly (the retired
// Kotlin Android Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.h117s_activity

import android.app.Activity
import android.support.percent.PercentFrameLayout
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.widgets.RaderShowView

/**
 * Most getters assert non-null with !!, so reading one throws a NullPointerException when its id
 * is not in the current content, and each read repeats the search.
 */
val Activity.airNameText: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.airNameText)!!
/**
 * This getter and alretraZinoGridLine are nullable and have no !!, so they return null when the
 * layout lacks the id, and callers have to handle that.
 */
val Activity.alretraFirstShowBg: PercentFrameLayout? get() = findViewById<PercentFrameLayout>(R.id.alretraFirstShowBg)
val Activity.alretraZinoGridLine: FrameLayout? get() = findViewById<FrameLayout>(R.id.alretraZinoGridLine)
val Activity.container: View get() = findViewById<View>(R.id.container)!!
val Activity.hbsSwitchs: FrameLayout get() = findViewById<FrameLayout>(R.id.hbsSwitchs)!!
val Activity.parkStart: View get() = findViewById<View>(R.id.parkStart)!!
val Activity.radarChangeMap: ImageView get() = findViewById<ImageView>(R.id.radarChangeMap)!!
/**
 * radarBg is typed as RaderShowView, so if the view with that id is of another class, the read
 * throws a ClassCastException.
 */
val Activity.radarBg: RaderShowView get() = findViewById<RaderShowView>(R.id.radarBg)!!
val Activity.rockView: FrameLayout get() = findViewById<FrameLayout>(R.id.rockView)!!
val Activity.scaleViewZino: View get() = findViewById<View>(R.id.scaleViewZino)!!
val Activity.setCameraLay: View get() = findViewById<View>(R.id.setCameraLay)!!
val Activity.slideButtonLeft: ImageView get() = findViewById<ImageView>(R.id.slideButtonLeft)!!
