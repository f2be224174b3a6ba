package com.alletec.doris.custom.ui.entity.playlist;

import java.util.List;

/** The related videos, with the index of the item that is playing now (-1 when none is). */
public class Playlist {
    private final List<PlaylistItem> data;
    /**
     * -1 when nothing plays; otherwise an index into data, so check it before calling data.get.
     */
    private final int headIndex;

    public Playlist(List<PlaylistItem> data, int headIndex) {
        this.data = data;
        this.headIndex = headIndex;
    }

    public List<PlaylistItem> getData() {
        return data;
    }

    public int getHeadIndex() {
        return headIndex;
    }
}
