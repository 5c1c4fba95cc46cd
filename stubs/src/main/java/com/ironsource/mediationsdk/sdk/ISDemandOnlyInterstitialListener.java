/* Stand-in for the ironSource SDK's ISDemandOnlyInterstitialListener (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyInterstitialListener {
  void onInterstitialAdReady(String instanceId);

  void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

  void onInterstitialAdOpened(String instanceId);

  void onInterstitialAdClosed(String instanceId);

  void onInterstitialAdShowFailed(String instanceId, IronSourceError error);

  void onInterstitialAdClicked(String instanceId);
}
