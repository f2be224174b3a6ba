/*
 * A RelativeLayout that shows one image in two modes. An annotation's thumbnail is loaded from its
 * URL with the title and gradient shown. A trick-play bitmap is shown with the title and gradient
 * hidden. Both load through Glide with a black placeholder and centre crop, so each call replaces
 * the previous image. Null input is ignored, which leaves the previous content in place.
 */
package com.alletec.doris.custom.ui.view.components.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;

/**
 * Used while seeking in {@link DorisTimeBar}.
 */

public class PreviewImageView extends RelativeLayout {

    /**
     * One placeholder is created per view and reused for every load.
     */
    private ColorDrawable imagePreviewPlaceholder;

    private View imagePreviewGradient;
    private ImageView imagePreview;
    private TextView titleTextView;

    public PreviewImageView(Context context) {
        super(context);
        init();
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor ends here, so the child views exist before either show method runs.
     */
    private void init() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.preview_image_layout, this);

        imagePreviewPlaceholder = new ColorDrawable(Color.BLACK);

        imagePreviewGradient = findViewById(R.id.image_preview_gradient);
        imagePreview = findViewById(R.id.image_preview);
        titleTextView = findViewById(R.id.text_preview);
    }

    public void showAnnotation(Annotation annotation) {
        if (annotation == null) {
            return;
        }

        Glide.with(this)
                .load(annotation.getThumbnailUrl())
                .placeholder(imagePreviewPlaceholder)
                .centerCrop()
                .into(imagePreview);

        // These stay visible until showBif hides them, so moving between modes must go through
        // these two methods.
        imagePreviewGradient.setVisibility(VISIBLE);
        titleTextView.setVisibility(VISIBLE);
        titleTextView.setText(annotation.getName());
    }

    public void showBif(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        Glide.with(this)
                .load(bitmap)
                .placeholder(imagePreviewPlaceholder)
                .centerCrop()
                .into(imagePreview);

        imagePreviewGradient.setVisibility(GONE);
        titleTextView.setVisibility(GONE);
    }
}
