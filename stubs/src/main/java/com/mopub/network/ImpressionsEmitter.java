/* Stand-in for the MoPub SDK's ImpressionsEmitter (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.network;

public class ImpressionsEmitter {

    public static void removeListener(ImpressionListener listener) {
        // nothing is registered with this stand-in
    }
}
