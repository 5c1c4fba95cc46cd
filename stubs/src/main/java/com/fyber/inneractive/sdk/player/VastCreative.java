/* Stand-in for the Fyber SDK's VAST creative (ad service, not rebuilt): only the fields the Lumora SDK reads. */
package com.fyber.inneractive.sdk.player;

public class VastCreative {
    /** The creative id. */
    public String a;
    /** The click target. */
    public String b;
    /** The end card. */
    public CompanionAd g;
}
