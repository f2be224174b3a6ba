package com.alletec.doris.custom.ui.view.viewmodels;

/**
 * What the host offers as an external overlay: whether the top bar shows its button (landscape
 * only), and the button icon as a URL or a drawable resource name (null keeps the default icon).
 */
public class OverlayViewModel {
    public boolean hasExternalOverlay;
    public String buttonIconUrl;

    /**
     * Both values are kept as given, with no checks; an icon with a false flag is kept too.
     */
    public OverlayViewModel(boolean hasExternalOverlay, String buttonIconUrl) {
        this.hasExternalOverlay = hasExternalOverlay;
        this.buttonIconUrl = buttonIconUrl;
    }
}
