/* Stand-in for the Pangle SDK's VideoComponentImpl (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.component.video;

public class VideoComponentImpl extends VideoComponentBase {
}
