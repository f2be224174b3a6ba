/*
 * Builds the dim overlay by inflating its layout into itself when init runs. It keeps no fields
 * and adds no behavior beyond that layout.
 */
package com.alletec.doris.custom.ui.view.components.dim;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

/**
 * The dim overlay view component.
 */
public class DorisDimOverlayView extends BaseView {

    public DorisDimOverlayView(
            @NonNull ViewGroup parent,
            @NonNull MainViewModel viewModel
    ) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        // The inflater gets this view as root, so the inflated layout is attached directly under
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.component_dim_overlay, this);
    }

}
