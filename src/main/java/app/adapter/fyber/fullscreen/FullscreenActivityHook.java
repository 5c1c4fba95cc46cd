/*
 * Watches activity lifecycle events for the Fyber fullscreen ad activity. On that activity's first
 * start after creation, it reads the ad unit name through a chain of reflected fields. For an
 * "interstitial" or "rewarded" unit it swaps the SDK's events listener for a FyberEventsForwarder
 * and calls the adapter's onShow. onActivityCreated must run before onActivityStarted for the same
 * activity, because it stores the reference and sets adPending, which the start handler needs.
 */
package app.adapter.fyber.fullscreen;

import app.lifecycle.ActivityLifecycleListener;
import app.util.ReflectUtils;

import android.app.Activity;
import android.os.Bundle;

import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/*
    Hooks InneractiveFullscreenAdActivity showing, then hooks ad events
 */
@SuppressWarnings({ "unchecked", "ConstantConditions" })
public class FullscreenActivityHook implements ActivityLifecycleListener {
    // Held weakly so the hook does not keep a finished ad activity alive. getActivity returns null
    // before any ad activity was created and after this one is collected.
    private WeakReference<InneractiveFullscreenAdActivity> activityRef;
    // Set on creation and cleared after a successful start pass, so the wrapping and onShow happen
    // once per created activity even if it is started again.
    private boolean adPending;

    private FyberAdapter adapter;

    public FullscreenActivityHook(FyberAdapter adapter) {
        this.adapter = adapter;
    }

    private void wrapEventsListener(Activity activity) throws IllegalAccessException, NoSuchFieldException {
        // Wrapping events listener for the current ad session
        Field f = ReflectUtils.getFieldOfInstance(activity, "g");
        Object g = f.get(activity);
        // Field c is read from the class two levels above the runtime class of the object in field
        // g, so this lookup depends on that exact hierarchy depth.
        f = ReflectUtils.getDeclaredField(g.getClass().getSuperclass().getSuperclass(), "c");
        Object originalListener = f.get(g);
        // The original listener becomes the forwarder's delegate, so the SDK's own callbacks still
        // run after the adapter is told.
        f.set(g, new FyberEventsForwarder((InneractiveFullscreenAdEventsListener)originalListener, adapter));
    }

    public Activity getActivity() {
        if(activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if(activity == null) return;
        // An exact class match, so subclasses of the ad activity are ignored.
        if(activity.getClass() != InneractiveFullscreenAdActivity.class) return;
        activityRef = new WeakReference<>((InneractiveFullscreenAdActivity) activity);
        adPending = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(activity != null && activity.getClass() == InneractiveFullscreenAdActivity.class && adPending) {
            try {
                Field f = ReflectUtils.getFieldOfInstance(activity, "g");
                Object g = f.get(activity);
                f = ReflectUtils.getFieldOfInstance(g, "t");
                Object t = f.get(g);
                String adUnitName = null;
                boolean v8RefactoringMode = false;
                // If t is null, or its class has no stringValue field, the name is read from field
                // v instead.
                if(t != null) {
                    f = ReflectUtils.getFieldOfInstance(t, "stringValue");
                    if(f == null) {
                        v8RefactoringMode = true;
                    } else {
                        adUnitName = (String)f.get(t);
                    }
                } else {
                    v8RefactoringMode = true;
                }
                if(v8RefactoringMode) {
                    f = ReflectUtils.getFieldOfInstance(g, "v");
                    Object v = f.get(g);
                    f = ReflectUtils.getFieldOfInstance(v, "stringValue");
                    adUnitName = (String)f.get(v);
                }

                if(adUnitName.equals("interstitial") || adUnitName.equals("rewarded")) {
                    wrapEventsListener(activity);
                    adapter.onShow();
                }
                // Any exception in the chain, including a null name, skips this line and is
                // swallowed. adPending then stays true, so the next start of the activity tries
                // again.
                adPending = false;
            } catch(Exception e) {
            }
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
