/* Stand-in for the Pangle SDK's AdModel (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.AdSlot;

/** The ad (name not used by the SDK); its fields are read on its own class. */
public class AdModel {
    public VideoInfo A;
    public AdSlot N;
    /** Target (package) as layout "A" reads it. */
    public String d;
    /** Creative id (layout "C"). */
    public String m;
    public AppInfo n;
}
