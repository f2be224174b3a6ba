/*
 * Binds DorisDimOverlayView to the DimOverlayComponent base and stores the given OverlayViewModel.
 * Everything else this component does is inherited, including show and hide from BaseComponent.
 */
package com.alletec.doris.custom.ui.view.components.dim;

import com.alletec.doris.custom.ui.view.components.dim.base.DimOverlayComponent;
import com.alletec.doris.custom.ui.view.viewmodels.OverlayViewModel;

/**
 * The dim layer behind the external overlay.
 */
public class DorisDimOverlayComponent extends DimOverlayComponent<DorisDimOverlayView> {

    private final OverlayViewModel overlayViewModel;

    public DorisDimOverlayComponent(DorisDimOverlayView view, OverlayViewModel overlayViewModel) {
        super(view);
        this.overlayViewModel = overlayViewModel;
    }
}
