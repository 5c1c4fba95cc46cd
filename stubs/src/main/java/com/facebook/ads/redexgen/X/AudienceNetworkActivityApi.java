/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

/** What AudienceNetworkActivity keeps in mAudienceNetworkActivityApi; A01 is the field that the remote config names. */
public class AudienceNetworkActivityApi {
    public final FullscreenAdState A01;

    public AudienceNetworkActivityApi(FullscreenAdState state) {
        this.A01 = state;
    }
}
