/*
 * Holds the current view state, moves it in response to named events, then tells registered
 * listeners. mutate looks at the event and, for some events, at the current state. Some events are
 * ignored outright in blocking states such as restart or error. Others toggle, so repeated
 * userInteractionBegan alternates between controls and uiHidden. Listeners hear of a mutation when
 * the state changed or the event forces a notice. Instances of ViewTimerManager hear of every
 * mutation that is not ignored.
 */
package com.alletec.doris.custom.ui.view.plugin.viewstate;

import androidx.media3.common.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ViewStateManager {

    private static final String TAG = ViewStateManager.class.getName();

    private State state = State.none;
    /**
     * Listeners are called in the order added; adding one twice calls it twice per mutation.
     */
    private List<StateListener> listeners;

    public ViewStateManager () {
        listeners = new ArrayList<>();
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public State getCurrentState() {
        return state;
    }

    public void mutate(StateChangingEvent event) {
        Log.d(TAG, "Mutate with event: " + event);
        State old = state;
        // Set for ad, rotation and picture-in-picture events, so listeners are told even when the
        // state stays the same.
        boolean notify = false;
        switch (event) {
            case adStarted:
            case adEnded:
                state = State.uiHidden;
                notify = true;
                break;
            case rotation:
                // A rotation closes a landscape-only overlay by hiding the UI. In any other state
                // the state is kept but still announced.
                if (state.isOneOf(State.externalLandscapeOverlay)) {
                    state = State.uiHidden;
                }
                notify = true;
                break;
            case externalLandscapeOverlayShown:
                state = State.externalLandscapeOverlay;
                break;
            case exitPictureInPicture:
            case enterPictureInPicture:
                notify = true;
                break;
            case error:
                state = State.error;
                break;
            case externalOverlayShown:
                state = State.externalOverlay;
                break;
            case externalLandscapeOverlayDismissed:
            case externalOverlayDismissed:
                state = State.uiHidden;
                break;
            case playlistDragged:
                if (state.isOneOf(State.delayedLoad, State.restart, State.preparing, State.error, State.externalLandscapeOverlay, State.externalOverlay)) {
                    //ignore this state change
                    return;
                }
                // Dragging the playlist from any other state, including controls or seeking, opens
                // it.
                state = State.playlist;
                break;
            case playlistCollapsed:
                if (state.isOneOf(State.restart)) {
                    //ignore this state change
                    return;
                }
                // Collapsing hides the UI only when the playlist was open. From other states
                // nothing changes, so listeners other than ViewTimerManager are not told.
                if (state.isOneOf(State.playlist)) {
                    state = State.uiHidden;
                }
                break;
            case delayLoad:
                state = State.delayedLoad;
                break;
            case prepare:
                state = State.preparing;
                break;
            case seekingStarted:
                state = State.seeking;
                break;
            case fastSeekingStarted:
                state = State.fastSeeking;
                break;
            case fastSeekingEnded:
            case seekingEnded:
                if (state.isOneOf(State.restart)) {
                    //ignore this state change
                    return;
                }
                state = State.controls;
                break;
            case tapOnControl:
                state = State.controls;
                break;
            case userInteractionBegan:
                if (state.isOneOf(State.delayedLoad, State.restart, State.preparing, State.error, State.externalLandscapeOverlay, State.externalOverlay)) {
                    // Ignore this state change if state is "delayedLoad", "preparing", "restart", "error", "external landscape overlay", or "external overlay"
                    return;
                }
                // Example: from controls or playlist a touch hides the UI; from uiHidden, seeking,
                // fastSeeking, none or pictureInPicture it shows the controls.
                if (state.isOneOf(State.controls, State.playlist)) {
                    state = State.uiHidden;
                } else {
                    state = State.controls;
                }
                break;
            case userInteractionEnd:
                state = State.uiHidden;
                break;
            case settingsShown:
                state = State.uiHidden;
                break;
            case settingsDismissed:
                // Closing settings brings back the controls only if the state is still the
                // uiHidden set when settings were shown.
                if (state.isOneOf(State.uiHidden)) {
                    state = State.controls;
                }
                break;
            case hideUi:
                state = State.uiHidden;
                break;
            case restart:
                state = State.restart;
                break;
        }
        Log.d(TAG, "State: " + state);

        // The early returns above never reach this loop, so an ignored event reaches no listener,
        // ViewTimerManager included.
        for(StateListener listener : listeners) {
            if (listener instanceof ViewTimerManager) {
                listener.onStateChanged(state);
                continue;
            }
            // Example: hideUi while already uiHidden sets no notice, so only ViewTimerManager
            // instances are called; rotation in the same state reaches every listener.
            if (old == state && !notify) {
                continue;
            }
            listener.onStateChanged(state);
        }
    }

    public enum StateChangingEvent {
        prepare, tapOnControl, userInteractionBegan, userInteractionEnd, settingsShown, settingsDismissed, fastSeekingStarted, fastSeekingEnded, seekingStarted, seekingEnded, hideUi, restart, delayLoad,
        playlistDragged, playlistCollapsed, enterPictureInPicture, exitPictureInPicture, externalLandscapeOverlayShown, externalLandscapeOverlayDismissed, externalOverlayShown, externalOverlayDismissed, adStarted, adEnded,
        rotation, error
    }

    public enum State {
        preparing, uiHidden, seeking, fastSeeking, controls, restart, delayedLoad, playlist, error, pictureInPicture, externalOverlay, externalLandscapeOverlay, none;

        /**
         * Compares by identity, which is exact for enum constants; with no arguments it returns
         * false.
         */
        public boolean isOneOf(State ...states) {
            for(State s : states) {
                if (this == s)
                    return true;
            }
            return false;
        }
    }

    public interface StateListener {

        /**
         *
         * We can't trust that listener is called when state changed to the same value
         * To ensure this - we call listeners for same state if listener is ViewTimerManager or stateChange is called from the event that should notify view components
         *
         * @param state is the new state
         */
        void onStateChanged(State state);
    }
}
