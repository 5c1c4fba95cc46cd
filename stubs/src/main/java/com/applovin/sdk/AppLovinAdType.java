/* Stand-in for the AppLovin SDK's AppLovinAdType (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.applovin.sdk;

public enum AppLovinAdType {
  REGULAR,
  INCENTIVIZED,
  AUTO_INCENTIVIZED;

  /** The type whose name matches, ignoring case; null for any other string. */
  public static AppLovinAdType fromString(String type) {
    for (AppLovinAdType value : values()) {
      if (value.name().equalsIgnoreCase(type)) return value;
    }
    return null;
  }
}
