package com.dordalix.hbsdrone.widgets.StickyGrid;

/**
 * An adapter that names each item's header (getHeaderId) and draws it (getHeaderView), for
 * StickyGridHeadersGridView.
 */
public interface StickyGridHeadersSimpleAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {
}
