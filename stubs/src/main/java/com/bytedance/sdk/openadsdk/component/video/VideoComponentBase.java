/* Stand-in for the Pangle SDK's VideoComponentBase (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.component.video;

public class VideoComponentBase extends VideoComponentRoot {
}
