/*
 * Shows the player's settings as a dialog whose content is swapped between scenes with
 * TransitionManager: a main scene for speed, commentary, subtitles, quality and developer options,
 * and list scenes for picking a track or a quality. Each scene's enter action looks up that
 * scene's views and wires their listeners, so the views are configured each time a scene is
 * entered. User choices are reported through the Output callback and partly written back into the
 * shared view models. The callback can be cleared with clearOutput; after that, most listeners
 * stop doing anything.
 */
package com.alletec.doris.custom.ui.view.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.media3.common.C;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.plugin.gesture.DevSettingsGestureDetector;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.SettingsViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiVisibilityViewModel;
import com.alletec.doris.custom.utils.ScreenUtils;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.Track;

import java.util.List;

/**
 * Implements the gesture listener so that touches on the main title can unlock the developer
 * section at runtime.
 */
public class SettingsDialog extends AlertDialog implements DevSettingsGestureDetector.Listener {

  // region Data Members
  private final SettingsViewModel settingsViewModel;
  /**
   * Holds the dev-settings and nerd-stats flags, which outlive the dialog, so a later dialog
   * starts with the same state.
   */
  private final UiVisibilityViewModel visibilityViewModel;
  private final UiViewModel.UiTranslationViewModel translation;

  /**
   * Drives three choices: the dialog style, the root layout direction, and the window gravity in
   * landscape.
   */
  private final boolean isRtl;

  private ViewGroup rootView;
  /**
   * Nullable; every callback site checks it, so clearOutput turns later user actions into no-ops
   * without detaching listeners.
   */
  private Output output;

  private final DevSettingsGestureDetector devSettingsDetector;
  // endregion

  // region Static Methods
  public static SettingsDialog create(Context context, MainViewModel viewModel, Output output) {
    // The style is picked before construction because AlertDialog applies its theme in the super
    // constructor.
    int style = viewModel.uiViewModel.isRtl ? R.style.SettingsDialogRtl : R.style.SettingsDialog;
    return new SettingsDialog(context, viewModel, style, output);
  }
  // endregion

  // region AlertDialog Overrides
  public SettingsDialog(Context context, MainViewModel viewModel, int style, Output output) {
    super(context, style);
    this.settingsViewModel = viewModel.settingsViewModel;
    this.visibilityViewModel = viewModel.visibilityViewModel;
    this.translation = viewModel.uiViewModel.translation;
    this.isRtl = viewModel.uiViewModel.isRtl;
    this.output = output;
    // Created once per dialog and shared by every main-scene entry, since the title listener is
    // re-attached on each entry.
    devSettingsDetector = new DevSettingsGestureDetector(this);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inflated with a null parent, so the root has no layout params until setContentView attaches
    // it; the height override below relies on that order.
    this.rootView =
        (ViewGroup) getLayoutInflater().inflate(R.layout.settings_layout, null);
    this.rootView.setLayoutDirection(
      isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR
    );
    setContentView(rootView);
    final int bottomSheetHeight, width;
    // Portrait uses a bottom sheet whose height equals the screen width, e.g. a 1080 px wide
    // screen gives a sheet 1080 px tall across the full width. Landscape uses a full-height side
    // panel half the screen wide, e.g. 2400 px gives 1200 px.
    if (ScreenUtils.isPortrait(getContext())) {
      getWindow().setGravity(Gravity.BOTTOM);
      bottomSheetHeight = ScreenUtils.getRealScreenWidth(getContext());
      width = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      // RTL in landscape uses LEFT alone, while LTR combines TOP with RIGHT.
      getWindow().setGravity(isRtl ? Gravity.LEFT : Gravity.TOP|Gravity.RIGHT);
      bottomSheetHeight = ViewGroup.LayoutParams.MATCH_PARENT;
      width = ScreenUtils.getRealScreenWidth(getContext()) / 2;
    }
    getWindow().setLayout(width, bottomSheetHeight);
    this.rootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    // Enters the main scene immediately, so the dialog is never shown with the empty root.
    moveToMainScene();
  }

  @Override public void onEnableDevSettings() {
    // Sets the shared flag as well as showing the container, so re-entering the main scene, which
    // rebuilds visibility from this flag, keeps the section visible.
    this.visibilityViewModel.isDevSettingsEnabled = true;
    findViewById(R.id.container_dev).setVisibility(View.VISIBLE);
  }

