/*
 * Carries one playable source in final fields: a MediaItem with its URI, DRM, side-loaded
 * subtitles and ad tag, and beside it the options the player reads separately, such as content
 * type, resume position, limited seek range, Mux analytics, offline playback, preview thumbnails,
 * mid-roll tag and live ad slate. SourceBuilder fills the package-private constructor, and the
 * getters hand the values back unchanged. toString prints only the options that are set.
 */
package com.alletec.doris.entity;

import android.net.Uri;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.endeavor.LimitedSeekRange;

import com.alletec.doris.analytics.MuxData;
import com.alletec.doris.datasaver.PlaybackQuality;

import java.util.List;

/**
 * What ExoDoris.load plays: the media item (URI, DRM, side-loaded subtitles, ad tag) and how to
 * play it. Built by {@link SourceBuilder}.
 */
public class Source {

    private final MediaItem mediaItem;
    private final int contentType;
    private final long resumePosition;
    @Nullable
    private final LimitedSeekRange limitedSeekRange;
    @Nullable
    private final MuxProperties muxProperties;
    private final boolean playOffline;
    @Nullable
    private final byte[] offlineLicense;
    private final List<Uri> previewVttTrackUris;
    @Nullable
    private final Uri previewBIFUri;
    @Nullable
    private final Uri midRollTagUri;
    @Nullable
    private final Uri liveAdSlateUri;

    /**
     * Package-private, so outside this package a source comes from SourceBuilder.build, which has
     * already chosen the content type and filled a missing MIME type; nothing is checked or copied
     * here.
     */
    Source(MediaItem mediaItem, int contentType, long resumePosition,
           @Nullable LimitedSeekRange limitedSeekRange, @Nullable MuxProperties muxProperties,
           boolean playOffline, @Nullable byte[] offlineLicense, List<Uri> previewVttTrackUris,
           @Nullable Uri previewBIFUri, @Nullable Uri midRollTagUri, @Nullable Uri liveAdSlateUri) {
        this.mediaItem = mediaItem;
        this.contentType = contentType;
        this.resumePosition = resumePosition;
        this.limitedSeekRange = limitedSeekRange;
        this.muxProperties = muxProperties;
        this.playOffline = playOffline;
        this.offlineLicense = offlineLicense;
        this.previewVttTrackUris = previewVttTrackUris;
        this.previewBIFUri = previewBIFUri;
        this.midRollTagUri = midRollTagUri;
        this.liveAdSlateUri = liveAdSlateUri;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public String getUrl() {
        // Null only when the media item has no local configuration, which SourceBuilder.build
        // refuses, so a source from the builder always yields its URI here.
        return mediaItem.localConfiguration == null ? null : mediaItem.localConfiguration.uri.toString();
    }

    /**
     * A {@code C.ContentType}: DASH, HLS, SmoothStreaming or other (progressive).
     */
    public int getContentType() {
        return contentType;
    }

    /**
     * -1 means the source has none.
     */
    public long getResumePosition() {
        return resumePosition;
    }

    public boolean hasResumePosition() {
        // Only -1 means no position; 0 and any other value count as a resume position.
        return resumePosition != -1;
    }

    @Nullable
    public LimitedSeekRange getLimitedSeekRange() {
        return limitedSeekRange;
    }

    @Nullable
    public MuxProperties getMuxProperties() {
        return muxProperties;
    }

    public boolean shouldPlayOffline() {
        return playOffline;
    }

    /**
     * The key set id of a downloaded (offline) Widevine licence, or null.
     */
    @Nullable
    public byte[] getOfflineLicense() {
        // The array itself is returned, not a copy, so a caller shares it with this source.
        return offlineLicense;
    }

    /**
     * Never null; empty when there are no WebVTT thumbnail tracks.
     */
    public List<Uri> getPreviewVttTrackUris() {
        return previewVttTrackUris;
    }

    @Nullable
    public Uri getPreviewBIFUri() {
        return previewBIFUri;
    }

    @Nullable
    public Uri getMidRollTagUri() {
        return midRollTagUri;
    }

    @Nullable
    public Uri getLiveAdSlateUri() {
        return liveAdSlateUri;
    }

    @Override
    public String toString() {
        // DRM, subtitles and ad tags are not printed; the seek range and Mux data show only as
        // present, and contentType appears as its raw int.
        return "Source{url=" + getUrl() + ", contentType=" + contentType +
                (hasResumePosition() ? ", resumePosition=" + resumePosition : "") +
                (limitedSeekRange != null ? ", limitedSeekRange" : "") +
                (muxProperties != null ? ", mux" : "") +
                (playOffline ? ", offline" : "") + '}';
    }

    /**
     * What Mux data is sent with for this source.
     */
    public static class MuxProperties {

        private final MuxData muxData;
        @Nullable
        private final View videoSurfaceView;
        @Nullable
        private final String correlationId;
        /**
         * If this value is passed to DataSaverUtils.shouldCapBandwidth, null is treated there the
         * same as AUTO: the bitrate is capped on metered networks or when Data Saver is on.
         */
        @Nullable
        private final PlaybackQuality playbackQuality;

        public MuxProperties(MuxData muxData, @Nullable View videoSurfaceView,
                             @Nullable String correlationId, @Nullable PlaybackQuality playbackQuality) {
            this.muxData = muxData;
            this.videoSurfaceView = videoSurfaceView;
            this.correlationId = correlationId;
            this.playbackQuality = playbackQuality;
        }

        public MuxData getMuxData() {
            return muxData;
        }

        @Nullable
        public View getVideoSurfaceView() {
            return videoSurfaceView;
        }

        @Nullable
        public String getCorrelationId() {
            return correlationId;
        }

        @Nullable
        public PlaybackQuality getPlaybackQuality() {
            return playbackQuality;
        }
    }
}
