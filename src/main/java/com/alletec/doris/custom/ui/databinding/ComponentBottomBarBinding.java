/*
 * Binds the bottom bar layout after merging it into a caller-supplied parent, rather than
 * inflating it as a separate root; the binding holds only that root and exposes no child views.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentBottomBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ComponentBottomBarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, so parent itself becomes the
    // root handed to bind.
    inflater.inflate(R.layout.component_bottom_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentBottomBarBinding bind(@NonNull View rootView) {
    // The annotation does not block a null at run time, so a null root is rejected here with the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    //noinspection UnnecessaryLocalVariable
    View view = rootView;
    return new ComponentBottomBarBinding(view);
  }
}
