/* Stand-in for the Chartboost SDK's ChartboostDelegate (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** The app's delegate: the SDK calls these as the ad goes along. By default nothing happens and everything is allowed. */
public abstract class ChartboostDelegate extends a_2 {
    public void didCacheInPlay(String location) {}

    public void didCacheInterstitial(String location) {}

    public void didCacheMoreApps(String location) {}

    public void didCacheRewardedVideo(String location) {}

    public void didClickInterstitial(String location) {}

    public void didClickMoreApps(String location) {}

    public void didClickRewardedVideo(String location) {}

    public void didCloseInterstitial(String location) {}

    public void didCloseMoreApps(String location) {}

    public void didCloseRewardedVideo(String location) {}

    public void didCompleteInterstitial(String location) {}

    public void didCompleteRewardedVideo(String location, int reward) {}

    public void didDismissInterstitial(String location) {}

    public void didDismissMoreApps(String location) {}

    public void didDismissRewardedVideo(String location) {}

    public void didDisplayInterstitial(String location) {}

    public void didDisplayMoreApps(String location) {}

    public void didDisplayRewardedVideo(String location) {}

    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {}

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}

    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {}

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}

    public void didFailToRecordClick(String uri, CBError.CBClickError error) {}

    public void didInitialize() {}

    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    public boolean shouldDisplayMoreApps(String location) {
        return true;
    }

    public boolean shouldDisplayRewardedVideo(String location) {
        return true;
    }

    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    public boolean shouldRequestMoreApps(String location) {
        return true;
    }

    public void willDisplayInterstitial(String location) {}

    public void willDisplayVideo(String location) {}
}
