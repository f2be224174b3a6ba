package com.alletec.doris.internal;

import androidx.annotation.NonNull;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.ExoPlayer;

import com.alletec.doris.ExoDoris;
import com.alletec.doris.analytics.MuxStats;

/**
 * Decides whether a playback error is recovered or reported. Falling behind the live window
 * restarts at the live edge; network failures, and HTTP errors of adaptive live streams, prepare
 * the player again, up to {@link #MAX_RETRIES} times until playback is ready again. Any other
 * error is reported to Mux and left to the caller.
 */
public final class PlaybackErrorHandler {

    private static final String TAG = PlaybackErrorHandler.class.getSimpleName();

    public static final int MAX_RETRIES = 3;

    private final ExoDoris player;
    /**
     * The retry count resets only when playback reaches READY. An error that keeps coming back
     * without recovering is reported after MAX_RETRIES tries.
     */
    private final Player.Listener readyListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_READY) {
                retryCount = 0;
            }
        }
    };

    private MuxStats muxStats;
    private int contentType = C.CONTENT_TYPE_OTHER;
    private int retryCount;
    private boolean listening;

    public PlaybackErrorHandler(ExoDoris player) {
        this.player = player;
    }

    public void setMuxStats(MuxStats muxStats) {
        this.muxStats = muxStats;
    }

    public void removeMuxStats() {
        muxStats = null;
    }

    /** Set on each load; the retries start again. */
    public void setContentType(@C.ContentType int contentType) {
        this.contentType = contentType;
        retryCount = 0;
    }

    /**
     * @return true when the error is being recovered from, false when it is fatal and reported.
     */
    public boolean onPlayerError(@NonNull PlaybackException error) {
        ExoPlayer exoPlayer = player.getExoPlayer();
        // Another handler (multi-key tracks) has already prepared the player again.
        if (exoPlayer.getPlayerError() == null && exoPlayer.getPlaybackState() != Player.STATE_IDLE) {
            return true;
        }
        if (isRecoverable(error, exoPlayer) && retryCount < MAX_RETRIES) {
            retryCount++;
            Log.w(TAG, "Recovering from " + error.getErrorCodeName() + ", try " + retryCount);
            // The ready listener is added only once, however many retries follow.
            if (!listening) {
                listening = true;
                exoPlayer.addListener(readyListener);
            }
            // The seek is done before prepare so the restart begins at the live edge and not at
            // the position that fell behind.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                exoPlayer.seekToDefaultPosition();
            }
            exoPlayer.prepare();
            return true;
        }
        Log.e(TAG, "Playback error", error);
        if (muxStats != null) {
            muxStats.reportError(error);
        }
        return false;
    }

    private boolean isRecoverable(PlaybackException error, ExoPlayer exoPlayer) {
        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW:
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                return true;
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                // A bad HTTP status is retried only for adaptive live streams. Progressive and
                // on-demand content report it at once.
                return contentType != C.CONTENT_TYPE_OTHER && exoPlayer.isCurrentMediaItemLive();
            default:
                return false;
        }
    }
}
