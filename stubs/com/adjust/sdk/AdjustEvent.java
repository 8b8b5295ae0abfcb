package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's AdjustEvent.
 */
public class AdjustEvent {
    public Double revenue;
    public String currency;
    public String deduplicationId;

    /**
     * The event token is ignored in this stub; Adjust sends it with the event.
     */
    public AdjustEvent(String eventToken) {
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setDeduplicationId(String id) {
        deduplicationId = id;
    }
}
