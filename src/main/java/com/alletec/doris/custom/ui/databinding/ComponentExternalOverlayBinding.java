/*
 * Binds the external overlay layout after merging it into a caller-supplied parent; the binding
 * keeps only that parent as its root and exposes no child views.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentExternalOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ComponentExternalOverlayBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentExternalOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // This inflate overload attaches the layout's views to parent, and parent, not the inflated
    // content, is what bind receives.
    inflater.inflate(R.layout.component_external_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentExternalOverlayBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so a null root is rejected explicitly with the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    //noinspection UnnecessaryLocalVariable
    View view = rootView;
    return new ComponentExternalOverlayBinding(view);
  }
}
