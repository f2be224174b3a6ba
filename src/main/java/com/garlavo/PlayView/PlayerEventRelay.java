/*
 * Turns player callbacks into React Native device events: each method builds a WritableMap tagged
 * with the player's ID and emits it under one of the event-name constants, which PlayerManager
 * also publishes to JS through getConstants. PlayerManager creates one relay per player and
 * registers it as that player's listener. Its polling task also calls the relay directly for
 * position, duration, AST and track changes. Maps come from a factory object that a caller can
 * replace through the first constructor, while arrays always come from the built-in array factory.
 */
package com.garlavo.PlayView;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class PlayerEventRelay implements Player.Listener {

    private final static String TAG = "PlayerEventRelay";

    /**
     * Event names that JS listeners subscribe to; PlayerManager.getConstants publishes each one
     * with its own value as the key.
     */
    public final static String PLAYER_STATE_CHANGED_EVENT = "playerStateChanged";
    public final static String PLAYER_CURRENT_TIME_CHANGED_EVENT = "playerCurrentPositionChanged";
    public final static String PLAYER_DURATION_CHANGED_EVENT = "playerDurationChanged";
    public final static String PLAYER_ERROR_EVENT = "playerErrorChanged";
    public final static String PLAYER_VIDEO_LEVEL_EVENT = "playerVideoLevelChanged";
    public final static String PLAYER_SEEK_RANGE_EVENT = "playerSeekRangeChanged";
    public final static String PLAYER_PLAY_RATE_EVENT = "playerPlayRateChanged";
    public final static String PLAYER_AST_EVENT = "playerASTChanged";
    public final static String PLAYER_BANDWIDTH_EVENT = "playerBandwidthEvent";
    public final static String PLAYER_AUDIO_TRACK_CHANGED_EVENT = "playerAudioTrackChanged";
    public final static String PLAYER_TRACK_INFO_EVENT = "playerTrackInfoEvent";

    /**
     * ID stamped into every emitted map as playerID, so JS can tell which player an event belongs
     * to.
     */
    private final int m_playerID;

    private final ReactContext m_reactContext;

    private final WriteableMapFactory m_writeableMapFactory;

    private final WriteableArrayFactory m_writeableArrayFactory;

    /**
     * Wraps Arguments.createMap so map creation can be swapped; as a non-static inner class, an
     * instance can only be built from an enclosing relay.
     */
    public class WriteableMapFactory {

        public WritableMap newWriteableMap() {
            return Arguments.createMap();
        }
    }

    public class WriteableArrayFactory {

        public WritableArray newWriteableArray() {
            return Arguments.createArray();
        }
    }

    /**
     * The given factory supplies both the top-level event maps and the per-track maps built in
     * onTrackInfoEvent.
     */
    public PlayerEventRelay(final int p_id, final ReactContext p_context, final WriteableMapFactory p_writeableMapFactory) {
        m_playerID = p_id;
        m_reactContext = p_context;
        m_writeableMapFactory = p_writeableMapFactory;
        m_writeableArrayFactory = new WriteableArrayFactory();
    }

    public PlayerEventRelay(final int p_id, final ReactContext p_context) {
        m_playerID = p_id;
        m_reactContext = p_context;
        m_writeableMapFactory = new WriteableMapFactory();
        m_writeableArrayFactory = new WriteableArrayFactory();
    }

    /**
     * paused is the inverse of playWhenReady, so a ready player with playWhenReady false reports
     * paused true; playbackState goes out as the raw number matching the PLAYER_STATE_* constants.
     */
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putBoolean("paused", !playWhenReady);
        map.putInt("playbackState", playbackState);
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_STATE_CHANGED_EVENT, map);
    }

    /**
     * Only the exception's message is sent, and Throwable.getMessage may return null, which is
     * passed on as is.
     */
    public void onError(final Exception p_exception) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putString("errorMessage", p_exception.getMessage());
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_ERROR_EVENT, map);
    }

    public void onVideoLevelChanged(int p_bitrate, int p_width, int p_height) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putInt("bitrate", p_bitrate);
        map.putInt("width", p_width);
        map.putInt("height", p_height);
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_VIDEO_LEVEL_EVENT, map);
    }

    /**
     * start and end are sent as decimal strings, e.g. 120000 becomes "120000", so JS receives
     * every digit of the long instead of a double.
     */
    public void onSeekRangeChange(final int p_sourceId, final long p_start, final long p_end) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putInt("sourceId", p_sourceId);
        map.putString("start", Long.toString(p_start));
        map.putString("end", Long.toString(p_end));
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_SEEK_RANGE_EVENT, map);
    }

    public void onPlayRateChange(final double p_playRate) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putDouble("playRate", p_playRate);
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_PLAY_RATE_EVENT, map);
    }

    public void onAudioTrackChange(final int p_track) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putInt("track", p_track);
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_AUDIO_TRACK_CHANGED_EVENT, map);
    }

    public void onAspectRatioChange(final float p_ratio) {
    }

    public void onASTChanged(final long p_AST) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putString("AST", Long.toString(p_AST));
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_AST_EVENT, map);
    }

    /**
     * Called by the poll only when the duration differs from the last value it sent for this
     * player.
     */
    public void onDurationChanged(final long p_duration) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putString("duration", Long.toString(p_duration));
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_DURATION_CHANGED_EVENT, map);
    }

    /**
     * Sent by the poll each time the position moves; start and end are the available range read in
     * the same poll pass, and all three are strings.
     */
    public void onCurrentPositionChanged(final long p_currentPosition, final long p_start, final long p_end) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putString("currentPosition", Long.toString(p_currentPosition));
        map.putString("start", Long.toString(p_start));
        map.putString("end", Long.toString(p_end));
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_CURRENT_TIME_CHANGED_EVENT, map);
    }

    public void onBandwidthEvent(final long p_bandwidth) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        map.putInt("playerID", m_playerID);
        map.putInt("bandwidth", (int)p_bandwidth);
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_BANDWIDTH_EVENT, map);
    }


    /**
     * Builds one map per track with type, index and name, keeping array order, so an empty array
     * still emits an event with an empty tracks list. Called from the poll when the track count
     * changes and from PlayerManager.getTrackInfo on request.
     */
    public void onTrackInfoEvent(final Player.TrackInformation[] p_tracks ) {
        WritableMap map = m_writeableMapFactory.newWriteableMap();
        WritableArray tracks = m_writeableArrayFactory.newWriteableArray();

        map.putInt("playerID", m_playerID);
        for (int i = 0;i < p_tracks.length;++i) {
            WritableMap trackInfo = m_writeableMapFactory.newWriteableMap();
            trackInfo.putInt("type", p_tracks[i].getType() );
            trackInfo.putInt("index", p_tracks[i].getIndex() );
            trackInfo.putString("name", p_tracks[i].getName() );
            tracks.pushMap(trackInfo);
        }

        map.putArray("tracks", tracks);

        Log.d(TAG, "will relay parameters " + map + " for onTrackInfoEvent");
        m_reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PLAYER_TRACK_INFO_EVENT, map);
    }
}
