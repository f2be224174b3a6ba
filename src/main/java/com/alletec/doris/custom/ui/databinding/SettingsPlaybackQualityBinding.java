/*
 * Wraps the view tree of the settings_playback_quality layout in an object with a typed final
 * field for the back button, the three checked quality rows with their containers, and the list
 * title. The inflate overloads build the tree and pass it to bind. bind checks every ID in turn
 * before the private constructor stores the references, so an instance never holds a null view.
 * The first ID not found ends the call with a NullPointerException naming it.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

/**
 * A view binding object for the views in the "settings_playback_quality.xml" layout file.
 */
public final class SettingsPlaybackQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  /**
   * The checked rows and their containers come in pairs of IDs; both members of each pair are
   * required, so removing either from the layout makes bind fail.
   */
  @NonNull
  public final CheckedTextView settingQualityAuto;

  @NonNull
  public final LinearLayout settingQualityAutoContainer;

  @NonNull
  public final CheckedTextView settingQualityHigh;

  @NonNull
  public final LinearLayout settingQualityHighContainer;

  @NonNull
  public final CheckedTextView settingQualityLow;

  @NonNull
  public final LinearLayout settingQualityLowContainer;

  @NonNull
  public final TextView textListTitle;

  /**
   * Only bind calls this, after all eight lookups returned non-null views.
   */
  private SettingsPlaybackQualityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull CheckedTextView settingQualityAuto,
      @NonNull LinearLayout settingQualityAutoContainer, @NonNull CheckedTextView settingQualityHigh,
      @NonNull LinearLayout settingQualityHighContainer, @NonNull CheckedTextView settingQualityLow,
      @NonNull LinearLayout settingQualityLowContainer, @NonNull TextView textListTitle) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.settingQualityAuto = settingQualityAuto;
    this.settingQualityAutoContainer = settingQualityAutoContainer;
    this.settingQualityHigh = settingQualityHigh;
    this.settingQualityHighContainer = settingQualityHighContainer;
    this.settingQualityLow = settingQualityLow;
    this.settingQualityLowContainer = settingQualityLowContainer;
    this.textListTitle = textListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPlaybackQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPlaybackQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's root, which bind casts
    // to LinearLayout, while the parent still supplies layout parameters; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.settings_playback_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPlaybackQualityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, after a break, it names the first missing view;
    // for example, a layout lacking setting_quality_high stops here with id equal to
    // R.id.setting_quality_high, and the low entries are not looked up.
    missingId: {
      id = R.id.button_back;
      ImageButton buttonBack = rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.setting_quality_auto;
      CheckedTextView settingQualityAuto = rootView.findViewById(id);
      if (settingQualityAuto == null) {
        break missingId;
      }

      id = R.id.setting_quality_auto_container;
      LinearLayout settingQualityAutoContainer = rootView.findViewById(id);
      if (settingQualityAutoContainer == null) {
        break missingId;
      }

      id = R.id.setting_quality_high;
      CheckedTextView settingQualityHigh = rootView.findViewById(id);
      if (settingQualityHigh == null) {
        break missingId;
      }

      id = R.id.setting_quality_high_container;
      LinearLayout settingQualityHighContainer = rootView.findViewById(id);
      if (settingQualityHighContainer == null) {
        break missingId;
      }

      id = R.id.setting_quality_low;
      CheckedTextView settingQualityLow = rootView.findViewById(id);
      if (settingQualityLow == null) {
        break missingId;
      }

      id = R.id.setting_quality_low_container;
      LinearLayout settingQualityLowContainer = rootView.findViewById(id);
      if (settingQualityLowContainer == null) {
        break missingId;
      }

      id = R.id.text_list_title;
      TextView textListTitle = rootView.findViewById(id);
      if (textListTitle == null) {
        break missingId;
      }

      return new SettingsPlaybackQualityBinding((LinearLayout) rootView, buttonBack,
          settingQualityAuto, settingQualityAutoContainer, settingQualityHigh,
          settingQualityHighContainer, settingQualityLow, settingQualityLowContainer, textListTitle);
    }
    // Resolves the stored ID to its full package:id/entry name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
