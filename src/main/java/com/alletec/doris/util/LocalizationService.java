package com.alletec.doris.util;

import androidx.annotation.Nullable;
import androidx.media3.common.util.Util;

import java.util.Locale;

/**
 * Names languages in the UI's language.
 */
public class LocalizationService {

    private final Locale uiLocale;

    public LocalizationService(Locale uiLocale) {
        this.uiLocale = uiLocale;
    }

    /**
     * The name of a language code (ISO 639-1 or -2, or a BCP 47 tag such as "pt-BR") in the UI
     * locale, e.g. "fr" gives "French" in English.
     *
     * @param fallbackToLabel when the code is no known language, return it as it is (a label such
     *                        as "Off" or "Commentary") instead of null
     * @return the name, or null for a null code, or an unknown one without the fallback
     */
    @Nullable
    public String getLocalizedLanguageLabel(@Nullable String langCode, boolean fallbackToLabel) {
        // An empty code gives null even with the fallback, since there is nothing to show.
        if (langCode == null || langCode.isEmpty()) {
            return null;
        }
        // Media3 gives ISO 639-2 codes ("deu") in their ISO 639-1 form ("de"), which Locale names.
        Locale locale = Locale.forLanguageTag(Util.normalizeLanguageCode(langCode));
        // A label that is no well-formed tag, such as "Commentary", gives an empty language and so
        // reaches the fallback.
        String language = locale.getLanguage();
        String name = language.isEmpty() ? "" : locale.getDisplayName(uiLocale);
        // Locale echoes codes it does not know, so an unchanged code means no name was found.
        if (name.isEmpty() || name.equalsIgnoreCase(language) || name.equalsIgnoreCase(langCode)) {
            return fallbackToLabel ? langCode : null;
        }
        return name;
    }
}
