/*
 * Maps a filter-strip index to an InstaFilter built from a fixed 3x3 colour matrix; index 0 and
 * any index out of range give null.
 */
package com.dordalix.hbsdrone.cut.custom;

import android.content.Context;

/**
 * The photo editor's preset looks, in the order of the filter strip (R.array.cut_photo_filters):
 * the original, mono, sepia, warm and cool.
 */
public class FilterHelper {
    /**
     * Each entry holds 9 values, row by row, as InstaFilter expects; entry 0 is null so that array
     * index and strip index line up.
     */
    private static final float[][] MATRICES = {
            null,
            {0.299f, 0.587f, 0.114f, 0.299f, 0.587f, 0.114f, 0.299f, 0.587f, 0.114f},
            {0.393f, 0.769f, 0.189f, 0.349f, 0.686f, 0.168f, 0.272f, 0.534f, 0.131f},
            {1.15f, 0f, 0f, 0f, 1.0f, 0f, 0f, 0f, 0.85f},
            {0.85f, 0f, 0f, 0f, 1.0f, 0f, 0f, 0f, 1.15f},
    };

    /** The look at index i of the strip; null for the original (no filter). */
    public static InstaFilter getFilter(Context context, int i) {
        // For example, i = 3 builds a filter from the fourth entry, while i = 5 or i = -1 give
        // null, so callers must treat null as no filter.
        return i <= 0 || i >= MATRICES.length ? null : new InstaFilter(MATRICES[i]);
    }
}
