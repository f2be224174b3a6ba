/*
 * Inflates the component_controls_overlay layout into this BaseView subclass when init runs, using
 * the shared MainViewModel passed through the constructor.
 */
package com.alletec.doris.custom.ui.view.components.overlay;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisControlsOverlayView extends BaseView {

    public DorisControlsOverlayView(
            ViewGroup parent,
            MainViewModel viewModel
    ) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        // Passing this as the root attaches the inflated layout's views directly beneath this
        // overlay.
        LayoutInflater.from(getContext()).inflate(R.layout.component_controls_overlay,this);
    }
}
