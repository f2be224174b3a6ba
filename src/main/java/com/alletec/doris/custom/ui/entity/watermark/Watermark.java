package com.alletec.doris.custom.ui.entity.watermark;

/** An image drawn over the video, placed in a corner given as android.view.Gravity flags. */
public class Watermark {
    private final String imageUrl;
    /**
     * For example Gravity.TOP | Gravity.END puts the image top right, or top left in right-to-left
     * layouts.
     */
    private final int gravity;

    public Watermark(String imageUrl, int gravity) {
        this.imageUrl = imageUrl;
        this.gravity = gravity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getGravity() {
        return gravity;
    }
}
