/*
 * Holds what the player UI shows about the current content. The constructor copies each value from
 * SourceProperties.Metadata once; the view model's public fields can then be replaced one by one.
 */
package com.alletec.doris.custom.ui.view.viewmodels;

import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.entity.watermark.Watermark;

import java.util.List;

/**
 * What the UI shows about the content. Title, dates and channel logo are replaced by
 * DorisViewController.updateProgramInfo.
 */
public class MetadataViewModel {
    public String id;
    public String title;
    /** Epoch milliseconds. */
    public long startDate;
    /** Epoch milliseconds. */
    public long endDate;
    public String channelLogoUrl;
    public String thumbnailUrl;
    public String previewUrl;
    public Watermark watermark;
    public List<Annotation> annotations;

    /**
     * Only references are copied, so the watermark object and the annotations list are shared with
     * the metadata. A change to that list shows up on both sides, and a null list stays null here.
     */
    public MetadataViewModel(SourceProperties.Metadata metadata) {
        this.id = metadata.id;
        this.title = metadata.title;
        this.startDate = metadata.startDate;
        this.endDate = metadata.endDate;
        this.channelLogoUrl = metadata.channelLogoUrl;
        this.thumbnailUrl = metadata.thumbnailUrl;
        this.previewUrl = metadata.previewUrl;
        this.watermark = metadata.watermark;
        this.annotations = metadata.annotations;
    }
}
