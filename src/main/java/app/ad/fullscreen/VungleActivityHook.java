package app.ad.fullscreen;

import app.lifecycle.ActivityLifecycleListener;
import app.util.ReflectUtils;

import android.app.Activity;
import android.os.Bundle;

import com.vungle.warren.AdActivity;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.contract.AdContract;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Wraps the event bus of each new VungleActivity so that ad show, click and close events reach a
 * VungleFullscreenAd, while the SDK's own listener still gets every event.
 */
public class VungleActivityHook implements ActivityLifecycleListener {
    private boolean pendingHook;
    private VungleFullscreenAd listener;
    /**
     * Held weakly so that this hook never keeps a finished ad activity alive.
     */
    private WeakReference<VungleActivity> activityRef;

    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    public VungleActivityHook(VungleFullscreenAd listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Exact class match only, so subclasses of VungleActivity are not hooked.
        if (activity != null && activity.getClass() == VungleActivity.class) {
            activityRef = new WeakReference<>((VungleActivity) activity);
            // The field is swapped on start rather than here, once the activity has finished
            // creating and its bus is set.
            pendingHook = true;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null && activity.getClass() == VungleActivity.class) {
            // Cleared before the swap so each created activity is wrapped at most once, even if it
            // starts again.
            if (pendingHook) {
                pendingHook = false;

                try {
                    //change event listener
                    Field f = ReflectUtils.getDeclaredField(AdActivity.class, "bus");
                    AdContract.AdvertisementPresenter.EventListener bus =
                            (AdContract.AdvertisementPresenter.EventListener) f.get(activity);

                    // The original bus is kept as the next listener, so the SDK still receives
                    // every event after the swap.
                    VungleEventForwarder eventForwarder = new VungleEventForwarder(bus, listener);
                    f.set(activity, eventForwarder);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
