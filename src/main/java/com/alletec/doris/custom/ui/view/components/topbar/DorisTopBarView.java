/*
 * Inflates the top bar layout and exposes its buttons as public fields, so the top bar component
 * can attach listeners and change their visibility. During init it builds a cast route button and
 * nests it inside the chromecast container. It also loads the overlay button's icon from either a
 * URL or a drawable name, and sets each button's starting visibility from flags in the main view
 * model.
 */
package com.alletec.doris.custom.ui.view.components.topbar;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.google.android.gms.cast.framework.CastButtonFactory;

public class DorisTopBarView extends BaseView {

    /**
     * Built in code rather than found in the layout, then placed inside buttonChromecast; it hosts
     * the chooser dialog but does not react to touches itself.
     */
    public MediaRouteButton mediaRouteButton;
    public ImageView buttonSettings;
    public ImageView buttonExternalOverlay;
    public RelativeLayout buttonChromecast;
    public ImageView buttonShare;

    public DorisTopBarView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_top_bar, this);

        buttonExternalOverlay = findViewById(R.id.button_external_stats);
        buttonSettings = findViewById(R.id.button_settings);

        buttonShare = findViewById(R.id.button_share);

        initMediaRouteButton();
        buttonChromecast = findViewById(R.id.button_chromecast);
        // Must run after initMediaRouteButton; otherwise a null child would be added.
        buttonChromecast.addView(mediaRouteButton);

        // Starts with the same rule that onRotation applies later: visible only in landscape with
        // an external overlay.
        buttonExternalOverlay.setVisibility(viewModel.overlayViewModel.hasExternalOverlay && viewModel.visibilityViewModel.isLandscape ? VISIBLE : GONE);
        if (viewModel.overlayViewModel.buttonIconUrl != null) {
            if (URLUtil.isValidUrl(viewModel.overlayViewModel.buttonIconUrl)) {
                Glide.with(buttonExternalOverlay)
                        .load(viewModel.overlayViewModel.buttonIconUrl)
                        .into(buttonExternalOverlay);
            } else {
                // Not a URL: treat the value as a drawable resource name
                int id = getResources().getIdentifier(viewModel.overlayViewModel.buttonIconUrl, "drawable", getContext().getPackageName());
                // getIdentifier returns 0 when no drawable has that name, and setImageResource(0)
                // leaves the button without an image.
                buttonExternalOverlay.setImageResource(id);
            }
        }

        buttonSettings.setVisibility(viewModel.visibilityViewModel.hasSettings ? VISIBLE : GONE);

        buttonShare.setVisibility(viewModel.visibilityViewModel.isLandscape && viewModel.visibilityViewModel.hasShare ? VISIBLE : GONE);
    }

    private void initMediaRouteButton() {
        // Click and focus are turned off so touches go to the surrounding container, while
        // CastButtonFactory still gives the button its route selector so it can open the chooser
        // when asked.
        mediaRouteButton = new MediaRouteActionProvider(getContext()).onCreateMediaRouteButton();
        mediaRouteButton.setClickable(false);
        mediaRouteButton.setFocusable(false);
        mediaRouteButton.setFocusableInTouchMode(false);
        mediaRouteButton.setBackground(null);
        CastButtonFactory.setUpMediaRouteButton(parent.getContext(), mediaRouteButton);
    }
}
