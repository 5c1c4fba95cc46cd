/*
 * Detects the Ogury SDK, waits for it to report its version, checks that version against remote
 * config and then registers an InterstitialActivityListener. Calls must come in order: isAvailable
 * sets sdkAvailable and the config set, start spawns the version poll, and the poll then runs
 * initialize on the thread that called start. After that, onShow builds an ad session from fields
 * read out of the activity by reflection and tracks onFullScreenAdShow. Click and close events
 * come from OguryAdListenerWrapper and are tracked as onAdClick and onAdDismiss with the same
 * session in currentAdInfo.
 */
package a.a.a.c.g.ogury;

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

import com.ogury.sdk.Ogury;

import java.util.HashMap;

/**
 * Tracks Ogury fullscreen ads. It reports show, click and dismiss events to AdSdkImpl analytics,
 * using data read by reflection from the SDK's activity.
 */
public class OguryAdapter extends WebAdapter implements AdEventListener {

    /**
     * Used both as the publisher_network value and as the key for the remote config set.
     */
    private final String networkName = "ogury";
    /**
     * Set only by isAvailable, and start does nothing unless it is true.
     */
    private boolean sdkAvailable = false;
    /**
     * Null until initialize runs. getCurrentActivity dereferences it, so that method must not be
     * called before then.
     */
    private InterstitialActivityListener interstitialListener;
    /**
     * Remote config for this network, used to check whether a version is supported and to look up
     * the listener field name.
     */
    private ConfigSet versionChecker;
    /**
     * Written on the connector thread and read later on the main handler's thread and in
     * putAdInfo.
     */
    private String sdkVersion;
    private LooperThread connectorExecutor;
    private Handler mainHandler;
    /**
     * Shared with the wrapper through getClickLocator. It is attached on display and detached on
     * close.
     */
    private TouchOverlay clickLocator = new TouchOverlay();


    /**
     * Session of the fullscreen ad on screen. onClick and onClose act only while it is non-null,
     * and onClose resets it, so a click after close is not tracked.
     */
    private WebAdapter.AdSession currentAdInfo;

    /**
     * adInfo must be non-null. The session id is sent in lower case.
     */
    private void putAdInfo(HashMap<String, Object> params, WebAdapter.AdSession adInfo) {
        params.put("publisher_network", networkName);
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", adInfo.getAdType().getValue());
        params.put("ad_guid", adInfo.getSessionId().toString().toLowerCase());
    }

    @Override
    public void attach(WebView webView) {

    }

    @Override
    public void onLoad(AdMetadata.AdType adType, String clickUrl) {

    }

    /**
     * Tracks an event only when the reflection got far enough to call getCommonParams. If a later
     * field read throws, the params gathered up to that point are still sent: a failure reading
     * the placement field, for example, still sends the ad info and revenue_ts, but no placement,
     * target or creative values.
     */
    @Override
    public void onShow() {
        final SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = null;

        try {
            Activity activity = interstitialListener.getActivity();
            if (activity != null) {
                Object interstitialActivity = ReflectUtils.getFieldOfInstance(activity, "b").get(activity);
                Object controller = ReflectUtils.getFieldOfInstance(interstitialActivity, "w").get(interstitialActivity);
                Object model = ReflectUtils.getFieldOfInstance(controller, "n").get(controller);
                String adType = (String)ReflectUtils.getFieldOfInstance(model, "c").get(model);

                params = tracker.getCommonParams();
                // A type other than these two leaves currentAdInfo at its previous value and adds
                // no ad info, but the event is still tracked.
                if (adType.equals("interstitial")) {
                    currentAdInfo = new WebAdapter.AdSession();
                    currentAdInfo.setAdType(AdMetadata.AdType.INTERSTITIAL);
                    putAdInfo(params, currentAdInfo);
                } else if (adType.equals("optin_video")) {
                    currentAdInfo = new WebAdapter.AdSession();
                    currentAdInfo.setAdType(AdMetadata.AdType.REWARDED_VIDEO);
                    putAdInfo(params, currentAdInfo);
                }

                params.put("revenue_ts", System.currentTimeMillis());
                String placementId = (String)ReflectUtils.getFieldOfInstance(model, "a").get(model);
                if (placementId != null) {
                    params.put("placement_id", placementId);
                }
                String targetId = (String)ReflectUtils.getFieldOfInstance(controller, "i").get(controller);
                if (targetId != null) {
                    params.put("target_id", targetId);
                }
                String creativeData = (String)ReflectUtils.getFieldOfInstance(controller, "c").get(controller);
                if (creativeData != null) {
                    params.put("creative_data", creativeData);
                    // creative_type is set to html whenever creative data is present.
                    params.put("creative_type", "html");
                }
                String creativeId = (String)ReflectUtils.getFieldOfInstance(controller, "h").get(controller);
                if (creativeId != null) {
                    params.put("creative_id", creativeId);
                }
            }
        } catch (Exception ignored) { }

        if (params != null) {
            tracker.trackEvent("onFullScreenAdShow", params);
        }
    }

