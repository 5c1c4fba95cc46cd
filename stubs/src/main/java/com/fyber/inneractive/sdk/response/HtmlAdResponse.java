/* Stand-in for the Fyber SDK's HTML ad response (ad service, not rebuilt): only the markup field the Lumora SDK reads. */
package com.fyber.inneractive.sdk.response;

public class HtmlAdResponse extends AdResponse {
    /** The creative's HTML. */
    public String a;
}
