/*
 * Collects a source's settings. The URI, media id, DRM, subtitles and ad tag go straight into a
 * MediaItem.Builder; the remaining options wait in fields until build. build makes the media item
 * and throws when no URI was set. It uses the content type given explicitly or infers one from the
 * URI and MIME type, and adds a matching MIME type when none was given. Setters chain and may come
 * in any order; build leaves the builder's state as it was.
 */
package com.alletec.doris.entity;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.common.util.Util;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds a {@link Source}. The URI, DRM, subtitles and ad tag go into the media item; the content
 * type is inferred from the URI unless it is set.
 */
public class SourceBuilder {

    /**
     * Content played under client-side ads when a live stream has no ad slate of its own.
     */
    public static final Uri CSAI_SILENCE_URI = Uri.parse("asset:///doris_csai_silence.mp4");

    private MediaItem.Builder mediaItemBuilder;
    /**
     * contentTypeSet tells an explicit type apart from this default, so a source explicitly set to
     * CONTENT_TYPE_OTHER is not inferred again from its URI.
     */
    private int contentType = C.CONTENT_TYPE_OTHER;
    private boolean contentTypeSet;
    /**
     * -1 is the value Source.hasResumePosition reads as no position.
     */
    private long resumePosition = -1;
    private LimitedSeekRange limitedSeekRange;
    private Source.MuxProperties muxProperties;
    private boolean playOffline;
    private byte[] offlineLicense;
    /**
     * Starts empty, and setPreviewVttTrackUris turns null into an empty list, so a built source
     * never holds null here.
     */
    private List<Uri> previewVttTrackUris = Collections.emptyList();
    private Uri previewBIFUri;
    private Uri midRollTagUri;
    private Uri liveAdSlateUri;

    public SourceBuilder() {
        mediaItemBuilder = new MediaItem.Builder();
    }

    /**
     * Starts from everything the source holds.
     */
    public SourceBuilder(Source source) {
        // buildUpon gives a separate builder, so later setters leave the original source alone.
        // The MIME type that build filled in comes along too, and contentTypeSet is true, so after
        // setUrl to a different kind of stream the old type still applies unless setContentType
        // and the MIME type are changed as well.
        mediaItemBuilder = source.getMediaItem().buildUpon();
        contentType = source.getContentType();
        contentTypeSet = true;
        resumePosition = source.getResumePosition();
        limitedSeekRange = source.getLimitedSeekRange();
        muxProperties = source.getMuxProperties();
        playOffline = source.shouldPlayOffline();
        offlineLicense = source.getOfflineLicense();
        previewVttTrackUris = source.getPreviewVttTrackUris();
        previewBIFUri = source.getPreviewBIFUri();
        midRollTagUri = source.getMidRollTagUri();
        liveAdSlateUri = source.getLiveAdSlateUri();
    }

    /**
     * Replaces everything held in the media item so far; the URI, media id, DRM, subtitles and ad
     * tag set before this call are dropped.
     */
    public SourceBuilder setMediaItemBuilder(MediaItem.Builder mediaItemBuilder) {
        this.mediaItemBuilder = mediaItemBuilder;
        return this;
    }

    public SourceBuilder setUrl(String url) {
        // Only the URI changes; a MIME type already on the builder stays, and build's inference
        // follows it.
        mediaItemBuilder.setUri(url);
        return this;
    }

    public SourceBuilder setMediaId(String mediaId) {
        mediaItemBuilder.setMediaId(mediaId);
        return this;
    }

    /**
     * @param contentType {@code C.CONTENT_TYPE_DASH}, {@code _HLS}, {@code _SS} or {@code _OTHER}
     */
    public SourceBuilder setContentType(int contentType) {
        this.contentType = contentType;
        contentTypeSet = true;
        return this;
    }

    /**
     * -1 clears it.
     */
    public SourceBuilder setResumePosition(long resumePositionMs) {
        this.resumePosition = resumePositionMs;
        return this;
    }

    public SourceBuilder setLimitedSeekRange(@Nullable LimitedSeekRange limitedSeekRange) {
        this.limitedSeekRange = limitedSeekRange;
        return this;
    }

    public SourceBuilder setMuxProperties(@Nullable Source.MuxProperties muxProperties) {
        this.muxProperties = muxProperties;
        return this;
    }

    public SourceBuilder setShouldPlayOffline(boolean playOffline) {
        this.playOffline = playOffline;
        return this;
    }

    public SourceBuilder setOfflineLicense(@Nullable byte[] offlineLicense) {
        this.offlineLicense = offlineLicense;
        return this;
    }

