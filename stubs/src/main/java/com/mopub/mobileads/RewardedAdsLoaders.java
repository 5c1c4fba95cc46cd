/* Stand-in for the MoPub SDK's rewarded ad loaders (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import com.mopub.network.AdLoader;
import com.mopub.network.AdResponse;

import java.util.HashMap;

/** One loader per rewarded ad unit, in mAdUnitToAdLoader (read by reflection). */
public class RewardedAdsLoaders {

    private final HashMap<String, AdLoader> mAdUnitToAdLoader = new HashMap<>();

    void load(String adUnitId, AdResponse response) {
        AdLoader loader = mAdUnitToAdLoader.get(adUnitId);
        if (loader == null) {
            loader = new AdLoader();
            mAdUnitToAdLoader.put(adUnitId, loader);
        }
        loader.deliverResponse(response);
    }
}
