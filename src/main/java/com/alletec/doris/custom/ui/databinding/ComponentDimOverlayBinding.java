/*
 * Binding for the dim overlay layout, whose root is a RelativeLayout with no child views exposed.
 * inflate builds the root, optionally attaches it to a parent, and passes it to bind, which checks
 * for null and casts.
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

public final class ComponentDimOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ComponentDimOverlayBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDimOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDimOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent supply layout params without attaching; the explicit
    // addView does the attaching, and it throws when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.component_dim_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDimOverlayBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, so it is rejected here with the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException.
    return new ComponentDimOverlayBinding((RelativeLayout) rootView);
  }
}
