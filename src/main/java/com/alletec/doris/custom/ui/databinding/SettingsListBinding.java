/*
 * Binds the settings list screen under a LinearLayout root: a back button, a title text view and a
 * ListView. inflate builds the layout detached or adds it to a parent on request. bind then finds
 * the three children in order and throws with the name of the first one missing.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

public final class SettingsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ListView listTracks;

  @NonNull
  public final TextView textListTitle;

  private SettingsListBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonBack,
      @NonNull ListView listTracks, @NonNull TextView textListTitle) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.listTracks = listTracks;
    this.textListTitle = textListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters here. The addView below attaches the view when
    // attachToParent is true and needs parent to be non-null.
    View root = inflater.inflate(R.layout.settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks with id set to that view's ID. For example, a layout without
    // list_tracks reports list_tracks even if text_list_title is also absent.
    missingId: {
      id = R.id.button_back;
      ImageButton buttonBack = rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.list_tracks;
      ListView listTracks = rootView.findViewById(id);
      if (listTracks == null) {
        break missingId;
      }

      id = R.id.text_list_title;
      TextView textListTitle = rootView.findViewById(id);
      if (textListTitle == null) {
        break missingId;
      }

      // The root cast comes after the child lookups, so a wrong root type surfaces as
      // ClassCastException only when all three children were found.
      return new SettingsListBinding((LinearLayout) rootView, buttonBack, listTracks,
          textListTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
