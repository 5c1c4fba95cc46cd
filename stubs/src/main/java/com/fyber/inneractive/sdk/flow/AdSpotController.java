/* Stand-in for the Fyber SDK's ad spot controller (ad service, not rebuilt): declares the events listener field "c" that the Lumora SDK reads two superclasses above the full-screen controller. */
package com.fyber.inneractive.sdk.flow;

import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;

public class AdSpotController {
    /** The app's events listener; the SDK fires the ad's callbacks on it. */
    public InneractiveFullscreenAdEventsListener c;
}
