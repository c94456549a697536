package com.dordalix.hbsdrone.cut.widgets;

/** The video editor's adapters with date headers: the app's StickyGridHeadersSimpleAdapter. */
public interface StickyGridHeadersSimpleAdapter extends com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersSimpleAdapter {
}
