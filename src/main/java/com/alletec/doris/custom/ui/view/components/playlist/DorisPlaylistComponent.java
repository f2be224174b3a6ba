/*
 * Wraps a DorisPlaylistView in the PlaylistComponent contract. The view's drag, collapse, slide
 * and item-selection events are forwarded to the component's output. Show, hide, collapse and
 * rotation calls become peek-height, alpha and bottom-sheet state changes on the view.
 */
package com.alletec.doris.custom.ui.view.components.playlist;

import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.view.components.playlist.base.PlaylistComponent;

public class DorisPlaylistComponent extends PlaylistComponent<DorisPlaylistView> {

    public DorisPlaylistComponent(DorisPlaylistView view) {
        super(view);

        // Dragging is reported outward as a generic interaction, and the other events pass through
        // unchanged. The output field is read each time a callback fires, not when this listener
        // is created.
        this.view.setOutput(new DorisPlaylistView.Output() {
            @Override
            public void onDragging() {
               output.onInteraction();
            }

            @Override
            public void onCollapsed() {
               output.onCollapsed();
            }

            @Override
            public void onSlide(float slideOffset, int direction) {
               output.onSlide(slideOffset, direction);
            }

            @Override
            public void onPlaylistItemSelected(PlaylistItem playlistItem) {
               output.onPlaylistItemSelected(playlistItem);
            }
        });
    }

    @Override
    public void collapse() {
        view.collapse();
    }

    @Override
    public void show() {
        // A peek height of 80 pixels makes the collapsed sheet visible again after hide set it to
        // 0.
        view.setPeekHeight(80);
        super.show();
    }

    @Override
    public void hide() {
        // Collapses the sheet first, then makes it fully transparent and zeroes its peek height so
        // no strip remains. Unlike show, it does not call the superclass.
        view.collapse();
        view.setAlpha(0f);
        view.setPeekHeight(0);
    }

    @Override
    public void setListPadding(int left, int top, int right, int bottom) {
        view.setListPadding(left, top, right, bottom);
    }

    @Override
    public void onRotation(boolean isLandscape) {
        // Only a rotation to portrait while the sheet is in any state other than collapsed or
        // hidden hides the playlist. Landscape rotations leave it untouched.
        if (!isLandscape && view.isExpanded()) {
            hide();
        }
    }
}
