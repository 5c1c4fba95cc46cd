/*
 * Watches activity lifecycles for the SDK's impression activity and keeps a weak reference to it
 * for ChartboostAdapter.onShow. On that activity's first start after creation it installs
 * DelegateForwarder around the current SDK delegate and then reports the show.
 */
package app.chartboost.impression;

import android.app.Activity;
import android.os.Bundle;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import app.lifecycle.ActivityLifecycleListener;

import java.lang.ref.WeakReference;

public class ImpressionTracker implements ActivityLifecycleListener {

    private ChartboostAdapter adapter;
    /**
     * Weak, so the tracker does not keep a finished impression activity alive.
     */
    private WeakReference<CBImpressionActivity> activityRef;

    /**
     * Set on create and cleared on the first start, so onShow runs once per created activity
     * rather than on every return from the background.
     */
    private boolean activityTracked;

    public ImpressionTracker(ChartboostAdapter adapter) {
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
        // Exact class match; subclasses of the impression activity are ignored.
        if (activity != null && activity.getClass() == CBImpressionActivity.class) {
            activityRef = new WeakReference<>((CBImpressionActivity) activity);
            activityTracked = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null && activity.getClass() == CBImpressionActivity.class  && activityTracked) {
            activityTracked = false;
            com.chartboost.sdk.a_2 chartboostDelegate = Chartboost.getDelegate();
            // Skips wrapping when a forwarder is already installed, so wrappers never nest across
            // impressions.
            if (chartboostDelegate == null || chartboostDelegate.getClass() != DelegateForwarder.class) {
                DelegateForwarder delegate = new DelegateForwarder((ChartboostDelegate) chartboostDelegate, adapter);
                Chartboost.setDelegate(delegate);
            }

            // Called after the forwarder is in place, so the click and dismiss callbacks of this
            // impression reach the adapter.
            adapter.onShow();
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
