// Stand-in for AppLovin MAX's ad (ad service): a creative id and the revenue of its impression.
package com.applovin.mediation;

public class MaxAd {
    private final String creativeId;
    private final double revenue;

    public MaxAd(String creativeId, double revenue) {
        this.creativeId = creativeId;
        this.revenue = revenue;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }
}
