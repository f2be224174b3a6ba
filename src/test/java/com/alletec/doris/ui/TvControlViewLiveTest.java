/*
 * Checks the TV control view's auto-hide timer and its live mode against a served VOD WAV and a
 * served live HLS stream. Each test attaches a fresh view, starts the player, shows the controller
 * and idles the looper for set times before asserting visibility, texts and focus. The VOD file
 * played with setIsLive(true) gives a live channel with no seekable window. live.m3u8 gives one
 * the player can seek back in.
 */
package com.alletec.doris.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.alletec.doris.ui.entity.Labels;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Show and hide with the timeout; the live indicator, go-to-live and the DVR window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class TvControlViewLiveTest {

    /**
     * Shared with the other TV tests. The last two strings are the ones the live checks expect in
     * nowPlayingTextView: the first when behind live, the second at the live edge.
     */
    static final Labels LABELS = new Labels("Play", "Pause", "Live", "Favourite", "Subtitles",
            "Audio and subtitles", "Rewind", "Fast forward", "Info", "Guide", "Annotations",
            "Now playing", "Playing live");

    private TvTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new TvTestSupport();
        t.files.put("/vod.wav", TvTestSupport.wav(60));
        // Served before every test, though only the live-stream tests play it.
        t.serveLiveHls();
    }

    @After
    public void tearDown() throws Exception {
        t.release();
    }

    @Test
    public void hidesAfterTheTimeoutUnlessAPopupIsOpen() {
        ExoDorisPlayerTvControlView view = t.attach(null);
        t.play("/vod.wav", false);
        view.show();
        // At 4900 ms the controller is still up and 200 ms later it is gone, which pins the hide
        // timeout between 4900 and 5100 ms.
        TvTestSupport.idle(4900);
        assertTrue(view.isVisible());
        TvTestSupport.idle(200);
        assertFalse(view.isVisible());

        view.setDescription("About this video");
        view.show();
        t.find(R.id.infoButton).performClick();
        // 6 s is past the timeout, so the controller staying visible shows that an open info popup
        // keeps it up.
        TvTestSupport.idle(6000);
        assertTrue(view.isVisible());
        assertTrue(view.isInfoPopupWindowVisible());

        view.hide();
        assertFalse(view.isVisible());
        assertFalse(view.isInfoPopupWindowVisible());
    }

    @Test
    public void liveWithDvrWindowShowsTheLiveUiAndGoesBackToLive() {
        ExoDorisPlayerTvControlView view = t.attach(null);
        view.setLabels(LABELS);
        view.setIsLive(true);
        ExoPlayer player = t.play("/live.m3u8", true);
        view.show();
        // Idles just over a second before each check so the view's shown state has caught up with
        // the player's position.
        TvTestSupport.idle(1100);
        View goToLive = t.find(R.id.liveConstraintLayout);
        assertEquals(View.VISIBLE, t.vis(R.id.exo_progress));
        assertEquals(View.VISIBLE, t.vis(R.id.nowPlayingContainer));
        assertEquals(View.GONE, t.vis(R.id.exo_duration));
        assertEquals("LIVE", t.text(R.id.liveTextView));
        assertEquals(View.GONE, goToLive.getVisibility());
        assertEquals("Playing live", t.text(R.id.nowPlayingTextView));
        assertEquals(View.VISIBLE, t.vis(R.id.nowPlayingLiveIndicator));
        assertFalse(t.find(R.id.exo_ffwd).isEnabled());

        // Seeking to 30 s puts playback behind the live edge. Go-to-live then appears, the text
        // switches to the label for playing behind live, and fast forward becomes enabled.
        player.seekTo(30_000);
        TvTestSupport.idle(1100);
        assertEquals(View.VISIBLE, goToLive.getVisibility());
        assertEquals("Now playing", t.text(R.id.nowPlayingTextView));
        assertEquals(View.GONE, t.vis(R.id.nowPlayingLiveIndicator));
        assertTrue(t.find(R.id.exo_ffwd).isEnabled());

        goToLive.performClick();
        TvTestSupport.idle(1100);
        // Being within 25 s of the end of the window counts as back at live.
        assertTrue(player.getDuration() - player.getCurrentPosition() < 25_000);
        assertEquals(View.GONE, goToLive.getVisibility());
        assertEquals("Playing live", t.text(R.id.nowPlayingTextView));
    }

    @Test
    public void liveBeforeLabelsSetsTheNowPlayingTextOnceTheyCome() {
        // Labels arrive only after live mode is on, and the now-playing text must still be filled
        // in once they do.
        ExoDorisPlayerTvControlView view = t.attach(null);
        view.setIsLive(true);
        t.play("/live.m3u8", true);
        view.show();
        TvTestSupport.idle(1100);
        assertEquals(View.VISIBLE, t.vis(R.id.nowPlayingLiveIndicator));
        view.setLabels(LABELS);
        TvTestSupport.idle(1100);
        assertEquals("Playing live", t.text(R.id.nowPlayingTextView));
    }

    @Test
    public void liveWithoutDvrWindowHidesTheTimeBarAndTransport() {
        ExoDorisPlayerTvControlView view = t.attach(null);
        view.setLabels(LABELS);
        view.setDescription("A channel without catch-up");
        view.setIsLive(true);
        t.play("/vod.wav", true);
        view.hide();
        view.show();
        TvTestSupport.idle(100);
        assertEquals(View.GONE, t.vis(R.id.exo_progress));
        assertEquals(View.GONE, t.vis(R.id.exo_play));
        assertEquals(View.GONE, t.vis(R.id.exo_pause));
        assertEquals(View.GONE, t.vis(R.id.exo_ffwd));
        assertEquals(View.GONE, t.vis(R.id.exo_rew));
        // With the time bar and all transport buttons GONE, focus is expected on the info button,
        // which shows here because a description was set.
        assertTrue(t.find(R.id.infoButton).isFocused());
    }
}
