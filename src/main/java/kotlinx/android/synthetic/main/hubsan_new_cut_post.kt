// The views of layout hubsan_new_cut_post that the screen names directly (the retired Kotlin Android
// Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.hubsan_new_cut_post

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.dordalix.hbsdrone.R

/**
 * Each getter finds its view by id on every read with !!, so it throws if the activity's content
 * lacks the id; none of the three views is cached.
 */
val Activity.cutPostTitle: LinearLayout get() = findViewById<LinearLayout>(R.id.cutPostTitle)!!
val Activity.cutUploadEditText: EditText get() = findViewById<EditText>(R.id.cutUploadEditText)!!
val Activity.cutUploadIsOpen: ImageView get() = findViewById<ImageView>(R.id.cutUploadIsOpen)!!
