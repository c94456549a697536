/*
 * Wires one drag listener on the root view and one on the delete view. Both return true for every
 * event, which keeps them receiving the rest of the drag, including the drop and the end.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.view.DragEvent;
import android.view.View;

/**
 * Deleting by drag and drop: a view dragged (its local state the view, its tag its position) onto
 * the delete view is reported to the listener. The delete view shows only while a drag is on.
 */
public class DragUtils {

    public interface OnDragDeletedListener {
        void onDragDeleted(View view, int deletePosition);
    }

    public static void setupDragDelete(final View deleteView, View rootView, final OnDragDeletedListener listener) {
        // Hidden from the start, so it appears only after a drag begins.
        deleteView.setVisibility(View.INVISIBLE);
        rootView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                    deleteView.setVisibility(View.VISIBLE);
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    deleteView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
        deleteView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Drags whose local state is not a View are ignored. The dragged view's tag must
                // hold an Integer, as HorizonalSegmentView sets it, or the cast fails.
                if (event.getAction() == DragEvent.ACTION_DROP && event.getLocalState() instanceof View) {
                    View dragged = (View) event.getLocalState();
                    listener.onDragDeleted(dragged, (Integer) dragged.getTag());
                }
                return true;
            }
        });
    }
}
