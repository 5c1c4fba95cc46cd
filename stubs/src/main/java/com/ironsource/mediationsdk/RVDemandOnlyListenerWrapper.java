/* Stand-in for the ironSource SDK's RVDemandOnlyListenerWrapper (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

/** Holds the app's demand-only rewarded listener (field "mListener") and passes the ad's events to it. */
public class RVDemandOnlyListenerWrapper {
  private static final RVDemandOnlyListenerWrapper sInstance = new RVDemandOnlyListenerWrapper();
  ISDemandOnlyRewardedVideoListener mListener;

  public static RVDemandOnlyListenerWrapper getInstance() {
    return sInstance;
  }

  public void onRewardedVideoAdOpened(String instanceId) {
    if (mListener != null) mListener.onRewardedVideoAdOpened(instanceId);
  }

  public void onRewardedVideoAdClicked(String instanceId) {
    if (mListener != null) mListener.onRewardedVideoAdClicked(instanceId);
  }

  public void onRewardedVideoAdClosed(String instanceId) {
    if (mListener != null) mListener.onRewardedVideoAdClosed(instanceId);
  }
}
