/*
 * Declares the two sides of a playlist component's contract: Input for commands sent to it and
 * Output for events it reports. Every method is a default no-op, so implementers override only
 * what they use.
 */
package com.alletec.doris.custom.ui.view.components.playlist.base;

import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;

public interface IPlaylistComponent {

    interface Input {
        default void collapse() {
        }

        default void setListPadding(int left, int top, int right, int bottom) {
        }
    }

    interface Output {
        default void onInteraction() {
        }

        default void onCollapsed() {
        }

        default void onSlide(float slideOffset, int directionY) {
        }

        default void onPlaylistItemSelected(PlaylistItem playlistItem) {
        }
    }
}
