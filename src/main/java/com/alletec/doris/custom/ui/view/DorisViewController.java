/*
 * Connects the player view's components and plugins with the rest of the player, in both
 * directions. The constructor gives each UI component and plugin an Output callback. Each callback
 * turns a user action into a mutation of the shared ViewStateManager, a DorisViewEvent sent to the
 * DorisOutput, or both. The overridden DorisViewInput methods go the other way: they push playback
 * updates such as position, tracks, errors, ads and program info into the components and the
 * inherited view model. State shared across these paths is the view state machine, the visibility
 * flags in the view model, the props whose initial track fields are used once, and a settings
 * dialog that is rebuilt on each orientation change. The cast state listener is registered in the
 * constructor and removed in onDestroy.
 */
package com.alletec.doris.custom.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.common.text.Cue;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.chromecast.ChromecastRouteDialog;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.entity.program.ProgramInfo;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.bottombar.DorisTimeBarView;
import com.alletec.doris.custom.ui.view.components.bottombar.base.IScreenControlsComponent;
import com.alletec.doris.custom.ui.view.components.bottombar.base.ITimeBarComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.IDelayedLoadControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.IPlaybackControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.IRestartControlsComponent;
import com.alletec.doris.custom.ui.view.components.error.base.IErrorOverlayComponent;
import com.alletec.doris.custom.ui.view.components.externaloverlay.base.IExternalOverlayComponent;
import com.alletec.doris.custom.ui.view.components.nerdstats.base.INerdStatsComponent;
import com.alletec.doris.custom.ui.view.components.playlist.base.IPlaylistComponent;
import com.alletec.doris.custom.ui.view.components.topbar.base.ICloseButtonComponent;
import com.alletec.doris.custom.ui.view.components.topbar.base.ITopBarComponent;
import com.alletec.doris.custom.ui.view.components.watchfrom.base.IWatchFromComponent;
import com.alletec.doris.custom.ui.view.plugin.gesture.ViewGestureManager;
import com.alletec.doris.custom.ui.view.plugin.nerdstats.ViewNerdStatsManager;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewTimerManager;
import com.alletec.doris.custom.ui.view.settings.SettingsDialog;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.Track;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.util.TrackUtils;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import java.util.List;

/**
 * Main view controller class.
 * <p>
 * Receives events sent via {@link DorisViewInput} (see super class)
 */
