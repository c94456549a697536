// The views of layout activity_register_edit_user_info that the screen names directly (the retired Kotlin Android
// Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.activity_register_edit_user_info

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dordalix.hbsdrone.R

/**
 * Each property runs findViewById on every read and asserts the result is not null, so reading one
 * before setContentView, or on a screen with another layout, throws.
 */
val Activity.reSave: Button get() = findViewById<Button>(R.id.reSave)!!
val Activity.uname: EditText get() = findViewById<EditText>(R.id.uname)!!
val Activity.uzone: TextView get() = findViewById<TextView>(R.id.uzone)!!
val Activity.uicon: ImageView get() = findViewById<ImageView>(R.id.uicon)!!
/**
 * man, woman and secret are three separate TextViews, each looked up by its own id.
 */
val Activity.man: TextView get() = findViewById<TextView>(R.id.man)!!
val Activity.woman: TextView get() = findViewById<TextView>(R.id.woman)!!
val Activity.secret: TextView get() = findViewById<TextView>(R.id.secret)!!
