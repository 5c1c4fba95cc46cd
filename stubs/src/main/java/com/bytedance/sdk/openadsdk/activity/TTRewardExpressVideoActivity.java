/* Stand-in for the Pangle SDK's TTRewardExpressVideoActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.activity;

/** The express rewarded ad: its listener field is the one declared on its superclass. */
public class TTRewardExpressVideoActivity extends TTRewardVideoActivity {
}
