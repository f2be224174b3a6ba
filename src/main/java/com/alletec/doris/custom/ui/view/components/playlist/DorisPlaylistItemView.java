/*
 * A single playlist tile. Every constructor inflates component_playlist_item into this
 * RelativeLayout and caches its child views. bind fills the thumbnail, title and duration from a
 * PlaylistItem, with Glide loading the image and cross-fading it in. Selection is shown as a
 * thicker padding border around the root layout. The skip methods toggle visibility for next and
 * previous states.
 */
package com.alletec.doris.custom.ui.view.components.playlist;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;

public class DorisPlaylistItemView extends RelativeLayout {

    private ImageView thumbnailImageView;
    private TextView titleTextView;
    private TextView durationTextView;
    private ImageView skipImageView;
    private ProgressBar skipProgressBar;
    private RelativeLayout rootLayout;

    public DorisPlaylistItemView(Context context) {
        super(context);
        init();
    }

    public DorisPlaylistItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DorisPlaylistItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Runs from every constructor, so the cached child fields are set before bind, setSelected or
     * the skip methods touch them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_playlist_item, this);
        thumbnailImageView = findViewById(R.id.image_playlist_item);
        titleTextView = findViewById(R.id.text_playlist_item_title);
        durationTextView = findViewById(R.id.text_playlist_item_time);
        skipImageView = findViewById(R.id.image_skip);
        skipProgressBar = findViewById(R.id.progress_bar_skip);
        rootLayout = findViewById(R.id.root_layout);
    }

    public void bind(PlaylistItem playlistItem) {
        // A null item returns early and leaves the previous thumbnail and text in place, which
        // matters when the view is recycled.
        if (playlistItem == null) {
            return;
        }
        Glide.with(this)
                .load(playlistItem.getImageUri())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumbnailImageView);
        titleTextView.setText(playlistItem.getTitle());
        // The duration is formatted as seconds: 75 becomes "01:15" and 3725 becomes "1:02:05".
        durationTextView.setText(DateUtils.formatElapsedTime(playlistItem.getDuration()));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The border is drawn as equal padding on all four sides of rootLayout. Its size comes
        // from the selected or the normal dimension resource, so it is recomputed on every
        // selection change.
        int selectedBorderSize;
        if (selected) {
            selectedBorderSize = getResources().getDimensionPixelSize(R.dimen.playlist_selected_border_size);
        } else {
            selectedBorderSize = getResources().getDimensionPixelSize(R.dimen.playlist_border_size);
        }
        rootLayout.setPadding(selectedBorderSize, selectedBorderSize, selectedBorderSize, selectedBorderSize);
    }

    public void showSkipNext() {
        // Both skip methods make the whole tile visible. Only showSkipNext shows the progress bar;
        // showSkipPrevious hides it with GONE so it takes no space.
        setVisibility(VISIBLE);
        skipProgressBar.setVisibility(VISIBLE);
    }

    public void showSkipPrevious() {
        setVisibility(VISIBLE);
        skipProgressBar.setVisibility(GONE);
    }
}
