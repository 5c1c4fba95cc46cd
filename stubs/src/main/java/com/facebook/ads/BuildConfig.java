/* Stand-in for the Facebook Audience Network SDK's BuildConfig (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.facebook.ads;

public final class BuildConfig {
    /** The SDK version, read by reflection. */
    public static final String VERSION_NAME = "6.2.1";
}
