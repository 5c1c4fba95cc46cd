/* Stand-in for the Unity Ads SDK's WebViewEventCategory (ad service, not rebuilt): only the category the Lumora SDK matches. */
package com.unity3d.services.core.webview;

public enum WebViewEventCategory {
    REQUEST
}
