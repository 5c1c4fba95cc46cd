/*
 * Detects when Mintegral's reward video activity starts and works out from its internal
 * presentation object whether it is showing a rewarded or an interstitial video. It then tells the
 * adapter to open a session of that type. Next it swaps the SDK's video listener for a bridge
 * listener that wraps both the original listener and the adapter, and reports the show. As with
 * the MoPub hook, creation records the activity and sets a pending flag, and the first start after
 * creation consumes that flag.
 */
package app.mintegral.adapter;

import ad.mediation.AdMetadata;
import app.lifecycle.ActivityLifecycleListener;
import app.util.ReflectUtils;

import android.app.Activity;
import android.os.Bundle;

import co.gamejam.adguard.core.connector.Mintegral.MintegralBridgeInterstitialVideoListener;
import co.gamejam.adguard.core.connector.Mintegral.MintegralBridgeRewardVideoListener;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class MintegralActivityHook implements ActivityLifecycleListener {

    private MintegralAdapter adapter;

    /**
     * Weak reference to the last created reward video activity; the adapter reads it in onShow to
     * pull campaign data.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Cleared after the first start that follows creation, even when the steps there threw, so
     * each creation is handled at most once.
     */
    private boolean rewardActivityPending;

    public MintegralActivityHook(MintegralAdapter adapter) {
        this.adapter = adapter;
    }

    // Replaces the SDK's video listener inside the activity's internals with a bridge listener
    private void injectListener(Activity activity, AdMetadata.AdType adType) {
        try {
            // The chain l, a, m, a is followed by reflection; a failure at any step is swallowed,
            // and the original listener stays in place.
            Field hostFld = ReflectUtils.getFieldOfInstance(activity, "l");
            Object viewContainer = hostFld.get(activity);

            Field basePresentatationFld = ReflectUtils.getFieldOfInstance(viewContainer, "a");
            Object basePresentation = basePresentatationFld.get(viewContainer);

            Field presentationFld = ReflectUtils.getFieldOfInstance(basePresentation, "m");
            Object presenationObj = presentationFld.get(basePresentation);

            Field listenerFld = ReflectUtils.getFieldOfInstance(presenationObj, "a");
            Object rawListener = listenerFld.get(presenationObj);

            Object bridgeListener;
            // UNKNOWN and any other ad type return before the field is written, leaving the
            // listener untouched.
            if (adType == AdMetadata.AdType.INTERSTITIAL) {
                bridgeListener = new MintegralBridgeInterstitialVideoListener((InterstitialVideoListener) rawListener, adapter);
            } else if (adType == AdMetadata.AdType.REWARDED_VIDEO) {
                bridgeListener = new MintegralBridgeRewardVideoListener((RewardVideoListener) rawListener, adapter);
            } else {
                return;
            }
            listenerFld.set(presenationObj, bridgeListener);
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same l, a, m chain as injectListener and maps the class name of the object found
     * there to an ad type; any other class gives UNKNOWN. Unlike injectListener, it lets access
     * errors reach its caller.
     */
    private AdMetadata.AdType resolveAdFormat(Activity activity) throws IllegalAccessException {
        Field hostFld = ReflectUtils.getFieldOfInstance(activity, "l");
        Object viewContainer = hostFld.get(activity);

        Field basePresentatationFld = ReflectUtils.getFieldOfInstance(viewContainer, "a");
        Object basePresentation = basePresentatationFld.get(viewContainer);

        Field presentationFld = ReflectUtils.getFieldOfInstance(basePresentation, "m");
        Object presenationObj = presentationFld.get(basePresentation);

        String className = presenationObj.getClass().getName();
        if (className.equals("com.mbridge.msdk.video.bt.module.b.a")) {
            return AdMetadata.AdType.REWARDED_VIDEO;
        }

        if (className.equals("com.mbridge.msdk.interstitialvideo.a.a")) {
            return AdMetadata.AdType.INTERSTITIAL;
        }
        return AdMetadata.AdType.UNKNOWN;
    }

    public Activity getActivity() {
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }

        return activityRef.get();
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activity.getClass() == MBRewardVideoActivity.class) {
            activityRef = new WeakReference<>(activity);
            rewardActivityPending = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activity.getClass() == MBRewardVideoActivity.class) {
            if (rewardActivityPending) {
                try {
                    // If resolveAdFormat throws, the catch below skips the session, the injection
                    // and the show event.
                    AdMetadata.AdType adType = resolveAdFormat(activity);
                    // startAd must come before onShow, because onShow returns early without a
                    // session; for UNKNOWN a session is still started, but no listener is
                    // injected.
                    adapter.startAd(adType);
                    injectListener(activity, adType);
                    adapter.onShow();
                } catch (Exception e) {
                }
                rewardActivityPending = false;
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
