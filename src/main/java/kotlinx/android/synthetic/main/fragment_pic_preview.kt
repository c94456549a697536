// The views of layout fragment_pic_preview that the drone album's grids name directly (the retired
// Kotlin Android Extensions generated these): each is a findViewById of its id.
package kotlinx.android.synthetic.main.fragment_pic_preview.view

import android.view.View
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersGridView

/**
 * Extends View rather than Activity, so it searches only that view's subtree, such as a fragment's
 * root, and throws through !! when sGridView is absent.
 */
val View.sGridView: StickyGridHeadersGridView get() = findViewById<StickyGridHeadersGridView>(R.id.sGridView)!!
