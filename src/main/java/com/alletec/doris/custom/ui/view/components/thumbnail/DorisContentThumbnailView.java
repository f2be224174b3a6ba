/*
 * A view component that inflates the thumbnail layout into itself and, when asked, fills its image
 * with the thumbnail address from the metadata view model, fading the picture in.
 */
package com.alletec.doris.custom.ui.view.components.thumbnail;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisContentThumbnailView extends BaseView {

    public DorisContentThumbnailView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_thumbnail, this);
    }

    /**
     * The image view is looked up on every call, so init must already have inflated the layout.
     * The address is read at call time, so call this again after the metadata changes.
     */
    public void loadThumbnail() {
        final ImageView imageThumbnail = findViewById(R.id.image_thumbnail);
        Glide.with(imageThumbnail)
                .load(viewModel.metadataViewModel.thumbnailUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageThumbnail);
    }
}
