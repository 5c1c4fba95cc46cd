/*
 * Hooks into the ironSource SDK at run time to report full-screen ad shows, clicks, closes and
 * creative details to the app's analytics. isAvailable checks the SDK class and its version
 * against remote config and sets initialized. start needs that flag; it creates the background
 * LooperThread and the Handler and calls lookupController, which finds the SDK's controller
 * WebView by reflection and installs an EndCardWebViewClient on it. That client and the forwarders
 * call back into this adapter, which holds the current ad between setAdInfo and onClose.
 */
package app.ads.ironsource;

import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;
import ad.config.ConfigSet;
import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata.AdType;
import ad.mediation.WebAdapter;
import ad.tracking.TouchOverlay;
import app.util.GameLog;
import app.util.GameLog.LogLevel;
import app.util.LooperThread;
import app.util.ReflectUtils;
import app.util.SafeRunnable;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import com.ironsource.mediationsdk.utils.IronSourceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class IronSourceAdapter
  extends WebAdapter
  implements AdEventListener
{
  private final String networkName = "ironsource";
  /**
   * Filled by lookupController on the connector thread, then cast to WebView in
   * replaceWebViewClient.
   */
  public Object controller;
  /**
   * Created on the first interstitial gateway URL and reused for later ones.
   */
  private CreativeLoader interstitialCreative;
  private CreativeLoader rewardedCreative;
  private boolean initialized = false;
  private String placementId;
  private ConfigSet configSet;
  private LooperThread connector;
  private ActivityHolder activityHolder;
  private TouchOverlay clickTracker = new TouchOverlay();
  private String sdkVersion;
  private Handler handler;
  /**
   * Null outside a shown ad; onClick, onClose and updateBidInfo do nothing while it is null.
   */
  private AdSession currentAdInfo;
  
  public static void applyWebViewClient(IronSourceAdapter adapter)
  {
    adapter.replaceWebViewClient();
  }
  
  public static Handler getHandler(IronSourceAdapter adapter)
  {
    return adapter.handler;
  }
  
  /**
   * The session must be non-null; its id is written in lowercase.
   */
  private void putAdInfo(HashMap<String, Object> params, AdSession session)
  {
    params.put("publisher_network", "ironsource");
    params.put("ad_sdk", sdkVersion);
    params.put("ad_type", session.getAdType().getValue());
    params.put("ad_guid", session.getSessionId().toString().toLowerCase());
  }
  
  // Waits via reflection until the ironSource SDK exposes its ad controller, then hooks it on the main thread.
  private void lookupController()
  {
    // The polling loops below spin until the SDK fields become non-null, which is why they run on
    // the connector thread.
    connector.post(new SafeRunnable()
    {
      @Override
      public void execute()
        throws Exception
      {
        // The named agent class is tried first, then the other class name; if neither is present,
        // controller stays null but the handler post still runs.
        if (ReflectUtils.isClassAvailable("com.ironsource.sdk.agent.IronSourceAdsPublisherAgent"))
        {
          Class agentClass = ReflectUtils.findClass("com.ironsource.sdk.agent.IronSourceAdsPublisherAgent");
          Field instanceField = ReflectUtils.getDeclaredField(agentClass, "sInstance");
          Object agent;
          do
          {
            agent = instanceField.get(null);
          } while (agent == null);
          Object controllerManager = ReflectUtils.getDeclaredMethod(agentClass, "getControllerManager", new Class[0]).invoke(agent);
          Method getController = ReflectUtils.getDeclaredMethod(controllerManager.getClass(), "getController", new Class[0]);
          // Repeats until getController returns a non-null controller.
          while (controller == null) {
            controller = getController.invoke(controllerManager);
          }
        }
        else if (ReflectUtils.isClassAvailable("com.ironsource.sdk.d.b"))
        {
          Class agentClass = ReflectUtils.findClass("com.ironsource.sdk.d.b");
          Field instanceField = ReflectUtils.getDeclaredField(agentClass, "g");
          Object agent;
          do
          {
            agent = instanceField.get(null);
          } while (agent == null);
          Object controllerManager = ReflectUtils.getDeclaredField(agentClass, "a").get(agent);
          Field controllerField = ReflectUtils.getDeclaredField(controllerManager.getClass(), "a");
          while (controller == null) {
            controller = controllerField.get(controllerManager);
          }
        }
        // The WebView call is posted to the Handler created in start, so it runs on that thread's
        // looper.
        getHandler(IronSourceAdapter.this).post(new SafeRunnable()
        {
          @Override
          public void execute()
            throws Exception
          {
            applyWebViewClient(IronSourceAdapter.this);
          }
        });
      }
    });
  }
  
  private void replaceWebViewClient()
  {
    try
    {
      // getWebViewClient exists only from API 26, so on older devices the existing client cannot
      // be wrapped and nothing is replaced.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ((WebView)controller).setWebViewClient(new EndCardWebViewClient(((WebView)controller).getWebViewClient(), this));
      }
      return;
    }
    catch (Exception e) {}
  }
  
  @Override
  public boolean isAvailable()
  {
    boolean available = false;
    if (ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.IronSource")) {
      try
      {
        GameLog.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
        sdkVersion = ((String)ReflectUtils.getDeclaredField(IronSourceUtils.class, "SDK_VERSION").get(null));
        configSet = AdSdkImpl.getSharedInstance().getRemoteConfig().getConfigSet("ironsource");
        // If the remote config rejects this version, initialized stays false and start later
        // returns at once.
        if (!configSet.isSupported(sdkVersion))
        {
          GameLog.log(LogLevel.INFO, "ironsource: sdk version " + sdkVersion + ": Warning! Latest supported version:" + configSet.getLastVersion());
          GameLog.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
          return false;
        }
        else
        {
          GameLog.log(LogLevel.INFO, "ironsource: sdk version " + sdkVersion + ": OK!");
          GameLog.log(LogLevel.INFO, "--------------------------------------------------------------------------------");
        }
      }
      catch (IllegalAccessException e)
      {
        // The failure is only logged; the adapter is still marked initialized and available.
        GameLog.log(LogLevel.INFO, "ironsource: can't get sdk version");
      }
      initialized = true;
      available = true;
    }
    return available;
  }
  
  @Override
  public void onBannerClick() {}
  
  @Override
  public void onClose()
  {
    // Ends the session: it clears currentAdInfo and detaches the touch overlay, so a second close
    // does nothing.
    if (currentAdInfo != null)
    {
      SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
      HashMap<String, Object> params = tracker.getCommonParams();
      putAdInfo(params, currentAdInfo);
      params.put("video_completed_ts", Long.valueOf(System.currentTimeMillis()));
      tracker.trackEvent("onAdDismiss", params);
      currentAdInfo = null;
      clickTracker.detach();
    }
  }
  
  /**
   * Reached from both SDK click events and end-card click URLs; it does not clear the session.
   */
  @Override
  public void onClick()
  {
    if (currentAdInfo != null)
    {
      SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
      HashMap<String, Object> params = tracker.getCommonParams();
      putAdInfo(params, currentAdInfo);
      params.put("click_ts", Long.valueOf(System.currentTimeMillis()));
      // Uses the touches recorded by the overlay attached in onShow.
      params.put("click_location", clickTracker.buildTouchParams());
      tracker.trackEvent("onAdClick", params);
    }
  }
  
  @Override
  public void onShow()
  {
    SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
    HashMap<String, Object> params = tracker.getCommonParams();
    try
    {
      // If the activity is missing or anything throws, the event is still tracked with only the
      // common params.
      Activity activity = activityHolder.getActivity();
      if (activity != null)
      {
        clickTracker.attach(activity);
        putAdInfo(params, currentAdInfo);
        params.put("revenue_ts", Long.valueOf(System.currentTimeMillis()));
        params.put("placement_id", placementId);
      }
    }
    catch (Exception e) {}
    if (params != null) {
      tracker.trackEvent("onFullScreenAdShow", params);
    }
  }
  
  @Override
  public void onLoad(AdType adType, String id) {}
  
  /**
   * Each open from a forwarder replaces any earlier session, so each show gets a fresh session.
   */
  public void setAdInfo(String placementId, AdType adType)
  {
    this.placementId = placementId;
    currentAdInfo = new AdSession();
    currentAdInfo.setAdType(adType);
  }
  
  /**
   * A later gateway URL reuses the loader and refetches, replacing its callback name.
   */
  public void loadInterstitialCreative(String url)
  {
    if (interstitialCreative == null) {
      interstitialCreative = new CreativeLoader();
    }
    interstitialCreative.loadCreative(url);
  }
  
  public void loadRewardedCreative(String url)
  {
    if (rewardedCreative == null) {
      rewardedCreative = new CreativeLoader();
    }
    rewardedCreative.loadCreative(url);
  }
  
  @Override
  public void start()
  {
    if (!initialized) {
      return;
    }
    // Registered as a lifecycle listener so that onShow can get the current activity from it.
    activityHolder = new ActivityHolder(this);
    AdSdkImpl.getSharedInstance().addLifecycleListener(activityHolder);
    connector = new LooperThread("ironsourceconnector");
    // A Handler built this way binds to the calling thread's looper, so start must run on a thread
    // that has one.
    handler = new Handler();
    lookupController();
  }
  
  /**
   * Looks up the creative in the loader for the current ad type and copies selected JSON fields
   * into an "Update Bid Info" event. It returns without tracking when there is no session or no
   * loader for that type.
   */
  public void updateBidInfo(String creativeId)
  {
    try
    {
      if (currentAdInfo == null) {
        return;
      }
      SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
      HashMap<String, Object> params = tracker.getCommonParams();
      putAdInfo(params, currentAdInfo);
      JSONObject creativeInfo = null;
      if (currentAdInfo.getAdType() == AdType.INTERSTITIAL)
      {
        if (interstitialCreative == null) {
          return;
        }
        creativeInfo = interstitialCreative.getCreativeInfo(creativeId);
      }
      else if (currentAdInfo.getAdType() == AdType.REWARDED_VIDEO)
      {
        if (rewardedCreative == null) {
          return;
        }
        creativeInfo = rewardedCreative.getCreativeInfo(creativeId);
      }
      if (creativeInfo != null)
      {
        if (creativeInfo.has("crid")) {
          // crid "abc" with creative id "42" gives "abc_42".
          params.put("creative_id", creativeInfo.getString("crid") + "_" + creativeId);
        }
        if (creativeInfo.has("ext"))
        {
          JSONObject ext = creativeInfo.getJSONObject("ext");
          if (ext.has("videoData"))
          {
            JSONObject videoData = ext.getJSONObject("videoData");
            if (videoData.has("videoSource"))
            {
              JSONObject videoSource = videoData.getJSONObject("videoSource");
              if (videoSource.has("videoformat_mp4"))
              {
                String videoUrl = videoSource.getString("videoformat_mp4");
                if (videoUrl.length() > 0)
                {
                  params.put("video_urls", videoUrl);
                  params.put("creative_type", "video");
                }
              }
              // When both an mp4 URL and html are present, html is checked second, so
              // creative_type ends up "html".
              if (videoSource.has("html"))
              {
                String html = videoSource.getString("html");
                if (html.length() > 0)
                {
                  params.put("creative_data", html);
                  params.put("creative_type", "html");
                }
              }
            }
          }
          // A creative without "type" has no custom end card.
          if ((ext.optString("type").equals("customEndCard")) && 
            (ext.has("layoutData")))
          {
            JSONObject layoutData = ext.getJSONObject("layoutData");
            if (layoutData.has("html"))
            {
              String endCardHtml = layoutData.getString("html");
              if (endCardHtml.length() > 0)
              {
                ArrayList<String> endCardUrls = new ArrayList<String>();
                endCardUrls.add(endCardHtml);
                params.put("end_card_urls", endCardUrls);
              }
            }
          }
          // target_id carries the creative's click URL.
          if (ext.has("clickTags"))
          {
            JSONObject clickTags = ext.getJSONObject("clickTags");
            if (clickTags.has("clickURL")) {
              params.put("target_id", clickTags.getString("clickURL"));
            }
          }
        }
      }
      // Also sent when no creative info was found, then carrying only the ad info.
      tracker.trackEvent("Update Bid Info", params);
    }
    catch (Exception e) {}
  }
  
  @Override
  public boolean canHandle(WebView webView)
  {
    // This adapter never claims a WebView here; its hook is installed by lookupController instead.
    return false;
  }
  
  @Override
  public void attach(WebView webView) {}
  
  @Override
  public String getName()
  {
    return null;
  }
  
  @Override
  public void stop() {}
}
