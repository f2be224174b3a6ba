/*
 * Binding for a playlist item layout with a RelativeLayout root holding an image, a skip button, a
 * skip progress bar and time and title text views. inflate builds the root and optionally attaches
 * it. bind resolves the children by ID in a fixed order and also exposes the root itself as
 * rootLayout, so rootView and rootLayout refer to the same object.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class ComponentPlaylistItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imagePlaylistItem;

  @NonNull
  public final ImageButton imageSkip;

  @NonNull
  public final ProgressBar progressBarSkip;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView textPlaylistItemTime;

  @NonNull
  public final TextView textPlaylistItemTitle;

  private ComponentPlaylistItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imagePlaylistItem, @NonNull ImageButton imageSkip,
      @NonNull ProgressBar progressBarSkip, @NonNull RelativeLayout rootLayout,
      @NonNull TextView textPlaylistItemTime, @NonNull TextView textPlaylistItemTitle) {
    this.rootView = rootView;
    this.imagePlaylistItem = imagePlaylistItem;
    this.imageSkip = imageSkip;
    this.progressBarSkip = progressBarSkip;
    this.rootLayout = rootLayout;
    this.textPlaylistItemTime = textPlaylistItemTime;
    this.textPlaylistItemTitle = textPlaylistItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPlaylistItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is built without parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPlaylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means a non-null parent only supplies layout params, and attaching is done by
    // addView below, which throws when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.component_playlist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPlaylistItemBinding bind(@NonNull View rootView) {
    int id;
    // Order is image, skip button, skip progress bar, time, title, with id overwritten before each
    // lookup. If the first three are found but the time is not, id holds
    // R.id.text_playlist_item_time at the throw and the title is never searched.
    missingId: {
      id = R.id.image_playlist_item;
      ImageView imagePlaylistItem = rootView.findViewById(id);
      if (imagePlaylistItem == null) {
        break missingId;
      }

      id = R.id.image_skip;
      ImageButton imageSkip = rootView.findViewById(id);
      if (imageSkip == null) {
        break missingId;
      }

      id = R.id.progress_bar_skip;
      ProgressBar progressBarSkip = rootView.findViewById(id);
      if (progressBarSkip == null) {
        break missingId;
      }

      // rootLayout comes from casting the root, not from a lookup by ID, so it cannot trigger the
      // missing-view path; a root that is not a RelativeLayout throws ClassCastException here,
      // before the time and title are searched.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.text_playlist_item_time;
      TextView textPlaylistItemTime = rootView.findViewById(id);
      if (textPlaylistItemTime == null) {
        break missingId;
      }

      id = R.id.text_playlist_item_title;
      TextView textPlaylistItemTitle = rootView.findViewById(id);
      if (textPlaylistItemTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once through the rootLayout cast made
      // above.
      return new ComponentPlaylistItemBinding((RelativeLayout) rootView, imagePlaylistItem,
          imageSkip, progressBarSkip, rootLayout, textPlaylistItemTime, textPlaylistItemTitle);
    }
    // Reached only through a break, so id names the first missing view and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
