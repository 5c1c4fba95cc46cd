/* Stand-in for an AppLovin SDK full-screen ad class (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.applovin.impl.sdk.ad;

import com.applovin.impl.sdk.AppLovinAdBase;

import org.json.JSONObject;

/** Fields "a" and "b" are read by reflection on this class itself. */
public class AppLovinFullscreenAd extends AppLovinAdBase {
  /** The end card URL of a video ad, else the ad's HTML. */
  private final String a;
  /** The video URL; null or empty for an HTML ad. */
  private final String b;

  public AppLovinFullscreenAd(JSONObject adObject, JSONObject fullResponse, String htmlOrEndCardUrl, String videoUrl) {
    super(adObject, fullResponse);
    this.a = htmlOrEndCardUrl;
    this.b = videoUrl;
  }
}
