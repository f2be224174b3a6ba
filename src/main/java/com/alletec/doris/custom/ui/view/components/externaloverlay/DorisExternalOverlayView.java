package com.alletec.doris.custom.ui.view.components.externaloverlay;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

/**
 * The external overlay view component. Is used as a container for the overlay.
 *
 * @see DorisExternalOverlayComponent
 */
public class DorisExternalOverlayView extends BaseView {

    /**
     * This container receives the overlay as a child, which is added by
     * DorisExternalOverlayComponent.
     */
    public DorisExternalOverlayView(@NonNull ViewGroup parent, @NonNull MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_external_overlay, this);

    }
}
