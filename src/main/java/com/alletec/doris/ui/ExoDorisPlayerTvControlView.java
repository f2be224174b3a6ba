/*
 * Provides a TV playback controller on top of the media3 PlayerControlView, driven by D-pad focus
 * rather than touch. The constructor reads button flags, title and description from XML
 * attributes, looks up optional child views and connects them to one shared ComponentListener.
 * setPlayer registers that listener and keeps the player's DefaultTrackSelector, so audio and text
 * tracks can be grouped into two adapters that feed the tracks popup. Progress and scrub callbacks
 * compare the position with the duration to decide whether playback is behind the live edge. That
 * decision drives the go-to-live button, time bar colours, focus routing, the seek-position label
 * and the BIF thumbnail preview. updateAll reapplies every piece of UI state when the view is
 * attached, shown or given a new player.
 */
package com.alletec.doris.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.TimeBar;
import androidx.media3.ui.TrackNameProvider;

import com.alletec.doris.internal.preview.BIFReader;
import com.alletec.doris.ui.bif.BifPreviewImageView;
import com.alletec.doris.ui.entity.Labels;
import com.alletec.doris.ui.entity.VideoTile;
import com.alletec.doris.ui.playlist.OnSelectionListener;
import com.alletec.doris.ui.playlist.PlaylistView;
import com.alletec.doris.ui.popup.InfoPopupWindow;
import com.alletec.doris.ui.popup.TracksPopupWindow;
import com.alletec.doris.ui.trackselection.AudioTrackSelectionAdapter;
import com.alletec.doris.ui.trackselection.ExoDorisTrackNameProvider;
import com.alletec.doris.ui.trackselection.TextTrackSelectionAdapter;
import com.alletec.doris.ui.trackselection.TrackInfo;
import com.alletec.doris.ui.trackselection.TrackSelectionAdapter;
import com.alletec.doris.ui.utils.DateTimeUtils;
import com.google.common.collect.ImmutableList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * {@link ExoDorisPlayerTvControlView} is a view for controlling media playback on TV devices. It extends {@link PlayerControlView} and defines its own control flow.
 */
