/* Stand-in for the Pangle SDK's AppInfo (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk.core;

/** The advertised app (name not used by the SDK): layout "B" reads the target from "a", layout "C" from "c". */
public class AppInfo {
    public String a;
    public String c;
}
