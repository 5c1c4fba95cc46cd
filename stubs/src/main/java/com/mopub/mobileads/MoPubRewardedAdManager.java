/* Stand-in for the MoPub SDK's MoPubRewardedAdManager (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import com.mopub.network.AdResponse;

/** The rewarded ads singleton; sInstance and rewardedAdsLoaders are read by reflection. */
public class MoPubRewardedAdManager {

    private static MoPubRewardedAdManager sInstance;

    private final RewardedAdsLoaders rewardedAdsLoaders = new RewardedAdsLoaders();

    public static synchronized void init() {
        if (sInstance == null) {
            sInstance = new MoPubRewardedAdManager();
        }
    }

    /** A rewarded ad of adUnitId was loaded with this response. */
    public static synchronized void loadAd(String adUnitId, AdResponse response) {
        init();
        sInstance.rewardedAdsLoaders.load(adUnitId, response);
    }
}
