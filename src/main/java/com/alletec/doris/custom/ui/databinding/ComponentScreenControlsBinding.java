/*
 * Wraps the single fullscreen button of the screen controls. inflate places the
 * component_screen_controls views directly into the given parent and binds against that parent, so
 * getRoot returns the parent. bind throws with the resource name if button_fullscreen cannot be
 * found anywhere under the root.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentScreenControlsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonFullscreen;

  private ComponentScreenControlsBinding(@NonNull View rootView,
      @NonNull ImageButton buttonFullscreen) {
    this.rootView = rootView;
    this.buttonFullscreen = buttonFullscreen;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no option to skip attaching: the parent is required and receives the views
   * immediately.
   */
  @NonNull
  public static ComponentScreenControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.component_screen_controls, parent);
    return ComponentScreenControlsBinding.bind(parent);
  }

  @NonNull
  public static ComponentScreenControlsBinding bind(@NonNull View rootView) {
    int id;
    // A missing button leaves id at R.id.button_fullscreen, which the shared throw below turns
    // into a readable name.
    missingId: {
      id = R.id.button_fullscreen;
      ImageButton buttonFullscreen = rootView.findViewById(id);
      if (buttonFullscreen == null) {
        break missingId;
      }

      return new ComponentScreenControlsBinding(rootView, buttonFullscreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
