/* Stand-in for the Chartboost SDK's AdUnit (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk.impl;

import java.util.HashMap;

/** The ad's content (name not used by the SDK). */
public class AdUnit {
    /** Assets by template key: "body" (its "b" starts with "video" for a video ad), "{% ad_portrait %}", "{% ad_landscape %}" (end cards in "c"). */
    public HashMap<String, Asset> c = new HashMap<>();
    /** Template values: "{% video_link %}", "{% imptrackers %}" (a URL, target in its "bdl" query parameter), "{% ad_domain %}". */
    public HashMap<String, String> d = new HashMap<>();
    /** JSON with "creative_id". */
    public String h;
    /** Target (package) of a video ad. */
    public String k;
}
