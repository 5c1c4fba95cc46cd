/* Stand-in for the Pangle SDK's TTFullScreenExpressVideoActivity (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.activity;

/** The express full-screen ad: its listener field is the one declared on its superclass. */
public class TTFullScreenExpressVideoActivity extends TTFullScreenVideoActivity {
}
