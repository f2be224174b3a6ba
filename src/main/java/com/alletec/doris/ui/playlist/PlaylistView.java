/*
 * A compound view that inflates a horizontal RecyclerView of playlist cards and stands between its
 * PlaylistAdapter and an outside OnSelectionListener. The adapter reports focus for each card, and
 * this view turns those reports into one focused or unfocused state for the whole row. It forwards
 * that state only when it changes. Selections pass through unchanged. It registers itself with the
 * adapter in init and on attach, and unregisters on detach.
 */
package com.alletec.doris.ui.playlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alletec.doris.ui.R;
import com.alletec.doris.ui.entity.VideoTile;

import java.util.List;

public class PlaylistView extends RelativeLayout implements OnSelectionListener {

    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;
    private OnSelectionListener onSelectionListener;

    /**
     * Whether a child card held focus at the last report; starts false, so the first focused card
     * produces a report.
     */
    private boolean focusGained;

    public PlaylistView(Context context) {
        super(context);
        init();
    }

    public PlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlaylistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.onSelectionListener = onSelectionListener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.playlist_view, this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Spacing of 30 between cards; PlaylistItemDecoration decides how it is applied.
        recyclerView.addItemDecoration(new PlaylistItemDecoration(30));
        adapter = new PlaylistAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnSelectionListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            // Registers again because onDetachedFromWindow cleared the listener.
            adapter.setOnSelectionListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            // While detached, card focus and clicks are not forwarded at all.
            adapter.setOnSelectionListener(null);
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // With no tiles there are no cards to take focus, so nothing is reported.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // The hasFocus argument is ignored; the row counts as focused if any current child view is
        // focused. Only a change in that combined state is forwarded.
        boolean gained = false;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.isFocused()) {
                gained = true;
                break;
            }
        }
        if (gained == focusGained) {
            return;
        }
        focusGained = gained;
        if (onSelectionListener != null) {
            onSelectionListener.onFocusChanged(focusGained);
        }
    }

    @Override
    public void onSelected(VideoTile videoTile) {
        if (onSelectionListener != null) {
            onSelectionListener.onSelected(videoTile);
        }
    }

    /**
     * Cards, not this layout, take focus, so the up-focus target is copied onto each child. Only
     * children that exist now are updated.
     */
    @Override
    public void setNextFocusUpId(int nextFocusId) {
        super.setNextFocusUpId(nextFocusId);
        // The list is null until init has run.
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setNextFocusUpId(nextFocusId);
        }
    }

    public void setVideoTiles(List<VideoTile> videoTiles) {
        adapter.setVideoTiles(videoTiles);
        // Full refresh, because the adapter's setter does not notify.
        adapter.notifyDataSetChanged();
    }
}
