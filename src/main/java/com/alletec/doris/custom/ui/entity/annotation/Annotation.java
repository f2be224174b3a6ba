package com.alletec.doris.custom.ui.entity.annotation;

/** A named marker on the time bar, with an optional thumbnail shown while scrubbing to it. */
public class Annotation {
    /**
     * Milliseconds from the content start, the same scale as time bar positions.
     */
    private final long position;
    private final String name;
    /**
     * Optional, so it may be null when the marker has no thumbnail.
     */
    private final String thumbnailUrl;

    /**
     * @param position The marker position in milliseconds from the start of the content.
     */
    public Annotation(long position, String name, String thumbnailUrl) {
        this.position = position;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
