/*
 * Drives the TV control view's popups and side rows through an ExoPlayer on served files. It
 * covers the tracks popup built from an MKV with several audio and subtitle tracks, the info popup
 * with titles, description, channel logo and programme times, the playlist row of video tiles, and
 * the favourite, EPG and annotations buttons. A dynamic proxy implements the control view listener
 * and logs each callback into calls, so tests can assert the exact order of listener calls. Popup
 * contents are read from private fields through TvTestSupport.field and checked row by row in
 * their RecyclerViews.
 */
package com.alletec.doris.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.media3.common.C;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.alletec.doris.ui.entity.VideoTile;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tracks and info popups, the playlist row and the listener buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class TvControlViewPopupsTest {

    /**
     * Filled by the proxy listener in call order. It is fresh for each test because JUnit makes a
     * new instance for every test method.
     */
    private final List<String> calls = new ArrayList<>();
    /** Records each call as "method argument". */
    private final ExoDorisPlayerControlViewListener listener = (ExoDorisPlayerControlViewListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {ExoDorisPlayerControlViewListener.class}, (proxy, method, args) -> {
                // A no-argument callback gets an empty argument, and trim drops the trailing
                // space, giving "onFavoriteButtonClicked". A VideoTile becomes its title, giving
                // "onVideoTileClicked Second". A null argument concatenates as "null", giving
                // "onSubtitleSelected null".
                Object arg = args == null ? "" : args[0] instanceof VideoTile ? ((VideoTile) args[0]).getTitle() : args[0];
                calls.add((method.getName() + " " + arg).trim());
                return null;
            });
    private TvTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new TvTestSupport();
        t.files.put("/vod.wav", TvTestSupport.wav(60));
    }

    @After
    public void tearDown() throws Exception {
        t.release();
    }

    @Test
    public void tracksPopupListsTheTracksAndSelectsTheChosenOne() throws Exception {
        t.files.put("/tracks.mkv", TvTestSupport.mkvWithTracks());
        ExoDorisPlayerTvControlView view = t.attach(null);
        view.setExoDorisPlayerControlViewListener(listener);
        ExoPlayer player = t.play("/tracks.mkv", false, true);
        view.show();

        ViewGroup popup = openTracks();
        // The subtitle list puts None first, checked while no subtitle is selected, and the audio
        // list starts on English.
        assertEquals(Arrays.asList("None:true", "English:false"), rows(popup, R.id.recyclerViewSubtitle));
        assertEquals(Arrays.asList("English:true", "French:false"), rows(popup, R.id.recyclerViewAudio));

        // Row 1 of the audio list is French. Choosing it must switch the player's selected audio
        // language to fr and close the popup.
        row(popup, R.id.recyclerViewAudio, 1).performClick();
        awaitSelected(player, C.TRACK_TYPE_AUDIO, "fr");
        assertFalse(view.isTracksPopupWindowVisible());

        popup = openTracks();
        row(popup, R.id.recyclerViewSubtitle, 1).performClick();
        awaitSelected(player, C.TRACK_TYPE_TEXT, "en");

        popup = openTracks();
        // After the two choices the checks have moved to English subtitles and French audio.
        // Choosing None then leaves no selected text group, which selectedLanguage reports as
        // null.
        assertEquals(Arrays.asList("None:false", "English:true"), rows(popup, R.id.recyclerViewSubtitle));
        assertEquals(Arrays.asList("English:false", "French:true"), rows(popup, R.id.recyclerViewAudio));
        row(popup, R.id.recyclerViewSubtitle, 0).performClick();
        awaitSelected(player, C.TRACK_TYPE_TEXT, null);
        assertEquals(Arrays.asList("onAudioSelected fr", "onSubtitleSelected en", "onSubtitleSelected null"), calls);
    }

    @Test
    public void oneAudioTrackAndNoSubtitlesHasNoTracksButton() {
        t.attach(null).show();
        t.play("/vod.wav", false, true);
        TvTestSupport.idle(100);
        // One audio track and no subtitles leave nothing to choose, so the tracks button stays
        // GONE.
        assertEquals(View.GONE, t.vis(R.id.trackButton));
    }

    /**
     * Opens the tracks popup from the tracks button and checks that it replaces the controls
     * container. Returns the popup view read from the private tracksView field.
     */
    private ViewGroup openTracks() throws ReflectiveOperationException {
        assertEquals(View.VISIBLE, t.vis(R.id.trackButton));
        t.find(R.id.trackButton).performClick();
        TvTestSupport.idle(100);
        assertTrue(t.view.isTracksPopupWindowVisible());
        assertEquals(View.GONE, t.vis(R.id.controlsContainer));
        return TvTestSupport.field(t.view, "tracksView");
    }

    /**
     * The position is a child index among the rows laid out, not an adapter position.
     */
    private static View row(ViewGroup popup, int listId, int position) {
        return ((RecyclerView) popup.findViewById(listId)).getChildAt(position);
    }

    /** Each row as "name:checked". */
    private static List<String> rows(ViewGroup popup, int listId) {
        RecyclerView list = popup.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so the result lists the rows currently laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(TvTestSupport.text(row, R.id.trackNameTextView) + ":"
                    + (row.findViewById(R.id.trackCheckView).getVisibility() == View.VISIBLE));
        }
        return rows;
    }

    private static void awaitSelected(ExoPlayer player, int type, String language) {
        // Waits until the player's selected language for the type equals the expected one. A null
        // expectation means no group of that type is selected.
        TvTestSupport.runUntil(() -> Objects.equals(language, selectedLanguage(player, type)));
    }

    private static String selectedLanguage(ExoPlayer player, int type) {
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() == type && group.isSelected()) {
                // Takes the language of the first format in the first selected group of the type.
                // When none is selected the method returns null, which is how the None choice
                // reads.
                return group.getTrackFormat(0).language;
            }
        }
        return null;
    }

    @Test
    public void infoShowsTitlesDescriptionChannelLogoAndDates() throws Exception {
        t.files.put("/logo.png", TvTestSupport.image("png", 16));
        ExoDorisPlayerTvControlView view = t.attach(null);
        view.setLabels(TvControlViewLiveTest.LABELS);
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MAY, 1, 20, 0, 0);
        view.setTitle("Evening news");
        view.setEpisodeTitle("Episode 12");
        view.setDescription("The day's stories.");
        view.setChannelLogo(t.url("/logo.png"));
        // Start and end lie 90 minutes apart from 20:00, and formatted with HH:mm they give the
        // range text 20:00 - 21:30.
        view.setProgramDateRange(start.getTimeInMillis(), start.getTimeInMillis() + 90 * 60_000, "HH:mm");
        view.setIsLive(true);
        t.play("/vod.wav", true);
        view.show();

        assertEquals("Evening news", t.text(R.id.titleTextView));
        assertEquals("Episode 12", t.text(R.id.secondTitleTextView));
        assertEquals("20:00 - 21:30", t.text(R.id.nowPlayingTimeTextView));
        ImageView logo = t.find(R.id.channelLogoImageView);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // The logo comes from the served PNG, so the test waits for a drawable to appear rather
        // than asserting at once.
        TvTestSupport.runUntil(() -> logo.getDrawable() != null);

        t.find(R.id.infoButton).performClick();
        TvTestSupport.idle(100);
        PopupWindow infoPopup = TvTestSupport.field(view, "infoPopup");
        assertTrue(infoPopup.isShowing());
        View content = infoPopup.getContentView();
        assertEquals("Evening news", TvTestSupport.text(content, R.id.infoTitleTextView));
        assertEquals("The day's stories.", TvTestSupport.text(content, R.id.infoDescriptionTextView));
        // Dismissing the info popup must bring the controls container back.
        view.dismissInfoPopupWindow();
        assertEquals(View.VISIBLE, t.vis(R.id.controlsContainer));
    }

    @Test
    public void playlistRowShowsTheTilesAndReportsTheChosenOne() {
        ExoDorisPlayerTvControlView view = t.attach(null);
        view.setExoDorisPlayerControlViewListener(listener);
        t.play("/vod.wav", false);
        // Durations are in seconds. 125 s formats as 02:05, and 3725 s (one hour, two minutes,
        // five seconds) formats as 1:02:05, with the hour shown only when there is one.
        view.setMoreVideosTiles(Arrays.asList(new VideoTile("First", 125, t.url("/1.png")),
                new VideoTile("Second", 3_725, t.url("/2.png"))));
        view.show();
        TvTestSupport.idle(100);
        RecyclerView row = t.find(R.id.recyclerView);
        assertEquals(View.VISIBLE, t.vis(R.id.playlistView));
        assertEquals(2, row.getChildCount());
        assertEquals("First", TvTestSupport.text(row.getChildAt(0), R.id.titleTextView));
        assertEquals("02:05", TvTestSupport.text(row.getChildAt(0), R.id.durationTextView));
        assertEquals("1:02:05", TvTestSupport.text(row.getChildAt(1), R.id.durationTextView));

        // Focus entering the row raises the guideline and shows the tile's play icon.
        View second = row.getChildAt(1);
        assertTrue(second.requestFocus());
        TvTestSupport.idle(500);
        assertEquals(View.VISIBLE, second.findViewById(R.id.playIcon).getVisibility());
        Guideline guideline = t.find(R.id.seekbar_guideline);
        assertEquals(563, ((ConstraintLayout.LayoutParams) guideline.getLayoutParams()).guideEnd);

        second.performClick();
        assertEquals(Arrays.asList("onVideoTileClicked Second"), calls);
    }

    @Test
    public void favouriteEpgAndAnnotationsButtonsCallTheListener() {
        ExoDorisPlayerTvControlView view = t.attach(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.show_favorite_button, "true")
                .addAttribute(R.attr.show_epg_button, "true")
                .addAttribute(R.attr.show_annotations_button, "true")
                .build());
        view.setExoDorisPlayerControlViewListener(listener);
        view.show();
        t.find(R.id.favoriteButton).performClick();
        // Before play is called the view has no player, and the click must not reach the listener.
        assertTrue("ignored without a player", calls.isEmpty());

        t.play("/vod.wav", false);
        view.show();
        assertEquals(View.VISIBLE, t.vis(R.id.favoriteButton));
        assertEquals(View.VISIBLE, t.vis(R.id.epgButton));
        assertEquals(View.VISIBLE, t.vis(R.id.annotationsButton));
        // No description was set here, and the info button is expected to stay GONE while the
        // three attribute-enabled buttons show.
        assertEquals(View.GONE, t.vis(R.id.infoButton));
        t.find(R.id.favoriteButton).performClick();
        t.find(R.id.epgButton).performClick();
        t.find(R.id.annotationsButton).performClick();
        assertEquals(Arrays.asList("onFavoriteButtonClicked", "onEpgButtonClicked", "onAnnotationsButtonClicked"), calls);
    }
}
