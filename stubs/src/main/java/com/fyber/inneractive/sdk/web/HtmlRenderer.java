/* Stand-in for the Fyber SDK's HTML renderer (ad service, not rebuilt): the HTML creative's renderer the Lumora SDK reads through. */
package com.fyber.inneractive.sdk.web;

public class HtmlRenderer extends RendererBase {
}
