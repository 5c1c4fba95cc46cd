/* Stand-in for the Fyber SDK's companion ad (ad service, not rebuilt): only the end card URL field the Lumora SDK reads. */
package com.fyber.inneractive.sdk.player;

public class CompanionAd {
    /** The end card URL. */
    public String e;
}
