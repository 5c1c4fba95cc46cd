/*
 * Reads the Audience Network SDK's internal objects by reflection to find out which full screen ad
 * an activity shows, its placement id and ad data JSON, and which views click or close it. It then
 * wraps those views' click listeners so the adapter hears about clicks and closes. Every lookup
 * starts at the activity's mAudienceNetworkActivityApi field, then reads the field that the
 * ConfigSet names for AD_TYPE_METHOD and the SDK version. The result of getViewType picks the
 * field path in the other helpers. Failures are swallowed and give null, an empty list or no
 * change.
 */
package app.ads.facebook;

import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata.AdType;
import app.util.GameLog;
import app.util.ReflectUtils;
import app.util.UrlUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdViewUtils {
    /**
     * Key passed to the ConfigSet together with the SDK version; the value returned names the
     * field that holds the ad type object. The field is public and not final, so reassigning it
     * changes every lookup below.
     */
    public static String AD_TYPE_METHOD = "getAdTypeFromActivity";

    /**
     * Walks up from the given view and returns the nearest ancestor that is an AdView. The view
     * itself is never checked, and the result is null once a parent is null or is not a View.
     */
    public static AdView findAdView(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            try {
                // If the parent is not an AdView, this cast throws ClassCastException, and the
                // catch turns that into a step one level further up.
                return (AdView)parent;
            } catch (Exception e) {
                return parent instanceof View ? findAdView((View) parent) : null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the object whose click listener closes the full screen ad. The path runs from the
     * activity API to the ad type object, then to field A09, then to a bundle chosen by view type
     * (A07 for video and image, A0C for carousel), then to that bundle's A05. Any other type, or
     * any reflective failure, gives null.
     */
    public static Object getDismissView(Activity activity, String sdkVersion, ConfigSet versionChecker) {
        try {
            Object mAudienceNetworkActivityApi = ReflectUtils.getFieldOfInstance(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adTypeObj = ReflectUtils.getFieldOfInstance(mAudienceNetworkActivityApi, versionChecker.getSectionValue(AD_TYPE_METHOD, sdkVersion)).get(mAudienceNetworkActivityApi);
            Object adData = ReflectUtils.getFieldOfInstance(adTypeObj, "A09").get(adTypeObj);
            String type = getViewType(activity, sdkVersion, versionChecker);
            if (type != null) {
                if (type.equals("INTERSTITIAL_NATIVE_VIDEO") || type.equals("REWARDED_VIDEO")) {
                    Field adObjectField = ReflectUtils.getDeclaredField(adData.getClass(), "A07");
                    Object mVideoDataBundle = adObjectField.get(adData);
                    return ReflectUtils.getFieldOfInstance(mVideoDataBundle, "A05").get(mVideoDataBundle);
                } else if (type.equals("INTERSTITIAL_NATIVE_IMAGE")) {
                    Field adObjectField = ReflectUtils.getDeclaredField(adData.getClass(), "A07");
                    Object mImageDataBundle = adObjectField.get(adData);
                    return ReflectUtils.getFieldOfInstance(mImageDataBundle, "A05").get(mImageDataBundle);
                } else if (type.equals("INTERSTITIAL_NATIVE_CAROUSEL")) {
                    Field adObjectField = ReflectUtils.getDeclaredField(adData.getClass(), "A0C");
                    Object mCarouselDataBundle = adObjectField.get(adData);
                    return ReflectUtils.getFieldOfInstance(mCarouselDataBundle, "A05").get(mCarouselDataBundle);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String resolveDeepLink(Uri uri) {
        String uriString = null;
        try {
            uri = Uri.parse(URLDecoder.decode(String.valueOf(uri), "UTF-8"));
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // A null scheme makes this switch throw NullPointerException, so the catch returns
            // uriString, which is still null at that point; a null host does the same one level
            // down.
            switch (scheme) {
                case "fbad":
                    switch (host) {
                        case "store": {
                            // Only the scheme is changed, so the query can be parsed.
                            uri = uri.buildUpon().scheme("http").build();
                            Map<String, List<String>> queryParams = UrlUtils.parseUriQuery(uri);
                            // Set before the lookups so that, if one of them throws (for example,
                            // get(0) on an empty list), the catch returns this http form instead
                            // of null.
                            uriString = String.valueOf(uri);
                            if (queryParams.containsKey("store_url")) {
                                return queryParams.get("store_url").get(0);
                            } else if (!queryParams.containsKey("store_url_web_fallback")){
                                return uriString;
                            } else {
                                return queryParams.get("store_url_web_fallback").get(0);
                            }
                        }

                        case "open_link": {
                            uri = uri.buildUpon().scheme("http").build();
                            Map<String, List<String>> queryParams = UrlUtils.parseUriQuery(uri);
                            uriString = String.valueOf(uri);
                            if (!queryParams.containsKey("link"))
                                return uriString;
                            return queryParams.get("link").get(0);
                        }
                    }
                    // An fbad link whose host is neither store nor open_link falls out of the
                    // switch and ends at return null.
                    break;

                default:
                    return String.valueOf(uri);
            }
        } catch (Exception e) {
            return uriString;
        }
        return null;
    }

    /**
     * Wraps the web view's current client in a new FacebookWebViewClient and installs it, so URL
     * loads reach the adapter before the previous client. Any exception is logged at ERROR level
     * and the old client stays.
     */
    public static void registerWebViewClient(FacebookWebViewClient client, WebView view, AdEventListener adapter, AdType type) {
        try {
            WebViewClient webViewClient = view.getWebViewClient();
            FacebookWebViewClient facebookWebViewClient = new FacebookWebViewClient(webViewClient, adapter, type);
            view.setWebViewClient(facebookWebViewClient);
        } catch (Exception e) {
            GameLog.log(GameLog.LogLevel.ERROR, "registerOverridingWebViewClient got error" + e.getMessage());
        }
    }

    /**
     * Wraps the click listener of each view from getClickTargetViews in a FacebookClickListener,
     * so adapter.onClick fires before the ad's own handler. Views that already carry the wrapper
     * are skipped, which lets the carousel watcher call this every second without stacking
     * wrappers. Each target is cast to TextView, and the first exception stops the loop.
     */
    public static void hookClickListeners(Activity activity, AdEventListener adapter, String sdkVersion, ConfigSet versionChecker) {
        try {
            List<Object> controlViews = AdViewUtils.getClickTargetViews(activity, sdkVersion, versionChecker);
            if (controlViews == null)
                return;
            for(int i = 0; i < controlViews.size(); i++) {
                TextView view = (TextView) controlViews.get(i);
                if (view != null) {
                    // Wrap the view's current click listener so the click is reported first
                    Object listenerInfo = ReflectUtils.getDeclaredField(View.class, "mListenerInfo").get(view);
                    Field clickListenerField = ReflectUtils.getFieldOfInstance(listenerInfo, "mOnClickListener");
                    Object currentListener = clickListenerField.get(listenerInfo);
                    // A view with no click listener gives null here; the resulting
                    // NullPointerException ends the whole loop, so later views stay unhooked.
                    if (currentListener.getClass() != FacebookClickListener.class) {
                        clickListenerField.set(listenerInfo, new FacebookClickListener(adapter, (View.OnClickListener) currentListener));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Matches only on the exact runtime class name, against two fixed names; subclasses do not
     * match.
     */
    public static boolean isFacebookWebView(WebView webView) {
        return (webView.getClass().getName().equals("com.facebook.ads.redexgen.X.S1") || webView.getClass().getName().equals("com.facebook.ads.redexgen.X.aD"));
    }

    /**
     * Collects the views whose clicks count as ad clicks. Video and rewarded video give two: field
     * A05 declared on the ad object's superclass, and A03 of the object in A05 of the ad object's
     * own class. Image gives one. Carousel gives one per child of the layout in adData's A05, read
     * from each card's grandparent class. On failure the views found so far are returned, so the
     * list may be partial or empty but is never null.
     */
    public static List<Object> getClickTargetViews(Activity activity, String sdkVersion, ConfigSet versionChecker) {
        List<Object> views = new ArrayList<>();
        try {
            Object mAudienceNetworkActivityApi = ReflectUtils.getFieldOfInstance(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adTypeObj = ReflectUtils.getFieldOfInstance(mAudienceNetworkActivityApi, versionChecker.getSectionValue(AD_TYPE_METHOD, sdkVersion)).get(mAudienceNetworkActivityApi);
            Object adData = ReflectUtils.getFieldOfInstance(adTypeObj, "A09").get(adTypeObj);
            String type = getViewType(activity, sdkVersion, versionChecker);
            if (type != null) {
                Object adObject = ReflectUtils.getFieldOfInstance(adData, "A00").get(adData);
                if (type.equals("INTERSTITIAL_NATIVE_VIDEO") || type.equals("REWARDED_VIDEO")) {
                    views.add(ReflectUtils.getDeclaredField(adObject.getClass().getSuperclass(), "A05").get(adObject));
                    Object mNativeRenderer = ReflectUtils.getDeclaredField(adObject.getClass(), "A05").get(adObject);
                    views.add(ReflectUtils.getDeclaredField(mNativeRenderer.getClass(), "A03").get(mNativeRenderer));
                } else if (type.equals("INTERSTITIAL_NATIVE_IMAGE")) {
                    views.add(ReflectUtils.getDeclaredField(adObject.getClass(), "A05").get(adObject));
                } else if (type.equals("INTERSTITIAL_NATIVE_CAROUSEL")) {
                    ViewGroup layout = (ViewGroup) ReflectUtils.getFieldOfInstance(adData, "A05").get(adData);
                    if (layout.getChildCount() > 0) {
                        for (int i = 0; i < layout.getChildCount(); i++) {
                            View card = layout.getChildAt(i);
                            views.add(ReflectUtils.getDeclaredField(card.getClass().getSuperclass().getSuperclass(), "A05").get(card));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return views;
    }

    /**
     * Wraps the dismiss view's click listener in a FacebookDismissListener, so adapter.onClose
     * runs before the ad closes. An existing wrapper is left alone. A null view, a null listener
     * or any failure leaves the view unchanged.
     */
    public static void hookDismissListener(Activity activity, AdEventListener adapter, String sdkVersion, ConfigSet versionChecker) {
        try {
            View dismissView = (View) AdViewUtils.getDismissView(activity, sdkVersion, versionChecker);
            if (dismissView != null) {
                Object listenerInfo = ReflectUtils.getDeclaredField(View.class, "mListenerInfo").get(dismissView);
                Field clickListenerField = ReflectUtils.getFieldOfInstance(listenerInfo, "mOnClickListener");
                Object currentListener = clickListenerField.get(listenerInfo);
                if (currentListener.getClass() != FacebookDismissListener.class) {
                    clickListenerField.set(listenerInfo, new FacebookDismissListener(adapter, (View.OnClickListener) currentListener));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the viewType extra from the Intent held in the ad type object's A05 field and returns
     * it as a string, for example INTERSTITIAL_NATIVE_IMAGE. Any failure, including a missing
     * extra, gives null.
     */
    public static String getViewType(Activity activity, String sdkVersion, ConfigSet versionChecker) {
        String viewType = null;
        try {
            Object mAudienceNetworkActivityApi = ReflectUtils.getFieldOfInstance(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adTypeObj = ReflectUtils.getFieldOfInstance(mAudienceNetworkActivityApi, versionChecker.getSectionValue(AD_TYPE_METHOD, sdkVersion)).get(mAudienceNetworkActivityApi);
            Intent intent = (Intent) ReflectUtils.getFieldOfInstance(adTypeObj, "A05").get(adTypeObj);
            Bundle bundle = intent.getExtras();
            viewType = bundle.get("viewType").toString();
        } catch (Exception ignored) {

        }
        return viewType;
    }

    /**
     * Parses the JSON string in field A0D of a bundle extra: ad_data_bundle for native
     * interstitials, rewardedVideoAdDataBundle for rewarded video. Other types, a missing bundle
     * or bad JSON give null. The two type checks each run getViewType again, so one call can walk
     * the reflection chain three times.
     */
    public static JSONObject getAdDataJson(Activity activity, String sdkVersion, ConfigSet versionChecker) {
        try {
            Object mAudienceNetworkActivityApi = ReflectUtils.getFieldOfInstance(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adTypeObj = ReflectUtils.getFieldOfInstance(mAudienceNetworkActivityApi, versionChecker.getSectionValue(AD_TYPE_METHOD, sdkVersion)).get(mAudienceNetworkActivityApi);
            Intent intent = (Intent) ReflectUtils.getFieldOfInstance(adTypeObj, "A05").get(adTypeObj);
            Bundle bundle = intent.getExtras();
            if (isInterstitialNative(activity, sdkVersion, versionChecker)) {
                Object adDataBundle = bundle.get("ad_data_bundle");
                Field adDataJsonField = ReflectUtils.getDeclaredField(adDataBundle.getClass(), "A0D");
                String adDataJson = (String) adDataJsonField.get(adDataBundle);
                return new JSONObject(adDataJson);
            } else if (isRewardedVideo(activity, sdkVersion, versionChecker)) {
                Object adDataBundle = bundle.get("rewardedVideoAdDataBundle");
                Field adDataJsonField = ReflectUtils.getDeclaredField(adDataBundle.getClass(), "A0D");
                String adDataJson = (String) adDataJsonField.get(adDataBundle);
                return new JSONObject(adDataJson);
            }
        } catch (Exception ignored) {

        }

        return null;
    }

    /**
     * Only IllegalAccessException is caught here; other exceptions, such as a null Intent or an
     * extra that is not a String, reach the caller. A missing placementId extra returns null.
     */
    public static String getPlacementId(Activity activity, String sdkVersion, ConfigSet versionChecker) {
        try {
            Object mAudienceNetworkActivityApi = ReflectUtils.getFieldOfInstance(activity, "mAudienceNetworkActivityApi").get(activity);
            Object adTypeObj = ReflectUtils.getFieldOfInstance(mAudienceNetworkActivityApi, versionChecker.getSectionValue(AD_TYPE_METHOD, sdkVersion)).get(mAudienceNetworkActivityApi);
            Intent intent = (Intent) ReflectUtils.getFieldOfInstance(adTypeObj, "A05").get(adTypeObj);
            Bundle bundle = intent.getExtras();
            return (String) bundle.get("placementId");
        } catch (IllegalAccessException ignored) {

        }

        return null;
    }

    /**
     * True only for the three INTERSTITIAL_NATIVE types; REWARDED_VIDEO and a null type give
     * false.
     */
    public static boolean isInterstitialNative(Activity activity, String sdkVersion, ConfigSet versionChecker) {
        String viewType = getViewType(activity, sdkVersion, versionChecker);
        return (viewType != null && (viewType.equals("INTERSTITIAL_NATIVE_VIDEO") || viewType.equals("INTERSTITIAL_NATIVE_IMAGE") || viewType.equals("INTERSTITIAL_NATIVE_CAROUSEL")));
    }

    public static boolean isRewardedVideo(Activity activity, String sdkVersion, ConfigSet versionChecker) {
        String viewType = getViewType(activity, sdkVersion, versionChecker);
        return (viewType != null && viewType.equals("REWARDED_VIDEO"));
    }

}
