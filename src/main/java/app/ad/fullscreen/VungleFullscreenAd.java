package app.ad.fullscreen;

import app.ads.sdk.core.AdSdkImpl;
import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.tracking.SessionTracker;
import app.util.GameLog;
import app.util.ReflectUtils;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.internal.LinkedTreeMap;
import com.vungle.warren.AdActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Reports Vungle fullscreen ads to analytics by reading the SDK's presenter and ad fields through
 * reflection. It never handles a WebView.
 */
public class VungleFullscreenAd extends WebAdapter implements AdEventListener {
    private ConfigSet versionRule;
    private AdSession currentAd;
    private String sdkVersion;
    /**
     * Sent as "publisher_network" on every event.
     */
    private final String networkName = "vungle";
    private boolean initialized;
    private TouchOverlay clickTracker = new TouchOverlay();
    private VungleActivityHook activityHook;

    public VungleFullscreenAd() {
        this.initialized = false;
    }

    @Override
    public void attach(WebView webView) {
        //NOP
    }

    @Override
    public boolean canHandle(WebView webView) {
        return false;
    }

    @Override
    public void onLoad(AdMetadata.AdType adTypes, String adUnitId) {

    }

    /**
     * Runs when the forwarder sees "adViewed". It starts a new AdSession, and later click and
     * close events reuse that session's guid. Any reflection or cast failure drops the show event
     * and leaves currentAd as it was.
     */
    @Override
    public void onShow() {
        try {
            // activityHook is only set by start(), which returns early until isAvailable() has
            // succeeded.
            Activity activity = activityHook.getActivity();
            if (activity != null) {
                clickTracker.attach(activity);
                SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
                HashMap<String, Object> props = analytics.getCommonParams();

                Field f = ReflectUtils.getDeclaredField(AdActivity.class, "presenter");
                Object presenter = f.get(activity);

                f = ReflectUtils.getFieldOfInstance(presenter, "placement");
                Object placement = f.get(presenter);

                f = ReflectUtils.getFieldOfInstance(placement, "identifier");
                props.put("placement_id", (String)f.get(placement));

                f = ReflectUtils.getFieldOfInstance(placement, "incentivized");
                // Incentivized placements are reported as rewarded video, and all others as
                // interstitial.
                if ((boolean)f.get(placement)) {
                    currentAd = new AdSession();
                    currentAd.setAdType(AdMetadata.AdType.REWARDED_VIDEO);
                } else {
                    currentAd = new AdSession();
                    currentAd.setAdType(AdMetadata.AdType.INTERSTITIAL);
                }
                putAdInfo(props, currentAd);
                f = ReflectUtils.getFieldOfInstance(presenter, "advertisement");
                Object ad = f.get(presenter);
                f = ReflectUtils.getFieldOfInstance(ad, "videoUrl");
                props.put("video_urls", (String)f.get(ad));
                props.put("creative_type", "video");
                f = ReflectUtils.getFieldOfInstance(ad, "videoIdentifier");
                String id = (String)f.get(ad);
                // Falls back to the ad identifier when the ad has no video identifier.
                if (TextUtils.isEmpty(id)) {
                    f = ReflectUtils.getFieldOfInstance(ad, "identifier");
                    id = (String)f.get(ad);
                }
                props.put("creative_id", id);
                f = ReflectUtils.getFieldOfInstance(ad, "ctaUrl");
                String ctaUrl = (String)f.get(ad);
                // target_id comes from the first non-empty source: ctaUrl, then EC_CTA_URL, then
                // CTA_BUTTON_URL. If none is present, target_id is left out.
                if (ctaUrl != null && !ctaUrl.isEmpty()) {
                    props.put("target_id", ctaUrl);
                } else {
                    f = ReflectUtils.getFieldOfInstance(ad, "templateSettings");
                    LinkedTreeMap<String, Object> settings = (LinkedTreeMap)f.get(ad);
                    if (settings.containsKey("EC_CTA_URL")) {
                        String url = (String)settings.get("EC_CTA_URL");
                        props.put("target_id", url);
                    } else if (settings.containsKey("CTA_BUTTON_URL")) {
                        String url = (String)settings.get("CTA_BUTTON_URL");
                        props.put("target_id", url);
                    }
                }
                props.put("revenue_ts", System.currentTimeMillis());
                analytics.trackEvent("onFullScreenAdShow", props);
            }
        } catch (Exception e) {

        }


    }