public class ExoDorisPlayerTvControlView extends PlayerControlView implements
        PlayerControlView.DvrWindowListener,
        PlayerControlView.ProgressUpdateListener,
        TimeBar.OnScrubListener {

    /**
     * Button visibility flags. These defaults hold unless the constructor reads XML attributes
     * that override them, and each setter below stores a new value and reapplies it through
     * updateNavigation.
     */
    private boolean showFavoriteButton = false;
    private boolean showMoreVideosButton = false;
    private boolean showWatchlistButton = false;
    private boolean showReplayButton = false;
    private boolean showAnnotationsButton = false;
    private boolean showInfoButton = true;
    private boolean showStatsButton = false;
    private boolean showEpgButton = false;
    private boolean showSubtitleButton = true;
    private boolean showAudioLanguageButton = true;

    /**
     * May stay null. Every click and selection path checks it before calling out, so events are
     * dropped silently while it is unset.
     */
    private ExoDorisPlayerControlViewListener listener;
    private Labels labels;
    @Nullable
    private DefaultTrackSelector trackSelector;
    private String title = null;
    private String episodeTitle;
    private String description = null;
    private String channelLogoUrl;
    private String dateFormat;
    /**
     * Epoch values passed to setProgramDateRange. Zero means unset: updateProgramDateRangeTextView
     * writes nothing unless both are non-zero.
     */
    private long startDate;
    private long endDate;
    private boolean isFavorite;
    /**
     * updateNavigation does nothing while this is false, so flag changes made before attachment
     * only appear once onAttachedToWindow runs updateAll.
     */
    private boolean isAttachedToWindow;
    /**
     * These three flags together choose the layout. isLive with hasDvrWindow shows a seekable live
     * bar, isLive alone hides seeking, and not live shows the VOD layout. isBehindLiveEdge then
     * adjusts the live widgets.
     */
    private boolean isLive;
    private boolean hasDvrWindow;
    private boolean isBehindLiveEdge;
    /**
     * Colour given to setPrimaryColor. At the live edge updateBehindLiveEdgeUi paints the played,
     * unplayed and buffered parts of the bar all in this colour.
     */
    private int primaryColor;
    /**
     * Positions more than this far before the end count as behind the live edge. With a duration
     * of 600000 ms and a position of 570000 ms the gap is 30000, which is over 25000, so playback
     * is behind. At 580000 the gap is 20000, so it is at the edge.
     */
    private static final int LIVE_BUFFER_MILLISECONDS = 25000;

    /**
     * Set to true when the matching popup is shown and cleared in onDismiss. While either flag is
     * true, updateControllerVisibility sets the controller timeout to 0 so the controls do not
     * auto-hide.
     */
    private boolean isInfoPopupWindowVisible;
    private boolean isTracksPopupWindowVisible;

    /**
     * One instance handles player events, clicks, popup dismissals and focus changes for all wired
     * views. It tells the sources apart by comparing view references.
     */
    private final ComponentListener componentListener;
    /**
     * The builder and formatter are shared by every Util.getStringForTime call in this class.
     * window is a single Timeline.Window that requestPreviewImage fills on each call.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    private final Timeline.Window window;

    /**
     * The view fields below are found by id in the constructor and can be null when the inflated
     * layout lacks an id, which is why each use is null-checked.
     */
    private final ViewGroup controlsContainer;
    private final ImageView channelLogoImageView;
    private final TextView titleTextView;
    private final TextView episodeTitleTextView;
    private final TextView durationTextView;
    private final TextView remainingTimeTextView;
    private final TextView scrubPositionTextView;
    private final TextView liveTextView;
    private final View nowPlayingContainer;
    private final TextView nowPlayingTextView;
    private final TextView nowPlayingTimeTextView;
    private final View playingLiveIndicator;
    private final ViewGroup topIconsContainer;
    private final PlaylistView playlistView;
    private final Guideline seekbarGuideline;
    private final BifPreviewImageView bifPreviewImageView;
    /**
     * Null until setThumbnailsPreviewUrl is called. While it is null, updateBifPreviewImage and
     * requestPreviewImage show nothing.
     */
    private BIFReader bifReader;
    private final ConstraintLayout goToLiveButton;
    private final DefaultTimeBar timeBar;
    private final LabeledImageView favoriteButton;
    private final LabeledImageView playButton;
    private final LabeledImageView pauseButton;
    private final LabeledImageView fastForwardButton;
    private final LabeledImageView rewindButton;
    private final LabeledImageView infoButton;
    private final LabeledImageView tracksButton;
    private final LabeledImageView epgButton;
    private final LabeledImageView annotationsButton;

    /**
     * Created once and cleared and refilled by initTrackSelectionAdapter on every track change.
     * Their item counts decide whether the tracks button shows.
     */
    private final TrackSelectionAdapter textTrackSelectionAdapter;
    private final TrackSelectionAdapter audioTrackSelectionAdapter;
    /**
     * Both popups and their content views are created once in the constructor and reused. Their
     * dismiss listener is componentListener, which restores focus and the controls.
     */
    private final TracksPopupWindow tracksPopup;
    private final ConstraintLayout tracksView;

    private final InfoPopupWindow infoPopup;
    private final RelativeLayout infoView;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view. hideSeekPopup cancels and reposts the single runnable below.
     */
    private final Handler hideSeekPopupHandler = new Handler();
    private final Runnable hideSeekPopupRunnable = new Runnable() {
        @Override
        public void run() {
            // The focus check keeps a delayed hide, scheduled after a seek, from removing the
            // label while the user is still on the time bar.
            if (scrubPositionTextView != null && timeBar != null && !timeBar.isFocused()) {
                scrubPositionTextView.setVisibility(GONE);
            }
        }
    };
    /**
     * Its names are used both to spot the currently selected track and to merge track groups that
     * share a name.
     */
    private final TrackNameProvider trackNameProvider;

    public ExoDorisPlayerTvControlView(Context context) {
        this(context, null);
    }

    public ExoDorisPlayerTvControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs is passed twice, so the same XML attributes serve as both the view attributes and the
     * playback attributes read below.
     */
    public ExoDorisPlayerTvControlView(Context context,
                                       @Nullable AttributeSet attrs,
                                       int defStyleAttr) {
        this(context, attrs, defStyleAttr, attrs);
    }

    public ExoDorisPlayerTvControlView(Context context,
                                      @Nullable AttributeSet attrs,
                                      int defStyleAttr,
                                      @Nullable AttributeSet playbackAttrs) {
        // super builds the inflated layout, so the findViewById lookups further down can only run
        // after this call.
        super(context, attrs, defStyleAttr, playbackAttrs);

        // When no playback attributes are given, the flags keep their field defaults and title and
        // description stay null.
        if (playbackAttrs != null) {
            TypedArray a =
                    context
                            .getTheme()
                            .obtainStyledAttributes(playbackAttrs, R.styleable.ExoDorisPlayerControlView,  0, 0);
            // The TypedArray is recycled in finally so it is returned even if reading an attribute
            // throws.
            try {
                showFavoriteButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_favorite_button, showFavoriteButton);
                showMoreVideosButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_more_videos_button, showMoreVideosButton);
                showWatchlistButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_watchlist_button, showWatchlistButton);
                showReplayButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_replay_button, showReplayButton);
                showAnnotationsButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_annotations_button, showAnnotationsButton);
                showInfoButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_info_button, showInfoButton);
                showStatsButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_stats_button, showStatsButton);
                showEpgButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_epg_button, showEpgButton);
                showSubtitleButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_subtitle_button, showSubtitleButton);
                showAudioLanguageButton = a.getBoolean(R.styleable.ExoDorisPlayerControlView_show_audio_language_button, showAudioLanguageButton);
                title = a.getString(R.styleable.ExoDorisPlayerControlView_title);
                description = a.getString(R.styleable.ExoDorisPlayerControlView_description);
            } finally {
                a.recycle();
            }
        }

        // Next and previous controls are always turned off for this TV layout.
        setShowNextButton(false);
        setShowPreviousButton(false);

        listener = null;
        channelLogoUrl = null;
        labels = null;
        isFavorite = false;
        isLive = false;
        hasDvrWindow = false;
        isInfoPopupWindowVisible = false;
        isTracksPopupWindowVisible = false;
        isScrubbing = false;

        componentListener = new ComponentListener();
        formatBuilder = new StringBuilder();
        // The formatter writes into formatBuilder, which Util.getStringForTime resets and reuses
        // on each call.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        window = new Timeline.Window();

        controlsContainer = findViewById(R.id.controlsContainer);
        channelLogoImageView = findViewById(R.id.channelLogoImageView);
        titleTextView = findViewById(R.id.titleTextView);
        episodeTitleTextView = findViewById(R.id.secondTitleTextView);
        durationTextView = findViewById(R.id.exo_duration);
        remainingTimeTextView = findViewById(R.id.exo_remaining_time);
        scrubPositionTextView = findViewById(R.id.scrubPositionTextView);
        liveTextView = findViewById(R.id.liveTextView);
        nowPlayingContainer = findViewById(R.id.nowPlayingContainer);
        nowPlayingTextView = findViewById(R.id.nowPlayingTextView);
        nowPlayingTimeTextView = findViewById(R.id.nowPlayingTimeTextView);
        playingLiveIndicator = findViewById(R.id.nowPlayingLiveIndicator);
        topIconsContainer = findViewById(R.id.topIconsContainer);
        playlistView = findViewById(R.id.playlistView);
        seekbarGuideline =  findViewById(R.id.seekbar_guideline);
        bifPreviewImageView = findViewById(R.id.bifPreviewImageView);

        // Clicking this container seeks to the default position through liveIndicatorClicked. Its
        // visibility is managed by updateLiveUi and updateBehindLiveEdgeUi.
        goToLiveButton = findViewById(R.id.liveConstraintLayout);
        if (goToLiveButton != null) {
            goToLiveButton.setOnFocusChangeListener(componentListener);
            goToLiveButton.setOnClickListener(componentListener);
        }

        timeBar = findViewById(R.id.exo_progress);
        if (timeBar != null) {
            // The post delays hiding the scrubber until the view's message queue runs, after
            // construction. It stays hidden until the bar gains focus.
            timeBar.post(() -> timeBar.hideScrubber(false));
            timeBar.setKeyCountIncrement(60); // number of key presses needed to cross the whole bar
            timeBar.setOnFocusChangeListener(componentListener);
            // The control view itself receives scrub start, move and stop events from the bar.
            timeBar.addListener(this);
        }
        favoriteButton = findViewById(R.id.favoriteButton);
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(componentListener);
        }

        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnFocusChangeListener(componentListener);
        }

        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnFocusChangeListener(componentListener);
        }

        fastForwardButton = findViewById(R.id.exo_ffwd);
        if (fastForwardButton !=null) {
            fastForwardButton.setOnFocusChangeListener(componentListener);
            fastForwardButton.setOnClickListener(componentListener);
        }

        rewindButton = findViewById(R.id.exo_rew);
        if (rewindButton != null) {
            rewindButton.setOnFocusChangeListener(componentListener);
            rewindButton.setOnClickListener(componentListener);
        }

        infoButton = findViewById(R.id.infoButton);
        if (infoButton != null) {
            infoButton.setOnClickListener(componentListener);
            infoButton.setOnFocusChangeListener(componentListener);
        }

        tracksButton = findViewById(R.id.trackButton);
        if (tracksButton != null) {
            tracksButton.setOnClickListener(componentListener);
            tracksButton.setOnFocusChangeListener(componentListener);
        }

        epgButton = findViewById(R.id.epgButton);
        if (epgButton != null) {
            epgButton.setOnClickListener(componentListener);
            epgButton.setOnFocusChangeListener(componentListener);
        }

        annotationsButton = findViewById(R.id.annotationsButton);
        if (annotationsButton != null) {
            annotationsButton.setOnClickListener(componentListener);
            annotationsButton.setOnFocusChangeListener(componentListener);
        }

        textTrackSelectionAdapter = new TextTrackSelectionAdapter();
        audioTrackSelectionAdapter = new AudioTrackSelectionAdapter();

        // Inflated with no parent, so the popup owns this view tree and the layout root's XML
        // layout params are not applied.
        tracksView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.tracks_window, null);
        tracksPopup = new TracksPopupWindow(tracksView, textTrackSelectionAdapter, audioTrackSelectionAdapter);
        tracksPopup.setOnDismissListener(componentListener);

        infoView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.info_window, null);
        infoPopup = new InfoPopupWindow(infoView);
        infoPopup.setOnDismissListener(componentListener);

        // Needs Resources, so it is built here rather than at the field declaration.
        trackNameProvider = new ExoDorisTrackNameProvider(getResources());

        // These registrations connect the superclass progress and DVR-window callbacks to the
        // live-edge logic in this class.
        setProgressUpdateListener(this);
        setDvrWindowListener(this);

        setAnimationEnabled(false);

        // Play and pause start INVISIBLE. The focus request is posted so it runs after layout and
        // D-pad focus starts on pause.
        if (playButton != null) {
            playButton.setVisibility(INVISIBLE);
        }

        if (pauseButton != null) {
            pauseButton.setVisibility(INVISIBLE);
            pauseButton.post(pauseButton::requestFocus);
        }
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        // Passing the current player again is a no-op, so listeners are never registered twice.
        if (getPlayer() == player) {
            return;
        }
        if (getPlayer() != null) {
            getPlayer().removeListener(componentListener);
        }
        super.setPlayer(player);
        if (getPlayer() != null) {
            getPlayer().addListener(componentListener);
        }
        // trackSelector is reset first so that a player that is not an ExoPlayer leaves no old
        // selector behind. updateAll then rebuilds the menus for the new player.
        trackSelector = null;
        if (player instanceof ExoPlayer) {
            TrackSelector trackSelector = ((ExoPlayer) player).getTrackSelector();
            if (trackSelector instanceof DefaultTrackSelector) {
                this.trackSelector = (DefaultTrackSelector) trackSelector;
            }
        }
        updateAll();
    }

    @Override
    public void setLimitedSeekRange(LimitedSeekRange limitedSeekRange) {
        // this.limitedSeekRange is read before super replaces it, so changed is false only when
        // both the old and new ranges are null. In every other case isLive becomes true unless
        // isUseAsVod reports the new range as VOD.
        boolean changed = limitedSeekRange != null
                || this.limitedSeekRange != null;
        super.setLimitedSeekRange(limitedSeekRange);
        if (changed) {
            setIsLive(!LimitedSeekRange.isUseAsVod(limitedSeekRange));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag must be set before updateAll, because updateNavigation returns early while it
        // is false.
        isAttachedToWindow = true;
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
    }

    /**
     * Both adapters are cleared first. With no player, no selector or no mapped info they stay
     * empty, so shouldShowTracksButton is false. Every text renderer and every audio renderer is
     * gathered into one list per type, together with its renderer indices.
     */
    private void initTrackSelectionAdapter() {
        textTrackSelectionAdapter.clear();
        audioTrackSelectionAdapter.clear();

        if (getPlayer() == null || trackSelector == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        List<TrackInfo> textTracks = new ArrayList<>();
        List<TrackInfo> audioTracks = new ArrayList<>();
        List<Integer> textRendererIndices = new ArrayList<>();
        List<Integer> audioRendererIndices = new ArrayList<>();


        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                gatherTrackInfoForAdapter(mappedTrackInfo, rendererIndex, textTracks);
                textRendererIndices.add(rendererIndex);
            } else if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_AUDIO) {
                gatherTrackInfoForAdapter(mappedTrackInfo, rendererIndex, audioTracks);
                audioRendererIndices.add(rendererIndex);
            }
        }

        // Initialize the text track adapter
        textTrackSelectionAdapter.init(
                getContext(),
                trackSelector,
                textRendererIndices,
                textTracks,
                mappedTrackInfo,
                tracksPopup,
                C.TRACK_TYPE_TEXT,
                language -> {
                    // The listener is read when a language is chosen, not when init runs, so a
                    // listener set later still receives the callback.
                    if (listener != null) {
                        listener.onSubtitleSelected(language);
                    }
                });

        // Initialize the audio track adapter
        audioTrackSelectionAdapter.init(
                getContext(),
                trackSelector,
                audioRendererIndices,
                audioTracks,
                mappedTrackInfo,
                tracksPopup,
                C.TRACK_TYPE_AUDIO,
                language -> {
                    if (listener != null) {
                        listener.onAudioSelected(language);
                    }
                });

    }

    /**
     * Two passes. The first finds the first selected group of this renderer's type in the player's
     * current tracks and takes the name of its first format. The second lists this renderer's
     * mapped groups using each group's first format, keeps only the first group for each name, and
     * marks a row selected when its name matches. For example, groups English, English, French
     * with English playing give two rows: English (group 0, selected) and French (group 2).
     */
    private void gatherTrackInfoForAdapter(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex, List<TrackInfo> allTracks) {
        TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
        int trackType = mappedTrackInfo.getRendererType(rendererIndex);

        String currentSelectedLanguage = null;
        // checkNotNull would throw here without a player. The only caller returns early in that
        // case.
        ImmutableList<Tracks.Group> trackGroups = Assertions.checkNotNull(getPlayer()).getCurrentTracks().getGroups();
        for (int trackGroupIndex = 0; trackGroupIndex < trackGroups.size(); trackGroupIndex++) {
            Tracks.Group trackGroup = trackGroups.get(trackGroupIndex);

            if (!trackGroup.isSelected() || trackGroup.getType() != trackType) {
                continue;
            }

            // Only the first format of the selected group is used, so other tracks in that group
            // do not affect the name.
            Format format = trackGroup.getTrackFormat(0);

            currentSelectedLanguage = trackNameProvider.getTrackName(format);

            // Stops at the first match, so at most one name counts as selected for each track
            // type.
            break;
        }

        // This set is local to one renderer, so groups with the same name on two renderers of the
        // same type both appear in the list.
        HashSet<String> languages = new HashSet<>();

        for (int trackGroupIndex = 0; trackGroupIndex < trackGroupArray.length; trackGroupIndex++) {
            TrackGroup trackGroup = trackGroupArray.get(trackGroupIndex);
            Format format = trackGroup.getFormat(0);

            String languageName =  trackNameProvider.getTrackName(format);

            // Skip track groups whose name was already added.
            if (!languages.add(languageName)) {
                continue;
            }

            // Selection is matched by name, not by group index, so the row for a deduplicated name
            // is marked selected even when the playing group was one of the skipped duplicates.
            boolean isSelected = currentSelectedLanguage != null && currentSelectedLanguage.equals(languageName);

            allTracks.add(new TrackInfo(rendererIndex, trackGroupIndex, languageName, format.language, isSelected));
        }
    }

    /**
     * Sets the url of the image representing the live event.
     */
    public void setChannelLogo(String url) {
        // A null URL is ignored and the previous logo URL is kept.
        if (url == null) {
            return;
        }
        channelLogoUrl = url;
        updateChannelLogo();
    }

    /**
     * Sets the current title of the show to be displayed.
     */
    public void setTitle(String title) {
        this.title = title;
        updateTitleTextView();
    }

    /**
     * Sets the current episode title of the show to be displayed.
     */
    public void setEpisodeTitle(String title) {
        episodeTitle = title;
        updateEpisodeTitleTextView();
    }

    /**
     * Sets the description of the show to be displayed.
     */
    public void setDescription(String description) {
        this.description = description;
        updateDescriptionTextView();
    }

    /**
     * Sets start date and end date of the program.
     */
    public void setProgramDateRange(long startDate, long endDate, String dateFormat) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.dateFormat = dateFormat;
        updateProgramDateRangeTextView();
    }

    /**
     * Sets label values from {@link Labels} model.
     */
    public void setLabels(Labels labels) {
        this.labels = labels;
        updateLabels();
    }

    /**
     * Sets the url of the thumbnails preview (BIF)
     */
    public void setThumbnailsPreviewUrl(String thumbnailsPreviewUrl) {
        // Each call replaces the reader, and later preview lookups read from the new URL.
        bifReader = new BIFReader(thumbnailsPreviewUrl);
    }

    /**
     * @param videoTiles shows more videos UI and displays the videos passed as arguments inside a horizontal list.
     */
    public void setMoreVideosTiles(List<VideoTile> videoTiles) {
        // Any missing input or view makes this a no-op. A playlist shown by an earlier call is
        // left as it was.
        if (videoTiles == null
                || videoTiles.isEmpty()
                || playlistView == null
                || seekbarGuideline == null) {
            return;
        }

        // Pressing D-pad down from any transport button now moves to the playlist.
        if (playButton != null) {
            playButton.setNextFocusDownId(R.id.playlistView);
        }

        if (pauseButton != null) {
            pauseButton.setNextFocusDownId(R.id.playlistView);
        }

        if (fastForwardButton != null) {
            fastForwardButton.setNextFocusDownId(R.id.playlistView);
        }

        if (rewindButton != null) {
            rewindButton.setNextFocusDownId(R.id.playlistView);
        }

        // guideEnd is in pixels. The guideline starts at the smaller value when the playlist
        // appears.
        int minGuideEndPosition = 305;
        int maxGuideEndPosition = 563;
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) seekbarGuideline.getLayoutParams();
        params.guideEnd = minGuideEndPosition;
        seekbarGuideline.setLayoutParams(params);

        playlistView.setOnSelectionListener(new OnSelectionListener() {
            @Override
            public void onFocusChanged(boolean isFocused) {
                // Gaining focus animates guideEnd from 305 to 563, and losing focus animates it
                // back from 563 to 305, so the seek bar area moves as the playlist takes focus.
                ValueAnimator animator = ValueAnimator.ofInt(
                        isFocused ? minGuideEndPosition : maxGuideEndPosition,
                        isFocused ? maxGuideEndPosition : minGuideEndPosition);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The same params object is changed and set again on every animation frame
                        // so the guideline is laid out anew.
                        params.guideEnd = (int) valueAnimator.getAnimatedValue();
                        seekbarGuideline.setLayoutParams(params);
                    }
                });
                animator.start();
            }
            @Override
            public void onSelected(VideoTile videoTile) {
                videoTileClicked(videoTile);
            }
        });
        playlistView.setVideoTiles(videoTiles);
        playlistView.setVisibility(VISIBLE);
    }

    /**
     * Sets the status of live event.
     */
    public void setIsLive(boolean isLive) {
        // updateLiveUi reapplies the visibility of the live or VOD widgets right away.
        this.isLive = isLive;
        updateLiveUi();
    }

    /**
     * Sets the primary color used by the time bar.
     */
    public void setPrimaryColor(int color) {
        // Unplayed and buffered use the live unplayed colour from resources. During live playback
        // updateBehindLiveEdgeUi later replaces all three colours.
        primaryColor = color;
        if (timeBar != null) {
            timeBar.setPlayedColor(color);
            timeBar.setUnplayedColor(getResources().getColor(R.color.seek_bar_live_un_played_color));
            timeBar.setBufferedColor(getResources().getColor(R.color.seek_bar_live_un_played_color));
        }
    }

    /**
     * Sets the status of favorite button.
     */
    public void setShowFavoriteButton(boolean show) {
        // Each setter below stores its flag and calls updateNavigation, which only applies it
        // while the view is visible and attached. Otherwise the next updateAll applies it.
        showFavoriteButton = show;
        updateNavigation();
    }

    /**
     * Sets the status of more videos button.
     */
    public void setShowMoreVideosButton(boolean show) {
        showMoreVideosButton = show;
        updateNavigation();
    }

    /**
     * Sets the status of watchlist button.
     */
    public void setShowWatchlistButton(boolean show) {
        showWatchlistButton = show;
        updateNavigation();
    }

    /**
     * Sets the status of replay button.
     */
    public void setShowReplayButton(boolean show) {
        showReplayButton = show;
        updateNavigation();
    }

    /**
     * Sets the status of annotations button.
     */
    public void setShowAnnotationsButton(boolean show) {
        showAnnotationsButton = show;
        updateNavigation();
    }

    /**
     * Sets the status of info button.
     */
    public void setShowInfoButton(boolean show) {
        showInfoButton = show;
        updateNavigation();
    }

    /**
     * Sets the status of stats button.
     */
    public void setShowStatsButton(boolean show) {
        showStatsButton = show;
        updateNavigation();
    }

    /**
     * Sets the status of guide button.
     */
    public void setShowEpgButton(boolean show) {
        showEpgButton = show;
        updateNavigation();
    }

    /**
     * Sets the status of subtitle button.
     */
    @Override
    public void setShowSubtitleButton(boolean showSubtitleButton) {
        // The flag feeds shouldShowSubtitleButton, which also requires at least two text adapter
        // rows.
        this.showSubtitleButton = showSubtitleButton;
        updateNavigation();
    }

    /**
     * Sets the status of audio language button.
     */
    public void setShowAudioLanguageButton(boolean show) {
        showAudioLanguageButton = show;
        updateNavigation();
    }

    /**
     * Sets favorite button status
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        updateFavoriteButton();
    }

    public DefaultTimeBar getTimeBar() {
        // Can return null when the layout has no exo_progress view.
        return timeBar;
    }

    /**
     * Show the controller.
     */
    @Override
    public void show() {
        // The timeout is set before super.show() so the show uses the value that matches the popup
        // state. updateAll runs after it because updateNavigation does nothing until isVisible()
        // is true.
        updateControllerVisibility();
        super.show();
        updateAll();

        // Runs last so the focus move sees the live UI state that updateAll has just applied.
        handleFocusForNonDvrLiveStreams();
    }

    @Override
    public void hide() {
        super.hide();
        // Dismissing the popups triggers onDismiss on componentListener, which clears the popup
        // flags and restores the controls container.
        dismissTracksPopupWindow();
        dismissInfoPopupWindow();
    }

    /**
     * For live streams without a DVR window the time bar and transport buttons are hidden, so
     * focus moves to the top icons. Each icon's down target points to itself so D-pad down cannot
     * leave that row.
     */
    private void handleFocusForNonDvrLiveStreams() {
        if (!isLive) {
            return;
        }
        if (hasDvrWindow) {
            return;
        }
        if (topIconsContainer != null && !topIconsContainer.hasFocus()) {
            topIconsContainer.requestFocus();
            for (int i = 0; i < topIconsContainer.getChildCount(); i++) {
                View view = topIconsContainer.getChildAt(i);
                view.setNextFocusDownId(view.getId());
            }
        }
    }

    public boolean isInfoPopupWindowVisible() {
        return isInfoPopupWindowVisible;
    }

    public boolean isTracksPopupWindowVisible() {
        return isTracksPopupWindowVisible;
    }

    public void setExoDorisPlayerControlViewListener(ExoDorisPlayerControlViewListener listener) {
        this.listener = listener;
    }

    public void dismissInfoPopupWindow() {
        infoPopup.dismiss();
    }

    public void dismissTracksPopupWindow() {
        tracksPopup.dismiss();
    }

    @Override
    public void setFocusable(boolean focusable) {
        // The change reaches only child controls that are currently visible and enabled. Hidden or
        // disabled ones keep their own focusable state.
        super.setFocusable(focusable);
        setViewFocusable(timeBar, focusable);
        setViewFocusable(favoriteButton, focusable);
        setViewFocusable(playButton, focusable);
        setViewFocusable(pauseButton, focusable);
        setViewFocusable(fastForwardButton, focusable);
        setViewFocusable(rewindButton, focusable);
        setViewFocusable(infoButton, focusable);
        setViewFocusable(tracksButton, focusable);
        setViewFocusable(epgButton, focusable);
        setViewFocusable(annotationsButton, focusable);
    }

    private void setViewFocusable(View view, boolean focusable) {
        if (view == null) {
            return;
        }
        if (isViewVisibleAndEnabled(view)) {
            view.setFocusable(focusable);
        }
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        // Same rule as setFocusable: only visible and enabled children are updated.
        super.setFocusableInTouchMode(focusableInTouchMode);
        setViewFocusableInTouchMode(timeBar, focusableInTouchMode);
        setViewFocusableInTouchMode(favoriteButton, focusableInTouchMode);
        setViewFocusableInTouchMode(playButton, focusableInTouchMode);
        setViewFocusableInTouchMode(pauseButton, focusableInTouchMode);
        setViewFocusableInTouchMode(fastForwardButton, focusableInTouchMode);
        setViewFocusableInTouchMode(rewindButton, focusableInTouchMode);
        setViewFocusableInTouchMode(infoButton, focusableInTouchMode);
        setViewFocusableInTouchMode(tracksButton, focusableInTouchMode);
        setViewFocusableInTouchMode(epgButton, focusableInTouchMode);
        setViewFocusableInTouchMode(annotationsButton, focusableInTouchMode);
    }

    private void setViewFocusableInTouchMode(View view, boolean focusableInTouchMode) {
        if (view == null) {
            return;
        }
        if (isViewVisibleAndEnabled(view)) {
            view.setFocusableInTouchMode(focusableInTouchMode);
        }
    }

    /**
     * Null counts as not visible, which lets callers pass views that may be missing from the
     * layout.
     */
    private boolean isViewVisibleAndEnabled(View view) {
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE && view.isEnabled();
    }

    /**
     * updateTrackLists runs after updateNavigation and sets the tracks button again using freshly
     * rebuilt adapters, and that later call is not gated on visibility. updateLiveUi runs before
     * updateFavoriteButton, but their order does not depend on each other.
     */
    void updateAll() {
        updateNavigation();
        updateTrackLists();
        updateChannelLogo();
        updateTitleTextView();
        updateEpisodeTitleTextView();
        updateDescriptionTextView();
        updateLabels();
        updateLiveUi();
        updateControllerVisibility();
        updateFavoriteButton();
    }

    /**
     * Shows/hides buttons.
     */
    private void updateNavigation() {
        // Both gates must pass. A hidden or detached controller keeps its old button visibility
        // until the next updateAll.
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }

        updateButton(favoriteButton, showFavoriteButton);
        updateButton(infoButton, shouldShowInfoButton());
        updateButton(tracksButton, shouldShowTracksButton());
        updateButton(epgButton, showEpgButton);
        updateButton(annotationsButton, showAnnotationsButton);

        // Down from the time bar goes to whichever of play or pause is visible, checking play
        // first. If neither is visible, the previous target is kept.
        if (timeBar != null) {
            if (isViewVisibleAndEnabled(playButton)) {
                timeBar.setNextFocusDownId(R.id.exo_play);
            } else if (isViewVisibleAndEnabled(pauseButton)) {
                timeBar.setNextFocusDownId(R.id.exo_pause);
            }
        }

        // The playlist's up target mirrors the time bar's down target, so focus returns to the
        // visible transport button.
        if (isViewVisibleAndEnabled(playButton)) {
            if (playlistView != null) {
                playlistView.setNextFocusUpId(R.id.exo_play);
            }
        } else if (isViewVisibleAndEnabled(pauseButton)) {
            if (playlistView != null) {
                playlistView.setNextFocusUpId(R.id.exo_pause);
            }
        }
    }

    /**
     * Updates the state of sub-menus.
     */
    private void updateTrackLists() {
        initTrackSelectionAdapter();
        updateButton(tracksButton, shouldShowTracksButton());
    }

    private boolean shouldShowInfoButton() {
        // The info button also requires a non-null description, because the popup has nothing else
        // to show.
        return showInfoButton && description != null;
    }

    private boolean shouldShowTracksButton() {
        // One visible tracks button serves both menus, so it shows when either subtitle or audio
        // choices exist.
        return shouldShowSubtitleButton() || shouldShowAudioLanguageButton();
    }

    private boolean shouldShowSubtitleButton() {
        // Row 0 is the "None" entry the adapter inserts, so a real subtitle track makes two rows.
        return showSubtitleButton && textTrackSelectionAdapter.getItemCount() > 1;
    }

    private boolean shouldShowAudioLanguageButton() {
        // The audio menu needs at least two entries to offer a choice, while a single subtitle
        // track is enough to show subtitles.
        return showAudioLanguageButton && audioTrackSelectionAdapter.getItemCount() > 1;
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take no layout space and cannot get focus.
     */
    private void updateButton(View button, boolean visible) {
        if (button == null) {
            return;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateChannelLogo() {
        if (channelLogoImageView != null) {
            // The logo is loaded again from channelLogoUrl on every call, including each
            // updateAll.
            Picasso.get()
                    .load(channelLogoUrl)
                    .into(channelLogoImageView);
        }
    }

    private void updateTitleTextView() {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        // The info popup's title is updated even when the layout has no title text view.
        infoPopup.setTitle(title);
    }

    private void updateEpisodeTitleTextView() {
        if (episodeTitleTextView != null) {
            episodeTitleTextView.setText(episodeTitle);
        }
    }

    private void updateDescriptionTextView() {
        infoPopup.setDescription(description);
    }

    private void updateProgramDateRangeTextView() {
        // If either date is zero, the previous text stays in place.
        if (nowPlayingTimeTextView != null && startDate != 0 && endDate != 0) {
            nowPlayingTimeTextView.setText(DateTimeUtils.formatProgramTime(startDate, endDate, dateFormat));
        }
    }

    private void updateLabels() {
        // Without labels the buttons keep the texts from the layout or from an earlier call.
        if (labels == null) {
            return;
        }

        if (playButton != null) {
            playButton.setContentDescription(labels.getPlayLabel());
            playButton.setLabel(controlsContainer, labels.getPlayLabel());
        }

        if (pauseButton != null) {
            pauseButton.setContentDescription(labels.getPauseLabel());
            pauseButton.setLabel(controlsContainer, labels.getPauseLabel());
        }

        if (liveTextView != null) {
            // toUpperCase() uses the default locale.
            liveTextView.setText(labels.getLiveLabel().toUpperCase());
        }

        if (favoriteButton != null) {
            favoriteButton.setContentDescription(labels.getFavoriteLabel());
            favoriteButton.setLabel(controlsContainer, labels.getFavoriteLabel());
        }

        if (tracksButton != null) {
            // The accessibility description uses the subtitles label, while the visible label uses
            // the combined audio-and-subtitles label.
            tracksButton.setContentDescription(labels.getSubtitlesLabel());
            tracksButton.setLabel(controlsContainer, labels.getAudioAndSubtitlesLabel());
        }

        if (rewindButton != null) {
            rewindButton.setContentDescription(labels.getRewindLabel());
            rewindButton.setLabel(controlsContainer, labels.getRewindLabel());
        }

        if (fastForwardButton != null) {
            fastForwardButton.setContentDescription(labels.getFastForwardLabel());
            fastForwardButton.setLabel(controlsContainer, labels.getFastForwardLabel());
        }

        if (infoButton != null) {
            infoButton.setContentDescription(labels.getInfoLabel());
            infoButton.setLabel(controlsContainer, labels.getInfoLabel());
        }

        if (epgButton != null) {
            epgButton.setContentDescription(labels.getEpgLabel());
            epgButton.setLabel(controlsContainer, labels.getEpgLabel());
        }

        if (annotationsButton != null) {
            annotationsButton.setContentDescription(labels.getAnnotationsLabel());
            annotationsButton.setLabel(controlsContainer, labels.getAnnotationsLabel());
        }
    }

    /**
     * Three cases. Live with DVR shows the bar and transport buttons without duration texts. Live
     * without DVR hides seeking and transport. VOD shows the bar, duration and remaining time but
     * hides the logo and live widgets. In the DVR case the go-to-live button is left to
     * updateBehindLiveEdgeUi.
     */
    private void updateLiveUi() {
        if (isLive && hasDvrWindow) {
            if (timeBar != null) {
                timeBar.setVisibility(VISIBLE);
            }
            if (durationTextView != null) {
                durationTextView.setVisibility(GONE);
            }
            if (remainingTimeTextView != null) {
                remainingTimeTextView.setVisibility(GONE);
            }
            if (channelLogoImageView != null) {
                channelLogoImageView.setVisibility(VISIBLE);
            }
            if (nowPlayingContainer != null) {
                nowPlayingContainer.setVisibility(VISIBLE);
            }
            setShowPlayPauseButton(true);
            setShowRewindButton(true);
            setShowFastForwardButton(true);
        } else if (isLive) {
            if (timeBar != null) {
                timeBar.setVisibility(GONE);
            }
            if (durationTextView != null) {
                durationTextView.setVisibility(GONE);
            }
            if (remainingTimeTextView != null) {
                remainingTimeTextView.setVisibility(GONE);
            }
            if (channelLogoImageView != null) {
                channelLogoImageView.setVisibility(VISIBLE);
            }
            if (goToLiveButton != null) {
                goToLiveButton.setVisibility(GONE);
            }
            if (nowPlayingContainer != null) {
                nowPlayingContainer.setVisibility(VISIBLE);
            }
            setShowPlayPauseButton(false);
            setShowRewindButton(false);
            setShowFastForwardButton(false);
        } else {
            if (timeBar != null) {
                timeBar.setVisibility(VISIBLE);
            }
            if (durationTextView != null) {
                durationTextView.setVisibility(VISIBLE);
            }
            if (remainingTimeTextView != null) {
                remainingTimeTextView.setVisibility(VISIBLE);
            }
            if (channelLogoImageView != null) {
                channelLogoImageView.setVisibility(GONE);
            }
            if (goToLiveButton != null) {
                goToLiveButton.setVisibility(GONE);
            }
            if (nowPlayingContainer != null) {
                nowPlayingContainer.setVisibility(GONE);
            }
            setShowPlayPauseButton(true);
            setShowRewindButton(true);
            setShowFastForwardButton(true);
        }
    }

    private void updateFavoriteButton() {
        if (favoriteButton == null) {
            return;
        }

        // The two selector drawables stand for the favourite and not-favourite states.
        if (isFavorite) {
            favoriteButton.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_selector, null)
            );
        } else {
            favoriteButton.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_outline_selector, null)
            );
        }
    }

    private void updateBehindLiveEdgeUi(boolean isBehindLiveEdge) {
        // For VOD none of these live widgets are touched, so their state from updateLiveUi stays.
        if (!isLive) {
            return;
        }

        // The go-to-live button only appears with a DVR window, and only when playback is behind
        // the edge.
        if (goToLiveButton != null && hasDvrWindow) {
            goToLiveButton.setVisibility(isBehindLiveEdge ? VISIBLE : GONE);
        }
        if (nowPlayingContainer != null) {
            if (nowPlayingTextView != null && labels != null) {
                nowPlayingTextView
                        .setText(isBehindLiveEdge && hasDvrWindow ?
                                labels.getNowPlayingLabel() : labels.getPlayingLiveLabel());
            }
        }
        if (playingLiveIndicator != null) {
            playingLiveIndicator.setVisibility(isBehindLiveEdge && hasDvrWindow ? GONE : VISIBLE);
        }
        if (fastForwardButton != null) {
            // At the live edge there is nothing ahead to skip to, so fast-forward is disabled.
            // Play and pause then point right to themselves, so focus does not land on the
            // disabled button.
            fastForwardButton.setEnable(isBehindLiveEdge);
            if (playButton != null && pauseButton != null) {
                if (!isBehindLiveEdge) {
                    playButton.setNextFocusRightId(R.id.exo_play);
                    pauseButton.setNextFocusRightId(R.id.exo_pause);
                } else {
                    playButton.setNextFocusRightId(R.id.exo_ffwd);
                    pauseButton.setNextFocusRightId(R.id.exo_ffwd);
                }
            }
            // When behind, right from fast-forward reaches the go-to-live button. At the edge it
            // points to itself.
            fastForwardButton.setNextFocusRightId(isBehindLiveEdge ?
                    R.id.liveConstraintLayout : R.id.exo_ffwd);
        }

        if (timeBar != null) {
            // Behind the edge the bar uses the live played and unplayed colours. At the edge all
            // three parts share primaryColor, so the bar reads as full.
            if (isBehindLiveEdge) {
                timeBar.setPlayedColor(getResources().getColor(R.color.seek_bar_live_played_color));
                timeBar.setUnplayedColor(getResources().getColor(R.color.seek_bar_live_un_played_color));
                timeBar.setBufferedColor(getResources().getColor(R.color.seek_bar_live_un_played_color));
            } else {
                timeBar.setPlayedColor(primaryColor);
                timeBar.setUnplayedColor(primaryColor);
                timeBar.setBufferedColor(primaryColor);
            }
        }
    }

    private void updateRemainingTime(long currentPosition, long duration) {
        if (remainingTimeTextView == null) {
            return;
        }
        // The text shows duration minus position. For example, 3600000 − 600000 = 3000000 ms gives
        // "50:00".
        remainingTimeTextView.setText(String.format("%s", Util.getStringForTime(formatBuilder, formatter, duration - currentPosition)));
    }

    /**
     * Centres the view over the played fraction of the bar, inset by the bar's padding and 16dp,
     * then clamps it inside the bar. Example at 320 dpi: x=100, width=1000, no padding, inset
     * 32px, view 100px wide, at half the duration gives 100 + 16 + 968 × 0.5 − 50 = 550.
     */
    private float getViewPositionX(DefaultTimeBar timeBar, View view, long duration, long currentPosition) {
        float paddingLeftRight = timeBar.getPaddingLeft() + timeBar.getPaddingRight();
        float paddingStartEnd = convertDpToPixel(16f, getContext());
        int halfPopupWidth = view.getWidth() / 2;
        float posX = timeBar.getX() + paddingLeftRight + paddingStartEnd/2 + (timeBar.getWidth() - paddingLeftRight - paddingStartEnd) * ((float) currentPosition / duration) - halfPopupWidth;
        // The clamp keeps the popup's left edge at or after the bar's left edge and its right edge
        // at or before the bar's right edge.
        if (posX < timeBar.getX()) {
            posX = timeBar.getX();
        } else if (posX + view.getWidth() > timeBar.getX() + timeBar.getWidth()) {
            posX = timeBar.getX() + timeBar.getWidth() - view.getWidth();
        }
        return posX;
    }

    private int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi / 160. For example, 16dp at 320 dpi becomes 32px, and the cast
        // truncates any fraction.
        return (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void displayTracksWindow() {
        if (tracksView == null) {
            return;
        }
        // The adapters are given to the popup again before each show so it displays the current
        // lists.
        tracksPopup.setAdapter(textTrackSelectionAdapter, audioTrackSelectionAdapter);
        tracksPopup.show(this);
        // The flag must be set before updateControllerVisibility so the timeout becomes 0 while
        // the popup is open. The controls container is hidden until onDismiss shows it again.
        isTracksPopupWindowVisible = true;
        updateControllerVisibility();
        showControls(false);
    }

    private void displayInfoWindow() {
        if (infoView == null) {
            return;
        }
        // Same sequence as the tracks window: show the popup, mark it visible, turn off auto-hide
        // and hide the controls.
        infoPopup.show(this);
        isInfoPopupWindowVisible = true;
        updateControllerVisibility();
        showControls(false);
    }

    private void updateControllerVisibility() {
        if (isInfoPopupWindowVisible || isTracksPopupWindowVisible) {
            // keep the controller shown while a popup is open
            setShowTimeoutMs(0);
        } else {
            // Once both popups are closed, the standard auto-hide timeout of the superclass comes
            // back.
            setShowTimeoutMs(DEFAULT_SHOW_TIMEOUT_MS);
        }
    }

    private void showControls(boolean show) {
        if (controlsContainer != null) {
            // Only the controls container is toggled. The controller view itself stays shown.
            controlsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void favoriteButtonClicked() {
        if (listener == null) {
            return;
        }
        listener.onFavoriteButtonClicked();
    }

    private void epgButtonClicked() {
        if (listener == null) {
            return;
        }
        listener.onEpgButtonClicked();
    }

    private void annotationsButtonClicked() {
        if (listener == null) {
            return;
        }
        listener.onAnnotationsButtonClicked();
    }

    private void videoTileClicked(VideoTile videoTile) {
        if (listener == null) {
            return;
        }
        listener.onVideoTileClicked(videoTile);
    }

    private void liveIndicatorClicked() {
        if (getPlayer() != null) {
            // For live items the default position is normally the live edge, which hides the
            // go-to-live button on the next progress update. Focus then moves to play or pause so
            // it does not stay on a button that is about to disappear.
            getPlayer().seekToDefaultPosition();
        }
        if (isViewVisibleAndEnabled(playButton)) {
            playButton.requestFocus();
        } else if (isViewVisibleAndEnabled(pauseButton)) {
            pauseButton.requestFocus();
        }
    }

    private void fastForwardButtonClicked() {
        Player player = getPlayer();
        if (player == null) {
            return;
        }
        // Forward seeks are skipped once playback has ended or when the player does not offer the
        // command. After a seek the label jumps to the new position and hides 800 ms later unless
        // the bar is focused.
        if (player.getPlaybackState() != Player.STATE_ENDED
                && player.isCommandAvailable(Player.COMMAND_SEEK_FORWARD)) {
            player.seekForward();
            if (timeBar != null) {
                updateSeekPopup(timeBar, getPosition());
                hideSeekPopup(false);
            }
        }
    }

    private void rewindButtonClicked() {
        Player player = getPlayer();
        if (player == null) {
            return;
        }
        // Unlike fast-forward, rewind is allowed in the ended state. It only needs the seek-back
        // command.
        if (player.isCommandAvailable(Player.COMMAND_SEEK_BACK)) {
            player.seekBack();
            if (timeBar != null) {
                updateSeekPopup(timeBar, getPosition());
                hideSeekPopup(false);
            }
        }
    }

    @Override
    public void onDvrWindowUpdate(boolean hasDvrWindow) {
        // The live UI is rebuilt only when DVR availability actually changes, not on every
        // callback.
        if (this.hasDvrWindow != hasDvrWindow) {
            this.hasDvrWindow = hasDvrWindow;
            updateLiveUi();

        }
    }

    @Override
    public void onProgressUpdate(long position, long bufferedPosition) {
        if (getPlayer() == null) {
            return;
        }
        // Remaining time updates on every tick, even while scrubbing.
        long duration = getDuration();

        updateRemainingTime(position, duration);

        // During a scrub the scrub callbacks own the seek label and isBehindLiveEdge, so progress
        // ticks stop here and cannot undo the user's preview.
        if (isScrubbing) {
            return;
        } else {
            // When the bar has focus but no scrub is running, the label follows playback.
            if (timeBar != null && timeBar.isFocused()) {
                updateSeekPopup(timeBar, position);
            }
        }

        boolean isBehindLiveEdge = duration - position > LIVE_BUFFER_MILLISECONDS;

        this.isBehindLiveEdge = isBehindLiveEdge;
        updateBehindLiveEdgeUi(isBehindLiveEdge);
    }

    /**
     * Set in onScrubStart and cleared in onScrubStop. It pauses the progress-driven updates above.
     */
    private boolean isScrubbing;

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        // The flag is set before the player check, so progress updates pause even when no player
        // is attached.
        isScrubbing = true;

        if (getPlayer() == null) {
            return;
        }
        // The cast assumes the scrub source is a DefaultTimeBar, as the bar in this layout is.
        DefaultTimeBar defaultTimeBar = (DefaultTimeBar) timeBar;
        updateSeekPopup(defaultTimeBar, position);
        updateBifPreviewImage(defaultTimeBar, position);
        // The live-edge state is worked out from the scrub position rather than playback, so the
        // go-to-live button and colours preview where the seek will land.
        boolean isBehindLiveEdge = getDuration() - position > LIVE_BUFFER_MILLISECONDS;
        this.isBehindLiveEdge = isBehindLiveEdge;
        updateBehindLiveEdgeUi(isBehindLiveEdge);
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        if (getPlayer() == null) {
            return;
        }
        DefaultTimeBar defaultTimeBar = (DefaultTimeBar) timeBar;
        updateSeekPopup(defaultTimeBar, position);
        updateBifPreviewImage(defaultTimeBar, position);
        // Same steps as onScrubStart for each move: label, thumbnail and live-edge state all
        // follow the scrub position.
        boolean isBehindLiveEdge = getDuration() - position > LIVE_BUFFER_MILLISECONDS;
        this.isBehindLiveEdge = isBehindLiveEdge;
        updateBehindLiveEdgeUi(isBehindLiveEdge);
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        // Cleared first so progress updates resume even if the player has gone.
        isScrubbing = false;

        if (getPlayer() == null) {
            return;
        }
        // While the bar keeps focus, the label hides 800 ms after the scrub ends. Without focus it
        // is left to the focus-loss path.
        if (this.timeBar != null && this.timeBar.isFocused()) {
            hideSeekPopup(false);
        }
        hideBifPreviewImage();

        boolean isBehindLiveEdge = getDuration() - position > LIVE_BUFFER_MILLISECONDS;
        this.isBehindLiveEdge = isBehindLiveEdge;
        updateBehindLiveEdgeUi(isBehindLiveEdge);
    }

    private void updateBifPreviewImage(DefaultTimeBar timeBar, long currentPosition) {
        // The view is made visible at once. The bitmap and x position are set in a post so
        // getWidth reflects the laid-out view, using the duration captured before the post.
        if (bifPreviewImageView != null && bifReader != null) {
            final long duration = getDuration();

            bifPreviewImageView.setVisibility(VISIBLE);
            bifPreviewImageView.post(() -> {
                bifPreviewImageView.showBif(requestPreviewImage(currentPosition));
                bifPreviewImageView.setX(getViewPositionX(timeBar, bifPreviewImageView, duration, currentPosition));
            });
        }
    }

    private void hideBifPreviewImage() {
        if (bifPreviewImageView != null) {
            bifPreviewImageView.setVisibility(GONE);
        }
    }

    private void updateSeekPopup(DefaultTimeBar timeBar, long currentPosition) {
        if (scrubPositionTextView == null) {
            return;
        }

        final long duration = getDuration();

        // Live shows the distance back from the end with a minus sign. For example, duration
        // 600000 and position 540000 give "-01:00". VOD shows the position itself.
        String positionString = isLive
                ? String.format("-%s", Util.getStringForTime(formatBuilder, formatter, duration - currentPosition))
                : String.format("%s", Util.getStringForTime(formatBuilder, formatter, currentPosition));

        scrubPositionTextView.setText(positionString);
        scrubPositionTextView.post(() -> {
            scrubPositionTextView.setX(getViewPositionX(timeBar, scrubPositionTextView, duration, currentPosition));
            // The x position and visibility are set after layout. At the live edge the label stays
            // GONE, so only a real offset is shown.
            scrubPositionTextView.setVisibility(isLive && !isBehindLiveEdge
                    ? GONE
                    : VISIBLE);
        });
    }

    private void hideSeekPopup(boolean immediately) {
        // Any pending hide is cancelled first so only the latest schedule runs. With immediately
        // set, the runnable is still posted with 0 ms and still checks the bar's focus.
        hideSeekPopupHandler.removeCallbacks(hideSeekPopupRunnable);
        hideSeekPopupHandler.postDelayed(hideSeekPopupRunnable, immediately ? 0 : 800);
    }

    private long getDuration() {
        if (getPlayer() == null) {
            // Returns -1 without a player. Otherwise it returns the player duration adjusted for
            // the limited seek range, in the same space as the positions the bar reports.
            return -1L;
        }
        return LimitedSeekRange.adjustDuration(getPlayer().getDuration(), limitedSeekRange);
    }

    private long getPosition() {
        if (getPlayer() == null) {
            return -1L;
        }
        // Returns the player position adjusted for the limited seek range, so it matches
        // getDuration when labels are built.
        return LimitedSeekRange.adjustPosition(getPlayer().getCurrentPosition(), limitedSeekRange).getPositionMs();
    }

    private Bitmap requestPreviewImage(long positionMs) {
        final Player player = getPlayer();
        if (player == null) return null;
        if (bifReader == null) return null;

        // For VOD the offset is 0. For live items it is the window start time taken from the
        // current timeline, and an empty timeline gives no image.
        long windowPositionOffset = 0;
        if (player.isCurrentMediaItemLive()) {
            Timeline timeline = player.getCurrentTimeline();
            if (timeline.isEmpty()) {
                return null;
            }
            timeline.getWindow(
                    /* windowIndex= */ player.getCurrentMediaItemIndex(), window);
            windowPositionOffset = window.windowStartTimeMs;
        }

        // BIF images are looked up on the reader's timeline. For live items that timeline is
        // offset by the window start time, so the player position is added to windowStartTimeMs.
        positionMs = windowPositionOffset + LimitedSeekRange.revertPosition(positionMs, limitedSeekRange);
        // Example: a window start of 1000000 ms and a bar position of 30000 ms, with no range
        // adjustment, looks up the image at 1030000 ms.
        return bifReader.getImage(positionMs);
    }

    /**
     * Implements four listener interfaces so one object can be registered on the player, the
     * buttons and both popups.
     */
    private final class ComponentListener implements
            Player.Listener,
            OnClickListener,
            PopupWindow.OnDismissListener,
            OnFocusChangeListener {

        @Override
        public void onTracksChanged(Tracks tracks) {
          // Every track change rebuilds both adapters and updates the tracks button.
          updateTrackLists();
        }

        @Override
        public void onClick(View view) {
            // With no player, every click, including favourite, guide and annotations, is ignored.
            if (getPlayer() == null) {
                return;
            }

            if (view == tracksButton) {
                displayTracksWindow();
                displayTracksWindow();
            } else if (view == infoButton) {
                displayInfoWindow();
            } else if (view == favoriteButton) {
                favoriteButtonClicked();
            } else if (view == epgButton) {
                epgButtonClicked();
            } else if (view == goToLiveButton) {
                liveIndicatorClicked();
            } else if (view == fastForwardButton) {
                fastForwardButtonClicked();
            } else if (view == rewindButton) {
                rewindButtonClicked();
            } else if (view == annotationsButton) {
                annotationsButtonClicked();
            }
        }

        @Override
        public void onDismiss() {
            // Focus is restored only when a popup was open, trying play, then pause, then the top
            // icons. The flags are cleared afterwards so both popups share this one path.
            if (isInfoPopupWindowVisible || isTracksPopupWindowVisible) {
                if (isViewVisibleAndEnabled(playButton)) {
                    playButton.requestFocus();
                } else if (isViewVisibleAndEnabled(pauseButton)) {
                    pauseButton.requestFocus();
                } else if (topIconsContainer != null && !topIconsContainer.hasFocus()) {
                    topIconsContainer.requestFocus();
                }
            }
            isInfoPopupWindowVisible = false;
            isTracksPopupWindowVisible = false;
            // Auto-hide comes back and the controls container hidden when a popup opened is shown
            // again.
            updateControllerVisibility();
            showControls(true);
        }

        @Override
        public void onFocusChange(View view, boolean isFocused) {
            // Several buttons are registered for focus changes, but only the time bar reacts here.
            // The other views produce no action in this handler.
            if (timeBar == null || scrubPositionTextView == null) {
                return;
            }

            if (view == timeBar) {
                if (isFocused) {
                    // Gaining focus shows the scrubber and the label at the current position.
                    // Losing it hides both, and the label is hidden with no delay.
                    timeBar.showScrubber();
                    updateSeekPopup(timeBar, getPosition());
                } else {
                    timeBar.hideScrubber(false);
                    hideSeekPopup(true);
                }
            }
        }
    }
}
