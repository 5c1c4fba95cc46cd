/* Stand-in for the AppLovin SDK's AppLovinAdDisplayListener (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
  void adDisplayed(AppLovinAd ad);

  void adHidden(AppLovinAd ad);
}
