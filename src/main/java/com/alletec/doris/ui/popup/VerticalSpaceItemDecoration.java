package com.alletec.doris.ui.popup;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical space, in pixels, below each row of a list. It holds no state, so one instance can
 * serve several lists.
 */
public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeightPx;

    public VerticalSpaceItemDecoration(int verticalSpaceHeightPx) {
        this.verticalSpaceHeightPx = verticalSpaceHeightPx;
    }

    /**
     * Every row gets the space, including the last, so a list ends with a gap of this height.
     * Callers convert from dp, since the value is raw pixels.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.bottom = verticalSpaceHeightPx;
    }
}
