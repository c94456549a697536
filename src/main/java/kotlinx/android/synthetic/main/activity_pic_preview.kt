// The views of layout activity_pic_preview that the picture preview screen names directly (the
// retired Kotlin Android Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.activity_pic_preview

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.dordalix.hbsdrone.R

/**
 * Every read repeats the findViewById search on the activity's content, so code that touches a
 * view often pays for a lookup each time, and a missing id throws at once through !!.
 */
val Activity.viewpager: ViewPager get() = findViewById<ViewPager>(R.id.viewpager)!!
val Activity.picBack: ImageView get() = findViewById<ImageView>(R.id.picBack)!!
/**
 * picBt and videoBt are two separate RadioButtons, each found by its own id.
 */
val Activity.picBt: RadioButton get() = findViewById<RadioButton>(R.id.picBt)!!
val Activity.videoBt: RadioButton get() = findViewById<RadioButton>(R.id.videoBt)!!
val Activity.picSelect: TextView get() = findViewById<TextView>(R.id.picSelect)!!
val Activity.picSelectAll: TextView get() = findViewById<TextView>(R.id.picSelectAll)!!
val Activity.picCancel: TextView get() = findViewById<TextView>(R.id.picCancel)!!
val Activity.hDelete: ImageView get() = findViewById<ImageView>(R.id.hDelete)!!
/**
 * The property name and the id must both keep this spelling, since screens import the property by
 * name and the getter finds the view by that id.
 */
val Activity.hDowload: ImageView get() = findViewById<ImageView>(R.id.hDowload)!!
val Activity.picBoomLay: LinearLayout get() = findViewById<LinearLayout>(R.id.picBoomLay)!!
