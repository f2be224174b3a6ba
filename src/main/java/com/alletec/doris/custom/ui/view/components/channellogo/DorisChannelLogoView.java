package com.alletec.doris.custom.ui.view.components.channellogo;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisChannelLogoView extends BaseView {

    /**
     * Set in init() from the superclass constructor, so it must keep no initialiser.
     */
    private ImageView logoImageView;

    public DorisChannelLogoView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_channel_logo, this);
        logoImageView = findViewById(R.id.channel_logo_image_view);
    }

    /**
     * The URL is read at call time, so a logo set later by updateProgramInfo is picked up. A null
     * URL clears the image.
     */
    public void loadLogo() {
        // Glide.with(view) ties the request to the view's lifecycle, and into() cancels any
        // earlier load into the same ImageView.
        Glide.with(logoImageView)
                .load(viewModel.metadataViewModel.channelLogoUrl)
                .into(logoImageView);
    }
}
