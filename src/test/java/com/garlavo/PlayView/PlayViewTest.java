package com.garlavo.PlayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayViewTest extends PlayerTestBase {

    static final String MPD = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT2S\" minBufferTime=\"PT1S\"><Period>"
        + "<AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v\" codecs=\"vp08\" width=\"640\" height=\"360\" bandwidth=\"100000\"><SegmentTemplate initialization=\"v-init.mp4\" media=\"v-$Number$.mp4\" duration=\"2\" timescale=\"1\"/></Representation></AdaptationSet>"
        + "<AdaptationSet mimeType=\"audio/mp4\" lang=\"en\"><Representation id=\"en\" codecs=\"mp4a.40.2\" audioSamplingRate=\"8000\" bandwidth=\"64000\"><SegmentTemplate initialization=\"a-init.mp4\" media=\"a-$Number$.mp4\" duration=\"2\" timescale=\"1\"/></Representation></AdaptationSet>"
        + "<AdaptationSet mimeType=\"audio/mp4\" lang=\"fr\"><Representation id=\"fr\" codecs=\"mp4a.40.2\" audioSamplingRate=\"8000\" bandwidth=\"64000\"><SegmentTemplate initialization=\"a-init.mp4\" media=\"a-$Number$.mp4\" duration=\"2\" timescale=\"1\"/></Representation></AdaptationSet>"
        + "</Period></MPD>";

    @Test
    public void surfaceCreatedMakesAndPreparesAPlayer() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        serve("/v-init.mp4", "video/mp4", TestMedia.videoInit(640, 360));
        serve("/v-1.mp4", "video/mp4", TestMedia.fragment(1, 0, 20, 100, 16));
        serve("/a-init.mp4", "audio/mp4", TestMedia.audioInit());
        serve("/a-1.mp4", "audio/mp4", TestMedia.fragment(1, 0, 16, 1024, 2048));
        String url = serve("/s.mpd", "application/dash+xml", MPD.getBytes());
        PlayView view = showPlayView(11, "src", url);

        JsEvent assigned = lastEvent("playerIDAssigned");
        assertNotNull(assigned);
        int id = ((Number) assigned.data.get("playerID")).intValue();
        try { waitForEvent("playerStateChanged", "playbackState", Player.STATE_READY); } finally { System.out.println(events); }
        call("play", id);
        idleUntil("pos", () -> playerManager().getPlayer(id) == null || playerManager().getPlayer(id).getCurrentPosition() > 1000);
        System.out.println(events);
        System.out.println(server.getRequestCount());
        try { java.lang.reflect.Field f = com.garlavo.nlplayer.exoplayer.Player.class.getDeclaredField("m_player"); f.setAccessible(true);
        androidx.media3.exoplayer.ExoPlayer exo = (androidx.media3.exoplayer.ExoPlayer) f.get(((PlayerDeviceProvided) playerManager().getPlayer(id)).m_Player);
        for (androidx.media3.common.Tracks.Group g : exo.getCurrentTracks().getGroups()) System.out.println("GROUP " + g.getType() + " sel=" + g.isSelected() + " sup=" + g.getTrackSupport(0) + " " + g.getTrackFormat(0));
        android.view.SurfaceView sv = view.findViewById(com.garlavo.R.id.surface_view); System.out.println("VALID " + new android.view.Surface(new android.graphics.SurfaceTexture(false)).isValid());
        for (int r = 0; r < exo.getRendererCount(); r++) { Object rend = exo.getRenderer(r); if (rend instanceof androidx.media3.exoplayer.video.MediaCodecVideoRenderer) { java.lang.reflect.Field ds = androidx.media3.exoplayer.video.MediaCodecVideoRenderer.class.getDeclaredField("displaySurface"); ds.setAccessible(true); java.lang.reflect.Field inf = androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.class.getDeclaredField("inputFormat"); inf.setAccessible(true); java.lang.reflect.Field aci = androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.class.getDeclaredField("availableCodecInfos"); aci.setAccessible(true); System.out.println("IF " + inf.get(rend) + " codecs=" + aci.get(rend)); System.out.println("DS " + ds.get(rend) + " state=" + ((androidx.media3.exoplayer.Renderer) rend).getState()); } }
        System.out.println("VF " + exo.getVideoFormat() + " " + exo.getVideoSize().width + " " + exo.getVideoDecoderCounters());
        } catch (Exception e) { throw new RuntimeException(e); }
    }
}
