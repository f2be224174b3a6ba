/*
 * Binding for the channel logo layout, whose root view is itself an AppCompatImageView. inflate
 * builds the view and optionally attaches it, and bind wraps it, so getRoot and
 * channelLogoImageView return the same object.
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

public final class ComponentChannelLogoBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView channelLogoImageView;

  private ComponentChannelLogoBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView channelLogoImageView) {
    this.rootView = rootView;
    this.channelLogoImageView = channelLogoImageView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentChannelLogoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the view is built without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChannelLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, so a non-null parent only supplies layout
    // params and adding is left to addView below; attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.component_channel_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChannelLogoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by ID is made: the root is cast directly, so a root of any other type throws
    // ClassCastException.
    AppCompatImageView channelLogoImageView = (AppCompatImageView) rootView;

    return new ComponentChannelLogoBinding((AppCompatImageView) rootView, channelLogoImageView);
  }
}
