/*
 * Shows the related-videos playlist as a horizontal RecyclerView inside a view that acts as a
 * bottom sheet. init builds the adapter from the view model's playlist, then highlights and
 * scrolls to the head item. On attach, the view fetches its DorisBottomSheetBehavior from the
 * CoordinatorLayout params and registers a callback that turns state changes and slides into
 * Output calls. setOutput needs init to have run, because it also hands the Output to the adapter
 * for item clicks. Methods that use the behavior do nothing before attach.
 */
package com.alletec.doris.custom.ui.view.components.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.components.playlist.bottomsheet.DorisBottomSheetBehavior;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class DorisPlaylistView extends BaseView {

    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;
    private DorisBottomSheetBehavior<RelativeLayout> behavior;
    private Output output;

    public DorisPlaylistView(
            ViewGroup parent,
            MainViewModel viewModel
    ) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_playlist, this);
        recyclerView = findViewById(R.id.recycler_view_playlist);
        Playlist playlist = viewModel.relatedVideosViewModel.playlist;
        // With no playlist, the adapter gets an empty list and headIndex -1, so no tile is
        // highlighted and no scroll happens.
        List<PlaylistItem> playlistItems = playlist != null ? playlist.getData() : new ArrayList<>();
        int headIndex = playlist != null ? playlist.getHeadIndex() : -1;
        adapter = new PlaylistAdapter(playlistItems, headIndex);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DorisPlaylistItemDecoration(getResources().getDimensionPixelSize(R.dimen.playlist_item_decoration_space_width)));
        if (headIndex != -1) {
            recyclerView.scrollToPosition(headIndex);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // from throws IllegalArgumentException unless this view's CoordinatorLayout params carry a
        // DorisBottomSheetBehavior. Non-hideable means the sheet cannot be dragged into the hidden
        // state.
        behavior = DorisBottomSheetBehavior.from(this);
        behavior.setHideable(false);
        behavior.addBottomSheetCallback(callback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the same callback instance registered on attach, so a view that is re-attached
        // does not report each event twice.
        behavior.removeBottomSheetCallback(callback);
    }

    public void setListPadding(int left, int top, int right, int bottom) {
        recyclerView.setPadding(left, top, right, bottom);
    }

    public void setOutput(Output output) {
        this.output = output;
        adapter.setOutput(output);
    }

    /**
     * Only an expanded sheet is collapsed; dragging, settling and other states are left as they
     * are. Before attach, behavior is null and the call is ignored.
     */
    public void collapse() {
        if (behavior == null) {
            return;
        }
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public boolean isExpanded() {
        if (behavior == null) {
            return false;
        }
        // Any state other than hidden or collapsed counts as expanded, so dragging, settling and
        // half-expanded also return true.
        return !(behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) && !(behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void setPeekHeight(int peekHeight) {
        // Before attach the requested height is dropped, not stored for later.
        if (behavior != null) {
            behavior.setPeekHeight(peekHeight);
        }
    }

    public static class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {
        private final List<PlaylistItem> playlistItems;
        private final int headIndex;
        private Output output;

        public PlaylistAdapter(List<PlaylistItem> playlistItems, int headIndex) {
            this.playlistItems = playlistItems;
            this.headIndex = headIndex;
        }

        public void setOutput(Output output) {
            this.output = output;
        }

        @NonNull
        @Override
        public PlaylistAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new PlaylistAdapter.ViewHolder(
                    new DorisPlaylistItemView(viewGroup.getContext())
            );
        }

        @Override
        public void onBindViewHolder(@NonNull PlaylistAdapter.ViewHolder viewHolder, int position) {
            PlaylistItem playlistItem = playlistItems.get(position);
            viewHolder.itemView.bind(playlistItem);
            // Selection is reset on every bind because holders are reused. Only the tile at
            // headIndex gets the thick border; for example, headIndex 2 highlights the third tile.
            viewHolder.itemView.setSelected(position == headIndex);
            // The listener reads output at click time, so clicks made before setOutput are ignored
            // and later ones reach the current Output.
            viewHolder.itemView.setOnClickListener(v -> {
                if (output != null) {
                    output.onPlaylistItemSelected(playlistItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty rather than failing.
            return (playlistItems == null ? 0 : playlistItems.size());
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final DorisPlaylistItemView itemView;

            public ViewHolder(DorisPlaylistItemView itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

    }

    public interface Output {
        void onDragging();

        void onCollapsed();

        void onSlide(float slideOffset, int directionY);

        void onPlaylistItemSelected(PlaylistItem playlistItem);
    }

    private final BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
        // Holds the last offset seen, so the direction can be derived. It starts at 0, so a first
        // slide to any non-negative offset reads as direction 1.
        private float previousSlideOffset = 0f;

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (output == null) {
                return;
            }
            // Only dragging and collapsed are forwarded; expanded, settling and other states
            // produce no Output call.
            switch (newState) {
                case BottomSheetBehavior.STATE_DRAGGING: {
                    output.onDragging();
                    break;
                }
                case BottomSheetBehavior.STATE_COLLAPSED: {
                    output.onCollapsed();
                    break;
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            if (output == null) {
                return;
            }
            // An offset that rises or stays equal gives 1, and a falling one gives -1. Going from
            // 0.3 to 0.5 gives 1, and from 0.5 to 0.2 gives -1.
            int directionY = (slideOffset - previousSlideOffset) >= 0 ? 1 : -1;
            previousSlideOffset = slideOffset;
            output.onSlide(slideOffset, directionY);
        }
    };
}
