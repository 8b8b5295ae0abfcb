package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's AdjustAdRevenue.
 */
public class AdjustAdRevenue {
    public Double revenue;
    public String currency;

    /**
     * The source is ignored in this stub; Adjust keeps it for the revenue report.
     */
    public AdjustAdRevenue(String source) {
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
