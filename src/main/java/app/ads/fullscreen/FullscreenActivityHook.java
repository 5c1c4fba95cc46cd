/*
 * Watches activity lifecycles for AppLovin's fullscreen ad activity. onActivityCreated remembers
 * that activity weakly and sets a waiting flag. The next onActivityStarted for it resolves the ad
 * type, has the adapter open a session, swaps the SDK's listeners for a forwarder and reports the
 * show, then clears the flag. Because of the flag, later starts of the same activity do not report
 * the show again.
 */
package app.ads.fullscreen;

import app.lifecycle.ActivityLifecycleListener;
import ad.mediation.AdMetadata;
import app.util.ReflectUtils;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinAdType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class FullscreenActivityHook implements ActivityLifecycleListener {
  private ApplovinAdapter adapter;
  /**
   * Weak, so the hook does not keep a finished ad activity alive.
   */
  private WeakReference<AppLovinFullscreenActivity> activityRef;
  private boolean waitingForActivity;

  public FullscreenActivityHook(ApplovinAdapter adapter){
    this.adapter = adapter;
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // The class comparison is exact, so subclasses of AppLovinFullscreenActivity are ignored.
    if (activity == null
        || activity.getClass() != AppLovinFullscreenActivity.class
        || !waitingForActivity) return;
    try {
      // prepareAd has to run before onShow, which returns early without a session. If any step
      // throws, the flag stays set and the next start retries.
      AdMetadata.AdType adType = resolveAdType(activity);
      adapter.prepareAd(adType);
      swapListeners(activity, adType);
      adapter.onShow();
      waitingForActivity = false;
    } catch (Exception ignore) {
    }
  }

  @Override
  public void onActivityCreated(Activity activity) {
    if (activity == null || activity.getClass() != AppLovinFullscreenActivity.class) return;
    activityRef = new WeakReference<AppLovinFullscreenActivity>(
        (AppLovinFullscreenActivity) activity);
    waitingForActivity = true;
  }

  // Replaces the SDK's ad listeners with a forwarder so click and hide events reach the adapter.
  // The field names are those of the AppLovin SDK's internal classes.
  private void swapListeners(Activity a, AdMetadata.AdType adType) {
    try {
      Field fAppLovinFullscreenActivity_B = ReflectUtils.getFieldOfInstance(a, "b");
      Object appLovinFullscreenActivity_B = fAppLovinFullscreenActivity_B.get(a);

      // Fields l, m and n of the same object hold the SDK's listener references; l is read as the
      // current listener.
      Field f_B_L = ReflectUtils.getSuperField(appLovinFullscreenActivity_B.getClass(), "l");
      Field f_B_M = ReflectUtils.getSuperField(appLovinFullscreenActivity_B.getClass(), "m");
      Field f_B_N = ReflectUtils.getSuperField(appLovinFullscreenActivity_B.getClass(), "n");

      Object adListener = f_B_L.get(appLovinFullscreenActivity_B);

      if (adType == AdMetadata.AdType.INTERSTITIAL) {
        // Checking for an existing forwarder prevents wrapping it a second time. A single
        // forwarder then replaces all three references, since it implements every listener
        // interface.
        if (adListener.getClass() == AdListenerForwarder.class) return;
        AdListenerForwarder forwarder = new AdListenerForwarder(adListener, adapter);
        f_B_L.set(appLovinFullscreenActivity_B, forwarder);
        f_B_M.set(appLovinFullscreenActivity_B, forwarder);
        f_B_N.set(appLovinFullscreenActivity_B, forwarder);
      } else if (adType == AdMetadata.AdType.REWARDED_VIDEO) {
        // For rewarded ads, the object in l is itself a holder whose fields b to e carry the
        // listeners. The listener in b is wrapped, and the forwarder is written back into all four
        // fields. An UNKNOWN type swaps nothing.
        Field f_RV_B = ReflectUtils.getFieldOfInstance(adListener, "b");
        Field f_RV_C = ReflectUtils.getFieldOfInstance(adListener, "c");
        Field f_RV_D = ReflectUtils.getFieldOfInstance(adListener, "d");
        Field f_RV_E = ReflectUtils.getFieldOfInstance(adListener, "e");

        Object listener = f_RV_B.get(adListener);

        if (listener.getClass() == AdListenerForwarder.class) return;
        AdListenerForwarder forwarder = new AdListenerForwarder(listener, adapter);

        f_RV_B.set(adListener, forwarder);
        f_RV_C.set(adListener, forwarder);
        f_RV_D.set(adListener, forwarder);
        f_RV_E.set(adListener, forwarder);
      }
    } catch (Exception ignore) {
    }
  }

  // Reads the ad type from the ad's raw server response.
  private AdMetadata.AdType resolveAdType(Activity a) {
    try {
      Field fAppLovinFullscreenActivity_B = ReflectUtils.getFieldOfInstance(a, "b");
      Object appLovinFullscreenActivity_B = fAppLovinFullscreenActivity_B.get(a);
      Field f_B_A = ReflectUtils.getSuperField(appLovinFullscreenActivity_B.getClass(), "a");
      Object ad = f_B_A.get(appLovinFullscreenActivity_B);
      Field fullResponseField = ReflectUtils.getDeclaredField(AppLovinAdBase.class, "fullResponse");
      JSONObject fullResponse = (JSONObject) fullResponseField.get(ad);
      // REGULAR and AUTO_INCENTIVIZED map to INTERSTITIAL, and INCENTIVIZED maps to
      // REWARDED_VIDEO. A missing key, any other value, or one of the caught exceptions gives
      // UNKNOWN; other exceptions reach the caller's catch.
      if (fullResponse.has("ad_type")) {
        AppLovinAdType appLovinAdType = AppLovinAdType.fromString(fullResponse.getString("ad_type"));
        if (appLovinAdType == AppLovinAdType.REGULAR
            || appLovinAdType == AppLovinAdType.AUTO_INCENTIVIZED) {
          return AdMetadata.AdType.INTERSTITIAL;
        } else if (appLovinAdType == AppLovinAdType.INCENTIVIZED) {
          return AdMetadata.AdType.REWARDED_VIDEO;
        }
      }
    } catch (IllegalAccessException | JSONException | NoSuchFieldException ignored) {
    }
    return AdMetadata.AdType.UNKNOWN;
  }

  public Activity getActivity() {
    // Null if no ad activity has been created yet or if it has been collected.
    return activityRef != null && activityRef.get() != null ? activityRef.get() : null;
  }
}
