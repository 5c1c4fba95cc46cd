/* Stand-in for the MoPub SDK's AdViewController (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import com.mopub.network.AdResponse;

/** Loads ads for one ad unit; keeps the response of the ad it loaded in mAdResponse (read by reflection). */
public class AdViewController {

    private AdResponse mAdResponse;

    public AdViewController(AdResponse adResponse) {
        this.mAdResponse = adResponse;
    }
}
