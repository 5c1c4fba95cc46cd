/* Stand-in for the Pangle SDK's PlayerComponent (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.component.player;

/** The object in field "P" of the video activities (layout "B"); ad type and ad are fields three classes up. */
public class PlayerComponent extends PlayerComponentImpl {
}
