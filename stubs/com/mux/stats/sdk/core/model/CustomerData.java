package com.mux.stats.sdk.core.model;

/**
 * Stands in for the Mux Data SDK's CustomerData (not served): the player, video and custom data
 * of one Mux view.
 */
public class CustomerData {

    private CustomerPlayerData customerPlayerData;
    private CustomerVideoData customerVideoData;
    private CustomData customData;

    public CustomerData(CustomerPlayerData playerData, CustomerVideoData videoData, CustomData customData) {
        this.customerPlayerData = playerData;
        this.customerVideoData = videoData;
        this.customData = customData;
    }

    public CustomerPlayerData getCustomerPlayerData() { return customerPlayerData; }
    public CustomerVideoData getCustomerVideoData() { return customerVideoData; }
    public void setCustomerVideoData(CustomerVideoData customerVideoData) { this.customerVideoData = customerVideoData; }
    public CustomData getCustomData() { return customData; }
}
