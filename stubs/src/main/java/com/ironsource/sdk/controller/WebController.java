/* Stand-in for the ironSource SDK's controller web view (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.ironsource.sdk.controller;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web view that loads and shows the ads, with its own client. */
public class WebController extends WebView {
  public WebController(Context context) {
    super(context);
    setWebViewClient(new WebViewClient());
  }
}