    /**
     * A DRM licence server for the scheme (e.g. {@code C.WIDEVINE_UUID}), with the request
     * headers it needs.
     */
    public SourceBuilder setDrm(UUID scheme, String licenseUrl, @Nullable Map<String, String> requestHeaders) {
        // Each call replaces the whole DRM configuration; with null headers no license request
        // headers are set.
        MediaItem.DrmConfiguration.Builder builder = new MediaItem.DrmConfiguration.Builder(scheme)
                .setLicenseUri(licenseUrl);
        if (requestHeaders != null) {
            builder.setLicenseRequestHeaders(requestHeaders);
        }
        mediaItemBuilder.setDrmConfiguration(builder.build());
        return this;
    }

    public SourceBuilder setTextTracks(@Nullable List<TextTrack> textTracks) {
        // A fresh list on every call, so null or an empty list removes all side-loaded subtitles
        // set earlier.
        List<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();
        if (textTracks != null) {
            for (TextTrack textTrack : textTracks) {
                // The URL is parsed as given. A TextTrack built with a null MIME type already
                // carries WebVTT.
                subtitles.add(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(textTrack.getUrl()))
                        .setMimeType(textTrack.getMimeType())
                        .setLanguage(textTrack.getLanguage())
                        .setLabel(textTrack.getLabel())
                        .build());
            }
        }
        mediaItemBuilder.setSubtitleConfigurations(subtitles);
        return this;
    }

    public SourceBuilder setPreviewVttTrackUris(@Nullable List<Uri> previewVttTrackUris) {
        // Copied, so later changes to the caller's list do not reach the source;
        // ImmutableList.copyOf throws on a null element.
        this.previewVttTrackUris = previewVttTrackUris == null
                ? Collections.emptyList() : ImmutableList.copyOf(previewVttTrackUris);
        return this;
    }

    public SourceBuilder setPreviewBIFUri(@Nullable Uri previewBIFUri) {
        this.previewBIFUri = previewBIFUri;
        return this;
    }

    /**
     * null removes the ads configuration, which is what clearAdTagUri does.
     */
    public SourceBuilder setAdTagUri(@Nullable Uri adTagUri) {
        mediaItemBuilder.setAdsConfiguration(
                adTagUri == null ? null : new MediaItem.AdsConfiguration.Builder(adTagUri).build());
        return this;
    }

    public SourceBuilder clearAdTagUri() {
        return setAdTagUri(null);
    }

    /**
     * Unlike the ad tag, this stays out of the media item and is handed to Source as is.
     */
    public SourceBuilder setMidRollTagUri(@Nullable Uri midRollTagUri) {
        this.midRollTagUri = midRollTagUri;
        return this;
    }

    public SourceBuilder setLiveAdSlateUri(@Nullable Uri liveAdSlateUri) {
        this.liveAdSlateUri = liveAdSlateUri;
        return this;
    }

    public Source build() {
        MediaItem mediaItem = mediaItemBuilder.build();
        MediaItem.LocalConfiguration local = mediaItem.localConfiguration;
        // A media item gets a local configuration only when a URI was set, so this is the check
        // that setUrl or a copied source supplied one.
        if (local == null) {
            throw new IllegalStateException("A source needs a URL");
        }
        // Example: with no type set and a URL ending in .m3u8, the type is inferred as HLS, and
        // mimeTypeOf then gives APPLICATION_M3U8.
        int type = contentTypeSet
                ? contentType
                : Util.inferContentTypeForUriAndMimeType(local.uri, local.mimeType);
        // The mime type tells the media source factory which kind of stream to build.
        if (local.mimeType == null) {
            // Progressive and other types map to null and leave the item without a MIME type.
            String mimeType = mimeTypeOf(type);
            if (mimeType != null) {
                // Only the built item gets the MIME type; mediaItemBuilder keeps none, so a later
                // build runs the inference again from the current URI.
                mediaItem = mediaItem.buildUpon().setMimeType(mimeType).build();
            }
        }
        return new Source(mediaItem, type, resumePosition, limitedSeekRange, muxProperties,
                playOffline, offlineLicense, previewVttTrackUris, previewBIFUri, midRollTagUri,
                liveAdSlateUri);
    }

    @Nullable
    private static String mimeTypeOf(int contentType) {
        switch (contentType) {
            case C.CONTENT_TYPE_DASH:
                return MimeTypes.APPLICATION_MPD;
            case C.CONTENT_TYPE_HLS:
                return MimeTypes.APPLICATION_M3U8;
            case C.CONTENT_TYPE_SS:
                return MimeTypes.APPLICATION_SS;
            default:
                return null;
        }
    }
}
