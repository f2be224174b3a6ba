/*
 * Binding for the stats layout, which is merged into a given parent. bind finds one text view by
 * ID beneath that parent, and throws a NullPointerException naming its resource if the view is
 * absent.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentNerdstatsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView textViewStats;

  private ComponentNerdstatsBinding(@NonNull View rootView, @NonNull TextView textViewStats) {
    this.rootView = rootView;
    this.textViewStats = textViewStats;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNerdstatsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, so parent is the root and the search covers its
    // whole subtree, including earlier children.
    inflater.inflate(R.layout.component_nerdstats, parent);
    return bind(parent);
  }

  @NonNull
  public static ComponentNerdstatsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block routes a failed lookup to the shared throw below, with id still set to
    // the ID that was looked up.
    missingId: {
      id = R.id.text_view_stats;
      TextView textViewStats = rootView.findViewById(id);
      if (textViewStats == null) {
        break missingId;
      }

      return new ComponentNerdstatsBinding(rootView, textViewStats);
    }
    // getResourceName converts the numeric ID into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
