/*
 * Binds the watermark layout, whose root is an AppCompatImageView that is also exposed as
 * imageViewWatermark. Both inflate forms create a detached view first and add it to the parent
 * only when asked. bind then wraps it without any child lookup.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentWatermarkBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView imageViewWatermark;

  private ComponentWatermarkBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView imageViewWatermark) {
    this.rootView = rootView;
    this.imageViewWatermark = imageViewWatermark;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root has no container until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentWatermarkBinding bind(@NonNull View rootView) {
    // The root must be an AppCompatImageView. Null is rejected first with the message rootView,
    // and any other type throws ClassCastException at the cast.
    Objects.requireNonNull(rootView, "rootView");
    AppCompatImageView view = (AppCompatImageView) rootView;
    return new ComponentWatermarkBinding((AppCompatImageView) rootView, view);
  }
}
