/*
 * Drives the custom player UI end to end under Robolectric by clicking real views. The checks look
 * at the view events DorisUiHost records and at the state of its ExoPlayer. setUp starts a server
 * for the generated Matroska file. show builds the UI on a created but not yet started activity,
 * and start or tapWhen then starts it, so listeners can be added in between. Waits use idleUntil
 * and idleFor, which advance the main looper's clock, so countdowns and timers run out without
 * real time passing. tearDown winds the activity down, stops the server and clears a system
 * property that one test sets.
 */
package com.alletec.doris.custom.ui;

import static com.alletec.doris.custom.ui.DorisUiHost.idleFor;
import static com.alletec.doris.custom.ui.DorisUiHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;

import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.view.DorisViewEvent.Event;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.ui.view.settings.SettingsDialog;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;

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

import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;

/** The custom UI's control layer, driven as a host app wires it over an ExoDoris (issue 5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DorisCustomUiControlTest {

    /**
     * A new server is started for each test in setUp and shut down in tearDown.
     */
    private MockWebServer server;
    /**
     * Null until show() runs; tearDown checks it, so a test that fails earlier still cleans up.
     */
    private ActivityController<DorisUiHost.HostActivity> activityController;
    private DorisUiHost host;
    /**
     * Player position read right after the tap in tapWhen; -1 means no tap happened.
     */
    private long positionAfterTap = -1;

    @Before
    public void setUp() throws Exception {
        server = DorisUiHost.serveMedia();
    }

    @After
    public void tearDown() throws Exception {
        // Pause and stop come before destroy, so the host's controller gets onStop and then
        // onDestroy.
        if (activityController != null) activityController.pause().stop().destroy();
        server.shutdown();
        // Cleared so the receiver export check turned on by the picture-in-picture test does not
        // carry over to later tests.
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    private void start(SourceProperties.Builder builder) {
        show(builder);
        // visible() attaches the window, which the isShown checks need.
        activityController.start().resume().visible();
    }

    /** Builds the host's UI for the served media; the activity is then started. */
    private void show(SourceProperties.Builder builder) {
        SourceProperties.ButtonConfig buttons = new SourceProperties.ButtonConfig();
        // All four button flags are on, so the top-bar buttons can be found and shown.
        buttons.showShare = buttons.showSettings = buttons.showFullScreen = buttons.showBack = true;
        // The path must start with /media.mkv, the only path the server answers. The id item-1
        // matches the current item of the playlist in endScreenOffersTheNextVideoAndRestart.
        SourceProperties props = builder.setUrl(server.url("/media.mkv").toString()).setId("item-1")
                .setTitle("Title").setButtonConfig(buttons).build();
        // Only create() runs here, so the host is wired onto the activity before any onStart
        // reaches it.
        activityController = Robolectric.buildActivity(DorisUiHost.HostActivity.class).create();
        host = DorisUiHost.show(activityController.get(), props);
    }

    /**
     * Starts the activity and taps as soon as the UI enters the state: a screen's countdown may run
     * out within one pass of the looper here, as Robolectric moves the clock on for each frame.
     */
    private void tapWhen(ViewStateManager.State state, View button) {
        // Added before the activity starts, so the state change cannot be missed. The tap fires
        // each time the state is entered while the button is shown, and the position read after
        // the click shows whether the player seeked.
        host.playerView.plugins.viewStateManager.addStateListener(newState -> {
            if (newState == state && button.isShown()) {
                button.performClick();
                positionAfterTap = host.player.getExoPlayer().getCurrentPosition();
            }
        });
        activityController.start().resume().visible();
    }

    private void waitForControls() {
        // After the controls state is reached, 300 ms more are idled before callers check which
        // views are shown.
        idleUntil("controls", () -> host.playerView.plugins.viewStateManager.getCurrentState() == ViewStateManager.State.controls);
        idleFor(300);
    }

    /**
     * Returns the language of the first format in the first selected group of that type, or null
     * if no group of the type is selected.
     */
    private String selectedLanguage(int trackType) {
        for (Tracks.Group group : host.player.getExoPlayer().getCurrentTracks().getGroups()) {
            if (group.getType() == trackType && group.isSelected()) return group.getTrackFormat(0).language;
        }
        return null;
    }

    @Test
    public void topBarTapsReachTheHostOutput() {
        // Set before start, so show() builds the visibility model with isLandscape true.
        RuntimeEnvironment.setQualifiers("+land");
        start(new SourceProperties.Builder());
        waitForControls();

        View settings = host.find(R.id.button_settings);
        assertTrue(settings.isShown());
        settings.performClick();
        // The settings dialog is the latest dialog shown, and while it is open the UI state is
        // uiHidden.
        SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ViewStateManager.State.uiHidden, host.playerView.plugins.viewStateManager.getCurrentState());
        dialog.findViewById(R.id.button_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog must bring the controls back before the share button is tapped.
        waitForControls();

        View share = host.find(R.id.button_share);
        assertTrue(share.isShown());
        share.performClick();
        assertEquals(Event.shareButtonTap, host.lastViewEvent.event);

        // Looked up inside the close component's own view, because R.id.button_close is also the
        // id of the dialog's close button.
        View close = host.playerView.components.close.getView().findViewById(R.id.button_close);
        assertTrue(close.isShown());
        close.performClick();
        assertEquals(Event.backButtonTap, host.lastViewEvent.event);
        // The host's onViewEvent finishes the activity on backButtonTap.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void settingsDialogListsTracksSpeedsAndQualitiesAndAppliesTheChoice() {
        start(new SourceProperties.Builder());
        waitForControls();
        // The dialog opens only after both audio tracks reach the settings view model, so its
        // lists are complete.
        idleUntil("tracks", () -> host.viewModel.settingsViewModel.getAudioTracks().size() == 2);

        host.find(R.id.button_settings).performClick();
        SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
        // English shows as the subtitle before any choice is made.
        assertEquals("English", ((TextView) dialog.findViewById(R.id.text_subtitle_value)).getText().toString());
        // Five quick taps on the title open the developer section.
        View title = dialog.findViewById(R.id.text_title);
        assertEquals(View.GONE, dialog.findViewById(R.id.container_dev).getVisibility());
        // The event times are made up: tap i starts at t + 200·i and lasts 50 ms, so the fifth
        // starts at t + 800 ms, and the looper does not move in between.
        for (long i = 0, t = SystemClock.uptimeMillis(); i < 5; i++) {
            title.dispatchTouchEvent(MotionEvent.obtain(t + i * 200, t + i * 200, MotionEvent.ACTION_DOWN, 5, 5, 0));
            title.dispatchTouchEvent(MotionEvent.obtain(t + i * 200, t + i * 200 + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.container_dev).getVisibility());

        // A short idle lets posted view updates run before the next tap.
        idleFor(50);
        dialog.findViewById(R.id.setting_subtitle).performClick();
        // Row 2 of Off, English and German picks German; the wait that follows checks that the
        // player switched to the de text track.
        pick(dialog, 2, "Off", "English", "German");
        assertEquals(Event.subtitleSelected, host.lastViewEvent.event);
        idleUntil("German subtitles", () -> "de".equals(selectedLanguage(C.TRACK_TYPE_TEXT)));
        // Back returns to the dialog's main page before the speed group is used.
        dialog.findViewById(R.id.button_back).performClick();
        idleFor(50);

        RadioGroup speeds = dialog.findViewById(R.id.radio_group_playback_speed);
        // Three speeds are offered, and the third must set the player to 1.5.
        assertEquals(3, speeds.getChildCount());
        speeds.getChildAt(2).performClick();
        assertEquals(Event.playbackRateChanged, host.lastViewEvent.event);
        assertEquals(1.5f, host.player.getExoPlayer().getPlaybackParameters().speed, 0f);

        // Auto is shown because the source sets no quality and show() falls back to AUTO.
        assertEquals("Auto", ((TextView) dialog.findViewById(R.id.text_playback_quality_value)).getText().toString());
        dialog.findViewById(R.id.setting_playback_quality).performClick();
        idleFor(50);
        dialog.findViewById(R.id.setting_quality_low_container).performClick();
        assertEquals(Event.playbackQualitySettingChanged, host.lastViewEvent.event);
        // The low choice caps the track selector's video bitrate at 1,500,000.
        assertEquals(1_500_000, host.player.getTrackSelector().getParameters().maxVideoBitrate);
        dialog.findViewById(R.id.button_back).performClick();
        idleFor(50);
        // Last, as the test's MP3 tracks have no decoder: playing the chosen one fails.
        dialog.findViewById(R.id.setting_commentary).performClick();
        // Row 1 of English and French picks French. The view event names the track fr, and the
        // selector must then hold an audio override for it.
        pick(dialog, 1, "English", "French");
        assertEquals(Event.audioTrackSelected, host.lastViewEvent.event);
        assertEquals("fr", host.lastViewEvent.details.selectedTrack.getName());
        // Takes the first audio override among the selector's overrides; get() throws if there is
        // none.
        TrackSelectionOverride audio = host.player.getTrackSelector().getParameters().overrides.values().stream()
                .filter(override -> override.getType() == C.TRACK_TYPE_AUDIO).findFirst().get();
        assertEquals("fr", audio.mediaTrackGroup.getFormat(0).language);
    }

    /** Checks the list shows these rows, then taps the one at the position. */
    private void pick(SettingsDialog dialog, int position, String... rows) {
        idleFor(50);
        ListView list = dialog.findViewById(R.id.list_tracks);
        // The list holds the dialog's TracksAdapter behind an empty footer.
        Adapter tracks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The count must equal the rows given, so an extra or a missing row fails the test.
        assertEquals(rows.length, tracks.getCount());
        for (int i = 0; i < rows.length; i++) {
            // getView with no view to reuse builds a fresh row each time, and each row must be a
            // TextView.
            assertEquals(rows[i], ((TextView) tracks.getView(i, null, list)).getText().toString());
        }
        // The list has a footer but no header, so row i of the wrapped adapter is also row i of
        // the list.
        list.performItemClick(tracks.getView(position, null, list), position, position);
    }

    @Test
    public void pictureInPictureHidesTheUiAndItsActionsReachThePlayer() {
        start(new SourceProperties.Builder());
        waitForControls();
        // Playback must have started, so the pause broadcast later has a visible effect.
        idleUntil("playing", () -> host.player.getExoPlayer().isPlaying());
        // Picture-in-picture is added as a device feature before the user leaves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // As on Android 14 for an app targeting it: a runtime receiver must say whether it is exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");

        // userLeaving calls onUserLeaveHint, where the activity asks the picture-in-picture
        // controller to enter the mode.
        activityController.userLeaving();
        assertTrue(host.activity.isInPictureInPictureMode());
        // The mode change is delivered by hand, and the activity passes it on to the
        // picture-in-picture controller.
        host.activity.onPictureInPictureModeChanged(true, new Configuration());
        idleFor(300);
        assertEquals(Event.enterPip, host.lastViewEvent.event);
        assertFalse(host.find(R.id.button_play).isShown());
        assertFalse(host.find(R.id.button_settings).isShown());

        // Both broadcasts go to the app's own package with action media_control. The waits that
        // follow check that control_type 2 ends in a pause and 1 in play.
        host.activity.sendBroadcast(new Intent("media_control").setPackage(host.activity.getPackageName())
                .putExtra("control_type", 2));
        idleUntil("paused", () -> !host.player.getExoPlayer().getPlayWhenReady());
        host.activity.sendBroadcast(new Intent("media_control").setPackage(host.activity.getPackageName())
                .putExtra("control_type", 1));
        idleUntil("playing", () -> host.player.getExoPlayer().getPlayWhenReady());

        // Leaving picture-in-picture must send exitPip and show the play button again.
        host.activity.onPictureInPictureModeChanged(false, new Configuration());
        idleFor(300);
        assertEquals(Event.exitPip, host.lastViewEvent.event);
        assertTrue(host.find(R.id.button_play).isShown());
    }

    @Test
    public void castButtonStaysHiddenWithoutADevice() {
        start(new SourceProperties.Builder());
        waitForControls();
        assertTrue(host.find(R.id.button_settings).isShown());
        // GONE rather than only hidden, as the test has no cast device.
        assertEquals(View.GONE, host.find(R.id.button_chromecast).getVisibility());
    }

    @Test
    public void tapDuringAnAdKeepsTheControlsHidden() {
        start(new SourceProperties.Builder());
        waitForControls();
        // The ad break goes straight to the glue, as if the player had reported it.
        host.glue.onAdEvent(DorisAdEvent.of(DorisAdEvent.Event.AD_BREAK_STARTED));
        idleFor(300);
        assertFalse(host.find(R.id.button_play).isShown());

        // A user interaction during the ad still moves the state to controls, but the play button
        // must stay hidden.
        host.playerView.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.userInteractionBegan);
        idleFor(300);
        assertEquals(ViewStateManager.State.controls, host.playerView.plugins.viewStateManager.getCurrentState());
        assertFalse(host.find(R.id.button_play).isShown());
    }

    @Test
    public void resumeScreenResumesAtThePosition() {
        // With a resume position, show() builds the player not to start by itself, and the UI
        // enters delayedLoad with resume and restart choices.
        show(new SourceProperties.Builder().setResumePosition(1000));
        tapWhen(ViewStateManager.State.delayedLoad,
                host.playerView.components.delayedLoadControls.getView().findViewById(R.id.button_resume));
        idleUntil("playing", () -> host.states.contains(DorisPlayerEvent.State.PLAYING));
        assertTrue(host.viewEvents.contains(Event.resumeButtonTap));
        // The position read right after the resume tap must already be the 1000 ms resume
        // position.
        assertEquals(1000, positionAfterTap);
    }

    @Test
    public void restartOnTheResumeScreenPlaysFromTheStart() {
        show(new SourceProperties.Builder().setResumePosition(1500));
        tapWhen(ViewStateManager.State.delayedLoad,
                host.playerView.components.delayedLoadControls.getView().findViewById(R.id.button_restart));
        idleUntil("playing", () -> host.states.contains(DorisPlayerEvent.State.PLAYING));
        assertTrue(host.viewEvents.contains(Event.restartButtonTap));
        assertFalse(host.viewEvents.contains(Event.resumeButtonTap));
        // Restart must leave the position at 0 even though 1500 was given.
        assertEquals(0, positionAfterTap);
    }

    @Test
    public void endScreenOffersTheNextVideoAndRestart() {
        // Index 1 makes item-1, the id show() gives the source, the current item, with item-0
        // before it and item-2 after it.
        Playlist playlist = new Playlist(Arrays.asList(
                new PlaylistItem("item-0", "VOD", "Previous", null, 0, 60),
                new PlaylistItem("item-1", "VOD", "Title", null, 0, 2),
                new PlaylistItem("item-2", "VOD", "Next", null, 0, 60)), 1);
        start(new SourceProperties.Builder().setPlaylist(playlist));
        View end = host.playerView.components.restartControls.getView();
        // The up-next countdown picks the next video by itself; the host then loads it.
        idleUntil("next video", () -> host.viewEvents.contains(Event.relatedVideoSelectedAutoNext));
        // Auto-next names item-2 but leaves the player paused, with the end screen still shown.
        assertEquals("item-2", host.lastViewEvent.details.id);
        assertFalse(host.player.getExoPlayer().getPlayWhenReady());
        assertTrue(end.isShown());

        // The previous card must select item-0.
        end.findViewById(R.id.card_previous).performClick();
        assertEquals(Event.relatedVideoSelectedPrevious, host.lastViewEvent.event);
        assertEquals("item-0", host.lastViewEvent.details.id);

        end.findViewById(R.id.button_restart).performClick();
        assertEquals(Event.restartButtonTap, host.lastViewEvent.event);
        // Restart must seek to 0 at once, before any looper idle.
        assertEquals(0, host.player.getExoPlayer().getCurrentPosition());
        // The index of the last ENDED is taken before waiting, so only a PLAYING recorded after it
        // counts.
        int ended = host.states.lastIndexOf(DorisPlayerEvent.State.ENDED);
        idleUntil("playing again", () -> host.states.lastIndexOf(DorisPlayerEvent.State.PLAYING) > ended);
    }
}
