/* Stand-in for the Pangle SDK's PlayerComponentBase (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.component.player;

public class PlayerComponentBase extends PlayerComponentRoot {
}
