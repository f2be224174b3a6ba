/*
 * Binds the top bar's four controls: one held as a RelativeLayout container and three held as
 * image buttons. inflate merges the component_top_bar views into the parent it is given and binds
 * against that parent, which becomes the root. bind resolves each ID in turn and throws, naming
 * the first one absent.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentTopBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as a RelativeLayout rather than an ImageButton, so callers must treat this control as a
   * container. A view with this ID of another type fails with ClassCastException in bind.
   */
  @NonNull
  public final RelativeLayout buttonChromecast;

  @NonNull
  public final ImageButton buttonExternalStats;

  @NonNull
  public final ImageButton buttonSettings;

  @NonNull
  public final ImageButton buttonShare;

  private ComponentTopBarBinding(@NonNull View rootView,
      @NonNull RelativeLayout buttonChromecast, @NonNull ImageButton buttonExternalStats,
      @NonNull ImageButton buttonSettings, @NonNull ImageButton buttonShare) {
    this.rootView = rootView;
    this.buttonChromecast = buttonChromecast;
    this.buttonExternalStats = buttonExternalStats;
    this.buttonSettings = buttonSettings;
    this.buttonShare = buttonShare;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails fast here with the message parent, before any inflation happens.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.component_top_bar, parent);
    return ComponentTopBarBinding.bind(parent);
  }

  @NonNull
  public static ComponentTopBarBinding bind(@NonNull View rootView) {
    int id;
    // If, say, button_settings is missing, the first two lookups succeed, id is left at
    // R.id.button_settings, and the block exits to the throw below.
    missingId: {
      id = R.id.button_chromecast;
      RelativeLayout buttonChromecast = rootView.findViewById(id);
      if (buttonChromecast == null) {
        break missingId;
      }

      id = R.id.button_external_stats;
      ImageButton buttonExternalStats = rootView.findViewById(id);
      if (buttonExternalStats == null) {
        break missingId;
      }

      id = R.id.button_settings;
      ImageButton buttonSettings = rootView.findViewById(id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.button_share;
      ImageButton buttonShare = rootView.findViewById(id);
      if (buttonShare == null) {
        break missingId;
      }

      return new ComponentTopBarBinding(rootView, buttonChromecast, buttonExternalStats,
          buttonSettings, buttonShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
