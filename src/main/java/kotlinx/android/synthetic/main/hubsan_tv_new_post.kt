// The views of layout hubsan_tv_new_post that the screen names directly (the retired Kotlin Android
// Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.hubsan_tv_new_post

import android.app.Activity
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dordalix.hbsdrone.R

/**
 * Every property repeats findViewById on each read and throws through !! when its id is absent, so
 * a screen that reads them in a loop searches the view tree on every pass.
 */
val Activity.desEditText: EditText get() = findViewById<EditText>(R.id.desEditText)!!
val Activity.newPostTitle: LinearLayout get() = findViewById<LinearLayout>(R.id.newPostTitle)!!
val Activity.tvNewPostDelete: TextView get() = findViewById<TextView>(R.id.tvNewPostDelete)!!
/**
 * tvNewPostGridView is typed as a plain GridView, so its adapter and items are reached only
 * through GridView's own methods.
 */
val Activity.tvNewPostGridView: GridView get() = findViewById<GridView>(R.id.tvNewPostGridView)!!
val Activity.tvNewPostIsOpen: ImageView get() = findViewById<ImageView>(R.id.tvNewPostIsOpen)!!
val Activity.tvNewPostMainLay: LinearLayout get() = findViewById<LinearLayout>(R.id.tvNewPostMainLay)!!
val Activity.tvNewPostNumber: TextView get() = findViewById<TextView>(R.id.tvNewPostNumber)!!
