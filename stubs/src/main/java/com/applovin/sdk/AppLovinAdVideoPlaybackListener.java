/* Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
  void videoPlaybackBegan(AppLovinAd ad);

  void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
