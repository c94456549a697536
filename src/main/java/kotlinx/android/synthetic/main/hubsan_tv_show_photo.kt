// The views of layout hubsan_tv_show_photo that the screen names directly (the retired Kotlin Android
// Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.hubsan_tv_show_photo

import android.app.Activity
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dordalix.hbsdrone.R

/**
 * Each getter searches the activity's content by id on every read and throws through !! when the
 * id is missing; a view of another class under this id makes the read throw a ClassCastException.
 */
val Activity.mHackyViewPager: ViewPager get() = findViewById<ViewPager>(R.id.mHackyViewPager)!!
val Activity.tvShowBackLay: LinearLayout get() = findViewById<LinearLayout>(R.id.tvShowBackLay)!!
/**
 * Favorite and like each have an icon getter and a separate container getter ending in Lay, and
 * the icon and its container are different views with their own ids.
 */
val Activity.tvShowDeleteItem: ImageView get() = findViewById<ImageView>(R.id.tvShowDeleteItem)!!
val Activity.tvShowFavoriteItem: ImageView get() = findViewById<ImageView>(R.id.tvShowFavoriteItem)!!
val Activity.tvShowFavoriteItemLay: LinearLayout get() = findViewById<LinearLayout>(R.id.tvShowFavoriteItemLay)!!
val Activity.tvShowLikeItem: ImageView get() = findViewById<ImageView>(R.id.tvShowLikeItem)!!
val Activity.tvShowLikeItemLay: LinearLayout get() = findViewById<LinearLayout>(R.id.tvShowLikeItemLay)!!
val Activity.tvShowMessageItem: ImageView get() = findViewById<ImageView>(R.id.tvShowMessageItem)!!
val Activity.tvShowPhotoDate: TextView get() = findViewById<TextView>(R.id.tvShowPhotoDate)!!
val Activity.tvShowPhotoDes: TextView get() = findViewById<TextView>(R.id.tvShowPhotoDes)!!
val Activity.tvShowShareItem: ImageView get() = findViewById<ImageView>(R.id.tvShowShareItem)!!
