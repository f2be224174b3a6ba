package com.alletec.doris.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import com.google.common.primitives.Ints;

import java.util.Map;
import java.util.UUID;

/**
 * Makes the media source for a media item: DASH, HLS, SmoothStreaming or progressive, by the
 * item's mime type or else its URI, with the item's DRM (and an offline licence) and its
 * side-loaded subtitles.
 */
public class DorisMediaSourceFactory implements MediaSource.Factory {

    private final DataSource.Factory dataSourceFactory;
    @Nullable
    private byte[] offlineLicense;
    @Nullable
    private DrmSessionManagerProvider drmSessionManagerProvider;
    @Nullable
    private LoadErrorHandlingPolicy loadErrorHandlingPolicy;

    /**
     * @param dataSourceFactory reads the manifests, media and subtitles; licence requests go
     *                          through it too when it makes HTTP data sources
     */
    public DorisMediaSourceFactory(Context context, DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * The key set id of a downloaded licence: the content then plays with it and no licence
     * request is made.
     */
    public DorisMediaSourceFactory setOfflineLicense(@Nullable byte[] offlineLicense) {
        // The field is read each time a DRM session manager is built, so it applies to items
        // created afterwards.
        this.offlineLicense = offlineLicense;
        return this;
    }

    @NonNull
    @Override
    public DorisMediaSourceFactory setDrmSessionManagerProvider(@NonNull DrmSessionManagerProvider drmSessionManagerProvider) {
        this.drmSessionManagerProvider = drmSessionManagerProvider;
        return this;
    }

    @NonNull
    @Override
    public DorisMediaSourceFactory setLoadErrorHandlingPolicy(@NonNull LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        return this;
    }

    @NonNull
    @Override
    public int[] getSupportedTypes() {
        return new int[]{C.CONTENT_TYPE_DASH, C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_SS, C.CONTENT_TYPE_OTHER};
    }

    @NonNull
    @Override
    public MediaSource createMediaSource(@NonNull MediaItem mediaItem) {
        // The default factory picks DASH, HLS, SmoothStreaming or progressive by the item's mime
        // type (SourceBuilder sets it from the content type) or URI, and merges in side-loaded
        // subtitles.
        DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(dataSourceFactory)
                .setDrmSessionManagerProvider(
                        drmSessionManagerProvider != null ? drmSessionManagerProvider : this::buildDrmSessionManager);
        if (loadErrorHandlingPolicy != null) {
            factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
        }
        return factory.createMediaSource(mediaItem);
    }

    private DrmSessionManager buildDrmSessionManager(MediaItem mediaItem) {
        MediaItem.DrmConfiguration drm = Assertions.checkNotNull(mediaItem.localConfiguration).drmConfiguration;
        // With no DRM configuration and no offline licence, the item is played as clear content.
        if (drm == null && offlineLicense == null) {
            return DrmSessionManager.DRM_UNSUPPORTED;
        }
        // An offline licence without a DRM configuration is assumed to be Widevine.
        UUID scheme = drm != null ? drm.scheme : C.WIDEVINE_UUID;
        // The playback factory is used when it makes HTTP sources, so licence requests carry the
        // same headers. Otherwise a default HTTP factory is used.
        HttpDataSource.Factory httpFactory = dataSourceFactory instanceof HttpDataSource.Factory
                ? (HttpDataSource.Factory) dataSourceFactory
                : new DefaultHttpDataSource.Factory();
        String licenseUrl = drm != null && drm.licenseUri != null ? drm.licenseUri.toString() : null;
        HttpMediaDrmCallback callback = new HttpMediaDrmCallback(
                licenseUrl, drm != null && drm.forceDefaultLicenseUri, httpFactory);
        if (drm != null) {
            for (Map.Entry<String, String> header : drm.licenseRequestHeaders.entrySet()) {
                callback.setKeyRequestProperty(header.getKey(), header.getValue());
            }
        }
        DefaultDrmSessionManager.Builder builder = new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(scheme, FrameworkMediaDrm.DEFAULT_PROVIDER);
        if (drm != null) {
            // Multi-session, clear-sample and forced-session settings come only from the item. An
            // offline licence alone keeps the builder defaults.
            builder.setMultiSession(drm.multiSession)
                    .setPlayClearSamplesWithoutKeys(drm.playClearContentWithoutKey)
                    .setUseDrmSessionsForClearContent(Ints.toArray(drm.forcedSessionTrackTypes));
        }
        DefaultDrmSessionManager drmSessionManager = builder.build(callback);
        // The offline licence takes precedence over the item's key set id. When drm is null, the
        // early return guarantees an offline licence is set.
        byte[] keySetId = offlineLicense != null ? offlineLicense : drm.getKeySetId();
        if (keySetId != null) {
            // Playback mode with a key set id restores the stored keys, so no licence request is
            // made.
            drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, keySetId);
        }
        return drmSessionManager;
    }
}
