/*
 * Watches lifecycle callbacks for the Audience Network full screen activity and keeps a weak
 * reference to the newest one. On that activity's first start, it calls adapter.onShow if the
 * activity shows a native interstitial or a rewarded video. The adapter later reads the activity
 * back through getActivity.
 */
package app.ads.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.AudienceNetworkActivity;

import java.lang.ref.WeakReference;

import app.lifecycle.ActivityLifecycleListener;

public class AudienceActivityListener implements ActivityLifecycleListener {
    /**
     * Weak, so this listener never keeps a finished ad activity alive; getActivity returns null
     * once the activity is collected, or before any ad activity was created.
     */
    private WeakReference<AudienceNetworkActivity> activityRef;
    private FacebookAdapter adapter;
    private boolean pendingStart;

    public AudienceActivityListener(FacebookAdapter adapter) {
        this.adapter = adapter;
    }

    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity == null)
            return;

        // The class must match exactly, so a subclass of AudienceNetworkActivity is ignored.
        if (activity.getClass() == AudienceNetworkActivity.class) {
            activityRef = new WeakReference<>((AudienceNetworkActivity) activity);
            pendingStart = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null)
            return;

        // Report the full screen ad only on the first start after the activity was created
        if (activity.getClass() == AudienceNetworkActivity.class && pendingStart) {
            if (AdViewUtils.isInterstitialNative(activity, adapter.getSdkVersion(), adapter.getVersionChecker())
                    || AdViewUtils.isRewardedVideo(activity, adapter.getSdkVersion(), adapter.getVersionChecker())) {
                adapter.onShow();
            }

            // Cleared even when the type matched neither check, so a later start of the same
            // activity never reports a show.
            pendingStart = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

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
}
