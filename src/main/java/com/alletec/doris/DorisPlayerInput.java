package com.alletec.doris;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.Track;
import com.alletec.doris.entity.VideoType;

/**
 * The commands a UI gives the player. Positions are relative to the limited seek range when one
 * is set; {@code C.TIME_UNSET} in {@link #seekTo(long)} and {@link #setResumePosition(long)} means
 * the default (live) position.
 */
public interface DorisPlayerInput {

    void play();

    void pause();

    void seekToDefaultPosition();

    /**
     * Signed: a negative offset seeks back.
     */
    void seekBy(long offsetMs);

    void seekTo(long positionMs);

    VideoType getCurrentVideoType();

    void setResumePosition(long positionMs);

    void selectTrack(Track track);

    void setPlaybackSpeed(float speedFactor);

    void setPlaybackQuality(PlaybackQuality playbackQuality);

    /**
     * The preview image for a position, or null when there is none (yet).
     */
    @Nullable
    Bitmap requestPreviewImage(long positionMs);

    /**
     * Returns a fixed snapshot; call again for current values.
     */
    PlaybackStats requestPlaybackStats();

    void release();

    void activateMediaSession();

    void deactivateMediaSession();

    /**
     * Stored for reporting; it comes back in PlaybackStats.getStreamSessionId.
     */
    void setStreamSessionId(String streamSessionId);
}
