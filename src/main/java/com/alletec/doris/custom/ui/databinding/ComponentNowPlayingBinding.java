/*
 * Binding for the now playing layout, which has a RelativeLayout root holding a label, a live dot
 * image, a time and a title. inflate builds the root and optionally attaches it to a parent. bind
 * then resolves the four children by ID in a fixed order and fails on the first one missing, so a
 * returned binding always has every field set.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentNowPlayingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView nowPlayingLabel;

  @NonNull
  public final ImageView nowPlayingLiveDot;

  @NonNull
  public final TextView nowPlayingTime;

  @NonNull
  public final TextView nowPlayingTitle;

  private ComponentNowPlayingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView nowPlayingLabel, @NonNull ImageView nowPlayingLiveDot,
      @NonNull TextView nowPlayingTime, @NonNull TextView nowPlayingTitle) {
    this.rootView = rootView;
    this.nowPlayingLabel = nowPlayingLabel;
    this.nowPlayingLiveDot = nowPlayingLiveDot;
    this.nowPlayingTime = nowPlayingTime;
    this.nowPlayingTitle = nowPlayingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNowPlayingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; a non-null parent only supplies layout
    // params, and the explicit addView attaches, throwing when attachToParent is true and parent
    // is null.
    View root = inflater.inflate(R.layout.component_now_playing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNowPlayingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as label, live dot, time, title, with id overwritten before each one. If the
    // label and live dot are found but the time is not, id holds R.id.now_playing_time at the
    // throw and the title is never searched.
    missingId: {
      id = R.id.now_playing_label;
      TextView nowPlayingLabel = rootView.findViewById(id);
      if (nowPlayingLabel == null) {
        break missingId;
      }

      id = R.id.now_playing_live_dot;
      ImageView nowPlayingLiveDot = rootView.findViewById(id);
      if (nowPlayingLiveDot == null) {
        break missingId;
      }

      id = R.id.now_playing_time;
      TextView nowPlayingTime = rootView.findViewById(id);
      if (nowPlayingTime == null) {
        break missingId;
      }

      id = R.id.now_playing_title;
      TextView nowPlayingTitle = rootView.findViewById(id);
      if (nowPlayingTitle == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed; a root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view exception.
      return new ComponentNowPlayingBinding((RelativeLayout) rootView, nowPlayingLabel,
          nowPlayingLiveDot, nowPlayingTime, nowPlayingTitle);
    }
    // Reached only through a break, so the resource name is that of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
