/*
 * Holds typed references to a restart button, its label and two playlist cards, so callers do not
 * repeat lookups. inflate adds the component_restart_controls views straight into a
 * caller-supplied parent and then binds against that parent, so the parent becomes the root that
 * getRoot returns. bind checks the required IDs in a fixed order and either returns a full binding
 * or throws, naming the first ID it could not find.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.playlist.DorisPlaylistItemView;

import java.util.Objects;

public final class ComponentRestartControlsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonRestart;

  @NonNull
  public final DorisPlaylistItemView cardNext;

  @NonNull
  public final DorisPlaylistItemView cardPrevious;

  @NonNull
  public final TextView textRestart;

  private ComponentRestartControlsBinding(@NonNull View rootView,
      @NonNull ImageButton buttonRestart, @NonNull DorisPlaylistItemView cardNext,
      @NonNull DorisPlaylistItemView cardPrevious, @NonNull TextView textRestart) {
    this.rootView = rootView;
    this.buttonRestart = buttonRestart;
    this.cardNext = cardNext;
    this.cardPrevious = cardPrevious;
    this.textRestart = textRestart;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is mandatory because inflating with a non-null root attaches the new views to it at
   * once. Calling this twice on one parent adds the views twice, and bind then keeps whichever
   * match findViewById reaches first.
   */
  @NonNull
  public static ComponentRestartControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.component_restart_controls, parent);
    return ComponentRestartControlsBinding.bind(parent);
  }

  @NonNull
  public static ComponentRestartControlsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump past the constructor while id still holds the
    // failing ID, so one shared throw reports it. For example, if card_next is absent, id equals
    // R.id.card_next when the block is left.
    missingId: {
      id = R.id.button_restart;
      ImageButton buttonRestart = rootView.findViewById(id);
      if (buttonRestart == null) {
        break missingId;
      }

      id = R.id.card_next;
      DorisPlaylistItemView cardNext = rootView.findViewById(id);
      if (cardNext == null) {
        break missingId;
      }

      id = R.id.card_previous;
      DorisPlaylistItemView cardPrevious = rootView.findViewById(id);
      if (cardPrevious == null) {
        break missingId;
      }

      id = R.id.text_restart;
      TextView textRestart = rootView.findViewById(id);
      if (textRestart == null) {
        break missingId;
      }

      return new ComponentRestartControlsBinding(rootView, buttonRestart, cardNext, cardPrevious,
          textRestart);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
