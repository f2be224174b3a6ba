/*
 * Binds an icon and a label, both required. inflate attaches component_watch_from into the given
 * parent and binds against that parent, so getRoot returns the parent rather than a new view. bind
 * searches for the icon first and then the label.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

import java.util.Objects;

public final class ComponentWatchFromBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView watchFromIcon;

  @NonNull
  public final TextView watchFromLabel;

  private ComponentWatchFromBinding(@NonNull View rootView, @NonNull ImageView watchFromIcon,
      @NonNull TextView watchFromLabel) {
    this.rootView = rootView;
    this.watchFromIcon = watchFromIcon;
    this.watchFromLabel = watchFromLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentWatchFromBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this call attaches the views, so parent already contains them when
    // bind searches it.
    inflater.inflate(R.layout.component_watch_from, parent);
    return ComponentWatchFromBinding.bind(parent);
  }

  @NonNull
  public static ComponentWatchFromBinding bind(@NonNull View rootView) {
    int id;
    // If the icon is missing, the label is never looked up, and the error names watch_from_icon.
    missingId: {
      id = R.id.watch_from_icon;
      ImageView watchFromIcon = rootView.findViewById(id);
      if (watchFromIcon == null) {
        break missingId;
      }

      id = R.id.watch_from_label;
      TextView watchFromLabel = rootView.findViewById(id);
      if (watchFromLabel == null) {
        break missingId;
      }

      return new ComponentWatchFromBinding(rootView, watchFromIcon, watchFromLabel);
    }
    // The numeric ID that failed is converted to its resource name, so the exception says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
