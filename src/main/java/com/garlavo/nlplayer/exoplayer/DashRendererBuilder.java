/*
 * Builds a media3 DASH MediaSource for one URL. Network reads go through an HTTP data source
 * carrying the configured user agent, wrapped in a DefaultDataSource so that local and other
 * non-HTTP URIs can also load. A DRM session manager built from the scheme and callback is served
 * to the media item.
 */
package com.garlavo.nlplayer.exoplayer;

import android.content.Context;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.android.exoplayer.drm.MediaDrmCallback;

/**
 * A DASH stream; protected content gets its licences through drmCallback, for PlayReady when the
 * scheme is "PLAYREADY", else for Widevine.
 */
public class DashRendererBuilder implements Player.RendererBuilder {

    private final Context m_context;
    private final String m_userAgent;
    private final String m_url;
    private final MediaDrmCallback m_drmCallback;
    private final String m_drmScheme;

    public DashRendererBuilder(Context context, String userAgent, String url,
                               MediaDrmCallback drmCallback, String drmScheme) {
        m_context = context;
        m_userAgent = userAgent;
        m_url = url;
        m_drmCallback = drmCallback;
        m_drmScheme = drmScheme;
    }

    @Override
    public Context getContext() {
        return m_context;
    }

    @Override
    public MediaSource buildMediaSource() {
        // Any scheme value other than exactly "PLAYREADY", including null or lower case, selects
        // Widevine.
        DrmSessionManager drmSessionManager = DrmCallbacks.newSessionManager(
                "PLAYREADY".equals(m_drmScheme) ? C.PLAYREADY_UUID : C.WIDEVINE_UUID,
                m_drmCallback);
        // The session manager is created before the factory, so each buildMediaSource call makes a
        // new one, and the provider lambda hands back that same instance for every media item.
        return new DashMediaSource.Factory(new DefaultDataSource.Factory(m_context,
                new DefaultHttpDataSource.Factory().setUserAgent(m_userAgent)))
                .setDrmSessionManagerProvider(mediaItem -> drmSessionManager)
                .createMediaSource(MediaItem.fromUri(m_url));
    }
}
