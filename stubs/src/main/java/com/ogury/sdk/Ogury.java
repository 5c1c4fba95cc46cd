/* Stand-in for the Ogury SDK's Ogury (ad service, not rebuilt): only what the Lumora SDK calls. */
package com.ogury.sdk;

public class Ogury {
    public static String getSdkVersion() {
        return "5.1.0";
    }
}
