package com.alletec.doris.ui.entity;

/**
 * One video of the "more videos" playlist row.
 */
public class VideoTile {

    private final String title;
    /**
     * Seconds, not milliseconds: 5400 is a 90-minute video.
     */
    private final long duration;
    private final String thumbnailUrl;

    /**
     * @param duration the video's length in seconds.
     */
    public VideoTile(String title, long duration, String thumbnailUrl) {
        this.title = title;
        this.duration = duration;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The length in seconds.
     */
    public long getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
