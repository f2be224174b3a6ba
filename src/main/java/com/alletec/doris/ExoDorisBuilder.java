package com.alletec.doris;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.plugin.Plugin;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Collects player options and hands them to a single ExoDoris. Every setter and build() assert
 * that build() has not run yet, so the builder is single use; reusing it after build() throws
 * IllegalStateException.
 */
public class ExoDorisBuilder {

    /**
     * Defaults: 6000 ms HTTP timeout, and 30000 ms for both the forward and rewind steps.
     */
    private static final long DEFAULT_HTTP_TIMEOUT_MS = 1000L * 6;
    private static final long DEFAULT_FAST_FORWARD_INCREMENT_MS = 1000L * 30;
    private static final long DEFAULT_REWIND_INCREMENT_MS = 1000L * 30;

    protected final Context context;
    protected boolean playWhenReady;
    protected String userAgent;
    protected int loadBufferMs;
    protected long httpTimeoutMs;
    protected long forwardIncrementMs;
    protected long rewindIncrementMs;
    protected boolean enableManifestScte35;
    protected SurfaceView surfaceView;
    protected DefaultTrackSelector.Parameters.Builder parametersBuilder;
    protected RenderersFactory renderersFactory;
    protected Clock clock;
    protected Interceptor networkInterceptor;
    protected List<Plugin> plugins;
    protected PlaybackQuality playbackQuality;

    /**
     * Set by build(); after that, every setter fails its checkState.
     */
    protected boolean buildCalled;

    public ExoDorisBuilder(Context context) {
        this.context = context;
        this.playWhenReady = true;
        // Default user agent; setUserAgent only replaces it with a non-empty value.
        this.userAgent = Util.getUserAgent(context, ExoDorisLibraryInfo.TAG);
        this.loadBufferMs = 60000;
        this.httpTimeoutMs = DEFAULT_HTTP_TIMEOUT_MS;
        this.forwardIncrementMs = DEFAULT_FAST_FORWARD_INCREMENT_MS;
        this.rewindIncrementMs = DEFAULT_REWIND_INCREMENT_MS;
        this.buildCalled = false;
    }

    /**
     * Sets whether the player should play when ready. If playing should be delayed until later {@code playWhenReady}
     * should be set to {@code false} and then {@link ExoDoris#play()} called at a later stage.
     * <p>
     * By default playback will start immediately upon creation.
     */
    public ExoDorisBuilder setPlayWhenReady(boolean playWhenReady) {
        // Every setter begins with this check, so a setting made after build() fails loudly
        // instead of being silently lost.
        Assertions.checkState(!buildCalled);
        this.playWhenReady = playWhenReady;
        return this;
    }

    /**
     * The {@code userAgent} that will be used for HTTP requests sent by the player. If {@code userAgent} is
     * null or empty it is ignored.
     * <p>
     * By default {@link Util#getUserAgent(Context, String)} with the application name being
     * {@link ExoDorisLibraryInfo#TAG}.
     */
    public ExoDorisBuilder setUserAgent(String userAgent) {
        Assertions.checkState(!buildCalled);
        if (!TextUtils.isEmpty(userAgent)) {
            this.userAgent = userAgent;
        }
        return this;
    }

    /**
     * The size of the player's media buffer in milliseconds. If playback fails because of an IOException
     * the client may consider trying again with a larger buffer size.
     * <p>
     * By default 60000 ms.
     */
    public ExoDorisBuilder setLoadBufferMs(int loadBufferMs) {
        Assertions.checkState(!buildCalled);
        // Zero and negative values are ignored and the previous value is kept, so a bad input
        // never clears the 60000 ms default.
        if (loadBufferMs > 0) {
            this.loadBufferMs = loadBufferMs;
        }
        return this;
    }

    /**
     * Set the player's HTTP timeout in milliseconds. If playback fails because of an IOException
     * the client may consider trying again with a larger timeout.
     * <p>
     * Default is {@link #DEFAULT_HTTP_TIMEOUT_MS}.
     */
    public ExoDorisBuilder setHttpTimeoutMs(long httpTimeoutMs) {
        Assertions.checkState(!buildCalled);
        // Same rule as the buffer size: only positive timeouts replace the current value.
        if (httpTimeoutMs > 0) {
            this.httpTimeoutMs = httpTimeoutMs;
        }
        return this;
    }

    /**
     * Set the player's fast forward increment in milliseconds.
     * <p>
     * Default is {@link #DEFAULT_FAST_FORWARD_INCREMENT_MS}.
     */
    public ExoDorisBuilder setForwardIncrementMs(long forwardIncrementMs) {
        Assertions.checkState(!buildCalled);
        if (forwardIncrementMs > 0) {
            this.forwardIncrementMs = forwardIncrementMs;
        }
        return this;
    }

