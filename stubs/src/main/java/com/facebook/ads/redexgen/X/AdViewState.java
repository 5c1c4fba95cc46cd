/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import android.view.ViewGroup;

/**
 * The views of a full-screen ad. A00: the ad layout (NativeAdLayout for an image, VideoAdLayout for a
 * video); A05: the carousel's card container; A07: the toolbar of a video or image ad, A0C: that of a
 * carousel.
 */
public class AdViewState {
    public Object A00;
    public ViewGroup A05;
    public ToolbarHolder A07;
    public ToolbarHolder A0C;
}
