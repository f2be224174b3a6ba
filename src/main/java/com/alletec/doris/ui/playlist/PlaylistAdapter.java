/*
 * Shows video tiles as focusable cards in a RecyclerView, each with a title, a formatted duration
 * and a rounded thumbnail loaded by Glide. When a card gains or loses focus, it shows or hides its
 * play icon, runs a scale-in or scale-out animation, and passes the focus state to the selection
 * listener. A click passes that card's tile to the listener. The list and listener are set from
 * outside, and setting the list does not refresh the view, so the caller must notify the adapter
 * afterwards.
 */
package com.alletec.doris.ui.playlist;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alletec.doris.ui.R;
import com.alletec.doris.ui.entity.VideoTile;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.VideoTileViewHolder> {

    /**
     * Held by reference, not copied; it stays null until setVideoTiles is called.
     */
    private List<VideoTile> videoTiles;
    private OnSelectionListener listener;

    /**
     * Does not notify the RecyclerView, so a notify call must follow or the rows stay stale.
     */
    public void setVideoTiles(List<VideoTile> videoTiles) {
        this.videoTiles = videoTiles;
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoTileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_item_tv, parent, false);
        return new VideoTileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoTileViewHolder holder, int position) {
        // Holders are reused, so both listeners are set again on every bind; the click lambda
        // captures the tile for this position and is replaced on the next bind.
        VideoTile videoTile = videoTiles.get(position);
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (listener != null) {
                listener.onFocusChanged(hasFocus);
            }
            // GONE rather than INVISIBLE, so the icon takes no space while unfocused.
            holder.playIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            if (hasFocus) {
                Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.scale_in);
                holder.itemView.startAnimation(animation);
                // Fill-after keeps the card at the animation's end scale instead of snapping back
                // to normal size.
                animation.setFillAfter(true);
            } else {
                Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.scale_out);
                holder.itemView.startAnimation(animation);
                animation.setFillAfter(true);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSelected(videoTile);
            }
        });
        holder.bind(videoTile);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can lay out before any tiles are set.
        return videoTiles != null ? videoTiles.size() : 0;
    }

    public static class VideoTileViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleTextView;
        private final TextView durationTextView;
        private final ImageView playIcon;
        private final ImageView thumbnailImageView;

        public VideoTileViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            durationTextView = itemView.findViewById(R.id.durationTextView);
            playIcon = itemView.findViewById(R.id.playIcon);
            thumbnailImageView = itemView.findViewById(R.id.thumbnailImageView);
        }

        public void bind(VideoTile videoTile) {
            titleTextView.setText(videoTile.getTitle());
            // formatElapsedTime reads the value as seconds, so 3725 is shown as 1:02:05 and 65 as
            // 01:05.
            durationTextView.setText(DateUtils.formatElapsedTime(videoTile.getDuration()));
            // CenterCrop runs before RoundedCorners, so the 8 px corners are cut on the cropped
            // image and not on the source.
            RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8));
            Glide.with(thumbnailImageView)
                    .load(videoTile.getThumbnailUrl())
                    .apply(options)
                    .into(thumbnailImageView);
        }
    }
}
