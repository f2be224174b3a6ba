/*
 * Concrete close button that turns taps on its view into onClose events.
 */
package com.alletec.doris.custom.ui.view.components.topbar;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.topbar.base.CloseButtonComponent;

public class DorisCloseButtonComponent extends CloseButtonComponent<DorisCloseButtonView> {

    public DorisCloseButtonComponent(DorisCloseButtonView view) {
        super(view);

        // The field output is read when the tap happens, so a setOutput made after construction
        // still receives the event.
        view.findViewById(R.id.button_close).setOnClickListener(v -> output.onClose());
    }
}
