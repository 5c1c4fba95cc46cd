/* Stand-in for the Vungle SDK's BuildConfig (ad service, not rebuilt): only the version the Lumora SDK reads. */
package com.vungle.warren;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.10.5";

    private BuildConfig() {
    }
}
