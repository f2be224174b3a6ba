package com.alletec.doris.ui.bif;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Shows the BIF thumbnail of the position being scrubbed to, above the time bar.
 */
public class BifPreviewImageView extends ImageView {

    /**
     * The one-argument constructor is for views built in code.
     */
    public BifPreviewImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, so it must stay for the view to be used in XML.
     */
    public BifPreviewImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BifPreviewImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the frame, or nothing while the BIF file is still loading or has no frame for the
     * position (a null bitmap).
     */
    public void showBif(@Nullable Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
