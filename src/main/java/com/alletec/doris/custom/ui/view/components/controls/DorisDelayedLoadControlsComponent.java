/*
 * Relays the view's resume and restart taps to this component's output, and ties the view's
 * animation to the base show and hide.
 */
package com.alletec.doris.custom.ui.view.components.controls;

import com.alletec.doris.custom.ui.view.components.controls.base.DelayedLoadControlsComponent;

/**
 * This wraps the resume view, starting the resume countdown when shown and stopping it when
 * hidden.
 */
public class DorisDelayedLoadControlsComponent extends DelayedLoadControlsComponent<DorisDelayedLoadControlsView> {

    public DorisDelayedLoadControlsComponent(DorisDelayedLoadControlsView view) {
        super(view);
        view.setOutput(new DorisDelayedLoadControlsView.Output() {
            @Override
            public void onResume() {
                // Reads the output field when the tap happens, not when this listener is built.
                output.onResume();
            }

            @Override
            public void onRestart() {
                output.onRestart();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The base show runs first, then the animation starts; hide stops the animation after the
        // base hide.
        view.startAnimation();
    }

    @Override
    public void hide() {
        super.hide();
        view.stopAnimation();
    }
}
