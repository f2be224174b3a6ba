/*
 * Builds a SmoothStreaming source whose DRM sessions come from a PlayReady session manager, made
 * from the given callback by DrmCallbacks.newSessionManager. Each buildMediaSource call makes its
 * own session manager, and the provider lambda returns that one manager for every media item of
 * the source.
 */
package com.garlavo.nlplayer.exoplayer;

import android.content.Context;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.android.exoplayer.drm.MediaDrmCallback;

/**
 * A SmoothStreaming stream; protected content gets its PlayReady licences through drmCallback.
 */
public class SmoothStreamingRendererBuilder implements Player.RendererBuilder {

    private final Context m_context;
    private final String m_userAgent;
    private final String m_url;
    private final MediaDrmCallback m_drmCallback;

    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
                                          MediaDrmCallback drmCallback) {
        m_context = context;
        m_userAgent = userAgent;
        m_url = url;
        m_drmCallback = drmCallback;
    }

    @Override
    public Context getContext() {
        return m_context;
    }

    @Override
    public MediaSource buildMediaSource() {
        // A new manager is made on each call, so sources built by separate prepare calls do not
        // share DRM sessions.
        DrmSessionManager drmSessionManager =
                DrmCallbacks.newSessionManager(C.PLAYREADY_UUID, m_drmCallback);
        // Requests carry the given user agent. DefaultDataSource also accepts local and content
        // URIs.
        return new SsMediaSource.Factory(new DefaultDataSource.Factory(m_context,
                new DefaultHttpDataSource.Factory().setUserAgent(m_userAgent)))
                .setDrmSessionManagerProvider(mediaItem -> drmSessionManager)
                .createMediaSource(MediaItem.fromUri(m_url));
    }
}
