/*
 * Binding for the controls overlay layout, which has a RelativeLayout root and three required
 * child views. inflate builds the root and optionally attaches it to a parent. bind then finds
 * each child by ID in a fixed order and either returns the binding or throws for the first child
 * it cannot find.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentControlsOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View center;

  @NonNull
  public final View gradientBottom;

  @NonNull
  public final View gradientTop;

  private ComponentControlsOverlayBinding(@NonNull RelativeLayout rootView, @NonNull View center,
      @NonNull View gradientBottom, @NonNull View gradientTop) {
    this.rootView = rootView;
    this.center = center;
    this.gradientBottom = gradientBottom;
    this.gradientTop = gradientTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentControlsOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentControlsOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; a non-null parent only supplies layout
    // params, and addView below does the attaching, which throws if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.component_controls_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentControlsOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as center, gradient_bottom, gradient_top, and each one overwrites id first. For
    // example, if the first two are found but gradient_top is not, id still holds
    // R.id.gradient_top at the throw, so the message names that view.
    missingId: {
      id = R.id.center;
      View center = rootView.findViewById(id);
      if (center == null) {
        break missingId;
      }

      id = R.id.gradient_bottom;
      View gradientBottom = rootView.findViewById(id);
      if (gradientBottom == null) {
        break missingId;
      }

      id = R.id.gradient_top;
      View gradientTop = rootView.findViewById(id);
      if (gradientTop == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ComponentControlsOverlayBinding((RelativeLayout) rootView, center, gradientBottom,
          gradientTop);
    }
    // Control only reaches this point through a break, so id always names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
