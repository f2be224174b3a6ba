/*
 * Checks how a resume position and a LimitedSeekRange shift what ExoDoris reports against
 * ExoPlayer's raw position. A range maps raw position start + p to reported position p and
 * shortens the duration to the range length. Seeks, resume positions and preview-style queries all
 * use the reported timeline. Every output event is recorded, so the tests can check the PREPARED,
 * ENDED, VIDEO_TYPE_CHANGED and PLAYING events the player emits along the way.
 */
package com.alletec.doris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.endeavor.LimitedSeekRange;

import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.entity.VideoType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Resume position and limited seek range, on a 10 s WAV served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ResumeAndRangeTest {

    private TestMedia media;
    private ExoDoris player;
    /**
     * Records every output event in a copy-on-write list so the test thread can scan what listener
     * callbacks add.
     */
    private final List<DorisPlayerEvent> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        media = new TestMedia();
        player = new ExoDorisBuilder(RuntimeEnvironment.getApplication()).setPlayWhenReady(false).build();
        player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent event) {
                events.add(event);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        media.server.shutdown();
    }

    /**
     * Reads ExoPlayer's own position, without the range shift applied by getCurrentPosition. For
     * example, a range starting at 2000 with raw 3000 is reported as 1000.
     */
    private long rawPosition() {
        return player.getExoPlayer().getCurrentPosition();
    }

    @Test
    public void startsAtResumePositionAndResumesAgainWhilePlaying() throws Exception {
        player.load(new SourceBuilder().setUrl(media.url("/a.wav")).setResumePosition(4000).build());
        TestMedia.waitFor(() -> TestMedia.isReady(player));
        // The resume position given in the Source is applied when the media is prepared.
        assertEquals(4000, player.getCurrentPosition());

        // With media already loaded, setResumePosition seeks straight away.
        player.setResumePosition(1000);
        assertEquals(1000, player.getCurrentPosition());
        // One-shot: a later load without a resume position starts at the start.
        player.load(new SourceBuilder().setUrl(media.url("/a.wav")).build());
        TestMedia.waitFor(() -> TestMedia.isReady(player));
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void rangeAsVodAdjustsPositionsAndEndsAtItsEnd() throws Exception {
        LimitedSeekRange range = new LimitedSeekRange(2000, 5000, true, false);
        player.load(new SourceBuilder().setUrl(media.url("/a.wav")).setLimitedSeekRange(range).build());
        TestMedia.waitFor(() -> TestMedia.isReady(player));

        // The range start 2000 becomes reported position 0, and the duration is 5000 - 2000 =
        // 3000.
        assertEquals(2000, rawPosition());
        assertEquals(0, player.getCurrentPosition());
        assertEquals(3000, player.getDuration());
        assertEquals(VideoType.VOD, player.getCurrentVideoType());
        // The PREPARED event must carry the very range instance passed in, since it is compared by
        // reference.
        assertTrue(events.stream().anyMatch(e -> e.details.state == DorisPlayerEvent.State.PREPARED
                && e.details.limitedSeekRange == range));

        // seekTo takes a range-relative position, so 1000 lands at raw 3000. seekBy then adds to
        // that: 3000 + 1500 = 4500.
        player.seekTo(1000);
        assertEquals(3000, rawPosition());
        player.seekBy(1500);
        assertEquals(4500, rawPosition());

        // Past the range end (Robolectric plays faster than its clock, so this is reached by a seek).
        player.seekTo(3200);
        TestMedia.waitFor(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // Raw 5200 lies past the range end of 5000, which ends playback. The reported position is
        // clamped to the duration of 3000.
        assertEquals(5200, rawPosition());
        assertEquals(3000, player.getCurrentPosition());
        assertTrue(events.stream().anyMatch(e -> e.details.state == DorisPlayerEvent.State.ENDED));

        // Restarting from 0 clears the end and goes back to the range start.
        player.setResumePosition(0);
        // Seeking to 0 after ENDED prepares playback again at raw 2000.
        assertNotEquals(Player.STATE_ENDED, player.getPlaybackState());
        assertEquals(2000, rawPosition());
    }

    @Test
    public void newRangeMovesAPositionOutsideItToItsStart() throws Exception {
        player.load(new SourceBuilder().setUrl(media.url("/a.wav")).build());
        TestMedia.waitFor(() -> TestMedia.isReady(player));
        // Cleared so that only events caused by the range change are checked below.
        events.clear();

        // Open (live-like) range that starts at 6 s and asks to start there.
        player.limitSeekRange(new LimitedSeekRange(6000, C.TIME_UNSET, false, true));
        // Raw 0 lies before 6000, so the player is moved to the range start. With no end, the
        // duration is 10000 - 6000 = 4000.
        assertEquals(6000, rawPosition());
        assertEquals(4000, player.getDuration());
        assertTrue(events.stream().anyMatch(e -> e.event == DorisPlayerEvent.Event.VIDEO_TYPE_CHANGED));

        // Inside the range nothing moves; clearing it gives the plain timeline back.
        player.limitSeekRange(new LimitedSeekRange(5000, C.TIME_UNSET, false, true));
        // Raw 6000 lies inside the range starting at 5000, so it stays, and the reported position
        // is 6000 - 5000 = 1000.
        assertEquals(6000, rawPosition());
        assertEquals(1000, player.getCurrentPosition());
        player.limitSeekRange(null);
        // Without a range, the reported position equals the raw position and the duration is the
        // whole 10000.
        assertEquals(6000, player.getCurrentPosition());
        assertEquals(10000, player.getDuration());
    }

    @Test
    public void aLiveSourceLoadedWithARangeFromItsStartPlaysFromRangePositionZero() throws Exception {
        media.addLive("/live.mpd", 240);
        // The range start is a wall-clock time in ms, 150 s before now.
        LimitedSeekRange range = new LimitedSeekRange(System.currentTimeMillis() - 150_000, C.TIME_UNSET, false, true);
        player.load(new SourceBuilder().setUrl(media.url("/live.mpd")).setLimitedSeekRange(range).build());
        TestMedia.waitFor(() -> TestMedia.isReady(player));

        // revertPosition maps range position 0 back to a raw player position, and the player must
        // be sitting exactly there.
        assertEquals(player.limitSeekHandler.revertPosition(0), rawPosition());
        assertEquals(0, player.getCurrentPosition());
        player.play();
        // Playback from that point must reach the PLAYING output state.
        TestMedia.waitFor(() -> events.stream().anyMatch(e -> e.details.state == DorisPlayerEvent.State.PLAYING));
    }
}
