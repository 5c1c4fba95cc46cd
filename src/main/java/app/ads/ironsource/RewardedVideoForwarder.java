/*
 * Sits between the ironSource SDK and the app's own rewarded-video listener, so the adapter's
 * analytics see each open, click and close while the app still receives every callback with the
 * same arguments.
 */
package app.ads.ironsource;

import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

/**
 * Rewarded counterpart of InterstitialForwarder. A click maps to onClick, a close to onClose and an
 * open to setAdInfo followed by onShow. Load and reward events are only forwarded.
 */
public class RewardedVideoForwarder
  implements ISDemandOnlyRewardedVideoListener
{
  /**
   * May be null, in which case events reach only the adapter.
   */
  public ISDemandOnlyRewardedVideoListener delegate;
  /**
   * Has to be an IronSourceAdapter at run time, because onRewardedVideoAdOpened casts it to call
   * setAdInfo.
   */
  public AdEventListener adapter;
  
  public RewardedVideoForwarder(ISDemandOnlyRewardedVideoListener listener, AdEventListener eventListener)
  {
    delegate = listener;
    adapter = eventListener;
  }
  
  @Override
  public void onRewardedVideoAdClicked(String instanceId)
  {
    // The adapter is notified before the delegate, so the click is recorded even if the delegate
    // throws.
    adapter.onClick();
    if (delegate != null) {
      delegate.onRewardedVideoAdClicked(instanceId);
    }
  }
  
  @Override
  public void onRewardedVideoAdClosed(String instanceId)
  {
    adapter.onClose();
    if (delegate != null) {
      delegate.onRewardedVideoAdClosed(instanceId);
    }
  }
  
  @Override
  public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error)
  {
    if (delegate != null) {
      delegate.onRewardedVideoAdLoadFailed(instanceId, error);
    }
  }
  
  @Override
  public void onRewardedVideoAdLoadSuccess(String instanceId)
  {
    if (delegate != null) {
      delegate.onRewardedVideoAdLoadSuccess(instanceId);
    }
  }
  
  @Override
  public void onRewardedVideoAdOpened(String instanceId)
  {
    ((IronSourceAdapter)adapter).setAdInfo(instanceId, AdMetadata.AdType.REWARDED_VIDEO);
    // onShow reads the session created by the setAdInfo call just above, so the order of the two
    // calls matters.
    adapter.onShow();
    if (delegate != null) {
      delegate.onRewardedVideoAdOpened(instanceId);
    }
  }
  
  @Override
  public void onRewardedVideoAdRewarded(String instanceId)
  {
    // The reward event records no analytics of its own and is only passed on.
    if (delegate != null) {
      delegate.onRewardedVideoAdRewarded(instanceId);
    }
  }
  
  @Override
  public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error)
  {
    if (delegate != null) {
      delegate.onRewardedVideoAdShowFailed(instanceId, error);
    }
  }
}
