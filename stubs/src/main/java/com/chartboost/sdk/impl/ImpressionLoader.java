/* Stand-in for the Chartboost SDK's ImpressionLoader (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk.impl;

/** Field "b" of CBImpressionActivity (name not used by the SDK): the impression on screen is field "e". */
public class ImpressionLoader {
    public Impression e;
}
