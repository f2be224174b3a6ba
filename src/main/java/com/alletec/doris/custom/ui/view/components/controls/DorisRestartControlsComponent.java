/*
 * Wraps DorisRestartControlsView so that the restart button and the view's next and previous
 * playlist selections reach the component Output. It also ties the view's autoplay countdown to
 * show and hide.
 */
package com.alletec.doris.custom.ui.view.components.controls;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.view.components.controls.base.RestartControlsComponent;

public class DorisRestartControlsComponent extends RestartControlsComponent<DorisRestartControlsView> {

    public DorisRestartControlsComponent(DorisRestartControlsView view) {
        super(view);
        view.findViewById(R.id.button_restart).setOnClickListener(clickedView -> output.onRestart());
        view.setOutput(new DorisRestartControlsView.Output() {
            @Override
            public void onPreviousPlaylistItemSelected(PlaylistItem item) {
                output.onPreviousPlaylistItemSelected(item);
            }

            @Override
            public void onNextPlaylistItemSelected(PlaylistItem item, boolean autoplayed) {
                output.onNextPlaylistItemSelected(item, autoplayed);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The countdown runs only while the controls are shown. hide stops it, so a hidden screen
        // cannot autoplay the next item.
        view.startAnimation();
    }

    @Override
    public void hide() {
        super.hide();
        view.stopAnimation();
    }

    @Override
    public void onRotation(boolean isLandscape) {
        // Card size depends on orientation, so it is recalculated on rotation.
        view.adjustPlaylistCardSize();
    }
}
