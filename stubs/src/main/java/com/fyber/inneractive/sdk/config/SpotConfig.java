/* Stand-in for the Fyber SDK's spot config (ad service, not rebuilt): only the placement id field the Lumora SDK reads. */
package com.fyber.inneractive.sdk.config;

public class SpotConfig {
    /** The placement (spot) id. */
    public String b;
}
