/*
 * Names tracks for the player UI. An audio track is named by its label; without a label, it is
 * named by its language's display name joined with words for its role flags. If both are empty, it
 * gets the unknown-track string. Every other track type is named by DefaultTrackNameProvider. The
 * track type comes from the sample MIME type, then the codecs string, then the video size or audio
 * channel and sample-rate fields.
 */
package com.alletec.doris.ui.trackselection;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.ui.DefaultTrackNameProvider;

import com.alletec.doris.ui.R;

import java.util.Locale;

public class ExoDorisTrackNameProvider extends DefaultTrackNameProvider {

    private final Resources resources;

    public ExoDorisTrackNameProvider(Resources resources) {
        super(resources);
        this.resources = Assertions.checkNotNull(resources);
    }

    @Override
    public String getTrackName(Format format) {
        // The type is inferred here because audio is the only type named differently.
        @C.TrackType int trackType = inferPrimaryTrackType(format);
        if (trackType == C.TRACK_TYPE_AUDIO) {
            String languageName = buildLabelOrLanguageString(format);
            // An audio track with no label, no usable language and no role flags is named with the
            // unknown-track string.
            return languageName.length() == 0 ? resources.getString(R.string.exo_track_unknown) : languageName;
        }
        return super.getTrackName(format);
    }

    /**
     * A non-empty label wins outright; otherwise the result is language then role. For example,
     * language "en" with the commentary flag gives the English display name and the commentary
     * string, combined through the exo_item_list format.
     */
    private String buildLabelOrLanguageString(Format format) {
        String label = buildLabelString(format);
        // Both parts are built even when the label will be used.
        String languageAndRole = joinWithSeparator(buildLanguageString(format), buildRoleString(format));
        return TextUtils.isEmpty(label) ? languageAndRole : label;
    }

    private String buildLabelString(Format format) {
        // A null label becomes "", so callers can test its length.
        return TextUtils.isEmpty(format.label) ? "" : format.label;
    }

    private String buildLanguageString(Format format) {
        String language = format.language;
        // The undetermined code "und" is treated like a missing language.
        if (TextUtils.isEmpty(language) || C.LANGUAGE_UNDETERMINED.equals(language)) {
            return "";
        }
        // forLanguageTag parses full BCP 47 tags such as "pt-BR" on API 21 and up; below that, the
        // whole string is taken as a language code. The display name is in the device's default
        // locale.
        Locale languageLocale = Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
        return languageLocale.getDisplayName();
    }

    /**
     * Flags are checked in a fixed order and each adds its word. Caption and
     * describes-music-and-sound share one closed-captions word, which is added once even when both
     * are set.
     */
    private String buildRoleString(Format format) {
        String roleString = "";
        if ((format.roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            roleString = resources.getString(R.string.exo_track_role_alternate);
        }
        if ((format.roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            roleString = joinWithSeparator(roleString, resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((format.roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            roleString = joinWithSeparator(roleString, resources.getString(R.string.exo_track_role_commentary));
        }
        if ((format.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0) {
            roleString = joinWithSeparator(roleString, resources.getString(R.string.exo_track_role_closed_captions));
        }
        return roleString;
    }

    /**
     * Empty items are skipped. The first non-empty item is taken as is, and each later one is
     * combined with the result so far through exo_item_list. So ("", "A", "B") gives
     * exo_item_list(A, B), and all-empty input gives "".
     */
    private String joinWithSeparator(String... items) {
        String itemList = "";
        for (String item : items) {
            if (item.length() > 0) {
                if (TextUtils.isEmpty(itemList)) {
                    itemList = item;
                } else {
                    itemList = resources.getString(R.string.exo_item_list, itemList, item);
                }
            }
        }
        return itemList;
    }

    /**
     * Order matters: the codecs check tests video before audio, so a codecs string naming both
     * counts as video.
     */
    private static int inferPrimaryTrackType(Format format) {
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        if (trackType != C.TRACK_TYPE_UNKNOWN) {
            return trackType;
        }
        // Attempt to infer the type from the codecs string if present.
        if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_AUDIO;
        }
        // Attempt to infer the type from the format dimensions/audio channel count.
        if (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
            // Either dimension being set is enough to count as video.
            return C.TRACK_TYPE_VIDEO;
        }
        if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
            return C.TRACK_TYPE_AUDIO;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }
}
