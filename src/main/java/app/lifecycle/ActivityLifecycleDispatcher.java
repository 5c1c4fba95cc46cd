package app.lifecycle;

import app.ads.sdk.AdSdk;
import app.ads.sdk.core.AdSdkImpl;
import app.util.GameLog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans Application activity callbacks out to registered listeners in the order they were added.
 * Stopped events are only logged and are not forwarded.
 */
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    private List<ActivityLifecycleListener> listeners = new ArrayList<>();

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice.
     */
    public void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onCreate");
        // Listeners must not add or remove listeners during dispatch, because the ArrayList
        // iterator would throw.
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityDestroyed");
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
        AdSdkImpl sdk = AdSdkImpl.getSharedInstance();
        // Only destroying the SDK's own activity instance tears down the whole SDK.
        if (sdk.getActivity() == activity) {
            AdSdk.getInstance().destroy();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityPaused");
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityResumed");
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivitySaveInstanceState");
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityStarted");
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        GameLog.log(GameLog.LogLevel.VERBOSE, "Activity:" + activity.getClass() + " onActivityStopped");
    }
}
