/* Stand-in for the MoPub SDK's ImpressionListener (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.network;

public interface ImpressionListener {
}
