package com.alletec.doris.internal;

import androidx.annotation.NonNull;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Multi-key DRM content gives tiers of video tracks their own keys, and a device may be refused the
 * keys of the higher tiers. When a key fails, the protected video tracks at and above the one that
 * failed are excluded (by a cap on the video height, or the bitrate when the height is unknown) and
 * playback is prepared again on the tracks left. The caps hold until the next load.
 */
public final class MultiKeyTracksHandler {

    private static final String TAG = MultiKeyTracksHandler.class.getSimpleName();

    private final ExoPlayer player;

    private Tracks tracks = Tracks.EMPTY;
    /**
     * Integer.MAX_VALUE means no cap has been set here. reset() and the first-cap check both test
     * for it.
     */
    private int maxVideoHeight = Integer.MAX_VALUE;
    private int maxVideoBitrate = Integer.MAX_VALUE;
    /**
     * True when a key error has already lowered a cap before the player error arrived, so onError
     * prepares again even if no further cap can be lowered.
     */
    private boolean retryPending;
    /** The limits in force before the first cap of a load. */
    private int uncappedVideoHeight;
    private int uncappedVideoBitrate;

    public MultiKeyTracksHandler(ExoPlayer player) {
        this.player = player;
        // Registered before the output plugin, so a key error is recovered before it is reported.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                onError(error);
            }
        });
    }

    /** Drops the caps of the previous load, giving back the limits set before them. */
    public void reset() {
        // Taken before the caps are cleared; otherwise a capped load would never give back its
        // saved limits.
        boolean capped = maxVideoHeight != Integer.MAX_VALUE || maxVideoBitrate != Integer.MAX_VALUE;
        maxVideoHeight = Integer.MAX_VALUE;
        maxVideoBitrate = Integer.MAX_VALUE;
        retryPending = false;
        tracks = Tracks.EMPTY;
        if (capped) {
            TrackSelectionParameters parameters = player.getTrackSelectionParameters();
            player.setTrackSelectionParameters(parameters.buildUpon()
                    .setMaxVideoSize(parameters.maxVideoWidth, uncappedVideoHeight)
                    .setMaxVideoBitrate(uncappedVideoBitrate)
                    .build());
        }
    }

    /** Applies the parameters, keeping the caps set here when they are lower. */
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        // Only the height and bitrate are merged; the width is passed through unchanged.
        player.setTrackSelectionParameters(parameters.buildUpon()
                .setMaxVideoSize(parameters.maxVideoWidth, Math.min(parameters.maxVideoHeight, maxVideoHeight))
                .setMaxVideoBitrate(Math.min(parameters.maxVideoBitrate, maxVideoBitrate))
                .build());
    }

    public void onTracksChanged(Tracks tracks) {
        this.tracks = tracks;
    }

    /** A key could not be obtained: the selected protected video track is excluded. */
    public void onDrmSessionManagerError(Exception error) {
        Log.w(TAG, "DRM key error", error);
        // Uses |= so a retry set by an earlier key error is not lost when this one lowers nothing.
        retryPending |= excludeSelectedProtectedVideo();
    }

    private void onError(PlaybackException error) {
        // DRM errors are the block of 1000 codes that starts at ERROR_CODE_DRM_UNSPECIFIED.
        boolean drmError = error.errorCode >= PlaybackException.ERROR_CODE_DRM_UNSPECIFIED
                && error.errorCode < PlaybackException.ERROR_CODE_DRM_UNSPECIFIED + 1000;
        if (!drmError) {
            return;
        }
        // The pending flag is checked first, so a cap already lowered by the key error is not
        // lowered a second time.
        if (retryPending || excludeSelectedProtectedVideo()) {
            retryPending = false;
            player.prepare();
        }
    }

    /** @return whether a cap was lowered and a lower video track is left to play. */
    private boolean excludeSelectedProtectedVideo() {
        Format failed = null;
        Format lowest = null;
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() != C.TRACK_TYPE_VIDEO) {
                continue;
            }
            for (int i = 0; i < group.length; i++) {
                Format format = group.getTrackFormat(i);
                // If more than one protected track is selected, the last one in group order counts
                // as the failed one.
                if (group.isTrackSelected(i) && format.drmInitData != null) {
                    failed = format;
                }
                // The lowest supported track is looked for among all video tracks, protected or
                // clear.
                if (group.isTrackSupported(i) && (lowest == null || isBelow(format, lowest))) {
                    lowest = format;
                }
            }
        }
        // Nothing is excluded unless a lower track would be left. Otherwise every video track
        // could be capped away.
        if (failed == null || lowest == null || !isBelow(lowest, failed)) {
            return false;
        }
        // The limits are saved only before the first cap, so reset() restores the caller's limits
        // and not an earlier cap.
        if (maxVideoHeight == Integer.MAX_VALUE && maxVideoBitrate == Integer.MAX_VALUE) {
            uncappedVideoHeight = player.getTrackSelectionParameters().maxVideoHeight;
            uncappedVideoBitrate = player.getTrackSelectionParameters().maxVideoBitrate;
        }
        // Caps only go down. For example, a failed 1080p track gives a height cap of 1079, which
        // keeps 720p. If the height cap is already at or below that, the bitrate is tried instead.
        if (failed.height != Format.NO_VALUE && failed.height - 1 < maxVideoHeight) {
            maxVideoHeight = failed.height - 1;
        } else if (failed.bitrate != Format.NO_VALUE && failed.bitrate - 1 < maxVideoBitrate) {
            maxVideoBitrate = failed.bitrate - 1;
        } else {
            return false;
        }
        // Re-applies the current parameters, so the new cap is merged with them by taking the
        // lower value.
        setTrackSelectionParameters(player.getTrackSelectionParameters());
        return true;
    }

    private static boolean isBelow(Format format, Format other) {
        if (format.height != Format.NO_VALUE && other.height != Format.NO_VALUE) {
            return format.height < other.height;
        }
        // If either height is unknown, bitrates are compared. Format.NO_VALUE is -1, so an unknown
        // bitrate ranks lowest.
        return format.bitrate < other.bitrate;
    }
}
