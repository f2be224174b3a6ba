/*
 * Stands in for the media3 fork's androidx.media3.ui.PlayerControlView, which is the maker's and
 * not served. It replaces media3-ui's class of the same name (this source root comes before the
 * dependency classes on the classpath). Written from what ExoDorisPlayerTvControlView, its only
 * user, calls and overrides: the controller layout inflated into the view, separate exo_play and
 * exo_pause buttons, exo_ffwd, exo_rew, exo_progress, exo_duration and exo_position driven from the
 * player, show and hide with a timeout, progress and DVR window reports, a LimitedSeekRange that
 * makes all times relative to the range, and media keys.
 */
package androidx.media3.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.common.util.Util;

import java.util.Formatter;
import java.util.Locale;

public class PlayerControlView extends FrameLayout {

    /** Receives the position and buffered position on every progress update. */
    public interface ProgressUpdateListener {
        void onProgressUpdate(long position, long bufferedPosition);
    }

    /** Told whether the current item is live with a seekable window (a DVR window). */
    public interface DvrWindowListener {
        void onDvrWindowUpdate(boolean hasDvrWindow);
    }

    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;
    private static final int MAX_UPDATE_INTERVAL_MS = 1000;
    private static final int MIN_UPDATE_INTERVAL_MS = 200;

    /** The range that all shown times are relative to, or null for the whole item. */
    @Nullable
    protected LimitedSeekRange limitedSeekRange;

    private final ComponentListener componentListener = new ComponentListener();
    private final Runnable updateProgressAction = this::updateProgress;
    private final Runnable hideAction = this::hide;
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    private final Timeline.Window window = new Timeline.Window();

    @Nullable private final View playButton;
    @Nullable private final View pauseButton;
    @Nullable private final View fastForwardButton;
    @Nullable private final View rewindButton;
    @Nullable private final View previousButton;
    @Nullable private final View nextButton;
    @Nullable private final TextView durationView;
    @Nullable private final TextView positionView;
    @Nullable private final TimeBar timeBar;

