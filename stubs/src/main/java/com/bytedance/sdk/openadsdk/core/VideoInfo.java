/* Stand-in for the Pangle SDK's VideoInfo (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.core;

/** The ad's media (name not used by the SDK). */
public class VideoInfo {
    /** End card URL. */
    public String f;
    /** Video URL. */
    public String g;
    /** App icon URL. */
    public String h;
}
