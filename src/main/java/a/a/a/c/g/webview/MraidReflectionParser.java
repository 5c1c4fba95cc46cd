/*
 * Static helpers that reach into MoPub internals by reflection. From an MRAID web view they follow
 * the bridge, controller and inline ad objects to its AdData or, through the adapters, to the view
 * controller's AdResponse. Two other routes find an AdResponse through the rewarded ad manager's
 * loaders, keyed by ad unit, or through the local broadcast receivers. A further helper replaces
 * the web view's client with an OverridingWebViewClient that keeps the old one as its delegate.
 * Every helper catches exceptions, logs them, and returns null or leaves the web view unchanged.
 */
package a.a.a.c.g.webview;

import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.DelegatingWebViewClient;

import app.util.GameLog;
import app.util.ReflectUtils;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.EventForwardingBroadcastReceiver;
import com.mopub.mobileads.FullscreenAdAdapter;
import com.mopub.mobileads.InlineAdAdapter;
import com.mopub.mobileads.MoPubInline;
import com.mopub.mobileads.MoPubRewardedAdManager;
import com.mopub.mraid.MraidBridge;
import com.mopub.mraid.MraidController;
import com.mopub.network.AdResponse;

import java.util.HashMap;
import java.util.Map;

public class MraidReflectionParser {

    public static AdResponse parseAdResponse(WebView webView) {
        AdResponse adResponse = null;
        try {
            MraidBridge.MraidWebView mraidWebView = (MraidBridge.MraidWebView) webView;
            // The bridge is stored as the web view's visibility listener, so it is read from
            // there. getOuterInstance is applied where the stored listener is an inner-class object.
            MraidBridge mraidBridge = (MraidBridge) ReflectUtils.getOuterInstance(ReflectUtils.getDeclaredField(MraidBridge.MraidWebView.class, "mOnVisibilityChangedListener").get(mraidWebView));

            // The controller is reached through the bridge's listener field, in the same way the
            // bridge is reached from the web view.
            MraidController mraidController = (MraidController) ReflectUtils.getOuterInstance(ReflectUtils.getDeclaredField(MraidBridge.class, "mMraidBridgeListener").get(mraidBridge));

            MoPubInline moPubInline = (MoPubInline) ReflectUtils.getOuterInstance(ReflectUtils.getInheritedField(MraidController.class, "mBaseWebViewListener").get(mraidController));

            // The same field name, mInteractionListener, is read first from MoPubInline and then
            // from InlineAdAdapter.
            InlineAdAdapter inlineAdAdapter = (InlineAdAdapter) ReflectUtils.getInheritedField(MoPubInline.class, "mInteractionListener").get(moPubInline);

            AdViewController adViewController = (AdViewController) ReflectUtils.getInheritedField(InlineAdAdapter.class, "mInteractionListener").get(inlineAdAdapter);

            // A failure at any step logs and returns null.
            adResponse = (AdResponse) ReflectUtils.getDeclaredField(AdViewController.class, "mAdResponse").get(adViewController);
        } catch (Exception e) {
            GameLog.log(GameLog.LogLevel.ERROR, "can't parse AdResponse");
        }

        return adResponse;
    }

    /**
     * The first three steps match parseAdResponse; the last one reads MoPubInline's own mAdData
     * instead.
     */
    public static AdData parseAdData(WebView webView) {
        AdData adData = null;
        try {
            MraidBridge.MraidWebView mraidWebView = (MraidBridge.MraidWebView) webView;
            MraidBridge mraidBridge = (MraidBridge) ReflectUtils.getOuterInstance(ReflectUtils.getDeclaredField(MraidBridge.MraidWebView.class, "mOnVisibilityChangedListener").get(mraidWebView));

            MraidController mraidController = (MraidController) ReflectUtils.getOuterInstance(ReflectUtils.getDeclaredField(MraidBridge.class, "mMraidBridgeListener").get(mraidBridge));

            MoPubInline moPubInline = (MoPubInline) ReflectUtils.getOuterInstance(ReflectUtils.getInheritedField(MraidController.class, "mBaseWebViewListener").get(mraidController));

            adData = (AdData) ReflectUtils.getDeclaredField(MoPubInline.class, "mAdData").get(moPubInline);
        } catch (Exception e) {
            GameLog.log(GameLog.LogLevel.ERROR, "can't parse AdData");
        }

        return adData;
    }

