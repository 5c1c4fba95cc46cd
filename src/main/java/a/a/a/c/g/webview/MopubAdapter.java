/*
 * Reports MoPub ad activity to the SDK's analytics. It checks that the MoPub library is present
 * and that its version is allowed by remote config, then waits for MoPub to finish initializing.
 * After that it registers a lifecycle hook for the full-screen activity and a broadcast receiver
 * for MoPub's full-screen actions. Full-screen show, click and close events are tracked against
 * currentAd, while banners arrive through attach and are tracked against bannerAd. Each event
 * starts from the tracker's common params, adds network, SDK version, ad type and session id, then
 * adds event-specific fields such as revenue, creative data and target URLs. isAvailable must
 * succeed before start does anything.
 */
package a.a.a.c.g.webview;

import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.DelegatingWebViewClient;
import app.util.UrlUtils;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;
import app.util.GameLog;
import app.util.JsonPathExtractor;
import app.util.LooperThread;
import app.util.ReflectUtils;
import app.util.SafeRunnable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.mopub.common.MoPub;
import com.mopub.mobileads.AdData;
import com.mopub.network.AdResponse;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MopubAdapter extends WebAdapter implements AdEventListener, DelegatingWebViewClient.UrlCallback {

    private final String NETWORK_NAME = "mopub";

    private ImpressionListener impressionListener;

    private MopubActivityHook fullscreenHook;

    private MopubFullscreenReceiver forwardingReceiver;

    /**
     * Session for the full-screen ad now on screen; onShow creates it and onClose clears it, and
     * click and close events are dropped while it is null.
     */
    private AdSession currentAd;

    /**
     * Session for the most recent banner, replaced on every attach call; banner clicks are dropped
     * until one exists.
     */
    private AdSession bannerAd;

    private OverridingWebViewClient webViewHook;

    /**
     * Set only when isAvailable finds a supported SDK version; start does nothing otherwise.
     */
    private boolean initialized = false;

    private String sdkVersion;

    private ConfigSet versionRule;

    /**
     * Reflected static flag on MoPub that the polling loop reads; the cached boolean below ends
     * the loop once it reads true.
     */
    private Field sdkInitializedField;

    private boolean sdkInitialized = false;

    /**
     * Created in start with no explicit looper, so it is bound to the looper of the thread that
     * calls start; onSdkInitialized runs on that thread.
     */
    private Handler handler;

    private LooperThread connector;

    private TouchOverlay clickLocationTracker = new TouchOverlay();

    public TouchOverlay getClickLocationTracker() {
        return clickLocationTracker;
    }

    @Override
    public boolean canHandle(WebView wv) {
        return MraidReflectionParser.isMraidWebView(wv);
    }

    @Override
    public String getName() {
        return NETWORK_NAME;
    }

    @Override
    public boolean isAvailable() {
        // Presence is checked by class name, so the MoPub class itself is only touched after this
        // check passes.
        if (ReflectUtils.isClassAvailable("com.mopub.common.MoPub")) {

            GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");

            Field verField = ReflectUtils.getDeclaredField(MoPub.class, "SDK_VERSION");
            // The remote config set named mopub decides which SDK versions are supported; an
            // unsupported version makes the adapter report itself unavailable.
            versionRule = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet(NETWORK_NAME);
            if (verField != null) {
                try {
                    sdkVersion = (String) verField.get(null);
                    if (!versionRule.isSupported(sdkVersion)) {
                        GameLog.log(GameLog.LogLevel.INFO, NETWORK_NAME + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionRule.getLastVersion());
                        GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
                        return false;
                    }
                    GameLog.log(GameLog.LogLevel.INFO, NETWORK_NAME + ": sdk version " + sdkVersion + ": OK!");
                    GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
                } catch (IllegalAccessException e) {
                    GameLog.log(GameLog.LogLevel.INFO, NETWORK_NAME + ": can't get sdk version");
                    GameLog.log(GameLog.LogLevel.INFO, "--------------------------------------------------------------------------------");
                    return false;
                }
            } else {
                return false;
            }

            // Looked up after the version check and before initialized is set; the polling loop in
            // waitForSdkInit reads this field.
            sdkInitializedField = ReflectUtils.getDeclaredField(MoPub.class, "sSdkInitialized");

            initialized = true;
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        if (!initialized) {
            return;
        }

        // Polling runs on a separate looper thread, so its one-second sleeps do not block the
        // thread that called start.
        connector = new LooperThread("mopubconnector");
        handler = new Handler();
        waitForSdkInit();
    }

    // Polls the MoPub init flag on the worker thread, then finishes setup on the handler's thread
    private void waitForSdkInit() {
        connector.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                // Checks the flag once a second until MoPub reports itself initialized; the
                // follow-up setup only happens after the flag turns true.
                while (!sdkInitialized) {
                    sdkInitialized = (boolean) sdkInitializedField.get(null);
                    Thread.sleep(1000);
                }
                // Setup is posted back to the handler created in start rather than run on the
                // connector thread.
                handler.post(new SafeRunnable() {
                    @Override
                    public void execute() throws Exception {
                        onSdkInitialized();
                    }
                });
            }
        });
    }

    private void onSdkInitialized() {
        GameLog.log(GameLog.LogLevel.INFO, NETWORK_NAME + ": sdk initialized");

        fullscreenHook = new MopubActivityHook(this);
        AdSdkImpl.getSharedInstance().addLifecycleListener(fullscreenHook);

        // The receiver is registered after the hook exists, so show events it forwards find
        // fullscreenHook already set.
        forwardingReceiver = new MopubFullscreenReceiver(this);
        AdSdkImpl.getSharedInstance().registerReceiver(forwardingReceiver);
    }

    @Override
    public void stop() {
        ImpressionsEmitter.removeListener(impressionListener);
    }

    @Override
    public void onLoad(AdMetadata.AdType adType, String redirURL) {
        try {
            SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> params = at.getCommonParams();
            // Banner loads are tracked against bannerAd and all other types against currentAd; if
            // that session is null, fillAdParams throws and the catch drops the event.
            fillAdParams(params, adType == AdMetadata.AdType.BANNER ? bannerAd : currentAd);
            params.put("target_id", redirURL);
            at.trackEvent("updateClickURL", params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUrlReceived(String url) {
        // Only URLs seen while a full-screen session is open are reported; with no current session
        // the URL is ignored.
        if (currentAd == null) {
            return;
        }

        SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = at.getCommonParams();
        fillAdParams(params, currentAd);
        params.put("target_id", url);
        at.trackEvent("updateClickURL", params);
    }

    @Override
    public void onBannerClick() {
        if (bannerAd == null) {
            return;
        }

        try {
            SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> params = at.getCommonParams();
            fillAdParams(params, bannerAd);
            params.put("click_ts", System.currentTimeMillis());
            at.trackEvent("onAdClick", params);
        } catch (Exception e) {
        }
    }

    /**
     * Adds creative fields according to MoPub's full ad type. For vast it parses the VAST config
     * string as JSON, pulls fields by the paths in MopubTrackingPaths.vastPaths, and replaces
     * creative_id with the cleaned first video URL when one was found. For json it stores the raw
     * payload. Any other type is treated as HTML: click paths are pulled from JSON objects found
     * in the payload, and the creative id is the MD5 hex of the body HTML, so two payloads with
     * the same body share an id.
     */
    private void populateCreativeData(AdData data, HashMap<String, Object> params) {
        String fullAdType = data.getFullAdType();
        GameLog.log(GameLog.LogLevel.DEBUG, "fullAdType: " + fullAdType);
        if (fullAdType.equals("vast")) {
            String vastAd = data.getVastVideoConfigString();
            try {
                JSONObject obj = new JSONObject(vastAd);
                ArrayList<JSONObject> jsons = new ArrayList<>();
                jsons.add(obj);
                HashMap<String, List<String>> urls = JsonPathExtractor.collectValues(jsons, MopubTrackingPaths.vastPaths);
                params.put("creative_id", data.getDspCreativeId());
                params.put("creative_type", "video");
                // Each path group becomes a key that holds a list of strings; for example,
                // target_id maps to the clickthrough_url values found, and onShow later unwraps it
                // to a single URL.
                for (Map.Entry<String, List<String>> entry : urls.entrySet()) {
                    params.put(entry.getKey().toString(), entry.getValue());
                }
                // creative_id starts as the DSP creative id and is overwritten here, so for VAST
                // ads with a media file URL the cleaned first URL wins.
                if (params.containsKey("video_urls")) {
                    List<String> videoUrls = (List<String>) (params.get("video_urls"));
                    params.put("creative_id", UrlUtils.cleanUrl(Uri.parse(videoUrls.get(0))));
                }
            } catch (JSONException e) {
            }
        } else if (fullAdType.equals("json")) {
            params.put("creative_data", data.getAdPayload());
            params.put("creative_id", data.getDspCreativeId());
            params.put("creative_type", "json");
        } else {
            String payload = data.getAdPayload();
            HashMap<String, List<String>> fields = null;
            try {
                // A parsing failure leaves fields null, and the HTML branch still records the
                // payload, hash and type, only without the extracted links.
                fields = JsonPathExtractor.collectValues(UrlUtils.extractJsonObjects(payload), MopubTrackingPaths.jsonPaths);
            } catch (Exception jsonExc) {
            }
            if (fields != null) {
                for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                    params.put(entry.getKey().toString(), entry.getValue());
                }
            }
            params.put("creative_data", payload);
            String html = UrlUtils.extractBodyHtml(payload);
            params.put("creative_id", UrlUtils.md5Hex(html));
            params.put("creative_type", "html");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onShow() {
        // A null activity means the hook has no live full-screen activity, and nothing is tracked
        // for this show.
        Activity activity = fullscreenHook.getActivity();

        HashMap<String, Object> params = null;

        SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
        if (activity != null) {
            try {
                clickLocationTracker.attach(activity);

                Intent adIntent = activity.getIntent();
                AdData creativeData = adIntent.getParcelableExtra("com_mopub_ad_data");
                // Every show creates a new session, and so a new ad_guid, replacing any earlier
                // session even if it was never closed.
                currentAd = new AdSession();
                AdResponse response = null;
                // Rewarded and interstitial ads keep their ad response in different places, so the
                // response is looked up through receivers for interstitials and through loaders
                // keyed by the ad data for rewarded ads.
                if (!creativeData.isRewarded()) {
                    response = MraidReflectionParser.parseAdResponseFromReceivers(activity);
                    currentAd.setAdType(AdMetadata.AdType.INTERSTITIAL);
                } else {
                    response = MraidReflectionParser.parseAdResponseFromLoaders(creativeData);
                    currentAd.setAdType(AdMetadata.AdType.REWARDED_VIDEO);
                }
                params = at.getCommonParams();
                fillAdParams(params, currentAd);
                params.put("revenue_ts", System.currentTimeMillis());

                // Without a parsed response the event is still sent, only without country,
                // placement and revenue.
                if (response != null) {
                    params.put("country", response.getImpressionData().getCountry());
                    params.put("placement_id", response.getImpressionData().getAdUnitId());
                    params.put("revenue", response.getImpressionData().getPublisherRevenue());
                }

                populateCreativeData(creativeData, params);
                // target_id arrives as a list from path extraction; only its first URL is kept,
                // unwrapped through any redirect, so the tracked value is a single string.
                if (params.containsKey("target_id")) {
                    List<String> targetUrl = (List<String>) (params.get("target_id"));
                    String realUrl = UrlUtils.extractRedirectUrl(Uri.parse(targetUrl.get(0)));
                    params.put("target_id", realUrl);
                }
            } catch (Exception exc) {
            }
        }

        // params stays null when there is no activity or when the failure came before
        // getCommonParams; otherwise a partly filled map is still sent.
        if (params != null) {
            at.trackEvent("Ads Show", params);
        }
    }

    @Override
    public void onClose() {
        if (currentAd == null) {
            return;
        }

        try {
            SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> params = at.getCommonParams();
            fillAdParams(params, currentAd);
            params.put("video_completed_ts", System.currentTimeMillis());
            at.trackEvent("onAdDismiss", params);
            // Clearing the session makes later click and close events no-ops until the next show.
            currentAd = null;

            // The touch overlay is only detached after a successful dismiss event; an exception
            // above skips this step.
            clickLocationTracker.detach();
        } catch (Exception e) {
        }
    }

    /**
     * ad_guid is the session id in lower case, so one session is reported under the same id across
     * show, click and close.
     */
    private void fillAdParams(HashMap<String, Object> params, WebAdapter.AdSession ctx) {
        params.put("publisher_network", NETWORK_NAME);
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", ctx.getAdType().getValue());
        params.put("ad_guid", ctx.getSessionId().toString().toLowerCase());
    }

    @Override
    public void onClick() {
        if (currentAd == null) {
            return;
        }

        try {
            SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> params = at.getCommonParams();
            fillAdParams(params, currentAd);
            params.put("click_ts", System.currentTimeMillis());
            // click_location comes from the overlay attached to the activity in onShow.
            params.put("click_location", clickLocationTracker.buildTouchParams());
            at.trackEvent("onAdClick", params);
        } catch (Exception e) {
        }
    }

    /**
     * Handles an MRAID banner WebView. Each call starts a new banner session, reports the
     * impression with revenue from the parsed ad response, and hooks the WebView client so later
     * URLs and clicks come back to this adapter. There is no catch here, so an exception from the
     * response or impression data propagates to the caller.
     */
    @Override
    public void attach(WebView mraidWebView) {
        HashMap<String, Object> params = null;

        SessionTracker at = AdSdkImpl.getSharedInstance().getAnalytics();
        params = at.getCommonParams();
        bannerAd = new AdSession();
        bannerAd.setAdType(AdMetadata.AdType.BANNER);
        AdResponse response = MraidReflectionParser.parseAdResponse(mraidWebView);

        params.put("country", response.getImpressionData().getCountry());
        params.put("placement_id", response.getImpressionData().getAdUnitId());
        params.put("revenue", response.getImpressionData().getPublisherRevenue());
        params.put("revenue_ts", System.currentTimeMillis());
        fillAdParams(params, bannerAd);

        at.trackEvent("Banner Show", params);
        // This adapter is passed for both listener arguments.
        MraidReflectionParser.registerOverridingWebViewClient(webViewHook, mraidWebView, this, this, AdMetadata.AdType.BANNER);
    }
}
