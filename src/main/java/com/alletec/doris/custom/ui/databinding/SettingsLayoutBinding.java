/*
 * Wraps the settings_layout root, a LinearLayout, with no child views bound. inflate creates it
 * detached or attached to a parent, and bind only checks and casts the root.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class SettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SettingsLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the inflated view as the root. addView then
    // attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Only null and the root type are checked: null throws with the message rootView, and a root
    // that is not a LinearLayout throws ClassCastException. Children are not inspected.
    Objects.requireNonNull(rootView, "rootView");
    return new SettingsLayoutBinding((LinearLayout) rootView);
  }
}
