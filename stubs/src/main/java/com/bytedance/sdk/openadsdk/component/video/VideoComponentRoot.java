/* Stand-in for the Pangle SDK's VideoComponentRoot (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.component.video;

import com.bytedance.sdk.openadsdk.core.AdModel;

/** Top of the chain of field "aT" (layout "A"; names not used by the SDK): holds the ad in "d". */
public class VideoComponentRoot {
    public AdModel d;
}
