/*
 * Wraps the view tree of the settings_main layout in an object with one typed, final field per
 * looked-up view, so callers reach the close button, the containers, the radio group, the switch
 * and the text views without repeated findViewById calls. Callers either inflate the layout
 * through one of the two inflate overloads, which both end in bind, or call bind directly on a
 * view tree they already hold. bind looks up every required ID in a fixed order and only then
 * calls the private constructor, so an instance exists only when all views were found. The first
 * absent view aborts the call with a NullPointerException naming its resource.
 */
package com.alletec.doris.custom.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.alletec.doris.custom.ui.R;

/**
 * A view binding object for the views in the "settings_main.xml" layout file.
 */
public final class SettingsMainBinding implements ViewBinding {
  /**
   * The layout's top view, a LinearLayout, is kept private and exposed only through getRoot, so
   * callers attach or show the whole tree through that method.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the view found under the matching ID when bind ran; they are
   * final, so if the tree is changed later the fields still point at the views found then.
   */
  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final LinearLayout containerCommentary;

  @NonNull
  public final LinearLayout containerDev;

  @NonNull
  public final LinearLayout containerNerdStats;

  @NonNull
  public final LinearLayout containerPlaybackQuality;

  @NonNull
  public final LinearLayout containerPlaybackSpeed;

  @NonNull
  public final LinearLayout containerSubtitle;

  @NonNull
  public final RadioGroup radioGroupPlaybackSpeed;

  @NonNull
  public final RelativeLayout settingCommentary;

  @NonNull
  public final RelativeLayout settingPlaybackQuality;

  @NonNull
  public final RelativeLayout settingSubtitle;

  @NonNull
  public final SwitchCompat switchNerdStats;

  @NonNull
  public final TextView textCommentary;

  @NonNull
  public final TextView textCommentaryValue;

  @NonNull
  public final TextView textDevTitle;

  @NonNull
  public final TextView textNerdStats;

  @NonNull
  public final TextView textPlaybackQuality;

  @NonNull
  public final TextView textPlaybackQualityValue;

  @NonNull
  public final TextView textPlaybackSpeed;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textSubtitleValue;

  @NonNull
  public final TextView textTitle;

