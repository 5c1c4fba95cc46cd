/*
 * Watches each resource URL the ironSource WebView loads and turns matching ones into adapter
 * calls. Gateway URLs start a creative fetch, impression URLs with a creativeID report bid info,
 * and end-card click URLs report a click. Every URL is then passed to the wrapped client, so its
 * own handling still runs.
 */
package app.ads.ironsource;

import ad.mediation.DelegatingWebViewClient;

import app.util.GameLog;
import app.util.GameLog.LogLevel;
import app.util.UrlUtils;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Map;

public class EndCardWebViewClient
  extends DelegatingWebViewClient
{
  private IronSourceAdapter ironSourceAdapter;
  
  public EndCardWebViewClient(WebViewClient webViewClient, IronSourceAdapter adapter)
  {
    delegate = webViewClient;
    ironSourceAdapter = adapter;
  }
  
  @Override
  public void onLoadResource(WebView view, String url)
  {
    GameLog.log(LogLevel.VERBOSE, "onLoadResource url:" + url);
    // The checks run in this order, so at most one adapter call is made per URL.
    if (GatewayUrls.isIsGatewayUrl(url))
    {
      ironSourceAdapter.loadInterstitialCreative(url);
    }
    else if (GatewayUrls.isRvGatewayUrl(url))
    {
      ironSourceAdapter.loadRewardedCreative(url);
    }
    else if (GatewayUrls.isImpressionUrl(url))
    {
      try
      {
        // A malformed URL or a missing value is swallowed here, and the delegate call below still
        // runs.
        Map<String, List<String>> queryParams = UrlUtils.parseUriQuery(Uri.parse(UrlUtils.decodeUrl(url)));
        if (queryParams.containsKey("creativeID"))
        {
          String creativeId = queryParams.get("creativeID").get(0);
          ironSourceAdapter.updateBidInfo(creativeId);
        }
      }
      catch (Exception e) {}
    }
    else if (GatewayUrls.isEndCardClickUrl(url))
    {
      ironSourceAdapter.onClick();
    }
    delegate.onLoadResource(view, url);
  }
}
