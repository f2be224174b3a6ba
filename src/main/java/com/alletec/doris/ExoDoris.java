/*
 * Drives one ExoPlayer behind the DorisPlayer interface, building its renderers, adaptive track
 * selector, fixed-size load control, bandwidth meter and media session once in the constructor.
 * Each load() takes a resume position and limited seek range from the Source. It then re-attaches
 * the output plugin and stats listeners, sets up or drops Mux analytics, builds an offline or
 * OkHttp data source factory and a thumbnail provider, and finally hands the media source to the
 * player and prepares it. Positions, durations and seeks pass through limitSeekHandler in both
 * directions, so callers work in its adjusted scale while the player keeps its own. release()
 * tears down analytics, listeners, previews, the player and the media session.
 */
package com.alletec.doris;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.common.util.Clock;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.session.ext.MediaSessionConnector;

import com.dice.shield.downloads.manager.DlmWrapper;
import com.alletec.doris.analytics.MuxData;
import com.alletec.doris.analytics.MuxStats;
import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.analytics.PlaybackStatsProvider;
import com.alletec.doris.datasaver.DataSaverUtils;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.Track;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.internal.ImaAdHandler;
import com.alletec.doris.internal.LimitSeekHandler;
import com.alletec.doris.internal.ManifestScte35Handler;
import com.alletec.doris.internal.MultiKeyTracksHandler;
import com.alletec.doris.internal.PlaybackErrorHandler;
import com.alletec.doris.internal.ResumePositionHandler;
import com.alletec.doris.internal.preview.BIFReader;
import com.alletec.doris.internal.preview.PreviewProvider;
import com.alletec.doris.internal.preview.VttThumbnailExtractor;
import com.alletec.doris.plugin.Plugin;
import com.alletec.doris.source.DorisMediaSourceFactory;
import com.alletec.doris.upstream.DorisOkhttpHelper;
import com.alletec.doris.util.DorisEventLogger;
import com.alletec.doris.util.TrackUtils;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The handlers are created before the player, so setDorisListener can already reach the ad and
 * SCTE-35 handlers during construction.
 */
public class ExoDoris implements DorisPlayer, DorisPlayerMuxIntegration {

    protected final Context context;
    protected final String userAgent;
    protected final SurfaceView surfaceView;

    protected final LimitSeekHandler limitSeekHandler;
    protected final ResumePositionHandler resumeHandler;
    protected final PlaybackErrorHandler errorHandler;
    protected final ImaAdHandler imaAdHandler;
    protected final ManifestScte35Handler manifestScte35Handler;
    protected final MultiKeyTracksHandler multiKeyTracksHandler;

    /**
     * Scratch window reused by getWindowStartTime and requestPreviewImage so timeline lookups
     * allocate nothing; its contents are only meaningful right after a getWindow call.
     */
    protected final Timeline.Window window;

    private final RenderersFactory renderersFactory;
    private final DefaultTrackSelector trackSelector;
    private final DefaultLoadControl loadControl;
    private final DefaultBandwidthMeter bandwidthMeter;
    private final PlaybackStatsProvider playbackStatsProvider;

    private final List<Plugin> plugins;
    private final Interceptor interceptor;
    private final long httpTimeoutMs;
    private final DorisEventLogger exoEventLogger;
    private final Clock clock;

    /**
     * Used as both the minimum and the maximum buffer duration in buildLoadControl.
     */
    private final int loadBufferMs;

    private ExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private MediaSessionCompat mediaSession;
    private MediaSessionConnector mediaSessionConnector;

    private DorisPlayerOutput output;
    private DorisPlayerOutputPlugin outputPlugin;
    private MuxStats muxStats;
    private PreviewProvider previewProvider;

    /**
     * Read by buildTrackSelector during construction and replaced by setPlaybackQuality.
     */
    private PlaybackQuality playbackQuality;

    /**
     * Fallback returned by getMuxStats while no own MuxStats exists; releaseMuxStats never
     * releases it.
     */
    private MuxStats reuseMuxStats;

    /**
     * No-op output that setDorisListener stores instead of null; the empty body compiles only
     * because every DorisPlayerOutput method has a default.
     */
    public static final DorisPlayerOutput DUMMY_PLAYER_OUTPUT = new DorisPlayerOutput() {
    };

