/*
 * Provides localized UI strings and a right-to-left flag to the player views. Lookups go by the
 * name of a StringId constant: a caller-supplied map is consulted first, then a built-in English
 * fallback table, and a key found in neither yields null. Language codes are turned into display
 * labels in the language named by the player_language_iso_code string.
 */
package com.alletec.doris.custom.ui.view.viewmodels;

import com.alletec.doris.custom.utils.StringUtils;
import com.alletec.doris.util.LocalizationService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UiViewModel {

    public static class UiTranslationViewModel {

        /**
         * Uses the constant's declared name as the key, so renaming a constant changes which map
         * entry it finds.
         */
        public String string(StringId id) {
            return string(id.name());
        }

        /**
         * A map value wins over the fallback even when it is an empty string; when both sources
         * lack the key, null is returned.
         */
        public String string(String id) {
            String stringFromMap = null;
            if (map != null) {
                stringFromMap = map.get(id);
            }
            return (stringFromMap == null) ? fallbackTranslations.get(id) : stringFromMap;
        }

        /**
         * Null input returns the unknown-language string directly; otherwise the label comes from
         * LocalizationService for langCode, capitalized, with the unknown-language string used
         * when no label is found.
         */
        public String getLangDisplayName(String langCode) {
            if (langCode == null) {
                return string(StringId.player_lang_unknown);
            }
            String languageCode = string(StringId.player_language_iso_code);
            // With only the fallback table this code is "en"; a map entry for this key changes the
            // locale handed to LocalizationService.
            Locale locale = languageCode == null ? Locale.getDefault() : new Locale(languageCode);
            String displayName = new LocalizationService(locale).getLocalizedLanguageLabel(langCode, true);
            return displayName != null ? StringUtils.capitalize(displayName) :
                    string(StringId.player_lang_unknown);
        }

        /**
         * Constant names double as lookup keys in both the supplied map and fallbackTranslations,
         * so they must match the keys the supplied map uses.
         */
        public enum StringId {
            player_language_iso_code,
            player_lang_unknown,
            player_up_next_title,
            player_up_next_cancel,
            player_resume_resume,
            player_resume_restart,
            player_error_message,
            player_error_forbidden_access,
            player_error_forbidden_territory,
            player_error_conflict,
            player_error_general,
            player_error_retry,
            player_time_format,
            player_seconds,
            player_settings_commentary_title,
            player_settings_subtitles_title,
            player_settings_title,
            player_settings_annotations_title,
            player_settings_playback_speed_title,
            player_settings_information_title,
            player_settings_subtitles_selection_off,
            player_live_badge_text,
            player_go_live_badge_text,
            player_playlist_title,
            epgProgrammeStartBeginning,
            epgProgrammeStartLive,
            settingsPlaybackQualityTitle,
            settingsQualityLow,
            settingsQualityHigh,
            settingsQualityAuto,
            playingLive,
            nowPlaying,
        }

        /**
         * Static and shared by every instance; player_error_forbidden_access,
         * player_error_forbidden_territory, player_error_conflict and player_error_general have no
         * entry here, so string() returns null for them unless the supplied map has them.
         */
        private static final Map<String, String> fallbackTranslations = new HashMap<String, String>() {{
            put(StringId.player_language_iso_code.name(), "en");
            put(StringId.player_lang_unknown.name(), "Unknown");
            put(StringId.player_up_next_title.name(), "Up Next");
            put(StringId.player_up_next_cancel.name(), "Cancel");
            put(StringId.player_resume_resume.name(), "Resume");
            put(StringId.player_resume_restart.name(), "Restart");
            put(StringId.player_error_message.name(), "Playback error");
            put(StringId.player_error_retry.name(), "Tap to retry");
            // Three zero-padded two-digit integer fields; formatting 1, 5 and 9 with it gives
            // 01:05:09.
            put(StringId.player_time_format.name(), "%02d:%02d:%02d");
            put(StringId.player_seconds.name(), "seconds");
            put(StringId.player_settings_commentary_title.name(), "Commentary");
            put(StringId.player_settings_subtitles_title.name(), "Subtitles");
            put(StringId.player_settings_title.name(), "SETTINGS");
            put(StringId.player_settings_annotations_title.name(), "Annotations");
            put(StringId.player_settings_playback_speed_title.name(), "Playback speed");
            put(StringId.player_settings_information_title.name(), "Information");
            put(StringId.player_settings_subtitles_selection_off.name(), "Off");
            put(StringId.player_live_badge_text.name(), "Live");
            put(StringId.player_go_live_badge_text.name(), "Go live");
            put(StringId.player_playlist_title.name(), "Up Next");
            put(StringId.epgProgrammeStartBeginning.name(), "Up Next");
            put(StringId.epgProgrammeStartBeginning.name(), "Watch from Beginning");
            put(StringId.epgProgrammeStartLive.name(), "Watch from Live");
            put(StringId.settingsPlaybackQualityTitle.name(), "Playback Quality");
            put(StringId.settingsQualityHigh.name(), "High");
            put(StringId.settingsQualityLow.name(), "Low");
            put(StringId.settingsQualityAuto.name(), "Auto");
            put(StringId.playingLive.name(), "Playing Live");
            put(StringId.nowPlaying.name(), "Now Playing");
        }};

        /**
         * May be null when the map-taking constructor receives null; string() checks for that
         * before reading it.
         */
        private final Map<String, String> map;

        public UiTranslationViewModel(Map<String, String> strings) {
            this.map = strings;
        }

        /**
         * Starts with an empty map, so every lookup falls through to fallbackTranslations.
         */
        public UiTranslationViewModel() {
            this.map = new HashMap<>();
        }
    }

    public final UiTranslationViewModel translation;
    public final boolean isRtl;

    public UiViewModel(UiTranslationViewModel translation, boolean isRtl) {
        this.translation = translation;
        this.isRtl = isRtl;
    }
}
