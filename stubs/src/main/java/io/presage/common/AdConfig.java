/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package io.presage.common;

/** a: the ad unit id; c: the ad type ("interstitial" or "optin_video"). */
public class AdConfig {
    public final String a;
    public final String c;

    public AdConfig(String adUnitId, String adType) {
        this.a = adUnitId;
        this.c = adType;
    }
}
