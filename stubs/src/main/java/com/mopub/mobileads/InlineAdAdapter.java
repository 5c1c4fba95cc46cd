/* Stand-in for the MoPub SDK's InlineAdAdapter (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

/** Adapter of a banner ad; reports to the controller in mInteractionListener (read by reflection). */
public class InlineAdAdapter {

    private AdViewController mInteractionListener;

    public InlineAdAdapter(AdViewController interactionListener) {
        this.mInteractionListener = interactionListener;
    }
}
