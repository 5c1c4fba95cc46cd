/* Stand-in for the AppLovin SDK's full-screen ad presenter base (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.applovin.impl.adview.activity;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** Fields "a", "l", "m" and "n" are read by reflection on the direct superclass of the presenter. */
public class FullscreenAdPresenterBase {
  protected final AppLovinAdBase a;
  protected AppLovinAdDisplayListener l;
  protected AppLovinAdClickListener m;
  protected AppLovinAdVideoPlaybackListener n;

  public FullscreenAdPresenterBase(AppLovinAdBase ad, AppLovinAdDisplayListener displayListener,
      AppLovinAdClickListener clickListener, AppLovinAdVideoPlaybackListener videoListener) {
    this.a = ad;
    this.l = displayListener;
    this.m = clickListener;
    this.n = videoListener;
  }

  /** The user clicked the ad. */
  public void handleClick() {
    if (m != null) m.adClicked(a);
  }

  /** The ad was closed. */
  public void dismiss() {
    if (l != null) l.adHidden(a);
  }
}
