/*
 * Binds the component_thumbnail layout, whose root is itself the ImageView, so the root and
 * imageThumbnail are the same object. inflate builds the view detached or attached to a parent,
 * and bind then wraps it with no child lookups.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentThumbnailBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imageThumbnail;

  private ComponentThumbnailBinding(@NonNull ImageView rootView,
      @NonNull ImageView imageThumbnail) {
    this.rootView = rootView;
    this.imageThumbnail = imageThumbnail;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the view layout parameters derived from
    // parent. Attachment happens only in the addView below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.component_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No ID search is done: the root is null-checked and cast. A root that is not an ImageView
   * therefore throws ClassCastException instead of the missing-view error used by the other
   * bindings.
   */
  @NonNull
  public static ComponentThumbnailBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    ImageView view = (ImageView) rootView;
    return new ComponentThumbnailBinding((ImageView) rootView, view);
  }
}
