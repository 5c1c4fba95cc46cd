/* Stand-in for the Chartboost SDK's Asset (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk.impl;

/** One template asset (name not used by the SDK): "b" its tag, "c" its URL. */
public class Asset {
    public String b;
    public String c;
}
