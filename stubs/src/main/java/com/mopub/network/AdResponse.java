/* Stand-in for the MoPub SDK's AdResponse (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.network;

/** The ad server's answer for one ad. */
public class AdResponse {

    private final ImpressionData impressionData;

    public AdResponse(ImpressionData impressionData) {
        this.impressionData = impressionData;
    }

    public ImpressionData getImpressionData() {
        return impressionData;
    }
}
