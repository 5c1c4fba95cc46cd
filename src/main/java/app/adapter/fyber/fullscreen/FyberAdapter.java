/*
 * Turns Fyber fullscreen ad events into analytics events. isAvailable checks that the SDK is
 * present and its version is supported, and sets initialized. start then registers a
 * FullscreenActivityHook, which calls onShow when an ad activity starts. onShow opens a session in
 * currentAd and reports "onFullScreenAdShow" with creative details pulled by reflection. onClick
 * and onClose, reached through FyberEventsForwarder, report "onAdClick" and "onAdDismiss" for that
 * same session, and onClose ends it. The touch overlay is attached on show and detached on close,
 * so click positions can be reported.
 */
package app.adapter.fyber.fullscreen;

import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;
import app.util.GameLog;
import app.util.ReflectUtils;
import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata.AdType;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;

import android.app.Activity;
import android.webkit.WebView;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class FyberAdapter extends WebAdapter implements AdEventListener {
    private final String networkName = "fyber";

    /**
     * Remote config set for the network name, used to decide whether the installed SDK version is
     * supported.
     */
    private ConfigSet versionChecker;

    /**
     * Set only by isAvailable; start does nothing until it is true.
     */
    private boolean initialized = false;
    private String sdkVersion;

    private TouchOverlay locationTracker = new TouchOverlay();

    /**
     * Non-null from onShow until onClose. onClick and onClose do nothing while it is null, so
     * events that arrive without a show are dropped.
     */
    private AdSession currentAd;
    private FullscreenActivityHook activityHook;

    /**
     * Adds the fields that every event of one session shares. ad_guid is the lower-cased string
     * form of the session id, so a show and the click and dismiss that follow it carry the same
     * ad_guid.
     */
    private void fillAdParams(HashMap<String,Object> params, AdSession ad) {
        // Append ad info
        params.put("publisher_network", networkName);
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", ad.getAdType().getValue());
        params.put("ad_guid", ad.getSessionId().toString().toLowerCase());
    }

    @Override
    public void onLoad(AdType adType, String adData) {
    }

    @Override
    public void attach(WebView adView) {
    }

    @Override
    public void onShow() {
        // Ad show calback
        String adUnitName = null;
        SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String,Object> params = null;
        boolean v8RefactoringMode = false;
        try {
            Activity activity = activityHook.getActivity();
            // With no live ad activity the show is not tracked at all, and currentAd keeps
            // whatever value it had.
            if(activity == null) return;
            locationTracker.attach(activity);
            // params is assigned before any reflection, so the catch block can still send the
            // event with whatever fields were collected up to a failure.
            params = tracker.getCommonParams();

            // Read the ad unit type
            Field f = ReflectUtils.getFieldOfInstance(activity, "g");
            Object g = f.get(activity);
            f = ReflectUtils.getFieldOfInstance(g, "t");
            Object t = f.get(g);
            // Same ad unit lookup as the activity hook: field t's stringValue when both exist,
            // otherwise field v's stringValue. v8RefactoringMode records which path was taken.
            if(t != null) {
                f = ReflectUtils.getFieldOfInstance(t, "stringValue");
                if(f == null) {
                    v8RefactoringMode = true;
                } else {
                    adUnitName = (String)f.get(t);
                }
            } else {
                v8RefactoringMode = true;
            }
            if(v8RefactoringMode) {
                f = ReflectUtils.getFieldOfInstance(g, "v");
                Object v = f.get(g);
                f = ReflectUtils.getFieldOfInstance(v, "stringValue");
                adUnitName = (String)f.get(v);
            }

            // A null name throws here, and the catch then sends the event with only the common
            // params. A name other than the two known units still opens a session typed UNKNOWN,
            // so later clicks and dismisses are tracked.
            if(adUnitName.equals("interstitial")) {
                currentAd = new AdSession();
                currentAd.setAdType(AdType.INTERSTITIAL);
            } else if(adUnitName.equals("rewarded")) {
                currentAd = new AdSession();
                currentAd.setAdType(AdType.REWARDED_VIDEO);
            } else {
                currentAd = new AdSession();
                currentAd.setAdType(AdType.UNKNOWN);
            }

            fillAdParams(params, currentAd);
            params.put("revenue_ts", System.currentTimeMillis());

            // The branch follows v8RefactoringMode. When the name came from field t, creative
            // fields are read from the chain under field u and tagged "video". Otherwise they come
            // from the chain under field n and are tagged "html".
            if(!v8RefactoringMode) {
                // Video creative
                f = ReflectUtils.getFieldOfInstance(g, "u");
                Object u = f.get(g);
                f = ReflectUtils.getFieldOfInstance(u, "c");
                Object c = f.get(u);
                f = ReflectUtils.getFieldOfInstance(c, "q");
                Object q = f.get(c);
                f = ReflectUtils.getFieldOfInstance(q, "b");
                params.put("placement_id", (String)f.get(q));

                f = ReflectUtils.getFieldOfInstance(c, "r");
                Object r = f.get(c);
                f = ReflectUtils.getFieldOfInstance(r, "a");
                params.put("creative_id", (String)f.get(r));
                f = ReflectUtils.getFieldOfInstance(r, "b");
                params.put("target_id", (String)f.get(r));
                f = ReflectUtils.getFieldOfInstance(r, "g");
                Object endCard = f.get(r);
                f = ReflectUtils.getFieldOfInstance(endCard, "e");
                String url = (String)f.get(endCard);
                // The single end card URL is wrapped in a list, so on this path end_card_urls
                // carries a one-element list whose element may be null.
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(url);
                params.put("end_card_urls", urlList);
                f = ReflectUtils.getSuperField(c.getClass(), "c");
                // video_urls is stored as a single string, not as a list like end_card_urls.
                params.put("video_urls", (String)f.get(c));
                params.put("creative_type", "video");
            } else {
                // HTML creative
                f = ReflectUtils.getFieldOfInstance(g, "n");
                Object n = f.get(g);
                f = ReflectUtils.getSuperField(n.getClass().getSuperclass(), "t");
                Object adContent = f.get(n);
                f = ReflectUtils.getSuperField(adContent.getClass(), "g");
                Object adResponse = f.get(adContent);
                f = ReflectUtils.getFieldOfInstance(adResponse, "a");
                params.put("creative_data", (String)f.get(adResponse));
                params.put("creative_type", "html");
                f = ReflectUtils.getSuperField(adResponse.getClass(), "C");
                params.put("target_id", (String) f.get(adResponse));

                f = ReflectUtils.getSuperField(adResponse.getClass(), "v");
                Object creativeInfo = f.get(adResponse);
                f = ReflectUtils.getFieldOfInstance(creativeInfo, "g");
                params.put("creative_id", (String)f.get(creativeInfo));

                f = ReflectUtils.getSuperField(adContent.getClass(), "i");
                Object placement = f.get(adContent);
                f = ReflectUtils.getFieldOfInstance(placement, "b");
                params.put("placement_id", (String)f.get(placement));

            }

            // Reached only when every reflected field resolved. The catch path sends the same
            // event name with a partial map.
            tracker.trackEvent("onFullScreenAdShow", params);
        } catch (Exception e) {
            if(params != null) {
                tracker.trackEvent("onFullScreenAdShow", params);
            }
        }
    }

    @Override
    public void onClick() {
        // Ad click callback
        if(currentAd != null) {
            SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String,Object> params = tracker.getCommonParams();
            fillAdParams(params, currentAd);
            params.put("click_ts", System.currentTimeMillis());
            // click_location comes from the touch overlay that onShow attached to the ad activity.
            params.put("click_location", locationTracker.buildTouchParams());
            tracker.trackEvent("onAdClick", params);
        }
    }

    @Override
    public void onClose() {
        // Ad finished fullscreen callback
        if(currentAd != null) {
            SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String,Object> params = tracker.getCommonParams();
            fillAdParams(params, currentAd);
            params.put("video_completed_ts", System.currentTimeMillis());
            tracker.trackEvent("onAdDismiss", params);
            // Clearing currentAd ends the session, so a repeated dismiss or a late click is not
            // reported against it.
            currentAd = null;
            locationTracker.detach();
        }
    }

    @Override
    public void onBannerClick() {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void start() {
        // isAvailable must have returned true first. Otherwise no hook is registered and no
        // fullscreen events are tracked.
        if(!initialized) return;
        activityHook = new FullscreenActivityHook(this);
        AdSdkImpl.getSharedInstance().addLifecycleListener(activityHook);
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean canHandle(WebView webview) {
        return false;
    }

    @Override
    public boolean isAvailable() {
        // The class is checked by name first, so a missing SDK is reported as unavailable without
        // touching InneractiveAdManager directly.
        if(!ReflectUtils.isClassAvailable("com.fyber.inneractive.sdk.external.InneractiveAdManager")) {
            return false;
        }
        try {
            GameLog.log(GameLog.LogLevel.INFO,"--------------------------------------------------------------------------------");
            versionChecker = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet(networkName);
            Method m = ReflectUtils.getDeclaredMethod(InneractiveAdManager.class,"getVersion");
            // getVersion is invoked as a static method, with a null receiver.
            sdkVersion = (String)m.invoke(null);
            if(!versionChecker.isSupported(sdkVersion)) {
                GameLog.log(GameLog.LogLevel.INFO, networkName + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionChecker.getLastVersion());
                GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
                return false;
            }
            GameLog.log(GameLog.LogLevel.INFO, networkName + ": sdk version " + sdkVersion + ": OK!");
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
        } catch (IllegalAccessException | InvocationTargetException e) {
            GameLog.log(GameLog.LogLevel.INFO, networkName + ": can't get sdk version");
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
        }
        initialized = true;
        return true;
    }

    public TouchOverlay getLocationTracker() {
        return locationTracker;
    }
}