  @Override public void show() {
    // Notifies before the window exists, so the listener runs even if super.show later fails.
    if (output != null) output.onShown();
    // Set the dialog to not focusable.
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    // The window is added while not focusable, which keeps focus with the parent until the
    // immersive flags below are applied.
    super.show();

    // Keep the dialog's window in the same immersive mode as its parent.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    // Clear the not focusable flag from the window.
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

  }

  @Override public void dismiss() {
    // The isShowing guard means a dismiss on a dialog that is already hidden does not report a
    // second onDismissed.
    if (isShowing() && output != null) {
      output.onDismissed();
    }
    super.dismiss();
  }
  // endregion

  // region Public Methods
  public void clearOutput() {
    this.output = null;
  }
  // endregion

  // region Private - General Methods

  private void moveToMainScene() {
    // getSceneForLayout returns the scene cached for this root and layout, so the back buttons
    // reuse this same object, and entering it again reruns initMainSettings.
    final Scene scene = Scene.getSceneForLayout(rootView, R.layout.settings_main, getContext());
    scene.setEnterAction(() -> initMainSettings(scene));
    TransitionManager.go(scene);
  }

  private void initMainSettings(Scene scene) {
    TextView tvTitle = rootView.findViewById(R.id.text_title);
    // The listener returns the detector's result, so a true result consumes the touch on the
    // title.
    tvTitle.setOnTouchListener((view, motionEvent) -> devSettingsDetector.onTouchEvent(motionEvent));
    tvTitle.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_settings_title));
    // Closing goes through the overridden dismiss, so onDismissed fires.
    rootView.findViewById(R.id.button_close).setOnClickListener(view -> dismiss());
    initPlaybackSpeedSetting();
    initCommentarySetting(scene);
    initSubtitleSetting(scene);
    initPlaybackQualitySetting(scene);
    // Dev settings are initialised last; their container visibility depends only on the shared
    // flag, not on the sections above.
    initDevSettings();
  }
  // endregion

  // region Private - Playback Speed Settings Methods
  private void initPlaybackSpeedSetting() {
    TextView tvTitle = findViewById(R.id.text_playback_speed);
    tvTitle.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_settings_playback_speed_title));
    View container = findViewById(R.id.container_playback_speed);
    final RadioGroup rgPlaybackSpeed = findViewById(R.id.radio_group_playback_speed);
    // Speed is hidden for live video but still initialised, so the group keeps a consistent
    // checked state.
    container.setVisibility(visibilityViewModel.videoType.isLive() ? View.GONE : View.VISIBLE);
    // Exact float comparison against the three button positions; any other speed, e.g. 1.25f,
    // leaves no button checked.
    if (settingsViewModel.getPlaybackSpeed() == 0.5f) {
      rgPlaybackSpeed.check(rgPlaybackSpeed.getChildAt(0).getId());
    } else if (settingsViewModel.getPlaybackSpeed() == 1.0f) {
      rgPlaybackSpeed.check(rgPlaybackSpeed.getChildAt(1).getId());
    } else if (settingsViewModel.getPlaybackSpeed() == 1.5f) {
      rgPlaybackSpeed.check(rgPlaybackSpeed.getChildAt(2).getId());
    }
    // Registered after the initial check, so restoring the saved speed does not emit a change.
    rgPlaybackSpeed.setOnCheckedChangeListener((rg, checkedId) -> {
      if (output == null) return;
      final RadioButton rbChecked = rgPlaybackSpeed.findViewById(checkedId);
      // The speed is parsed from the button label, so each label must be a plain number, e.g.
      // "1.5" becomes 1.5f; with no Output the view model is left unchanged too.
      settingsViewModel.setPlaybackSpeed(Float.parseFloat(rbChecked.getText().toString()));
      output.onPlaybackSpeedChanged(settingsViewModel.getPlaybackSpeed());
    });
  }
  // endregion

  // region Private - Commentary Settings Methods

  private void initCommentarySetting(Scene scene) {
    TextView tvTitle = findViewById(R.id.text_commentary);
    tvTitle.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_settings_commentary_title));
    View container = findViewById(R.id.container_commentary);
    View settingCommentary = findViewById(R.id.setting_commentary);
    TextView tvCommentary = findViewById(R.id.text_commentary_value);
    container.setVisibility(settingsViewModel.areAudioTracksAvailable() ?
        View.VISIBLE : View.GONE);
    // The row is tappable only with two or more audio tracks; with one track the arrow is also
    // dropped below.
    settingCommentary.setEnabled(settingsViewModel.areAudioTracksAvailable()
        && settingsViewModel.getAudioTracks().size() > 1);
    settingCommentary.setOnClickListener(view -> moveToTrackSelection(scene, C.TRACK_TYPE_AUDIO));
    tvCommentary.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
        (settingsViewModel.getAudioTracks().size() == 1) ? 0 : R.drawable.ic_arrow_right, 0);
    tvCommentary.setText(settingsViewModel.getSelectedAudioTrackDisplayName());
  }

  // endregion

  // region Private - Subtitle Settings Methods

  private void initSubtitleSetting(Scene scene) {
    TextView tvTitle = findViewById(R.id.text_subtitle);
    tvTitle.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_settings_subtitles_title));
    View container = findViewById(R.id.container_subtitle);
    View settingSubtitle = findViewById(R.id.setting_subtitle);
    TextView tvSubtitle = findViewById(R.id.text_subtitle_value);
    container.setVisibility(settingsViewModel.areSubtitlesAvailable() ? View.VISIBLE : View.GONE);
    // Unlike audio, subtitles are enabled whenever available, even with a single track.
    settingSubtitle.setEnabled(settingsViewModel.areSubtitlesAvailable());
    settingSubtitle.setOnClickListener(view -> moveToTrackSelection(scene, C.TRACK_TYPE_TEXT));
    tvSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
        (settingsViewModel.getSubtitleTracks().size() == 1) ? 0 : R.drawable.ic_arrow_right, 0);
    tvSubtitle.setText(settingsViewModel.getSelectedSubtitleTrackDisplayName());
  }

  // endregion

  private void initPlaybackQualitySetting(Scene scene) {
    TextView tvTitle = findViewById(R.id.text_playback_quality);
    tvTitle.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.settingsPlaybackQualityTitle));
    View settingPlaybackQuality = findViewById(R.id.setting_playback_quality);
    TextView tvPlaybackQuality = findViewById(R.id.text_playback_quality_value);
    settingPlaybackQuality.setOnClickListener(view -> moveToPlaybackQualitySelection(scene));
    tvPlaybackQuality.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
    // An enum value with no case here leaves the text as inflated.
    switch (settingsViewModel.getPlaybackQuality()) {
      case HIGH:
        tvPlaybackQuality.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.settingsQualityHigh));
        break;
      case LOW:
        tvPlaybackQuality.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.settingsQualityLow));
        break;
      case AUTO:
        tvPlaybackQuality.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.settingsQualityAuto));
        break;
    }
  }

  // region Private - Developer Settings Methods
  private void initDevSettings() {
    findViewById(R.id.container_dev).setVisibility(visibilityViewModel.isDevSettingsEnabled ?
        View.VISIBLE : View.GONE);
    View containerNerdStats = findViewById(R.id.container_nerd_stats);
    SwitchCompat switchNerdStats = findViewById(R.id.switch_nerd_stats);
    // Set before the change listener is attached, so restoring the saved state emits nothing.
    switchNerdStats.setChecked(visibilityViewModel.isNerdStatsEnabled);
    // Tapping anywhere on the row toggles the switch, which routes through the listener below.
    containerNerdStats.setOnClickListener(view -> switchNerdStats.toggle());
    switchNerdStats.setOnCheckedChangeListener((compoundButton, isNerdStatsEnabled) -> {
      // With no Output the switch still flips visually, but the shared flag is not updated, so the
      // next dialog shows the old state.
      if (output == null) return;
      output.onNerdStatsEnabled(isNerdStatsEnabled);
      visibilityViewModel.isNerdStatsEnabled = isNerdStatsEnabled;
    });
  }
  // endregion

  // region Private - Track Selection Methods

  private void moveToTrackSelection(Scene mainScene, int trackType) {
    Scene scene = Scene.getSceneForLayout(rootView, R.layout.settings_list, getContext());
    scene.setEnterAction(() -> initTrackSelectionSettings(mainScene, trackType));
    // A Fade is used between scenes, while the first entry in moveToMainScene uses the default
    // transition.
    TransitionManager.go(scene, new Fade());
  }

  // endregion

  // region Private - Playback Quality Selection Methods

  private void moveToPlaybackQualitySelection(Scene mainScene) {
    Scene scene = Scene.getSceneForLayout(rootView, R.layout.settings_playback_quality, getContext());
    scene.setEnterAction(() -> initPlaybackQualitySelection(mainScene));
    TransitionManager.go(scene, new Fade());
  }

  private void initPlaybackQualitySelection(Scene mainScene) {
    TextView title = findViewById(R.id.text_list_title);
    title.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.settingsPlaybackQualityTitle));
    ImageButton back = findViewById(R.id.button_back);
    // Returning re-enters the cached main scene, whose enter action rebuilds its values, so the
    // new quality label appears.
    back.setOnClickListener(view -> TransitionManager.go(mainScene, new Fade()));
    CheckedTextView high = findViewById(R.id.setting_quality_high);
    high.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.settingsQualityHigh));
    CheckedTextView low = findViewById(R.id.setting_quality_low);
    low.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.settingsQualityLow));
    CheckedTextView auto = findViewById(R.id.setting_quality_auto);
    auto.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.settingsQualityAuto));
    switch (settingsViewModel.getPlaybackQuality()) {
      case HIGH:
        high.setChecked(true);
        break;
      case LOW:
        low.setChecked(true);
        break;
      case AUTO:
        auto.setChecked(true);
        break;

    }
    // The three rows act as a manual radio group: each click checks one box and clears the other
    // two before reporting.
    findViewById(R.id.setting_quality_high_container).setOnClickListener(view -> {
      high.setChecked(true);
      low.setChecked(false);
      auto.setChecked(false);
      if (output != null) output.onPlaybackQualityChanged(PlaybackQuality.HIGH);
    });
    findViewById(R.id.setting_quality_low_container).setOnClickListener(view -> {
      high.setChecked(false);
      low.setChecked(true);
      auto.setChecked(false);
      if (output != null) output.onPlaybackQualityChanged(PlaybackQuality.LOW);
    });
    findViewById(R.id.setting_quality_auto_container).setOnClickListener(view -> {
      high.setChecked(false);
      low.setChecked(false);
      auto.setChecked(true);
      if (output != null) output.onPlaybackQualityChanged(PlaybackQuality.AUTO);
    });
  }

  private void initTrackSelectionSettings(Scene mainScene, int trackType) {
    TextView title = findViewById(R.id.text_list_title);
    // TRACK_TYPE_TEXT selects subtitles; any other value is treated as audio.
    title.setText(trackType == C.TRACK_TYPE_TEXT ?
        translation.string(UiViewModel.UiTranslationViewModel.StringId.player_settings_subtitles_title)
        : translation.string(UiViewModel.UiTranslationViewModel.StringId.player_settings_commentary_title));
    ImageButton back = findViewById(R.id.button_back);
    back.setOnClickListener(view -> TransitionManager.go(mainScene, new Fade()));
    // The same list layout serves both types; anything but TRACK_TYPE_TEXT shows audio tracks.
    final List<Track> tracks = (trackType == C.TRACK_TYPE_TEXT) ?
        settingsViewModel.getSubtitleTracks() :
        settingsViewModel.getAudioTracks();
    final TracksAdapter adapter = new TracksAdapter(getContext(), tracks, translation);
    final ListView lvTracks = findViewById(R.id.list_tracks);
    lvTracks.setAdapter(adapter);
    // The initial check is set after the adapter is attached, since checked positions refer to
    // adapter rows.
    lvTracks.setItemChecked(adapter.getSelectedTrackIndex(), true);
    // The footer sits at position tracks.size(), past the loop bound below, so it never affects
    // selection.
    lvTracks.addFooterView(new View(getContext()));
    lvTracks.setOnItemClickListener((adapterView, view, position, id) -> {
      if (output == null) return;
      // Every track's selected flag is rewritten from the list's checked state, and each selected
      // track is reported. The callback is chosen by the track's isSubtitle flag, not by
      // trackType.
      for (int j = 0; j < adapter.getTracks().size(); j++) {
        final Track currentTrack = adapter.getTracks().get(j);
        currentTrack.setSelected(lvTracks.isItemChecked(j));
        if (currentTrack.isSelected()) {
          if (currentTrack.isSubtitle()) {
            output.onSubtitleTrackSelected(currentTrack);
          } else {
            output.onAudioTrackSelected(currentTrack);
          }
        }
      }
    });
  }

  // endregion

  // region Internal Interfaces
  public interface Output {
    void onNerdStatsEnabled(boolean enabled);
    void onPlaybackSpeedChanged(float playbackSpeed);
    void onAudioTrackSelected(Track track);
    void onSubtitleTrackSelected(Track track);
    void onPlaybackQualityChanged(PlaybackQuality playbackQuality);
    void onShown();
    void onDismissed();
  }
  // endregion
}
