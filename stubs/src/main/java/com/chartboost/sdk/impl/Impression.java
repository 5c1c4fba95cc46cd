/* Stand-in for the Chartboost SDK's Impression (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk.impl;

/** The ad on screen (name not used by the SDK). */
public class Impression {
    public AdTypeInfo c;
    /** Location (placement). */
    public String m;
    /** The HTML of a non-video ad. */
    public String p;
    public AdUnit q;
}
