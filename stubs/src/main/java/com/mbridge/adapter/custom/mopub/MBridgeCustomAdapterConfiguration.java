/* Stand-in for the Mintegral SDK's MBridgeCustomAdapterConfiguration (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.adapter.custom.mopub;

/** Its presence by name tells the SDK that Mintegral is in the app. */
public class MBridgeCustomAdapterConfiguration {
    /** Read by reflection as the SDK version; the remote config must list it under "mintegral". */
    public static String SDK_VERSION = "15.5.1";
}
