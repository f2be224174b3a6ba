package com.alletec.doris.internal.preview;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Gives the preview image (thumbnail) for a position while scrubbing.
 */
public interface PreviewProvider {

    /** The image for the position in ms, or null when there is none or it is not loaded yet. */
    @Nullable
    Bitmap getImage(long positionMs);

    /** Stops loading and drops the images. */
    void close();
}
