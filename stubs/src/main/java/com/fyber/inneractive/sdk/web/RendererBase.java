/* Stand-in for the Fyber SDK's renderer base (ad service, not rebuilt): the class between the HTML renderer and the one declaring the content. */
package com.fyber.inneractive.sdk.web;

public class RendererBase extends ContentRenderer {
}
