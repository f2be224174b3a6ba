/*
 * Declares what a restart control reports: a restart, or a move to the next or previous playlist
 * item. Input declares nothing.
 */
package com.alletec.doris.custom.ui.view.components.controls.base;

import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;

public interface IRestartControlsComponent {
    interface Output {
        default void onRestart() {}
        default void onNextPlaylistItemSelected(PlaylistItem nextItem, boolean autoPlay) {}
        default void onPreviousPlaylistItemSelected(PlaylistItem previousItem) {}
    }

    interface Input {

    }
}
