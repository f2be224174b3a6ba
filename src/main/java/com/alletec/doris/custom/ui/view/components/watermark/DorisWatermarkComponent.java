/*
 * Binds DorisWatermarkView to the WatermarkComponent base; loading and placing the image happen in
 * the view.
 */
package com.alletec.doris.custom.ui.view.components.watermark;

import com.alletec.doris.custom.ui.view.components.watermark.base.WatermarkComponent;

public class DorisWatermarkComponent extends WatermarkComponent<DorisWatermarkView> {

    public DorisWatermarkComponent(DorisWatermarkView view) {
        super(view);
    }
}
