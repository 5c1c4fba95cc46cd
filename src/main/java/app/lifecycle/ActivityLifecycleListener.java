package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity callbacks that ActivityLifecycleDispatcher passes on, without the Bundle of onCreate.
 */
public interface ActivityLifecycleListener {
    /**
     * There is no stopped callback. Listeners hear only created, started, resumed, paused, state
     * saving and destroyed.
     */
    void onActivityCreated(Activity activity);
    void onActivityStarted(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivitySaveInstanceState(Activity activity, Bundle outState);
    void onActivityDestroyed(Activity activity);
}
