/* Stand-in for the Fyber SDK's full-screen ad controller (ad service, not rebuilt): only the fields the Lumora SDK reads. */
package com.fyber.inneractive.sdk.flow;

import com.fyber.inneractive.sdk.config.UnitDisplayType;
import com.fyber.inneractive.sdk.player.VideoContent;
import com.fyber.inneractive.sdk.web.HtmlRenderer;

public class FullscreenAdController extends FullscreenController {
    /** The unit type in the video layout; null in the HTML layout. */
    public UnitDisplayType t;
    /** The unit type in the HTML layout. */
    public UnitDisplayType v;
    /** The video creative (video layout). */
    public VideoContent u;
    /** The HTML creative (HTML layout). */
    public HtmlRenderer n;
}
