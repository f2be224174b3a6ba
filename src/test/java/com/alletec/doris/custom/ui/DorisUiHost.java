/*
 * Acts as a host app around the custom UI and also builds the test media. show wires, in order,
 * the view models from the source properties and a player view with no overlays. It then creates
 * the glue and the controller, each pointing at the other, and an ExoDoris whose listener is the
 * glue; it loads the source and attaches itself to the activity so lifecycle calls reach the
 * controller. As the glue's output, it records player states and view events and finishes the
 * activity on a back tap. describe, find, idleUntil and idleFor let tests inspect views and
 * advance the looper, and serveMedia and mkv build and serve a Matroska file.
 */
package com.alletec.doris.custom.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alletec.doris.ExoDoris;
import com.alletec.doris.ExoDorisBuilder;
import com.alletec.doris.custom.ui.pip.PictureInPictureController;
import com.alletec.doris.custom.ui.view.DorisOutput;
import com.alletec.doris.custom.ui.view.DorisViewBuilder;
import com.alletec.doris.custom.ui.view.DorisViewController;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.custom.ui.view.components.DorisCoordinatorLayout;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.MetadataViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.OverlayViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.RelatedVideosViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.SettingsViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiVisibilityViewModel;
import com.alletec.doris.custom.utils.ScreenUtils;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Does what a host app does to show the Doris custom UI over an ExoDoris (customui_control.md
 * section 0): builds the view models, the view, the glue, the controller and the player, and
 * forwards the activity's lifecycle and picture-in-picture. It is the host's DorisOutput and keeps
 * the view events it hears. Also serves a generated Matroska file from 127.0.0.1.
 */
public class DorisUiHost implements DorisOutput {

    /** The host activity; build it with create(), then show(), then start it. */
    public static class HostActivity extends AppCompatActivity {
        /**
         * Set in onCreate; show() builds the player view inside it.
         */
        public DorisCoordinatorLayout root;
        /**
         * Null until show() returns, and until then the lifecycle callbacks skip the controller.
         */
        public DorisUiHost host;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate, because AppCompatActivity needs an
            // AppCompat theme.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(savedInstanceState);
            root = new DorisCoordinatorLayout(this);
            setContentView(root);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // The null check covers an activity started before show(); the tests call show between
            // create and start.
            if (host != null) host.controller.onStart();
        }

        @Override
        protected void onStop() {
            super.onStop();
            if (host != null) host.controller.onStop();
        }

        @Override
        protected void onDestroy() {
            // The controller is told before the activity itself is torn down.
            if (host != null) host.controller.onDestroy();
            super.onDestroy();
        }

        @Override
        protected void onUserLeaveHint() {
            super.onUserLeaveHint();
            // Leaving the app asks the shared controller to enter picture-in-picture, which show()
            // has enabled.
            PictureInPictureController.getInstance().enterInPictureInPicture(this);
        }

