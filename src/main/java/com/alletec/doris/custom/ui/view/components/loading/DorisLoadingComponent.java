/*
 * Binds DorisLoadingView to the LoadingComponent base and adds no behaviour, so everything it does
 * is inherited.
 */
package com.alletec.doris.custom.ui.view.components.loading;

import com.alletec.doris.custom.ui.view.components.loading.base.LoadingComponent;

/**
 * The loading spinner.
 */
public class DorisLoadingComponent extends LoadingComponent<DorisLoadingView> {

    public DorisLoadingComponent(DorisLoadingView view) {
        super(view);
    }
}
