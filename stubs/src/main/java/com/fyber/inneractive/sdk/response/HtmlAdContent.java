/* Stand-in for the Fyber SDK's HTML ad content (ad service, not rebuilt): the HTML creative's content the Lumora SDK reads through. */
package com.fyber.inneractive.sdk.response;

public class HtmlAdContent extends AdContent {
}
