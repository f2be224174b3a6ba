package com.alletec.doris.ui.playlist;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal space, in pixels, between the tiles of the playlist row. The first tile gets none.
 */
public class PlaylistItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    public PlaylistItemDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    /**
     * Spacing goes on the left edge, so the last tile has none after it.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Views being removed report NO_POSITION (-1) and get no offset, just like the first tile
        // at position 0.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacePx;
        }
    }
}
