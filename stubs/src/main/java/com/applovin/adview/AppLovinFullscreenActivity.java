/* Stand-in for the AppLovin SDK's AppLovinFullscreenActivity (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.applovin.adview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.impl.adview.activity.FullscreenAdPresenter;

/** Shows the ad in a web view. Field "b" (the presenter) is read by reflection on this class; set it before onCreate. */
public class AppLovinFullscreenActivity extends Activity {
  public FullscreenAdPresenter b;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    webView.setWebViewClient(new WebViewClient());
    setContentView(webView);
  }
}
