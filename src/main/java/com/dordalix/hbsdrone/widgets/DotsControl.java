/*
 * Fills a LinearLayout with one ImageView per page and swaps their drawables so only the current
 * page uses the selected image.
 */
package com.dordalix.hbsdrone.widgets;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordalix.hbsdrone.R;

/**
 * The row of page dots under the model carousel: one dot a page, the current one lit.
 */
public class DotsControl {

    private final ImageView[] dots;

    public DotsControl(Activity activity, LinearLayout layout, int count) {
        // Clears earlier dots so that building again on the same layout does not stack a second
        // row.
        layout.removeAllViews();
        dots = new ImageView[count];
        int size = activity.getResources().getDimensionPixelSize(R.dimen.dots_size);
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side leaves exactly one dot's width between neighbours.
            params.setMargins(size / 2, 0, size / 2, 0);
            layout.addView(dots[i], params);
        }
        selectPage(0);
    }

    public void selectPage(int page) {
        for (int i = 0; i < dots.length; i++) {
            // A page outside 0..count-1 leaves every dot in the normal image.
            dots[i].setImageResource(i == page ? R.drawable.dot_selected : R.drawable.dot_normal);
        }
    }
}
