/*
 * Builds an HLS media source for the playback engine. buildMediaSource puts an HTTP data source
 * factory that carries the given user agent inside a DefaultDataSource factory, so the URL may
 * also name a local file, asset or content URI, and hands that factory to media3's HLS source
 * factory. The engine calls it from Player.prepare, so each prepare gets a fresh source.
 */
package com.garlavo.nlplayer.exoplayer;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;

/**
 * An HLS stream. Requests go through HttpURLConnection, so they carry the cookies of the
 * process-wide CookieHandler.
 */
public class HlsRendererBuilder implements Player.RendererBuilder {

    private final Context m_context;
    private final String m_userAgent;
    private final String m_url;

    /**
     * The URL is kept as a string and parsed by MediaItem.fromUri only when a source is built.
     */
    public HlsRendererBuilder(Context context, String userAgent, String url) {
        m_context = context;
        m_userAgent = userAgent;
        m_url = url;
    }

    @Override
    public Context getContext() {
        return m_context;
    }

    @Override
    public MediaSource buildMediaSource() {
        return new HlsMediaSource.Factory(new DefaultDataSource.Factory(m_context,
                new DefaultHttpDataSource.Factory().setUserAgent(m_userAgent)))
                .createMediaSource(MediaItem.fromUri(m_url));
    }
}
