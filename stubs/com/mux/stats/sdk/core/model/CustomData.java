package com.mux.stats.sdk.core.model;

/**
 * Stands in for the Mux Data SDK's CustomData (not served): the free custom fields of a Mux view.
 */
public class CustomData {

    private String customData1;
    private String customData2;

    public String getCustomData1() { return customData1; }
    public void setCustomData1(String customData1) { this.customData1 = customData1; }
    public String getCustomData2() { return customData2; }
    public void setCustomData2(String customData2) { this.customData2 = customData2; }
}
