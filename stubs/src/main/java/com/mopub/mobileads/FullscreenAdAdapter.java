/* Stand-in for the MoPub SDK's FullscreenAdAdapter (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

/** Adapter of a full-screen ad; reports loads to the controller in mLoadListener (read by reflection). */
public class FullscreenAdAdapter {

    private AdViewController mLoadListener;

    public FullscreenAdAdapter(AdViewController loadListener) {
        this.mLoadListener = loadListener;
    }
}
