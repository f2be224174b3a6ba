package com.garlavo.nlplayer.exoplayer;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/**
 * A single media file (MP4, WebM, WAV, MP3 and the other containers media3 extracts), over HTTP
 * or from a local file, asset or content URI.
 */
public class ExtractorRendererBuilder implements Player.RendererBuilder {

    private final Context m_context;
    private final String m_userAgent;
    private final Uri m_uri;

    /**
     * Nothing is opened here; every buildMediaSource call makes a new source from these values.
     */
    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        m_context = context;
        m_userAgent = userAgent;
        m_uri = uri;
    }

    @Override
    public Context getContext() {
        return m_context;
    }

    @Override
    public MediaSource buildMediaSource() {
        // DefaultDataSource hands http and https URIs to the HTTP factory, which sends the user
        // agent, and opens file, asset and content URIs itself.
        return new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(m_context,
                new DefaultHttpDataSource.Factory().setUserAgent(m_userAgent)))
                .createMediaSource(MediaItem.fromUri(m_uri));
    }
}