    public static AdResponse parseAdResponseFromLoaders(AdData adData) {
        AdResponse adResponse = null;
        try {
            // The static instance is read with a null receiver.
            Object adManager = ReflectUtils.getDeclaredField(MoPubRewardedAdManager.class, "sInstance").get(null);

            Object adsLoaders = ReflectUtils.getDeclaredField(MoPubRewardedAdManager.class, "rewardedAdsLoaders").get(adManager);

            // getFieldOfInstance resolves against the runtime class of adsLoaders, because its declared type
            // is not referenced here.
            HashMap<Object, Object> adsLoadersMap = (HashMap<Object, Object>) ReflectUtils.getFieldOfInstance(adsLoaders, "mAdUnitToAdLoader").get(adsLoaders);

            // adData must be non-null, otherwise the exception is caught and logged. An ad unit
            // missing from the map returns null without logging.
            if (adsLoadersMap.containsKey(adData.getAdUnit())) {
                Object adLoader = adsLoadersMap.get(adData.getAdUnit());
                // The field is searched from the loader's runtime class upward.
                adResponse = (AdResponse) ReflectUtils.getInheritedField(adLoader.getClass(), "mLastDeliveredResponse").get(adLoader);
            }
        } catch (Exception e) {
            GameLog.log(GameLog.LogLevel.ERROR, "can't parse AdResponse");
        }

        return adResponse;
    }


    /**
     * Scans the broadcast manager's receiver map for an exact EventForwardingBroadcastReceiver
     * key. If several such keys exist, the HashMap iteration order decides which one is used. If
     * none is found, the method returns null without logging.
     */
    public static AdResponse parseAdResponseFromReceivers(Activity activity) {
        AdResponse adResponse = null;
        try{
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
            HashMap<Object, Object> receivers = (HashMap<Object, Object>) ReflectUtils.getDeclaredField(LocalBroadcastManager.class, "mReceivers").get(broadcastManager);

            Object receiver = null;
            for(Map.Entry<Object, Object> record: receivers.entrySet()) {
               Object key = record.getKey();
               if (key.getClass() == EventForwardingBroadcastReceiver.class) {
                   receiver = key;
                   break;
               }
            }

            if (receiver != null) {
                Object interactionListener = ReflectUtils.getDeclaredField(EventForwardingBroadcastReceiver.class, "mInteractionListener").get(receiver);

                Object loadListener = ReflectUtils.getInheritedField(FullscreenAdAdapter.class, "mLoadListener").get(interactionListener);

                // Field.get requires loadListener to be an AdViewController; any other type
                // throws, and the method then logs and returns null.
                adResponse = (AdResponse) ReflectUtils.getDeclaredField(AdViewController.class, "mAdResponse").get(loadListener);
            }
        } catch (Exception e) {
            GameLog.log(GameLog.LogLevel.ERROR, "can't parse AdResponse");
        }

        return adResponse;
    }

    /**
     * On any failure the web view keeps its original client and only the error is logged.
     */
    public static void registerOverridingWebViewClient(OverridingWebViewClient webViewClient, WebView webView, AdEventListener eventListener, DelegatingWebViewClient.UrlCallback urlCallback, AdMetadata.AdType adType) {
        try {
            MraidBridge.MraidWebView mraidWebView = (MraidBridge.MraidWebView) webView;
            MraidBridge mraidBridge = (MraidBridge) ReflectUtils.getOuterInstance(ReflectUtils.getDeclaredField(MraidBridge.MraidWebView.class, "mOnVisibilityChangedListener").get(mraidWebView));

            // Read before replacing, so the new client delegates to the previous one.
            WebViewClient viewClient = mraidWebView.getWebViewClient();

            final OverridingWebViewClient overridingWebViewClient = new OverridingWebViewClient(viewClient, mraidBridge, eventListener, urlCallback, adType);
            mraidWebView.setWebViewClient(overridingWebViewClient);

        } catch (Exception e) {
            GameLog.log(GameLog.LogLevel.ERROR, "registerOverridingWebViewClient got error" + e.getMessage());
        }
    }

    /**
     * A non-MRAID web view makes the cast throw, which returns false. A null web view casts
     * without error and also returns false.
     */
    public static boolean isMraidWebView(WebView webView) {
        try {
            MraidBridge.MraidWebView mraidWebView = (MraidBridge.MraidWebView) webView;
            return mraidWebView != null;
        } catch (Exception ignored) {}

        return false;
    }
}
