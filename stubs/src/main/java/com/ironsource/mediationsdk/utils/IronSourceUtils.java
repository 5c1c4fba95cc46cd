/* Stand-in for the ironSource SDK's IronSourceUtils (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
  /** Read by reflection as the SDK version. */
  public static final String SDK_VERSION = "7.0.3";
}
