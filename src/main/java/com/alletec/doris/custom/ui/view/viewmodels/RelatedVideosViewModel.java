package com.alletec.doris.custom.ui.view.viewmodels;

import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;

/**
 * The related-videos playlist; next and previous are the items beside the playlist's head.
 */
public class RelatedVideosViewModel {
    /** Null when the content has no related videos. */
    public Playlist playlist;

    public RelatedVideosViewModel(Playlist playlist) {
        this.playlist = playlist;
    }

    public boolean hasNextVideo() {
        return getItem(1) != null;
    }

    public boolean hasPreviousVideo() {
        return getItem(-1) != null;
    }

    public PlaylistItem getNextPlaylistItem() {
        return getItem(1);
    }

    public PlaylistItem getPreviousPlaylistItem() {
        return getItem(-1);
    }

    /**
     * The offset counts from the head index. With head 2 in a list of 5, +1 gives index 3 and -1
     * gives 1. At head 0, -1 falls outside and gives null, as does a null playlist or data list.
     */
    private PlaylistItem getItem(int offset) {
        if (playlist == null || playlist.getData() == null) {
            return null;
        }
        final int index = playlist.getHeadIndex() + offset;
        return index >= 0 && index < playlist.getData().size() ? playlist.getData().get(index) : null;
    }
}
