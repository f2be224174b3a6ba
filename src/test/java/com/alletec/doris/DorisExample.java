package com.alletec.doris;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.media3.common.C;

import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's short example: builds an ExoDoris, loads a Source served from 127.0.0.1 (an
 * audio file, then a DASH stream), plays, pauses and seeks, and prints each event the player
 * reports to its DorisPlayerOutput. Run: mvn -q -o test -Dtest=DorisExample
 */
@RunWith(RobolectricTestRunner.class)
public class DorisExample {

    @Test
    public void run() throws Exception {
        TestMedia media = new TestMedia();
        Context context = RuntimeEnvironment.getApplication();
        List<DorisPlayerEvent> events = new ArrayList<>();
        long start = System.currentTimeMillis();

        ExoDoris player = new ExoDorisBuilder(context)
                .setPlayWhenReady(true)
                .setPlaybackQuality(PlaybackQuality.AUTO)
                .setForwardIncrementMs(2000)
                .build();
        player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent event) {
                events.add(event);
                System.out.printf("[%5d ms] %s%n", System.currentTimeMillis() - start, event);
            }

            @Override
            public void onAdEvent(DorisAdEvent event) {
                System.out.println("ad event: " + event);
            }
        });

        Source source = new SourceBuilder().setUrl(media.url("/a.wav")).build();
        System.out.println("load " + source);
        player.load(source);
        TestMedia.waitFor(() -> player.getCurrentPosition() >= 1000);
        System.out.println("video type " + player.getCurrentVideoType() + ", duration " + player.getDuration() + " ms");

        System.out.println("pause, seekTo(3000), seekForward()");
        player.pause();
        player.seekTo(3000);
        player.seekForward();
        TestMedia.waitFor(() -> TestMedia.isReady(player));
        System.out.println("position " + player.getCurrentPosition() + " ms");
        System.out.println("stats " + player.requestPlaybackStats());

        // Video goes to a surface (an app passes its SurfaceView to the builder).
        player.getExoPlayer().setVideoSurface(new Surface(new SurfaceTexture(0)));
        Source dash = new SourceBuilder().setUrl(media.url("/vod.mpd")).setContentType(C.CONTENT_TYPE_DASH).build();
        System.out.println("load " + dash);
        player.load(dash);
        player.play();
        TestMedia.waitFor(() -> player.getCurrentPosition() >= 1000);
        System.out.println("video type " + player.getCurrentVideoType() + ", duration " + player.getDuration() + " ms");

        player.release();
        media.server.shutdown();
        assertTrue(events.stream().anyMatch(e -> e.details.state == DorisPlayerEvent.State.PREPARED));
    }
}
