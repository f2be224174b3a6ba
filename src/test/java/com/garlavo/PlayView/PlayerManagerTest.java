/*
 * Tests of the PlayerManager native module as JavaScript reaches it. They cover transport calls on
 * a WAV file, audio track switching and track info on a DASH stream, and the events the poller
 * sends for a finished HLS stream. They also cover a failing source, answers for an unknown player
 * id, the module's info and constants, and the release of players when the module is made again.
 * Each test records events.size() before a call and waits from there, so events from earlier steps
 * cannot satisfy a later wait.
 */
package com.garlavo.PlayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest extends PlayerTestBase {

    private static final String STATE = PlayerEventRelay.PLAYER_STATE_CHANGED_EVENT;
    private static final String POSITION = PlayerEventRelay.PLAYER_CURRENT_TIME_CHANGED_EVENT;

    @Test
    public void playPauseSeekRateReplayRangeAndStop() {
        // TestMedia.wav(10) is 10 s of silence, so the expected end is "10000".
        int id = showPlayView(21, "src", serve("/a.wav", TestMedia.wav(10)));
        waitForState(0, Player.STATE_READY, true);

        // Under Robolectric the audio plays out faster than the clock, so the rest is done paused.
        int from = events.size();
        call("play", id);
        waitForEvent(from, STATE, "paused", false);
        from = events.size();
        call("pause", id);
        waitForEvent(from, STATE, "paused", true);
        from = events.size();
        call("seek", id, "5000");
        // The seek target goes over as a string, and positions and the end come back as strings,
        // hence longOf and the string "10000".
        waitForEvent(from, POSITION, e -> longOf(e, "currentPosition") == 5000
                && "10000".equals(e.get("end")));
        from = events.size();
        call("setPlayRate", id, 2.0);
        waitForEvent(from, PlayerEventRelay.PLAYER_PLAY_RATE_EVENT, "playRate", 2.0);
        from = events.size();
        // From the paused position 5000, instantReplay with 3 is expected to land at 5000 - 3000 =
        // 2000 and to set the rate to 0.5.
        call("instantReplay", id, 3, 0.5);
        waitForEvent(from, PlayerEventRelay.PLAYER_PLAY_RATE_EVENT, "playRate", 0.5);
        waitForEvent(from, POSITION, e -> longOf(e, "currentPosition") == 2000);
        // js.call returns what the method answered with: start and end as strings of ms, here 0 to
        // the file's 10000.
        assertEquals(Arrays.asList("0", "10000"), js.call("PlayerManager", "getAvailableRange", id));

        from = events.size();
        call("stop", id);
        // After stop, the player reports idle and paused and is gone from the manager.
        waitForState(from, Player.STATE_IDLE, true);
        assertNull(playerManager().getPlayer(id));
    }

    @Test
    public void audioTracksOfADashStream() {
        // Two audio sets, "en" then "fr", so two audio tracks in that order.
        int id = showPlayView(22, "src", serveDash(true, "", "en", "fr"));
        JsEvent info = waitForEvent(0, PlayerEventRelay.PLAYER_TRACK_INFO_EVENT,
                e -> ((List<?>) e.get("tracks")).size() == 2);
        // Each track is reported by name, index and type, with type 1 for both audio tracks.
        assertEquals("[{name=en, index=0, type=1}, {name=fr, index=1, type=1}]",
                info.get("tracks").toString());
        // Bitrate and size come from the manifest's video Representation (bandwidth 100000,
        // 640x360).
        waitForEvent(0, PlayerEventRelay.PLAYER_VIDEO_LEVEL_EVENT, e -> e.get("bitrate").equals(100000)
                && e.get("width").equals(640) && e.get("height").equals(360));
        // The seek range ends at the manifest's 2 s duration.
        waitForEvent(0, PlayerEventRelay.PLAYER_SEEK_RANGE_EVENT, e -> "2000".equals(e.get("end")));
        waitForEvent(0, PlayerEventRelay.PLAYER_AUDIO_TRACK_CHANGED_EVENT, "track", 0);

        int from = events.size();
        call("switchAudio", id, 1);
        waitForEvent(from, PlayerEventRelay.PLAYER_AUDIO_TRACK_CHANGED_EVENT, "track", 1);
        from = events.size();
        call("getTrackInfo", id);
        waitForEvent(from, PlayerEventRelay.PLAYER_TRACK_INFO_EVENT, e -> ((List<?>) e.get("tracks")).size() == 2);
        from = events.size();
        // Index 0 selects the first audio track again, which is reported as an audio track change.
        call("setSelectedTrack", id, 0);
        waitForEvent(from, PlayerEventRelay.PLAYER_AUDIO_TRACK_CHANGED_EVENT, "track", 0);
    }

    @Test
    public void thePollerReportsPositionDurationAndAvailabilityStartTime() {
        // ends = true makes a VOD playlist with one 2.048 s segment, which gives the duration
        // "2048" below.
        String url = serve("/v.m3u8", TestMedia.hls(0, 1, true, "2024-05-01T10:00:00.000Z").getBytes());
        serve("/a-init.mp4", TestMedia.audioInit());
        serve("/s0.mp4", TestMedia.audioSegment(1, 0));
        int id = showPlayView(23, "src", url);

        // The availability start time is the playlist's program date time as epoch ms, in a
        // string.
        waitForEvent(0, PlayerEventRelay.PLAYER_AST_EVENT, "AST", "1714557600000");
        waitForEvent(0, PlayerEventRelay.PLAYER_DURATION_CHANGED_EVENT, "duration", "2048");
        call("play", id);
        // A position event past 500 ms shows playback moved on after play.
        waitForEvent(0, POSITION, e -> longOf(e, "currentPosition") > 500);
    }

    @Test
    public void aStreamThatFailsSendsAnErrorAndTheViewDropsItsPlayer() {
        // Nothing is served at /missing.mp4, so the dispatcher answers 404.
        int id = showPlayView(24, "src", "http://127.0.0.1:" + server.getPort() + "/missing.mp4");

        // The predicate e -> true takes the first error event of any content.
        JsEvent error = waitForEvent(0, PlayerEventRelay.PLAYER_ERROR_EVENT, e -> true);
        assertEquals(id, error.get("playerID"));
        assertEquals("Source error", error.get("errorMessage"));
        // After the error the player ends idle and paused and is removed.
        waitForState(0, Player.STATE_IDLE, true);
        assertNull(playerManager().getPlayer(id));
    }

    @Test
    public void infoConstantsAndAnUnknownPlayer() {
        // The id 99 matches no player: the range falls back to "0", "0" and getTrackInfo sends
        // nothing.
        assertEquals(Arrays.asList("0", "0"), js.call("PlayerManager", "getAvailableRange", 99));
        call("getTrackInfo", 99);
        assertNull(lastEvent(PlayerEventRelay.PLAYER_TRACK_INFO_EVENT));
        Map<?, ?> info = (Map<?, ?>) ((com.facebook.react.bridge.ReadableMap)
                js.call("PlayerManager", "getPlayerInfo").get(0)).toHashMap();
        assertEquals(false, info.get("usingDevicePlayer"));
        assertEquals("1.8.0", info.get("playerVersion"));
        Map<String, Object> constants = playerManager().getConstants();
        // The constants hold state numbers and event names, the names mapped to themselves.
        assertEquals(4, constants.get("PLAYER_STATE_READY"));
        assertEquals(-1, constants.get("PLAYER_STATE_RECOVER_ERROR"));
        assertEquals("playerTrackInfoEvent", constants.get("playerTrackInfoEvent"));
    }

    @Test
    public void aReCreatedModuleReleasesTheEarlierPlayersAndLeavesOnePollingTask() throws Throwable {
        List<RunnableScheduledFuture<?>> tasks = new ArrayList<>();
        // decorateTask sees every task the executor schedules, so the list holds each one and the
        // test can count those not cancelled.
        ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1) {
            @Override
            protected <V> RunnableScheduledFuture<V> decorateTask(Runnable r, RunnableScheduledFuture<V> task) {
                tasks.add(task);
                return task;
            }
        };
        ReactApplicationContext context = (ReactApplicationContext) js.context;
        // This module is built with the recording timer and an empty Hashtable, apart from the
        // module the app made.
        PlayerManager first = new PlayerManager(context, new Hashtable<>(), timer, new PlayerManager.PlayerFactory());
        int id = showPlayView(25, "src", serve("/b.wav", TestMedia.wav(10)));
        waitForState(0, Player.STATE_READY, true);

        // A bridge reload makes the module again: the earlier player is released.
        int from = events.size();
        // Made again without a timer argument; the player shown before goes idle and leaves the
        // app module's registry.
        new PlayerManager(context);
        waitForState(from, Player.STATE_IDLE, true);
        assertNull(playerManager().getPlayer(id));
        // Only one task scheduled on the recording timer stays live after the second module is
        // made.
        assertEquals(1, tasks.stream().filter(task -> !task.isCancelled()).count());
        first.finalize();
        // Finalizing the first module leaves that count at one.
        assertEquals(1, tasks.stream().filter(task -> !task.isCancelled()).count());
    }
}
