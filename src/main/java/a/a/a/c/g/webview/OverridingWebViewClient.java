package a.a.a.c.g.webview;

import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.DelegatingWebViewClient;

import app.util.GameLog;
import app.util.ReflectUtils;
import app.util.UrlUtils;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.mraid.MraidBridge;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps an MRAID web view's original client. It reports the resolved destination of each loaded
 * URL to the callback, then leaves the actual loading decision to the wrapped client.
 */
public class OverridingWebViewClient extends DelegatingWebViewClient {

    private String openHost = "open";
    private String mraidScheme = "mraid";
    private MraidBridge mraidBridge;
    private Method isClickedMethod;

    public OverridingWebViewClient(WebViewClient delegateWebViewClient, MraidBridge mraidBridge, AdEventListener eventListener, UrlCallback urlCallback, AdMetadata.AdType adType) {
        this.delegate = delegateWebViewClient;
        this.mraidBridge = mraidBridge;
        // Resolved once here, then invoked for every URL that is neither "mopub" nor "mraid" in
        // handleMraidUri.
        isClickedMethod = ReflectUtils.getDeclaredMethod(MraidBridge.class, "isClicked", new Class[]{});
        this.listener = eventListener;
        this.callback = urlCallback;
        this.adType = adType;
    }

    /**
     * Resolves the click destination from an "adclbk" callback uri and reports it to the listener.
     */
    private void handleClickCallbackUri(Uri uri) {
        // Every failure is swallowed, including null scheme or host (a switch on a null String
        // throws NPE), bad encoding and JSON errors.
        try {
            // The whole URI is percent-decoded once before parsing, so encoded scheme and host
            // parts are recognised.
            Uri decodedUri = Uri.parse(URLDecoder.decode(String.valueOf(uri), "UTF-8"));
            String scheme = decodedUri.getScheme();
            String host = decodedUri.getHost();
            switch (scheme) {
                case "adclbk":
                    String redirectUrl;
                    switch (host) {
                        case "stbcaa": {
                            List<JSONObject> params = UrlUtils.splitJsonObjects(String.valueOf(decodedUri));
                            // No JSON parameters means there is no click URL to report, so nothing
                            // is sent.
                            if (params.size() <= 0) {
                                return;
                            }
                            JSONObject param = params.get(0);
                            if (!param.has("clickUrl")) {
                                return;
                            }
                            String clickUrl = param.getString("clickUrl");
                            Uri clickUri = Uri.parse(URLDecoder.decode(clickUrl, "UTF-8"));
                            // A click URL that is not http(s) is another callback URI, so it is
                            // resolved recursively. A clickUrl with no scheme throws NPE here and
                            // ends handling silently.
                            if (!clickUri.getScheme().startsWith("http")) {
                                handleClickCallbackUri(clickUri);
                                return;
                            }
                            // The query is parsed from the undecoded clickUrl, so the adurl value
                            // keeps its own encoding apart from the outer URL.
                            Map<String, List<String>> query = UrlUtils.parseUriQuery(Uri.parse(clickUrl));
                            if (!query.containsKey("adurl")) {
                                return;
                            }
                            redirectUrl = query.get("adurl").get(0);
                            break;
                        }
                        case "stbcab": {
                            List<JSONObject> params = UrlUtils.splitJsonObjects(String.valueOf(decodedUri));
                            // Falls back to the whole decoded URI when there is no destUrl
                            // parameter.
                            redirectUrl = String.valueOf(decodedUri);
                            if (params.size() > 0) {
                                JSONObject param = params.get(0);
                                if (param.has("destUrl")) {
                                    redirectUrl = param.getString("destUrl");
                                }
                            }
                            break;
                        }
                        default:
                            // Unknown adclbk hosts report the decoded URI as is, and
                            // onBannerClick is not called.
                            listener.onLoad(adType, String.valueOf(decodedUri));
                            return;
                    }
                    // Both known hosts report the resolved URL and then call onBannerClick, in that
                    // order.
                    listener.onLoad(adType, redirectUrl);
                    listener.onBannerClick();
                    break;
                case "mraid":
                    if (host.equals("open")) {
                        // mraid open commands need no handling here
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "shouldOverrideUrlLoading" + request.getUrl());
        handleMraidUri(request.getUrl());
        handleClickCallbackUri(request.getUrl());
        return delegate.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Overrides the internal mraid callback to get the real redirect info:
     * parses the mraid uri and passes the resolved url to the callback.
     */
    private void handleMraidUri(Uri url) {
        try{
            // This local shadows the mraidScheme field.
            String mraidScheme = url.getScheme();
            // MoPub's own "mopub" scheme URLs are not reported.
            if ("mopub".equals(mraidScheme)) {
                return;
            }

           if ("mraid".equals(mraidScheme)){
                // For mraid URLs the target is the "url" query value, decoded once by
                // parseUriQuery. Without one, the mraid URI itself is passed on.
                Map<String, List<String>> params = UrlUtils.parseUriQuery(url);
                if (params.containsKey("url")) {
                    url = Uri.parse(params.get("url").get(0));
                }
            } else if ((Boolean)isClickedMethod.invoke(mraidBridge)) {
                // Read only for non-mraid URLs. It throws if the bridge is null, and the callback
                // is then skipped.
                String clickUrl = String.valueOf(url);
                clickUrl = URLDecoder.decode(clickUrl, "UTF-8");
                url = Uri.parse(clickUrl);
            }

            String realUrl = UrlUtils.extractRedirectUrl(url);
            if (callback != null) {
                callback.onUrlReceived(realUrl);
            }
        } catch (Exception ignored) {
        }
    }

}
