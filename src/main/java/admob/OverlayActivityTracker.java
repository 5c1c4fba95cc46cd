/*
 * Watches lifecycle callbacks for AdMob's AdActivity and turns them into full-screen ad events on
 * the adapter. onActivityCreated arms clickPending and keeps a weak reference to the activity;
 * onActivityStarted then reads the overlay parcelable from the intent and either hands a click URL
 * to checkAdUrl or, when that returns false, hooks the first web view for clicks and marks the ad
 * shown. onActivityDestroyed closes the ad only if it was marked shown. The getters read overlay
 * and web view fields by reflection while the activity is still reachable.
 */
package admob;

import ad.mediation.AdMetadata;
import app.lifecycle.ActivityLifecycleListener;
import app.util.ReflectUtils;
import app.util.UrlUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.WebView;

import com.google.android.gms.ads.AdActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OverlayActivityTracker implements ActivityLifecycleListener {

    /**
     * Weak so a finished AdActivity can be collected; every getter checks for a cleared reference.
     */
    private WeakReference<AdActivity> activityRef;
    /**
     * Set on each AdActivity creation and cleared at the end of the first start or once a URL has
     * been reported, so only the first start after creation is inspected.
     */
    private boolean clickPending;
    /**
     * Lets onActivityDestroyed send onClose only for an overlay whose onShow was sent by
     * markAdShown.
     */
    private boolean adShown;
    /**
     * Holds the client installed on the overlay's first web view in onActivityStarted; it is only
     * assigned here.
     */
    private OverridingWebViewClient clickWebViewClient;

    public OverlayActivityTracker(AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get(): null;
    }


    /**
     * Returns false only when the object in field a of the overlay is null; every other path,
     * including a reflection failure caught below, returns true. A URL is reported only while
     * clickPending is set and the data URI has an adurl query parameter: data ending in ?adurl=X
     * sends X to adapter.onLoad as a banner click URL.
     */
    private boolean checkAdUrl(Object overlay) {
        try {
            Field adOParamsField = ReflectUtils.getFieldOfInstance(overlay, "a");
            Object adOParams = adOParamsField.get(overlay);
            if (adOParams == null)
                return false;
            Field intentObjectField = ReflectUtils.getFieldOfInstance(adOParams, "a");
            // A String "a" is read as an action string, paired with a data string in "b".
            // Otherwise the same field is read again and cast to an Intent.
            if (intentObjectField.get(adOParams) instanceof String) {
                String action = (String)intentObjectField.get(adOParams);
                Field dataField = ReflectUtils.getFieldOfInstance(adOParams, "b");

                String data = (String)dataField.get(adOParams);

                if (action.equals(Intent.ACTION_VIEW) && clickPending) {
                    Map<String, List<String>> params = UrlUtils.parseUriQuery(Uri.parse(data));
                    if (params.containsKey("adurl")) {
                        String url = params.get("adurl").get(0);
                        adapter.onLoad(AdMetadata.AdType.BANNER, url);
                        clickPending = false;
                        return true;
                    }
                }
            } else {
                Field intentTargetField = ReflectUtils.getFieldOfInstance(adOParams, "a");
                Object adObject = intentTargetField.get(adOParams);
                if (adObject != null) {
                    Intent intent = (Intent)adObject;
                    // This branch reports the URL the same way but returns true through the final
                    // line.
                    if (intent.getAction().equals(Intent.ACTION_VIEW) && clickPending) {
                        Map<String, List<String>> params = UrlUtils.parseUriQuery(intent.getData());
                        if (params.containsKey("adurl")) {
                            String url = params.get("adurl").get(0);
                            adapter.onLoad(AdMetadata.AdType.BANNER, url);
                            clickPending = false;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * onShow fires only when field h of the overlay holds a value, and adShown then lets
     * onActivityDestroyed send the matching close. The result is always true.
     */
    private boolean markAdShown(Object overlay) {
        try {
            Field creativeDataField = ReflectUtils.getFieldOfInstance(overlay, "h");
            Object creativeData = creativeDataField.get(overlay);
            if (creativeData != null) {
                adapter.onShow();
                adShown = true;
            }
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // The class must match exactly, so subclasses of AdActivity are ignored. Each new
        // AdActivity resets adShown and rearms clickPending.
        if ((activity != null) && (activity.getClass() == AdActivity.class)) {
            clickPending = true;
            adShown = false;
            activityRef = new WeakReference<AdActivity>((AdActivity)activity);
        }
    }

    /**
     * The overlay parcelable sits in a Bundle stored under the same key inside the intent; field v
     * of it is returned, and any missing piece throws inside the try and yields null. The adapter
     * sends this value as placement_id.
     */
    public String getOverlayValue() {
        try {
            if (activityRef != null && activityRef.get() != null) {
                Intent intent = activityRef.get().getIntent();

                String key = "com.google.android.gms.ads.inernal.overlay.AdOverlayInfo";
                Bundle bundle = intent.getParcelableExtra(key);
                Parcelable overlay = bundle.getParcelable(key);

                Field field = ReflectUtils.getFieldOfInstance(overlay, "v");
                return (String)field.get(overlay);
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Unlike the other getters this has no try, so an empty web view list, a missing field or a
     * null value throws to the caller, and onShow catches it. Any value not starting with
     * interstitial is reported as rewarded video.
     */
    public AdMetadata.AdType getAdFormat() throws IllegalAccessException {
        if (activityRef != null && activityRef.get() != null ) {
            List<WebView> views = UrlUtils.getWebViews(activityRef.get());
            WebView wv = views.get(0);
            Field format = ReflectUtils.getFieldOfInstance(wv, "z");

            if (((String)format.get(wv)).startsWith("interstitial"))
                return AdMetadata.AdType.INTERSTITIAL;
            else
                return AdMetadata.AdType.REWARDED_VIDEO;
        }
        return AdMetadata.AdType.UNKNOWN;
    }

    public String getCreativeId() {
        try {
            if (activityRef != null && activityRef.get() != null) {
                Intent intent = activityRef.get().getIntent();

                String key = "com.google.android.gms.ads.inernal.overlay.AdOverlayInfo";
                Bundle bundle = intent.getParcelableExtra(key);
                Parcelable overlay = bundle.getParcelable(key);

                Field field = ReflectUtils.getFieldOfInstance(overlay, "n");

                String value = (String)field.get(overlay);

                // Field n is parsed as a query string, and the first value under the key AdGroup
                // Creative ID 0 is returned; a value that sets that key to 123 returns 123.
                Map<String, List<String>> params = UrlUtils.parseQueryString(value);
                if (params.containsKey("AdGroup Creative ID 0")) {
                    return params.get("AdGroup Creative ID 0").get(0);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public String getCreativeData() {
        try {
            if (activityRef != null && activityRef.get() != null) {
                Intent intent = activityRef.get().getIntent();

                String key = "com.google.android.gms.ads.inernal.overlay.AdOverlayInfo";
                Bundle bundle = intent.getParcelableExtra(key);
                Parcelable overlay = bundle.getParcelable(key);

                Field field = ReflectUtils.getFieldOfInstance(overlay, "h");

                // The same field that findTargetUrl decodes and parses, returned here raw.
                return (String)field.get(overlay);
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Field h is URL-decoded, parsed as HTML, and its anchors are scanned in document order; the
     * first href whose decoded query has adurl wins. clickPending is still true when onShow calls
     * this, because onActivityStarted clears it only after markAdShown.
     */
    public String findTargetUrl() {
        try {
            if (activityRef != null && activityRef.get() != null) {
                Intent intent = activityRef.get().getIntent();

                String key = "com.google.android.gms.ads.inernal.overlay.AdOverlayInfo";
                Bundle bundle = intent.getParcelableExtra(key);
                Parcelable overlay = bundle.getParcelable(key);

                Field field = ReflectUtils.getFieldOfInstance(overlay, "h");

                String value = (String)field.get(overlay);
                value = UrlUtils.decodeUrl(value);
                Document doc = Jsoup.parse(value);

                Elements elements = doc.select("a");
                for (Element element : elements) {
                    String href = element.attr("href");

                    if (href !=null && href.length() > 0 && clickPending) {

                        Uri uri = Uri.parse(UrlUtils.decodeUrl(href));
                        Map<String, List<String>> params = UrlUtils.parseUriQuery(uri);
                        if (params.containsKey("adurl")) {
                            return params.get("adurl").get(0);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after creation is handled, because clickPending is cleared at the
        // end whichever branch ran, unless something throws first.
        if ((activity != null) && (activity.getClass() == AdActivity.class)) {
            try {
                if (clickPending) {
                    Intent intent = activity.getIntent();

                    String key = "com.google.android.gms.ads.inernal.overlay.AdOverlayInfo";
                    Bundle bundle = intent.getParcelableExtra(key);
                    Parcelable overlay = bundle.getParcelable(key);

                    if (!checkAdUrl(overlay)) {
                        // getWebViewClient exists only from API 26, so older devices skip click
                        // hooking but still mark the ad shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            List<WebView> webViews = UrlUtils.getWebViews(activity);
                            if (webViews != null && webViews.size() > 0) {
                                // The script makes each anchor click set window.location.href,
                                // turning clicks into navigations that the client installed next
                                // sees in shouldOverrideUrlLoading.
                                webViews.get(0).evaluateJavascript("document.querySelectorAll(\"a\").forEach(item => {\n" +
                                        "  item.addEventListener('click', event => {\n" +
                                        "    //handle click\n" +
                                        "    window.location.href = item.href;" +
                                        "  })\n" +
                                        "})", null);
                                // The existing client is wrapped before it is replaced. The new
                                // client reports clicks through adapter.onClick.
                                clickWebViewClient = new OverridingWebViewClient(webViews.get(0).getWebViewClient(), adapter, AdMetadata.AdType.INTERSTITIAL);
                                webViews.get(0).setWebViewClient(clickWebViewClient);
                            }
                        }
                        markAdShown(overlay);
                    }
                    clickPending = false;
                }

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed AdActivity that never reached onShow sends no dismiss event.
        if ((activity != null) && (activity.getClass() == AdActivity.class)) {
            if (adShown)
                adapter.onClose();
        }
    }

    /**
     * The adapter that receives every event this tracker detects.
     */
    public AdmobAdapter adapter;

}
