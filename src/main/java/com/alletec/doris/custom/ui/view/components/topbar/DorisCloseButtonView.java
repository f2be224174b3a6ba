/*
 * A view component that only inflates the close-button layout into itself and attaches no
 * listeners or state of its own.
 */
package com.alletec.doris.custom.ui.view.components.topbar;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisCloseButtonView extends BaseView {

    public DorisCloseButtonView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_close_button, this);
    }
}