    /**
     * Live items whose duration exceeds this, 120000 ms or two minutes, are reported as
     * LIVE_WITH_DVR by getCurrentVideoType.
     */
    public static final long MIN_LENGTH_OF_DVR_MS = 120000;

    public ExoDoris(Context context, boolean autoplay, String userAgent, int loadBufferMs, long httpTimeoutMs,
                    long seekForwardIncrementMs, long seekBackIncrementMs,
                    boolean useManifestScte35, PlaybackQuality playbackQuality,
                    List<Plugin> plugins, SurfaceView surfaceView,
                    DefaultTrackSelector.Parameters defaultTrackSelectorParameters,
                    RenderersFactory renderersFactory,
                    Clock clock,
                    Interceptor interceptor) {
        this.context = context;
        this.plugins = plugins;
        this.surfaceView = surfaceView;
        this.userAgent = userAgent;
        this.loadBufferMs = loadBufferMs;
        this.httpTimeoutMs = httpTimeoutMs;
        exoEventLogger = new DorisEventLogger();
        // Must be assigned before buildTrackSelector runs, because that method reads this field to
        // decide on the data saver cap.
        this.playbackQuality = playbackQuality;
        this.renderersFactory =
                renderersFactory == null
                        ? buildRenderersFactory(context)
                        : renderersFactory;
        trackSelector =
                buildTrackSelector(
                        context,
                        defaultTrackSelectorParameters
                );
        loadControl = buildLoadControl();
        bandwidthMeter = buildBandWidthMeter(context);
        // A null clock falls back to Clock.DEFAULT; the player is built with whichever one
        // results.
        this.clock = (clock == null) ? Clock.DEFAULT : clock;
        this.interceptor = interceptor;
        limitSeekHandler = new LimitSeekHandler();
        resumeHandler = new ResumePositionHandler(this);
        errorHandler = new PlaybackErrorHandler(this);
        imaAdHandler = new ImaAdHandler();
        manifestScte35Handler = new ManifestScte35Handler(useManifestScte35);
        window = new Timeline.Window();

        // Runs before initializePlayer, so outputPlugin is still null and only the output field
        // and the two handlers are set.
        setDorisListener(null);
        initializePlayer(context, autoplay, seekForwardIncrementMs, seekBackIncrementMs);

        // Both take the player in their constructors, so they can only be built after
        // initializePlayer has assigned it.
        multiKeyTracksHandler = new MultiKeyTracksHandler(player);

        playbackStatsProvider = new PlaybackStatsProvider(player);
    }

    private void initializePlayer(
            Context context,
            boolean autoPlay,
            long seekForwardIncrementMs,
            long seekBackIncrementMs
    ) {
        player =
                new ExoPlayer.Builder(context, renderersFactory)
                        .setTrackSelector(trackSelector)
                        .setLoadControl(loadControl)
                        .setBandwidthMeter(bandwidthMeter)
                        .setSeekForwardIncrementMs(seekForwardIncrementMs)
                        .setSeekBackIncrementMs(seekBackIncrementMs)
                        .setClock(clock)
                        .build();
        // Without a surface view nothing is attached to the player's video output here.
        if (surfaceView != null) {
            player.setVideoSurfaceView(surfaceView);
        }

        // The connector publishes player state and receives transport commands through this
        // session, tagged with the app's package name and active from the start.
        mediaSession = new MediaSessionCompat(context, context.getPackageName());
        mediaSessionConnector = new MediaSessionConnector(mediaSession);

        mediaSessionConnector.setPlayer(player);
        mediaSession.setActive(true);

        player.addAnalyticsListener(exoEventLogger);
        // Passing true lets the player handle audio focus itself with the default attributes.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        player.setPlayWhenReady(autoPlay);
    }

    /**
     * Detaches any previous plugin first so that repeated loads do not leave the old plugin and
     * the stats provider registered twice.
     */
    private void attachOutputPlugin(Source source) {
        detachOutputPlugin();

        // A new plugin per load, bound to the current output and plugin list; onPreparing runs
        // before it is registered, and the stats provider learns the new URL before it receives
        // events.
        outputPlugin = new DorisPlayerOutputPlugin(this, output, plugins);
        outputPlugin.onPreparing();
        playbackStatsProvider.onPrepareMedia(source.getUrl());
        player.addListener(outputPlugin);
        player.addAnalyticsListener(outputPlugin);
        player.addAnalyticsListener(playbackStatsProvider);
    }

