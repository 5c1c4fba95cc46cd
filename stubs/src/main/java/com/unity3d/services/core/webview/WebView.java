/* Stand-in for the Unity Ads SDK's WebView (ad service, not rebuilt): only the type the Lumora SDK passes on. */
package com.unity3d.services.core.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
