/* Stand-in for the AppLovin SDK's full-screen ad presenter (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.applovin.impl.adview.activity;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class FullscreenAdPresenter extends FullscreenAdPresenterBase {
  public FullscreenAdPresenter(AppLovinAdBase ad, AppLovinAdDisplayListener displayListener,
      AppLovinAdClickListener clickListener, AppLovinAdVideoPlaybackListener videoListener) {
    super(ad, displayListener, clickListener, videoListener);
  }
}
