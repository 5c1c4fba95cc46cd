/* Stand-in for the Fyber SDK's creative info (ad service, not rebuilt): only the creative id field the Lumora SDK reads. */
package com.fyber.inneractive.sdk.response;

public class CreativeInfo {
    /** The creative id. */
    public String g;
}
