/*
 * Watches for the ironSource ControllerActivity. On its first start after creation, it puts
 * forwarders in front of the SDK's demand-only interstitial and rewarded video listeners, passing
 * the adapter as sink. Each install method reads the current listener from a wrapper object,
 * returns early if it is already a forwarder, and otherwise writes a forwarder that wraps it. The
 * wrapper is looked up under a descriptive class name first and under a short class name second,
 * each with its own accessors. onActivityCreated must precede onActivityStarted for the same
 * activity for any install to happen.
 */
package app.ads.ironsource;

import app.lifecycle.ActivityLifecycleListener;
import app.util.ReflectUtils;

import android.app.Activity;
import android.os.Bundle;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.sdk.controller.ControllerActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityHolder implements ActivityLifecycleListener {
    private IronSourceAdapter sink;
    /**
     * Weak, so the holder does not keep a finished ControllerActivity alive. It is null until one
     * has been created.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set when a ControllerActivity is created and cleared after its first start, so the installs
     * run once per created activity.
     */
    private boolean adPending;

    public ActivityHolder(IronSourceAdapter sink) {
        this.sink = sink;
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
        if(activity.getClass() != ControllerActivity.class) return;
        activityRef = new WeakReference<>(activity);
        adPending = true;
    }

    @SuppressWarnings("unchecked")
    public void installInterstitialListener() {
        // Any reflection failure is swallowed; since the write is the last step, the listener is
        // then left as it was.
        try {
            Object listener = null;
            // The descriptive wrapper class is preferred. If neither class exists, listener stays
            // null and nothing is written later, though a forwarder is still built.
            if(ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper")) {
                Class wrapperClass = ReflectUtils.findClass("com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper");
                Method m = ReflectUtils.getDeclaredMethod(wrapperClass, "getInstance");
                Object wrapper = m.invoke(null);
                m = ReflectUtils.getDeclaredMethod(wrapperClass,"getListener");
                listener = m.invoke(wrapper);
            } else if(ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.z")) {
                Class wrapperClass = ReflectUtils.findClass("com.ironsource.mediationsdk.z");
                Method m = ReflectUtils.getDeclaredMethod(wrapperClass, "a");
                Object wrapper = m.invoke(null);
                Field f = ReflectUtils.getDeclaredField(wrapperClass, "a");
                listener = f.get(wrapper);
            }
            // Comparing the exact class keeps repeated calls from wrapping a forwarder inside
            // another forwarder.
            if(listener != null && listener.getClass() == InterstitialForwarder.class) {
                // Already installed
                return;
            }
            // The existing listener, possibly null, becomes the forwarder's delegate, so its
            // callbacks keep running.
            InterstitialForwarder forwarder = new InterstitialForwarder((ISDemandOnlyInterstitialListener)listener, sink);

            // Setting up forwarder
            if(ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper")) {
                Class wrapperClass = ReflectUtils.findClass("com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper");
                Method m = ReflectUtils.getDeclaredMethod(wrapperClass, "getInstance");
                Object wrapper = m.invoke(null);
                m = ReflectUtils.getDeclaredMethod(wrapperClass, "setListener", ISDemandOnlyInterstitialListener.class);
                m.invoke(wrapper, forwarder);
            } else if(ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.z")) {
                Class wrapperClass = ReflectUtils.findClass("com.ironsource.mediationsdk.z");
                Method m = ReflectUtils.getDeclaredMethod(wrapperClass, "a");
                Object wrapper = m.invoke(null);
                Field f = ReflectUtils.getDeclaredField(wrapperClass, "a");
                f.set(wrapper, forwarder);
            }
        } catch(Exception e) {
        }
    }

    @SuppressWarnings("unchecked")
    public void installRewardedListener() {
        try {
            Object listener = null;
            Field f;
            if(ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper")) {
                Class wrapperClass = ReflectUtils.findClass("com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper");
                Method m = ReflectUtils.getDeclaredMethod(wrapperClass, "getInstance");
                Object wrapper = m.invoke(null);
                // The descriptive rewarded wrapper's listener is read and written through its
                // mListener field rather than through accessor methods.
                f = ReflectUtils.getDeclaredField(wrapperClass, "mListener");
                listener = f.get(wrapper);
            } else if(ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.V")) {
                Class wrapperClass = ReflectUtils.findClass("com.ironsource.mediationsdk.V");
                Method m = ReflectUtils.getDeclaredMethod(wrapperClass, "a");
                Object wrapper = m.invoke(null);
                f = ReflectUtils.getDeclaredField(wrapperClass, "a");
                listener = f.get(wrapper);
            }
            if(listener != null && listener.getClass() == RewardedVideoForwarder.class) {
                // Already installed
                return;
            }

            RewardedVideoForwarder forwarder = new RewardedVideoForwarder((ISDemandOnlyRewardedVideoListener)listener, sink);

            // Setting up forwarder
            if(ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper")) {
                Class wrapperClass = ReflectUtils.findClass("com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper");
                Method m = ReflectUtils.getDeclaredMethod(wrapperClass,"getInstance");
                Object wrapper = m.invoke(null);
                f = ReflectUtils.getDeclaredField(wrapperClass, "mListener");
                f.set(wrapper, forwarder);
            } else if(ReflectUtils.isClassAvailable("com.ironsource.mediationsdk.V")) {
                Class wrapperClass = ReflectUtils.findClass("com.ironsource.mediationsdk.V");
                Method m = ReflectUtils.getDeclaredMethod(wrapperClass,"a");
                Object wrapper = m.invoke(null);
                f = ReflectUtils.getDeclaredField(wrapperClass, "a");
                f.set(wrapper, forwarder);
            }
        } catch(Exception e) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(activity != null && activity.getClass() == ControllerActivity.class && adPending) {
            installInterstitialListener();
            installRewardedListener();
            // Cleared whether or not the installs succeeded, since both methods swallow their
            // errors. A later ControllerActivity creation sets the flag again and retries.
            adPending = false;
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
