/*
 * Builds the loading indicator by inflating its layout into itself during init. It keeps no fields
 * and has no other behavior.
 */
package com.alletec.doris.custom.ui.view.components.loading;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

/**
 * The loading view component.
 */
public class DorisLoadingView extends BaseView {

    public DorisLoadingView(@NonNull ViewGroup parent,
                                   @NonNull MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        // This view is the inflater's root, so the layout's children are attached directly under
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.component_loading, this);
    }
}
