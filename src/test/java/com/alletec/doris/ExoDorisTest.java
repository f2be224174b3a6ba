/*
 * Exercises ExoDorisBuilder and ExoDoris against media from a local TestMedia server, reading what
 * happens from the DorisPlayerEvent stream the player reports. start() builds the player and
 * attaches a listener that appends to the shared events list. load() clears that list and waits
 * for PREPARED, so has() and last() see only the current source's events. The tests cover
 * progressive, DASH, HLS and live sources, load errors, transport calls, track selection, DRM key
 * refusal, bitrate caps under data saver, playback stats, the media session and Mux analytics
 * data. tearDown releases any player still held and stops the server.
 */
package com.alletec.doris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.Surface;
import android.os.Looper;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Format;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.ErrorStateDrmSession;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.alletec.doris.analytics.MuxData;
import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.DorisPlayerEvent.Event;
import com.alletec.doris.entity.DorisPlayerEvent.State;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.entity.TextTrack;
import com.alletec.doris.entity.Track;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.plugin.Plugin;
import com.alletec.doris.source.DorisMediaSourceFactory;
import com.mux.stats.sdk.core.model.CustomerData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** ExoDorisBuilder and ExoDoris on media served from 127.0.0.1, as an app uses them. */
@RunWith(RobolectricTestRunner.class)
public class ExoDorisTest {

