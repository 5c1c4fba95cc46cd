/* Stand-in for the AppLovin SDK's AppLovinAdClickListener (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
  void adClicked(AppLovinAd ad);
}
