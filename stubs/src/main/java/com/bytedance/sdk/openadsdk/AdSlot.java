/* Stand-in for the Pangle SDK's AdSlot (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.bytedance.sdk.openadsdk;

/** The ad's slot. Layouts "A" and "B" read the placement through getCodeId, layout "C" from field "a". */
public class AdSlot {
    public String a;

    public String getCodeId() {
        return a;
    }
}
