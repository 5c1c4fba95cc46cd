/* Stand-in for the Chartboost SDK's CBError (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk.Model;

/**
 * Each enum holds only INTERNAL. Chartboost's enums have more values, such as INTERNET_UNAVAILABLE
 * and URI_INVALID.
 */
public class CBError {
    public enum CBImpressionError {
        INTERNAL
    }

    public enum CBClickError {
        INTERNAL
    }
}
