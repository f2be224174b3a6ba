/*
 * Connects the top bar view to the top bar contract. Button clicks are forwarded to the output
 * listener held by the base class, and calls from the other side toggle the chromecast button or
 * open the cast chooser. Whether the overlay and share buttons show depends on both the screen
 * orientation and flags read from the shared main view model.
 */
package com.alletec.doris.custom.ui.view.components.topbar;

import android.view.View;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.alletec.doris.custom.ui.chromecast.ChromecastRouteDialog;
import com.alletec.doris.custom.ui.view.components.topbar.base.TopBarComponent;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisTopBarComponent extends TopBarComponent<DorisTopBarView> {

    private final MainViewModel viewModel;

    public DorisTopBarComponent(DorisTopBarView view, MainViewModel viewModel) {
        super(view);
        this.viewModel = viewModel;

        // Each listener reads output when clicked, not when it is set, so an output assigned later
        // still receives the clicks.
        view.buttonSettings.setOnClickListener(v -> output.onSettings());
        view.buttonExternalOverlay.setOnClickListener(v -> output.onExternalOverlay());
        view.buttonChromecast.setOnClickListener(v -> output.onChromecast());

        view.buttonShare.setOnClickListener(v -> output.onShare());
    }

    @Override
    public void showChromecastButton(boolean show) {
        view.buttonChromecast.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChromecastDialog(ChromecastRouteDialog dialog) {
        // Swaps the route button's dialog factory so that its chooser is the given dialog, then
        // opens it through that button. The factory keeps returning this dialog until the next
        // call replaces it.
        view.mediaRouteButton.setDialogFactory(new MediaRouteDialogFactory() {
            @Override
            public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
                return dialog;
            }
        });
        view.mediaRouteButton.showDialog();
    }

    @Override
    public void onRotation(boolean landscape) {
        // Each button shows only in landscape and only when its flag is set. For example,
        // landscape with hasExternalOverlay false hides the overlay button, while the share button
        // still follows hasShare.
        boolean showOverlay = landscape && viewModel.overlayViewModel.hasExternalOverlay;
        view.buttonExternalOverlay.setVisibility(showOverlay ? View.VISIBLE : View.GONE);

        boolean showShare = landscape && viewModel.visibilityViewModel.hasShare;
        view.buttonShare.setVisibility(showShare ? View.VISIBLE : View.GONE);
    }
}
