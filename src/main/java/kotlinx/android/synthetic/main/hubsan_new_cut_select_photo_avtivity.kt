// The views of layout hubsan_new_cut_select_photo_avtivity that the screen names directly (the retired Kotlin Android
// Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.hubsan_new_cut_select_photo_avtivity

import android.app.Activity
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.dordalix.hbsdrone.R

/**
 * These three getters search the current content view each time they are read and throw through !!
 * when the id is missing, so they work only after this layout has been set.
 */
val Activity.photoManageDone: TextView get() = findViewById<TextView>(R.id.photoManageDone)!!
val Activity.photoManagerBack: ImageView get() = findViewById<ImageView>(R.id.photoManagerBack)!!
val Activity.photoManagerGridView: GridView get() = findViewById<GridView>(R.id.photoManagerGridView)!!
