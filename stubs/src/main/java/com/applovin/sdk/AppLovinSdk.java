/* Stand-in for the AppLovin SDK's AppLovinSdk (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.applovin.sdk;

public class AppLovinSdk {
  /** Read by reflection as the SDK version. */
  public static final String VERSION = "9.14.6";
}
