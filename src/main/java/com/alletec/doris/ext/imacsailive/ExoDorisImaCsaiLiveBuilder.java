package com.alletec.doris.ext.imacsailive;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.util.Assertions;

import com.alletec.doris.ExoDorisBuilder;

/**
 * A builder class for creating {@link ExoDorisImaCsaiLivePlayer}
 */
public final class ExoDorisImaCsaiLiveBuilder extends ExoDorisBuilder {

    private SurfaceView liveAdSurfaceView;
    private AdViewProvider adViewProvider;

    /**
     * Creates a {@link ExoDorisImaCsaiLiveBuilder}
     *
     * @param context non-null
     */
    public ExoDorisImaCsaiLiveBuilder(@NonNull Context context) {
        super(context);
        // Cue points come from SCTE-35 signals in the manifest, so manifest parsing is turned on
        // by default; a caller can still call the setter after this to turn it off.
        setEnableManifestScte35(true);
    }

    /**
     * Sets the surface view that is used to playback live ads
     *
     * @param liveAdSurfaceView nullable
     * @see #setAdViewProvider
     * @see androidx.media3.ui.PlayerView#setAdOverlayViewProvider
     * @see androidx.media3.ui.PlayerView#getAdViewGroup
     */
    public ExoDorisImaCsaiLiveBuilder setLiveAdSurfaceView(@Nullable SurfaceView liveAdSurfaceView) {
        // Setters are rejected once build() has run, because the built player has already taken
        // its copy of these values.
        Assertions.checkState(!buildCalled);
        this.liveAdSurfaceView = liveAdSurfaceView;
        return this;
    }

    /**
     * Sets an {@link AdViewProvider} for providing the ads container of the UI.
     *
     * @param provider nullable
     * @see #setLiveAdSurfaceView
     * @see androidx.media3.ui.PlayerView#setAdOverlayViewProvider
     * @see androidx.media3.ui.PlayerView#getAdViewGroup
     */
    public ExoDorisImaCsaiLiveBuilder setAdViewProvider(@Nullable AdViewProvider provider) {
        Assertions.checkState(!buildCalled);
        this.adViewProvider = provider;
        return this;
    }

    // ExoDorisBuilder implementation

    @Override
    public ExoDorisImaCsaiLivePlayer build() {
        // A builder makes exactly one player; a second build() call fails this check.
        Assertions.checkState(!buildCalled);
        buildCalled = true;
        return new ExoDorisImaCsaiLivePlayer(context, playWhenReady, userAgent, loadBufferMs, httpTimeoutMs,
                forwardIncrementMs, rewindIncrementMs, enableManifestScte35, playbackQuality, plugins,
                surfaceView, buildParameters(), renderersFactory, clock, networkInterceptor, liveAdSurfaceView,
                adViewProvider);
    }
}
