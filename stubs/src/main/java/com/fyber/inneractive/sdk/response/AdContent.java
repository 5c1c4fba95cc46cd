/* Stand-in for the Fyber SDK's ad content (ad service, not rebuilt): declares the response "g" and spot config "i" that the Lumora SDK reads on the superclass of the HTML content. */
package com.fyber.inneractive.sdk.response;

import com.fyber.inneractive.sdk.config.SpotConfig;

public class AdContent {
    public AdResponse g;
    public SpotConfig i;
}
