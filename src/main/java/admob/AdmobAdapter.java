/*
 * Tracks AdMob ad activity for the mediation layer and sends it as analytics events. isAvailable
 * must succeed before start, which polls the SDK version on a LooperThread and then, back on the
 * handler thread, installs an OverlayActivityTracker if that version is supported. Banner views
 * arrive through attach, which opens a banner session and chains a ForwardingAdListener;
 * full-screen ads arrive through the tracker's onShow, onClick and onClose, which share the
 * fullScreenInfo session. Each event carries the network name and SDK version, plus ad type and
 * lowercased session id when a session exists.
 */
package admob;

import app.ads.sdk.core.AdSdkImpl;
import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.tracking.SessionTracker;
import app.util.GameLog;
import app.util.LooperThread;
import app.util.ReflectUtils;
import app.util.SafeRunnable;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class AdmobAdapter extends WebAdapter implements AdEventListener {

    private final String networkName = "admob";
    private ConfigSet adapterConfig;
    private String sdkVersion;

    /**
     * Set only by isAvailable when the MobileAds class is present; start does nothing until then.
     */
    private boolean initialized = false;

    /**
     * Only onClose takes this lock; the other methods read and write the sessions without it.
     */
    private final ReentrantLock lock;

    /**
     * This is replaced on every banner attach. onBannerClick and banner onLoad use it, and their
     * events carry no ad_type or ad_guid while it is null.
     */
    private AdSession bannerInfo;
    /**
     * Created by each onShow and cleared by onClose; onClick reports nothing while it is null.
     */
    private AdSession fullScreenInfo;

    private LooperThread connector;
    private Handler handler;
    /**
     * Attached to the overlay activity on show and detached on close; onClick reads the recorded
     * touch positions from it.
     */
    private TouchOverlay clickTracker = new TouchOverlay();

    /**
     * Null until onSdkInitialized accepts the SDK version, so full-screen tracking starts only
     * after that.
     */
    private OverlayActivityTracker overlayTracker;

    public AdmobAdapter() {
        lock = new ReentrantLock();
    }

    /**
     * The version is read by reflection on the connector thread. The loop retries once a second
     * until a non-empty string comes back, so this thread blocks while the SDK reports none; if
     * the method is not found, nothing further runs and onSdkInitialized is never called.
     */
    private void startVersionPolling() {
        connector.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                Class mobileAdsClass = MobileAds.class;

                String methodName = "getVersionString";

                Method mth = ReflectUtils.getDeclaredMethod(mobileAdsClass, methodName, new Class[0]);
                if (mth != null) {
                    sdkVersion = invokeStatic(mth);
                    while (sdkVersion == null || sdkVersion.isEmpty()) {
                        sdkVersion = invokeStatic(mth);
                        Thread.sleep(1000);
                    }
                    // Posting to the handler, which was created on the thread that called start,
                    // runs onSdkInitialized and the tracker registration there instead of on the
                    // polling thread.
                    handler.post(new SafeRunnable() {
                        @Override
                        public void execute() throws Exception {
                            onSdkInitialized();
                        }
                    });
                }
            }
        });
    }

    /**
     * An unsupported version returns after the warning, so no overlay tracker is registered and no
     * full-screen events are produced.
     */
    private void onSdkInitialized() {
        GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
        GameLog.log(GameLog.LogLevel.INFO, networkName + ": sdk initialized");
        if (!adapterConfig.isSupported(sdkVersion)) {
            GameLog.log(GameLog.LogLevel.INFO, networkName + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + adapterConfig.getLastVersion());
            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
            return;
        }
        GameLog.log(GameLog.LogLevel.INFO, networkName + ": sdk version " + sdkVersion + ": OK!");
        GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
        overlayTracker = new OverlayActivityTracker(this);
        AdSdkImpl.getSharedInstance().addLifecycleListener(overlayTracker);
    }

    @Override
    public void onShow() {
        // The session is created before anything can fail, so onClick and onClose still find one
        // even when the rest of the show event is incomplete.
        fullScreenInfo = new AdSession();
        SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = null;
        try {
            Activity act = overlayTracker.getActivity();
            if (act != null) {
                clickTracker.attach(act);
            }

            fullScreenInfo.setAdType(overlayTracker.getAdFormat());
            params = tracker.getCommonParams();
            addCommonParams(params, fullScreenInfo);
            params.put("revenue_ts", System.currentTimeMillis());
            String url = overlayTracker.findTargetUrl();
            String placementId = overlayTracker.getOverlayValue();
            String creativeData = overlayTracker.getCreativeData();
            String creativeId = overlayTracker.getCreativeId();
            params.put("target_id", url);
            params.put("placement_id", placementId);
            params.put("creative_type", "html");
            params.put("creative_data", creativeData);
            params.put("creative_id", creativeId);
        } catch (Exception ex) {
            GameLog.log(GameLog.LogLevel.ERROR, networkName + ": show event incomplete: " + ex);
        }
        // params stays null only if an exception came before getCommonParams returned; a failure
        // after that still sends the partly filled event.
        if (params != null)
            tracker.trackEvent("onFullScreenAdShow", params);
    }

    @Override
    public void onLoad(AdMetadata.AdType type, String url) {
        SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = tracker.getCommonParams();
        // Banner clicks use the banner session, and all other types use the current full-screen
        // session. Either one may be null, and the event then has no ad_type or ad_guid.
        addCommonParams(params, type == AdMetadata.AdType.BANNER ? bannerInfo: fullScreenInfo);
        params.put("target_id", url);
        // The landing URL is sent under the session chosen above, so it carries the same ad_guid
        // as that session's show event.
        tracker.trackEvent("updateClickURL", params);
    }

    @Override
    public void attach(WebView view) {
        SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = tracker.getCommonParams();
        // findAdView returns null for a web view outside any AdView, and the show then has no
        // placement_id.
        AdView adView = AdViewUtils.findAdView(view);

        // This runs on every attach, so each attached banner view replaces bannerInfo and is
        // reported as a new show with a new session id.
        AdViewUtils.registerAdListener(view, this);
        bannerInfo = new AdSession();
        bannerInfo.setAdType(AdMetadata.AdType.BANNER);
        params.put("placement_id", adView != null ? adView.getAdUnitId() : null);
        addCommonParams(params, bannerInfo);
        params.put("revenue_ts", System.currentTimeMillis());
        tracker.trackEvent("Banner Show", params);
    }

    @Override
    public void onClick() {
        // Clicks with no full-screen session are dropped; banner clicks arrive through
        // onBannerClick instead.
        if (fullScreenInfo != null) {
            SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> params = tracker.getCommonParams();
            addCommonParams(params, fullScreenInfo);
            params.put("click_ts", System.currentTimeMillis());
            params.put("click_location", clickTracker.buildTouchParams());
            tracker.trackEvent("onAdClick", params);
        }
    }

    @Override
    public boolean canHandle(WebView view) {
        return AdViewUtils.isGoogleAdView(view);
    }

    @Override
    public void onClose() {
        // With the lock only one call at a time can report and clear the session; a second onClose
        // then sees null and sends nothing.
        lock.lock();
        try {
            if (fullScreenInfo != null) {
                SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
                HashMap<String, Object> params = tracker.getCommonParams();
                addCommonParams(params, fullScreenInfo);
                params.put("video_completed_ts", System.currentTimeMillis());
                tracker.trackEvent("onAdDismiss", params);
                fullScreenInfo = null;
                clickTracker.detach();
            }
        } catch (Exception e) {
            GameLog.log(GameLog.LogLevel.ERROR, networkName + ": dismiss event failed: " + e);
            fullScreenInfo = null;
            clickTracker.detach();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onBannerClick() {
        SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = tracker.getCommonParams();
        addCommonParams(params, bannerInfo);
        params.put("click_ts", System.currentTimeMillis());
        tracker.trackEvent("onAdClick", params);
    }

    /**
     * Any reflection failure becomes null, which the polling loop treats like an empty version and
     * retries.
     */
    private String invokeStatic(Method mth) {
        try {
            return (String)mth.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Network and SDK version are always added, and sdkVersion is null until polling finishes. A
     * null session stops after those two keys.
     */
    private void addCommonParams(HashMap<String, Object> params, AdSession info) {
        params.put("publisher_network", networkName);
        params.put("ad_sdk", sdkVersion);
        if (info == null)
            return;
        params.put("ad_type", info.getAdType().getValue());
        String guid = info.getSessionId().toString();
        params.put("ad_guid", guid.toLowerCase());
    }

    @Override
    public String getName() {
        return networkName;
    }

    @Override
    public void start() {
        if (!initialized)
            return;
        connector = new LooperThread("admobconnector");
        handler = new Handler();
        startVersionPolling();
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isAvailable() {

        String className = "com.google.android.gms.ads.MobileAds";

        boolean classPresent = ReflectUtils.isClassAvailable(className);

        if (classPresent) {
            adapterConfig = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet(networkName);
            initialized = true;
            return true;
        }

        return false;
    }

    public TouchOverlay getClickLocationTracker() {
        return clickTracker;
    }
}
