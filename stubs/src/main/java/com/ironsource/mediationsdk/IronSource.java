/* Stand-in for the ironSource SDK's IronSource (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.ironsource.mediationsdk;

import android.content.Context;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

public class IronSource {
  /** Starts the SDK: makes its controller web view. Call on the main thread. */
  public static void init(Context context) {
    // Needs no app key, unlike ironSource's init.
    IronSourceAdsPublisherAgent.getInstance().getControllerManager().initController(context);
  }

  public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
    ISDemandOnlyListenerWrapper.getInstance().setListener(listener);
  }

  public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
    RVDemandOnlyListenerWrapper.getInstance().mListener = listener;
  }
}
