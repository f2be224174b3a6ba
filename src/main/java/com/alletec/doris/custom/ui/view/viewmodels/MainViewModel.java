/*
 * Groups six view models into a single holder: the constructor stores each argument as given in a
 * public final field, so callers read the parts directly and none can be swapped after
 * construction.
 */
package com.alletec.doris.custom.ui.view.viewmodels;

public class MainViewModel {
    public MainViewModel(UiViewModel uiViewModel, SettingsViewModel settingsViewModel, UiVisibilityViewModel uiVisibilityViewModel, OverlayViewModel overlayViewModel, RelatedVideosViewModel relatedVideosViewModel, MetadataViewModel metadataViewModel) {
        this.uiViewModel = uiViewModel;
        this.settingsViewModel = settingsViewModel;
        // The uiVisibilityViewModel parameter is stored under the shorter field name
        // visibilityViewModel.
        this.visibilityViewModel = uiVisibilityViewModel;
        this.overlayViewModel = overlayViewModel;
        this.relatedVideosViewModel = relatedVideosViewModel;
        this.metadataViewModel = metadataViewModel;
    }
    public final UiViewModel uiViewModel;
    public final SettingsViewModel settingsViewModel;
    public final UiVisibilityViewModel visibilityViewModel;
    public final OverlayViewModel overlayViewModel;
    public final RelatedVideosViewModel relatedVideosViewModel;
    public final MetadataViewModel metadataViewModel;

}
