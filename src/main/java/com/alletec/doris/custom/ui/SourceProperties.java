/*
 * Groups what a player needs for one item: source and playback settings, display metadata,
 * translated strings and button visibility. The four parts are final references, but their own
 * fields are public and mutable. The Builder creates four empty parts up front, and each setter
 * writes one field of one part and returns the builder for chaining. build wraps those same part
 * objects. hasToResume decides from the source fields whether a saved position should be applied.
 */
package com.alletec.doris.custom.ui;

import androidx.annotation.NonNull;
import androidx.media3.common.endeavor.LimitedSeekRange;

import com.dice.shield.drm.entity.ActionToken;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.watermark.Watermark;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.TextTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceProperties {

    public final Source source;
    public final Metadata metadata;
    public final Translation translation;
    public final ButtonConfig buttonConfig;

    /**
     * Resume applies only when a position is set (-1 means none), no limited seek range is given,
     * and the source is not live. For example, resumePosition 30_000 with a null range on a
     * non-live source gives true, and the same with isLive true gives false.
     */
    public boolean hasToResume() {
        return
            source.resumePosition != -1L &&
                source.limitedSeekRange == null &&
                !source.isLive;
    }

    public static class Source {
        public String url;
        /**
         * -1 is the "no resume position" value that hasToResume checks.
         */
        public long resumePosition = -1L;
        public String initialAudioTrack;
        public String initialSubtitleTrack;
        public PlaybackQuality playbackQuality;
        public List<TextTrack> subtitles;
        public boolean shouldPlayOffline;
        public boolean isAudioOnly;
        public boolean isLive;
        public String adTagUrl;
        public String midRollTagUrl;
        public String liveAdSlateUrl;
        public Map<String, Object> ima;
        public Map<String, Object> mux;
        public Map<String, Object> beacon;
        public ActionToken actionToken;
        public LimitedSeekRange limitedSeekRange;
    }

    public static class Metadata {
        public String id;
        public String title;
        public long startDate;
        public long endDate;
        public String channelLogoUrl;
        public String extension;
        public String previewUrl;
        public String thumbnailUrl;
        public Watermark watermark;
        public List<Annotation> annotations;
        public Playlist playlist;
    }

    public static class Translation {
        /**
         * Starts empty, so the map is non-null unless setTranslations is given null.
         */
        public Map<String, String> map = new HashMap<>();
    }

    public static class ButtonConfig {
        public boolean showBack;
        public boolean showInfo;
        public boolean showFullScreen;
        public boolean showFavourite;
        public boolean showSettings;
        public boolean showZoom;
        public boolean showShare;
    }

    /**
     * Stores the four references as given; nothing is copied.
     */
    public SourceProperties(
        @NonNull Source source,
        @NonNull Metadata metadata,
        @NonNull Translation translation,
        @NonNull ButtonConfig buttonConfig
    ) {
        this.source = source;
        this.metadata = metadata;
        this.translation = translation;
        this.buttonConfig = buttonConfig;
    }

    public static class Builder {

        private Source source;
        private Metadata metadata;
        private Translation translation;
        private ButtonConfig buttonConfig;

        /**
         * All four parts exist from the start, so setters can write their fields directly; the
         * Translation map starts empty.
         */
        public Builder() {
            source = new Source();
            metadata = new Metadata();
            translation = new Translation();
            buttonConfig = new ButtonConfig();
        }

        public Builder setUrl(@NonNull String url) {
            source.url = url;
            return this;
        }

        public Builder setResumePosition(long resumePosition) {
            // Passing -1 turns resuming off again.
            source.resumePosition = resumePosition;
            return this;
        }

        public Builder setInitialAudioTrack(String initialAudioTrack) {
            source.initialAudioTrack = initialAudioTrack;
            return this;
        }

        public Builder setInitialSubtitleTrack(String initialSubtitleTrack) {
            source.initialSubtitleTrack = initialSubtitleTrack;
            return this;
        }

        public Builder setPlaybackQuality(PlaybackQuality playbackQuality) {
            source.playbackQuality = playbackQuality;
            return this;
        }

        public Builder setSubtitles(List<TextTrack> subtitles) {
            source.subtitles = subtitles;
            return this;
        }

        public Builder setShouldPlayOffline(boolean shouldPlayOffline) {
            source.shouldPlayOffline = shouldPlayOffline;
            return this;
        }

        public Builder setIsAudioOnly(boolean isAudioOnly) {
            source.isAudioOnly = isAudioOnly;
            return this;
        }

        /**
         * A live source never resumes, whatever resumePosition holds.
         */
        public Builder setIsLive(boolean isLive) {
            source.isLive = isLive;
            return this;
        }

        public Builder setAdTagUrl(String adTagUrl) {
            source.adTagUrl = adTagUrl;
            return this;
        }

        public Builder setMidRollTagUrl(String midRollTagUrl) {
            source.midRollTagUrl = midRollTagUrl;
            return this;
        }

        public Builder setLiveAdSlateUrl(String liveAdSlateUrl) {
            source.liveAdSlateUrl = liveAdSlateUrl;
            return this;
        }

        public Builder setIma(Map<String, Object> ima) {
            source.ima = ima;
            return this;
        }

        public Builder setMux(Map<String, Object> mux) {
            source.mux = mux;
            return this;
        }

        public Builder setBeacon(Map<String, Object> beacon) {
            source.beacon = beacon;
            return this;
        }

        public Builder setActionToken(ActionToken actionToken) {
            source.actionToken = actionToken;
            return this;
        }

        /**
         * Any non-null range turns resuming off in hasToResume.
         */
        public Builder setLimitedSeekRange(LimitedSeekRange limitedSeekRange) {
            source.limitedSeekRange = limitedSeekRange;
            return this;
        }

        public Builder setId(String id) {
            metadata.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            metadata.title = title;
            return this;
        }

        public Builder setStartDate(long startDate) {
            metadata.startDate = startDate;
            return this;
        }

        public Builder setEndDate(long endDate) {
            metadata.endDate = endDate;
            return this;
        }

        public Builder setChannelLogoUrl(String channelLogoUrl) {
            metadata.channelLogoUrl = channelLogoUrl;
            return this;
        }

        public Builder setExtension(String extension) {
            metadata.extension = extension;
            return this;
        }

        public Builder setPreviewUrl(String previewUrl) {
            metadata.previewUrl = previewUrl;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            metadata.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setWatermark(Watermark watermark) {
            metadata.watermark = watermark;
            return this;
        }

        public Builder setAnnotations(List<Annotation> annotations) {
            metadata.annotations = annotations;
            return this;
        }

        public Builder setPlaylist(Playlist playlist) {
            metadata.playlist = playlist;
            return this;
        }

        public Builder setTranslations(Map<String, String> translations) {
            // Replaces the whole map instead of merging into the default empty one.
            translation.map = translations;
            return this;
        }

        /**
         * Unlike the other setters, this copies each flag into the builder's own ButtonConfig, so
         * later changes to config do not reach the built object.
         */
        public Builder setButtonConfig(ButtonConfig config) {
            buttonConfig.showBack = config.showBack;
            buttonConfig.showInfo = config.showInfo;
            buttonConfig.showFullScreen = config.showFullScreen;
            buttonConfig.showFavourite = config.showFavourite;
            buttonConfig.showSettings = config.showSettings;
            buttonConfig.showZoom = config.showZoom;
            buttonConfig.showShare = config.showShare;
            return this;
        }

        public SourceProperties build() {
            // The builder's own part objects are handed over. Setters called after build still
            // change the built object, and repeated builds share the same parts.
            return new SourceProperties(source, metadata, translation, buttonConfig);
        }

    }
}
