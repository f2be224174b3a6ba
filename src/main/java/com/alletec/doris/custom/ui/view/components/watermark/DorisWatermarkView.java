package com.alletec.doris.custom.ui.view.components.watermark;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.watermark.Watermark;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

/**
 * The watermark image from the metadata, drawn above the video and below the player UI, in the
 * corner the watermark names.
 */
public class DorisWatermarkView extends BaseView {

    private ImageView watermarkImageView;

    public DorisWatermarkView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_watermark, this);
        watermarkImageView = findViewById(R.id.image_view_watermark);

        // Without a watermark the image stays empty.
        Watermark watermark = viewModel.metadataViewModel.watermark;
        if (watermark != null) {
            // The URL is read once, here at init; Glide ties the request to the image view's
            // lifecycle.
            Glide.with(watermarkImageView)
                    .load(watermark.getImageUrl())
                    .into(watermarkImageView);
        }
    }

    /**
     * The root adds this view without a gravity, so the watermark's corner is applied here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read here rather than in init, since the layout params exist only once the view is added
        // to its parent.
        Watermark watermark = viewModel.metadataViewModel.watermark;
        // Without a watermark the gravity is left as it is. The cast needs a CoordinatorLayout
        // parent.
        if (watermark != null) {
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).gravity = watermark.getGravity();
        }
    }
}
