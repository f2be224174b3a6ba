package com.alletec.doris.ui;

import androidx.annotation.Nullable;

import com.alletec.doris.ui.entity.VideoTile;

/**
 * Receives the clicks and choices made in {@link ExoDorisPlayerTvControlView}. Every method is a
 * no-op by default, so an app overrides only what it handles.
 */
public interface ExoDorisPlayerControlViewListener {

    default void onFavoriteButtonClicked() {
    }

    default void onEpgButtonClicked() {
    }

    default void onAnnotationsButtonClicked() {
    }

    /**
     * A tile of the "more videos" playlist row was clicked.
     */
    default void onVideoTileClicked(VideoTile videoTile) {
    }

    /**
     * @param language the chosen subtitle language, or null when subtitles were turned off.
     */
    default void onSubtitleSelected(@Nullable String language) {
    }

    /**
     * @param language the language of the chosen audio track, which may be null.
     */
    default void onAudioSelected(@Nullable String language) {
    }
}
