/* Stand-in for the Fyber SDK's video content (ad service, not rebuilt): only the field the Lumora SDK reads. */
package com.fyber.inneractive.sdk.player;

public class VideoContent {
    public VastAdData c;
}
