/*
 * Watches activity lifecycle events for the Ogury InterstitialActivity and turns its first start
 * into a show event for the adapter. Creating such an activity stores a weak reference to it and
 * marks a show as pending. The first start after that swaps the ad listener held inside the
 * activity for an OguryAdListenerWrapper, so later click and close callbacks reach the adapter,
 * and then calls adapter.onShow. The adapter reads the same activity back through getActivity. All
 * other lifecycle callbacks do nothing.
 */
package a.a.a.c.g.ogury;

import app.lifecycle.ActivityLifecycleListener;
import app.util.ReflectUtils;

import android.app.Activity;
import android.os.Bundle;

import com.ogury.ed.OguryAdListener;

import io.presage.interstitial.ui.InterstitialActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

public class InterstitialActivityListener implements ActivityLifecycleListener {

    /**
     * Receives onShow and is handed both to the wrapper and to OguryListenerFields, which looks up
     * the listener field name for its SDK version.
     */
    public OguryAdapter adapter;

    public InterstitialActivityListener(OguryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Weak, so holding it does not keep a finished activity alive. Each new InterstitialActivity
     * replaces it, and onActivityDestroyed leaves it as it is.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set on each InterstitialActivity creation and cleared on its first start, so a later start
     * of the same activity hooks nothing and reports no second show.
     */
    private boolean showPending;

    /**
     * Returns null before any InterstitialActivity has been created, or once the referenced
     * activity has been garbage collected.
     */
    public Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }

        return null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The class check is exact, so a subclass of InterstitialActivity does not match.
        if (activity != null && activity.getClass() == InterstitialActivity.class && showPending) {
            showPending = false;
            hookOguryListener(activity);
            adapter.onShow();
        }
    }

    /**
     * Follows a chain of reflected fields from the activity down to the object holding the ad
     * listener. Any exception along the way is swallowed and the listener stays unhooked, so the
     * adapter then gets no click or close events for that ad.
     */
    public void hookOguryListener(Activity activity) {
        try {
            Object activityObject = ReflectUtils.getFieldOfInstance(activity, "b").get(activity);
            Object controller = ReflectUtils.getFieldOfInstance(activityObject, "w").get(activityObject);
            // This string is the key looked up in the map read below.
            String viewController = (String) ReflectUtils.getFieldOfInstance(controller, "b").get(controller);

            Object presageFactory = ReflectUtils.getFieldOfInstance(activityObject, "i").get(activityObject);
            Object controllersStack = ReflectUtils.getFieldOfInstance(presageFactory, "b").get(presageFactory);

            // If the map is missing or lacks the key, nothing is hooked and no error is raised.
            if (controllersStack != null) {
                Map<Object, Object> stack = (Map<Object, Object>) controllersStack;
                if (stack.containsKey(viewController)) {
                    Object controllerModel = stack.get(viewController);
                    // The field search starts two levels above the model's runtime class, at its
                    // grandparent class.
                    Class<?> superClass = controllerModel.getClass().getSuperclass().getSuperclass();
                    Field field = ReflectUtils.getInheritedField(superClass, "a");
                    Object adController = field.get(controllerModel);

                    // The field name comes from remote config, keyed by the SDK version, so it can
                    // differ between SDK versions.
                    field = ReflectUtils.getFieldOfInstance(adController, OguryListenerFields.getListenerField(adapter));
                    Object listenerController = field.get(adController);
                    field = ReflectUtils.getFieldOfInstance(listenerController, "b");
                    Object adListener = field.get(listenerController);

                    // The original listener is kept inside the wrapper, so the SDK's own callbacks
                    // still run after the adapter is notified.
                    OguryAdListenerWrapper listenerWrapper = new OguryAdListenerWrapper((OguryAdListener) adListener, adapter);
                    field.set(listenerController, listenerWrapper);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity != null && activity.getClass() == InterstitialActivity.class) {
            showPending = true;
            activityRef = new WeakReference<Activity>(activity);
        }
    }
}
