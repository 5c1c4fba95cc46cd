/* Stand-in for the Pangle SDK's VideoComponent (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.component.video;

/** The object in field "aT" of the video activities (layout "A"); the ad is field "d", three classes up. */
public class VideoComponent extends VideoComponentImpl {
}
