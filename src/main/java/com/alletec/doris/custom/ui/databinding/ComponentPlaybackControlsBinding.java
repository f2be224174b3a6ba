/*
 * Binding for the playback controls layout, which has a RelativeLayout root holding forward, live,
 * play and rewind buttons and a seek text view. inflate builds the root and optionally attaches
 * it. bind resolves all five children by ID in a fixed order and either returns a fully populated
 * binding or throws for the first child that is missing.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentPlaybackControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonForward;

  @NonNull
  public final ImageButton buttonLive;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final ImageButton buttonRewind;

  @NonNull
  public final TextView textSeekSeconds;

  private ComponentPlaybackControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonForward, @NonNull ImageButton buttonLive,
      @NonNull ImageButton buttonPlay, @NonNull ImageButton buttonRewind,
      @NonNull TextView textSeekSeconds) {
    this.rootView = rootView;
    this.buttonForward = buttonForward;
    this.buttonLive = buttonLive;
    this.buttonPlay = buttonPlay;
    this.buttonRewind = buttonRewind;
    this.textSeekSeconds = textSeekSeconds;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPlaybackControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPlaybackControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent supply layout params without attaching; addView below
    // attaches instead, and it throws if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.component_playback_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPlaybackControlsBinding bind(@NonNull View rootView) {
    int id;
    // Order is forward, live, play, rewind, seek seconds; id is overwritten before each lookup.
    // For example, with forward and live present but play absent, id holds R.id.button_play at the
    // throw, and rewind and seek seconds are never searched.
    missingId: {
      id = R.id.button_forward;
      ImageButton buttonForward = rootView.findViewById(id);
      if (buttonForward == null) {
        break missingId;
      }

      id = R.id.button_live;
      ImageButton buttonLive = rootView.findViewById(id);
      if (buttonLive == null) {
        break missingId;
      }

      id = R.id.button_play;
      ImageButton buttonPlay = rootView.findViewById(id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_rewind;
      ImageButton buttonRewind = rootView.findViewById(id);
      if (buttonRewind == null) {
        break missingId;
      }

      id = R.id.text_seek_seconds;
      TextView textSeekSeconds = rootView.findViewById(id);
      if (textSeekSeconds == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after every lookup succeeds, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new ComponentPlaybackControlsBinding((RelativeLayout) rootView, buttonForward,
          buttonLive, buttonPlay, buttonRewind, textSeekSeconds);
    }
    // Only a break reaches this point, so id names the first missing view and its resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
