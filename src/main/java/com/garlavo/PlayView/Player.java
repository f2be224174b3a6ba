package com.garlavo.PlayView;

import android.view.SurfaceHolder;

/**
 * Common player API that PlayView uses, with states reported through Listener.
 */
public interface Player {
    /**
     * Not an engine state; sent when a recoverable error means the player should be dropped and
     * rebuilt.
     */
    int CUSTOM_PLAYER_STATE_RECOVER_ERROR = -1;
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    class TrackInformation {
        int type;
        String name;
        int index;

        public TrackInformation(int type, String name, int index) {
            this.type = type;
            this.name = name;
            this.index = index;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    interface Listener {
        /**
         * Invoked when the play-when-ready flag or the playback state changes.
         *
         * @param playWhenReady   Whether playback will proceed when ready.
         * @param playbackState One of the {@code STATE} constants defined in the {@link Player}
         *                        interface.
         */
        void onStateChanged(boolean playWhenReady, int playbackState);

        /**
         * Invoked when an error occurs.
         *
         * @param error   The cause of the error.
         */
        void onError(Exception error);

        /** Invoked each time there's a change in the size of the video being rendered. */
        void onAspectRatioChange(float aspectRatio);
        /** Invoked each time the bit rate changes video being rendered. */
        void onVideoLevelChanged(int bitrate, int width, int height);
        /** Invoked each time there's measure for the bandwidth. */
        void onBandwidthEvent(long bitrate);
        /** Invoked each time the seekable range changes. */
        void onSeekRangeChange(int rangeIndex, long startSeekPosMs, long endSeekPosMs);
        void onPlayRateChange(double newRate);
        void onAudioTrackChange(int audioTrack);
        void onTrackInfoEvent(TrackInformation[] info);
    }

    public void seekTo(long timeMillis);

    public void prepare();

    public void blockingClearSurface();

    public void setSurfaceHolder(SurfaceHolder surfaceHolder);

    public void resume();

    public void pause();

    public void setPlayRate(double rate);

    public void setSelectedTrack(int audioTrackIndex);

    public int getSelectedTrack(int trackType);

    public TrackInformation[] getTrackInfo();

    /**
     * The index is passed straight to the engine's switchAudio.
     */
    public void switchAudio(int audioTrackId);
    /**
     * The replay starts the given number of seconds before the current position.
     */
    public void instantReplay(int seconds, double playRate);
    //
    // Get the current player position in milliseconds since the start of playback.
    //
    public long getCurrentPosition();

    //
    // Get available start time information in millseconds
    //
    public long getAST();

    //
    // Get the current player duration in milliseconds
    //
    public long getDuration();

    public void release();

    public void addListener(Listener listener);

    /**
     * Fills rangeValues with the available start and end in milliseconds; the array needs at least
     * two slots.
     */
    public void getAvailableRange(long[] rangeValues);
}
