/*
 * A React Native module that creates, drives and releases players and feeds their state back to
 * JS. newPlayer builds a player through the shared factory and pairs it with a PlayerEventRelay in
 * a PlayerContext under a rising integer ID. It also requests audio focus. Most @ReactMethod calls
 * look the player up by that ID and do nothing when it is absent. One scheduled task polls every
 * registered player each PLAYER_POLL_PERIOD milliseconds and emits through the relay only when
 * position, duration, AST or track count differ from the values cached in its PlayerContext. The
 * player table, executor, factory, ID counter and current poll task are static, so they outlive a
 * module instance and pass to the next one.
 */
package com.garlavo.PlayView;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@ReactModule(name="PlayerManager")
public class PlayerManager extends ReactContextBaseJavaModule
    {

    /**
     * Value 0 never names a player because the counter is pre-incremented before use, so the first
     * ID handed out is 1.
     */
    public static final Integer PLAYER_UNINITIALIZED = 0;
    private static final String PLAYER_UNINITIALIZED_KEY = "PLAYER_UNINITIALIZED";
    private static final String PLAYER_STATE_IDLE_KEY = "PLAYER_STATE_IDLE";
    private static final String PLAYER_STATE_PREPARING_KEY = "PLAYER_STATE_PREPARING";
    private static final String PLAYER_STATE_BUFFERING_KEY = "PLAYER_STATE_BUFFERING";
    private static final String PLAYER_STATE_READY_KEY = "PLAYER_STATE_READY";
    private static final String PLAYER_STATE_ENDED_KEY = "PLAYER_STATE_ENDED";
    private static final String PLAYER_STATE_RECOVER_ERROR_KEY = "PLAYER_STATE_RECOVER_ERROR";

    private static final String TAG = "PlayerManager";
    public static final Long PLAYER_POLL_PERIOD = 500L;
    /**
     * Static, so IDs keep rising across module instances and an ID is not reused after a bridge
     * reload.
     */
    private static int m_playerSerialNumber = PLAYER_UNINITIALIZED;
    /**
     * Set only by the first constructor and returned by getPlayerInfo; it stays null if only the
     * four-argument constructor has run.
     */
    private static String m_playerVersion;
    /**
     * A pool of one thread, so all poll work runs on a single background thread separate from
     * bridge calls.
     */
    private static ScheduledExecutorService m_timer = Executors.newScheduledThreadPool(1);
    /**
     * Hashtable because the poll thread reads while bridge calls add and remove entries; the poll
     * iterates over a copy of the values, taken under the table's lock.
     */
    private static Hashtable<Integer, PlayerContext> m_players;
    /**
     * Most recently started poll task, shared across instances so init can cancel the previous
     * module's task before starting its own.
     */
    private static ScheduledFuture<?> m_timerId = null;
    /** The polling task this instance started; its finalize cancels only this one. */
    private ScheduledFuture<?> m_ownTimerId;

    /**
     * The default factory builds PlayerDeviceProvided; the four-argument constructor replaces it
     * for every instance.
     */
    private static PlayerFactory m_playerFactory = new PlayerFactory();
    /**
     * Set by the first newPlayer of this instance and cleared by stop; non-null means focus has
     * been requested and not yet abandoned.
     */
    private AudioManager audioManager = null;
    private AudioManager.OnAudioFocusChangeListener afChangeListener = null;

    public static class PlayerFactory {
        public Player newPlayer(final Context p_context, final String p_contentUrl) {
            return new PlayerDeviceProvided(p_context, p_contentUrl);
        }
    }

    /**
     * Holds a player, its relay and the last values the poll sent for it, so each polled event
     * fires only on a change.
     */
    public class PlayerContext {

        private long m_duration;
        private long m_currentPosition;
        private long m_currentAST;
        private int m_trackInfoLength;

        private final Player m_player;
        private final PlayerEventRelay m_PlayerEventRelay;

        public PlayerContext(final Player p_player, final PlayerEventRelay p_relay) {
            m_duration = 0;
            m_currentPosition = 0;
            m_currentAST = 0;
            // -1 never equals an array length, so the first poll always emits track info, even for
            // zero tracks. The other fields start at 0, so a player reporting 0 produces no event
            // until the value moves.
            m_trackInfoLength = -1;
            m_player = p_player;
            m_PlayerEventRelay = p_relay;
        }

        public Player getPlayer() {
            return m_player;
        }

        public PlayerEventRelay getEventRelay() {
            return m_PlayerEventRelay;
        }

        public long getAST() {
            return m_currentAST;
        }

        public void setAST(final long p_AST) {
            m_currentAST = p_AST;
        }

        public long getDuration() {
            return m_duration;
        }

        public void setDuration(final long p_duration) {
            m_duration = p_duration;
        }

        public long getCurrentPosition() {
            return m_currentPosition;
        }

        public void setCurrentPosition(final long p_position) {
            m_currentPosition = p_position;
        }

        public void setTrackInfoLength(final int p_trackInfoLength) {
            m_trackInfoLength = p_trackInfoLength;
        }

        public int getTrackInfoLength() {
            return m_trackInfoLength;
        }
    }

    public PlayerManager(ReactApplicationContext reactContext) {
        super(reactContext);

        // Players of an earlier module instance (a bridge reload) are released before the static
        // table is replaced, since they can no longer be reached.
        if (m_players != null) {
            // Iterates a copy of the keys because removePlayer deletes entries from the table
            // inside this loop.
            for (Integer playerId : new ArrayList<>(m_players.keySet())) {
                removePlayer(playerId);
            }
        }
        m_players = new Hashtable<>();
        // The version string comes from the ExoPlayer wrapper and is logged once per module
        // instance.
        m_playerVersion = com.garlavo.nlplayer.exoplayer.Player.versionName();
        Log.i(TAG, "Using ExoPlayer " + m_playerVersion);
        init();
    }

    /**
     * Replaces the static executor, table and factory for all instances. Unlike the other
     * constructor, it releases no players already registered and leaves the version string as it
     * was.
     */
    public PlayerManager(ReactApplicationContext p_reactContext, final Hashtable<Integer, PlayerContext> p_playerContexts, final ScheduledExecutorService p_timer, final PlayerFactory p_playerFactory) {
        super(p_reactContext);
        m_timer = p_timer;
        m_players = p_playerContexts;
        m_playerFactory = p_playerFactory;
        init();
    }

    private void init() {
        // Each instance schedules its own polling task and cancels the previous instance's, so only
        // one task polls the shared table.
        if (m_timerId != null) {
            // cancel(false) lets a pass already running finish instead of interrupting it.
            m_timerId.cancel(false);
        }
        // Stores the task statically, for the next instance to cancel, and per instance, for
        // finalize.
        m_timerId = m_ownTimerId = startTimer();
    }

    /**
     * Cancels this instance's own task, interrupting it if running, when the module is collected;
     * a newer instance's task is left alone.
     */
    protected void finalize() throws Throwable {
        m_ownTimerId.cancel(true);
        super.finalize();
    }


    private static ScheduledFuture<?> startTimer() {
        // The first pass runs one period after scheduling and then every 500 ms; if a pass throws,
        // the executor suppresses all later passes.
        return m_timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                for (PlayerContext pc : new ArrayList<>(m_players.values())) {

                    // Check current time
                    long currentPosition = pc.getPlayer().getCurrentPosition();
                    if (currentPosition != pc.getCurrentPosition()) {
                        // The range stays 0, 0 unless getAvailableRange writes into it, and it is
                        // read only on a position change, e.g. position 5000 after a cached 4500
                        // emits 5000 with that range.
                        long[] range = new long[]{0, 0};
                        pc.getPlayer().getAvailableRange(range);
                        // The cache is updated before emitting, so the next pass compares against
                        // this value.
                        pc.setCurrentPosition(currentPosition);
                        pc.getEventRelay().onCurrentPositionChanged(currentPosition, range[0], range[1]);
                    }

                    // Check duration
                    long duration = pc.getPlayer().getDuration();
                    if (duration != pc.getDuration()) {
                        pc.setDuration(duration);
                        pc.getEventRelay().onDurationChanged(duration);
                    }

                    // Check AST
                    long ast = pc.getPlayer().getAST();
                    if (ast != pc.getAST()) {
                        pc.setAST(ast);
                        pc.getEventRelay().onASTChanged(ast);
                    }

                    // Check track info
                    Player.TrackInformation[] trackInfo = pc.getPlayer().getTrackInfo();
                    int trackCount = trackInfo.length;
                    // Only the count is compared, so tracks that change name or type while the
                    // count stays the same emit nothing.
                    if( trackCount != pc.getTrackInfoLength() ) {
                        pc.setTrackInfoLength(trackCount);
                        // Track info is fetched a second time for the event rather than reusing
                        // trackInfo.
                        pc.getEventRelay().onTrackInfoEvent(pc.getPlayer().getTrackInfo());
                    }

                }
            }
        }, PLAYER_POLL_PERIOD, PLAYER_POLL_PERIOD, TimeUnit.MILLISECONDS);
    }

    @Override
    public String getName() {
        return "PlayerManager";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(PLAYER_UNINITIALIZED_KEY, PLAYER_UNINITIALIZED);
        // Numeric state values exposed to JS; removePlayer sends the idle one.
        constants.put(PLAYER_STATE_IDLE_KEY, Player.STATE_IDLE);
        constants.put(PLAYER_STATE_PREPARING_KEY, Player.STATE_PREPARING);
        constants.put(PLAYER_STATE_BUFFERING_KEY, Player.STATE_BUFFERING);
        constants.put(PLAYER_STATE_READY_KEY, Player.STATE_READY);
        constants.put(PLAYER_STATE_ENDED_KEY, Player.STATE_ENDED);
        constants.put(PLAYER_STATE_RECOVER_ERROR_KEY, Player.CUSTOM_PLAYER_STATE_RECOVER_ERROR);
        // Each event name maps to itself, so JS can read event names from the module's constants
        // instead of repeating the literals.
        constants.put(PlayerEventRelay.PLAYER_STATE_CHANGED_EVENT, PlayerEventRelay.PLAYER_STATE_CHANGED_EVENT);
        constants.put(PlayerEventRelay.PLAYER_CURRENT_TIME_CHANGED_EVENT, PlayerEventRelay.PLAYER_CURRENT_TIME_CHANGED_EVENT);
        constants.put(PlayerEventRelay.PLAYER_DURATION_CHANGED_EVENT, PlayerEventRelay.PLAYER_DURATION_CHANGED_EVENT);
        constants.put(PlayerEventRelay.PLAYER_ERROR_EVENT, PlayerEventRelay.PLAYER_ERROR_EVENT);
        constants.put(PlayerEventRelay.PLAYER_VIDEO_LEVEL_EVENT, PlayerEventRelay.PLAYER_VIDEO_LEVEL_EVENT);
        constants.put(PlayerEventRelay.PLAYER_SEEK_RANGE_EVENT, PlayerEventRelay.PLAYER_SEEK_RANGE_EVENT);
        constants.put(PlayerEventRelay.PLAYER_PLAY_RATE_EVENT, PlayerEventRelay.PLAYER_PLAY_RATE_EVENT);
        constants.put(PlayerEventRelay.PLAYER_AST_EVENT, PlayerEventRelay.PLAYER_AST_EVENT);
        constants.put(PlayerEventRelay.PLAYER_BANDWIDTH_EVENT, PlayerEventRelay.PLAYER_BANDWIDTH_EVENT);
        constants.put(PlayerEventRelay.PLAYER_AUDIO_TRACK_CHANGED_EVENT, PlayerEventRelay.PLAYER_AUDIO_TRACK_CHANGED_EVENT);
        constants.put(PlayerEventRelay.PLAYER_TRACK_INFO_EVENT, PlayerEventRelay.PLAYER_TRACK_INFO_EVENT);
        return constants;
    }

    @ReactMethod
    public void play(int playerID) {
        Player player = getPlayer(playerID);
        if (player != null) {
            player.resume();
        }
    }

    // used to call getPlayerInfo from module
    @ReactMethod
    public void getPlayerInfo(Callback cb) {
        // Reports a fixed usingDevicePlayer of false alongside the static version string.
        WritableMap map = Arguments.createMap();
        map.putBoolean("usingDevicePlayer", false);
        map.putString("playerVersion", m_playerVersion);
        cb.invoke(map);
    }

    // used to call pause from JS
    @ReactMethod
    public void pause(int playerID) {
        Player player = getPlayer(playerID);
        if (player != null) {
            player.pause();
        }
    }

    // TODO: Assuming there is only one player limitation will have to change to abandon only if environment used to initialize player.
    @ReactMethod
    public void stop(int playerID) {
        // Abandons the focus held by this instance whatever playerID is, then releases that
        // player; an unknown ID still drops focus.
        if(audioManager != null) {
            audioManager.abandonAudioFocus(afChangeListener);
            audioManager = null;
        }
        removePlayer(playerID);
    }

    @ReactMethod
    public void seek(int playerID, String position) {
        Player player = getPlayer(playerID);
        if (player != null) {
            // The position arrives as a decimal string, matching the string positions the relay
            // emits; Long.parseLong throws NumberFormatException on text that is not a long.
            player.seekTo(Long.parseLong(position));
        }
    }

    @ReactMethod
    public void setPlayRate(int playerID, double playRate) {
        Player player = getPlayer(playerID);
        if (player != null) {
            player.setPlayRate(playRate);
        }
    }


    @ReactMethod
    public void setSelectedTrack(int playerID, int p_trackName ) {
        Player player = getPlayer(playerID);
        if (player != null) {
            player.setSelectedTrack(p_trackName);
        }
    }

    @ReactMethod
    public void switchAudio(int playerID, int track ) {
        Player player = getPlayer(playerID);
        if (player != null) {
            player.switchAudio(track);
        }
    }

    @ReactMethod
    public void getTrackInfo(int playerID ) {
        Player player = getPlayer(playerID);
        if (player != null) {
            // The result reaches JS as a playerTrackInfoEvent, not through a callback; the poll's
            // cached track count is not updated here.
            getRelay(playerID).onTrackInfoEvent(player.getTrackInfo());
        }
    }

    @ReactMethod
    public void getAvailableRange(int playerID, final Callback p_callback) {
        Player player = getPlayer(playerID);
        long[] range = new long[]{0, 0};
        if (player != null) {
            player.getAvailableRange(range);
        }
        // The callback always fires, with "0" and "0" when the ID is unknown, and both bounds go
        // out as decimal strings.
        p_callback.invoke(Long.toString(range[0]), Long.toString(range[1]));
    }

    @ReactMethod
    public void instantReplay(int playerID, int duration, double speed) {
        Player player = getPlayer(playerID);
        if (player != null) {
            player.instantReplay(duration, speed);
        }
    }

    /**
     * Both lookups return null for an ID not in the table, including one already removed.
     */
    public PlayerEventRelay getRelay(int id) {
        PlayerContext pc = m_players.get(id);
        if (pc != null) {
            return pc.getEventRelay();
        }
        return null;
    }

    public Player getPlayer(int id) {
        PlayerContext pc = m_players.get(id);
        if (pc != null) {
            return pc.getPlayer();
        }
        return null;
    }

    /**
     * Not exposed to JS; the given Context is used both to build the player and to obtain the
     * AudioManager.
     */
    public int newPlayer(Context p_context, final String p_contentUrl) {

        // Pre-increment gives 1 for the first player; this same counter value also becomes the
        // relay's ID and the return value.
        int playerId = ++m_playerSerialNumber;

        Player player = m_playerFactory.newPlayer(p_context, p_contentUrl);

        ReactApplicationContext reactContext = getReactApplicationContext();
        PlayerEventRelay eventRelay = new PlayerEventRelay(m_playerSerialNumber, reactContext);

        // From here the entry is visible to the next poll pass and to every ID-based call.
        m_players.put(playerId, new PlayerContext(player, eventRelay));

        player.addListener(eventRelay);

        // Focus is requested only when this instance holds none, so later players share the first
        // request until stop clears it.
        if(audioManager == null) {
            initializeAudioObjects(p_context);
            audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return m_playerSerialNumber;
    }

    public void removePlayer(int id) {
        Player player = getPlayer(id);
        if (player != null) {
            Log.d(TAG, "removePlayer non-null Player id:" + id);

            // The surface is cleared and the player released before notifying, so JS hears idle
            // only after release.
            player.blockingClearSurface();
            player.release();

            // The relay is fetched before the table entry is removed, since getRelay looks it up
            // in that table.
            PlayerEventRelay relay = getRelay(id);
            if (relay != null) {
                relay.onStateChanged(false, Player.STATE_IDLE);
            }
            m_players.remove(id);
        } else {
            Log.d(TAG, "removePlayer null Player id:" + id);
        }
    }

    private void initializeAudioObjects(Context context) {
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                // focus changes are not acted upon
            }
        };

        // Taken from the Context passed to newPlayer; stop abandons focus through this same
        // manager.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
