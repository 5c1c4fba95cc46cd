/* Stand-in for the Unity Ads SDK's NativeCallback (ad service, not rebuilt): only the type the Lumora SDK passes on, with the id the web app keeps it by. */
package com.unity3d.services.core.webview.bridge;

public class NativeCallback {
    private final String id;

    public NativeCallback(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
