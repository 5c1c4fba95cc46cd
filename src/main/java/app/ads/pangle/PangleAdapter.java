/*
 * Connects the Pangle SDK to the shared ad analytics. Once the SDK is present and reports its
 * version, the adapter registers a PangleActivityTracker. When that tracker sees an ad activity
 * start, onShow reads the ad's details out of the activity's fields by reflection and sends
 * onFullScreenAdShow. The show creates a session in currentAd, which later onClick and onClose
 * events reuse, so all three carry the same ad_guid and ad_type. The required call order is
 * isAvailable, then start, then the lifecycle-driven onShow, onClick and onClose.
 */
package app.ads.pangle;

import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;
import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.util.GameLog;
import app.util.LooperThread;
import app.util.ReflectUtils;
import app.util.SafeRunnable;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public
 class PangleAdapter
 extends
 WebAdapter
 implements
 AdEventListener {
    private final String networkName = "pangle";

    private ConfigSet configSet;

    private boolean sdkAvailable = false;

    private String sdkVersion;

    private Handler handler;

    private LooperThread taskExecutor;

    private TouchOverlay touchOverlay = new TouchOverlay();
    private PangleActivityTracker activityTracker;
    /**
     * Set by the fill methods during onShow and cleared in onClose. While it is null, onClick and
     * onClose send nothing.
     */
    private WebAdapter.AdSession currentAd;

    /**
     * Calls a static no-argument method and casts the result. Any failure, including a result that
     * is not a String, yields null.
     */
    private String invokeStaticString(Method method) {
        try {
            return (String) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds the keys every event shares. ad_guid is the session id in lower case, so show, click
     * and dismiss events for one ad match as long as currentAd holds the same session.
     */
    private void fillBaseParams(HashMap<String, Object> params, WebAdapter.AdSession ad) {
        params.put("publisher_network", "pangle");
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", ad.getAdType()
                                .getValue());
        params.put("ad_guid", ad.getSessionId()
                                .toString()
                                .toLowerCase());
    }

    /**
     * Field layout B: the ad object is reached through field P of the activity, read on the
     * superclass for express activities. The type string stored in P decides the session type.
     * From the ad object it reads end card, icon and video URLs, the slot's code id as
     * placement_id, and field a of n as target_id. A null anywhere in this chain throws and stops
     * filling, leaving the keys added so far in params.
     */
    private void fillParamsViaPField(HashMap<String, Object> params,
                                     Activity act,
                                     SessionTracker trackr) throws NoSuchFieldException, IllegalAccessException {
        Class<?> aClass = act.getClass();
        if (PangleActivityUtils.isFullScreenExpressActivity(act)
                || PangleActivityUtils.isRewardExpressActivity(act)) {
            aClass = act.getClass()
                        .getSuperclass();
        }
        Object P = ReflectUtils.getSuperField(aClass, "P")
                               .get(act);
        String adType = (String) ReflectUtils.getSuperField(P.getClass()
                                                             .getSuperclass()
                                                             .getSuperclass(), "d")
                                             .get(P);
        // For example, "rewarded_video" gives a REWARDED_VIDEO session, and any unrecognised
        // string gives UNKNOWN. Every show creates a new session and so a new ad_guid.
        if (adType.equals("fullscreen_interstitial_ad")) {
            currentAd = new WebAdapter.AdSession();
            currentAd.setAdType(AdMetadata.AdType.INTERSTITIAL);
        } else if (adType.equals("rewarded_video")) {
            currentAd = new WebAdapter.AdSession();
            currentAd.setAdType(AdMetadata.AdType.REWARDED_VIDEO);
        } else {
            currentAd = new WebAdapter.AdSession();
            currentAd.setAdType(AdMetadata.AdType.UNKNOWN);
        }
        fillBaseParams(params, currentAd);

        params.put("revenue_ts", System.currentTimeMillis());


        Object AD = ReflectUtils.getSuperField(P.getClass()
                                                 .getSuperclass()
                                                 .getSuperclass(), "c")
                                .get(P);
        Object mAdData = ReflectUtils.getFieldOfInstance(AD, "A")
                                     .get(AD);

        String endcard = (String) ReflectUtils.getFieldOfInstance(mAdData, "f")
                                              .get(mAdData);
        String videoUrl = (String) ReflectUtils.getFieldOfInstance(mAdData, "g")
                                               .get(mAdData);

        String appIcon = (String) ReflectUtils.getFieldOfInstance(mAdData, "h")
                                              .get(mAdData);
        // end_card_urls is added only when the end card or icon URL is non-null, in that order. A
        // non-null video URL also marks the creative as video.
        ArrayList<String> endcardUrls = new ArrayList<>();
        if (endcard != null)
            endcardUrls.add(endcard);
        if (appIcon != null)
            endcardUrls.add(appIcon);
        if (endcardUrls.size() > 0)
            params.put("end_card_urls", endcardUrls);
        if (videoUrl != null) {
            params.put("video_urls", videoUrl);
            params.put("creative_type", "video");
        }


        Object mAdSlot = ReflectUtils.getFieldOfInstance(AD, "N")
                                     .get(AD);
        // Here the slot is cast to the SDK's AdSlot and read through its public getter. Layout C
        // instead reads the slot's field a.
        AdSlot slot = (AdSlot) mAdSlot;
        String slotId = slot.getCodeId();
        params.put("placement_id", slotId);


        Object mMakeUp = ReflectUtils.getFieldOfInstance(AD, "n")
                                     .get(AD);
        String targetId = (String) ReflectUtils.getFieldOfInstance(mMakeUp, "a")
                                               .get(mMakeUp);
        params.put("target_id", targetId);

    }

    /**
     * Field layout C: type, ad object and slot all come from fields of the activity itself, or of
     * its superclass for express activities. Unlike the other layouts it also reports creative_id,
     * and its target id is field c of n.
     */
    private void fillParamsViaActivityFields(HashMap<String, Object> params,
                                             Activity act,
                                             SessionTracker trackr) throws NoSuchFieldException, IllegalAccessException {
        Class<?> aClass = act.getClass();
        if (PangleActivityUtils.isFullScreenExpressActivity(act)
                || PangleActivityUtils.isRewardExpressActivity(act)) {
            aClass = act.getClass()
                        .getSuperclass();
        }
        String adType = (String) ReflectUtils.getSuperField(aClass, "a")
                                             .get(act);
        if (adType.equals("fullscreen_interstitial_ad")) {
            currentAd = new WebAdapter.AdSession();
            currentAd.setAdType(AdMetadata.AdType.INTERSTITIAL);
        } else if (adType.equals("rewarded_video")) {
            currentAd = new WebAdapter.AdSession();
            currentAd.setAdType(AdMetadata.AdType.REWARDED_VIDEO);
        } else {
            currentAd = new WebAdapter.AdSession();
            currentAd.setAdType(AdMetadata.AdType.UNKNOWN);
        }
        fillBaseParams(params, currentAd);
        params.put("revenue_ts", System.currentTimeMillis());


        Object AD = ReflectUtils.getSuperField(aClass, "c")
                                .get(act);
        Object mAdData = ReflectUtils.getFieldOfInstance(AD, "A")
                                     .get(AD);

        String endcard = (String) ReflectUtils.getFieldOfInstance(mAdData, "f")
                                              .get(mAdData);
        String videoUrl = (String) ReflectUtils.getFieldOfInstance(mAdData, "g")
                                               .get(mAdData);
        String appIcon = (String) ReflectUtils.getFieldOfInstance(mAdData, "h")
                                              .get(mAdData);
        ArrayList<String> endcardUrls = new ArrayList<>();
        if (endcard != null)
            endcardUrls.add(endcard);
        if (appIcon != null)
            endcardUrls.add(appIcon);
        if (endcardUrls.size() > 0)
            params.put("end_card_urls", endcardUrls);
        if (videoUrl != null) {
            params.put("video_urls", videoUrl);
            params.put("creative_type", "video");
        }


        Object mAdSlot = ReflectUtils.getFieldOfInstance(AD, "N")
                                     .get(AD);
        String slotId = (String) ReflectUtils.getFieldOfInstance(mAdSlot, "a")
                                             .get(mAdSlot);
        params.put("placement_id", slotId);

        String crId = (String) ReflectUtils.getFieldOfInstance(AD, "m")
                                           .get(AD);
        params.put("creative_id", crId);
        Object mMakeUp = ReflectUtils.getFieldOfInstance(AD, "n")
                                     .get(AD);
        String targetId = (String) ReflectUtils.getFieldOfInstance(mMakeUp, "c")
                                               .get(mMakeUp);
        params.put("target_id", targetId);

    }

    /**
     * Field layout "A": the ad object is reached through field aT of the activity. A new session
     * and base params are created only for the two activity classes and their express subclasses.
     * For any other class currentAd keeps its previous value.
     */
    private void fillParamsFromFullScreenClass(HashMap<String, Object> params,
                                               Activity act,
                                               SessionTracker trackr) throws NoSuchFieldException, IllegalAccessException {
        Class<?> aClass = PangleActivityUtils.isFullScreenExpressActivity(act) || PangleActivityUtils.isRewardExpressActivity(act)
                ? act.getClass().getSuperclass() : act.getClass();
        Object adHolder = ReflectUtils.getSuperField(aClass, "aT")
                                      .get(act);
        if (aClass == TTFullScreenVideoActivity.class) {
            currentAd = new WebAdapter.AdSession();
            currentAd.setAdType(AdMetadata.AdType.INTERSTITIAL);
            fillBaseParams(params, currentAd);
        } else if (aClass == TTRewardVideoActivity.class) {
            currentAd = new WebAdapter.AdSession();
            currentAd.setAdType(AdMetadata.AdType.REWARDED_VIDEO);
            fillBaseParams(params, currentAd);
        }
        // revenue_ts is added even when neither class matched and no session was created.
        params.put("revenue_ts", System.currentTimeMillis());

        // The ad object is read on the class two levels above the holder's runtime class, so this
        // depends on that exact class depth.
        Object AD = ReflectUtils.getSuperField(adHolder.getClass()
                                                       .getSuperclass()
                                                       .getSuperclass(), "d")
                                .get(adHolder);
        Object mAdData = ReflectUtils.getFieldOfInstance(AD, "A")
                                     .get(AD);

        String endcard = (String) ReflectUtils.getFieldOfInstance(mAdData, "f")
                                              .get(mAdData);
        String videoUrl = (String) ReflectUtils.getFieldOfInstance(mAdData, "g")
                                               .get(mAdData);


        String appIcon = (String) ReflectUtils.getFieldOfInstance(mAdData, "h")
                                              .get(mAdData);
        ArrayList<String> endcardUrls = new ArrayList<>();
        if (endcard != null)
            endcardUrls.add(endcard);
        if (appIcon != null)
            endcardUrls.add(appIcon);
        if (endcardUrls.size() > 0)
            params.put("end_card_urls", endcardUrls);
        if (videoUrl != null) {
            params.put("video_urls", videoUrl);
            params.put("creative_type", "video");
        }

        Object mAdSlot = ReflectUtils.getFieldOfInstance(AD, "N")
                                     .get(AD);
        AdSlot slot = (AdSlot) mAdSlot;
        String slotId = slot.getCodeId();
        params.put("placement_id", slotId);

        // Unlike layouts B and C, the target id is field d of the ad object itself.
        String targetId = (String) ReflectUtils.getFieldOfInstance(AD, "d")
                                               .get(AD);
        params.put("target_id", targetId);

    }

    /**
     * <p>Waits on the worker thread until the SDK reports its version, then continues on the handler
     */
    private void pollSdkVersion() {
        taskExecutor.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                // The first read happens before the loop, so an SDK that is already initialised
                // continues without sleeping. Otherwise the loop retries once a second on the
                // worker thread.
                PangleAdapter.this.sdkVersion = TTAdSdk.getAdManager()
                                                       .getSDKVersion();
                while (PangleAdapter.this.sdkVersion == null || PangleAdapter.this.sdkVersion.isEmpty()) {
                    PangleAdapter.this.sdkVersion = TTAdSdk.getAdManager()
                                                           .getSDKVersion();
                    Thread.sleep(1000);
                }
                // Registration is posted back to the handler, so the tracker is added on the
                // thread that called start.
                PangleAdapter.this.handler.post(new SafeRunnable() {
                    @Override
                    public void execute() throws Exception {
                        logAndRegister();
                    }
                });
            }
        });
    }

    /**
     * <p>Logs message about supported SDK and registers wrappers for fullscreen ads events
     */
    private void logAndRegister() {
        GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
        GameLog.log(GameLog.LogLevel.INFO, "pangle: sdk initialized");
        // The tracker is created only for supported versions. For any other version no listener is
        // hooked, so the tracker never triggers show, click or dismiss events.
        if (configSet.isSupported(sdkVersion)) {
            GameLog.log(GameLog.LogLevel.INFO, "pangle: sdk version " + sdkVersion + ": OK!");
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");

            activityTracker = new PangleActivityTracker(this);
            AdSdkImpl.getSharedInstance()
                          .addLifecycleListener(activityTracker);


        } else {
            GameLog.log(GameLog.LogLevel.INFO, "pangle: sdk version " + sdkVersion + ": " + "Warning! Latest supported version:" + configSet.getLastVersion());
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
        }
    }

    @Override
    public void attach(WebView webView) {
    }

    @Override
    public boolean canHandle(WebView webView) {
        return false;
    }

    @Override
    public void onShow() {
        // params starts from the analytics' common params. If any reflective read throws, the
        // exception is dropped and the event is still sent with the keys added so far.
        SessionTracker trackr = AdSdkImpl.getSharedInstance()
                                              .getAnalytics();
        HashMap<String, Object> params = trackr.getCommonParams();
        try {
            Activity activity = activityTracker.getActivity();
            if (activity != null) {
                // Attached before the fields are read, so touches on the ad are available later to
                // onClick's click_location.
                touchOverlay.attach(activity);
                // the remote config names the field layout to read for this SDK version
                String showEventNameValue = PangleActivityUtils.lookupSdkValue(this, PangleActivityUtils.showEventName);
                // An unrecognised value leaves currentAd as it was and sends the event with only
                // the common params.
                if (showEventNameValue.equals("A")) {
                    fillParamsFromFullScreenClass(params, activity, trackr);
                } else if (showEventNameValue.equals("B")) {
                    fillParamsViaPField(params, activity, trackr);
                } else if (showEventNameValue.equals("C")) {
                    fillParamsViaActivityFields(params, activity, trackr);
                }
            }
        } catch (Exception e) {
        }
        if (params != null) {
            trackr.trackEvent("onFullScreenAdShow", params);
        }
    }

    @Override
    public void onLoad(AdMetadata.AdType adType, String data){

    }

    @Override
    public void onBannerClick() {
    }

    @Override
    public void onClose() {
        // Reuses the session created at show time and then clears it, so a repeated close sends
        // only one onAdDismiss. The overlay is detached in every case.
        if (currentAd != null) {
            SessionTracker trackr = AdSdkImpl.getSharedInstance()
                                                  .getAnalytics();
            HashMap<String, Object> params = trackr.getCommonParams();
            fillBaseParams(params, this.currentAd);
            params.put("video_completed_ts", System.currentTimeMillis());
            trackr.trackEvent("onAdDismiss", params);
            currentAd = null;
        }
        touchOverlay.detach();
    }

    @Override
    public void onClick() {
        // currentAd is not cleared here, so each click on the same ad sends its own onAdClick with
        // the same ad_guid.
        if (currentAd != null) {

            SessionTracker trackr = AdSdkImpl.getSharedInstance()
                                                  .getAnalytics();
            HashMap<String, Object> params = trackr.getCommonParams();
            fillBaseParams(params, this.currentAd);
            params.put("click_ts", System.currentTimeMillis());
            params.put("click_location", this.touchOverlay.buildTouchParams());
            trackr.trackEvent("onAdClick", params);
        }
    }

    @Override
    public String getName() {
        return networkName;
    }

    @Override
    public void start() {
        // isAvailable must have returned true first; otherwise start creates no thread and polls
        // nothing.
        if (!sdkAvailable) {
            return;
        }
        taskExecutor = new LooperThread("pangleconnector");
        // A Handler built without arguments binds to the calling thread's Looper, so start has to
        // run on a thread that has one.
        handler = new Handler();
        pollSdkVersion();
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isAvailable() {
        // The class is checked by name so the adapter loads without the SDK. The config is fetched
        // only in that case; otherwise getConfigSet stays null.
        if (ReflectUtils.isClassAvailable("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            configSet = AdSdkImpl.getSharedInstance()
                                         .getRemoteConfig()
                                         .getConfigSet("pangle");
            sdkAvailable = true;
            return true;
        }
        return false;
    }

    public ConfigSet getConfigSet() {
        return configSet;
    }

    /**
     * Null until the version poll has set it, so config lookups made before then use a null
     * version.
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    public TouchOverlay getTouchOverlay() {
        return touchOverlay;
    }
}
