/*
 * Turns each player UI state from the state manager into a set of components to show and a set to
 * hide. It swaps some components for fading proxies, then applies the view model's forever-shown
 * and forever-hidden rules. It also drives alpha values by hand while the playlist is dragged, and
 * forwards rotation to the components. onStateChanged records the current state, and
 * onPlaylistSlide reads it to act only during the playlist state.
 */
package com.alletec.doris.custom.ui.view.plugin.appearance;

import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.components.base.IBaseComponentInput;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager.State;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiVisibilityViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewAppearanceManager implements ViewStateManager.StateListener {

    /**
     * Taken from the player view once, so every later call works on the same component instances.
     */
    private final PlayerViewComponents components;
    private final UiVisibilityViewModel uiVisibilityViewModel;

    /**
     * Null until the first onStateChanged call, so onPlaylistSlide does nothing before any state
     * arrives.
     */
    private State currentState;

    public ViewAppearanceManager(PlayerView playerView, MainViewModel viewModel) {
        this.components = playerView.components;
        this.uiVisibilityViewModel = viewModel.visibilityViewModel;
    }

    /**
     * Only reacts while in the playlist state. A directionY of 1 fades the playlist in and the
     * controls out as slideOffset grows; any other value fades all chrome, playlist included, with
     * slideOffset.
     */
    public void onPlaylistSlide(float slideOffset, int directionY) {
        if (currentState != State.playlist) {
            return;
        }

        // The playlist follows slideOffset only while below full opacity. For example, at alpha
        // 0.2 an offset of 0.4 sets it to 0.4. Once it reaches 1, later offsets leave it
        // unchanged.
        if (components.playlist.getAlpha() < 1 && directionY == 1) {
            components.playlist.setAlpha(slideOffset);
        }

        if (directionY == 1) {
            // The controls fade against the drag: an offset of 0.7 gives a target alpha of 0.3.
            float alpha =  1 - slideOffset;
            // Taking the minimum means the controls only get dimmer during the drag. For example,
            // controls at 0.5 with a target of 0.7 stay at 0.5. Once they reach 0, this block is
            // skipped.
            if (components.controls.getAlpha() != 0) {
                float controlsAlpha = Math.min(alpha, components.controls.getAlpha());
                components.controls.setAlpha(controlsAlpha);
                components.timeBar.setAlpha(controlsAlpha);
                components.nowPlaying.setAlpha(controlsAlpha);
                components.screenControls.setAlpha(controlsAlpha);
            }

            // The top-bar group tracks slideOffset until it reaches exactly 1, after which it is
            // left alone.
            if (components.topBar.getAlpha() != 1) {
                components.topBar.setAlpha(slideOffset);
                components.channelLogo.setAlpha(slideOffset);
                components.close.setAlpha(slideOffset);
            }

            // Float comparison with exact zero, so the controls group is hidden only when
            // slideOffset is exactly 1.0; smaller offsets only dim it.
            if (alpha == 0) {
                components.controls.hide();
                components.timeBar.hide();
                components.nowPlaying.hide();
                components.screenControls.hide();
            }
        } else {
            // Any other direction fades every piece of chrome together. The controls group still
            // cannot rise above its current alpha: offset 0.6 with controls at 0.4 keeps 0.4. The
            // top bar, logo, close button and playlist take slideOffset directly.
            float alpha = Math.min(slideOffset, components.controls.getAlpha());
            components.controls.setAlpha(alpha);
            components.screenControls.setAlpha(alpha);
            components.timeBar.setAlpha(alpha);
            components.nowPlaying.setAlpha(alpha);

            components.topBar.setAlpha(slideOffset);
            components.channelLogo.setAlpha(slideOffset);
            components.close.setAlpha(slideOffset);
            components.playlist.setAlpha(slideOffset);
        }
    }

    /**
     * Forwards the orientation to each listed component in this fixed order, whatever the current
     * state.
     */
    public void onRotation(boolean isLandscape) {
        components.overlay.onRotation(isLandscape);
        components.controls.onRotation(isLandscape);
        components.loading.onRotation(isLandscape);
        components.topBar.onRotation(isLandscape);
        components.timeBar.onRotation(isLandscape);
        components.screenControls.onRotation(isLandscape);
        components.delayedLoadControls.onRotation(isLandscape);
        components.restartControls.onRotation(isLandscape);
        components.playlist.onRotation(isLandscape);
        components.thumbnail.onRotation(isLandscape);
        components.close.onRotation(isLandscape);
        components.watermark.onRotation(isLandscape);
        components.error.onRotation(isLandscape);
        components.nerdStats.onRotation(isLandscape);
        components.externalOverlay.onRotation(isLandscape);
        components.watchFrom.onRotation(isLandscape);
        components.nowPlaying.onRotation(isLandscape);
        components.channelLogo.onRotation(isLandscape);
    }

    @Override
    public void onStateChanged(State state) {
        // Recorded before the switch, so even a state that falls to the default branch becomes the
        // state onPlaylistSlide checks.
        currentState = state;
        // Both lists start empty, so a state that fills only one list leaves every component it
        // does not name in its current visibility.
        List<IBaseComponentInput> toShow = new ArrayList<>();
        List<IBaseComponentInput> toHide = new ArrayList<>();

        switch (state) {
            // The thumbnail fades in while everything except loading, close and overlay is hidden
            // instantly.
            case preparing:
                toShow = new ArrayList<>(
                        Arrays.asList(components.loading, components.close, components.overlay, FadeComponentProxy.of(components.thumbnail))
                );
                toHide = new ArrayList<>(Arrays.asList(components.screenControls,
                        components.controls,
                        components.delayedLoadControls,
                        components.restartControls,
                        components.timeBar,
                        components.topBar,
                        components.channelLogo,
                        components.playlist,
                        components.watermark,
                        components.error,
                        components.watchFrom,
                        components.nowPlaying,
                        components.dim)
                );
                break;
            // Watermark appears instantly while the rest of the chrome fades in.
            case controls:
                toShow = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.screenControls),
                        FadeComponentProxy.of(components.controls),
                        FadeComponentProxy.of(components.overlay),
                        FadeComponentProxy.of(components.timeBar),
                        FadeComponentProxy.of(components.nowPlaying),
                        FadeComponentProxy.of(components.topBar),
                        FadeComponentProxy.of(components.channelLogo),
                        FadeComponentProxy.of(components.close),
                        FadeComponentProxy.of(components.playlist),
                        components.watermark
                ));
                toHide = new ArrayList<>(Arrays.asList(
                        components.delayedLoadControls,
                        components.restartControls,
                        components.thumbnail,
                        components.externalOverlay,
                        components.dim));
                break;
            case error:
                toShow = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.overlay),
                        FadeComponentProxy.of(components.error),
                        FadeComponentProxy.of(components.close)
                ));
                toHide = new ArrayList<>(Arrays.asList(
                        components.screenControls,
                        components.controls,
                        components.delayedLoadControls,
                        components.restartControls,
                        components.timeBar,
                        components.topBar,
                        components.channelLogo,
                        components.loading,
                        components.playlist,
                        components.thumbnail,
                        components.watermark,
                        components.externalOverlay,
                        components.watchFrom,
                        components.nowPlaying,
                        components.dim));
                break;
            // Only the top chrome and overlay fade in; controls are left for onPlaylistSlide to
            // fade as the playlist is dragged.
            case playlist:
                toShow = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.close),
                        FadeComponentProxy.of(components.topBar),
                        FadeComponentProxy.of(components.channelLogo),
                        FadeComponentProxy.of(components.overlay)
                ));
                break;
            // Only the now-playing label fades out; nothing is shown and everything else keeps its
            // visibility.
            case seeking:
                toHide = new ArrayList<>(
                        Arrays.asList(
                                FadeComponentProxy.of(components.nowPlaying)
                        )
                );

                break;
            // Everything in this list is hidden instantly; this is the only state here that hides
            // nerdStats.
            case pictureInPicture:
                toHide = new ArrayList<>(Arrays.asList(
                        components.screenControls,
                        components.controls,
                        components.delayedLoadControls,
                        components.restartControls,
                        components.overlay,
                        components.timeBar,
                        components.topBar,
                        components.channelLogo,
                        components.close,
                        components.loading,
                        components.playlist,
                        components.thumbnail,
                        components.nerdStats,
                        components.watermark,
                        components.externalOverlay,
                        components.watchFrom,
                        components.nowPlaying,
                        components.dim
                ));
                break;
            // The watermark is the only component shown, and it appears instantly while most
            // chrome fades out.
            case uiHidden:
                toShow = new ArrayList<>(
                        Arrays.asList(
                                components.watermark
                        )
                );
                toHide = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.screenControls),
                        FadeComponentProxy.of(components.controls),
                        components.delayedLoadControls,
                        FadeComponentProxy.of(components.restartControls),
                        FadeComponentProxy.of(components.overlay),
                        FadeComponentProxy.of(components.timeBar),
                        FadeComponentProxy.of(components.nowPlaying),
                        FadeComponentProxy.of(components.topBar),
                        FadeComponentProxy.of(components.channelLogo),
                        FadeComponentProxy.of(components.close),
                        FadeComponentProxy.of(components.loading),
                        FadeComponentProxy.of(components.playlist),
                        FadeComponentProxy.of(components.thumbnail),
                        components.externalOverlay,
                        components.dim
                ));
                break;
            case restart:
                toShow = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.screenControls),
                        FadeComponentProxy.of(components.restartControls),
                        FadeComponentProxy.of(components.overlay),
                        FadeComponentProxy.of(components.timeBar),
                        FadeComponentProxy.of(components.topBar),
                        FadeComponentProxy.of(components.channelLogo),
                        FadeComponentProxy.of(components.close),
                        FadeComponentProxy.of(components.playlist)
                ));
                toHide = new ArrayList<>(Arrays.asList(
                        components.controls,
                        components.thumbnail,
                        components.watermark,
                        components.externalOverlay,
                        components.watchFrom,
                        components.nowPlaying,
                        components.dim
                ));
                break;
            // Both external overlay states share the same lists: the external overlay appears
            // instantly and the dim layer fades in over it.
            case externalLandscapeOverlay:
            case externalOverlay:
                toShow = new ArrayList<>(Arrays.asList(
                        components.externalOverlay,
                        FadeComponentProxy.of(components.dim)
                ));
                toHide = new ArrayList<>(Arrays.asList(components.screenControls,
                        components.controls,
                        components.delayedLoadControls,
                        components.restartControls,
                        components.overlay,
                        components.timeBar,
                        components.topBar,
                        components.channelLogo,
                        components.close,
                        components.loading,
                        components.playlist,
                        components.thumbnail,
                        components.watchFrom,
                        components.nowPlaying
                ));
                break;
            // The thumbnail fades out over 500 ms instead of the default 150 while the
            // delayed-load controls appear instantly.
            case delayedLoad:
                toShow = new ArrayList<>(Arrays.asList(
                        components.delayedLoadControls,
                        components.close,
                        components.watermark
                ));
                toHide = new ArrayList<>(
                        Arrays.asList(
                                FadeComponentProxy.of(components.thumbnail, 500L),
                                components.screenControls,
                                components.timeBar,
                                components.topBar,
                                components.channelLogo,
                                components.watchFrom,
                                components.nowPlaying,
                                components.overlay,
                                components.dim
                        )
                );
                break;
            // Unlisted states change no visibility and skip the forever rules, though currentState
            // was already updated.
            default:
                return;
        }


        // Must run before applyAppearance so that the forever rules override the state's own
        // lists.
        applyForeverUi(toShow, toHide);

        applyAppearance(toShow, toHide);
    }

    private void applyForeverUi(List<IBaseComponentInput> toShow,
                                List<IBaseComponentInput> toHide) {

        // Both lists are fetched anew on every state change, so changes in the view model take
        // effect at the next state.
        List<IBaseComponentInput> foreverHidden = uiVisibilityViewModel.getForeverHiddenUi(components);
        List<IBaseComponentInput> foreverShown = uiVisibilityViewModel.getForeverShownUi(components);

        // removeAll matches elements by equals, so an entry wrapped in a FadeComponentProxy is
        // removed only if the proxy compares equal to the component in the forever list.
        toShow.removeAll(foreverHidden);
        toHide.removeAll(foreverHidden);
        //all forever hidden views should be removed from 'toShow' and added to 'toHide'
        toHide.addAll(foreverHidden);

        // Forever-shown is applied second, so a component in both forever lists ends up shown. For
        // example, a watermark in both is first moved to toHide, then taken out and added to
        // toShow.
        toShow.removeAll(foreverShown);
        toHide.removeAll(foreverShown);
        //all forever shown views should be removed from 'toHide' and added to 'toShow'
        toShow.addAll(foreverShown);

    }

    /**
     * All shows run before all hides, so if one component sat in both lists, its hide would be the
     * last call made.
     */
    private void applyAppearance(List<IBaseComponentInput> toShow, List<IBaseComponentInput> toHide) {

        for (IBaseComponentInput showComponent : toShow) {
            showComponent.show();
        }

        for (IBaseComponentInput hideComponent : toHide) {
            hideComponent.hide();
        }


    }

}
