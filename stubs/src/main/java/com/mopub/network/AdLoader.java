/* Stand-in for the MoPub SDK's ad loader (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.network;

/** Loads the ads of one ad unit; keeps the last response it delivered (read by reflection). */
public class AdLoader {

    private AdResponse mLastDeliveredResponse;

    public void deliverResponse(AdResponse response) {
        mLastDeliveredResponse = response;
    }
}