    /**
     * Set the player's rewind increment in milliseconds.
     * <p>
     * Default is {@link #DEFAULT_REWIND_INCREMENT_MS}.
     */
    public ExoDorisBuilder setRewindIncrementMs(long rewindIncrementMs) {
        Assertions.checkState(!buildCalled);
        if (rewindIncrementMs > 0) {
            this.rewindIncrementMs = rewindIncrementMs;
        }
        return this;
    }

    /**
     * Sets whether SCTE-35 cue points in the manifest should be listened by the player and
     * notified as events {@link DorisPlayerOutput}.
     * <p>
     * By default disabled.
     */
    public ExoDorisBuilder setEnableManifestScte35(boolean enableManifestScte35) {
        Assertions.checkState(!buildCalled);
        this.enableManifestScte35 = enableManifestScte35;
        return this;
    }

    /**
     * Set the plugins that will be loaded to the player to extend/configure different features,
     * like analytics, etc. Null or empty lists are ignored.
     * <p>
     * By default loads no plugins.
     */
    public ExoDorisBuilder setPlugins(List<Plugin> plugins) {
        Assertions.checkState(!buildCalled);
        // Null or empty lists leave the field unchanged, so plugins stays null when nothing valid
        // was given.
        if (plugins != null && plugins.size() > 0) {
            this.plugins = plugins;
        }
        return this;
    }

    /**
     * Set the {@link SurfaceView} that will be used to render the stream being played.
     */
    public ExoDorisBuilder setSurfaceView(SurfaceView surfaceView) {
        Assertions.checkState(!buildCalled);
        // Null is ignored, so once a view is set it cannot be unset through this method.
        if (surfaceView != null) {
            this.surfaceView = surfaceView;
        }
        return this;
    }

    /**
     * Set the {@link DefaultTrackSelector.Parameters.Builder} used by the {@link DefaultTrackSelector}
     * instance that will ultimately init and drive the whole process of stream selection, live
     * stream quality selection, etc.
     * <p>
     * By default uses {@link #getParametersBuilder()} which can be parameterised by using any of the specific
     * {@code set} methods of this builder e.g. {@link #setMaxVideoSize(int, int)}, {@link #setMaxVideoFrameRate(int)} etc.
     */
    public ExoDorisBuilder setParamsBuilder(DefaultTrackSelector.Parameters.Builder builder) {
        Assertions.checkState(!buildCalled);
        // A builder set here replaces any builder created lazily by getParametersBuilder(). Any
        // limits or languages set through this class before this call are dropped with it, so call
        // this first.
        if (builder != null) {
            this.parametersBuilder = builder;
        }
        return this;
    }

    /**
     * Equivalent to calling {@link DefaultTrackSelector.Parameters.Builder#setMaxVideoSize(int, int)} with the given params.
     * <p>
     * Only applied if at least one parameter is greater than 0; a non-positive value means no limit.
     *
     * @see DefaultTrackSelector.Parameters.Builder#setMaxVideoSize(int, int)
     */
    public ExoDorisBuilder setMaxVideoSize(int maxVideoWidth, int maxVideoHeight) {
        Assertions.checkState(!buildCalled);
        // A missing side becomes Integer.MAX_VALUE, meaning no limit. For example, (1280, 0) caps
        // the width at 1280 and leaves the height open; (0, 0) changes nothing.
        if (maxVideoWidth > 0 || maxVideoHeight > 0) {
            // getParametersBuilder() creates the parameters builder on first use, so any track
            // limit brings in track selector parameters even if setParamsBuilder was never called.
            getParametersBuilder().setMaxVideoSize(maxVideoWidth > 0 ? maxVideoWidth : Integer.MAX_VALUE, maxVideoHeight > 0 ? maxVideoHeight : Integer.MAX_VALUE);
        }
        return this;
    }

    /**
     * Equivalent to calling {@link DefaultTrackSelector.Parameters.Builder#setMaxVideoFrameRate(int)} with the given params.
     * <p>
     * Parameters will only be set if greater than 0.
     *
     * @see DefaultTrackSelector.Parameters.Builder#setMaxVideoFrameRate(int)
     */
    public ExoDorisBuilder setMaxVideoFrameRate(int maxVideoFrameRate) {
        Assertions.checkState(!buildCalled);
        if (maxVideoFrameRate > 0) {
            getParametersBuilder().setMaxVideoFrameRate(maxVideoFrameRate);
        }
        return this;
    }

    /**
     * Equivalent to calling {@link DefaultTrackSelector.Parameters.Builder#setMaxVideoBitrate(int)} with the given params.
     * <p>
     * Parameters will only be set if greater than 0.
     *
     * @see DefaultTrackSelector.Parameters.Builder#setMaxVideoBitrate(int)
     */
    public ExoDorisBuilder setMaxVideoBitrate(int maxVideoBitrate) {
        Assertions.checkState(!buildCalled);
        if (maxVideoBitrate > 0) {
            getParametersBuilder().setMaxVideoBitrate(maxVideoBitrate);
        }
        return this;
    }

