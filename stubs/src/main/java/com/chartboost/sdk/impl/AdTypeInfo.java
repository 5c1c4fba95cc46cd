/* Stand-in for the Chartboost SDK's AdTypeInfo (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk.impl;

/** The ad's format (name not used by the SDK): field "b" is "Interstitial" or "Rewarded". */
public class AdTypeInfo {
    public String b;
}
