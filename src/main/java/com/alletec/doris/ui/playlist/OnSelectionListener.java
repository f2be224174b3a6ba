package com.alletec.doris.ui.playlist;

import com.alletec.doris.ui.entity.VideoTile;

/**
 * Focus and click events of the playlist tiles.
 */
public interface OnSelectionListener {

    /**
     * The flag says whether a tile gained or lost focus.
     */
    void onFocusChanged(boolean isFocused);

    void onSelected(VideoTile videoTile);
}
