/* Stand-in for the Fyber SDK's unit display type (ad service, not rebuilt): the unit names the Lumora SDK reads from "stringValue". */
package com.fyber.inneractive.sdk.config;

public enum UnitDisplayType {
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    BANNER("banner");

    public final String stringValue;

    UnitDisplayType(String stringValue) {
        this.stringValue = stringValue;
    }
}
