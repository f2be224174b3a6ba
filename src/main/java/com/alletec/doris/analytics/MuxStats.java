package com.alletec.doris.analytics;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;

import com.alletec.doris.datasaver.PlaybackQuality;
import com.mux.stats.sdk.core.model.CustomData;
import com.mux.stats.sdk.core.model.CustomerData;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

/**
 * Mux Data monitoring of one player: the player and video data come from {@link MuxData}, the
 * correlation id and the playback quality go in as custom data 1 and 2. Without an environment
 * key (no player data) nothing is monitored.
 */
public class MuxStats {

    /**
     * Null without player data; every method then does nothing.
     */
    @Nullable
    private final MuxStatsExoPlayer muxStatsExoPlayer;

    public MuxStats(Context context, ExoPlayer player, MuxData muxData, String correlationId,
                    PlaybackQuality playbackQuality, String url) {
        // Checked once here, so a later videoChange cannot switch monitoring on.
        CustomerPlayerData playerData = muxData.getCustomerPlayerData(context);
        if (playerData == null) {
            muxStatsExoPlayer = null;
            return;
        }
        CustomData customData = new CustomData();
        customData.setCustomData1(correlationId);
        // A null quality goes out as null custom data 2 instead of failing on name().
        customData.setCustomData2(playbackQuality == null ? null : playbackQuality.name());
        muxStatsExoPlayer = new MuxStatsExoPlayer(context, player,
                new CustomerData(playerData, muxData.getCustomerVideoData(url), customData));
    }

    /** Starts a new Mux view for the next video. */
    public void videoChange(MuxData muxData, String url) {
        if (muxStatsExoPlayer != null) {
            // Keeps the player and custom data from construction; only the video data is replaced.
            muxStatsExoPlayer.videoChange(muxData.getCustomerVideoData(url));
        }
    }

    public void setVideoSurfaceView(View view) {
        if (muxStatsExoPlayer != null) {
            muxStatsExoPlayer.setPlayerView(view);
        }
    }

    public void setDeviceOrientation(int orientation) {
        if (muxStatsExoPlayer != null) {
            muxStatsExoPlayer.orientationChange(orientation);
        }
    }

    public void reportError(PlaybackException error) {
        if (muxStatsExoPlayer != null) {
            // Message such as "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED: " plus the exception
            // message, or "null" when there is none.
            muxStatsExoPlayer.error(error.errorCode, error.getErrorCodeName() + ": " + error.getMessage());
        }
    }

    public void release() {
        if (muxStatsExoPlayer != null) {
            // Calls after release still reach the same monitor; the field is not cleared.
            muxStatsExoPlayer.release();
        }
    }

    /** The Mux monitor, or null without an environment key. */
    @Nullable
    public MuxStatsExoPlayer getMuxStatsExoPlayer() {
        return muxStatsExoPlayer;
    }
}
