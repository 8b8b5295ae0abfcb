package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's AdjustEvent.
 */
public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;
    public String deduplicationId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setDeduplicationId(String id) {
        deduplicationId = id;
    }
}
