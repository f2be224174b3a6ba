/*
 * Getter and setter pairs over nullable fields; the duration and the live flag are boxed, so an
 * unset one reads as null, not zero or false.
 */
package com.mux.stats.sdk.core.model;

/**
 * Stands in for the Mux Data SDK's CustomerVideoData (not served): the video fields of a Mux
 * view, held as plain values.
 */
public class CustomerVideoData {

    private String videoTitle;
    private String videoId;
    private String videoSeries;
    private Long videoDuration;
    private Boolean videoIsLive;
    private String videoStreamType;
    private String videoCdn;
    private String videoSourceUrl;

    public String getVideoTitle() { return videoTitle; }
    public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getVideoSeries() { return videoSeries; }
    public void setVideoSeries(String videoSeries) { this.videoSeries = videoSeries; }
    public Long getVideoDuration() { return videoDuration; }
    public void setVideoDuration(Long videoDuration) { this.videoDuration = videoDuration; }
    public Boolean getVideoIsLive() { return videoIsLive; }
    public void setVideoIsLive(Boolean videoIsLive) { this.videoIsLive = videoIsLive; }
    public String getVideoStreamType() { return videoStreamType; }
    public void setVideoStreamType(String videoStreamType) { this.videoStreamType = videoStreamType; }
    public String getVideoCdn() { return videoCdn; }
    public void setVideoCdn(String videoCdn) { this.videoCdn = videoCdn; }
    public String getVideoSourceUrl() { return videoSourceUrl; }
    public void setVideoSourceUrl(String videoSourceUrl) { this.videoSourceUrl = videoSourceUrl; }
}
