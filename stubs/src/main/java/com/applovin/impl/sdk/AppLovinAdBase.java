/* Stand-in for the AppLovin SDK's AppLovinAdBase (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

import org.json.JSONObject;

/** The ad's data as the ad server sent it; both fields are read by reflection on this class. */
public class AppLovinAdBase implements AppLovinAd {
  protected final JSONObject adObject;
  protected final JSONObject fullResponse;

  public AppLovinAdBase(JSONObject adObject, JSONObject fullResponse) {
    this.adObject = adObject;
    this.fullResponse = fullResponse;
  }
}
