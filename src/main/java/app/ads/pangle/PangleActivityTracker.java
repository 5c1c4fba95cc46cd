/*
 * Watches activity lifecycle callbacks for Pangle's full-screen and rewarded video activities,
 * including the express variants. The first time such an activity starts after being created, the
 * tracker swaps the listener stored in one of its fields for a wrapper that reports to the
 * PangleAdapter. onActivityCreated keeps the activity in a weak reference and raises pendingHook.
 * onActivityStarted consumes that flag, performs the reflective swap, then calls adapter.onShow.
 * The field name to swap comes from the remote config for the current SDK version, so a missing
 * entry turns the hook into a no-op.
 */
package app.ads.pangle;

import app.lifecycle.ActivityLifecycleListener;
import app.util.ReflectUtils;

import android.app.Activity;
import android.os.Bundle;

import co.gamejam.adguard.core.connector.Pangle.PangleRewardAdInteractionListener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public
 class PangleActivityTracker
 implements ActivityLifecycleListener {
    /**
     * Raised on create and cleared after the first matching start. A restart of the same activity,
     * for example after returning from the background, therefore neither wraps the listener again
     * nor reports a second show.
     */
    private boolean pendingHook = false;

    /**
     * Weak, so a finished ad activity can be collected. Only the most recently created matching
     * activity is kept, and getActivity returns null before any was seen or once it is gone.
     */
    private WeakReference<Activity> activityRef;

    public PangleAdapter adapter;

    public Activity getActivity() {
        if (activityRef == null)
            return null;
        return activityRef.get();
    }

    public PangleActivityTracker(PangleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity != null && (activity.getClass() == TTFullScreenVideoActivity.class
                || activity.getClass() == TTRewardVideoActivity.class
                || PangleActivityUtils.isFullScreenExpressActivity(activity)
                || PangleActivityUtils.isRewardExpressActivity(activity))) {
            pendingHook = true;
            this.activityRef = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {}

    /**
     * Reads the listener currently stored in the configured field, wraps it in
     * PangleFullScreenListener so the original still receives its callbacks, and writes the
     * wrapper back into the same field. Express activities are looked up on their superclass. Any
     * reflective failure is swallowed and leaves the activity untouched.
     */
    public void hookFullScreenListener(Activity activity) {
        try {
            String fullScreenListenerFieldValue =
             PangleActivityUtils.lookupSdkValue(adapter, PangleActivityUtils.fullScreenListenerField);
            if (fullScreenListenerFieldValue == null)
                return;
            Class<?> aClass = activity.getClass();
            if (PangleActivityUtils.isFullScreenExpressActivity(activity)) {
                aClass = activity.getClass()
                                 .getSuperclass();
            }
            Field declaredField = ReflectUtils.getDeclaredField(aClass, fullScreenListenerFieldValue);
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener =
             (TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) declaredField.get(activity);
            PangleFullScreenListener wrapper = new PangleFullScreenListener(listener, adapter);
            declaredField.set(activity, wrapper);
        } catch (Exception e) {}
    }

    /**
     * Same swap as hookFullScreenListener, but for rewarded activities: it uses the rewarded-video
     * field name from the config and PangleRewardAdInteractionListener as the wrapper.
     */
    public void hookRewardListener(Activity activity) {
        try {
            String rewardListenerFieldValue =
             PangleActivityUtils.lookupSdkValue(adapter, PangleActivityUtils.rewardedVideoListenerField);
            if (rewardListenerFieldValue == null)
                return;
            Class<?> aClass = activity.getClass();
            if (PangleActivityUtils.isRewardExpressActivity(activity)) {
                aClass = activity.getClass()
                                 .getSuperclass();
            }
            Field declaredField = ReflectUtils.getDeclaredField(aClass, rewardListenerFieldValue);
            TTRewardVideoAd.RewardAdInteractionListener listener =
             (TTRewardVideoAd.RewardAdInteractionListener) declaredField.get(activity);
            PangleRewardAdInteractionListener wrapper = new PangleRewardAdInteractionListener(
             listener, adapter);
            declaredField.set(activity, wrapper);
        } catch (Exception e) {}
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null && (activity.getClass() == TTFullScreenVideoActivity.class
                || PangleActivityUtils.isFullScreenExpressActivity(activity))) {
            if (!pendingHook)
                return;
            hookFullScreenListener(activity);
        } else if (activity != null && (activity.getClass() == TTRewardVideoActivity.class
                || PangleActivityUtils.isRewardExpressActivity(activity))) {
            if (!pendingHook)
                return;
            hookRewardListener(activity);
        } else
            return;
        // Reached only for a matching activity with pendingHook raised. onShow runs whether or not
        // the swap succeeded, because hook failures are silent.
        adapter.onShow();
        pendingHook = false;
    }
}
