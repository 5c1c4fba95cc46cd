/*
 * Reports full-screen UnityAds show, click and dismiss events to the shared analytics tracker,
 * with details read from the UnityAds web app. isAvailable must run first: it checks that the
 * UnityAds class exists and its version is supported, and only then sets adapterReady, which start
 * requires. start creates a background looper and a handler, then posts two pollers: one swaps
 * UnityAds's current web app for a UnityAdsWebApp wrapper, and the other waits for initialization
 * and registers an activity provider. The wrapper records the placement and ad payload, and the
 * listener it registers calls onShow, onClick and onClose, which share adInfo and clickTracker.
 */
package adapter.unityads;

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

import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.webview.WebViewApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The UnityAds adapter for remote ad formats: interstitial / rewarded-video.
 *
 * UnityAds does not provide an API to intercept its events, so the adapter
 * replaces the current WebViewApp with a wrapper that records the shown
 * placement and the received ad data.
 */
public class UnityAdsAdapter extends WebAdapter implements AdEventListener {
    private final String adapterName = "unityads";

    /**
     * Set only by isAvailable after the class and version checks pass; while it is false, start
     * does nothing.
     */
    private boolean adapterReady = false;

    /**
     * Written by the polling task on the taskRunner thread until UnityAds reports that it is
     * initialized.
     */
    private boolean sdkReady = false;
    /**
     * Filled by isAvailable and null before it runs; sent as ad_sdk and read by UnityAdsWebApp to
     * pick how it parses show parameters.
     */
    private String sdkVersion;

    /**
     * Bound to the thread that called start; used to run initializeSdk back on that thread.
     */
    private Handler handler;
    private LooperThread taskRunner;
    private ConfigSet versionChecker;
    private ActivityProvider activityProvider;

    /**
     * Stays null until waitForWebApp installs the wrapper; until then onShow returns at once.
     */
    private UnityAdsWebApp webApp;
    /**
     * Attached to the activity when an ad shows and detached on close; the touches it records
     * become click_location.
     */
    private TouchOverlay clickTracker = new TouchOverlay();
    /**
     * The current show session, created by onShow and cleared by onClose; onClick and onClose
     * report nothing while it is null.
     */
    private AdSession adInfo;

