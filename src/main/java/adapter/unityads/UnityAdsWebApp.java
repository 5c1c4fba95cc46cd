/*
 * Wraps the UnityAds web app that was current and forwards every call to it, inspecting only two
 * paths on the way. A webview "show" call stores the placement id and registers a UnityAdsListener
 * with AdsProperties. A completed request whose body is a JSON ad payload is kept as adData. The
 * adapter reads both through the getters, and clearPlacement on close clears the placement and
 * drops the listener. adData is not cleared on close; it stays until the next matching response
 * replaces it.
 */
package adapter.unityads;

import com.unity3d.ads.properties.AdsProperties;
import com.unity3d.services.core.configuration.Configuration;
import com.unity3d.services.core.request.WebRequestEvent;
import com.unity3d.services.core.webview.WebView;
import com.unity3d.services.core.webview.WebViewApp;
import com.unity3d.services.core.webview.WebViewEventCategory;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.NativeCallback;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsWebApp extends WebViewApp {
    /**
     * The original app; every override below ends by calling it.
     */
    private WebViewApp                  delegate;
    private UnityAdsAdapter             adapter;
    /**
     * The last request response holding correlationId, placements and media; null until one
     * arrives.
     */
    private JSONObject                  adData;
    private String                      placementId;
    /**
     * One instance per wrapper, so removeListener drops the same object that addListener
     * registered.
     */
    private UnityAdsListener            listener;

    public UnityAdsWebApp(WebViewApp app, UnityAdsAdapter adapter) {
        this.delegate = app;
        this.adapter = adapter;
        this.listener = new UnityAdsListener(adapter);
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public boolean hasAdData() {
        return this.adData != null;
    }

    /**
     * Callers must check hasAdData first, because adData is used without a null check; returns
     * null when media or the id's entry is missing.
     */
    public JSONObject getMediaData(String mediaId) throws JSONException {
        if (this.adData.has("media")) {
            JSONObject media = this.adData.getJSONObject("media");
            if (media.has(mediaId)) {
                return (JSONObject)media.get(mediaId);
            }
        }
        return null;
    }

    /**
     * Needs adData like getMediaData; returns null when the placements object or this placement's
     * entry is missing.
     */
    public String getMediaId(String placementId) throws JSONException {
        if (this.adData.has("placements")) {
            JSONObject placements = this.adData.getJSONObject("placements");
            if (placements.has(placementId)) {
                JSONObject placement = placements.getJSONObject(placementId);
                return (String)placement.get("mediaId");
            }
        }
        return null;
    }
    public void clearPlacement() {
        this.placementId = null;
        AdsProperties.removeListener(this.listener);
    }


    /**
     * This getter and the others below only forward, so the SDK sees the delegate's configuration,
     * webview and load state.
     */
    @Override
    public Configuration getConfiguration() {
        return this.delegate.getConfiguration();
    }

    @Override
    public WebView getWebView() {
        return this.delegate.getWebView();
    }

    @Override
    public int getWebAppFailureCode() {
        return this.delegate.getWebAppFailureCode();
    }

    @Override
    public String getWebAppFailureMessage() {
        return this.delegate.getWebAppFailureMessage();
    }

    @Override
    public boolean isWebAppLoaded() {
        return this.delegate.isWebAppLoaded();
    }

    @Override
    public boolean isWebAppInitialized() {
        return this.delegate.isWebAppInitialized();
    }

    @Override
    public boolean invokeMethod(String className, String methodName, Method callbackMethod, Object... parameters) {
        // Only the webview show call is inspected; all other invocations pass straight through.
        if (className.equals("webview") && methodName.equals("show")) {
            // store placement id
            if (parameters != null && parameters.length > 0) {
                // When the SDK reports exactly this version, the first parameter is the placement
                // id string; otherwise it is a JSON object carrying placementId.
                if (this.adapter.getSdkVersion().equals("3.6.0")) {
                    this.placementId = (String)parameters[0];
                } else {
                    JSONObject data = (JSONObject)parameters[0];
                    try {
                        // If the key is missing the exception is swallowed and placementId keeps
                        // its earlier value, which is null after clearPlacement.
                        this.placementId = data.getString("placementId");
                    } catch (JSONException e) {
                        // ignore error
                    }
                }
                // Registered on every show with parameters, even when no placement id could be
                // read.
                AdsProperties.addListener(this.listener);
            }
        }
        // Forwarded with its parameters unchanged, so the SDK's own show goes ahead.
        return this.delegate.invokeMethod(className, methodName, callbackMethod, parameters);
    }

    @Override
    public boolean invokeCallback(Invocation invocation) {
        return this.delegate.invokeCallback(invocation);
    }

    @Override
    public boolean sendEvent(Enum eventCategoryName, Enum eventName, Object... parameters) {
        // Only completed web requests can carry the ad payload.
        if (eventCategoryName == WebViewEventCategory.REQUEST && eventName == WebRequestEvent.COMPLETE) {

            // The third parameter is taken as the response body when it is a string.
            if (parameters != null && parameters.length > 2 && String.class.isInstance(parameters[2])) {
                String data = (String)parameters[2];
                if (!data.isEmpty()) {
                    data = data.trim();
                    // Trimmed, then checked for braces before parsing, so a body like " {...}\n"
                    // is parsed while plain text or arrays are skipped.
                    if (data.startsWith("{") && data.endsWith("}")) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Other JSON responses leave the previous adData in place.
                            if (json.has("correlationId") && json.has("placements") && json.has("media")) {
                                this.adData = json;
                            }
                        } catch (JSONException e) {
                            // ignore
                        }
                    }
                }
            }
        }
        // Events are forwarded whether or not the body was kept.
        return this.delegate.sendEvent(eventCategoryName, eventName, parameters);
    }

    @Override
    public void addCallback(@SuppressWarnings("rawtypes") NativeCallback callback) {
        this.delegate.addCallback(callback);
    }

    @Override
    public NativeCallback getCallback(String callbackId) {
        return this.delegate.getCallback(callbackId);
    }

    @Override
    public void removeCallback(NativeCallback callback) {
        this.delegate.removeCallback(callback);
    }

    /**
     * The setters write to the delegate as well, so the values the SDK sets are the ones the
     * forwarding getters return.
     */
    @Override
    public void setConfiguration(Configuration configuration) {
        this.delegate.setConfiguration(configuration);
    }

    @Override
    public void setWebView(WebView webView) {
        this.delegate.setWebView(webView);
    }

    @Override
    public void setWebAppFailureCode(int errorFailureCode) {
        this.delegate.setWebAppFailureCode(errorFailureCode);
    }

    @Override
    public void setWebAppFailureMessage(String webAppFailureMessage) {
        this.delegate.setWebAppFailureMessage(webAppFailureMessage);
    }

    @Override
    public void setWebAppLoaded(boolean webAppLoaded) {
        this.delegate.setWebAppLoaded(webAppLoaded);
    }

    @Override
    public void setWebAppInitialized(boolean webAppInitialized) {
        this.delegate.setWebAppInitialized(webAppInitialized);
    }

    @Override
    public void resetWebViewAppInitialization() {
        this.delegate.resetWebViewAppInitialization();
    }

}
