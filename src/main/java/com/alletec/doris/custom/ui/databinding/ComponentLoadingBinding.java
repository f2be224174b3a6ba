/*
 * Binding for the loading layout, whose root view is itself a ProgressBar. inflate builds that
 * view and optionally attaches it to a parent, and bind casts it, so getRoot and progressBar
 * return the same object.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentLoadingBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  @NonNull
  public final ProgressBar progressBar;

  private ComponentLoadingBinding(@NonNull ProgressBar rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means a non-null parent only supplies layout params; attaching happens through
    // addView below, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.component_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentLoadingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by ID is made: the root is the progress bar, and any other root type throws
    // ClassCastException.
    ProgressBar progressBar = (ProgressBar) rootView;

    return new ComponentLoadingBinding((ProgressBar) rootView, progressBar);
  }
}
