/*
 * Reports Chartboost full-screen ad shows, clicks and dismissals to the shared analytics tracker.
 * isAvailable checks that the SDK class is present and that its version passes a remote rule, and
 * only then sets initialized. start, once initialized, registers an ImpressionTracker as a
 * lifecycle listener. The tracker calls onShow when the impression activity starts; onShow reads
 * creative details from SDK instance fields by reflection, stores an AdSession in currentAd and
 * attaches the click overlay. onClick and onClose reuse currentAd for their events, and onClose
 * clears it and detaches the overlay.
 */
package app.chartboost.impression;

import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;
import app.util.GameLog;
import app.util.ReflectUtils;
import app.util.UrlUtils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.chartboost.sdk.Chartboost;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChartboostAdapter extends WebAdapter implements AdEventListener {

    /**
     * Serves both as the publisher_network value in every event and as the key for the remote
     * version rule.
     */
    private final String networkName = "chartboost";

    private ImpressionTracker activityTracker;
    /**
     * Set by onShow and read by onClick and onClose; while it is null, no click or dismiss event
     * is sent.
     */
    private AdSession currentAd;

    /**
     * Only isAvailable sets this, so start does nothing until a successful availability check has
     * run.
     */
    private boolean initialized = false;

    private String sdkVersion;
    private ConfigSet versionRule;

    /**
     * Attached to the impression activity in onShow and detached in onClose; its touch data
     * becomes click_location.
     */
    private TouchOverlay clickTracker = new TouchOverlay();

    public TouchOverlay getClickTracker() {
        return clickTracker;
    }

    @Override
    public boolean canHandle(WebView view) {
        return false;
    }

    @Override
    public void attach(WebView view) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void start() {
        // Without a prior successful isAvailable no tracker is registered, and no delegate wrapper
        // is installed, so no show, click or close events are produced.
        if (!initialized) return;
        activityTracker = new ImpressionTracker(this);
        AdSdkImpl.getSharedInstance().addLifecycleListener(activityTracker);
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isAvailable() {
        // Returns true when the SDK class exists and its version either passes the remote rule or
        // cannot be read; a version the rule rejects returns false and leaves initialized unset.
        boolean available = ReflectUtils.isClassAvailable("com.chartboost.sdk.Chartboost");
        if (available) {
            try {
                GameLog.LogLevel level = GameLog.LogLevel.INFO;
                GameLog.log(level, "--------------------------------------------------------------------------------");
                // getSDKVersion is static, hence invoke with a null receiver.
                sdkVersion = (String) ReflectUtils.getDeclaredMethod(Chartboost.class, "getSDKVersion", new Class[0]).invoke(null);
                versionRule = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet(networkName);
                if (versionRule.isSupported(sdkVersion)) {
                    GameLog.log(level, networkName + ": sdk version " + sdkVersion + ": OK!");
                    GameLog.log(level, "--------------------------------------------------------------------------------");
                } else {
                    GameLog.log(level, networkName + ": sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionRule.getLastVersion());
                    GameLog.log(level, "--------------------------------------------------------------------------------");
                    return false;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                GameLog.LogLevel level = GameLog.LogLevel.INFO;
                GameLog.log(level, networkName + ": can't get sdk version");
                GameLog.log(level, "--------------------------------------------------------------------------------");
            }
            initialized = true;
        }
        return available;
    }

    /**
     * Maps the type string read two fields deep in the impression: "Interstitial" and "Rewarded"
     * map to their types, anything else to UNKNOWN; a null string throws, and onShow's catch
     * absorbs that.
     */
    private AdMetadata.AdType parseAdType(Object impression) throws IllegalAccessException {
        //adtype = imp.c.b
        Object impressionInfo = ReflectUtils.getFieldOfInstance(impression, "c").get(impression);
        String adtypeString = (String) ReflectUtils.getFieldOfInstance(impressionInfo, "b").get(impressionInfo);

        if (adtypeString.equals("Interstitial")) {
            return AdMetadata.AdType.INTERSTITIAL;
        } else if (adtypeString.equals("Rewarded")) {
            return AdMetadata.AdType.REWARDED_VIDEO;
        } else {
            return AdMetadata.AdType.UNKNOWN;
        }
    }

    /**
     * Adds the fields shared by the show, click and dismiss events; ad_guid is the session id
     * lowercased, so all three events for one ad carry the same id.
     */
    private void addAdParams(HashMap<String, Object> params, AdSession adSession) {
        params.put("publisher_network", networkName);
        params.put("ad_sdk", sdkVersion);
        params.put("ad_type", adSession.getAdType().getValue());
        params.put("ad_guid", adSession.getSessionId().toString().toLowerCase());
    }

    @Override
    public void onLoad(AdMetadata.AdType adType, String url) {

    }

    @Override
    public void onShow() {
        // Any exception after getCommonParams is swallowed and whatever params holds by then is
        // still sent, so a missing reflected field produces a partial event rather than none.
        SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> params = null;
        try {
            Activity activity = activityTracker.getActivity();
            // The weak reference may have been cleared, or no impression activity seen yet; the
            // return skips tracking entirely.
            if (activity == null) return;
            // Attached before the reflective reads, so click positions are captured even if later
            // steps fail.
            clickTracker.attach(activity);
            params = analytics.getCommonParams();

            //cbLoader = activity.b
            Object cbLoader = ReflectUtils.getFieldOfInstance(activity, "b").get(activity);
            //impression = cbLoader.e
            Object impression = ReflectUtils.getFieldOfInstance(cbLoader, "e").get(cbLoader);

            //adtype = parseAdType(impression)
            AdMetadata.AdType adType = parseAdType(impression);
            // Replaced on every show, so later clicks and dismissals refer to the most recently
            // shown ad.
            currentAd = new AdSession();
            currentAd.setAdType(adType);
            addAdParams(params, currentAd);

            //params["placement_id"] = impression.m
            String placementId = (String) ReflectUtils.getFieldOfInstance(impression, "m").get(impression);
            params.put("placement_id", placementId);

            //body = impression.q
            Object body = ReflectUtils.getFieldOfInstance(impression, "q").get(impression);
            //velocityOverrideMap = body.c
            HashMap velocityOverrideMap = (HashMap) ReflectUtils.getFieldOfInstance(body, "c").get(body);

            // Only video bodies fill and send this list; it may be sent empty when neither
            // orientation key is present.
            ArrayList<String> endCardUrls = new ArrayList<>();
            //has_body = "body" in velocityOverrideMap
            if (velocityOverrideMap.containsKey("body")) {
                //Body = velocityOverrideMap['body']
                Object bodyTemplate = velocityOverrideMap.get("body");
                //html5tag = Body.b
                String html5tag = (String) ReflectUtils.getFieldOfInstance(bodyTemplate, "b").get(bodyTemplate);

                //if html5tag.startswith('video')
                if (html5tag.startsWith("video")) {
                    //if "{% ad_portrait %}" in velocityOverrideMap
                    if (velocityOverrideMap.containsKey("{% ad_portrait %}")) {
                        //end_card_url = velocityOverrideMap['{% ad_portrait %}']
                        Object endCardTemplate = velocityOverrideMap.get("{% ad_portrait %}");
                        //endcardurls.append(end_card_url.c)
                        String endCard = (String) ReflectUtils.getFieldOfInstance(endCardTemplate, "c").get(endCardTemplate);
                        endCardUrls.add(endCard);
                    }

                    //if "{% ad_landscape %}" in velocityOverrideMap
                    if (velocityOverrideMap.containsKey("{% ad_landscape %}")) {
                        //end_card_url = velocityOverrideMap['{% ad_landscape %}']
                        Object endCardTemplate = velocityOverrideMap.get("{% ad_landscape %}");
                        //endcardurls.append(end_card_url.c)
                        String endCard = (String) ReflectUtils.getFieldOfInstance(endCardTemplate, "c").get(endCardTemplate);
                        // Portrait is added before landscape, and both can be present.
                        endCardUrls.add(endCard);
                    }

                    //params["end_card_urls"] = end_card_urls
                    params.put("end_card_urls", endCardUrls);

                    //assets = body.d
                    HashMap bodyOverrideMap = (HashMap) ReflectUtils.getFieldOfInstance(body, "d").get(body);

                    //if "{% video_link %}" in assets
                    if (bodyOverrideMap.containsKey("{% video_link %}")) {
                        //params['video_urls'] = assets["{% video_link %}"]
                        params.put("video_urls", (String) bodyOverrideMap.get("{% video_link %}"));
                        // A video body without a video link sends no creative_type.
                        params.put("creative_type", "video");
                    }

                    //target = body.k
                    Object target = ReflectUtils.getFieldOfInstance(body, "k").get(body);
                    params.put("target_id", (String) target);
                } else {
                    //not video
                    //impression.p
                    String rawData = (String) ReflectUtils.getFieldOfInstance(impression, "p").get(impression);
                    // Raw creative markup is sent only when present, and only then is
                    // creative_type set to html.
                    if (rawData != null) {
                        //params["creative_data"] = impression.p
                        params.put("creative_data", rawData);
                        params.put("creative_type", "html");
                    }

                    //bodyOverrideMap = body.d
                    HashMap bodyOverrideMap = (HashMap) ReflectUtils.getFieldOfInstance(body, "d").get(body);
                    // target_id comes from the bdl query parameter of the impression tracker URL,
                    // else from the ad domain entry; for example a tracker ending in
                    // ?bdl=a.b.c&x=1 gives target_id a.b.c.
                    String targetId = null;
                    //if "{% imptrackers %}" in bodyOverrideMap:
                    if (bodyOverrideMap.containsKey("{% imptrackers %}")) {
                        //trackerUrl = bodyOverrideMap["{% imptrackers %}"]
                        String url = (String) bodyOverrideMap.get("{% imptrackers %}");
                        // Query values are lists because a key may repeat; only the first bdl
                        // value is used.
                        Map<String, List<String>> query = UrlUtils.parseUriQuery(Uri.parse(url));
                        //if "bdl" in trackerUrl:
                        if (query.containsKey("bdl")) {
                            //params["target_id"] = trackerUrl["bdl"][0]
                            targetId = query.get("bdl").get(0);
                            params.put("target_id", targetId);
                        }
                    }

                    // isEmpty also catches a bdl parameter with an empty value, not just a missing
                    // one.
                    if (TextUtils.isEmpty(targetId) && bodyOverrideMap.containsKey("{% ad_domain %}")) {
                        //params["target_id"] = bodyOverrideMap["{% ad_domain %}"]
                        targetId = (String) bodyOverrideMap.get("{% ad_domain %}");
                        params.put("target_id", targetId);
                    }
                }
            }

            //creative_id_json = body.h
            String creativeIdJson = (String) ReflectUtils.getFieldOfInstance(body, "h").get(body);
            // Runs whether or not a body template was found; a null or malformed string throws
            // here and ends collection before creative_id and revenue_ts are added.
            JSONObject object = new JSONObject(creativeIdJson);
            //if "creative_id" in creative_id_json:
            if (object.has("creative_id")) {
                //params["creative_id"] = creative_id_json.get("creative_id")
                params.put("creative_id", object.getString("creative_id"));
            }

            //params["revenue_ts"] = timestamp
            params.put("revenue_ts", System.currentTimeMillis());
        } catch (Exception ignored) {

        }

        // params is non-null once getCommonParams succeeded, so partially filled events are still
        // tracked.
        if (params != null) {
            analytics.trackEvent("onFullScreenAdShow", params);
        }
    }

    /**
     * Sends a dismiss only for an ad registered by onShow, then clears currentAd so a repeated
     * dismiss callback sends nothing; the overlay is detached either way.
     */
    @Override
    public void onClose() {
        //if self.ad_session:
        if (currentAd != null) {
            SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> adParams = analytics.getCommonParams();
            addAdParams(adParams, currentAd);
            // Stamped at dismissal time for every ad type, not only video.
            adParams.put("video_completed_ts", System.currentTimeMillis());
            analytics.trackEvent("onAdDismiss", adParams);
            currentAd = null;
        }
        clickTracker.detach();
    }

    /**
     * currentAd is not cleared here, so each of several clicks on one ad sends its own onAdClick.
     */
    @Override
    public void onClick() {
        //if self.ad_session:
        if (currentAd != null) {
            SessionTracker analytics = AdSdkImpl.getSharedInstance().getAnalytics();
            HashMap<String, Object> adParams = analytics.getCommonParams();
            addAdParams(adParams, currentAd);

            adParams.put("click_ts", System.currentTimeMillis());
            // Uses the touches gathered by the overlay attached in onShow.
            adParams.put("click_location", clickTracker.buildTouchParams());

            analytics.trackEvent("onAdClick", adParams);
        }
    }

    @Override
    public void onBannerClick() {

    }
}
