package adapter.unityads;

import app.lifecycle.ActivityLifecycleListener;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activity lifecycle and remembers the activity now on screen, so that the UnityAds
 * adapter can attach its touch overlay to the ad's activity. The activity is held weakly, so a
 * finished activity is never kept alive.
 */
public class ActivityProvider implements ActivityLifecycleListener {
    private WeakReference<Activity> current;

    /**
     * The activity started or resumed last and not paused or destroyed since; null when none.
     */
    public Activity getActivity() {
        WeakReference<Activity> ref = current;
        return ref != null ? ref.get() : null;
    }

    /**
     * Null is ignored, and the current activity is kept.
     */
    private void setCurrent(Activity activity) {
        if (activity != null) {
            current = new WeakReference<>(activity);
        }
    }

    /**
     * Clears only while this activity is still current. A pause or destroy that arrives after
     * another activity started leaves that one in place.
     */
    private void clearIfCurrent(Activity activity) {
        if (activity != null && getActivity() == activity) {
            current = null;
        }
    }

    /**
     * Creation alone does not make an activity current; it must be started or resumed.
     */
    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        clearIfCurrent(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        clearIfCurrent(activity);
    }
}
