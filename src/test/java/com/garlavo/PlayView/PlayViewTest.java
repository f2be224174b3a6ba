/*
 * Tests of RCTPlayView under Robolectric, each driven through PlayerTestBase. A view given a
 * source gets a player id and a video frame shaped to the stream. A laid-out view keeps its inner
 * root at its own origin and letterboxes the frame. A live stream that moves past what was loaded
 * ends with the player dropped and no error event.
 */
package com.garlavo.PlayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.garlavo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayViewTest extends PlayerTestBase {

    @Test
    public void aNewSurfaceGetsAPlayerAndTheFrameTakesTheStreamsAspectRatio() {
        // serveDash(true, "", "en") serves one 640x360 video set and one English audio set without
        // ContentProtection; the "src" prop carries the manifest URL.
        int id = showPlayView(11, "src", serveDash(true, "", "en"));

        JsEvent assigned = lastEvent("playerIDAssigned");
        assertEquals(11, assigned.viewTag);
        assertNotNull(playerManager().getPlayer(id));
        // Both waits search from event 0, so they pass on the preparing and ready events in either
        // order.
        waitForState(0, Player.STATE_PREPARING, true);
        waitForState(0, Player.STATE_READY, true);
        View frame = js.uiManager.resolveView(11).findViewById(R.id.video_frame);
        // A 640x360 stream gives 640*9 = 360*16 = 5760; the tolerance of 32 allows a width a few
        // pixels off, since each pixel of width moves the product by 9.
        idleUntil("a 16:9 frame", () -> frame.getHeight() > 0
                && Math.abs(frame.getWidth() * 9 - frame.getHeight() * 16) < 32);
    }

    @Test
    public void laidOutAtAnOffsetTheInnerRootFillsTheViewAndCentresTheFrame() {
        // Made directly without a surface, so only layout is exercised here.
        PlayView view = (PlayView) js.uiManager.createView(13, "RCTPlayView", JavaOnlyMap.of());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Child bounds are relative to the parent, so the 100,40 offset must not show up in the
        // root's rect.
        view.layout(100, 40, 500, 340);
        View root = view.getChildAt(0);
        assertEquals(new Rect(0, 0, 400, 300), bounds(root));

        view.onAspectRatioChange(2f);
        assertEquals(new Rect(0, 0, 400, 300), bounds(root));
        // Ratio 2 in a width of 400 gives a height of 200, centred in 300: top 50, bottom 250.
        assertEquals(new Rect(0, 50, 400, 250), bounds(view.findViewById(R.id.video_frame)));
    }

    private static Rect bounds(View v) {
        return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    @Test
    public void fallingBehindTheLiveWindowDropsThePlayer() {
        String pdt = "2024-05-01T10:00:00.000Z";
        // The first window is loaded twice before playback (as multivariant, then as media
        // playlist) and once more on the first refresh; later refreshes find the window moved on.
        serve("/live.m3u8", TestMedia.hls(0, 2, false, pdt).getBytes());
        serve("/live.m3u8", TestMedia.hls(0, 2, false, pdt).getBytes());
        String url = serve("/live.m3u8", TestMedia.hls(0, 2, false, pdt).getBytes());
        // As the last response for the path, this moved window (sequence 10) answers every later
        // request.
        serve("/live.m3u8", TestMedia.hls(10, 2, false, pdt).getBytes());
        serve("/a-init.mp4", TestMedia.audioInit());
        for (int n = 0; n < 2; n++) {
            // Segment n gets sequence n+1 and base time n*16384, since each holds 16 frames of
            // 1024 ticks.
            serve("/s" + n + ".mp4", TestMedia.audioSegment(n + 1, n * 16384L));
        }
        int id = showPlayView(12, "src", url);
        call("play", id);

        waitForState(0, Player.CUSTOM_PLAYER_STATE_RECOVER_ERROR, false);
        assertNull(playerManager().getPlayer(id));
        // The player is dropped through the RECOVER_ERROR state, without the error event.
        assertNull(lastEvent(PlayerEventRelay.PLAYER_ERROR_EVENT));
    }
}
