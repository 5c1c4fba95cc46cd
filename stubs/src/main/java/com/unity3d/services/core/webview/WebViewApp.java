/* Stand-in for the Unity Ads SDK's WebViewApp (ad service, not rebuilt): the current web app and the members the Lumora SDK overrides; calls and events are accepted. */
package com.unity3d.services.core.webview;

import com.unity3d.services.core.configuration.Configuration;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.NativeCallback;

import java.lang.reflect.Method;
import java.util.HashMap;

public class WebViewApp {
    private static volatile WebViewApp currentApp;

    private Configuration configuration;
    private WebView webView;
    private int webAppFailureCode;
    private String webAppFailureMessage;
    private boolean webAppLoaded;
    private boolean webAppInitialized;
    private final HashMap<String, NativeCallback> callbacks = new HashMap<>();

    public static WebViewApp getCurrentApp() {
        return currentApp;
    }

    public static void setCurrentApp(WebViewApp app) {
        currentApp = app;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public WebView getWebView() {
        return webView;
    }

    public int getWebAppFailureCode() {
        return webAppFailureCode;
    }

    public String getWebAppFailureMessage() {
        return webAppFailureMessage;
    }

    public boolean isWebAppLoaded() {
        return webAppLoaded;
    }

    public boolean isWebAppInitialized() {
        return webAppInitialized;
    }

    /** A call from the native side into the web app, e.g. ("webview", "show", null, options). */
    public boolean invokeMethod(String className, String methodName, Method callbackMethod, Object... parameters) {
        // Always true and nothing runs here; Unity Ads gives false while its web app is not
        // loaded.
        return true;
    }

    public boolean invokeCallback(Invocation invocation) {
        return true;
    }

    /** An event sent to the web app, e.g. (REQUEST, COMPLETE, id, url, body, code, headers). */
    public boolean sendEvent(Enum eventCategoryName, Enum eventName, Object... parameters) {
        // Likewise nothing is sent here; Unity Ads gives false while the web app is not loaded.
        return true;
    }

    public void addCallback(NativeCallback callback) {
        callbacks.put(callback.getId(), callback);
    }

    public NativeCallback getCallback(String callbackId) {
        return callbacks.get(callbackId);
    }

    public void removeCallback(NativeCallback callback) {
        callbacks.remove(callback.getId());
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setWebAppFailureCode(int errorFailureCode) {
        this.webAppFailureCode = errorFailureCode;
    }

    public void setWebAppFailureMessage(String webAppFailureMessage) {
        this.webAppFailureMessage = webAppFailureMessage;
    }

    public void setWebAppLoaded(boolean webAppLoaded) {
        this.webAppLoaded = webAppLoaded;
    }

    public void setWebAppInitialized(boolean webAppInitialized) {
        this.webAppInitialized = webAppInitialized;
    }

    public void resetWebViewAppInitialization() {
        this.webAppLoaded = false;
        this.webAppInitialized = false;
    }
}
