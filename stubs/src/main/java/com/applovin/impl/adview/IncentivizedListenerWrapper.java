/* Stand-in for the AppLovin SDK's listener wrapper of rewarded ads (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.applovin.impl.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** Passes the presenter's events to the app's listeners; fields "b" to "e" are read by reflection on this class. */
public class IncentivizedListenerWrapper implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
  private AppLovinAdDisplayListener b;
  private AppLovinAdClickListener c;
  private AppLovinAdVideoPlaybackListener d;
  private AppLovinAdLoadListener e;

  public IncentivizedListenerWrapper(AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener,
      AppLovinAdVideoPlaybackListener videoListener, AppLovinAdLoadListener loadListener) {
    this.b = displayListener;
    this.c = clickListener;
    this.d = videoListener;
    this.e = loadListener;
  }

  @Override
  public void adDisplayed(AppLovinAd ad) {
    if (b != null) b.adDisplayed(ad);
  }

  @Override
  public void adHidden(AppLovinAd ad) {
    if (b != null) b.adHidden(ad);
  }

  @Override
  public void adClicked(AppLovinAd ad) {
    if (c != null) c.adClicked(ad);
  }

  @Override
  public void videoPlaybackBegan(AppLovinAd ad) {
    if (d != null) d.videoPlaybackBegan(ad);
  }

  @Override
  public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
    if (d != null) d.videoPlaybackEnded(ad, percentViewed, fullyWatched);
  }
}
