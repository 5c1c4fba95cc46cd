/*
 * Tracks Mintegral full-screen ads, which are served through a MoPub adapter, for the SDK's
 * analytics. isAvailable accepts either of two adapter configuration classes and checks their
 * SDK_VERSION against remote config. start then registers MintegralActivityHook, which opens a
 * session through startAd and calls onShow when the video activity starts. Click and close events
 * are tracked against that same session, and close ends it. Banner and WebView hooks are not used
 * for this network.
 */
package app.mintegral.adapter;

import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;
import app.util.GameLog;
import app.util.ReflectUtils;

import android.app.Activity;
import android.webkit.WebView;

import com.mbridge.msdk.out.Campaign;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class MintegralAdapter extends WebAdapter implements AdEventListener {

    private final String NETWORK_NAME = "mintegral";

    private MintegralActivityHook activityHook;

    /**
     * Set by startAd and cleared by onClose; onShow, onClose and onClick do nothing while it is
     * null.
     */
    private AdSession currentAd;

    private boolean initialized = false;

    private ConfigSet versionRule;

    private String sdkVersion;

    private TouchOverlay clickLocationTracker = new TouchOverlay();

    public TouchOverlay getClickLocationTracker() {
        return clickLocationTracker;
    }

    @Override
    public boolean canHandle(WebView wv) {
        return false;
    }

    @Override
    public void attach(WebView wv) {

    }

    @Override
    public String getName() {
        return NETWORK_NAME;
    }

    @Override
    public boolean isAvailable() {
        if (!ReflectUtils.isClassAvailable("com.mbridge.adapter.custom.mopub.MBridgeCustomAdapterConfiguration")
                && !ReflectUtils.isClassAvailable("com.mopub.mobileads.MintegralAdapterConfiguration")) {
            return false;
        }

        Field verField = null;
        try {

            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");

            versionRule = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet(NETWORK_NAME);

            // When both configuration classes are present, the one under com.mbridge supplies the
            // version.
            Class cl = ReflectUtils.isClassAvailable("com.mbridge.adapter.custom.mopub.MBridgeCustomAdapterConfiguration")
                    ? Class.forName("com.mbridge.adapter.custom.mopub.MBridgeCustomAdapterConfiguration")
                    : Class.forName("com.mopub.mobileads.MintegralAdapterConfiguration");

            verField = ReflectUtils.getDeclaredField(cl, "SDK_VERSION");
            sdkVersion = (String) verField.get(null);
            // An unsupported version returns before initialized is set, so start will not register
            // the hook.
            if (!versionRule.isSupported(sdkVersion)) {
                GameLog.log(GameLog.LogLevel.INFO, NETWORK_NAME + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionRule.getLastVersion());
                GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
                return false;
            }
            GameLog.log(GameLog.LogLevel.INFO, NETWORK_NAME + ": sdk version " + sdkVersion + ": OK!");
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
            initialized = true;

        } catch (ClassNotFoundException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        }

        return true;
    }

    @Override
    public void start() {
        if (!initialized) {
            return;
        }

        activityHook = new MintegralActivityHook(this);
        AdSdkImpl.getSharedInstance().addLifecycleListener(activityHook);
    }

    @Override
    public void stop() {
    }

    @Override
    public void onLoad(AdMetadata.AdType adType, String redirURL) {
    }

    @Override
    public void onBannerClick() {
    }

    /**
     * Called by the activity hook before onShow; each call replaces the current session with a
     * fresh one, and with it the ad_guid.
     */
    public void startAd(AdMetadata.AdType adType) {
        currentAd = new AdSession();
        currentAd.setAdType(adType);
    }

    @Override
    public void onShow() {
        if (currentAd == null) {
            return;
        }

        SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = at.getCommonParams();
        try {
            fillAdParams(params, currentAd);
            params.put("revenue_ts", System.currentTimeMillis());
            Activity activity = activityHook.getActivity();
            // Without a live activity the event still goes out, carrying the common fields and
            // revenue_ts only.
            if (activity != null) {
                clickLocationTracker.attach(activity);

                // Field q of the activity is read as the campaign. getPackageName, getId,
                // getIconUrl and getImageUrl are looked up on Campaign, and the other three
                // methods on the runtime class of that object.
                Field advertField = ReflectUtils.getFieldOfInstance(activity, "q");
                Object advert = advertField.get(activity);
                Method getPackageName = ReflectUtils.getDeclaredMethod(Campaign.class, "getPackageName");
                Method getClickURL = ReflectUtils.getDeclaredMethod(advert.getClass(), "getClickURL");
                Method getCampaignUnitId = ReflectUtils.getDeclaredMethod(advert.getClass(), "getCampaignUnitId");
                Method getVideoUrlEncode = ReflectUtils.getDeclaredMethod(advert.getClass(), "getVideoUrlEncode");
                Method getId = ReflectUtils.getDeclaredMethod(Campaign.class, "getId");
                Method getIconUrl = ReflectUtils.getDeclaredMethod(Campaign.class, "getIconUrl");
                Method getImageUrl = ReflectUtils.getDeclaredMethod(Campaign.class, "getImageUrl");

                String pkg = (String) getPackageName.invoke(advert);
                String url = (String) getClickURL.invoke(advert);
                String campaignUnitId = (String) getCampaignUnitId.invoke(advert);
                String videoUrl = (String) getVideoUrlEncode.invoke(advert);
                String crId = (String) getId.invoke(advert);
                String iconUrl = (String) getIconUrl.invoke(advert);
                String imageUrl = (String) getImageUrl.invoke(advert);

                // The package name is preferred as target_id, and the click URL is used only when
                // it is empty; a null package name throws, and the catch keeps only the fields set
                // so far.
                params.put("target_id", pkg.isEmpty() ? url : pkg);
                params.put("placement_id", campaignUnitId);
                params.put("video_urls", videoUrl);
                params.put("creative_type", "video");
                params.put("creative_id", crId);

                // end_card_urls is always a two-element list, icon first and then image, even when
                // either value is null.
                ArrayList<String> endCards = new ArrayList<>();
                endCards.add(iconUrl);
                endCards.add(imageUrl);
                params.put("end_card_urls", endCards);
            }
        } catch (Exception e) {
        }
        // The event is sent even after a reflection failure, carrying whatever fields were added
        // before the failure.
        at.trackEvent("onFullScreenAdShow", params);
    }

    @Override
    public void onClose() {
        if (currentAd == null) {
            return;
        }

        SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = at.getCommonParams();
        fillAdParams(params, currentAd);
        params.put("video_completed_ts", System.currentTimeMillis());
        at.trackEvent("onAdDismiss", params);
        // Clearing the session makes later clicks no-ops until startAd runs again.
        currentAd = null;

        clickLocationTracker.detach();
    }

    @Override
    public void onClick() {
        if (currentAd == null) {
            return;
        }

        SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = at.getCommonParams();
        fillAdParams(params, currentAd);
        params.put("click_ts", System.currentTimeMillis());
        // click_location comes from the overlay attached to the activity during onShow.
        params.put("click_location", clickLocationTracker.buildTouchParams());
        at.trackEvent("onAdClick", params);
    }

    /**
     * Fills the fields shared by every event. session must be non-null and have its ad type set, or
     * this throws.
     */
    private void fillAdParams(HashMap<String, Object> params, WebAdapter.AdSession session) {
        params.put("publisher_network", NETWORK_NAME);
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", session.getAdType().getValue());
        params.put("ad_guid", session.getSessionId().toString().toLowerCase());
    }
}