    // Waits for the UnityAds web app and wraps it unless it is already wrapped.
    private void waitForWebApp() {
        taskRunner.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                // Sleeps 16 ms between checks on the taskRunner thread, so the wrapper goes in
                // soon after UnityAds creates its app.
                while (WebViewApp.getCurrentApp() == null) {
                    Thread.sleep(16);
                }
                WebViewApp app = WebViewApp.getCurrentApp();
                // An app that is already a UnityAdsWebApp is left alone, so the wrapper is never
                // wrapped again.
                if (!UnityAdsWebApp.class.isInstance(app)) {
                    webApp = new UnityAdsWebApp(app, UnityAdsAdapter.this);
                    WebViewApp.setCurrentApp(UnityAdsAdapter.this.webApp);
                }
            }
        });
    }

    // Polls until UnityAds is initialized, then finishes the setup on the handler.
    private void waitForSdkInit() {
        taskRunner.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                // Checks before sleeping, so even an SDK already initialized waits one full second
                // before initializeSdk is posted.
                while(!sdkReady) {
                    sdkReady = UnityAds.isInitialized();
                    Thread.sleep(1000);
                }
                // Moves the final step off the task runner onto the handler's thread, the thread
                // start ran on.
                handler.post(new SafeRunnable () {
                    @Override
                    public void execute() throws Exception {
                        initializeSdk();
                    }
                });
            }
        });
    }

    /**
     * activityProvider is set only here, and onShow reads it; a show before this runs attaches no
     * overlay.
     */
    private void initializeSdk() {
        GameLog.log(GameLog.LogLevel.INFO, adapterName + ": sdk initialized");
        this.activityProvider = new ActivityProvider();
        AdSdkImpl.getSharedInstance().addLifecycleListener(this.activityProvider);
    }

    /**
     * Adds the four keys that all three events share; the session's ad type must already be set,
     * as onShow does before calling this.
     */
    private void addCommonParams(HashMap<String, Object> params, AdSession adInfo) {
        params.put("publisher_network", adapterName);
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", adInfo.getAdType().getValue());
        params.put("ad_guid", adInfo.getSessionId().toString().toLowerCase());
    }


    /**
     * Loads are not tracked; events come from the UnityAds listener through onShow, onClick and
     * onClose.
     */
    @Override
    public void onLoad(AdMetadata.AdType adType, String url) {
    }

    @Override
    public void onShow() {
        // No wrapper means no placement or ad data to read, so nothing is tracked.
        if (webApp == null) {
            return;
        }
        // The provider exists only after initializeSdk has run, so an early show attaches no click
        // overlay.
        Activity activity = this.activityProvider != null ? this.activityProvider.getActivity() : null;
        if (activity != null) {
            this.clickTracker.attach(activity);
        }
        String placementId = this.webApp.getPlacementId();
        // Without an intercepted show call there is no placement; no event is sent and any
        // previous adInfo is kept.
        if (placementId == null) {
            return;
        }
        this.adInfo = new AdSession();
        // Chosen by prefix: a placement "interstitialMain" becomes INTERSTITIAL, while
        // "rewardedVideo" or any other id becomes REWARDED_VIDEO.
        this.adInfo.setAdType(placementId.startsWith("interstitial") ?
                AdMetadata.AdType.INTERSTITIAL :
                AdMetadata.AdType.REWARDED_VIDEO);
        SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = analytics.getCommonParams();
        // Milliseconds since the epoch at the moment the show is reported.
        params.put("revenue_ts", System.currentTimeMillis());
        addCommonParams(params, this.adInfo);
        params.put("placement_id", placementId);
        // Looks up placements[placementId].mediaId, then media[mediaId]; if either is missing, a
        // null comes back and the next call throws into the catch, so the event goes out without
        // ad data.
        if (this.webApp.hasAdData()) {
            try {
                String mediaId = this.webApp.getMediaId(placementId);
                JSONObject mediaData = this.webApp.getMediaData(mediaId);
                String adType = (String)mediaData.get("adType");
                if (adType.equals("VIDEO")) {
                    // The content field holds JSON as a string; newlines are removed before it is
                    // parsed.
                    String content = ((String)mediaData.get("content")).replace("\n", "");
                    JSONObject contentJson = new JSONObject(content);
                    // Landscape comes before portrait when both are present.
                    ArrayList<String> end_card_urls = new ArrayList<>();
                    if (contentJson.has("endScreenLandscape")) {
                        end_card_urls.add((String)contentJson.get("endScreenLandscape"));
                    }
                    if (contentJson.has("endScreenPortrait")) {
                        end_card_urls.add((String)contentJson.get("endScreenPortrait"));
                    }
                    if (end_card_urls.size() > 0) {
                        params.put("end_card_urls", end_card_urls);
                    }
                    if (contentJson.has("creativeId")) {
                        params.put("creative_type", "video");
                        params.put("creative_id", (String)contentJson.get("creativeId"));
                    }
                    ArrayList<String> video_urls = new ArrayList<>();
                    if (contentJson.has("trailerDownloadable")) {
                        video_urls.add((String)contentJson.get("trailerDownloadable"));
                    }
                    if (contentJson.has("trailerStreaming")) {
                        video_urls.add((String)contentJson.get("trailerStreaming"));
                    }
                    if (video_urls.size() > 0) {
                        params.put("video_urls", video_urls);
                    }
                    // get throws if appStoreId is absent; keys already put, such as video_urls,
                    // stay in params and the event is still sent.
                    params.put("target_id", (String)contentJson.get("appStoreId"));
                } else {
                    // Other media types are sent as the whole media object serialized to a string.
                    params.put("creative_data", mediaData.toString());
                }
            } catch (Exception e) {
                // skip adding ad data bits
            }
        }
        analytics.trackEvent("onFullScreenAdShow", params);
    }

    /**
     * The adapter hooks the UnityAds web app instead of Android WebViews, so it declines every
     * WebView and attach does nothing.
     */
    @Override
    public boolean canHandle(WebView webview) {
        return false;
    }

    @Override
    public void attach(WebView webview) {
    }

    @Override
    public void onClick() {
        // reports a click on the shown ad
        if (this.adInfo == null) {
            return;
        }
        SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> base = analytics.getCommonParams();
        addCommonParams(base, this.adInfo);
        base.put("click_ts", System.currentTimeMillis());
        // Built from the touches the overlay has recorded since onShow attached it.
        base.put("click_location", this.clickTracker.buildTouchParams());

        analytics.trackEvent("onAdClick", base);
    }

    @Override
    public void onBannerClick() {
    }

    @Override
    public void onClose() {
        if (this.adInfo != null) {
            SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> base = analytics.getCommonParams();
            addCommonParams(base, this.adInfo);
            base.put("video_completed_ts", System.currentTimeMillis());
            analytics.trackEvent("onAdDismiss", base);
        }
        // Detaching and nulling adInfo make any later click go unreported until the next show.
        this.clickTracker.detach();
        this.adInfo = null;
        // Also removes the UnityAds listener, so the next show must pass through the wrapper's
        // invokeMethod to register it again.
        this.webApp.clearPlacement();
    }


    @Override
    public String getName() {
        return adapterName;
    }

    /**
     * Starts the helper. This method must initiate all long-running methods
     * (i.e. thread pool and etc.)
     */
    @Override
    public void start() {
        if (!adapterReady) {
            return;
        }
        this.taskRunner = new LooperThread("unityadsconnector");
        this.handler = new Handler();
        // start inject watchdog
        waitForWebApp();
        waitForSdkInit();
    }

    @Override
    public void stop() {}

    @Override
    public boolean isAvailable() {
        // Checked by reflection before any UnityAds call, so an app built without the SDK just
        // gets false.
        if (!ReflectUtils.isClassAvailable("com.unity3d.ads.UnityAds")) {
            return false;
        }
        GameLog.LogLevel level = GameLog.LogLevel.INFO;
        GameLog.log(level, "--------------------------------------------------------------------------------");

        // The remote config set stored under the adapter's name decides which SDK versions are
        // supported.
        versionChecker = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet(adapterName);

        sdkVersion = UnityAds.getVersion();
        // An unsupported version returns false with adapterReady still false, so a later start
        // does nothing.
        if (!versionChecker.isSupported(sdkVersion)) {
            GameLog.log(level, adapterName + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionChecker.getLastVersion());
            GameLog.log(level, "--------------------------------------------------------------------------------");
            return false;
        }
        GameLog.log(level, adapterName + ": sdk version " + sdkVersion + ": OK!");
        GameLog.log(level, "--------------------------------------------------------------------------------");
        adapterReady = true;
        return true;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
    public TouchOverlay getClickTracker() {
        return clickTracker;
    }
}
