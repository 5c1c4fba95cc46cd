/*
 * Records analytics events for AppLovin fullscreen ads. isAvailable checks the SDK's VERSION field
 * against a remote config set, and only after it succeeds does start register a
 * FullscreenActivityHook. When an ad activity starts, that hook calls prepareAd and then onShow,
 * which reads creative, placement and target details from SDK internals by reflection. onClick and
 * onClose report against the same adInfo session, and onClose clears it. When the ad data holds no
 * target URL, the URL arrives later through onLoad from an intercepting WebViewClient.
 */
package app.ads.fullscreen;

import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;
import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.util.GameLog;
import app.util.GameLog.LogLevel;
import app.util.ReflectUtils;
import app.util.UrlUtils;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ApplovinAdapter extends WebAdapter implements AdEventListener {
  private FullscreenActivityHook activityListener;
  /**
   * The current ad session, set by prepareAd and cleared by onClose; while it is null, onShow,
   * onClick and onClose return at once.
   */
  private AdSession adInfo;
  /**
   * Set only at the end of a successful isAvailable, and it gates start.
   */
  private boolean initialized = false;
  /**
   * Stays null if reading AppLovinSdk.VERSION fails, and is then reported as null under ad_sdk.
   */
  private String sdkVersion;
  private ConfigSet versionChecker;
  /**
   * Attached to the ad activity in onShow and detached in onClose; between the two, its touch data
   * goes out with each click.
   */
  private TouchOverlay clickTracker = new TouchOverlay();
  private final String networkName = "applovin";

  /**
   * session must be non-null. The guid is lowercased, so each event reports the same form of the
   * id.
   */
  private void putAdInfo(HashMap<String, Object> map, AdSession session) {
    map.put("publisher_network", networkName);
    map.put("ad_sdk", sdkVersion);
    map.put("ad_type", session.getAdType().getValue());
    map.put("ad_guid", session.getSessionId().toString().toLowerCase());
  }

  @Override
  public void onShow() {
    if (adInfo == null) return;
    SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
    HashMap<String, Object> map = tracker.getCommonParams();
    // A failure at any reflective step skips the rest of this block, but the keys already added
    // stay in the map and the event is still tracked.
    try {
      putAdInfo(map, adInfo);
      map.put("revenue_ts", System.currentTimeMillis());
      // The hook holds the activity weakly, so this can be null once the activity has been
      // collected; the reflective reads are then skipped.
      Activity activity = activityListener.getActivity();
      if (activity != null) {
        clickTracker.attach(activity);
        // The field names are those of the AppLovin SDK's internal classes.
        Field fAppLovinFullscreenActivity_B = ReflectUtils.getFieldOfInstance(activity, "b");
        Object appLovinFullscreenActivity_B = fAppLovinFullscreenActivity_B.get(activity);

        Field f_B_A = ReflectUtils.getSuperField(appLovinFullscreenActivity_B.getClass(), "a");
        Object appLovinFullscreenActivity_B_skdAd = f_B_A.get(appLovinFullscreenActivity_B);
        Field f_AA_B = ReflectUtils.getFieldOfInstance(appLovinFullscreenActivity_B_skdAd, "b");
        String videoUrl = (String) f_AA_B.get(appLovinFullscreenActivity_B_skdAd);
        // A null or empty video URL marks the ad as HTML, and field a is then read as markup
        // rather than as an end-card URL.
        if (videoUrl != null && videoUrl.length() > 0) {
          map.put("video_urls", videoUrl);
          map.put("creative_type", "video");
          Field f_AA_A = ReflectUtils.getFieldOfInstance(appLovinFullscreenActivity_B_skdAd, "a");
          String endCardUrl = (String) f_AA_A.get(appLovinFullscreenActivity_B_skdAd);
          ArrayList<String> endCardArray = new ArrayList<>();
          // The list holds exactly one entry, even if that URL is null.
          endCardArray.add(endCardUrl);
          map.put("end_card_urls", endCardArray);
        } else {
          Field f_AA_A = ReflectUtils.getFieldOfInstance(appLovinFullscreenActivity_B_skdAd, "a");
          String adHtml = (String) f_AA_A.get(appLovinFullscreenActivity_B_skdAd);
          map.put("creative_data", adHtml);
          map.put("creative_type", "html");
        }

        Field fullResponseField = ReflectUtils.getDeclaredField(AppLovinAdBase.class, "fullResponse");
        JSONObject fullResponse = (JSONObject) fullResponseField.get(appLovinFullscreenActivity_B_skdAd);

        if (fullResponse.has("zone_id")) {
          String placementId = fullResponse.getString("zone_id");
          map.put("placement_id", placementId);
        }

        Field fieldAdObject = ReflectUtils.getDeclaredField(AppLovinAdBase.class, "adObject");
        JSONObject adObject = (JSONObject) fieldAdObject.get(appLovinFullscreenActivity_B_skdAd);

        if (adObject.has("ad_id")) {
          String adId = adObject.getString("ad_id");
          map.put("creative_id", adId);
        }

        String targetUrl = null;
        // base_url wins unless it is the literal text "null"; after that comes click_url, then
        // video_click_url. For example, base_url "null" with click_url "x" gives target "x".
        if (adObject.has("base_url") && !adObject.getString("base_url").equals("null")) {
          targetUrl = adObject.getString("base_url");
        } else if (adObject.has("click_url")) {
          targetUrl = adObject.getString("click_url");
        } else if (adObject.has("video_click_url")) {
          targetUrl = adObject.getString("video_click_url");
        }
        if (targetUrl != null && targetUrl.length() > 0){
          map.put("target_id", targetUrl);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // No target URL in the ad data: capture it from the ad's WebView on navigation instead
          List<WebView> webViewList = UrlUtils.getWebViews(activity);
          if (webViewList != null && webViewList.size() > 0) {
            // Only the first WebView found is wrapped.
            WebViewClient wvc = webViewList.get(0).getWebViewClient();
            UrlInterceptingWebViewClient urlInterceptingWVC =
                new UrlInterceptingWebViewClient(wvc, this, adInfo.getAdType());
            webViewList.get(0).setWebViewClient(urlInterceptingWVC);
          }
        }
      }
    } catch (Exception ignored) {
    }
    tracker.trackEvent("onFullScreenAdShow", map);
  }

  /**
   * Replaces any earlier session, so events from this point on report under the new one.
   */
  public void prepareAd(AdMetadata.AdType adType){
    adInfo = new AdSession();
    adInfo.setAdType(adType);
  }

  @Override
  public void onLoad(AdMetadata.AdType adType, String url) {
    try {
      SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
      HashMap<String, Object> map = tracker.getCommonParams();
      // Banner events carry no session info. For other ad types a null adInfo, for example after
      // onClose, makes putAdInfo throw, and the event is silently dropped.
      if (adType != AdMetadata.AdType.BANNER) putAdInfo(map, adInfo);
      map.put("target_id", url);
      tracker.trackEvent("updateClickURL", map);
    } catch (Exception ignored){
    }
  }

  @Override
  public void attach(WebView webView) {

  }

  @Override
  public void onClick() {
    if (adInfo == null) return;
    SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
    HashMap<String, Object> map = tracker.getCommonParams();
    putAdInfo(map, adInfo);
    map.put("click_ts", System.currentTimeMillis());
    map.put("click_location", clickTracker.buildTouchParams());
    tracker.trackEvent("onAdClick", map);
  }

  @Override
  public boolean canHandle(WebView webView) {
    return false;
  }

  @Override
  public void onClose() {
    if (adInfo == null) return;
    SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
    HashMap<String, Object> map = tracker.getCommonParams();
    putAdInfo(map, adInfo);
    map.put("video_completed_ts", System.currentTimeMillis());
    tracker.trackEvent("onAdDismiss", map);
    // Detaching and clearing the session means later clicks or closes are ignored until the next
    // prepareAd.
    clickTracker.detach();
    adInfo = null;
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
    // Without a prior successful isAvailable, no hook is registered and no ad events are ever
    // tracked.
    if (!initialized) return;
    activityListener = new FullscreenActivityHook(this);
    AdSdkImpl.getSharedInstance().addLifecycleListener(activityListener);
  }

  @Override
  public void stop() {
  }

  @Override
  public boolean isAvailable() {
    // Checking the class first avoids touching AppLovinSdk when the SDK is absent.
    if (!ReflectUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) return false;

    Field fieldVersion = ReflectUtils.getDeclaredField(AppLovinSdk.class, "VERSION");

    if (fieldVersion == null) return false;

    try {
      GameLog.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
      versionChecker = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet("applovin");
      // VERSION is static, so it is read with a null instance.
      sdkVersion = (String) fieldVersion.get(null);

      if (versionChecker.isSupported(sdkVersion)) {
        GameLog.log(LogLevel.INFO, "applovin: sdk version " + sdkVersion + ": OK!");
        GameLog.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
      } else {
        GameLog.log(LogLevel.INFO, "applovin: sdk version " + sdkVersion + ": Warning! Latest supported version:" + versionChecker.getLastVersion());
        GameLog.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
        // An unsupported version returns false without setting initialized, so start stays a
        // no-op.
        return false;
      }

    } catch (IllegalAccessException e) {
      // Failing to read the version still counts as available, with sdkVersion left null.
      GameLog.log(LogLevel.INFO, "applovin: can't get sdk version");
      GameLog.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
    }

    initialized = true;
    return true;
  }

  public TouchOverlay getClickTracker() {
    return clickTracker;
  }
}
