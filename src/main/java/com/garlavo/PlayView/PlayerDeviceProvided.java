/*
 * Adapts the exoplayer-based com.garlavo.nlplayer.exoplayer.Player to this package's Player
 * interface. The URL constructor picks a renderer builder from the URL's last path segment and
 * reads stream protocol and DRM settings from the static PlayView getters, so those must be set
 * before construction. Control calls go straight to the wrapped player. Its listener and
 * info-listener callbacks are converted and passed to every registered Listener in the order they
 * were added. Recoverable exoplayer errors become a state change with
 * CUSTOM_PLAYER_STATE_RECOVER_ERROR instead of an error callback.
 */
package com.garlavo.PlayView;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.util.Util;
import com.garlavo.nlplayer.exoplayer.DashRendererBuilder;
import com.garlavo.nlplayer.exoplayer.ExoPlayerRecoverableException;
import com.garlavo.nlplayer.exoplayer.ExtractorRendererBuilder;
import com.garlavo.nlplayer.exoplayer.HlsRendererBuilder;
import com.garlavo.nlplayer.exoplayer.SmoothStreamingRendererBuilder;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

public class PlayerDeviceProvided implements Player,
        com.garlavo.nlplayer.exoplayer.Player.Listener, com.garlavo.nlplayer.exoplayer.Player.InfoListener {
    private static final String TAG = "PlayerDeviceProvided";

    /**
     * The wrapped player, which every control method delegates to.
     */
    com.garlavo.nlplayer.exoplayer.Player m_Player;
    /**
     * Duplicates are not filtered, so a listener added twice receives each event twice.
     */
    ArrayList<Listener> m_listeners = new ArrayList<>();

    PlayerDeviceProvided(Context context, String url) {
        String userAgent = Util.getUserAgent(context, "NL Application Platform Player");
        m_Player = new com.garlavo.nlplayer.exoplayer.Player(
                RenderBuilderHelper.getRendererBuilder(context, userAgent, url));
        // Both constructors end in init, which registers this object on the wrapped player as both
        // listener and info listener.
        init();
    }

    public PlayerDeviceProvided(com.garlavo.nlplayer.exoplayer.Player incomingPlayer) {
        m_Player = incomingPlayer;
        init();
    }
    protected void init() {
        m_Player.addListener(this);
        m_Player.addInfoListener(this);
    }

    private static class RenderBuilderHelper {
            private static final String EXT_DASH = ".mpd";
        private static final String EXT_HLS = ".m3u8";
        private static final String EXT_SS = ".ism";
        private static final String EXT_MANIFEST = "manifest";

        public static final int TYPE_DASH = 0;
        public static final int TYPE_SS = 1;
        public static final int TYPE_HLS = 2;
        public static final int TYPE_OTHER = 3;

        /**
         * Checks the last path segment in a fixed order. The endings .mpd, .ism and .m3u8 match
         * case-sensitively; after them, a segment ending in manifest in any case counts as Smooth
         * Streaming. For example, .../Stream.ism/Manifest gives TYPE_SS through that last rule. A
         * missing segment or any other ending gives TYPE_OTHER.
         */
        private static int inferContentType(Uri uri) {
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment == null) {
                return TYPE_OTHER;
            }

            if (lastPathSegment.endsWith(EXT_DASH)) {
                return TYPE_DASH;
            }

            if (lastPathSegment.endsWith(EXT_SS)) {
                return TYPE_SS;
            }

            if (lastPathSegment.endsWith(EXT_HLS)) {
                return TYPE_HLS;
            }

            if (lastPathSegment.toLowerCase().endsWith(EXT_MANIFEST)) {
                return TYPE_SS;
            }

            return TYPE_OTHER;
        }

        private static com.garlavo.nlplayer.exoplayer.Player.RendererBuilder getRendererBuilder(
                Context context,
                String userAgent,
                String incomingUrl) {
            Uri uri = Uri.parse(incomingUrl);
            int type = inferContentType(uri);
            String streamingProtocol = PlayView.getStreamProtocol();
            // The default branch is unreachable, because inferContentType returns only the four
            // TYPE values.
            switch (type) {
                case TYPE_SS:
                    // Smooth Streaming always uses the SmoothStreaming DRM callback with the
                    // license server and DRM info from PlayView.
                    return new SmoothStreamingRendererBuilder(context, userAgent, uri.toString(),
                            new SmoothStreamingMediaDrmCallback(
                                    PlayView.getDrmLicenseServer(),
                                    PlayView.getDrmInfo()));
                case TYPE_DASH:
                    // The streamProtocol prop never changes the builder chosen for DASH. A
                    // non-empty value other than DASH, in any case, is only logged.
                    if (!streamingProtocol.isEmpty() && !streamingProtocol.toUpperCase().equals("DASH")) {
                        Log.i(TAG, "StreamingProtocol prop:" + streamingProtocol + " differs from manifest type for Dash");
                    }
                    // The Widevine callback is the default. A drmScheme of exactly PLAYREADY,
                    // case-sensitive, swaps in the SmoothStreaming callback. Any other non-empty
                    // value except WIDEVINE is logged but still uses Widevine. The scheme string
                    // goes to DashRendererBuilder as given, null included.
                    MediaDrmCallback mediaDrmCallback = new WidevineMediaDrmCallback(PlayView.getDrmLicenseServer(), PlayView.getDrmInfo());
                    String drmScheme = PlayView.getDrmScheme();
                    if (drmScheme != null && !drmScheme.isEmpty()) {
                        if (drmScheme.equals("PLAYREADY")) {
                            mediaDrmCallback =
                                    new SmoothStreamingMediaDrmCallback(
                                            PlayView.getDrmLicenseServer(),
                                            PlayView.getDrmInfo());
                        } else if (!drmScheme.equals("WIDEVINE")) {
                            Log.e(TAG,"getRendererBuilder DRM Scheme not support:" + drmScheme);
                        }
                    }
                    return new DashRendererBuilder(context, userAgent, uri.toString(),
                            mediaDrmCallback, drmScheme);
                case TYPE_HLS:
                    // Installs a new process-wide default CookieHandler each time an HLS builder
                    // is made, replacing any earlier default and the cookies it held.
                    CookieHandler.setDefault(new CookieManager());
                    return new HlsRendererBuilder(context, userAgent, uri.toString());
                case TYPE_OTHER:
                    return new ExtractorRendererBuilder(context, userAgent, uri);
                default:
                    throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    public void seekTo(long timeMillis) {
        m_Player.seekTo(timeMillis);
    }

    @Override
    public void prepare() {
        // prepare always starts from position 0 by seeking before the wrapped player prepares.
        m_Player.seekTo(0);
        m_Player.prepare();
    }

    public void blockingClearSurface() {
        m_Player.blockingClearSurface();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Only the holder's current Surface is passed, so a replacement surface needs another
        // call.
        m_Player.setSurface(surfaceHolder.getSurface());
    }

    @Override
    public void resume() {
        m_Player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        m_Player.setPlayWhenReady(false);
    }
    @Override
    public void setPlayRate(double rate) {
        m_Player.setPlayRate(rate);
    }

    @Override
    public void setSelectedTrack(int audioTrackIndex){
        // Track type 1 is the same value that getTrackInfo tags audio entries with.
        m_Player.setSelectedTrack(1, audioTrackIndex);
    }

    @Override
    public int getSelectedTrack(int trackType){
        return m_Player.getSelectedTrack(trackType);
    }

    @Override
    public TrackInformation[] getTrackInfo() {
        // Builds one entry per audio track, with type 1, the track's language as its name, and its
        // position in this list as its index. No audio tracks yields an empty array.
        List<MediaFormat> audioTracks = m_Player.getAllAudioTracks();
        TrackInformation[] infos = new TrackInformation[audioTracks.size()];
        for (int i = 0; i < audioTracks.size(); i++) {
            Log.d(TAG, "current selected audio track is " + m_Player.getSelectedTrack(1));
            infos[i] = new TrackInformation(1, audioTracks.get(i).language, i);
        }
        return infos;
     }

    @Override
    public void switchAudio(int audioTrackIndex) {
        m_Player.switchAudio(audioTrackIndex);
     }

    @Override
    public void instantReplay(int seconds, double playRate) {
        // The start is computed in milliseconds: at position 60000 with seconds 10, it is 50000. A
        // position earlier than the replay length gives a negative start, which is passed on as
        // is.
        long start = getCurrentPosition() -1000 * seconds;
        m_Player.instantReplay(start, playRate);
    }

    @Override
    public long getCurrentPosition() {
        return m_Player.getCurrentPosition();
    }

    @Override
    public long getAST() {
         return m_Player.getAvailabilityStartTime();
    }

    @Override
    public long getDuration() {
        long duration = m_Player.getDuration();
        Log.e("ENDEAVOR","PlayerDeviceProvided duration=" + duration);
        return duration;
    }

    @Override
    public void release() {
        m_Player.release();
    }

    public void addListener(Listener listener) {
        m_listeners.add(listener);
    }

    // com.garlavo.nlplayer.exoplayer.Player.Listener

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        for (Listener l : m_listeners) {
            l.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onError(Exception error) {
        // Recoverable errors skip the onError listeners and are reported as state
        // CUSTOM_PLAYER_STATE_RECOVER_ERROR with playWhenReady true. PlayView responds by removing
        // its player.
        if (error instanceof ExoPlayerRecoverableException) {
            Log.w(TAG,"ExoPlayer threw ExoPlayerRecoverableException, attempting to restart player", error);
            onStateChanged(true, CUSTOM_PLAYER_STATE_RECOVER_ERROR);
            return;
        }
        for (Listener l : m_listeners) {
            l.onError(error);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // Display aspect ratio, taking the pixel shape into account; rotation is ignored.
        float aspectRatio = (height == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
        // Example: 720x576 with pixelWidthHeightRatio 16/15 gives 720*1.0667/576 = 1.333. A height
        // of 0 yields 1 instead of dividing by zero.
        Log.d(TAG,"videoSizeChanged - new aspectRatio: " + aspectRatio);
        for (Listener l : m_listeners) {
            l.onAspectRatioChange(aspectRatio);
        }
    }

    @Override
    public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {
        // The enabled video format's bitrate and size are passed to listeners as a video level
        // change.
        Log.d(TAG,"formatEnabled: " + format.bitrate + ",width: " + format.width + ", height: " + format.height);
        for (Listener l : m_listeners) {
            l.onVideoLevelChanged(format.bitrate, format.width, format.height);
        }
    }
    // End com.garlavo.nlplayer.exoplayer.Player.Listener

    // com.garlavo.nlplayer.exoplayer.Player.InfoListener

    @Override
    public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {
        Log.d(TAG, "Audio Enabled: format-" + format + "; trigger-" + trigger + ";mediaTimeMs-" + mediaTimeMs);
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        Log.d(TAG, "DroppedFrames");
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        Log.d(TAG, "BandwidthSample: bandwidth = " + bitrateEstimate);
        // Only the bitrate estimate is forwarded; the elapsed time and byte count go nowhere.
        for (Listener l : m_listeners) {
            l.onBandwidthEvent(bitrateEstimate);
        }
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
        Log.d(TAG, "LoadStarted");
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        Log.d(TAG, "LoadCompleted");
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        Log.d(TAG, "DecoderInitialized: " + decoderName);
    }
    @Override
    public void onPlayRateChanged(double newRate) {
        Log.d(TAG, "onPlayRateChanged: newRate = " + newRate);
        for (Listener l : m_listeners) {
            l.onPlayRateChange(newRate);
        }
    }
    @Override
    public void onAudioTrackChanged(int audioTrack) {
        Log.d(TAG, "AudioTrackChanged: audioTrack = " + audioTrack);
        for (Listener l : m_listeners) {
            l.onAudioTrackChange(audioTrack);
        }
    }
    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
        // The array is filled as start then end, in milliseconds, and forwarded with the source ID
        // as the range index.
        long[] seekRangeValues = {0, 0};
        availableRange.getCurrentBoundsMs(seekRangeValues);
        Log.d(TAG, "onAvailableRangeChanged: (start=" + seekRangeValues[0] + ", end=" + seekRangeValues[1] + ")");
        for (Listener l : m_listeners) {
            l.onSeekRangeChange(sourceId, seekRangeValues[0], seekRangeValues[1]);
        }
    }
    /**
     * The caller supplies the array, and the wrapped player is handed it to fill.
     */
    public void getAvailableRange(long[] rangeValues) {
        m_Player.getAvailableRange(rangeValues);
    }
    public void onBaseUrlChanged(String newBaseUrl) {
        Log.d(TAG, "BaseUrlChanged: " + newBaseUrl);
    }
    // End com.garlavo.nlplayer.exoplayer.Player.InfoListener

}
