/* Stand-in for the Fyber SDK's InneractiveAdManager (ad service, not rebuilt): only the version the Lumora SDK reads. */
package com.fyber.inneractive.sdk.external;

public final class InneractiveAdManager {
    private InneractiveAdManager() {
    }

    public static String getVersion() {
        // Fixed; Fyber's reports the installed SDK version.
        return "8.1.5";
    }
}