    @Override
    public void onClick() {
        if (currentAdInfo != null) {
            SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> params = tracker.getCommonParams();
            putAdInfo(params, currentAdInfo);
            params.put("click_ts", System.currentTimeMillis());
            // Touch data comes from the overlay attached in OguryAdListenerWrapper.onAdDisplayed.
            params.put("click_location", clickLocator.buildTouchParams());
            tracker.trackEvent("onAdClick", params);
        }
    }

    @Override
    public void onClose() {
        if (currentAdInfo != null) {
            SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> params = tracker.getCommonParams();
            putAdInfo(params, currentAdInfo);
            params.put("video_completed_ts", System.currentTimeMillis());
            tracker.trackEvent("onAdDismiss", params);
            // Clearing the session and detaching the overlay here keeps the next show's data
            // separate from this one.
            currentAdInfo = null;
            clickLocator.detach();
        }
    }

    @Override
    public void onBannerClick() { }

    @Override
    public boolean canHandle(WebView webView) {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void start() {

        if (!sdkAvailable) { return; }

        connectorExecutor = new LooperThread("oguryconnector");
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has a Looper, and initialize later runs on that same thread.
        mainHandler = new Handler();
        waitForSdkVersion();
    }

    /**
     * The loop sleeps after each read and checks again only after waking. For example, a null
     * first read followed by a non-empty second read still waits one second before posting
     * initialize. There is no limit on the number of polls.
     */
    private void waitForSdkVersion() {
        connectorExecutor.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                sdkVersion = Ogury.getSdkVersion();
                while(sdkVersion == null || sdkVersion.isEmpty()) {
                    sdkVersion = Ogury.getSdkVersion();
                    Thread.sleep(1000);
                }

                mainHandler.post(new SafeRunnable() {
                    @Override
                    public void execute() throws Exception {
                        initialize();
                    }
                });
            }
        });
    }

    /**
     * An unsupported version logs a warning and returns before the lifecycle listener is
     * registered, so no Ogury ad events are tracked in that case.
     */
    private void initialize() {

        GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
        GameLog.log(GameLog.LogLevel.INFO, "ogury: sdk initialized");

        if (!versionChecker.isSupported(sdkVersion)) {
            GameLog.log(GameLog.LogLevel.INFO, "ogury: sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionChecker.getLastVersion());
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
            return;
        }

        GameLog.log(GameLog.LogLevel.INFO, "ogury: sdk version " + sdkVersion + ": OK!");
        GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");

        interstitialListener = new InterstitialActivityListener(this);
        AdSdkImpl.getSharedInstance().addLifecycleListener(interstitialListener);
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isAvailable() {
        // Checks for the class by name. On success it also loads the config set, which start and
        // initialize depend on.
        if (ReflectUtils.isClassAvailable("com.ogury.sdk.Ogury")) {
            versionChecker = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet(networkName);
            sdkAvailable = true;
            return true;
        }
        return false;
    }


    public ConfigSet getVersionChecker() {
        return versionChecker;
    }

    public Activity getCurrentActivity() {
        return interstitialListener.getActivity();
    }

    public String getSdkVersionName() {
        return sdkVersion;
    }

    public TouchOverlay getClickLocator() {
        return clickLocator;
    }
}
