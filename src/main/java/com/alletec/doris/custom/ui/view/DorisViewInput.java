/*
 * Abstract base for the player screen's view layer, which receives playback updates and shows
 * them. It holds the shared MainViewModel, and concrete subclasses implement the callbacks for
 * errors, loading, play and pause states, position, tracks, ads, cues, picture-in-picture and
 * lifecycle.
 */
package com.alletec.doris.custom.ui.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.common.text.Cue;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.custom.ui.entity.program.ProgramInfo;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.entity.Track;

import java.util.List;

public abstract class DorisViewInput {
    /**
     * Set once in the constructor and public, so subclasses and outside code reach the same view
     * model through this field.
     */
    public final MainViewModel viewModel;

    public DorisViewInput(MainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Carries both a message and a code, while showGenericError takes no details for cases with
     * nothing specific to report.
     */
    public abstract void showError(String message, String code);

    public abstract void showGenericError();

    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void showPlaying();

    public abstract void showPaused();

    public abstract void showPrepared();

    public abstract void showRestart();

    /**
     * Positions and duration are in milliseconds.
     */
    public abstract void updatePosition(long position, long bufferedPosition, long duration);

    public abstract void updateProgramInfo(ProgramInfo programInfo);

    public abstract void updateTracks(List<Track> tracks);

    public abstract void onAdBreakStarted();

    public abstract void onAdBreakEnded();

    public abstract void updateAspectRatio(float aspectRatio);

    public abstract void updateLimitedSeekRange(LimitedSeekRange limitedSeekRange);

    public abstract void showPreviewImage(Bitmap previewImage, long positionMs);

    /**
     * Receives ad marker times in milliseconds together with a flag array saying whether each ad
     * group was played.
     */
    public abstract void onAdMarkersChanged(final long[] markerTimesMs, final boolean[] adGroupWasPlayedList);

    public abstract void updatePlaybackStats(PlaybackStats playbackStats);

    public abstract void updatePictureInPictureMode(boolean isInPictureInPictureMode);

    public abstract void openShutter();

    /**
     * Subclasses supply the Android Context because this base class keeps no reference to a view
     * or activity.
     */
    public abstract Context getContext();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void showCues(List<Cue> cues);

    public abstract void onDestroy();
}
