/* Stand-in for a Facebook Audience Network SDK internal class (ad service, not rebuilt): only the field the Lumora SDK reads by reflection. */
package com.facebook.ads.redexgen.X;

import java.io.Serializable;

/** The ad's data, passed to AudienceNetworkActivity as an intent extra; A0D: the ad JSON. */
public class AdDataBundle implements Serializable {
    public final String A0D;

    public AdDataBundle(String adJson) {
        this.A0D = adJson;
    }
}
