/* Stand-in for the Fyber SDK's content renderer (ad service, not rebuilt): declares the content field "t" that the Lumora SDK reads two superclasses above the HTML renderer. */
package com.fyber.inneractive.sdk.web;

import com.fyber.inneractive.sdk.response.AdContent;

public class ContentRenderer {
    public AdContent t;
}