    @Nullable private Player player;
    @Nullable private ProgressUpdateListener progressUpdateListener;
    @Nullable private DvrWindowListener dvrWindowListener;
    private boolean isAttachedToWindow;
    private boolean scrubbing;
    private boolean showPlayPauseButton = true;
    private boolean showRewindButton = true;
    private boolean showFastForwardButton = true;
    private boolean showPreviousButton = true;
    private boolean showNextButton = true;
    private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    private long hideAtMs = C.TIME_UNSET;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, attrs);
    }

    /**
     * Inflates the controller layout (controller_layout_id of playbackAttrs, else
     * exo_player_control_view) into this view. Overridable methods are not called here, since a
     * subclass's fields are not set yet.
     */
    public PlayerControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                             @Nullable AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr);
        int controllerLayoutId = R.layout.exo_player_control_view;
        if (playbackAttrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(playbackAttrs, R.styleable.PlayerControlView, defStyleAttr, 0);
            try {
                controllerLayoutId = a.getResourceId(R.styleable.PlayerControlView_controller_layout_id, controllerLayoutId);
                showTimeoutMs = a.getInt(R.styleable.PlayerControlView_show_timeout, showTimeoutMs);
                showRewindButton = a.getBoolean(R.styleable.PlayerControlView_show_rewind_button, showRewindButton);
                showFastForwardButton = a.getBoolean(R.styleable.PlayerControlView_show_fastforward_button, showFastForwardButton);
                showPreviousButton = a.getBoolean(R.styleable.PlayerControlView_show_previous_button, showPreviousButton);
                showNextButton = a.getBoolean(R.styleable.PlayerControlView_show_next_button, showNextButton);
            } finally {
                a.recycle();
            }
        }
        LayoutInflater.from(context).inflate(controllerLayoutId, this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        playButton = bindButton(R.id.exo_play);
        pauseButton = bindButton(R.id.exo_pause);
        fastForwardButton = bindButton(R.id.exo_ffwd);
        rewindButton = bindButton(R.id.exo_rew);
        previousButton = bindButton(R.id.exo_prev);
        nextButton = bindButton(R.id.exo_next);
        durationView = findViewById(R.id.exo_duration);
        positionView = findViewById(R.id.exo_position);
        timeBar = findViewById(R.id.exo_progress);
        if (timeBar != null) {
            timeBar.addListener(componentListener);
        }
    }

    @Nullable
    private View bindButton(int id) {
        View button = findViewById(id);
        if (button != null) {
            button.setOnClickListener(componentListener);
        }
        return button;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    /**
     * Unlike media3's PlayerControlView, which asserts that it is called on the main thread and
     * that the player's application looper is the main looper, this stub makes neither check.
     */
    public void setPlayer(@Nullable Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateAll();
    }

    /** Makes all shown times relative to the range (null: the whole item). */
    public void setLimitedSeekRange(@Nullable LimitedSeekRange limitedSeekRange) {
        this.limitedSeekRange = limitedSeekRange;
        updateTimeline();
    }

    public void setProgressUpdateListener(@Nullable ProgressUpdateListener listener) {
        progressUpdateListener = listener;
    }

    public void setDvrWindowListener(@Nullable DvrWindowListener listener) {
        dvrWindowListener = listener;
    }

    /** Show and hide are always plain visibility changes here, so this changes nothing. */
    public void setAnimationEnabled(boolean animationEnabled) {
    }

    /** Whether exo_play and exo_pause are shown; false hides both until set back to true. */
    public void setShowPlayPauseButton(boolean showPlayPauseButton) {
        this.showPlayPauseButton = showPlayPauseButton;
        updatePlayPauseButton();
    }

    public void setShowRewindButton(boolean showRewindButton) {
        this.showRewindButton = showRewindButton;
        updateNavigation();
    }

    public void setShowFastForwardButton(boolean showFastForwardButton) {
        this.showFastForwardButton = showFastForwardButton;
        updateNavigation();
    }

    public void setShowPreviousButton(boolean showPreviousButton) {
        this.showPreviousButton = showPreviousButton;
        updateNavigation();
    }

    public void setShowNextButton(boolean showNextButton) {
        this.showNextButton = showNextButton;
        updateNavigation();
    }

    /** This controller has no subtitle button of its own: subclasses that have one override this. */
    public void setShowSubtitleButton(boolean showSubtitleButton) {
    }

    /** Sets how long the controller stays after show() (0: until hide()); re-arms it if shown. */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (isVisible()) {
            hideAfterTimeout();
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            updateAll();
            requestPlayPauseFocus();
        }
        hideAfterTimeout();
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
            hideAtMs = C.TIME_UNSET;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        if (hideAtMs != C.TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        } else if (isVisible()) {
            hideAfterTimeout();
        }
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /** Handles the media keys (play, pause, fast forward, rewind, next, previous). */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (player == null || !isMediaKey(keyCode)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                seekForward(player);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                seekBack(player);
            } else if (event.getRepeatCount() == 0) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                    Util.handlePlayPauseButtonAction(player);
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    Util.handlePlayButtonAction(player);
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    Util.handlePauseButtonAction(player);
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT && player.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT)) {
                    player.seekToNext();
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && player.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS)) {
                    player.seekToPrevious();
                }
            }
        }
        return true;
    }

    private static boolean isMediaKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    }

    private static void seekForward(Player player) {
        if (player.getPlaybackState() != Player.STATE_ENDED && player.isCommandAvailable(Player.COMMAND_SEEK_FORWARD)) {
            player.seekForward();
        }
    }

    private static void seekBack(Player player) {
        if (player.isCommandAvailable(Player.COMMAND_SEEK_BACK)) {
            player.seekBack();
        }
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (isAttachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = C.TIME_UNSET;
        }
    }

    private void requestPlayPauseFocus() {
        boolean shouldShowPlayButton = Util.shouldShowPlayButton(player);
        if (shouldShowPlayButton && playButton != null && playButton.getVisibility() == VISIBLE) {
            playButton.requestFocus();
        } else if (!shouldShowPlayButton && pauseButton != null && pauseButton.getVisibility() == VISIBLE) {
            pauseButton.requestFocus();
        }
    }

    private void updateAll() {
        updatePlayPauseButton();
        updateNavigation();
        updateTimeline();
    }

    /** One of exo_play and exo_pause is shown, as the player's state asks; focus moves along. */
    private void updatePlayPauseButton() {
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        boolean shouldShowPlayButton = Util.shouldShowPlayButton(player);
        boolean requestPlayPauseFocus = false;
        if (playButton != null) {
            requestPlayPauseFocus = !shouldShowPlayButton && playButton.isFocused();
            playButton.setVisibility(showPlayPauseButton && shouldShowPlayButton ? VISIBLE : GONE);
        }
        if (pauseButton != null) {
            requestPlayPauseFocus |= shouldShowPlayButton && pauseButton.isFocused();
            pauseButton.setVisibility(showPlayPauseButton && !shouldShowPlayButton ? VISIBLE : GONE);
        }
        if (requestPlayPauseFocus) {
            requestPlayPauseFocus();
        }
    }

    /**
     * Only the show flags decide visibility here. media3 also enables or dims the rewind, fast
     * forward, previous and next buttons from the player's available commands, whereas these stay
     * enabled and the commands are checked only when a button is clicked or a key pressed.
     */
    private void updateNavigation() {
        setVisible(rewindButton, showRewindButton);
        setVisible(fastForwardButton, showFastForwardButton);
        setVisible(previousButton, showPreviousButton);
        setVisible(nextButton, showNextButton);
        if (timeBar != null) {
            timeBar.setEnabled(player != null && player.isCurrentMediaItemSeekable());
        }
    }

    private static void setVisible(@Nullable View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Binds the range to the current window, reports the DVR window, the duration and position. */
    private void updateTimeline() {
        if (player != null && limitedSeekRange != null) {
            limitedSeekRange.onTimelineChanged(player.getCurrentTimeline());
        }
        if (player != null && dvrWindowListener != null) {
            Timeline timeline = player.getCurrentTimeline();
            boolean hasDvrWindow = false;
            if (!timeline.isEmpty()) {
                timeline.getWindow(player.getCurrentMediaItemIndex(), window);
                hasDvrWindow = window.isLive() && window.isSeekable && window.durationUs != C.TIME_UNSET;
            }
            dvrWindowListener.onDvrWindowUpdate(hasDvrWindow);
        }
        // Unlike media3, no ad group markers reach the time bar. The duration is that of the
        // current item only, passed through LimitedSeekRange.adjustDuration, and is 0 with no
        // player or an unset duration.
        long durationMs = getDurationMs();
        if (durationView != null) {
            durationView.setText(Util.getStringForTime(formatBuilder, formatter, durationMs));
        }
        if (timeBar != null) {
            timeBar.setDuration(durationMs);
        }
        updateProgress();
    }

    private long getDurationMs() {
        if (player == null) {
            return 0;
        }
        long durationMs = player.getDuration();
        if (durationMs == C.TIME_UNSET) {
            return 0;
        }
        return LimitedSeekRange.adjustDuration(durationMs, limitedSeekRange);
    }

    private long toRangePosition(long playerPositionMs) {
        return LimitedSeekRange.adjustPosition(playerPositionMs, limitedSeekRange).getPositionMs();
    }

    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        if (!isVisible() || !isAttachedToWindow || player == null) {
            return;
        }
        long position = toRangePosition(player.getCurrentPosition());
        long bufferedPosition = toRangePosition(player.getBufferedPosition());
        if (positionView != null && !scrubbing) {
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }
        if (timeBar != null) {
            timeBar.setPosition(position);
            timeBar.setBufferedPosition(bufferedPosition);
        }
        if (progressUpdateListener != null) {
            progressUpdateListener.onProgressUpdate(position, bufferedPosition);
        }
        int playbackState = player.getPlaybackState();
        // media3 also weighs the time bar's preferred update delay. Here the delay comes from
        // position and speed alone: at 3400 ms and speed 2, the 600 ms left to the next second
        // take 300 ms, and the result is kept between 200 and 1000 ms.
        if (player.isPlaying()) {
            // The next update comes at the next whole second of media time, at real-time speed.
            long mediaDelayMs = MAX_UPDATE_INTERVAL_MS - position % MAX_UPDATE_INTERVAL_MS;
            float speed = player.getPlaybackParameters().speed;
            long delayMs = speed > 0 ? (long) (mediaDelayMs / speed) : MAX_UPDATE_INTERVAL_MS;
            postDelayed(updateProgressAction, Math.max(MIN_UPDATE_INTERVAL_MS, Math.min(delayMs, MAX_UPDATE_INTERVAL_MS)));
        } else if (playbackState != Player.STATE_ENDED && playbackState != Player.STATE_IDLE) {
            postDelayed(updateProgressAction, MAX_UPDATE_INTERVAL_MS);
        }
    }

    /** Seeks to a time-bar position, which is relative to the limited seek range. */
    private void seekToTimeBarPosition(Player player, long positionMs) {
        player.seekTo(LimitedSeekRange.revertPosition(positionMs, limitedSeekRange));
        updateProgress();
    }

    private final class ComponentListener implements Player.Listener, TimeBar.OnScrubListener, OnClickListener {

        @Override
        public void onEvents(Player player, Player.Events events) {
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED)) {
                updatePlayPauseButton();
            }
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_IS_PLAYING_CHANGED)) {
                updateProgress();
            }
            if (events.containsAny(Player.EVENT_TIMELINE_CHANGED, Player.EVENT_POSITION_DISCONTINUITY,
                    Player.EVENT_AVAILABLE_COMMANDS_CHANGED)) {
                updateNavigation();
            }
            if (events.containsAny(Player.EVENT_TIMELINE_CHANGED, Player.EVENT_POSITION_DISCONTINUITY)) {
                updateTimeline();
            }
        }

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            scrubbing = true;
            removeCallbacks(hideAction);
            if (positionView != null) {
                positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
            }
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            if (positionView != null) {
                positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
            }
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            scrubbing = false;
            if (!canceled && player != null) {
                seekToTimeBarPosition(player, position);
            }
            if (isVisible()) {
                hideAfterTimeout();
            }
        }

        @Override
        public void onClick(View view) {
            if (player == null) {
                return;
            }
            if (view == playButton) {
                Util.handlePlayButtonAction(player);
            } else if (view == pauseButton) {
                Util.handlePauseButtonAction(player);
            } else if (view == fastForwardButton) {
                seekForward(player);
            } else if (view == rewindButton) {
                seekBack(player);
            } else if (view == nextButton && player.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT)) {
                player.seekToNext();
            } else if (view == previousButton && player.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS)) {
                player.seekToPrevious();
            }
        }
    }
}
