/*
 * Wraps a media3 ExoPlayer behind an older interface with integer states 1 to 5, tracks addressed
 * by type 0 to 2 and an index among that type's groups, and two listener lists. Commands go
 * through runOnPlayerThread onto the player's application looper. Readers get a Snapshot that is
 * built whole by renewSnapshot and then published through a volatile field. Media3Listener is the
 * one entry point for media3 events. Its onEvents compares the fresh snapshot with the last
 * reported play-when-ready, state, audio track and range and calls listeners only on a change,
 * while the analytics callbacks are forwarded one for one with their formats converted. Only
 * onEvents consults m_released.
 */
package com.garlavo.nlplayer.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The playback engine: plays the media source of a RendererBuilder on media3's ExoPlayer and
 * reports in the ExoPlayer 1 style (states IDLE 1 to ENDED 5, tracks by type and index).
 *
 * Commands may come from any thread and run on the thread the player was made on. Getters may be
 * called from any thread (PlayerManager polls from its own): they read a snapshot that the
 * player's thread renews on every media3 event, the position running on from it while playing.
 */
public class Player {

    /**
     * getPlaybackState maps media3's four states onto these five, splitting media3 BUFFERING into
     * PREPARING when no tracks are known yet and BUFFERING once they are.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_BUFFERING = 3;
    private static final int STATE_READY = 4;
    private static final int STATE_ENDED = 5;

    /**
     * Each entry of Snapshot.m_selectedTracks starts at this value, and it stays there when no
     * group of that type is selected. sourceIdOf also returns it for a media3 track type other
     * than the three handled here.
     */
    private static final int TRACK_DISABLED = -1;

    // Track types (the type argument of the track methods), also the source ids of load events.
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_TEXT = 2;
    /**
     * Entry i is the media3 constant for this class's type i, so TYPE_VIDEO, TYPE_AUDIO and
     * TYPE_TEXT index it. setSelectedTrack, renewSnapshot and sourceIdOf all translate through it,
     * and a type argument outside 0 to 2 makes the array access throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] MEDIA3_TRACK_TYPES =
            {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    /** Makes the media source of one stream. */
    public interface RendererBuilder {
        /**
         * The constructor builds the ExoPlayer from this context.
         */
        android.content.Context getContext();

        /**
         * prepare calls this on the player's thread, once per prepare call.
         */
        MediaSource buildMediaSource();
    }

    public interface Listener {
        /**
         * Called from maybeReportPlayerState only when playWhenReady or the mapped state differs
         * from the last pair reported. playbackState is one of the constants 1 to 5.
         */
        void onStateChanged(boolean playWhenReady, int playbackState);

        /**
         * For ERROR_CODE_BEHIND_LIVE_WINDOW this gets an ExoPlayerRecoverableException that wraps
         * the PlaybackException; for any other error it gets the PlaybackException itself.
         */
        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);