    /**
     * Fields shared by the show, click and dismiss events. ad_guid is lowercased so the same
     * session reports the same value on every event.
     */
    private void putAdInfo(HashMap<String, Object> props, AdSession session) {
        props.put("publisher_network", networkName);
        props.put("ad_sdk", sdkVersion);
        props.put("ad_type", session.getAdType().getValue());
        props.put("ad_guid", session.getSessionId().toString().toLowerCase());
    }

    /**
     * Called by the forwarder for an "open" action whose value is "adClick", so it is tracked as a
     * click. It does nothing until a show has created currentAd.
     */
    @Override
    public void onClick() {
        if (currentAd != null) {
            SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> props = analytics.getCommonParams();
            putAdInfo(props, currentAd);
            props.put("click_ts", System.currentTimeMillis());
            props.put("click_location", clickTracker.buildTouchParams() );
            analytics.trackEvent("onAdClick", props);
        }
    }

    /**
     * Clearing currentAd ensures that clicks and closes arriving after dismissal are not tracked.
     * The touch overlay is detached only here.
     */
    @Override
    public void onClose() {
        if (currentAd != null) {
            SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> props = analytics.getCommonParams();
            putAdInfo(props, currentAd);
            props.put("video_completed_ts", System.currentTimeMillis());
            analytics.trackEvent("onAdDismiss", props);
            currentAd = null;
            clickTracker.detach();
        }

    }

    @Override
    public void onBannerClick() {

    }


    @Override
    public String getName() {
        return null;
    }

    /**
     * The lifecycle hook is registered only after isAvailable() has set initialized to true. Each
     * call while initialized adds another hook.
     */
    @Override
    public void start() {
        if (!initialized) {
            return;
        }

        this.activityHook = new VungleActivityHook(this);
        AdSdkImpl.getSharedInstance().addLifecycleListener(activityHook);
    }

    @Override
    public void stop() {

    }

    /**
     * Returns false when the Vungle class is absent or the remote config rejects the SDK version.
     * If the version cannot be read, the SDK is still treated as available and sdkVersion stays
     * null.
     */
    @Override
    public boolean isAvailable() {
        if (ReflectUtils.isClassAvailable(
                "com.vungle.warren.Vungle")) {
            //load config
            try {
                GameLog.LogLevel logLevel = GameLog.LogLevel.INFO;
                GameLog.log(logLevel, "--------------------------------------------------------------------------------");
                versionRule = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet("vungle");

                Class clazz = ReflectUtils.findClass("com.vungle.warren.BuildConfig");
                Field f = ReflectUtils.getDeclaredField(clazz, "VERSION_NAME");
                sdkVersion = (String)f.get(null);
                if (!versionRule.isSupported(sdkVersion)) {
                    GameLog.log(logLevel, "vungle: sdk version "+ sdkVersion + ": Warning! Latest supported version:" + versionRule.getLastVersion());
                    GameLog.log(logLevel, "--------------------------------------------------------------------------------");
                    return false;
                } else {
                    GameLog.log(logLevel, "vungle: sdk version "+ sdkVersion + ": OK!");
                    GameLog.log(logLevel, "--------------------------------------------------------------------------------");
                }
            } catch (IllegalAccessException e) {
                GameLog.log(GameLog.LogLevel.INFO, "vungle: can't get sdk version");
            } catch (ClassNotFoundException e) {
                GameLog.log(GameLog.LogLevel.INFO, "vungle: can't get sdk version");
            }
            initialized = true;
            return true;
        } else {
            return false;
        }
    }

    public TouchOverlay getClickTracker() {
        return clickTracker;
    }
}
