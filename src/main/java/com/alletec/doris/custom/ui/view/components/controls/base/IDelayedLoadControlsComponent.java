package com.alletec.doris.custom.ui.view.components.controls.base;

public interface IDelayedLoadControlsComponent {
    /**
     * Every method has an empty default, so an implementer overrides only the events it handles.
     */
    interface Output {
        /**
         * Fired by the Resume tap and when the countdown ends without a tap.
         */
        default void onResume() {}
        default void onRestart() {}
    }

    interface Input {

    }
}
