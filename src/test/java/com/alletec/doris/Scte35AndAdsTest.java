/*
 * Feeds SCTE-35 cues through DASH event streams and HLS date ranges, and ad states through a
 * wrapped media source, then checks what reaches the Doris output. Splice sections are assembled
 * byte by byte and Base64-encoded. They are spliced into TestMedia's VOD manifest for the player
 * test, or into hand-built live manifests that are handed straight to ManifestScte35Handler. That
 * second path shows that repeated refreshes report each cue once. The ad test wraps the player's
 * content source so its timeline carries an AdPlaybackState. It then drives ImaAdHandler directly
 * to check the ad type, the markers and isPlayingAd.
 */
package com.alletec.doris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.dash.manifest.DashManifestParser;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SinglePeriodTimeline;
import androidx.media3.exoplayer.source.WrappingMediaSource;
import androidx.media3.exoplayer.source.ads.SinglePeriodAdTimeline;

import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Scte35Signal;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.internal.ManifestScte35Handler;
import com.alletec.doris.source.DorisMediaSourceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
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
    /**
     * One output shared by every test. It collects player events and ad events into separate
     * copy-on-write lists.
     */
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
        // The live-manifest test uses the handler without a player, so no player may exist here.
        if (player != null) {
            player.release();
        }
        media.server.shutdown();
    }

    /** A splice_info_section (SCTE 35 9.6) around a command, with descriptors; the CRC is not read. */
    private static String section(int commandType, byte[] command, byte[]... descriptors) {
        // The descriptors are concatenated into one loop, whose byte length goes into the two
        // bytes just before it.
        ByteArrayOutputStream loop = new ByteArrayOutputStream();
        for (byte[] descriptor : descriptors) {
            loop.write(descriptor, 0, descriptor.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For section(6, {0x7F}, segmentation(0x30)) this is 11 + 1 + 2 + 17 + 4 = 35. The high
        // bits are ORed into byte 1 and the low byte goes in byte 2. The command length is split
        // across bytes 11 and 12 the same way, and byte 13 is the command type.
        int length = 11 + command.length + 2 + loop.size() + 4;
        out.write(new byte[]{(byte) 0xFC, (byte) (0x30 | length >> 8), (byte) length, 0, 0, 0, 0, 0, 0, (byte) 0xFF,
                (byte) 0xFF, (byte) (0xF0 | command.length >> 8), (byte) command.length, (byte) commandType}, 0, 14);
        out.write(command, 0, command.length);
        out.write(new byte[]{(byte) (loop.size() >> 8), (byte) loop.size()}, 0, 2);
        out.write(loop.toByteArray(), 0, loop.size());
        out.write(new byte[4], 0, 4);
        // The events here use the bin scheme, whose body is the section as Base64 text.
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A segmentation_descriptor of one type, program-wide, without duration or UPID. */
    private static byte[] segmentation(int typeId) {
        // typeId sits at index 14 and every other byte is fixed, so cues differ only in this type.
        return new byte[]{0x02, 15, 'C', 'U', 'E', 'I', 0, 0, 0, 9, 0x7F, (byte) 0xBF, 0, 0, (byte) typeId, 1, 1};
    }

    private static String event(int timeMs, String durationAttribute, int id, String body) {
        // durationAttribute is spliced in as is, so it must be empty or begin with a space.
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
                + "</EventStream>"
                // A second stream whose cue comes before the last cue of the first.
                + "<EventStream schemeIdUri=\"urn:scte:scte35:2014:bin\" timescale=\"1000\">"
                + event(1500, "", 5, section(6, noTime, segmentation(0x30))) + "</EventStream>";
        // Inserts both event streams into period 0 of TestMedia's VOD manifest. If that exact
        // opening tag were absent, the manifest would stay unchanged and no signal would be
        // emitted.
        String mpd = new String(media.files.get("/vod.mpd")).replace("<Period id=\"0\" start=\"PT0S\">",
                "<Period id=\"0\" start=\"PT0S\">" + events);
        media.files.put("/scte.mpd", mpd.getBytes());
        // Manifest SCTE-35 reporting is enabled here; without it this test expects nothing to
        // collect.
        player = new ExoDorisBuilder(context).setPlayWhenReady(false).setEnableManifestScte35(true).build();
        player.setDorisListener(output);
        player.load(new SourceBuilder().setUrl(media.url("/scte.mpd")).setContentType(C.CONTENT_TYPE_DASH).build());
        TestMedia.waitFor(() -> TestMedia.isReady(player));

        List<String> signals = playerEvents.stream()
                .filter(e -> e.event == DorisPlayerEvent.Event.MANIFEST_SCTE35_SIGNAL_CHANGED)
                .map(e -> e.details.scte35Signal).map(Scte35AndAdsTest::describe).collect(Collectors.toList());
        // Cue 1's 20 s duration yields an out at 1000 ms and an in at 1000 + 20000 = 21000 ms,
        // both in µs. The cue with id 3 (type 0x10) yields nothing. Type 0x30 gives out and 0x31
        // gives in. Signals follow stream order, so cue 5 at 1500 ms comes last.
        assertEquals(List.of("1 1000000 20000000 out", "1 21000000 unset in",
                "2 2000000 unset out", "4 4000000 unset in", "5 1500000 unset out"), signals);
    }

    @Test
    public void liveManifestRefreshesReportEachNewCue() throws Exception {
        // The handler gets timelines by hand here, each call standing for one manifest refresh.
        ManifestScte35Handler handler = new ManifestScte35Handler(true);
        handler.setDorisPlayerOutput(output);
        String cue = section(6, new byte[]{0x7F}, segmentation(0x30));
        // DASH: one refresh adds two periods, each with a cue.
        handler.onTimelineChanged(live(dash(period(0, 1, cue))));
        // This refresh repeats period 1 and its cue, yet the expected list holds cue 1 once, so
        // only new cues are reported.
        handler.onTimelineChanged(live(dash(period(0, 1, cue) + period(10, 2, cue) + period(20, 3, cue))));
        // HLS: the first cue's line slides out of the playlist as the next cue comes.
        handler.onTimelineChanged(live(hls(0, "a", cue)));
        // Sequence 1 no longer has daterange a and adds b.
        handler.onTimelineChanged(live(hls(1, "b", cue)));

        List<String> signals = playerEvents.stream().map(e -> describe(e.details.scte35Signal)).collect(Collectors.toList());
        // DASH times are absolute µs: availability start plus period start plus the 1 s event
        // time, so periods 10 s apart differ by 10,000,000. HLS times come from START-DATE, and
        // PLANNED-DURATION=10 gives 10,000,000 µs.
        assertEquals(List.of("1 1714557601000000 unset out", "2 1714557611000000 unset out",
                "3 1714557621000000 unset out", "a 1714557600000000 10000000 out",
                "b 1714557602000000 10000000 out"), signals);
    }

    private static String period(int startSeconds, int id, String cue) {
        // Each period carries one event at 1000 ms whose id equals the period id, so the ids tell
        // the cues apart.
        return "<Period id=\"" + id + "\" start=\"PT" + startSeconds + "S\">"
                + "<EventStream schemeIdUri=\"urn:scte:scte35:2014:bin\" timescale=\"1000\">"
                + event(1000, "", id, cue) + "</EventStream></Period>";
    }

    private static Object dash(String periods) throws Exception {
        // A dynamic MPD with an availability start time, so event times resolve to wall-clock
        // times.
        String mpd = "<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\""
                + " availabilityStartTime=\"2024-05-01T10:00:00Z\" minimumUpdatePeriod=\"PT2S\">" + periods + "</MPD>";
        return new DashManifestParser().parse(Uri.parse("live.mpd"), new ByteArrayInputStream(mpd.getBytes()));
    }

    /** A live media playlist from the given sequence number, with a daterange cue of 10 s before each segment. */
    private static Object hls(int sequence, String id, String cue) throws Exception {
        // The SCTE35-OUT attribute takes 0x-prefixed hex, so the Base64 section is decoded and
        // written as two hex digits per byte.
        StringBuilder hex = new StringBuilder("0x");
        for (byte b : Base64.getDecoder().decode(cue)) {
            hex.append(String.format("%02X", b));
        }
        // The seconds are written as "0" followed by 2 * sequence, so sequence must stay between 0
        // and 4 to keep two digits; sequence 1 gives :02.
        String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + sequence
                + "\n#EXT-X-DATERANGE:ID=\"" + id + "\",START-DATE=\"2024-05-01T10:00:0" + 2 * sequence
                + ".000Z\",PLANNED-DURATION=10,SCTE35-OUT=" + hex + "\n#EXTINF:2.0,\ns" + sequence + ".ts\n";
        HlsMediaPlaylist media = (HlsMediaPlaylist) new HlsPlaylistParser()
                .parse(Uri.parse("live.m3u8"), new ByteArrayInputStream(playlist.getBytes()));
        // The HlsManifest constructor is not public, so it is reached by reflection and given only
        // the media playlist, with a null multivariant playlist.
        Constructor<HlsManifest> manifest = HlsManifest.class.getDeclaredConstructor(HlsMultivariantPlaylist.class,
                HlsMediaPlaylist.class);
        manifest.setAccessible(true);
        return manifest.newInstance(null, media);
    }

    private static Timeline live(Object manifest) {
        // A dynamic single-period timeline of unset duration whose manifest object is the parsed
        // DASH or HLS manifest.
        return new SinglePeriodTimeline(C.TIME_UNSET, false, true, false, manifest, MediaItem.fromUri("live"));
    }

    private static String describe(Scte35Signal s) {
        // Formats a signal as id, presentation time in µs, planned duration or "unset", then in or
        // out, for example "1 21000000 unset in".
        long duration = s.getPlannedDurationUs();
        return s.getEventId() + " " + s.getPresentationTimesUs() + " " + (duration == C.TIME_UNSET ? "unset" : duration)
                + (s.isCueIn() ? " in" : " out");
    }

    @Test
    public void adMarkersAndAdEventsReachTheOutput() throws Exception {
        // Plays the part of an ads extension: the content carries a played group at 1 s and one at 3 s.
        AdPlaybackState ads = new AdPlaybackState("ads", 1_000_000, 3_000_000).withAdCount(0, 1).withSkippedAdGroup(0);
        // An anonymous subclass, so that only the media source factory is replaced.
        player = new ExoDoris(context, false, "test", 60000, 6000, 30000, 30000, false, null, null, null, null, null, null, null) {
            @Override
            protected DorisMediaSourceFactory buildMediaSourceFactory(Source source) {
                // The superclass factory still builds the real content source; the wrapper changes
                // only the timeline it publishes.
                DorisMediaSourceFactory content = super.buildMediaSourceFactory(source);
                return new DorisMediaSourceFactory(context, new DefaultDataSource.Factory(context)) {
                    @NonNull
                    @Override
                    public MediaSource createMediaSource(@NonNull MediaItem mediaItem) {
                        return new WrappingMediaSource(content.createMediaSource(mediaItem)) {
                            @Override
                            protected void onChildSourceInfoRefreshed(Timeline timeline) {
                                // Every content timeline refresh is republished with the ad
                                // playback state attached, the way an ads extension would.
                                refreshSourceInfo(new SinglePeriodAdTimeline(timeline, ads));
                            }
                        };
                    }
                };
            }
        };
        player.setDorisListener(output);
        player.load(new SourceBuilder().setUrl(media.url("/a.wav")).build());
        // The first ad event arrives once a timeline carrying the ad groups has been published.
        TestMedia.waitFor(() -> !adEvents.isEmpty());

        DorisAdEvent.AdMarkers markers = adEvents.get(0).details.adMarkers;
        assertEquals(DorisAdEvent.AdType.IMA_CSAI.name(), adEvents.get(0).details.adType);
        assertArrayEquals(new long[]{1000, 3000}, markers.adGroupTimesMs);
        assertArrayEquals(new boolean[]{true, false}, markers.playedAdGroups);

        // Extra markers for a stream id produce a new ad event typed IMA_DAI carrying that id,
        // which is read as the last event.
        player.getImaAdHandler().setExtraAdGroupMarkers("dai-1", new long[]{5000}, new boolean[]{false});
        DorisAdEvent dai = adEvents.get(adEvents.size() - 1);
        assertEquals(DorisAdEvent.AdType.IMA_DAI.name(), dai.details.adType);
        assertEquals("dai-1", dai.details.streamId);

        // Ending ad 1 of 2 keeps isPlayingAd true. Ending ad 2 of 2 clears it and is still
        // forwarded as AD_ENDED.
        player.getImaAdHandler().handleAdEvent(adEvent(DorisAdEvent.Event.AD_STARTED, 1));
        assertTrue(player.isPlayingAd());
        player.getImaAdHandler().handleAdEvent(adEvent(DorisAdEvent.Event.AD_ENDED, 1));
        assertTrue(player.isPlayingAd());
        player.getImaAdHandler().handleAdEvent(adEvent(DorisAdEvent.Event.AD_ENDED, 2));
        assertFalse(player.isPlayingAd());
        assertEquals(DorisAdEvent.Event.AD_ENDED, adEvents.get(adEvents.size() - 1).event);
    }

    /**
     * adIndex counts from 1 up to totalAds, which is fixed at 2 for these events.
     */
    private static DorisAdEvent adEvent(DorisAdEvent.Event type, int adIndex) {
        DorisAdEvent event = DorisAdEvent.of(type);
        event.details.adIndex = adIndex;
        event.details.totalAds = 2;
        return event;
    }
}
