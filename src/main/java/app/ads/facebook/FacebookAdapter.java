/*
 * Connects the Audience Network SDK to the app's ad analytics. isAvailable checks that the SDK is
 * present and its version is supported; start then waits on a worker thread until the SDK is
 * initialized and registers AudienceActivityListener. onShow, onClick and onClose track one full
 * screen AdSession, while attach, onLoad and onBannerClick track the banner session. start does
 * nothing until isAvailable has returned true, since polling needs the init method found there.
 * Each event carries the common params plus network, SDK version, ad type and session id.
 */
package app.ads.facebook;

import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;
import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata.AdType;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.util.GameLog;
import app.util.LooperThread;
import app.util.ReflectUtils;
import app.util.SafeRunnable;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAdapter extends WebAdapter implements AdEventListener {
    private final String publisherNetwork = "facebook";
    private FacebookWebViewClient webViewClient;
    private boolean initialized = false;
    private boolean sdkReady = false;
    private Method initMethod;
    private ConfigSet versionChecker;
    /**
     * fullScreenAd is replaced on each onShow and cleared on onClose. bannerAd is replaced on each
     * attach, so events from an earlier banner are reported under the newest banner's session.
     */
    private AdSession fullScreenAd, bannerAd;
    /**
     * Attached to the ad activity in onShow and detached in onClose; its touch data goes into full
     * screen click events.
     */
    private TouchOverlay locationTracker = new TouchOverlay();
    private String sdkVersion;
    private LooperThread worker;
    private Handler handler;
    private AudienceActivityListener activityListener;

    /**
     * The session must not be null, or this throws NullPointerException. The session id is
     * lowercased, so an id of ABC-12 is sent as abc-12.
     */
    private void fillEventParams(HashMap<String, Object> params, AdSession session) {
        params.put("publisher_network", publisherNetwork);
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", session.getAdType().getValue());
        params.put("ad_guid", session.getSessionId().toString().toLowerCase());
    }

    /**
     * On the worker thread, calls isInitialized with the current activity once a second until it
     * returns true. It then posts onSdkInitialized to the handler, so listener registration runs
     * on the thread that called start.
     */
    private void startInitPolling() {
        worker.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                // Poll until the Audience Network SDK reports that it is initialized
                while (!isSdkReady(FacebookAdapter.this)) {
                    // invoke gets null as its receiver because isInitialized is a static method;
                    // its Boolean result is unboxed.
                    setSdkReady(FacebookAdapter.this, (boolean) getInitMethod(FacebookAdapter.this).invoke(null, AdSdkImpl.getSharedInstance().getActivity()));
                    Thread.sleep(1000);
                }
                getHandler(FacebookAdapter.this).post(new SafeRunnable() {
                    @Override
                    public void execute() throws Exception {
                        invokeOnSdkInitialized(FacebookAdapter.this);
                    }
                });

            }
        });
    }

    private void onSdkInitialized() {
        GameLog.log(GameLog.LogLevel.INFO, "facebook: sdk initialized");
        // Until this listener is registered, no full screen ad is noticed and onShow is never
        // called.
        activityListener = new AudienceActivityListener(this);
        AdSdkImpl.getSharedInstance().addLifecycleListener(activityListener);
    }

    @Override
    public String getName() {
        return publisherNetwork;
    }

    @Override
    public void start() {
        if (!initialized)
            return;
        worker = new LooperThread("facebookconnector");
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one.
        handler = new Handler();
        startInitPolling();
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isAvailable() {
        // Returns false when the SDK class is missing or its version is not supported. If the
        // version field cannot be read, the adapter still counts as available, and sdkVersion
        // stays null.
        boolean available = ReflectUtils.isClassAvailable("com.facebook.ads.AudienceNetworkAds");
        if (!available)
            return false;

        try {
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
            versionChecker = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet(publisherNetwork);
            sdkVersion = (String) ReflectUtils.getDeclaredField(BuildConfig.class, "VERSION_NAME").get(null);
            if (!versionChecker.isSupported(sdkVersion)) {
                GameLog.log(GameLog.LogLevel.INFO, "facebook: sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionChecker.getLastVersion());
                GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
                return false;
            }
            GameLog.log(GameLog.LogLevel.INFO, "facebook: sdk version " + sdkVersion + ": OK!");
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
        } catch (IllegalAccessException e) {
            GameLog.log(GameLog.LogLevel.INFO, "facebook: can't get sdk version");
        }
        // Kept for startInitPolling, which calls it reflectively.
        initMethod = ReflectUtils.getDeclaredMethod(AudienceNetworkAds.class, "isInitialized", Context.class);
        initialized = true;
        return true;
    }

    /**
     * Opens a new full screen session and types it from the view type. It adds the placement id,
     * the click target and the creative URLs from the ad data JSON, then hooks the click and
     * dismiss views. The show event is sent on success, and also after an exception as long as the
     * common params were fetched; params added before the failure are kept.
     */
    @Override
    public void onShow() {
        SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> eventParams = null;
        try {
            Activity mActivity = activityListener.getActivity();
            fullScreenAd = new AdSession();
            // If the weak reference has already cleared, the new session exists but no event is
            // sent.
            if (mActivity != null) {
                locationTracker.attach(mActivity);
                if (AdViewUtils.isInterstitialNative(mActivity, sdkVersion, versionChecker)) {
                    fullScreenAd.setAdType(AdType.INTERSTITIAL);
                } else if (AdViewUtils.isRewardedVideo(mActivity, sdkVersion, versionChecker)) {
                    fullScreenAd.setAdType(AdType.REWARDED_VIDEO);
                }

                eventParams = analytics.getCommonParams();
                fillEventParams(eventParams, fullScreenAd);
                eventParams.put("revenue_ts", System.currentTimeMillis());
                eventParams.put("placement_id", AdViewUtils.getPlacementId(mActivity, sdkVersion, versionChecker));

                JSONObject json = AdViewUtils.getAdDataJson(mActivity, sdkVersion, versionChecker);
                if (json != null) {
                    if (json.has("fbad_command"))
                        eventParams.put("target_id", AdViewUtils.resolveDeepLink(Uri.parse(json.getString("fbad_command"))));

                    String type = AdViewUtils.getViewType(mActivity, sdkVersion, versionChecker);
                    if (type != null) {
                        if (type.equals("INTERSTITIAL_NATIVE_VIDEO") || type.equals("REWARDED_VIDEO")) {
                            if (json.has("video_url")) {
                                eventParams.put("video_urls", json.getString("video_url"));
                                eventParams.put("creative_type", "video");
                            }
                        } else if (type.equals("INTERSTITIAL_NATIVE_IMAGE")) {
                            if (json.has("image")) {
                                JSONObject imageJson = json.getJSONObject("image");
                                if (imageJson != null && imageJson.has("url")) {
                                    String image = imageJson.getString("url");
                                    List<String> images = new ArrayList<>();
                                    images.add(image);
                                    eventParams.put("end_card_urls", images);
                                }
                            }
                        } else if (type.equals("INTERSTITIAL_NATIVE_CAROUSEL")) {
                            if (json.has("carousel")) {
                                JSONArray array = json.getJSONArray("carousel");
                                JSONObject carouselObj;
                                JSONObject imageObj;
                                // Cards without an image url are skipped, so the list can be
                                // shorter than the carousel, or even empty.
                                if (array != null && array.length() > 0) {
                                    List<String> images = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        carouselObj = array.getJSONObject(i);
                                        if (carouselObj.has("image")) {
                                            imageObj = carouselObj.getJSONObject("image");
                                            if (imageObj != null && imageObj.has("url")) {
                                                images.add(imageObj.getString("url"));
                                            }
                                        }
                                    }
                                    eventParams.put("end_card_urls", images);
                                }
                            }
                            // Only carousel ads start the watcher, and only when ad data JSON was
                            // found; it re-hooks card click listeners each second while the
                            // activity lives.
                            startActivityWatcher();
                        }
                    }
                }
                AdViewUtils.hookClickListeners(mActivity, this, getSdkVersion(), getVersionChecker());
                AdViewUtils.hookDismissListener(mActivity, this, getSdkVersion(), getVersionChecker());
            }
            if (eventParams != null) {
                analytics.trackEvent("onFullScreenAdShow", eventParams);
            }
        } catch (Exception e) {
            if (eventParams != null) {
                analytics.trackEvent("onFullScreenAdShow", eventParams);
            }
        }
    }

    @Override
    public void onLoad(AdType type, String url) {
        SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> eventParams = analytics.getCommonParams();
        // A BANNER load uses bannerAd; every other type uses fullScreenAd.
        fillEventParams(eventParams, type == AdType.BANNER ? bannerAd : fullScreenAd);
        eventParams.put("target_id", url);
        analytics.trackEvent("updateClickURL", eventParams);
    }

    @Override
    public void attach(WebView webView) {
        SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> eventParams = analytics.getCommonParams();
        bannerAd = new AdSession();
        bannerAd.setAdType(AdType.BANNER);
        AdView adView = AdViewUtils.findAdView(webView);
        AdViewUtils.registerWebViewClient(webViewClient, webView, this, AdType.BANNER);
        // A web view outside any AdView shows with no placement_id.
        eventParams.put("placement_id", adView != null ? adView.getPlacementId() : null);
        fillEventParams(eventParams, bannerAd);
        analytics.trackEvent("Banner Show", eventParams);
    }

    @Override
    public void onClick() {
        // Clicks before any onShow, or after onClose, are dropped because fullScreenAd is null.
        if (fullScreenAd != null) {
            SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> eventParams = analytics.getCommonParams();
            fillEventParams(eventParams, fullScreenAd);
            eventParams.put("click_ts", System.currentTimeMillis());
            eventParams.put("click_location", locationTracker.buildTouchParams());
            analytics.trackEvent("onAdClick", eventParams);
        }
    }

    @Override
    public boolean canHandle(WebView webView) {
        return AdViewUtils.isFacebookWebView(webView);
    }

    @Override
    public void onClose() {
        if (fullScreenAd != null) {
            SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> eventParams = analytics.getCommonParams();
            fillEventParams(eventParams, fullScreenAd);
            eventParams.put("video_completed_ts", System.currentTimeMillis());
            analytics.trackEvent("onAdDismiss", eventParams);
            // Clearing the session turns later click or dismiss callbacks from the same ad into
            // no-ops until the next onShow.
            fullScreenAd = null;
            locationTracker.detach();
        }
    }

    @Override
    public void onBannerClick() {
        // Unlike onClick, this has no null check, so a banner click before any attach throws in
        // fillEventParams.
        SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> eventParams = analytics.getCommonParams();
        fillEventParams(eventParams, bannerAd);
        eventParams.put("click_ts", System.currentTimeMillis());
        analytics.trackEvent("onAdClick", eventParams);
    }

    public ConfigSet getVersionChecker() {
        return versionChecker;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public TouchOverlay getLocationTracker() {
        return locationTracker;
    }

    /**
     * Posts a loop to the worker thread that calls hookClickListeners once a second until the ad
     * activity reference clears. The wrapper check in hookClickListeners keeps listeners from
     * being wrapped twice.
     */
    public void startActivityWatcher() {
        worker.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                // Keep re-hooking the carousel click listeners while the ad activity is alive
                Activity activity = getActivityListener(FacebookAdapter.this).getActivity();
                while (activity != null) {
                    AdViewUtils.hookClickListeners(activity, FacebookAdapter.this, FacebookAdapter.this.getSdkVersion(), FacebookAdapter.this.getVersionChecker());
                    Thread.sleep(1000);
                    activity = getActivityListener(FacebookAdapter.this).getActivity();
                }
            }
        });
    }

    /**
     * These static accessors let the anonymous SafeRunnable bodies reach private state through an
     * explicit adapter argument.
     */
    public static boolean isSdkReady(FacebookAdapter adapter) {
        return adapter.sdkReady;
    }

    public static boolean setSdkReady(FacebookAdapter adapter, boolean value) {
        return adapter.sdkReady = value;
    }

    public static Method getInitMethod(FacebookAdapter adapter) {
        return adapter.initMethod;
    }

    public static Handler getHandler(FacebookAdapter adapter) {
        return adapter.handler;
    }

    public static AudienceActivityListener getActivityListener(FacebookAdapter adapter) {
        return adapter.activityListener;
    }

    public static void invokeOnSdkInitialized(FacebookAdapter adapter) {
        adapter.onSdkInitialized();
    }
}
