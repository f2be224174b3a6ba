/*
 * Describes one side-loaded subtitle file by URL, an optional language and label, and a MIME type.
 * SourceBuilder.setTextTracks turns each one into a subtitle configuration of the media item.
 */
package com.alletec.doris.entity;

import androidx.annotation.Nullable;
import androidx.media3.common.MimeTypes;

/**
 * A side-loaded subtitle file played with a source.
 */
public class TextTrack {

    private final String url;
    @Nullable
    private final String language;
    @Nullable
    private final String label;
    private final String mimeType;

    /**
     * @param mimeType e.g. {@code MimeTypes.TEXT_VTT}; null means WebVTT
     */
    public TextTrack(String url, @Nullable String language, @Nullable String label, @Nullable String mimeType) {
        this.url = url;
        this.language = language;
        this.label = label;
        // Defaulted here, so getMimeType never returns null, even when the constructor gets null.
        this.mimeType = mimeType == null ? MimeTypes.TEXT_VTT : mimeType;
    }

    public String getUrl() {
        return url;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public String getMimeType() {
        return mimeType;
    }
}
