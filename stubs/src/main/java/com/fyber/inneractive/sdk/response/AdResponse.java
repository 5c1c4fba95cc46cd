/* Stand-in for the Fyber SDK's ad response (ad service, not rebuilt): declares the click URL "C" and creative info "v" that the Lumora SDK reads on the superclass of the HTML response. */
package com.fyber.inneractive.sdk.response;

public class AdResponse {
    /** The click target. */
    public String C;
    public CreativeInfo v;
}
