/*
 * Fills a row supplied by the caller with one square text item per look, instead of creating its
 * own row. The highlight is shown by recolouring the backgrounds of that row's children. A tap
 * moves the highlight first and then gives the listener the item's index in the array.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/** The photo editor's strip of preset looks (R.array.cut_photo_filters); the chosen one is highlighted. */
public class PhotoFilterScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(int i);
    }

    private OnItemClickListener onItemClickListener;
    private LinearLayout inner;

    public PhotoFilterScrollView(Context context) {
        super(context);
    }

    public PhotoFilterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Fills inner (this strip's row) with one item per look, the original chosen. */
    public void initInnerViews(LinearLayout inner) {
        // select reads this field, so the row is stored before any item is added. Calling this
        // method again adds a second set of items to the row.
        this.inner = inner;
        String[] names = getResources().getStringArray(R.array.cut_photo_filters);
        // Items are 72 dp squares, which is 216 px at density 3.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(index);
                    }
                }
            });
            inner.addView(item, new LinearLayout.LayoutParams(size, size));
        }
        // Item 0 starts highlighted without calling the listener.
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < inner.getChildCount(); i++) {
            // An index out of range highlights nothing. Every other child of the row turns dark
            // grey, including any the caller added.
            inner.getChildAt(i).setBackgroundColor(i == index ? Color.rgb(200, 100, 0) : Color.DKGRAY);
        }
    }
}
