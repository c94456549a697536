/*
 * DelSlideListView calls isCandelete, openDelete (true when a row opens, false when it closes) and
 * onBack.
 */
package com.dordalix.hbsdrone.widgets.swipe;

/**
 * Callbacks of the swipe-to-delete lists; every one has a default, so a screen overrides only the
 * ones its list uses.
 */
public interface OnDeleteListioner {

    /** Whether the row at this position may be swiped open. */
    default boolean isCandelete(int position) {
        // Returning true lets every row be swiped open.
        return true;
    }

    default void onDelete(int id) {
    }

    default void onDelete(int position, int toDeleteId) {
    }

    default void openDelete(boolean isOpen, int position) {
    }

    default void onDeleteItem(int position, Object deletedObject) {
    }

    default void onBack() {
    }
}