    /**
     * A fresh TestMedia is created for each test and its server is shut down in tearDown.
     */
    private TestMedia media;
    /**
     * start() assigns this field. Tests that release the player themselves set it back to null so
     * tearDown does not release it a second time.
     */
    private ExoDoris player;
    /**
     * The listener appends to this list while checks stream over it; a copy-on-write list lets
     * each check iterate a snapshot without failing on concurrent changes.
     */
    private final List<DorisPlayerEvent> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        media = new TestMedia();
    }

    @After
    public void tearDown() throws Exception {
        if (player != null) {
            player.release();
        }
        media.server.shutdown();
    }

    private ExoDorisBuilder builder() {
        return new ExoDorisBuilder(RuntimeEnvironment.getApplication());
    }

    private ExoDoris start(ExoDorisBuilder builder) {
        player = builder.build();
        player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent event) {
                events.add(event);
            }
        });
        return player;
    }

    /**
     * Clearing the list before loading means has() and last() only look at events from this
     * source. The wait ends once a PREPARED state is seen, which is the precondition that most
     * checks rely on.
     */
    private void load(String path) throws Exception {
        events.clear();
        player.load(new SourceBuilder().setUrl(media.url(path)).build());
        TestMedia.waitFor(() -> has(State.PREPARED));
    }

    private boolean has(State state) {
        return events.stream().anyMatch(e -> e.details.state == state);
    }

    /**
     * Scans the whole list and keeps the latest event of the given type, or returns null if there
     * is none. For example, after two TRACK_INFO_CHANGED events it returns the second.
     */
    private DorisPlayerEvent last(Event type) {
        DorisPlayerEvent found = null;
        for (DorisPlayerEvent event : events) {
            found = event.event == type ? event : found;
        }
        return found;
    }

    /**
     * Dereferences last() without a null check, so it must only be called once a
     * TRACK_INFO_CHANGED event has arrived for the current load.
     */
    private List<Track> tracks() {
        return last(Event.TRACK_INFO_CHANGED).details.tracks;
    }

    /**
     * Waits out a fixed stretch of wall-clock time by handing TestMedia.waitFor a deadline check
     * instead of a player state.
     */
    private void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        TestMedia.waitFor(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void buildsAndPlaysProgressiveDashAndHlsWithEvents() throws Exception {
        List<DorisPlayerEvent> pluginEvents = new CopyOnWriteArrayList<>();
        // Sets the user agent, buffer size, HTTP timeout, preferred audio language "fr", a video
        // size cap and one plugin, so the checks below can observe each of them.
        start(builder().setUserAgent("DorisTest/1").setLoadBufferMs(20000).setHttpTimeoutMs(3000)
                .setPreferredAudioLanguage("fr").setMaxVideoSize(1920, 1080)
                .setPlugins(Collections.singletonList(new Plugin() {
                    @Override
                    public void onPlayerEvent(DorisPlayerEvent event) {
                        pluginEvents.add(event);
                    }
                })));
        // A video surface is attached so that DASH video can render, which is what makes
        // RENDERED_FIRST_FRAME and ASPECT_RATIO_CHANGED possible.
        player.getExoPlayer().setVideoSurface(new Surface(new SurfaceTexture(0)));

        load("/a.wav");
        // takeRequest() returns the oldest recorded request, and here that is the wav request,
        // carrying the user agent set on the builder.
        assertEquals("DorisTest/1", media.server.takeRequest().getHeader("User-Agent"));
        List<State> states = new java.util.ArrayList<>();
        events.stream().filter(e -> e.event == Event.STATE_CHANGED).forEach(e -> states.add(e.details.state));
        // Only the first three STATE_CHANGED states are compared; later states such as PLAYING may
        // arrive at any time.
        assertEquals(List.of(State.LOADING, State.BUFFERING, State.PREPARED), states.subList(0, 3));
        TestMedia.waitFor(() -> has(State.PLAYING) && last(Event.POSITION_CHANGED) != null);
        // The wav's duration shows up in POSITION_CHANGED as 10000 ms.
        assertEquals(10000, last(Event.POSITION_CHANGED).details.duration);
        assertEquals(VideoType.VOD, player.getCurrentVideoType());
        assertNotNull(last(Event.VIDEO_TYPE_CHANGED));

        // DASH with two audio languages and video: the preferred language is chosen, and the
        // video's first frame and aspect ratio are reported.
        load("/vod.mpd");
        TestMedia.waitFor(() -> last(Event.RENDERED_FIRST_FRAME) != null && last(Event.ASPECT_RATIO_CHANGED) != null);
        // The expected ratio is the 256x144 video's width divided by its height, 256 / 144 ≈ 1.78,
        // compared with a tolerance of 0.01.
        assertEquals(256f / 144f, last(Event.ASPECT_RATIO_CHANGED).details.aspectRatio, 0.01f);
        // "fr" is selected over "en" because of setPreferredAudioLanguage("fr"). The
        // listsAndSelectsAudioAndTextTracks test, with no preference set, gets "en" instead.
        assertEquals("[Track{audio, name=en}, Track{audio, name=fr, selected}]", tracks().toString());
        assertEquals(4096, player.getDuration());
        // The plugin has collected every load's events, but the list was cleared for this load.
        // Counting plugin events from the position of this load's first event onward has to match
        // this load's event count.
        assertEquals(events.size(), pluginEvents.size() - pluginEvents.indexOf(events.get(0)));
        // The cookie the server sets with the manifest goes with the segment requests.
        RecordedRequest request;
        // Earlier requests, such as the manifest, are skipped until the first one whose path
        // starts with "/seg".
        do {
            request = media.server.takeRequest();
        } while (!request.getPath().startsWith("/seg"));
        assertEquals("doris=1", request.getHeader("Cookie"));

        load("/a.m3u8");
        // After the DASH source, the HLS source reports a duration of 4096 ms and is played
        // through to ENDED.
        assertEquals(4096, player.getDuration());
        TestMedia.waitFor(() -> has(State.ENDED));
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());
    }

    @Test
    public void liveStreamsAreLiveOrLiveWithDvr() throws Exception {
        start(builder());
        // Both streams are added as live; they differ only in the number passed, and the larger
        // one (300) is expected to come out as LIVE_WITH_DVR.
        media.addLive("/live.mpd", 60);
        media.addLive("/dvr.mpd", 300);

        load("/live.mpd");
        assertEquals(VideoType.LIVE, player.getCurrentVideoType());
        load("/dvr.mpd");
        assertEquals(VideoType.LIVE_WITH_DVR, player.getCurrentVideoType());
        // A duration longer than MIN_LENGTH_OF_DVR_MS goes hand in hand with the LIVE_WITH_DVR
        // type.
        assertTrue(player.getDuration() > ExoDoris.MIN_LENGTH_OF_DVR_MS);
        assertNotNull(last(Event.VIDEO_TYPE_CHANGED));
    }

    @Test
    public void failingStreamReportsError() throws Exception {
        start(builder());
        // Loaded directly rather than through load(), because load() would wait for a PREPARED
        // state that never comes.
        player.load(new SourceBuilder().setUrl(media.url("/missing.wav")).build());
        TestMedia.waitFor(() -> last(Event.ERROR) != null);
        // The failed request is reported as a PlaybackException with the bad-HTTP-status error
        // code, and no PREPARED state is reached.
        assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                ((PlaybackException) last(Event.ERROR).details.error).errorCode);
        assertFalse(has(State.PREPARED));
    }

    @Test
    public void transport() throws Exception {
        // With playWhenReady false the source is prepared but not started, which is why the test
        // waits for PAUSED and not PLAYING.
        start(builder().setPlayWhenReady(false).setForwardIncrementMs(1500).setRewindIncrementMs(500));
        load("/a.wav");
        TestMedia.waitFor(() -> has(State.PAUSED));

        player.play();
        TestMedia.waitFor(() -> last(Event.STATE_CHANGED).details.state == State.PLAYING);
        player.pause();
        TestMedia.waitFor(() -> last(Event.STATE_CHANGED).details.state == State.PAUSED);

        // Positions are checked right after each call: seekTo(5000) gives 5000, seekBy(-2000)
        // gives 3000, seekForward with the 1500 ms increment gives 4500, and seekBack with the 500
        // ms increment gives 4000.
        player.seekTo(5000);
        assertEquals(5000, player.getCurrentPosition());
        player.seekBy(-2000);
        assertEquals(3000, player.getCurrentPosition());
        player.seekForward();
        assertEquals(4500, player.getCurrentPosition());
        player.seekBack();
        assertEquals(4000, player.getCurrentPosition());
        // The reported POSITION_CHANGED event has to catch up to the 4000 ms that was just read
        // from getCurrentPosition().
        TestMedia.waitFor(() -> last(Event.POSITION_CHANGED).details.currentPosition == 4000);

        player.setPlaybackSpeed(1.5f);
        assertEquals(1.5f, player.getExoPlayer().getPlaybackParameters().speed, 0f);
        // After seekToDefaultPosition the position is expected to be 0 and playWhenReady to be
        // true, even though pause() was the last transport call.
        player.seekToDefaultPosition();
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.getExoPlayer().getPlayWhenReady());

        player.stop();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // The player is released here, and an idle of 1.5 s with no new events shows that the
        // listener gets nothing more after release.
        player.release();
        int count = events.size();
        idle(1500);
        assertEquals(count, events.size());
        // Set to null so tearDown does not call release() again.
        player = null;
    }

    @Test
    public void listsAndSelectsAudioAndTextTracks() throws Exception {
        start(builder());
        events.clear();
        // The side-loaded WebVTT file appears as a text track named "de" next to the manifest's
        // two audio tracks.
        player.load(new SourceBuilder().setUrl(media.url("/vod.mpd")).setTextTracks(Collections.singletonList(
                new TextTrack(media.url("/en.vtt"), "de", null, null))).build());
        TestMedia.waitFor(() -> has(State.PREPARED));
        player.pause();
        // With no preferred language on this builder, "en" is chosen by default and the text track
        // starts out unselected.
        assertEquals("[Track{audio, name=en, selected}, Track{audio, name=fr}, Track{text, name=de}]",
                tracks().toString());

        // Indexes follow the list above: 1 is the "fr" audio track and 2 is the "de" text track.
        player.selectTrack(tracks().get(1));
        player.selectTrack(tracks().get(2));
        TestMedia.waitFor(() -> tracks().toString().equals(
                "[Track{audio, name=en}, Track{audio, name=fr, selected}, Track{text, name=de, selected}]"));
        // Seeking to 1000 ms moves to where the VTT file has a cue; the checks wait for a
        // non-empty cue list whose first text is "Hello".
        player.seekTo(1000);
        TestMedia.waitFor(() -> last(Event.CUE_CHANGED) != null && !last(Event.CUE_CHANGED).details.cues.isEmpty());
        assertEquals("Hello", last(Event.CUE_CHANGED).details.cues.get(0).text.toString());

        // The settings' "Off" entry matches no group: subtitles are switched off.
        player.selectTrack(new Track(C.TRACK_TYPE_TEXT, "Off", null, true));
        TestMedia.waitFor(() -> !tracks().get(2).isSelected());
        assertTrue(player.getTrackSelector().getParameters().getRendererDisabled(
                findRenderer(C.TRACK_TYPE_TEXT)));
    }

    @Test
    public void multiKeyTracksDropTheVideoWhoseKeyIsRefused() throws Exception {
        // The 144p video has its own key, which the licence refuses; the 72p one is clear.
        String pssh = java.util.Base64.getEncoder().encodeToString(java.nio.ByteBuffer.allocate(32).putInt(32)
                .put("pssh".getBytes()).putInt(0).putLong(0xedef8ba979d64aceL).putLong(0xa3c827dcd51d21edL).putInt(0).array());
        // The first replace turns v1 from 256x144 into 128x72. The second adds ContentProtection
        // with that pssh to the representation that ends in height="144", so only the 144p video
        // is encrypted.
        media.files.put("/keys.mpd", new String(media.files.get("/vod.mpd"))
                .replace("id=\"v1\" bandwidth=\"200000\" width=\"256\" height=\"144\"",
                        "id=\"v1\" bandwidth=\"200000\" width=\"128\" height=\"72\"")
                .replace("height=\"144\"/>", "height=\"144\"><ContentProtection "
                        + "schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"><cenc:pssh>" + pssh
                        + "</cenc:pssh></ContentProtection></Representation>").getBytes());
        DrmSessionManager keysRefused = new DrmSessionManager() {
            @Override
            public void setPlayer(Looper looper, PlayerId playerId) {
            }

            @Override
            public DrmSession acquireSession(DrmSessionEventListener.EventDispatcher dispatcher, Format format) {
                // Clear formats receive no session. Any format carrying DRM init data receives a
                // session that is already in the error state, with a license-acquisition-failed
                // code, so its key is refused.
                return format.drmInitData == null ? null : new ErrorStateDrmSession(new DrmSession.DrmSessionException(
                        new IllegalStateException("key refused"), PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED));
            }

            @Override
            public int getCryptoType(Format format) {
                return format.drmInitData == null ? C.CRYPTO_TYPE_NONE : C.CRYPTO_TYPE_FRAMEWORK;
            }
        };
        // Forcing the highest supported bitrate means the 2 Mbps video would be picked if nothing
        // excluded it.
        DefaultTrackSelector.Parameters.Builder highest = new DefaultTrackSelector.Parameters.Builder(
                RuntimeEnvironment.getApplication()).setForceHighestSupportedBitrate(true);
        // The player is built directly so that buildMediaSourceFactory can be overridden to supply
        // the refusing DRM session manager.
        player = new ExoDoris(RuntimeEnvironment.getApplication(), true, "DorisTest", 60000, 6000, 30000, 30000,
                false, PlaybackQuality.HIGH, null, null, highest.build(), null, null, null) {
            @Override
            protected DorisMediaSourceFactory buildMediaSourceFactory(Source source) {
                return super.buildMediaSourceFactory(source).setDrmSessionManagerProvider(item -> keysRefused);
            }
        };
        player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent event) {
                events.add(event);
            }
        });
        load("/keys.mpd");
        TestMedia.waitFor(() -> has(State.PLAYING));
        // The resulting height cap of 143 sits just below the refused 144p video, which leaves the
        // 128x72 video at 200000 bps and no ERROR event.
        assertEquals(143, player.getExoPlayer().getTrackSelectionParameters().maxVideoHeight);
        assertTrue(isVideoTrackSelected(200000) && !isVideoTrackSelected(2000000));
        assertEquals(null, last(Event.ERROR));

        // Parameters the app sets later keep the cap until the next load.
        player.setTrackSelectionParameters(player.getExoPlayer().getTrackSelectionParameters().buildUpon()
                .clearVideoSizeConstraints().build());
        idle(500);
        assertFalse(isVideoTrackSelected(2000000));
    }

    /**
     * Returns the index of the first renderer of the given type, or -1 if there is none.
     */
    private int findRenderer(int type) {
        for (int i = 0; i < player.getExoPlayer().getRendererCount(); i++) {
            if (player.getExoPlayer().getRendererType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    private boolean isVideoTrackSelected(int bitrate) {
        for (Tracks.Group group : player.getExoPlayer().getCurrentTracks().getGroups()) {
            // Only video groups are examined; a track counts if it is selected and its bitrate
            // matches exactly.
            for (int i = 0; group.getType() == C.TRACK_TYPE_VIDEO && i < group.length; i++) {
                if (group.isTrackSelected(i) && group.getTrackFormat(i).bitrate == bitrate) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void playbackQualityAndDataSaverCapTheVideoBitrate() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Turning on the background data restriction makes AUTO quality apply a bitrate cap.
        Shadows.shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        // Data saver on: AUTO caps, and a lower cap set by the app stays.
        assertEquals(800000, builder().setMaxVideoBitrate(800000).setPlaybackQuality(PlaybackQuality.AUTO).build()
                .getTrackSelector().getParameters().maxVideoBitrate);
        start(builder().setPlaybackQuality(PlaybackQuality.AUTO));
        assertEquals(1500000, player.getTrackSelector().getParameters().maxVideoBitrate);

        // Under the 1500000 cap only the 200000 bps video fits; HIGH lifts the cap and LOW brings
        // it back.
        load("/vod.mpd");
        assertTrue(isVideoTrackSelected(200000));
        assertFalse(isVideoTrackSelected(2000000));

        player.setPlaybackQuality(PlaybackQuality.HIGH);
        TestMedia.waitFor(() -> isVideoTrackSelected(2000000));
        player.setPlaybackQuality(PlaybackQuality.LOW);
        TestMedia.waitFor(() -> !isVideoTrackSelected(2000000));

        // With data saver off and an active connected Wi-Fi network, AUTO removes the cap and
        // leaves Integer.MAX_VALUE.
        Shadows.shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);
        Shadows.shadowOf(connectivity).setDefaultNetworkActive(true);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        player.setPlaybackQuality(PlaybackQuality.AUTO);
        assertEquals(Integer.MAX_VALUE, player.getTrackSelector().getParameters().maxVideoBitrate);
    }

    @Test
    public void requestPlaybackStats() throws Exception {
        start(builder());
        player.setStreamSessionId("stream-1");
        load("/vod.mpd");
        // The id is changed after load, and the stats report the later value, "stream-2".
        player.setStreamSessionId("stream-2");
        TestMedia.waitFor(() -> player.getCurrentPosition() > 1000);
        PlaybackStats stats = player.requestPlaybackStats();
        assertEquals(media.url("/vod.mpd"), stats.getUri());
        assertEquals("stream-2", stats.getStreamSessionId());
        assertTrue(stats.getLoadedTimeMs() > 0);
        assertTrue(stats.getPlaybackTime() > 0);
        assertTrue(stats.getTotalBytes() > 0);
        // Paused in the ready state, the playback time stands still.
        player.pause();
        // Two readings 100 ms apart while paused must be equal.
        long playbackTime = player.requestPlaybackStats().getPlaybackTime();
        Thread.sleep(100);
        assertEquals(playbackTime, player.requestPlaybackStats().getPlaybackTime());
        // If getVideoHeight() reports -1, the height is read from the video format instead; both
        // should give the 144p video's height.
        assertEquals(144, stats.getVideoHeight() == -1 ? stats.getVideoFormat().height : stats.getVideoHeight());
        assertEquals("audio/mp4a-latm", stats.getAudioFormat().sampleMimeType);
    }

    @Test
    public void mediaSessionActivatesAndDeactivates() throws Exception {
        start(builder());
        // The private mediaSession field is read by reflection, because it is the only way to
        // check whether the session is active.
        Field field = ExoDoris.class.getDeclaredField("mediaSession");
        field.setAccessible(true);
        MediaSessionCompat session = (MediaSessionCompat) field.get(player);
        load("/a.wav");
        assertTrue(session.isActive());
        player.deactivateMediaSession();
        assertFalse(session.isActive());
        player.activateMediaSession();
        assertTrue(session.isActive());
    }

    @Test
    public void muxDataSetOnLoadReachesMux() throws Exception {
        start(builder());
        Map<String, Object> data = new HashMap<>();
        data.put("envKey", "env-1");
        data.put("videoTitle", "Title");
        View view = new View(RuntimeEnvironment.getApplication());
        // The Mux properties carry the customer data map, the view, a correlation id that should
        // appear as custom data 1, and the quality that should appear as custom data 2 ("LOW").
        Source source = new SourceBuilder().setUrl(media.url("/a.wav")).setMuxProperties(
                new Source.MuxProperties(new MuxData(data), view, "corr-1", PlaybackQuality.LOW)).build();
        player.load(source);
        MuxStatsExoPlayer mux = player.getMuxStats().getMuxStatsExoPlayer();
        CustomerData customerData = mux.getCustomerData();
        assertEquals("env-1", customerData.getCustomerPlayerData().getEnvironmentKey());
        assertEquals("Title", customerData.getCustomerVideoData().getVideoTitle());
        assertEquals(media.url("/a.wav"), customerData.getCustomerVideoData().getVideoSourceUrl());
        assertEquals("corr-1", customerData.getCustomData().getCustomData1());
        assertEquals("LOW", customerData.getCustomData().getCustomData2());
        assertEquals(view, mux.getPlayerView());
        assertEquals(player.getExoPlayer(), mux.getPlayer());

        // The next source with Mux data starts a new view; one without it ends Mux.
        player.load(source);
        assertEquals(2, mux.getViewCount());
        player.load(new SourceBuilder().setUrl(media.url("/a.wav")).build());
        assertTrue(mux.isReleased());
    }
}