        /**
         * trigger is media3's track selection reason and mediaTimeMs the media start time of the
         * data. format is null when media3 supplies no track format.
         */
        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);
    }

    public interface InfoListener {
        void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

        /**
         * The count and the elapsed time come unchanged from media3's dropped video frames
         * callback.
         */
        void onDroppedFrames(int count, long elapsedMs);

        /**
         * elapsedMs and bytes are media3's running totals of load time and bytes loaded, not the
         * values for one sample.
         */
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        /**
         * sourceId is 0, 1 or 2 for video, audio or text and -1 for any other media3 track type.
         * length is the data spec's length, which media3 leaves unset when it is unknown. type is
         * media3's data type.
         */
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                           long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                             long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                             long loadDurationMs);

        /**
         * Fired for both audio and video decoders, with nothing that tells which one it was.
         */
        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs,
                                  long initializationDurationMs);

        /**
         * Called from onEvents in a batch that contains a playback parameters change. newRate is
         * the speed read into that batch's snapshot.
         */
        void onPlayRateChanged(double newRate);

        /**
         * The index among the audio groups, or -1. It is reported whenever it differs from the
         * last reported value, whatever events the batch holds.
         */
        void onAudioTrackChanged(int audioTrack);

        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);

        /**
         * The prefix up to and including the last slash of a completed media segment's URI. It is
         * reported only when it differs from the previous one.
         */
        void onBaseUrlChanged(String newBaseUrl);
    }

    /** What the getters return, renewed on the player's thread. */
    private static final class Snapshot {
        /**
         * getCurrentPosition extrapolates from this position together with m_realtimeMs, the
         * elapsedRealtime at which the position was read.
         */
        long m_positionMs;
        long m_realtimeMs;
        /**
         * Defaults to 1 and is read only while m_playing is true.
         */
        float m_speed = 1f;
        boolean m_playing;
        /**
         * Holds C.TIME_UNSET until media3 knows the duration. getDuration turns that into -1, and
         * getCurrentPosition then skips its clamp.
         */
        long m_durationMs = C.TIME_UNSET;
        /**
         * Remains 0 unless the current window carries a presentation start time.
         */
        long m_astMs;
        /**
         * Each snapshot has its own array, {0, 0} by default. It is replaced with {0, duration}
         * only for a seekable window whose duration is known.
         */
        long[] m_range = {0, 0};
        List<MediaFormat> m_audioTracks = Collections.emptyList();
        /**
         * The slots are indexed by type 0 to 2. Each is set to the index of the first selected
         * group of that type, or left at -1.
         */
        int[] m_selectedTracks = {TRACK_DISABLED, TRACK_DISABLED, TRACK_DISABLED};
    }

    private final RendererBuilder m_rendererBuilder;
    private final ExoPlayer m_player;
    /**
     * Bound to the ExoPlayer's application looper, so posted commands run on the same thread that
     * delivers media3's callbacks.
     */
    private final Handler m_handler;
    /**
     * The same object is registered as both the player listener and the analytics listener.
     */
    private final Media3Listener m_media3Listener = new Media3Listener();
    /**
     * Copy-on-write, so listeners may be added from any thread while the player's thread is
     * iterating them.
     */
    private final CopyOnWriteArrayList<Listener> m_listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<InfoListener> m_infoListeners = new CopyOnWriteArrayList<>();
    /**
     * A scratch window reused by renewSnapshot. It is only touched on the player's thread.
     */
    private final Timeline.Window m_window = new Timeline.Window();
    /**
     * Volatile and replaced whole, so a getter on another thread sees either the old snapshot or a
     * fully filled new one.
     */
    private volatile Snapshot m_snapshot = new Snapshot();

    /**
     * Set on the player's thread by release. onEvents checks it at entry and again before each
     * later report, because a listener calling release on this thread sets it at once.
     */
    private boolean m_released;
    /**
     * These last-reported values are read and written only on the player's thread. Because they
     * start as false, IDLE, -1 and {0, 0}, a paused idle player reports nothing until one of them
     * changes.
     */
    private boolean m_lastReportedPlayWhenReady;
    private int m_lastReportedState = STATE_IDLE;
    private int m_lastReportedAudioTrack = TRACK_DISABLED;
    private long[] m_lastReportedRange = {0, 0};
    private String m_lastBaseUrl;

    /**
     * The handler is bound to whatever looper media3 chose as the application looper. Every later
     * command and event runs there.
     */
    public Player(RendererBuilder rendererBuilder) {
        m_rendererBuilder = rendererBuilder;
        m_player = new ExoPlayer.Builder(rendererBuilder.getContext()).build();
        m_handler = new Handler(m_player.getApplicationLooper());
        m_player.addListener(m_media3Listener);
        // Registering the one object twice makes the player events and the analytics events arrive
        // through it.
        m_player.addAnalyticsListener(m_media3Listener);
    }

    /**
     * The version string of the media3 library in use.
     */
    public static String versionName() {
        return MediaLibraryInfo.VERSION;
    }

    public void addListener(Listener listener) {
        m_listeners.add(listener);
    }

    public void addInfoListener(InfoListener listener) {
        m_infoListeners.add(listener);
    }

    // Commands

    public void prepare() {
        // The source is built anew on each call. resetPosition false keeps the current position,
        // so calling prepare again resumes from where playback stood.
        runOnPlayerThread(() -> {
            m_player.setMediaSource(m_rendererBuilder.buildMediaSource(), false);
            m_player.prepare();
        });
    }

    /**
     * Off the player's thread this returns before the seek runs. A getter called right after it
     * may still see the old position until the posted block has run.
     */
    public void seekTo(long positionMs) {
        runOnPlayerThread(() -> m_player.seekTo(positionMs));
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        runOnPlayerThread(() -> m_player.setPlayWhenReady(playWhenReady));
    }

    public void setPlayRate(double rate) {
        // The rate is narrowed to float. The next onEvents batch that carries the parameter change
        // passes it to onPlayRateChanged.
        runOnPlayerThread(() -> m_player.setPlaybackSpeed((float) rate));
    }

    public void setSurface(Surface surface) {
        runOnPlayerThread(() -> m_player.setVideoSurface(surface));
    }

    /** Detaches the surface, waiting until the video renderer has let go of it. */
    public void blockingClearSurface() {
        runOnPlayerThread(m_player::clearVideoSurface);
    }

    /**
     * Selects the index-th track of a type (0 video, 1 audio, 2 text) in the order of
     * getSelectedTrack; a negative index switches the type off. An index with no track is ignored.
     */
    public void setSelectedTrack(int type, int index) {
        // Runs as one block on the player's thread, so the groups it indexes are those current
        // when it runs, not when it was called.
        runOnPlayerThread(() -> {
            int media3Type = MEDIA3_TRACK_TYPES[type];
            TrackSelectionParameters.Builder parameters =
                    m_player.getTrackSelectionParameters().buildUpon();
            // A negative index disables the whole media3 track type and leaves any earlier
            // override in its parameters. A later non-negative index enables the type again.
            if (index < 0) {
                m_player.setTrackSelectionParameters(
                        parameters.setTrackTypeDisabled(media3Type, true).build());
                return;
            }
            // The groups keep media3's order, as in renewSnapshot. An index taken from
            // getSelectedTrack or getAllAudioTracks therefore names the same group.
            List<Tracks.Group> groups = groupsOfType(m_player.getCurrentTracks(), media3Type);
            // For example, with two audio groups, an index of 2 or more returns here without
            // changing the parameters, so a disabled type stays disabled.
            if (index >= groups.size()) {
                return;
            }
            Tracks.Group group = groups.get(index);
            // Every track of the group is listed, so the override pins the group while leaving the
            // choice among its tracks to the selector.
            List<Integer> trackIndices = new ArrayList<>();
            for (int i = 0; i < group.length; i++) {
                trackIndices.add(i);
            }
            // setOverrideForType replaces any earlier override for this track type, so at most one
            // group per type is forced at a time.
            m_player.setTrackSelectionParameters(parameters
                    .setTrackTypeDisabled(media3Type, false)
                    .setOverrideForType(
                            new TrackSelectionOverride(group.getMediaTrackGroup(), trackIndices))
                    .build());
        });
    }

    /** The index of the selected track of a type among its tracks, or -1 if none is. */
    public int getSelectedTrack(int type) {
        // Reads a snapshot, renewing it first when called on the player's thread. The array access
        // throws for a type outside 0 to 2.
        return snapshot().m_selectedTracks[type];
    }

    /** The audio tracks (one per language or rendition) in index order. */
    public List<MediaFormat> getAllAudioTracks() {
        // The list is unmodifiable and belongs to one snapshot. It never changes afterwards, so a
        // caller must call again to see new tracks.
        return snapshot().m_audioTracks;
    }

    public void switchAudio(int index) {
        setSelectedTrack(TYPE_AUDIO, index);
    }

    /** Plays again from startMs (from the start if before it) at the given rate. */
    public void instantReplay(long startMs, double rate) {
        // The speed and the seek are posted as one block, so playback restarts at the new rate. A
        // negative startMs becomes 0.
        runOnPlayerThread(() -> {
            m_player.setPlaybackSpeed((float) rate);
            m_player.seekTo(Math.max(0, startMs));
        });
    }

    public void release() {
        // m_released is set before the ExoPlayer is released, so any callback that still reaches
        // onEvents returns at once.
        runOnPlayerThread(() -> {
            m_released = true;
            m_player.release();
        });
    }

    // Getters

    /** The position in the current window in milliseconds. */
    public long getCurrentPosition() {
        // While playing, the position runs on from the snapshot by the elapsed real time times the
        // speed, capped at a known duration. For example, a snapshot of 10 000 ms at speed 2 read
        // 1 500 ms later gives 13 000 ms; with a duration of 12 000 it gives 12 000. While not
        // playing, the snapshot position is returned unchanged.
        Snapshot s = snapshot();
        long position = s.m_positionMs;
        if (s.m_playing) {
            position += (long) ((SystemClock.elapsedRealtime() - s.m_realtimeMs) * s.m_speed);
            if (s.m_durationMs != C.TIME_UNSET) {
                position = Math.min(position, s.m_durationMs);
            }
        }
        return position;
    }

    /** The duration of the current window in milliseconds, or -1 while unknown. */
    public long getDuration() {
        // C.TIME_UNSET becomes -1, and any other value passes through.
        long durationMs = snapshot().m_durationMs;
        return durationMs == C.TIME_UNSET ? -1 : durationMs;
    }

    /**
     * The presentation's availability start time (DASH) or program date time (HLS) in
     * milliseconds since the epoch, or 0 if the stream has none.
     */
    public long getAvailabilityStartTime() {
        // Also 0 before the first renewal and while the timeline is empty.
        return snapshot().m_astMs;
    }

    /** Fills range[0] and range[1] with the seekable start and end of the window in ms. */
    public void getAvailableRange(long[] range) {
        // Copies the two values out rather than handing over the array, so a caller cannot alter
        // the snapshot's range.
        long[] r = snapshot().m_range;
        range[0] = r[0];
        range[1] = r[1];
    }

    // Internals

    private boolean onPlayerThread() {
        // A thread without a looper gets null from myLooper and so never counts as the player's
        // thread.
        return Looper.myLooper() == m_player.getApplicationLooper();
    }

    /**
     * On the player's thread the command runs before this returns. Elsewhere it is queued, and
     * posts run in order, so commands from one thread keep their order.
     */
    private void runOnPlayerThread(Runnable command) {
        if (onPlayerThread()) {
            command.run();
        } else {
            m_handler.post(command);
        }
    }

    /**
     * On the player's thread the snapshot is rebuilt before it is read, so a command just run
     * there is reflected. Other threads get the last published snapshot.
     */
    private Snapshot snapshot() {
        if (onPlayerThread()) {
            renewSnapshot();
        }
        return m_snapshot;
    }

    /**
     * Keeps media3's group order. A group's position in the result is the track index this class
     * exposes.
     */
    private static List<Tracks.Group> groupsOfType(Tracks tracks, int media3Type) {
        List<Tracks.Group> groups = new ArrayList<>();
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == media3Type) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Runs only on the player's thread, because it calls the ExoPlayer. It fills a new snapshot
     * completely and publishes it with a single volatile write at the end.
     */
    private void renewSnapshot() {
        Snapshot s = new Snapshot();
        s.m_positionMs = m_player.getCurrentPosition();
        // Read right after the position, so the pair gives a base for extrapolation that is close
        // to consistent.
        s.m_realtimeMs = SystemClock.elapsedRealtime();
        s.m_speed = m_player.getPlaybackParameters().speed;
        s.m_playing = m_player.isPlaying();
        s.m_durationMs = m_player.getDuration();
        Timeline timeline = m_player.getCurrentTimeline();
        // An empty timeline, as before prepare, leaves the start time at 0 and the range at {0,
        // 0}.
        if (!timeline.isEmpty()) {
            timeline.getWindow(m_player.getCurrentMediaItemIndex(), m_window);
            if (m_window.presentationStartTimeMs != C.TIME_UNSET) {
                s.m_astMs = m_window.presentationStartTimeMs;
            }
            // For example, a seekable window with a duration of 120 000 ms gives {0, 120 000}. An
            // unseekable window, or an unknown duration, keeps {0, 0}.
            if (m_window.isSeekable && s.m_durationMs != C.TIME_UNSET) {
                s.m_range = new long[]{0, s.m_durationMs};
            }
        }
        Tracks tracks = m_player.getCurrentTracks();
        List<MediaFormat> audioTracks = new ArrayList<>();
        for (Tracks.Group group : groupsOfType(tracks, C.TRACK_TYPE_AUDIO)) {
            // One MediaFormat per audio group, made from its first track's language, which may be
            // null. The group's other tracks are not listed.
            audioTracks.add(new MediaFormat(group.getTrackFormat(0).language));
        }
        s.m_audioTracks = Collections.unmodifiableList(audioTracks);
        // For each type the first selected group wins. If none is selected, the slot stays -1.
        for (int type = 0; type < MEDIA3_TRACK_TYPES.length; type++) {
            List<Tracks.Group> groups = groupsOfType(tracks, MEDIA3_TRACK_TYPES[type]);
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).isSelected()) {
                    s.m_selectedTracks[type] = i;
                    break;
                }
            }
        }
        m_snapshot = s;
    }

    /** media3 BUFFERING before the tracks are known is ExoPlayer 1's PREPARING. */
    private int getPlaybackState() {
        // media3 IDLE, and any state not listed, falls to STATE_IDLE.
        switch (m_player.getPlaybackState()) {
            case androidx.media3.common.Player.STATE_BUFFERING:
                // Empty Tracks mean the tracks are not known yet, as during the first load. A
                // later rebuffer with tracks known reports BUFFERING.
                return m_player.getCurrentTracks().isEmpty() ? STATE_PREPARING : STATE_BUFFERING;
            case androidx.media3.common.Player.STATE_READY:
                return STATE_READY;
            case androidx.media3.common.Player.STATE_ENDED:
                return STATE_ENDED;
            default:
                return STATE_IDLE;
        }
    }

    /**
     * Reports only when playWhenReady or the mapped state changes. The pair is stored before the
     * listeners are called, so each change is reported once.
     */
    private void maybeReportPlayerState() {
        boolean playWhenReady = m_player.getPlayWhenReady();
        int state = getPlaybackState();
        if (playWhenReady != m_lastReportedPlayWhenReady || state != m_lastReportedState) {
            m_lastReportedPlayWhenReady = playWhenReady;
            m_lastReportedState = state;
            for (Listener listener : m_listeners) {
                listener.onStateChanged(playWhenReady, state);
            }
        }
    }

    private void reportError(PlaybackException error) {
        // Behind the live window the player can only start again from a new one.
        Exception reported = error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW
                ? new ExoPlayerRecoverableException(error) : error;
        for (Listener listener : m_listeners) {
            listener.onError(reported);
        }
    }

    /**
     * Maps a media3 track type back to 0, 1 or 2 by its position in MEDIA3_TRACK_TYPES. Other
     * types, such as metadata, give -1.
     */
    private static int sourceIdOf(int media3TrackType) {
        for (int type = 0; type < MEDIA3_TRACK_TYPES.length; type++) {
            if (MEDIA3_TRACK_TYPES[type] == media3TrackType) {
                return type;
            }
        }
        return TRACK_DISABLED;
    }

    private static Format formatOf(androidx.media3.common.Format format) {
        // Keeps only the bitrate, width and height. A null media3 format gives null.
        return format == null ? null : new Format(format.bitrate, format.width, format.height);
    }

    /** Turns media3's player and analytics events into the engine's callbacks. */
    private final class Media3Listener implements androidx.media3.common.Player.Listener,
            AnalyticsListener {

        /**
         * Runs on the player's thread for each batch of media3 events. The snapshot is renewed
         * before anything is reported, so a listener that reads the getters sees the state the
         * events describe.
         */
        @Override
        public void onEvents(androidx.media3.common.Player player,
                             androidx.media3.common.Player.Events events) {
            if (m_released) {
                return;
            }
            renewSnapshot();
            // A local reference keeps every report in this batch on one snapshot, even if a
            // listener's getter call renews m_snapshot in between.
            Snapshot s = m_snapshot;
            // The error is reported before the state report of the same batch, so listeners learn
            // of the error first.
            if (events.contains(androidx.media3.common.Player.EVENT_PLAYER_ERROR)
                    && m_player.getPlayerError() != null) {
                reportError(m_player.getPlayerError());
            }
            if (!m_released && events.contains(
                    androidx.media3.common.Player.EVENT_PLAYBACK_PARAMETERS_CHANGED)) {
                for (InfoListener listener : m_infoListeners) {
                    listener.onPlayRateChanged(s.m_speed);
                }
            }
            // Compared with the last reported value rather than tied to an event flag. The first
            // batch that has an audio group selected therefore reports index 0 after the initial
            // -1.
            int audioTrack = s.m_selectedTracks[TYPE_AUDIO];
            if (!m_released && audioTrack != m_lastReportedAudioTrack) {
                m_lastReportedAudioTrack = audioTrack;
                for (InfoListener listener : m_infoListeners) {
                    listener.onAudioTrackChanged(audioTrack);
                }
            }
            long[] range = s.m_range;
            if (!m_released && (range[0] != m_lastReportedRange[0]
                    || range[1] != m_lastReportedRange[1])) {
                // The snapshot's own array is kept as the last reported range. Each snapshot gets
                // a new array, so the next comparison is against these values.
                m_lastReportedRange = range;
                for (InfoListener listener : m_infoListeners) {
                    listener.onAvailableRangeChanged(TYPE_VIDEO, out -> {
                        out[0] = range[0];
                        out[1] = range[1];
                        return out;
                    });
                }
            }
            // The state is reported last, after the rate, audio track and range reports.
            if (!m_released) {
                maybeReportPlayerState();
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // Forwarded as it comes, with none of the m_released checks of onEvents.
            for (Listener listener : m_listeners) {
                listener.onVideoSizeChanged(videoSize.width, videoSize.height,
                        videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
            }
        }

        @Override
        public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData data) {
            // Only video and audio changes are forwarded: video to Listener, audio to
            // InfoListener. Text and other track types are dropped.
            if (data.trackType == C.TRACK_TYPE_VIDEO) {
                for (Listener listener : m_listeners) {
                    listener.onVideoFormatEnabled(formatOf(data.trackFormat),
                            data.trackSelectionReason, data.mediaStartTimeMs);
                }
            } else if (data.trackType == C.TRACK_TYPE_AUDIO) {
                for (InfoListener listener : m_infoListeners) {
                    listener.onAudioFormatEnabled(formatOf(data.trackFormat),
                            data.trackSelectionReason, data.mediaStartTimeMs);
                }
            }
        }

        @Override
        public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
            for (InfoListener listener : m_infoListeners) {
                listener.onDroppedFrames(droppedFrames, elapsedMs);
            }
        }

        @Override
        public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs,
                                        long totalBytesLoaded, long bitrateEstimate) {
            // media3's running totals are passed as the sample: total load time as the elapsed
            // time and total bytes as the bytes.
            for (InfoListener listener : m_infoListeners) {
                listener.onBandwidthSample(totalLoadTimeMs, totalBytesLoaded, bitrateEstimate);
            }
        }

        @Override
        public void onLoadStarted(EventTime eventTime, LoadEventInfo info, MediaLoadData data,
                                  int retryCount) {
            // retryCount is not passed on, so a retried load reports as a fresh start.
            for (InfoListener listener : m_infoListeners) {
                listener.onLoadStarted(sourceIdOf(data.trackType), info.dataSpec.length,
                        data.dataType, data.trackSelectionReason, formatOf(data.trackFormat),
                        data.mediaStartTimeMs, data.mediaEndTimeMs);
            }
        }

        @Override
        public void onLoadCompleted(EventTime eventTime, LoadEventInfo info, MediaLoadData data) {
            for (InfoListener listener : m_infoListeners) {
                listener.onLoadCompleted(sourceIdOf(data.trackType), info.bytesLoaded,
                        data.dataType, data.trackSelectionReason, formatOf(data.trackFormat),
                        data.mediaStartTimeMs, data.mediaEndTimeMs, info.elapsedRealtimeMs,
                        info.loadDurationMs);
            }
            // The base URL in use is that of the media segments (DASH may fall back to another).
            String uri = info.uri.toString();
            // Only media segment loads count, so manifest and initialization loads never change
            // the base URL. For example, a segment URI ending in /v1/seg12.m4s gives everything up
            // to and including /v1/, which is reported once until a segment arrives under another
            // prefix. A URI without a slash is skipped.
            if (data.dataType == C.DATA_TYPE_MEDIA && uri.lastIndexOf('/') >= 0) {
                String baseUrl = uri.substring(0, uri.lastIndexOf('/') + 1);
                if (!baseUrl.equals(m_lastBaseUrl)) {
                    m_lastBaseUrl = baseUrl;
                    for (InfoListener listener : m_infoListeners) {
                        listener.onBaseUrlChanged(baseUrl);
                    }
                }
            }
        }

        @Override
        public void onAudioDecoderInitialized(EventTime eventTime, String decoderName,
                                              long initializedTimestampMs,
                                              long initializationDurationMs) {
            // Audio decoder setups share onDecoderInitialized with video ones.
            for (InfoListener listener : m_infoListeners) {
                listener.onDecoderInitialized(decoderName, initializedTimestampMs,
                        initializationDurationMs);
            }
        }

        @Override
        public void onVideoDecoderInitialized(EventTime eventTime, String decoderName,
                                              long initializedTimestampMs,
                                              long initializationDurationMs) {
            // Video decoder setups use the same callback as audio ones.
            for (InfoListener listener : m_infoListeners) {
                listener.onDecoderInitialized(decoderName, initializedTimestampMs,
                        initializationDurationMs);
            }
        }
    }
}