    /**
     * Calls onRelease, then unregisters the plugin and the stats provider; outputPlugin keeps its
     * reference afterwards, so setDorisListener still forwards to it.
     */
    private void detachOutputPlugin() {
        if (outputPlugin != null) {
            outputPlugin.onRelease();
            player.removeListener(outputPlugin);
            player.removeAnalyticsListener(outputPlugin);
            player.removeAnalyticsListener(playbackStatsProvider);
        }
    }

    private RenderersFactory buildRenderersFactory(Context context) {
        return new DefaultRenderersFactory(context);
    }

    private DefaultTrackSelector buildTrackSelector(
            Context context, DefaultTrackSelector.Parameters initialParams) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, buildExoTrackSelectionFactory());
        // Null parameters fall back to defaults built from the context.
        trackSelector.setParameters(initialParams == null ? buildTrackSelectorParameters(context) : initialParams);

        // Data saver caps video at 1500000 bit/s; a lower cap in the parameters passed in stays.
        if (DataSaverUtils.shouldCapBandwidth(context, playbackQuality)) {
            DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters();
            builder.setMaxVideoBitrate(Math.min(1500000, trackSelector.getParameters().maxVideoBitrate));
            trackSelector.setParameters(builder);
        }

        return trackSelector;
    }

    /**
     * The arguments are minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs and
     * minDurationToRetainAfterDiscardMs. A higher quality is chosen only once 25000 ms are
     * buffered, and a lower one only while less than 50000 ms are buffered. At least 25000 ms stay
     * when buffered media is discarded for an upgrade.
     */
    private ExoTrackSelection.Factory buildExoTrackSelectionFactory() {
        return new AdaptiveTrackSelection.Factory(
                25000,
                50000,
                25000,
                AdaptiveTrackSelection.DEFAULT_BANDWIDTH_FRACTION);
    }

    private DefaultTrackSelector.Parameters buildTrackSelectorParameters(Context context) {
        return new DefaultTrackSelector.Parameters.Builder(context).build();
    }

    /**
     * Min and max buffer are both loadBufferMs, so loading aims at that one target; playback
     * starts with 2000 ms buffered and resumes after a rebuffer with 5000 ms. DefaultLoadControl
     * rejects a minimum below either threshold, so a loadBufferMs under 5000 makes the build fail.
     */
    private DefaultLoadControl buildLoadControl() {
        return new DefaultLoadControl.Builder()
                .setBufferDurationsMs(loadBufferMs, loadBufferMs,
                        2000,
                        5000
                ).build();
    }

    private DefaultBandwidthMeter buildBandWidthMeter(Context context) {
        return new DefaultBandwidthMeter.Builder(context).build();
    }

    /**
     * Removes the logger added in initializePlayer and returns this for chaining.
     */
    public ExoDoris stopEventLogger() {
        player.removeAnalyticsListener(exoEventLogger);
        return this;
    }

    public ImaAdHandler getImaAdHandler() {
        return imaAdHandler;
    }

    /**
     * The own instance wins; the reused one serves setVideoSurfaceView and setDeviceOrientation
     * while no own instance exists.
     */
    public MuxStats getMuxStats() {
        return muxStats == null ? reuseMuxStats : muxStats;
    }

    public ExoDoris setReuseMuxStats(MuxStats muxStats) {
        this.reuseMuxStats = muxStats;
        return this;
    }

    @Override
    public ExoPlayer getExoPlayer() {
        return player;
    }

    @Override
    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    public void load(Source source) {
        load(source, true);
    }

    @Override
    public void load(Source source, boolean seekToRecentPositionIfApplicable) {
        exoEventLogger.onLoadSource(source);

        // The source's resume position is set first; initialLimitedRange runs after it and may
        // replace it, so a range takes precedence.
        initialPosition(source);
        initialLimitedRange(source);

        // The plugin is attached before Mux setup and before the media source is built, so it
        // observes the whole preparation.
        attachOutputPlugin(source);
        initializeMuxStats(source);

        // Must precede initializePreview and buildMediaSourceFactory, which both read
        // dataSourceFactory.
        initializeDataSourceFactory(source);
        initializePreview(source);

        // Read before maybeSeekToResume runs. With the flag set and no resume position,
        // resetPosition is true and setMediaSource starts at the default position, e.g. the live
        // edge. Otherwise it is false, which keeps the position the resume seek left or the
        // player's current position.
        boolean resetPosition = seekToRecentPositionIfApplicable && !resumeHandler.hasResumePosition();
        resumeHandler.maybeSeekToResume();
        multiKeyTracksHandler.reset();

        MediaSource mediaSource = buildMediaSourceFactory(source).createMediaSource(source.getMediaItem());

        player.setMediaSource(mediaSource, resetPosition);
        player.prepare();
    }

    /**
     * Re-prepares the media source already set, without rebuilding data sources, analytics or
     * previews as load does.
     */
    public void prepare() {
        player.prepare();
    }

    /**
     * State, positions and duration are all passed through limitSeekHandler so callers see its
     * adjusted scale; seekTo maps back the other way with revertPosition.
     */
    @Override
    public int getPlaybackState() {
        return limitSeekHandler.adjustPlaybackState(player.getPlaybackState());
    }

    @Override
    public long getCurrentPosition() {
        return limitSeekHandler.adjustPosition(player.getCurrentPosition());
    }

    @Override
    public long getBufferedPosition() {
        return limitSeekHandler.adjustPosition(player.getBufferedPosition());
    }

    @Override
    public long getDuration() {
        return limitSeekHandler.adjustDuration(player.getDuration());
    }

    /**
     * An empty timeline, e.g. before anything is prepared, yields C.TIME_UNSET; otherwise the
     * current window's start timestamp goes through revertTimestamp.
     */
    @Override
    public long getWindowStartTime() {
        Timeline timeline = player.getCurrentTimeline();

        if (timeline.isEmpty()) {
            return C.TIME_UNSET;
        }

        long windowStartTimeMs = timeline.getWindow(player.getCurrentMediaItemIndex(), window).windowStartTimeMs;
        return limitSeekHandler.revertTimestamp(windowStartTimeMs);
    }

    @Override
    public boolean isPlayingAd() {
        // True for ads played by the player itself or by the IMA handler.
        return player.isPlayingAd() || imaAdHandler.isPlayingAd();
    }

    private void initialPosition(Source source) {
        if (source.hasResumePosition()) {
            resumeHandler.setResumePosition(source.getResumePosition());
        }
    }

    private void initialLimitedRange(Source source) {
        LimitedSeekRange range = source.getLimitedSeekRange();

        // Stored even when null, so a source without a range clears the previous load's range.
        limitSeekHandler.setLimitedSeekRange(range);

        if (range == null) {
            return;
        }

        // Use-as-VOD and seek-to-start ranges begin at the range start; other ranges store -1,
        // overriding any resume position taken from the source.
        if (limitSeekHandler.isUseAsVod() || range.isSeekToStart()) {
            resumeHandler.setResumePosition(range.getStartTimeMs());
        } else {
            resumeHandler.setResumePosition(-1);
        }
    }

    /**
     * With Mux properties the existing MuxStats is reused or a new one created; without them any
     * previous instance is released, so this source gets no own analytics.
     */
    protected void initializeMuxStats(Source source) {
        Source.MuxProperties muxProperties = source.getMuxProperties();
        if (muxProperties != null) {
            setupMuxStats(
                    muxProperties.getMuxData(),
                    muxProperties.getVideoSurfaceView(),
                    muxProperties.getCorrelationId(),
                    muxProperties.getPlaybackQuality(),
                    source.getUrl()
            );
        } else {
            releaseMuxStats();
        }
    }

    private void setupMuxStats(
            MuxData muxData,
            View videoSurfaceView,
            String correlationId,
            PlaybackQuality playbackQuality,
            String url
    ) {
        // The first setup creates the instance and hands it to errorHandler; later loads keep that
        // instance and report the new video through videoChange.
        if (muxStats == null) {
            muxStats = new MuxStats(context, player, muxData, correlationId, playbackQuality, url);
            errorHandler.setMuxStats(muxStats);
        } else {
            muxStats.videoChange(muxData, url);
        }
        // Applied on every setup, including reuse.
        muxStats.setVideoSurfaceView(videoSurfaceView);
    }

    private void initializeDataSourceFactory(Source source) {
        // Offline playback reads through the download manager's factory; online playback builds a
        // new OkHttp client on every load.
        if (source.shouldPlayOffline()) {
            dataSourceFactory = DlmWrapper.getInstance(context).buildDataSourceFactory(bandwidthMeter);
        } else {
            // The client gets the helper's socket factory and trust manager plus a cookie jar; the
            // interceptor is added as a network interceptor, so it runs for each network request,
            // redirects included.
            Pair<SSLSocketFactory, X509TrustManager> socketFactoryAndTrustManager = DorisOkhttpHelper.createSSLSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .sslSocketFactory(socketFactoryAndTrustManager.first, socketFactoryAndTrustManager.second)
                    .cookieJar(new DorisOkhttpHelper.JavaNetCookieJar());
            if (interceptor != null) {
                builder.addNetworkInterceptor(interceptor);
            }
            // Zero or negative keeps OkHttp's default timeouts; a positive value applies to
            // connect, read and write alike.
            if (httpTimeoutMs > 0) {
                builder.connectTimeout(httpTimeoutMs, TimeUnit.MILLISECONDS)
                        .readTimeout(httpTimeoutMs, TimeUnit.MILLISECONDS)
                        .writeTimeout(httpTimeoutMs, TimeUnit.MILLISECONDS);
            }
            // The bandwidth meter as transfer listener turns measured throughput into the
            // estimates adaptive track selection uses.
            dataSourceFactory = new OkHttpDataSource.Factory(builder.build())
                    .setUserAgent(userAgent)
                    .setTransferListener(bandwidthMeter);
        }

        // Set for offline and online sources alike.
        errorHandler.setContentType(source.getContentType());
    }

    private void initializePreview(Source source) {
        // The old provider is closed first. VTT thumbnail tracks win over a BIF file; with
        // neither, previewProvider stays null and requestPreviewImage returns null.
        releasePreview();

        if (!source.getPreviewVttTrackUris().isEmpty()) {
            // Thumbnails load through the data source factory just built for this source.
            VttThumbnailExtractor provider = new VttThumbnailExtractor(dataSourceFactory);
            provider.start(source.getPreviewVttTrackUris());

            previewProvider = provider;
        } else if (source.getPreviewBIFUri() != null) {
            previewProvider = new BIFReader(source.getPreviewBIFUri().toString());
        }
    }

    /**
     * Called on each load after initializeDataSourceFactory has set the factory; the source's
     * offline license is passed along.
     */
    protected DorisMediaSourceFactory buildMediaSourceFactory(Source source) {
        return new DorisMediaSourceFactory(context, dataSourceFactory)
                .setOfflineLicense(source.getOfflineLicense());
    }

    @Override
    public void setDorisListener(DorisPlayerOutput output) {
        // The field falls back to DUMMY_PLAYER_OUTPUT and is never null, while both handlers and
        // the plugin receive the argument exactly as passed, null included.
        this.output = output == null ? DUMMY_PLAYER_OUTPUT : output;

        imaAdHandler.setDorisPlayerOutput(output);
        manifestScte35Handler.setDorisPlayerOutput(output);

        if (outputPlugin != null) {
            outputPlugin.setDorisPlayerOutput(output);
        }
    }

    @Override
    public void addListener(Player.Listener listener) {
        player.addListener(listener);
    }

    @Override
    public void removeListener(Player.Listener listener) {
        player.removeListener(listener);
    }

    @Override
    public void addAnalyticsListener(AnalyticsListener listener) {
        player.addAnalyticsListener(listener);
    }

    @Override
    public void removeAnalyticsListener(AnalyticsListener listener) {
        player.removeAnalyticsListener(listener);
    }

    @Override
    public void setTrackSelectionParameters(TrackSelectionParameters trackSelectionParameters) {
        // Routed through multiKeyTracksHandler rather than set on the player or trackSelector
        // here.
        multiKeyTracksHandler.setTrackSelectionParameters(trackSelectionParameters);
    }

    @Override
    public Format getVideoFormat() {
        return player.getVideoFormat();
    }

    @Override
    public void setVideoSurfaceView(View view) {
        // Only forwards the view to the current MuxStats, own or reused; the player's video output
        // is not changed.
        MuxStats muxStats = getMuxStats();
        if (muxStats != null) {
            muxStats.setVideoSurfaceView(view);
        }
    }

    @Override
    public void setDeviceOrientation(int deviceOrientation) {
        MuxStats muxStats = getMuxStats();
        if (muxStats != null) {
            muxStats.setDeviceOrientation(deviceOrientation);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void activateMediaSession() {
        if (mediaSession != null) {
            mediaSession.setActive(true);
        }
    }

    @Override
    public void deactivateMediaSession() {
        if (mediaSession != null) {
            mediaSession.setActive(false);
        }
    }

    @Override
    public void release() {
        // Clears the range and resets the output first, then releases analytics, and only then
        // listeners, previews, player and session.
        limitSeekHandler.setLimitedSeekRange(null);
        setDorisListener(null);
        releaseMuxStats();
        releasePlayer();
    }

    private void releasePlayer() {
        detachOutputPlugin();
        releasePreview();

        if (player != null) {
            player.release();
        }

        if (mediaSession != null) {
            mediaSession.release();
        }
    }

    private void releaseMuxStats() {
        if (muxStats != null) {
            // Detaches from errorHandler before releasing; the reused instance is left untouched.
            errorHandler.removeMuxStats();
            muxStats.release();
            muxStats = null;
        }
    }

    private void releasePreview() {
        if (previewProvider != null) {
            previewProvider.close();
            previewProvider = null;
        }
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekForward() {
        player.seekForward();
    }

    @Override
    public void seekBack() {
        player.seekBack();
    }

    @Override
    public void seekToDefaultPosition() {
        // Jumps to the default position, the live edge for live streams, and starts playback even
        // if it was paused.
        player.seekToDefaultPosition();
        player.play();
    }

    @Override
    public void setResumePosition(long position) {
        // In use-as-VOD mode an ended state is cleared and the position mapped back to the
        // player's scale before the resume seek.
        if (limitSeekHandler.isUseAsVod()) {
            limitSeekHandler.setPlaybackEnded(false);

            position = limitSeekHandler.revertPosition(position);
        }

        resumeHandler.setResumePosition(position);
        resumeHandler.maybeSeekToResume();
    }

    @Override
    public void seekTo(long position) {
        // Callers pass adjusted positions; revertPosition converts them to the player's own scale
        // before seeking.
        position = limitSeekHandler.revertPosition(position);
        player.seekTo(position);
    }

    @Override
    public void seekBy(long offsetMs) {
        // Built from the adjusted current position, so the offset stays in that scale: at 30000
        // with offset -10000 the call is seekTo(20000).
        seekTo(getCurrentPosition() + offsetMs);
    }

    @Override
    public void limitSeekRange(LimitedSeekRange limitedSeekRange) {
        // Only a change from no range to no range skips the VIDEO_TYPE_CHANGED event.
        boolean hasEventChanges = limitedSeekRange != null || limitSeekHandler.getLimitedSeekRange() != null;

        limitSeekHandler.setLimitedSeekRange(limitedSeekRange);

        if (hasEventChanges && output != null) {
            // Let the output know that the playback type may have changed
            output.onPlayerEvent(DorisPlayerEvent.of(DorisPlayerEvent.Event.VIDEO_TYPE_CHANGED));
        }

        if (limitedSeekRange == null) {
            return;
        }

        // The raw player position is checked against the new range after the range has seen the
        // current timeline.
        long position = player.getCurrentPosition();
        Timeline timeline = player.getCurrentTimeline();

        limitedSeekRange.onTimelineChanged(timeline);

        // When the position is invalid for the range, use-as-VOD or seek-to-start ranges go to 0
        // in adjusted scale through seekTo; other ranges go to the player's default position.
        if (LimitedSeekRange.adjustPosition(position, limitedSeekRange).isInvalid()) {
            if (LimitedSeekRange.isUseAsVod(limitedSeekRange) || limitedSeekRange.isSeekToStart()) {
                seekTo(0);
            } else {
                player.seekToDefaultPosition();
            }
        }
    }

    @Deprecated
    public LimitedSeekRange getLimitedSeekRange() {
        return limitSeekHandler.getLimitedSeekRange();
    }

    @Override
    public void setPlaybackSpeed(float speedFactor) {
        player.setPlaybackSpeed(speedFactor);
    }

    @Override
    public void setPlaybackQuality(PlaybackQuality playbackQuality) {
        // Unlike the constructor, this sets an absolute cap of 1500000 or lifts it to
        // Integer.MAX_VALUE, replacing any maximum from the initial parameters.
        this.playbackQuality = playbackQuality;

        DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters();
        if (DataSaverUtils.shouldCapBandwidth(context, playbackQuality)) {
            builder.setMaxVideoBitrate(1500000);
        } else {
            builder.setMaxVideoBitrate(Integer.MAX_VALUE);
        }

        trackSelector.setParameters(builder);
    }

    @Override
    public void setStreamSessionId(String streamSessionId) {
        playbackStatsProvider.onStreamSessionId(streamSessionId);
    }

    @Override
    public void selectTrack(Track track) {
        int rendererIndex = findRendererIndex(track.getTrackType());

        // Returns quietly when tracks are not mapped yet or no renderer of this type has groups.
        if (rendererIndex < 0) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo == null) {
            return;
        }

        TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
        int groupIndex = -1;
        String trackName = track.getName();

        // The first group whose TrackUtils name equals the requested name wins; a null group name
        // never matches.
        for (int i = 0; i < trackGroupArray.length; i++) {
            TrackGroup trackGroup = trackGroupArray.get(i);
            String name = TrackUtils.getTrackName(trackGroup, track.getTrackType());
            if (name != null && name.equals(trackName)) {
                groupIndex = i;
                break;
            }
        }

        DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters();

        // No match clears overrides of this type so the selector chooses freely; a match forces
        // track 0 of that group.
        if (groupIndex < 0) {
            builder.clearOverridesOfType(track.getTrackType());
        } else {
            builder.setOverrideForType(
                    new TrackSelectionOverride(
                            trackGroupArray.get(groupIndex), ImmutableList.of(0)));
        }

        // Subtitle renderers are disabled when nothing matched, so a name found in no group turns
        // subtitles off, and enabled again on a match.
        if (track.isSubtitle()) {
            builder.setRendererDisabled(rendererIndex, groupIndex < 0);
        }

        trackSelector.setParameters(builder);
    }

    /**
     * Returns the first renderer of the type that has at least one track group, or -1 when there
     * is none or tracks are not mapped yet.
     */
    private int findRendererIndex(int trackType) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo == null) {
            return -1;
        }

        int rendererIndex = -1;

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getTrackGroups(i).length != 0 && mappedTrackInfo.getRendererType(i) == trackType) {
                rendererIndex = i;
                break;
            }
        }

        return rendererIndex;
    }

    @Override
    public VideoType getCurrentVideoType() {
        // UNKNOWN until tracks are mapped.
        if (trackSelector.getCurrentMappedTrackInfo() == null) {
            return VideoType.UNKNOWN;
        }

        VideoType type = VideoType.VOD;

        if (player.isCurrentMediaItemLive()) {
            // A live duration of 300000 ms gives LIVE_WITH_DVR, one of 90000 ms gives LIVE; a
            // use-as-VOD range then overrides either as VOD.
            type = player.getDuration() > MIN_LENGTH_OF_DVR_MS ? VideoType.LIVE_WITH_DVR : VideoType.LIVE;
        }

        if (limitSeekHandler.isUseAsVod()) {
            type = VideoType.VOD;
        }

        return type;
    }

    @Override
    public Bitmap requestPreviewImage(long positionMs) {
        // Returns null without a provider or, for live items, with an empty timeline.
        if (previewProvider == null) {
            return null;
        }

        // For live streams, preview timestamps are absolute: the window start time is added to the
        // player position of the range-relative position. For VOD the offset stays 0.
        long offset = 0;
        if (player.isCurrentMediaItemLive()) {
            Timeline timeline = player.getCurrentTimeline();

            if (timeline.isEmpty()) {
                return null;
            }

            offset = timeline.getWindow(player.getCurrentMediaItemIndex(), window).windowStartTimeMs;
        }

        // Example: a live window starting at 600000 with a reverted position of 30000 requests the
        // image at 630000.
        offset += limitSeekHandler.revertPosition(positionMs);

        return previewProvider.getImage(offset);
    }

    @Override
    public PlaybackStats requestPlaybackStats() {
        // Stats come from the provider that load registers as an analytics listener.
        return playbackStatsProvider.getPlaybackStats();
    }
}
