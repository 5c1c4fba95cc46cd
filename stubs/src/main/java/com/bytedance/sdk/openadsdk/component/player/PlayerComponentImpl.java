/* Stand-in for the Pangle SDK's PlayerComponentImpl (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.component.player;

public class PlayerComponentImpl extends PlayerComponentBase {
}
