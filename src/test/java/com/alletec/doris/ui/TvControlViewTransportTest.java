/*
 * Checks the TV control view's transport against a 60-second served WAV. It covers the play and
 * pause buttons, D-pad centre, and fast forward and rewind from both buttons and media keys. It
 * also checks that the duration, remaining time and time bar description follow the player. A
 * second test loads a BIF thumbnail file and scrubs the focused time bar with D-pad right presses.
 * It then checks the preview image, the scrub time, and the seek on D-pad centre.
 */
package com.alletec.doris.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;

import com.alletec.doris.internal.preview.BIFReader;
import com.alletec.doris.ui.bif.BifPreviewImageView;

import java.util.Formatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Play, pause, fast-forward and rewind from the buttons and keys; the time bar and times; scrubbing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class TvControlViewTransportTest {

    private TvTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new TvTestSupport();
        t.files.put("/vod.wav", TvTestSupport.wav(60));
    }

    @After
    public void tearDown() throws Exception {
        t.release();
    }

    @Test
    public void buttonsAndKeysDriveThePlayerAndTheTimesFollowIt() {
        t.attach(null);
        ExoPlayer player = t.play("/vod.wav", false);
        t.view.show();
        View play = t.find(R.id.exo_play);
        View pause = t.find(R.id.exo_pause);
        DefaultTimeBar timeBar = t.find(R.id.exo_progress);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        assertEquals("01:00", t.text(R.id.exo_duration));

        play.performClick();
        TvTestSupport.idle(3000);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertTrue(player.getCurrentPosition() > 2000);

        // D-pad: the centre key on the focused pause button.
        assertTrue(pause.requestFocus());
        t.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!player.getPlayWhenReady());
        // Pausing from the focused pause button hides that button, so focus is expected to move to
        // the play button that replaces it.
        assertTrue(play.isFocused());

        long position = player.getCurrentPosition();
        t.find(R.id.exo_ffwd).performClick();
        // From position p, fast forward gives p + 15 s and rewind goes back to p + 10 s, a 5 s
        // step. The fast-forward media key then adds another 15 s, reaching p + 25 s.
        assertEquals(position + 15_000, player.getCurrentPosition());
        t.find(R.id.exo_rew).performClick();
        assertEquals(position + 10_000, player.getCurrentPosition());
        t.press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(position + 25_000, player.getCurrentPosition());
        t.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.getPlayWhenReady());
        TvTestSupport.idle(1000);
        t.press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        // Idles past a second after pausing so the shown times have caught up with the now fixed
        // position.
        TvTestSupport.idle(1100);
        position = player.getCurrentPosition();
        // Remaining time is the duration minus the position, 60 000 - position ms. The time bar's
        // content description is the position itself. Both use the Util.getStringForTime format.
        assertEquals(time(60_000 - position), t.text(R.id.exo_remaining_time));
        assertEquals(time(position), timeBar.getContentDescription().toString());
    }

    /**
     * Formats ms with Util.getStringForTime, the format the view's time texts are compared
     * against.
     */
    private static String time(long ms) {
        return Util.getStringForTime(new StringBuilder(), new Formatter(), ms);
    }

    @Test
    public void scrubbingWithTheDpadShowsTheBifImageAndSeeks() throws Exception {
        t.files.put("/thumbs.bif", TvTestSupport.bif(6));
        t.attach(null);
        ExoPlayer player = t.play("/vod.wav", false);
        t.view.setThumbnailsPreviewUrl(t.url("/thumbs.bif"));
        BIFReader reader = TvTestSupport.field(t.view, "bifReader");
        // Waits until the reader, taken from the private bifReader field, has a first image before
        // scrubbing starts.
        TvTestSupport.runUntil(() -> reader.getImage(0) != null);
        t.view.show();
        DefaultTimeBar timeBar = t.find(R.id.exo_progress);
        BifPreviewImageView bif = t.find(R.id.bifPreviewImageView);
        
        assertTrue(timeBar.requestFocus());
        for (int i = 0; i < 25; i++) {
            t.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // 60 key presses cross the bar: 25 presses reach 25 s, whose image is the third (24 px).
        assertEquals(View.VISIBLE, bif.getVisibility());
        BitmapDrawable shown = (BitmapDrawable) bif.getDrawable();
        assertNotNull(shown);
        assertEquals(24, shown.getBitmap().getWidth());
        assertEquals("00:25", t.text(R.id.scrubPositionTextView));
        assertEquals(View.VISIBLE, t.vis(R.id.scrubPositionTextView));

        // D-pad centre commits the scrub. The preview hides and the player seeks to 25 s, within
        // 100 ms.
        t.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, bif.getVisibility());
        assertEquals(25_000, player.getCurrentPosition(), 100);
    }
}
