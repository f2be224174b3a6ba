/*
 * Collects the time bar component: a custom time bar, a preview image view, and text views for
 * live status, duration and position. inflate attaches the component_time_bar views to the
 * supplied parent and binds against it, making that parent the root. bind checks five IDs in a
 * fixed order and fails on the first one missing, so a returned binding always has every field
 * set.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.bottombar.DorisTimeBar;
import com.alletec.doris.custom.ui.view.components.bottombar.PreviewImageView;

import java.util.Objects;

public final class ComponentTimeBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PreviewImageView previewImageView;

  @NonNull
  public final TextView textLive;

  @NonNull
  public final TextView textViewDuration;

  @NonNull
  public final TextView textViewPosition;

  @NonNull
  public final DorisTimeBar timeBar;

  private ComponentTimeBarBinding(@NonNull View rootView,
      @NonNull PreviewImageView previewImageView, @NonNull TextView textLive,
      @NonNull TextView textViewDuration, @NonNull TextView textViewPosition,
      @NonNull DorisTimeBar timeBar) {
    this.rootView = rootView;
    this.previewImageView = previewImageView;
    this.textLive = textLive;
    this.textViewDuration = textViewDuration;
    this.textViewPosition = textViewPosition;
    this.timeBar = timeBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is checked before inflating because the views are attached to it at once and then
   * searched for under it. The binding has no separate root view of its own.
   */
  @NonNull
  public static ComponentTimeBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.component_time_bar, parent);
    return ComponentTimeBarBinding.bind(parent);
  }

  @NonNull
  public static ComponentTimeBarBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for error reporting. With both text_live and time_bar absent, the lookups
    // stop at text_live, and that name appears in the exception.
    missingId: {
      id = R.id.preview_image_view;
      PreviewImageView previewImageView = rootView.findViewById(id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.text_live;
      TextView textLive = rootView.findViewById(id);
      if (textLive == null) {
        break missingId;
      }

      id = R.id.text_view_duration;
      TextView textViewDuration = rootView.findViewById(id);
      if (textViewDuration == null) {
        break missingId;
      }

      id = R.id.text_view_position;
      TextView textViewPosition = rootView.findViewById(id);
      if (textViewPosition == null) {
        break missingId;
      }

      id = R.id.time_bar;
      // findViewById assigns through a generic return type, so a view with this ID that is not a
      // DorisTimeBar throws ClassCastException here instead of reaching the null check.
      DorisTimeBar timeBar = rootView.findViewById(id);
      if (timeBar == null) {
        break missingId;
      }

      return new ComponentTimeBarBinding(rootView, previewImageView, textLive, textViewDuration,
          textViewPosition, timeBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
