/*
 * Robolectric tests that drive the custom UI end to end over real playback. host builds an
 * activity, the view models, the view tree, the glue, the controller and an ExoDoris player, then
 * loads a source from TestMedia's local server. Each test waits with waitFor, which advances the
 * main looper's clock, until the player or the views reach some state. It then acts through clicks
 * or synthesized touches and checks visibility, texts, the player position and the DorisViewEvents
 * recorded in events. setUp serves a 120 s manifest, and tearDown releases the player and stops
 * the server.
 */
package com.alletec.doris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.common.endeavor.LimitedSeekRange;

import com.alletec.doris.custom.ui.DorisGlue;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.entity.program.ProgramInfo;
import com.alletec.doris.custom.ui.entity.watermark.Watermark;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.view.DorisOutput;
import com.alletec.doris.custom.ui.view.DorisViewBuilder;
import com.alletec.doris.custom.ui.view.DorisViewController;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.custom.ui.view.DorisViewEvent.Event;
import com.alletec.doris.custom.ui.view.components.DorisCoordinatorLayout;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.bottombar.DorisTimeBar;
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
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.SourceBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The custom UI's components as a host app wires them: an AppCompat activity holding a
 * DorisCoordinatorLayout, the view models, DorisViewBuilder.build, DorisGlue and
 * DorisViewController over an ExoDoris playing media served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomUiComponentsTest {

    /**
     * Every view event the glue passes to its output, in order. last() and events.get(size - 1)
     * read from it.
     */
    private final List<DorisViewEvent> events = new ArrayList<>();
    private TestMedia media;
    private AppCompatActivity activity;
    private PlayerView playerView;
    private DorisViewController controller;
    private MainViewModel viewModel;
    /**
     * Set by host. tearDown calls release on it, so every test must host before it ends.
     */
    private ExoDoris player;

    @Before
    public void setUp() throws Exception {
        // TestMedia's files map holds request paths and the bytes served for them.
        media = new TestMedia();
        // Copies the VOD manifest with every PT4.096S replaced by PT120S and serves it as
        // /long.mpd, which the tests treat as a 120 s stream.
        media.files.put("/long.mpd", new String(media.files.get("/vod.mpd")).replace("PT4.096S", "PT120S").getBytes());
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        media.server.shutdown();
    }

    /** Builds the UI and the player as a host does, and loads the source. */
    private void host(String path, Consumer<SourceProperties.Metadata> metadata, OverlayViewModel overlay,
                      OverlayViewFactory factory, Consumer<SourceBuilder> source) throws Exception {
        // setup runs the activity through its lifecycle to resumed. The AppCompat theme is set
        // before it, because AppCompat widgets need an AppCompat theme.
        ActivityController<AppCompatActivity> activityController = Robolectric.buildActivity(AppCompatActivity.class);
        activity = activityController.get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        activityController.setup();
        DorisCoordinatorLayout root = new DorisCoordinatorLayout(activity);
        activity.setContentView(root);

        // The metadata consumer edits props.metadata before the view models and the controller
        // read it.
        SourceProperties props = new SourceProperties.Builder().setUrl(media.url(path)).build();
        metadata.accept(props.metadata);
        UiViewModel.UiTranslationViewModel translation = new UiViewModel.UiTranslationViewModel(props.translation.map);
        UiVisibilityViewModel visibility = new UiVisibilityViewModel();
        visibility.hasSettings = true;
        visibility.isDevSettingsEnabled = true;
        // Follows the configuration, so a test's land qualifier reaches the view models as
        // landscape.
        visibility.isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        viewModel = new MainViewModel(new UiViewModel(translation, false), new SettingsViewModel(PlaybackQuality.AUTO, translation),
                visibility, overlay, new RelatedVideosViewModel(null), new MetadataViewModel(props.metadata));
        // The UI is built into root before the controller exists. The controller then takes the
        // resulting PlayerView.
        playerView = DorisViewBuilder.build(root, factory, new ViewChromecastManager(activity), viewModel);

        // The glue is wired in both directions: the controller's view events reach the output
        // below, and as the player's listener it carries player state to the controller.
        DorisGlue glue = new DorisGlue();
        glue.setOutput(new DorisOutput() {
            @Override
            public void onViewEvent(DorisViewEvent event) {
                events.add(event);
            }
        });
        controller = new DorisViewController(activity, props, playerView, glue, viewModel);
        glue.setView(controller);
        // The player renders onto the PlayerView's surface view.
        player = new ExoDorisBuilder(activity).setSurfaceView(playerView.getSurfaceView()).build();
        glue.setPlayer(player);
        player.setDorisListener(glue);
        SourceBuilder builder = new SourceBuilder().setUrl(props.source.url);
        source.accept(builder);
        // load only starts loading. The tests wait for playback with waitFor.
        player.load(builder.build());
    }

    private void hostVod(String path) throws Exception {
        // A host with no metadata changes, no overlay views and no source options. The live tests
        // use it too.
        host(path, m -> { }, new OverlayViewModel(false, null), NO_OVERLAY, s -> { });
    }

    /**
     * Returns null for all three overlay slots.
     */
    private static final OverlayViewFactory NO_OVERLAY = new OverlayViewFactory() {
        public IOverlayContentView getSideView() { return null; }
        public IOverlayContentView getBottomView() { return null; }
        public IOverlayContentView getFullView() { return null; }
    };

    private <T extends View> T view(int id) {
        // Searches only under the player view's root, so the ids resolve among the UI's own
        // components.
        return playerView.rootView.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Scans every event and keeps the last one of that type, or null if there is none.
     */
    private DorisViewEvent last(Event type) {
        DorisViewEvent found = null;
        for (DorisViewEvent event : events) {
            found = event.event == type ? event : found;
        }
        return found;
    }

    /** Idles the main looper, clock advancing, until the condition holds (30 s at most). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, while each pass advances the looper's clock by 10 ms.
        // The short sleep gives the player's own threads real time to run.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    /**
     * Encodes an all-black RGB image of the given size as PNG bytes with ImageIO.
     */
    private static byte[] png(int width, int height) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private void waitPlaying() throws InterruptedException {
        // Requires more than 500 ms played, so the UI has already handled playback events.
        waitFor(() -> player.getExoPlayer().isPlaying() && player.getCurrentPosition() > 500);
    }

    /** A touch at a point of a view: down, optional moves, up. */
    private static void touch(View target, float... xs) {
        // Every event shares the down time t, with moves 10 ms apart, and y is the view's vertical
        // centre. For example, touch(v, 10, 50) sends a down at x 10, a move to 50 at t+10 and an
        // up at 50 at t+20.
        long t = SystemClock.uptimeMillis();
        float y = target.getHeight() / 2f;
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + xs.length * 10, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    @Test
    public void preparesPlaysAndTransportReachesThePlayer() throws Exception {
        hostVod("/long.mpd");
        // Preparing: spinner, poster and close button; no controls yet.
        assertTrue(shown(R.id.component_loading));
        assertTrue(shown(R.id.component_thumbnail));
        assertFalse(shown(R.id.component_playback_controls));

        waitFor(() -> player.getExoPlayer().isPlaying() && player.getCurrentPosition() > 1000);
        assertFalse(shown(R.id.component_loading));
        assertTrue(shown(R.id.component_playback_controls));
        assertTrue(shown(R.id.component_time_bar));
        // The time bar follows the position: remaining time of the 120 s stream.
        waitFor(() -> text(R.id.text_view_duration).startsWith("-01:5"));
        String remaining = text(R.id.text_view_duration);
        // The label has to change again, which shows it follows the position rather than being set
        // once.
        waitFor(() -> !text(R.id.text_view_duration).equals(remaining));

        // The click changes the event and playWhenReady at once, while isPlaying turns false only
        // after the player's thread has run.
        view(R.id.button_play).performClick();
        assertEquals(Event.pauseButtonTap, events.get(events.size() - 1).event);
        assertFalse(player.getExoPlayer().getPlayWhenReady());
        waitFor(() -> !player.getExoPlayer().isPlaying());
        view(R.id.button_play).performClick();
        assertTrue(player.getExoPlayer().getPlayWhenReady());

        long position = player.getCurrentPosition();
        view(R.id.button_forward).performClick();
        // Forward moves the position by 30 s and rewind undoes it. Each seek shows at once through
        // getCurrentPosition.
        assertEquals(position + 30_000, player.getCurrentPosition());
        assertEquals(30_000, last(Event.forwardButtonTap).details.seekBy);
        assertEquals("+30 seconds", text(R.id.text_seek_seconds));
        view(R.id.button_rewind).performClick();
        assertEquals(position, player.getCurrentPosition());

        // Dragging the seek bar seeks to where it is let go; a tap seeks to where it lands.
        View timeBar = view(R.id.time_bar);
        // A drag from 20% to 75% of the width. On the 120 s stream, 75% is about 90 s, hence the
        // bounds of 80 to 100 s.
        touch(timeBar, timeBar.getWidth() * 0.2f, timeBar.getWidth() * 0.5f, timeBar.getWidth() * 0.75f);
        long dragged = last(Event.seekBarValueChanged).details.position;
        assertTrue(String.valueOf(dragged), dragged > 80_000 && dragged < 100_000);
        assertEquals(dragged, player.getCurrentPosition());
        // A single tap at 25% lands near 30 s, inside the bounds of 20 to 40 s.
        touch(timeBar, timeBar.getWidth() * 0.25f);
        long tapped = last(Event.seekBarValueChanged).details.position;
        assertTrue(String.valueOf(tapped), tapped > 20_000 && tapped < 40_000);
        assertEquals(tapped, player.getCurrentPosition());
        // Two quick taps on the right of the player seek 10 s forward.
        touch(playerView, playerView.getWidth() * 0.9f);
        touch(playerView, playerView.getWidth() * 0.9f);
        assertEquals(10_000, last(Event.seekTap).details.seekBy);
        // The double tap seeks 10 s on from the tapped position.
        assertEquals(tapped + 10_000, player.getCurrentPosition());

        // After the timeout the controls hide; a tap on the player shows them again (the empty
        // external overlay container does not take the tap).
        waitFor(() -> !shown(R.id.component_playback_controls));
        touch(playerView, playerView.getWidth() / 2f);
        waitFor(() -> shown(R.id.component_playback_controls));
        // No external overlay event was recorded, so the tap reached the player view.
        assertEquals(null, last(Event.externalOverlayButtonTap));
        // So does a tap held past the double-tap timeout and let go before a long press.
        waitFor(() -> !shown(R.id.component_playback_controls));
        long t = SystemClock.uptimeMillis();
        float x = playerView.getWidth() / 2f;
        float y = playerView.getHeight() / 2f;
        playerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper is idled 350 ms between down and up, so the gesture timers fire as they would
        // during a real hold.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
        playerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> shown(R.id.component_playback_controls));
    }

    @Test
    public void aTimeBarAttachedAgainStillSnapsToAnAnnotation() throws Exception {
        hostVod("/long.mpd");
        waitPlaying();
        DorisTimeBar timeBar = view(R.id.time_bar);
        // The annotation sits at 60 s, the middle of the 120 s stream, where the drag below ends.
        timeBar.setAnnotations(List.of(new Annotation(60_000, "Goal", null)));
        // Moved out of its parent and back, as a host does on a switch to fullscreen.
        ViewGroup parent = (ViewGroup) timeBar.getParent();
        ViewGroup.LayoutParams params = timeBar.getLayoutParams();
        int index = parent.indexOfChild(timeBar);
        parent.removeView(timeBar);
        // The bar is put back at the same index with the same layout params, so it returns to the
        // same place.
        parent.addView(timeBar, index, params);
        // Waits for a fresh layout, so the bar has a measured width before touches use it.
        waitFor(() -> timeBar.getWidth() > 0 && !timeBar.isLayoutRequested());

        long t = SystemClock.uptimeMillis();
        float y = timeBar.getHeight() / 2f;
        timeBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, timeBar.getWidth() * 0.2f, y, 0));
        // The middle of the 120 s stream.
        timeBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, timeBar.getWidth() * 0.5f, y, 0));
        // No ACTION_UP is sent, so the bar is still mid-drag when the snap is checked.
        assertTrue(timeBar.isSnappedToAnnotation());
    }

    @Test
    public void liveBadgeAndGoToLive() throws Exception {
        media.addLive("/dvr.mpd", 300);
        // Adds a suggested presentation delay of 10 s to the dynamic manifest.
        media.files.put("/dvr.mpd", new String(media.files.get("/dvr.mpd"))
                .replace("type=\"dynamic\"", "type=\"dynamic\" suggestedPresentationDelay=\"PT10S\"").getBytes());
        hostVod("/dvr.mpd");
        waitPlaying();
        // On the live edge: the badge instead of the duration, go-live instead of forward, greyed.
        assertEquals(com.alletec.doris.entity.VideoType.LIVE_WITH_DVR, viewModel.visibilityViewModel.videoType);
        assertTrue(shown(R.id.text_live));
        assertFalse(shown(R.id.text_view_duration));
        assertTrue(shown(R.id.button_live));
        assertFalse(shown(R.id.button_forward));
        // The label updates only after playback events reach the UI, hence the wait.
        waitFor(() -> "Playing Live".equals(text(R.id.now_playing_label)));
        assertFalse(view(R.id.button_live).isClickable());
        assertTrue(shown(R.id.now_playing_live_dot));

        // Behind the edge, go-live is enabled and takes the player back to the edge.
        view(R.id.button_rewind).performClick();
        // After the rewind the player is behind the edge. Go-live becomes clickable once the UI
        // notices.
        waitFor(() -> view(R.id.button_live).isClickable());
        assertEquals("Now Playing", text(R.id.now_playing_label));
        assertFalse(shown(R.id.now_playing_live_dot));
        view(R.id.button_live).performClick();
        assertEquals(Event.forwardLiveButtonTap, events.get(events.size() - 1).event);
        // Being within 25 s of the duration counts as back at the edge, and the rewind below must
        // leave it more than 25 s behind.
        assertTrue(player.getDuration() - player.getCurrentPosition() < 25_000);

        // The live badge does the same.
        view(R.id.button_rewind).performClick();
        assertTrue(player.getDuration() - player.getCurrentPosition() > 25_000);
        view(R.id.text_live).performClick();
        assertEquals(Event.liveBadgeButtonTap, events.get(events.size() - 1).event);
        assertTrue(player.getDuration() - player.getCurrentPosition() < 25_000);
    }

    @Test
    public void watchFromPromptOfALiveRangeGivenAtLoad() throws Exception {
        media.addLive("/dvr.mpd", 300);
        // The seek range starts 150 s before now and has no end (C.TIME_UNSET).
        LimitedSeekRange range = new LimitedSeekRange(System.currentTimeMillis() - 150_000, C.TIME_UNSET, false, true);
        host("/dvr.mpd", m -> { }, new OverlayViewModel(false, null), NO_OVERLAY, s -> s.setLimitedSeekRange(range));
        waitPlaying();
        // Playback starts within 5 s of the window start rather than at the edge, and the
        // watch-from prompt is shown.
        assertTrue(player.getCurrentPosition() < 5_000);
        View prompt = playerView.components.watchFrom.getView();
        assertTrue(prompt.isShown());

        prompt.performClick();
        assertEquals(Event.watchFromLiveTap, events.get(events.size() - 1).event);
        // The tap must seek exactly to the window's default position and then hide the prompt.
        assertEquals(player.getExoPlayer().getCurrentTimeline().getWindow(0, new Timeline.Window()).getDefaultPositionMs(),
                player.getExoPlayer().getCurrentPosition());
        assertFalse(prompt.isShown());
    }

    @Test
    public void errorOverlayWithRetry() throws Exception {
        // No file is put at this path, and the test expects loading to fail into the error
        // overlay.
        hostVod("/missing.mpd");
        waitFor(() -> shown(R.id.component_error_overlay));
        assertEquals("Playback error", text(R.id.text_error_message));
        assertEquals("Tap to retry", text(R.id.text_retry));
        assertFalse(shown(R.id.component_loading));

        view(R.id.button_retry).performClick();
        DorisViewEvent retry = events.get(events.size() - 1);
        assertEquals(Event.retryButtonTap, retry.event);
        // The retry event describes this source as VOD.
        assertEquals("VOD", retry.details.type);
        assertFalse(shown(R.id.component_error_overlay));
        // Retry hides the overlay and shows the spinner at once, without any wait.
        assertTrue(shown(R.id.component_loading));
    }

    @Test
    public void nerdStatsFromTheSettings() throws Exception {
        hostVod("/long.mpd");
        waitPlaying();
        assertFalse(shown(R.id.component_nerd_stats));

        view(R.id.button_settings).performClick();
        // The settings open as a dialog, which Robolectric's dialog shadow returns as the latest
        // one.
        android.app.Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // The same entry shows the stats here and hides them again below.
        settings.findViewById(R.id.container_nerd_stats).performClick();
        assertTrue(shown(R.id.component_nerd_stats));
        // The stats text starts with the source URI and, once filled, names the stream's AAC audio
        // MIME type.
        waitFor(() -> text(R.id.text_view_stats).startsWith("Uri: " + media.url("/long.mpd")));
        assertTrue(text(R.id.text_view_stats), text(R.id.text_view_stats).contains("Type: audio/mp4a-latm"));

        settings.findViewById(R.id.container_nerd_stats).performClick();
        assertFalse(shown(R.id.component_nerd_stats));
    }

    @Test
    @Config(qualifiers = "land")
    public void externalOverlayButton() throws Exception {
        // Records the overlay content's show and hide calls in order.
        List<String> calls = new ArrayList<>();
        View content = new FrameLayout(RuntimeEnvironment.getApplication());
        IOverlayContentView overlayContent = new IOverlayContentView() {
            public View getAsView() { return content; }
            public void onShow() { calls.add("show"); }
            public void onHide() { calls.add("hide"); }
        };
        // The overlay is enabled with only a full-view content, and the test runs in landscape.
        // The external overlay button is expected to be shown.
        host("/long.mpd", m -> { }, new OverlayViewModel(true, null), new OverlayViewFactory() {
            public IOverlayContentView getSideView() { return null; }
            public IOverlayContentView getBottomView() { return null; }
            public IOverlayContentView getFullView() { return overlayContent; }
        }, s -> { });
        waitPlaying();
        assertFalse(shown(R.id.component_external_overlay));
        assertTrue(shown(R.id.button_external_stats));

        view(R.id.button_external_stats).performClick();
        assertEquals(Event.externalOverlayButtonTap, events.get(events.size() - 1).event);
        waitFor(() -> shown(R.id.component_external_overlay));
        assertEquals(List.of("show"), calls);
        assertTrue(content.isShown());
        // While the overlay is shown, the playback controls are hidden.
        assertFalse(shown(R.id.component_playback_controls));

        // A tap beside the overlay's content closes it.
        view(R.id.component_external_overlay).performClick();
        // Closing calls onHide exactly once after the earlier onShow.
        assertEquals(List.of("show", "hide"), calls);
        assertFalse(shown(R.id.component_external_overlay));
    }

    @Test
    public void watermarkChannelLogoAndNowPlaying() throws Exception {
        // Small PNGs served for the watermark and the channel logo.
        media.files.put("/wm.png", png(40, 20));
        media.files.put("/logo.png", png(30, 30));
        host("/long.mpd", m -> {
            m.title = "Match";
            m.channelLogoUrl = media.url("/logo.png");
            m.watermark = new Watermark(media.url("/wm.png"), Gravity.BOTTOM | Gravity.END);
        }, new OverlayViewModel(false, null), NO_OVERLAY, s -> { });
        waitPlaying();
        ImageView watermark = view(R.id.image_view_watermark);
        ImageView logo = view(R.id.channel_logo_image_view);
        // Both images load over HTTP after playback starts, so the test waits for both drawables.
        waitFor(() -> watermark.getDrawable() != null && logo.getDrawable() != null);
        // The watermark's gravity ends up in its CoordinatorLayout params.
        assertEquals(Gravity.BOTTOM | Gravity.END, ((CoordinatorLayout.LayoutParams) view(R.id.component_watermark).getLayoutParams()).gravity);
        assertTrue(shown(R.id.component_watermark));
        assertTrue(shown(R.id.component_channel_logo));
        assertEquals("Match", text(R.id.now_playing_title));
        assertEquals("Now Playing", text(R.id.now_playing_label));

        // The times are built in the default time zone, so they format back as 10:00 PM and, one
        // hour later, 11:00 PM.
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(2024, 0, 1, 22, 0, 0);
        controller.updateProgramInfo(new ProgramInfo("News", start.getTimeInMillis(), start.getTimeInMillis() + 3_600_000, null));
        assertEquals("News", text(R.id.now_playing_title));
        assertEquals("10:00 PM - 11:00 PM", text(R.id.now_playing_time));
    }

    @Test
    public void previewImageWhileScrubbing() throws Exception {
        media.files.put("/thumb.png", png(64, 36));
        // A WebVTT thumbnail track with one cue spanning the first 10 minutes, naming thumb.png.
        media.files.put("/thumbs.vtt", "WEBVTT\n\n00:00.000 --> 10:00.000\nthumb.png\n".getBytes());
        host("/long.mpd", m -> { }, new OverlayViewModel(false, null), NO_OVERLAY,
                s -> s.setPreviewVttTrackUris(List.of(Uri.parse(media.url("/thumbs.vtt")))));
        waitPlaying();
        // Waits until the player can return a preview for position 0, so the preview track has
        // loaded.
        waitFor(() -> player.requestPreviewImage(0) != null);

        View timeBar = view(R.id.time_bar);
        long t = SystemClock.uptimeMillis();
        // A down and a move with no up leave the bar mid-scrub, which requests and shows a
        // preview.
        timeBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, timeBar.getWidth() * 0.2f, timeBar.getHeight() / 2f, 0));
        timeBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, timeBar.getWidth() * 0.5f, timeBar.getHeight() / 2f, 0));
        assertTrue(last(Event.requestPreviewImage).details.position > 0);
        assertTrue(shown(R.id.preview_image_view));
        ImageView preview = view(R.id.image_preview);
        waitFor(() -> preview.getDrawable() != null && preview.getDrawable().getIntrinsicWidth() > 0);
        assertTrue(shown(R.id.text_view_position));

        // Lifting the finger ends the scrub and hides the preview.
        timeBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, timeBar.getWidth() * 0.5f, timeBar.getHeight() / 2f, 0));
        assertFalse(shown(R.id.preview_image_view));
    }
}
