/*
 * Keeps spans in insertion order. remove matches by identity because CutTagInfo has no equals, and
 * getArrayCutTags returns the live list rather than a copy.
 */
package com.dordalix.hbsdrone.cut.widgets;

import java.util.ArrayList;

/** The spans marked on the cut bar, each cut into its own clip on saving. */
public class ListCutTag {
    private final ArrayList<CutTagInfo> arrayCutTags = new ArrayList<>();

    public void add(CutTagInfo tag) {
        arrayCutTags.add(tag);
    }

    public void remove(CutTagInfo tag) {
        arrayCutTags.remove(tag);
    }

    public ArrayList<CutTagInfo> getArrayCutTags() {
        return arrayCutTags;
    }
}
