package com.alletec.doris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.WrappingMediaSource;
import androidx.media3.exoplayer.source.ads.SinglePeriodAdTimeline;

import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Scte35Signal;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.source.DorisMediaSourceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** SCTE-35 cues of a DASH manifest's event stream, and ad events and markers (ImaAdHandler). */
@RunWith(RobolectricTestRunner.class)
public class Scte35AndAdsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<DorisPlayerEvent> playerEvents = new CopyOnWriteArrayList<>();
    private final List<DorisAdEvent> adEvents = new CopyOnWriteArrayList<>();
    private final DorisPlayerOutput output = new DorisPlayerOutput() {
        @Override
        public void onPlayerEvent(DorisPlayerEvent event) {
            playerEvents.add(event);
        }

        @Override
        public void onAdEvent(DorisAdEvent event) {
            adEvents.add(event);
        }
    };
    private TestMedia media;
    private ExoDoris player;

    @Before
    public void setUp() throws Exception {
        media = new TestMedia();
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        media.server.shutdown();
    }

    /** A splice_info_section (SCTE 35 9.6) around a command, with descriptors; the CRC is not read. */
    private static String section(int commandType, byte[] command, byte[]... descriptors) {
        ByteArrayOutputStream loop = new ByteArrayOutputStream();
        for (byte[] descriptor : descriptors) {
            loop.write(descriptor, 0, descriptor.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 11 + command.length + 2 + loop.size() + 4;
        out.write(new byte[]{(byte) 0xFC, (byte) (0x30 | length >> 8), (byte) length, 0, 0, 0, 0, 0, 0, (byte) 0xFF,
                (byte) 0xFF, (byte) (0xF0 | command.length >> 8), (byte) command.length, (byte) commandType}, 0, 14);
        out.write(command, 0, command.length);
        out.write(new byte[]{(byte) (loop.size() >> 8), (byte) loop.size()}, 0, 2);
        out.write(loop.toByteArray(), 0, loop.size());
        out.write(new byte[4], 0, 4);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A segmentation_descriptor of one type, program-wide, without duration or UPID. */
    private static byte[] segmentation(int typeId) {
        return new byte[]{0x02, 15, 'C', 'U', 'E', 'I', 0, 0, 0, 9, 0x7F, (byte) 0xBF, 0, 0, (byte) typeId, 1, 1};
    }

    private static String event(int timeMs, String durationAttribute, int id, String body) {
        return "<Event presentationTime=\"" + timeMs + "\"" + durationAttribute + " id=\"" + id + "\">\n  " + body + "\n</Event>";
    }

    @Test
    public void dashEventStreamGivesScte35Signals() throws Exception {
        // splice_insert: out of network, immediate, auto-return break of 30 s (90 kHz).
        byte[] spliceInsert = {0, 0, 0, 1, 0x7F, (byte) 0xFF, (byte) 0xFE, 0, 0x29, 0x33, 0x70, 0, 0, 0, 0};
        byte[] noTime = {0x7F};
        byte[] availDescriptor = {0x00, 8, 'C', 'U', 'E', 'I', 0, 0, 0, 7};
        String events = "<EventStream schemeIdUri=\"urn:scte:scte35:2014:bin\" timescale=\"1000\">"
                + event(1000, " duration=\"20000\"", 1, section(5, spliceInsert))
                + event(2000, "", 2, section(6, noTime, availDescriptor, segmentation(0x30)))
                + event(3000, "", 3, section(6, noTime, segmentation(0x10)))
                + event(4000, "", 4, section(6, noTime, segmentation(0x31)))
                + "</EventStream>";
        String mpd = new String(media.files.get("/vod.mpd")).replace("<Period id=\"0\" start=\"PT0S\">",
                "<Period id=\"0\" start=\"PT0S\">" + events);
        media.files.put("/scte.mpd", mpd.getBytes());
        player = new ExoDorisBuilder(context).setPlayWhenReady(false).setEnableManifestScte35(true).build();
        player.setDorisListener(output);
        player.load(new SourceBuilder().setUrl(media.url("/scte.mpd")).setContentType(C.CONTENT_TYPE_DASH).build());
        TestMedia.waitFor(() -> TestMedia.isReady(player));

        List<String> signals = playerEvents.stream()
                .filter(e -> e.event == DorisPlayerEvent.Event.MANIFEST_SCTE35_SIGNAL_CHANGED)
                .map(e -> e.details.scte35Signal).map(Scte35AndAdsTest::describe).collect(Collectors.toList());
        assertEquals(List.of("1 1000000 20000000 out", "1 21000000 unset in",
                "2 2000000 unset out", "4 4000000 unset in"), signals);
    }

    private static String describe(Scte35Signal s) {
        long duration = s.getPlannedDurationUs();
        return s.getEventId() + " " + s.getPresentationTimesUs() + " " + (duration == C.TIME_UNSET ? "unset" : duration)
                + (s.isCueIn() ? " in" : " out");
    }

    @Test
    public void adMarkersAndAdEventsReachTheOutput() throws Exception {
        // Plays the part of an ads extension: the content carries a played group at 1 s and one at 3 s.
        AdPlaybackState ads = new AdPlaybackState("ads", 1_000_000, 3_000_000).withAdCount(0, 1).withSkippedAdGroup(0);
        player = new ExoDoris(context, false, "test", 60000, 6000, 30000, 30000, false, null, null, null, null, null, null, null) {
            @Override
            protected DorisMediaSourceFactory buildMediaSourceFactory(Source source) {
                DorisMediaSourceFactory content = super.buildMediaSourceFactory(source);
                return new DorisMediaSourceFactory(context, new DefaultDataSource.Factory(context)) {
                    @NonNull
                    @Override
                    public MediaSource createMediaSource(@NonNull MediaItem mediaItem) {
                        return new WrappingMediaSource(content.createMediaSource(mediaItem)) {
                            @Override
                            protected void onChildSourceInfoRefreshed(Timeline timeline) {
                                refreshSourceInfo(new SinglePeriodAdTimeline(timeline, ads));
                            }
                        };
                    }
                };
            }
        };
        player.setDorisListener(output);
        player.load(new SourceBuilder().setUrl(media.url("/a.wav")).build());
        TestMedia.waitFor(() -> !adEvents.isEmpty());

        DorisAdEvent.AdMarkers markers = adEvents.get(0).details.adMarkers;
        assertEquals(DorisAdEvent.AdType.IMA_CSAI.name(), adEvents.get(0).details.adType);
        assertArrayEquals(new long[]{1000, 3000}, markers.adGroupTimesMs);
        assertArrayEquals(new boolean[]{true, false}, markers.playedAdGroups);

        player.getImaAdHandler().setExtraAdGroupMarkers("dai-1", new long[]{5000}, new boolean[]{false});
        DorisAdEvent dai = adEvents.get(adEvents.size() - 1);
        assertEquals(DorisAdEvent.AdType.IMA_DAI.name(), dai.details.adType);
        assertEquals("dai-1", dai.details.streamId);

        player.getImaAdHandler().handleAdEvent(adEvent(DorisAdEvent.Event.AD_STARTED, 1));
        assertTrue(player.isPlayingAd());
        player.getImaAdHandler().handleAdEvent(adEvent(DorisAdEvent.Event.AD_ENDED, 1));
        assertTrue(player.isPlayingAd());
        player.getImaAdHandler().handleAdEvent(adEvent(DorisAdEvent.Event.AD_ENDED, 2));
        assertFalse(player.isPlayingAd());
        assertEquals(DorisAdEvent.Event.AD_ENDED, adEvents.get(adEvents.size() - 1).event);
    }

    private static DorisAdEvent adEvent(DorisAdEvent.Event type, int adIndex) {
        DorisAdEvent event = DorisAdEvent.of(type);
        event.details.adIndex = adIndex;
        event.details.totalAds = 2;
        return event;
    }
}
