/*
 * Wraps an ironSource demand-only interstitial listener so that lifecycle events reach an
 * AdEventListener before the original listener, which may be null. An open starts a new ad session
 * through setAdInfo and then calls onShow. Click and close map to onClick and onClose, while load,
 * ready and show-failure events are only forwarded.
 */
package app.ads.ironsource;

import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

public class InterstitialForwarder
  implements ISDemandOnlyInterstitialListener
{
  /**
   * Optional; each callback skips forwarding when it is null.
   */
  public ISDemandOnlyInterstitialListener delegate;
  /**
   * Must be an IronSourceAdapter at run time, because onInterstitialAdOpened casts it.
   */
  public AdEventListener adapter;
  
  public InterstitialForwarder(ISDemandOnlyInterstitialListener listener, AdEventListener eventListener)
  {
    delegate = listener;
    adapter = eventListener;
  }
  
  @Override
  public void onInterstitialAdClicked(String instanceId)
  {
    adapter.onClick();
    if (delegate != null) {
      delegate.onInterstitialAdClicked(instanceId);
    }
  }
  
  @Override
  public void onInterstitialAdClosed(String instanceId)
  {
    adapter.onClose();
    if (delegate != null) {
      delegate.onInterstitialAdClosed(instanceId);
    }
  }
  
  @Override
  public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error)
  {
    if (delegate != null) {
      delegate.onInterstitialAdLoadFailed(instanceId, error);
    }
  }
  
  @Override
  public void onInterstitialAdOpened(String instanceId)
  {
    ((IronSourceAdapter)adapter).setAdInfo(instanceId, AdMetadata.AdType.INTERSTITIAL);
    // onShow reads the session created just above, so setAdInfo has to come first.
    adapter.onShow();
    if (delegate != null) {
      delegate.onInterstitialAdOpened(instanceId);
    }
  }
  
  @Override
  public void onInterstitialAdReady(String instanceId)
  {
    if (delegate != null) {
      delegate.onInterstitialAdReady(instanceId);
    }
  }
  
  @Override
  public void onInterstitialAdShowFailed(String instanceId, IronSourceError error)
  {
    if (delegate != null) {
      delegate.onInterstitialAdShowFailed(instanceId, error);
    }
  }
}