    /**
     * Equivalent to calling {@link DefaultTrackSelector.Parameters.Builder#setMinVideoBitrate(int)} with the given params.
     * <p>
     * Parameters will only be set if greater than 0.
     *
     * @see DefaultTrackSelector.Parameters.Builder#setMinVideoBitrate(int)
     */
    public ExoDorisBuilder setMinVideoBitrate(int minVideoBitrate) {
        Assertions.checkState(!buildCalled);
        if (minVideoBitrate > 0) {
            getParametersBuilder().setMinVideoBitrate(minVideoBitrate);
        }
        return this;
    }

    /**
     * Optional {@link PlaybackQuality} to set to define the quality of the stream.
     *
     * @see PlaybackQuality
     */
    public ExoDorisBuilder setPlaybackQuality(PlaybackQuality playbackQuality) {
        Assertions.checkState(!buildCalled);
        // Unlike the other setters, null is stored here and clears any earlier value.
        this.playbackQuality = playbackQuality;
        return this;
    }

    /**
     * Equivalent to calling {@link DefaultTrackSelector.Parameters.Builder#setPreferredAudioLanguage(String)} with the given params.
     * <p>
     * Parameters will only be set if not null or empty.
     *
     * @see DefaultTrackSelector.Parameters.Builder#setPreferredAudioLanguage(String)
     */
    public ExoDorisBuilder setPreferredAudioLanguage(String preferredAudioLanguage) {
        Assertions.checkState(!buildCalled);
        if (!TextUtils.isEmpty(preferredAudioLanguage)) {
            getParametersBuilder().setPreferredAudioLanguage(preferredAudioLanguage);
        }
        return this;
    }

    /**
     * Equivalent to calling {@link DefaultTrackSelector.Parameters.Builder#setPreferredTextLanguage(String)} with the given params.
     * <p>
     * Parameters will only be set if not null or empty.
     *
     * @see DefaultTrackSelector.Parameters.Builder#setPreferredTextLanguage(String)
     */
    public ExoDorisBuilder setPreferredTextLanguage(String preferredTextLanguage) {
        Assertions.checkState(!buildCalled);
        if (!TextUtils.isEmpty(preferredTextLanguage)) {
            getParametersBuilder().setPreferredTextLanguage(preferredTextLanguage);
        }
        return this;
    }

    /**
     * Returns the {@code ParametersBuilder} that is returned if the {@link #setParamsBuilder(DefaultTrackSelector.Parameters.Builder)} has not been called to set the
     * builder to be used by the {@link DefaultTrackSelector} instance that will ultimately init and
     * drive the whole process of stream selection, live stream quality selection, etc.
     * <p>
     * If the builder was not set this method will create one.
     */
    protected DefaultTrackSelector.Parameters.Builder getParametersBuilder() {
        // Created on demand from the context so that the convenience setters share one builder.
        if (parametersBuilder == null) {
            this.parametersBuilder = new DefaultTrackSelector.Parameters.Builder(context);
        }
        return this.parametersBuilder;
    }

    /**
     * Returns null when no parameter was ever set, either directly or through a convenience
     * setter.
     */
    protected DefaultTrackSelector.Parameters buildParameters() {
        return this.parametersBuilder == null ? null : parametersBuilder.build();
    }

    /**
     * Set the {@link RenderersFactory} instance used by the player to create its renderers.
     */
    public ExoDorisBuilder setRenderersFactory(RenderersFactory renderersFactory) {
        Assertions.checkState(!buildCalled);
        if (renderersFactory != null) {
            this.renderersFactory = renderersFactory;
        }
        return this;
    }

    /**
     * Sets the {@link Clock} that will be used by the player.
     */
    public ExoDorisBuilder setClock(Clock clock) {
        Assertions.checkState(!buildCalled);
        if (clock != null) {
            this.clock = clock;
        }
        return this;
    }

    /**
     * Adds an interceptor. Can only have one interceptor, so calling this method successively with different interceptors
     * will replace the latest added one.
     */
    public ExoDorisBuilder setNetworkInterceptor(Interceptor networkInterceptor) {
        Assertions.checkState(!buildCalled);
        if (networkInterceptor != null) {
            this.networkInterceptor = networkInterceptor;
        }
        return this;
    }

    /**
     * Creates a {@link ExoDoris} instance with the provided configuration. Can only be called once.
     */
    public ExoDoris build() {
        // Checked and set before construction, so a second call fails even if the first
        // constructor call threw.
        Assertions.checkState(!buildCalled);
        buildCalled = true;

        // Argument order must match the ExoDoris constructor. Null fields such as plugins,
        // surfaceView, renderersFactory, clock and networkInterceptor are passed through
        // unchanged.
        return new ExoDoris(
                context,
                playWhenReady,
                userAgent,
                loadBufferMs,
                httpTimeoutMs,
                forwardIncrementMs,
                rewindIncrementMs,
                enableManifestScte35,
                playbackQuality,
                plugins,
                surfaceView,
                buildParameters(),
                renderersFactory,
                clock,
                networkInterceptor
        );
    }

}
