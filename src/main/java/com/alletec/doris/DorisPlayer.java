package com.alletec.doris;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.alletec.doris.entity.Source;

/**
 * The whole player: the UI commands of {@link DorisPlayerInput} plus loading, state and
 * listeners. Positions and durations are adjusted to the limited seek range when one is set.
 */
public interface DorisPlayer extends DorisPlayerInput {

    /**
     * The underlying player, for callers that need what this interface does not cover.
     */
    ExoPlayer getExoPlayer();

    DefaultTrackSelector getTrackSelector();

    void load(Source source);

    /**
     * @param resetPosition true starts at the default position unless a resume position is
     *                      pending; false keeps the player's current position.
     */
    void load(Source source, boolean resetPosition);

    /**
     * One of the Player.STATE_ constants; the output plugin compares it with STATE_READY and
     * STATE_ENDED.
     */
    int getPlaybackState();

    long getCurrentPosition();

    long getBufferedPosition();

    /**
     * May be C.TIME_UNSET or zero while unknown; callers check both before comparing it with the
     * position.
     */
    long getDuration();

    /**
     * The window start as a wall-clock time in ms, or {@code C.TIME_UNSET} with no timeline.
     */
    long getWindowStartTime();

    boolean isPlayingAd();

    void setDorisListener(DorisPlayerOutput output);

    void addListener(Player.Listener listener);

    void removeListener(Player.Listener listener);

    void addAnalyticsListener(AnalyticsListener listener);

    void removeAnalyticsListener(AnalyticsListener listener);

    void setTrackSelectionParameters(TrackSelectionParameters trackSelectionParameters);

    Format getVideoFormat();

    void stop();

    void seekForward();

    void seekBack();

    /**
     * Once set, positions and durations are reported relative to this range.
     */
    void limitSeekRange(LimitedSeekRange limitedSeekRange);

    /**
     * Live ad breaks from SCTE-35 cue points; only players that insert live ads act on them.
     */
    default void startLiveAds(String cuePointId, long nowUs, long plannedDurationUs) {
    }

    /**
     * Ends the break begun with the same cue point id; does nothing by default.
     */
    default void endLiveAds(String cuePointId, long nowUs) {
    }
}
