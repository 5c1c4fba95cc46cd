/* Stand-in for the ironSource SDK's ISDemandOnlyListenerWrapper (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

/** Holds the app's demand-only interstitial listener and passes the ad's events to it. */
public class ISDemandOnlyListenerWrapper {
  private static final ISDemandOnlyListenerWrapper sInstance = new ISDemandOnlyListenerWrapper();
  private ISDemandOnlyInterstitialListener mListener;

  public static ISDemandOnlyListenerWrapper getInstance() {
    return sInstance;
  }

  public ISDemandOnlyInterstitialListener getListener() {
    return mListener;
  }

  public void setListener(ISDemandOnlyInterstitialListener listener) {
    mListener = listener;
  }

  public void onInterstitialAdOpened(String instanceId) {
    if (mListener != null) mListener.onInterstitialAdOpened(instanceId);
  }

  public void onInterstitialAdClicked(String instanceId) {
    if (mListener != null) mListener.onInterstitialAdClicked(instanceId);
  }

  public void onInterstitialAdClosed(String instanceId) {
    if (mListener != null) mListener.onInterstitialAdClosed(instanceId);
  }
}