public class DorisViewController
        extends DorisViewInput
        implements CastStateListener {
    /**
     * Not read in this class; the tag name is the fully qualified class name.
     */
    private static final String TAG = DorisViewController.class.getName();

    /**
     * Returned as-is by getContext; the settings dialog is built with view.getContext() instead.
     */
    private final Context context;
    private final SourceProperties props;
    /**
     * Every UI update and every state mutation in this class goes through this view's components
     * and plugins.
     */
    private final PlayerView view;
    /**
     * Receives every DorisViewEvent this controller emits, whether it comes from user callbacks,
     * settings changes, track auto-selection, PiP changes or host lifecycle calls.
     */
    private final DorisOutput output;

    /**
     * Built once and reused for every Chromecast tap; it is dismissed when picture-in-picture is
     * entered.
     */
    private final ChromecastRouteDialog chromecastRouteDialog;
    /**
     * Not final because the config-change callback replaces it on every orientation change;
     * createSettingsDialog tears down the previous instance first.
     */
    private SettingsDialog settingsDialog;

    public DorisViewController(final Context context,
                               final SourceProperties props,
                               final PlayerView view,
                               final DorisOutput output,
                               final MainViewModel viewModel) {
        // The view model is stored by the super class, and later methods and createSettingsDialog
        // read it from there.
        super(viewModel);

        this.context = context;
        this.props = props;
        this.view = view;
        this.output = output;

        this.chromecastRouteDialog = new ChromecastRouteDialog();
        // The settingsDialog field is still null at this point, so createSettingsDialog skips its
        // teardown branch; it must run after view is assigned because it calls view.getContext().
        this.settingsDialog = createSettingsDialog();

        // Play, pause and go-to-live count as tapOnControl for the state machine before the
        // matching event is sent out.
        view.components.controls.setOutput(new IPlaybackControlsComponent.Output() {
            @Override
            public void onPlay() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.tapOnControl);
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.playButtonTap));
            }

            @Override
            public void onPause() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.tapOnControl);
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.pauseButtonTap));
            }

            @Override
            public void onSeekStarted() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.fastSeekingStarted);
            }

            @Override
            public void onSeekTimeChanged(final long accumulatedMs,
                                          final long incrementMs) {
                // The accumulated total is shown as text, while only the latest increment moves
                // the time bar relative to where it is.
                view.components.controls.showSeekText(accumulatedMs);
                view.components.timeBar.updateRelativePosition(incrementMs);

                // Direction comes from the sign of the increment: 10000 gives forwardButtonTap
                // with seekBy 10000, -10000 gives rewindButtonTap with seekBy -10000, and 0 also
                // falls to rewindButtonTap because the test is strictly greater than zero.
                final DorisViewEvent event = DorisViewEvent.of((incrementMs > 0) ?
                    DorisViewEvent.Event.forwardButtonTap :
                    DorisViewEvent.Event.rewindButtonTap);
                event.details.seekBy = incrementMs;

                output.onViewEvent(event);
            }

            @Override
            public void onSeekEnded(final long milliseconds) {
                view.components.controls.hideSeekText();
                view.components.timeBar.hidePositionAboveSeekThumb();

                // No event is emitted when the seek ends, because each increment was already
                // reported as it happened.
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.fastSeekingEnded);
            }

            @Override
            public void onGoToLive() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.tapOnControl);
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.forwardLiveButtonTap));
            }
        });

        view.components.error.setOutput(new IErrorOverlayComponent.Output() {
            @Override
            public void onRetry() {
                // Retry sets the state machine back to prepare, the same event the constructor
                // ends with, before asking the output to reload.
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.prepare);

                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.retryButtonTap);
                event.details.id = props.metadata.id;
                // The type is sent as the string "LIVE" or "VOD", chosen only from
                // props.source.isLive.
                event.details.type = props.source.isLive ? "LIVE" : "VOD";
                output.onViewEvent(event);
            }
        });

        view.components.topBar.setOutput(new ITopBarComponent.Output() {
            @Override
            public void onSettings() {
                // The field is read at tap time, so after a rotation this shows the rebuilt dialog
                // and not the one that was torn down.
                settingsDialog.show();
            }

            @Override
            public void onExternalOverlay() {
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.externalOverlayButtonTap));

                // This is true when there is no overlay view, or when the overlay says it should
                // be dismissed on rotation; it selects which of the two overlay-shown state events
                // is used.
                final boolean isLandscape = (view.getOverlayView() == null ||
                    view.getOverlayView().shouldDismissOnRotation());
                view.plugins.viewStateManager.mutate((isLandscape) ?
                    ViewStateManager.StateChangingEvent.externalLandscapeOverlayShown :
                    ViewStateManager.StateChangingEvent.externalOverlayShown);

                // Touch interception stays off while the overlay is open; the external overlay's
                // onClose turns it back on.
                view.rootView.disableInterceptingTouchEvents(true);
            }

            @Override
            public void onChromecast() {
                view.components.topBar.showChromecastDialog(chromecastRouteDialog);
            }

            @Override
            public void onShare() {
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.shareButtonTap));
            }
        });

        view.components.externalOverlay.setOutput(new IExternalOverlayComponent.Output() {
            @Override
            public void onClose(final boolean closedByUser) {
                // Only a close by the user fires the landscape-overlay-dismissed mutation; any
                // other close just restores touch interception.
                if (closedByUser) {
                    view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.externalLandscapeOverlayDismissed);
                }

                view.rootView.disableInterceptingTouchEvents(false);
            }
        });

        view.components.close.setOutput(new ICloseButtonComponent.Output() {
            @Override
            public void onClose() {
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.backButtonTap));
            }
        });

        view.components.timeBar.setOutput(new ITimeBarComponent.Output() {
            @Override
            public void onScrubStart() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.seekingStarted);
            }

            @Override
            public void onScrubMove(final long positionMs) {
                // Each scrub movement asks the output for a preview image; the bitmap comes back
                // through showPreviewImage.
                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.requestPreviewImage);
                event.details.position = positionMs;
                output.onViewEvent(event);
            }

            @Override
            public void onScrubStop(final long positionMs) {
                // Scrubbing reports the seek once, at the end, with an absolute position, unlike
                // fast seeking, which reports relative increments.
                view.components.controls.hideSeekText();
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.seekingEnded);

                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.seekBarValueChanged);
                event.details.position = positionMs;
                output.onViewEvent(event);
            }

            @Override
            public void onGoToLive() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.tapOnControl);
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.liveBadgeButtonTap));
            }

            @Override
            public void onSnappedToAnnotation(final Annotation annotation) {
                view.components.timeBar.showAnnotation(annotation);
            }
        });

        view.components.delayedLoadControls.setOutput(new IDelayedLoadControlsComponent.Output() {
            @Override
            public void onResume() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.tapOnControl);
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.resumeButtonTap));
            }

            @Override
            public void onRestart() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.tapOnControl);
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.restartButtonTap));
            }
        });

        view.components.restartControls.setOutput(new IRestartControlsComponent.Output() {
            @Override
            public void onRestart() {
                // Unlike the delayed-load restart, this restart hides the UI instead of treating
                // the tap as a control interaction.
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.hideUi);
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.restartButtonTap));
            }

            @Override
            public void onPreviousPlaylistItemSelected(final PlaylistItem item) {
                // The playlist is collapsed before the selection is reported, the same as for
                // next-item and playlist selections.
                view.components.playlist.collapse();

                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.relatedVideoSelectedPrevious);
                event.details.id = item.getId();
                event.details.type = item.getType();
                output.onViewEvent(event);
            }

            @Override
            public void onNextPlaylistItemSelected(final PlaylistItem item, final boolean autoPlay) {
                view.components.playlist.collapse();

                // autoPlay decides whether the output sees an automatic advance or a user choice
                // of the next item.
                final DorisViewEvent event = DorisViewEvent.of(autoPlay ? DorisViewEvent.Event.relatedVideoSelectedAutoNext : DorisViewEvent.Event.relatedVideoSelectedNext);
                event.details.id = item.getId();
                event.details.type = item.getType();
                output.onViewEvent(event);
            }
        });

        view.components.screenControls.setOutput(new IScreenControlsComponent.Output() {
            @Override
            public void onFullScreen() {
                // The button toggles based on the current orientation flag: in landscape it asks
                // for full screen off, and in portrait it asks for full screen on.
                if (viewModel.visibilityViewModel.isLandscape) {
                    output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.fullScreenOffButtonTap));
                } else {
                    output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.fullScreenOnButtonTap));
                }
            }
        });

        view.plugins.gestureManager.setOutput(new ViewGestureManager.Output() {
            @Override
            public void onTap() {
                // A tap begins a user interaction; the timer plugin's timeout later ends it with
                // userInteractionEnd.
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.userInteractionBegan);
            }

            @Override
            public void onPinchIn() {
                view.zoomOut();
            }

            @Override
            public void onPinchOut() {
                view.zoomIn();
            }

            @Override
            public void onSeekStarted() {
                // Gesture seeking is ignored when the video type is LIVE, and all three seek
                // callbacks repeat this check so start, change and end are skipped together.
                if (viewModel.visibilityViewModel.videoType == VideoType.LIVE) {
                    return;
                }

                // The order matters: the gesture first counts as a control tap, then moves the
                // state machine into fast seeking.
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.tapOnControl);
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.fastSeekingStarted);
            }

            @Override
            public void onSeekTimeChanged(final long accumulatedMs,
                                          final long incrementMs) {
                if (viewModel.visibilityViewModel.videoType == VideoType.LIVE) {
                    return;
                }

                view.components.controls.showSeekText(accumulatedMs);
                view.components.timeBar.updateRelativePosition(incrementMs);

                // Gesture seeks emit seekTap whatever their direction, unlike the button seeks,
                // which pick forward or rewind.
                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.seekTap);
                event.details.seekBy = incrementMs;
                output.onViewEvent(event);
            }

            @Override
            public void onSeekEnded(final long milliseconds) {
                if (viewModel.visibilityViewModel.videoType == VideoType.LIVE) {
                    return;
                }

                view.components.controls.hideSeekText();
                view.components.timeBar.hidePositionAboveSeekThumb();

                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.fastSeekingEnded);
            }
        });

        view.components.nerdStats.setOutput(new INerdStatsComponent.Output() {
            @Override
            public void onClose() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.hideUi);
            }
        });

        view.components.playlist.setOutput(new IPlaylistComponent.Output() {
            @Override
            public void onInteraction() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.playlistDragged);
            }

            @Override
            public void onCollapsed() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.playlistCollapsed);
            }

            @Override
            public void onSlide(final float slideOffset,
                                final int directionY) {
                // The appearance manager gets every slide offset, but events are sent only at the
                // two ends: 0 reports hidden, 1 reports shown, and an offset such as 0.5 sends
                // nothing.
                view.plugins.appearanceManager.onPlaylistSlide(slideOffset, directionY);

                if (slideOffset == 0) {
                    output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.playlistHide));
                } else if (slideOffset == 1) {
                    output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.playlistShown));
                }
            }

            @Override
            public void onPlaylistItemSelected(final PlaylistItem item) {
                view.components.playlist.collapse();

                // Choosing the item whose id matches the current metadata id only collapses the
                // playlist and sends no event.
                if (props.metadata.id.equals(item.getId())) {
                    return;
                }

                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.relatedVideoSelected);
                event.details.id = item.getId();
                event.details.type = item.getType();
                output.onViewEvent(event);
            }
        });

        view.components.watchFrom.setOutput(new IWatchFromComponent.Output() {
            @Override
            public void onWatchFromBeginning() {
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.watchFromBeginningTap));
            }

            @Override
            public void onWatchFromLive() {
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.watchFromLiveTap));
            }
        });

        view.plugins.viewConfigChangePlugin.setOutput(isLandscape -> {
            // Orientation changes are ignored entirely while in picture-in-picture mode.
            if (viewModel.visibilityViewModel.isInPictureInPictureMode) return;

            // The open settings dialog is torn down and replaced with a fresh one on every
            // rotation.
            settingsDialog = createSettingsDialog();

            // The new orientation is stored in the view model before the rotation mutation, and
            // onFullScreen reads it to pick its direction.
            viewModel.visibilityViewModel.isLandscape = isLandscape;
            view.plugins.appearanceManager.onRotation(isLandscape);

            view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.rotation);
        });

        view.plugins.viewTimerManager.setOutput(new ViewTimerManager.Output() {
            @Override
            public void onUserInteractionTimeout() {
                // The inactivity timeout is the counterpart of the gesture tap's
                // userInteractionBegan.
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.userInteractionEnd);
            }
        });

        view.plugins.viewNerdStatsManager.setOutput(new ViewNerdStatsManager.Output() {
            @Override
            public void onRequestNerdStats() {
                // The plugin asks for stats through the output, and the results come back through
                // updatePlaybackStats.
                output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.requestNerdStats));
            }
        });

        // This controller is registered as a cast state listener here and removed in onDestroy.
        view.plugins.viewChromecastManager.addCastStateListener(this);

        final int castState = view.plugins.viewChromecastManager.getInitialCastState();
        // The initial button visibility uses the same test as onCastStateChanged: the button is
        // hidden only when no cast devices are available.
        view.components.topBar.showChromecastButton(castState != CastState.NO_DEVICES_AVAILABLE);

        // The first prepare mutation happens only after every component and plugin output above
        // has been set.
        view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.prepare);
    }

    /**
     * Builds the settings dialog and wires its callbacks to the state machine and the output; any
     * existing dialog is dismissed and the field is set to null first.
     */
    private SettingsDialog createSettingsDialog() {
        if (settingsDialog != null) {
            // The old dialog's output is cleared before it is dismissed, so the dialog is detached
            // from this controller before it closes.
            settingsDialog.clearOutput();
            settingsDialog.dismiss();
            settingsDialog = null;
        }

        // The new dialog's shown and dismissed callbacks drive the state machine, and its
        // selections are sent to the output.
        return SettingsDialog.create(view.getContext(), viewModel, new SettingsDialog.Output() {
            @Override
            public void onShown() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.settingsShown);
            }

            @Override
            public void onDismissed() {
                view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.settingsDismissed);
            }

            @Override
            public void onPlaybackSpeedChanged(final float playbackSpeed) {
                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.playbackRateChanged);
                event.details.playbackSpeed = playbackSpeed;
                output.onViewEvent(event);
            }

            @Override
            public void onSubtitleTrackSelected(final Track track) {
                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.subtitleSelected);
                event.details.selectedTrack = track;
                output.onViewEvent(event);
            }

            @Override
            public void onAudioTrackSelected(final Track track) {
                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.audioTrackSelected);
                event.details.selectedTrack = track;
                output.onViewEvent(event);
            }

            @Override
            public void onNerdStatsEnabled(final boolean enabled) {
                // Enabling nerd stats starts the polling manager and shows the panel; disabling it
                // stops both, in the same order.
                if (enabled) {
                    view.plugins.viewNerdStatsManager.start();
                    view.components.nerdStats.show();
                } else {
                    view.plugins.viewNerdStatsManager.stop();
                    view.components.nerdStats.hide();
                }
            }

            @Override
            public void onPlaybackQualityChanged(final PlaybackQuality playbackQuality) {
                // The chosen quality is stored in the settings view model before the change is
                // reported to the output.
                viewModel.settingsViewModel.setPlaybackQuality(playbackQuality);

                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.playbackQualitySettingChanged);
                event.details.playbackQuality = playbackQuality;
                output.onViewEvent(event);
            }
        });
    }

    // DorisViewInput Implementation
    @Override
    public void showPlaying() {
        view.components.controls.showPlaying();
    }

    @Override
    public void showPaused() {
        view.components.controls.showPaused();
    }

    @Override
    public void showLoading() {
        view.components.loading.show();
    }

    @Override
    public void hideLoading() {
        view.components.loading.hide();
    }

    @Override
    public void showPrepared() {
        // When the source has to resume, the state machine gets delayLoad; otherwise preparation
        // is treated like a control tap.
        final boolean hasToResume = props.hasToResume();

        view.plugins.viewStateManager.mutate(hasToResume ? ViewStateManager.StateChangingEvent.delayLoad : ViewStateManager.StateChangingEvent.tapOnControl);
    }

    @Override
    public void showRestart() {
        // The playlist is collapsed before the restart state is entered.
        view.components.playlist.collapse();
        view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.restart);
    }

    @Override
    public void updatePictureInPictureMode(final boolean isInPictureInPictureMode) {
        // Entering picture-in-picture dismisses both dialogs; leaving it does not reopen them.
        if (isInPictureInPictureMode) {
            settingsDialog.dismiss();
            chromecastRouteDialog.dismissAllowingStateLoss();
        }

        view.plugins.viewStateManager.mutate((isInPictureInPictureMode) ?
            ViewStateManager.StateChangingEvent.enterPictureInPicture :
            ViewStateManager.StateChangingEvent.exitPictureInPicture);

        output.onViewEvent(DorisViewEvent.of((isInPictureInPictureMode) ?
            DorisViewEvent.Event.enterPip :
            DorisViewEvent.Event.exitPip));
    }

    @Override
    public void updatePosition(final long position,
                               final long bufferedPosition,
                               final long duration) {
        // The time bar is frozen while the user is scrubbing or fast seeking, so playback updates
        // do not pull the thumb away from the position being chosen.
        final ViewStateManager.State currentState = view.plugins.viewStateManager.getCurrentState();

        if (!currentState.isOneOf(ViewStateManager.State.seeking, ViewStateManager.State.fastSeeking)) {
            view.components.timeBar.updatePosition(position, bufferedPosition, duration);
        }

        if (viewModel.visibilityViewModel.videoType.isLive()) {
            // The player is on the live edge when the remaining gap is below
            // LIVE_BUFFER_MILLISECONDS. For example, duration 600000 and position 595000 leave a
            // 5000 ms gap, which counts as the edge only if it is under that constant. On the
            // edge, the go-to-live controls and forward seek gestures are disabled.
            final boolean onLiveEdge = duration - position < DorisTimeBarView.LIVE_BUFFER_MILLISECONDS;
            view.components.controls.enableGoToLive(!onLiveEdge);
            view.components.timeBar.enableGoToLive(!onLiveEdge);
            view.components.nowPlaying.setIsOnLiveEdge(onLiveEdge);
            view.plugins.gestureManager.enableForwardSeekGestureDetection(!onLiveEdge);
        }
    }

    @Override
    public void updateAspectRatio(final float aspectRatio) {
        view.setAspectRatio(aspectRatio);
    }

    @Override
    public void updateTracks(final List<Track> tracks) {
        // The initial audio and subtitle choices from the source are applied once: a match is
        // reported as a selection event, and the field is then cleared whether or not a match was
        // found, so later track updates never reapply it.
        if (props.source.initialAudioTrack != null) {
            final Track selectedTrack = TrackUtils.selectMatchingAudioTrack(tracks, props.source.initialAudioTrack);
            if (selectedTrack != null) {
                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.audioTrackSelected);
                event.details.selectedTrack = selectedTrack;
                output.onViewEvent(event);
            }

            props.source.initialAudioTrack = null;
        }

        if (props.source.initialSubtitleTrack != null) {
            final Track selectedTrack = TrackUtils.selectMatchingSubtitleTrack(tracks, props.source.initialSubtitleTrack);
            if (selectedTrack != null) {
                final DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.subtitleSelected);
                event.details.selectedTrack = selectedTrack;
                output.onViewEvent(event);
            }

            props.source.initialSubtitleTrack = null;
        }

        // The full track list is stored for the settings dialog after any initial selections have
        // been sent out.
        viewModel.settingsViewModel.setTracks(tracks);
    }

    @Override
    public void updateProgramInfo(final ProgramInfo programInfo) {
        // Program fields are copied into the metadata view model, and the now-playing component
        // then refreshes from that model.
        viewModel.metadataViewModel.title = programInfo.getTitle();
        viewModel.metadataViewModel.startDate = programInfo.getStartDate();
        viewModel.metadataViewModel.endDate = programInfo.getEndDate();
        viewModel.metadataViewModel.channelLogoUrl = programInfo.getChannelLogoUrl();

        view.components.nowPlaying.updateProgramInfo();
    }

    @Override
    public void showCues(final List<Cue> cues) {
        view.showCues(cues);
    }

    @Override
    public void updateLimitedSeekRange(final LimitedSeekRange limitedSeekRange) {
        view.components.watchFrom.updateLimitedSeekRange(limitedSeekRange);
    }

    @Override
    public void showGenericError() {
        view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.error);
        // The generic error shows the translated default message with no code, while showError
        // displays the message and code it is given.
        view.components.error.showError(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.player_error_message));
    }

    @Override
    public void showError(final String message,
                          final String code) {
        view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.error);
        view.components.error.showError(message, code);
    }

    @Override
    public void showPreviewImage(final Bitmap bitmap,
                                 final long positionMs) {
        view.components.timeBar.showPreview(bitmap, positionMs);
    }

    @Override
    public void updatePlaybackStats(final PlaybackStats playbackStats) {
        view.components.nerdStats.updateStats(playbackStats);
    }

    @Override
    public void openShutter() {
        // The shutter becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
        view.getShutterView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAdBreakStarted() {
        // The ad flag is set before the state mutation, and onAdBreakEnded clears it in the same
        // order.
        viewModel.visibilityViewModel.isAdPlaying = true;
        view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.adStarted);
    }

    @Override
    public void onAdBreakEnded() {
        viewModel.visibilityViewModel.isAdPlaying = false;
        view.plugins.viewStateManager.mutate(ViewStateManager.StateChangingEvent.adEnded);
    }

    @Override
    public void onAdMarkersChanged(final long[] adElapsedTimesMs,
                                   final boolean[] playedAdGroups) {
        // Both arrays are passed unchanged to the time bar, which draws the ad markers.
        view.components.timeBar.updateAdMarkers(adElapsedTimesMs, playedAdGroups);
    }

    // CastStateListener Implementation
    @Override
    public void onCastStateChanged(final int state) {
        // Button visibility follows each cast state change, using the same test as the
        // constructor.
        view.components.topBar.showChromecastButton(state != CastState.NO_DEVICES_AVAILABLE);
    }

    // Host interface
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onStart() {
        output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.hostStarted));
    }

    @Override
    public void onStop() {
        output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.hostStopped));
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the host-destroyed event is sent, so later cast state
        // changes no longer reach this controller.
        view.plugins.viewChromecastManager.removeCastStateListener(this);
        output.onViewEvent(DorisViewEvent.of(DorisViewEvent.Event.hostDestroyed));
    }
}
