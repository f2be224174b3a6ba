package com.alletec.doris.custom.ui.view.components.playlist;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of the given width between the items of the horizontal playlist.
 */
public class DorisPlaylistItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * In pixels, as the Rect offsets are.
     */
    private final int spaceWidth;

    public DorisPlaylistItemDecoration(int spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item but the first is moved one gap away from the item before it.
        if (parent.getChildAdapterPosition(view) > 0) {
            // Only the left edge is set, so the last item gets no trailing gap. E.g. 3 items with
            // 8 px gaps add 16 px in all.
            outRect.left = spaceWidth;
        }
    }
}
