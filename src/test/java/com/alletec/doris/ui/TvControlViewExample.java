/*
 * Plays a 90-second silent WAV through an ExoPlayer attached to the TV control view, and prints
 * what the view shows after each remote-style step: playing, fast forward, D-pad centre on pause,
 * opening the info popup, and leaving the keys idle. Each print shows the titles, the play/pause
 * button, the time bar description, the times and the focused view. The shared TvTestSupport
 * instance holds the served files, the attached view and the player. So attach comes before play,
 * and release ends the run.
 */
package com.alletec.doris.ui;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.media3.exoplayer.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Example: ExoDorisPlayerTvControlView over a stream served from 127.0.0.1, driven as a TV remote
 * would, printing what the view shows. Run with
 * {@code mvn -q -o test -Dtest=TvControlViewExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class TvControlViewExample {

    /**
     * Assigned at the start of the test and read by print, so print works only after that
     * assignment.
     */
    private TvTestSupport t;

    @Test
    public void showTheViewOverAPlayingStream() throws Exception {
        t = new TvTestSupport();
        t.files.put("/movie.wav", TvTestSupport.wav(90));
        ExoDorisPlayerTvControlView view = t.attach(null);
        view.setLabels(TvControlViewLiveTest.LABELS);
        view.setTitle("The example movie");
        view.setEpisodeTitle("Part one");
        view.setDescription("A silent stream served from 127.0.0.1.");
        ExoPlayer player = t.play("/movie.wav", true);
        view.show();
        print("playing");
        TvTestSupport.idle(3000);
        print("3 s later");
        t.find(R.id.exo_ffwd).performClick();
        TvTestSupport.idle(1000);
        print("fast forward");
        // A TV app shows the controller again on each key press.
        view.show();
        t.find(R.id.exo_pause).requestFocus();
        t.press(KeyEvent.KEYCODE_DPAD_CENTER);
        TvTestSupport.idle(1000);
        print("D-pad centre on pause");
        t.find(R.id.infoButton).performClick();
        TvTestSupport.idle(100);
        PopupWindow info = TvTestSupport.field(view, "infoPopup");
        System.out.println("info popup: showing=" + info.isShowing() + " title=\""
                + TvTestSupport.text(info.getContentView(), R.id.infoTitleTextView) + "\" description=\""
                + TvTestSupport.text(info.getContentView(), R.id.infoDescriptionTextView) + "\"");
        view.dismissInfoPopupWindow();
        // 5100 ms is just past the hide timeout that TvControlViewLiveTest pins between 4900 and
        // 5100 ms, so the printed visibility shows whether the controller hid itself once the
        // popup was dismissed.
        TvTestSupport.idle(5100);
        System.out.println("after 5 s without keys: controller visible=" + view.isVisible()
                + ", player position " + player.getCurrentPosition() + " ms");
        t.release();
    }

    /**
     * Reports the button as play when exo_play is VISIBLE and pause otherwise. The focus is
     * reported as the resource entry name of the focused view's id, or none when nothing in the
     * view has focus.
     */
    private void print(String when) {
        System.out.println(when + ": title=\"" + t.text(R.id.titleTextView) + "\" episode=\""
                + t.text(R.id.secondTitleTextView) + "\" button=" + (t.vis(R.id.exo_play) == View.VISIBLE ? "play" : "pause")
                + " bar=" + t.find(R.id.exo_progress).getContentDescription()
                + " remaining=" + t.text(R.id.exo_remaining_time)
                + " duration=" + t.text(R.id.exo_duration)
                + " focus=" + (t.view.findFocus() == null ? "none" : t.view.getResources().getResourceEntryName(t.view.findFocus().getId())));
    }
}