  /**
   * Private so that only bind creates instances, which means every argument has already passed a
   * null check; it only stores the references and does no lookups itself.
   */
  private SettingsMainBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonClose,
      @NonNull LinearLayout containerCommentary, @NonNull LinearLayout containerDev,
      @NonNull LinearLayout containerNerdStats, @NonNull LinearLayout containerPlaybackQuality,
      @NonNull LinearLayout containerPlaybackSpeed, @NonNull LinearLayout containerSubtitle,
      @NonNull RadioGroup radioGroupPlaybackSpeed, @NonNull RelativeLayout settingCommentary,
      @NonNull RelativeLayout settingPlaybackQuality, @NonNull RelativeLayout settingSubtitle,
      @NonNull SwitchCompat switchNerdStats, @NonNull TextView textCommentary,
      @NonNull TextView textCommentaryValue, @NonNull TextView textDevTitle,
      @NonNull TextView textNerdStats, @NonNull TextView textPlaybackQuality,
      @NonNull TextView textPlaybackQualityValue, @NonNull TextView textPlaybackSpeed,
      @NonNull TextView textSubtitle, @NonNull TextView textSubtitleValue,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.containerCommentary = containerCommentary;
    this.containerDev = containerDev;
    this.containerNerdStats = containerNerdStats;
    this.containerPlaybackQuality = containerPlaybackQuality;
    this.containerPlaybackSpeed = containerPlaybackSpeed;
    this.containerSubtitle = containerSubtitle;
    this.radioGroupPlaybackSpeed = radioGroupPlaybackSpeed;
    this.settingCommentary = settingCommentary;
    this.settingPlaybackQuality = settingPlaybackQuality;
    this.settingSubtitle = settingSubtitle;
    this.switchNerdStats = switchNerdStats;
    this.textCommentary = textCommentary;
    this.textCommentaryValue = textCommentaryValue;
    this.textDevTitle = textDevTitle;
    this.textNerdStats = textNerdStats;
    this.textPlaybackQuality = textPlaybackQuality;
    this.textPlaybackQualityValue = textPlaybackQualityValue;
    this.textPlaybackSpeed = textPlaybackSpeed;
    this.textSubtitle = textSubtitle;
    this.textSubtitleValue = textSubtitleValue;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind and cast to LinearLayout there.
    return rootView;
  }

  @NonNull
  public static SettingsMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is not
    // attached anywhere; the caller adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so inflate can build fitting layout parameters for the root;
    // attaching is left off so inflate returns the layout's own root instead of the parent, which
    // bind needs as its LinearLayout.
    View root = inflater.inflate(R.layout.settings_main, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step first stores the ID, then looks it up and leaves the block on null, so once the
    // block is left by break, id still holds the first missing one. For example, if button_close
    // and container_commentary are found but container_dev is not, the block breaks with id set to
    // R.id.container_dev and the later lookups never run.
    missingId: {
      id = R.id.button_close;
      ImageButton buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      // findViewById searches rootView and all its descendants, so these views may be nested at
      // any depth within the layout.
      id = R.id.container_commentary;
      LinearLayout containerCommentary = rootView.findViewById(id);
      if (containerCommentary == null) {
        break missingId;
      }

      id = R.id.container_dev;
      LinearLayout containerDev = rootView.findViewById(id);
      if (containerDev == null) {
        break missingId;
      }

      id = R.id.container_nerd_stats;
      LinearLayout containerNerdStats = rootView.findViewById(id);
      if (containerNerdStats == null) {
        break missingId;
      }

      id = R.id.container_playback_quality;
      LinearLayout containerPlaybackQuality = rootView.findViewById(id);
      if (containerPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.container_playback_speed;
      LinearLayout containerPlaybackSpeed = rootView.findViewById(id);
      if (containerPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.container_subtitle;
      LinearLayout containerSubtitle = rootView.findViewById(id);
      if (containerSubtitle == null) {
        break missingId;
      }

      id = R.id.radio_group_playback_speed;
      RadioGroup radioGroupPlaybackSpeed = rootView.findViewById(id);
      if (radioGroupPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.setting_commentary;
      RelativeLayout settingCommentary = rootView.findViewById(id);
      if (settingCommentary == null) {
        break missingId;
      }

      id = R.id.setting_playback_quality;
      RelativeLayout settingPlaybackQuality = rootView.findViewById(id);
      if (settingPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.setting_subtitle;
      RelativeLayout settingSubtitle = rootView.findViewById(id);
      if (settingSubtitle == null) {
        break missingId;
      }

      id = R.id.switch_nerd_stats;
      SwitchCompat switchNerdStats = rootView.findViewById(id);
      if (switchNerdStats == null) {
        break missingId;
      }

      id = R.id.text_commentary;
      TextView textCommentary = rootView.findViewById(id);
      if (textCommentary == null) {
        break missingId;
      }

      id = R.id.text_commentary_value;
      TextView textCommentaryValue = rootView.findViewById(id);
      if (textCommentaryValue == null) {
        break missingId;
      }

      id = R.id.text_dev_title;
      TextView textDevTitle = rootView.findViewById(id);
      if (textDevTitle == null) {
        break missingId;
      }

      id = R.id.text_nerd_stats;
      TextView textNerdStats = rootView.findViewById(id);
      if (textNerdStats == null) {
        break missingId;
      }

      id = R.id.text_playback_quality;
      TextView textPlaybackQuality = rootView.findViewById(id);
      if (textPlaybackQuality == null) {
        break missingId;
      }

      id = R.id.text_playback_quality_value;
      TextView textPlaybackQualityValue = rootView.findViewById(id);
      if (textPlaybackQualityValue == null) {
        break missingId;
      }

      id = R.id.text_playback_speed;
      TextView textPlaybackSpeed = rootView.findViewById(id);
      if (textPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView textSubtitle = rootView.findViewById(id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_subtitle_value;
      TextView textSubtitleValue = rootView.findViewById(id);
      if (textSubtitleValue == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the cast throws ClassCastException if
      // the given root is not a LinearLayout.
      return new SettingsMainBinding((LinearLayout) rootView, buttonClose, containerCommentary,
          containerDev, containerNerdStats, containerPlaybackQuality, containerPlaybackSpeed,
          containerSubtitle, radioGroupPlaybackSpeed, settingCommentary, settingPlaybackQuality,
          settingSubtitle, switchNerdStats, textCommentary, textCommentaryValue, textDevTitle,
          textNerdStats, textPlaybackQuality, textPlaybackQualityValue, textPlaybackSpeed,
          textSubtitle, textSubtitleValue, textTitle);
    }
    // Turns the numeric ID into its full resource name of the form package:id/entry, so the
    // message names the absent view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull return promise; callers see the
    // problem at bind time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
