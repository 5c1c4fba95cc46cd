/* Stand-in for the MoPub SDK's ImpressionData (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.network;

public class ImpressionData {

    private final String adUnitId;
    private final String country;
    private final Double publisherRevenue;

    public ImpressionData(String adUnitId, String country, Double publisherRevenue) {
        this.adUnitId = adUnitId;
        this.country = country;
        this.publisherRevenue = publisherRevenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getCountry() {
        return country;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }
}