        @Override
        public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
            // Forwarded to the shared controller; tests see its reaction as enterPip or exitPip
            // view events.
            PictureInPictureController.getInstance().onPictureInPictureModeChanged(this, isInPictureInPictureMode);
        }
    }

    /**
     * Every view event in arrival order, which tests search with contains.
     */
    public final List<DorisViewEvent.Event> viewEvents = new ArrayList<>();
    /**
     * Only events that carry a state are kept, so indexes compare the order of states alone.
     */
    public final List<DorisPlayerEvent.State> states = new ArrayList<>();
    public DorisViewEvent lastViewEvent;
    public HostActivity activity;
    public SourceProperties props;
    public MainViewModel viewModel;
    public PlayerView playerView;
    public DorisGlue glue;
    public DorisViewController controller;
    public ExoDoris player;

    /**
     * Must run after onCreate, because it builds into activity.root, and before onStart, so the
     * first onStart reaches the controller.
     */
    public static DorisUiHost show(HostActivity activity, SourceProperties props) {
        DorisUiHost host = new DorisUiHost();
        host.activity = activity;
        host.props = props;
        UiViewModel.UiTranslationViewModel translation = new UiViewModel.UiTranslationViewModel(props.translation.map);
        UiVisibilityViewModel visibility = new UiVisibilityViewModel();
        visibility.hasShare = props.buttonConfig.showShare;
        visibility.hasSettings = props.buttonConfig.showSettings;
        visibility.hasFullScreen = props.buttonConfig.showFullScreen;
        visibility.isAudioOnly = props.source.isAudioOnly;
        visibility.isLandscape = ScreenUtils.isLandscape(activity);
        // A missing quality falls back to AUTO, and this one value goes to both the settings view
        // model and the player.
        PlaybackQuality quality = props.source.playbackQuality != null ? props.source.playbackQuality : PlaybackQuality.AUTO;
        host.viewModel = new MainViewModel(new UiViewModel(translation, false), new SettingsViewModel(quality, translation),
                visibility, new OverlayViewModel(false, null), new RelatedVideosViewModel(props.metadata.playlist),
                new MetadataViewModel(props.metadata));
        // Every overlay slot returns null, so the view is built with no overlay content.
        OverlayViewFactory noOverlay = new OverlayViewFactory() {
            @Override
            public IOverlayContentView getSideView() {
                return null;
            }

            @Override
            public IOverlayContentView getBottomView() {
                return null;
            }

            @Override
            public IOverlayContentView getFullView() {
                return null;
            }
        };
        host.playerView = DorisViewBuilder.build(activity.root, noOverlay, new ViewChromecastManager(activity), host.viewModel);
        host.glue = new DorisGlue();
        // The glue and the controller refer to each other, so the glue gets its view only once the
        // controller exists.
        host.glue.setOutput(host);
        host.controller = new DorisViewController(activity, props, host.playerView, host.glue, host.viewModel);
        host.glue.setView(host.controller);
        PictureInPictureController.getInstance().setPictureInPictureEnabled(true);
        // With a resume position the player does not start by itself, which leaves the choice to
        // the UI's resume or restart buttons.
        host.player = new ExoDorisBuilder(activity)
                .setSurfaceView(host.playerView.getSurfaceView())
                .setPlaybackQuality(quality)
                .setPlayWhenReady(!props.hasToResume())
                .build();
        host.glue.setPlayer(host.player);
        host.player.setDorisListener(host.glue);
        // The listener is set before load, so no early event is lost. Loading starts before the
        // activity does.
        host.player.load(host.coreSource());
        // Set last, so the lifecycle callbacks only ever see a fully wired host.
        activity.host = host;
        return host;
    }

    /**
     * Only the URL, resume position and limited seek range go into the player's Source; the rest
     * of props stays with the UI.
     */
    private Source coreSource() {
        return new SourceBuilder().setUrl(props.source.url)
                .setResumePosition(props.source.resumePosition)
                .setLimitedSeekRange(props.source.limitedSeekRange)
                .build();
    }

    @Override
    public void onPlayerEvent(DorisPlayerEvent playerEvent) {
        // Events with a null state are dropped.
        if (playerEvent.details.state != null) states.add(playerEvent.details.state);
    }

    @Override
    public void onViewEvent(DorisViewEvent viewEvent) {
        viewEvents.add(viewEvent.event);
        lastViewEvent = viewEvent;
        // A back tap finishes the activity, which the top-bar test checks.
        if (viewEvent.event == DorisViewEvent.Event.backButtonTap) activity.finish();
    }

    /** What the UI shows now: its state, then the shown buttons (by id) and texts, in layout order. */
    public String describe() {
        // The current state comes first in brackets, for example [controls], followed by the shown
        // items.
        StringBuilder shown = new StringBuilder("[" + playerView.plugins.viewStateManager.getCurrentState() + "]");
        describe(activity.root, shown);
        return shown.toString();
    }

    private static void describe(View view, StringBuilder shown) {
        // A view that is not shown skips its whole subtree, as its children would not be shown
        // either.
        if (!view.isShown()) return;
        // Non-empty text views add their quoted text, and image buttons with an id add the id's
        // entry name, such as button_settings. Other views add nothing, but their children are
        // still searched.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ImageButton && view.getId() != View.NO_ID) {
            shown.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    public <T extends View> T find(int id) {
        // Searches only the activity's root, so views in dialogs are not found here.
        return activity.root.findViewById(id);
    }

    /** Runs the main looper with the clock going forward until the condition holds (10 s at most). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each pass moves the looper 10 ms and sleeps 2
        // ms of real time so other threads can run, and what names the wait in the timeout
        // message.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting for " + what);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    public static void idleFor(long ms) {
        // Steps the looper 10 ms at a time without sleeping, rounding ms up to a multiple of 10:
        // for example, 25 runs three steps, 30 ms in all.
        for (long t = 0; t < ms; t += 10) ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** Serves the Matroska file of mkv() as /media.mkv. */
    public static MockWebServer serveMedia() throws Exception {
        // The file is built once per server and sent whole for each request.
        byte[] media = mkv();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // startsWith lets a query string through. The dispatcher reads no request headers,
                // so every response holds the whole file.
                return request.getPath().startsWith("/media.mkv")
                        ? new MockResponse().setBody(new Buffer().write(media)).setHeader("Content-Type", "video/x-matroska")
                        : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 asks for a free port; tests get the address through server.url().
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /**
     * Four seconds in two MP3 audio tracks (English, French) of 100 ms blocks, two subtitle tracks
     * (English, German) and a cue point, so it can seek. Robolectric has no MP3 decoder, so no audio
     * plays: the player's own clock, which follows Robolectric's, moves the position.
     */
    public static final int DURATION_MS = 4000;

    /**
     * Elements are built inside out by el, so every size is known when it is written.
     */
    public static byte[] mkv() {
        List<byte[]> tracks = new ArrayList<>();
        String[] audio = {"eng", "fra"};
        String[] text = {"eng", "deu"};
        // Tracks 1 and 2 are audio and 3 and 4 are subtitles. Each track's number and UID are both
        // i + 1, and the languages come from the two arrays.
        for (int i = 0; i < 4; i++) {
            boolean isAudio = i < 2;
            tracks.add(el(0xAE, uint(0xD7, i + 1), uint(0x73C5, i + 1), uint(0x83, isAudio ? 2 : 0x11),
                    str(0x86, isAudio ? "A_MPEG/L3" : "S_TEXT/UTF8"), str(0x22B59C, isAudio ? audio[i] : text[i - 2]),
                    isAudio ? el(0xE1, flt(0xB5, 44100), uint(0x9F, 2)) : new byte[0]));
        }
        List<byte[]> blocks = new ArrayList<>();
        blocks.add(uint(0xE7, 0));
        // One 8-byte block per audio track every 100 ms: 40 steps × 2 tracks = 80 blocks. The
        // first byte carries the track number, and the next two carry t, up to 3900, which fits.
        for (int t = 0; t < DURATION_MS; t += 100) {
            for (int track = 1; track <= 2; track++) {
                byte[] block = new byte[8];
                block[0] = (byte) (0x80 | track);
                block[1] = (byte) (t >> 8);
                block[2] = (byte) t;
                block[3] = (byte) 0x80;
                blocks.add(el(0xA3, block));
            }
        }
        // Each subtitle track gets one group at time 0 holding the text "Subtitle 3" or "Subtitle
        // 4", followed by DURATION_MS.
        for (int track = 3; track <= 4; track++) {
            byte[] words = ("Subtitle " + track).getBytes(StandardCharsets.UTF_8);
            byte[] block = new byte[4 + words.length];
            block[0] = (byte) (0x80 | track);
            System.arraycopy(words, 0, block, 4, words.length);
            blocks.add(el(0xA0, el(0xA1, block), uint(0x9B, DURATION_MS)));
        }
        byte[] info = el(0x1549A966, uint(0x2AD7B1, 1_000_000), flt(0x4489, DURATION_MS));
        byte[] trackList = el(0x1654AE6B, tracks.toArray(new byte[0][]));
        // The cue points at the cluster, which follows info, tracks and the cues themselves, so
        // the cues' own length is part of that offset. They are built once with 0 to measure them
        // and again with the real offset; because el and uint always use 8 bytes, the length does
        // not change.
        byte[] cues = cues(0);
        cues = cues(info.length + trackList.length + cues.length);
        // The header names the doc type matroska.
        byte[] header = el(0x1A45DFA3, str(0x4282, "matroska"), uint(0x4287, 4), uint(0x4285, 2));
        // The segment body is in the order info, tracks, cues, cluster, which the cue offset
        // assumes.
        return cat(header, el(0x18538067, info, trackList, cues, el(0x1F43B675, blocks.toArray(new byte[0][]))));
    }

    private static byte[] cues(long clusterPosition) {
        // One cue at time 0 for track 1 that points at the cluster; the player needs it to seek.
        return el(0x1C53BB6B, el(0xBB, uint(0xB3, 0), el(0xB7, uint(0xF7, 1), uint(0xF1, clusterPosition))));
    }

    /** An EBML element: its id, an 8-byte size and its content. */
    private static byte[] el(int id, byte[]... content) {
        // The id is written without leading zero bytes, so 0xAE takes one byte and 0x1A45DFA3
        // takes four. The size always takes 8 bytes, so 12 + body bytes are enough, and only the
        // used part is copied out.
        byte[] body = cat(content);
        ByteBuffer out = ByteBuffer.allocate(12 + body.length);
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) out.put((byte) (id >>> shift));
        }
        out.put(new byte[] {0x01, 0, 0, 0}).putInt(body.length);
        out.put(body);
        byte[] bytes = new byte[out.position()];
        out.flip();
        out.get(bytes);
        return bytes;
    }

    private static byte[] uint(int id, long value) {
        // The value always takes 8 bytes, so an element's size does not depend on its value.
        return el(id, ByteBuffer.allocate(8).putLong(value).array());
    }

    private static byte[] flt(int id, double value) {
        // The value is written as an 8-byte big-endian double.
        return el(id, ByteBuffer.allocate(8).putDouble(value).array());
    }

    private static byte[] str(int id, String value) {
        return el(id, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Joins the parts in order; no parts give an empty array.
     */
    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
