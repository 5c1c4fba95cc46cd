/*
 * Stands in for the AppLovin SDK's own ad listener so that click and hide events also reach an
 * AdEventListener owner. Each callback first notifies the owner where one applies, then passes the
 * call on to the wrapped listener only if the matching interface reference was set.
 */
package app.ads.fullscreen;

import ad.mediation.AdEventListener;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AdListenerForwarder implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {

  private AppLovinAdLoadListener loadListener;
  private AppLovinAdDisplayListener displayListener;
  private AppLovinAdClickListener clickListener;
  private AppLovinAdVideoPlaybackListener videoListener;
  private AdEventListener owner;

  /**
   * The casts run in order, and the first failing cast stops the rest: an object that implements
   * load and display but not click keeps loadListener and displayListener, while clickListener and
   * videoListener stay null and those callbacks go nowhere. A null applovinListener passes every
   * cast and leaves all four null. The owner must be non-null, since adClicked and adHidden call
   * it without a check.
   */
  public AdListenerForwarder(Object applovinListener, AdEventListener owner) {
    this.owner = owner;
    try {
      loadListener = (AppLovinAdLoadListener) applovinListener;
      displayListener = (AppLovinAdDisplayListener) applovinListener;
      clickListener = (AppLovinAdClickListener) applovinListener;
      videoListener = (AppLovinAdVideoPlaybackListener) applovinListener;
    } catch (Exception ignored) {
    }
  }

  @Override
  public void adClicked(AppLovinAd appLovinAd) {
    // The owner hears of the click even when no click listener was captured.
    owner.onClick();
    if (clickListener != null)
      clickListener.adClicked(appLovinAd);
  }

  @Override
  public void adDisplayed(AppLovinAd appLovinAd) {
    if (displayListener != null)
      displayListener.adDisplayed(appLovinAd);
  }

  @Override
  public void adHidden(AppLovinAd appLovinAd) {
    // onClose on the owner ends the adapter's session, so any click reported after this point is
    // dropped.
    owner.onClose();
    if (displayListener != null)
      displayListener.adHidden(appLovinAd);
  }

  @Override
  public void adReceived(AppLovinAd appLovinAd) {
    if (loadListener != null)
      loadListener.adReceived(appLovinAd);
  }

  @Override
  public void failedToReceiveAd(int errorCode) {
    if (loadListener != null)
      loadListener.failedToReceiveAd(errorCode);
  }

  @Override
  public void videoPlaybackBegan(AppLovinAd appLovinAd) {
    if (videoListener != null)
      videoListener.videoPlaybackBegan(appLovinAd);
  }

  @Override
  public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
    if (videoListener != null)
      videoListener.videoPlaybackEnded(appLovinAd, percentViewed, fullyWatched);
  }
}
