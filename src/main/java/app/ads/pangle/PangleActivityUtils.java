/*
 * Holds the remote-config key names used by the Pangle hooks, plus helpers that test whether an
 * activity is one of the express video activities. The express classes are checked by name before
 * being loaded, so the checks return false when the SDK build lacks them.
 */
package app.ads.pangle;

import app.util.ReflectUtils;

import android.app.Activity;

public
 class PangleActivityUtils {


    public static String fullScreenListenerField = "fullScreenListenerField";

    public static String rewardedVideoListenerField = "rewardedVideoListenerField";


    public static String showEventName = "onFullScreenAdShow";

    /**
     * Returns the config section entry for the given key at the adapter's current SDK version.
     * Callers treat null as no hook for that version.
     */
    public static String lookupSdkValue(PangleAdapter adapter, String field) {
        return adapter.getConfigSet()
                      .getSectionValue(field, adapter.getSdkVersion());
    }

    /**
     * The match is on the exact class, so a subclass of the express activity does not count; the
     * same holds for isRewardExpressActivity.
     */
    public static boolean isFullScreenExpressActivity(Activity activity) {
        if (ReflectUtils.isClassAvailable("com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity")) {
            try {
                Class<?> expressClass = ReflectUtils.findClass("com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity");
                if (activity.getClass() == expressClass)
                    return true;
            } catch (ClassNotFoundException e) {
            }

        }
        return false;
    }

    public static boolean isRewardExpressActivity(Activity activity) {
        if (ReflectUtils.isClassAvailable("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity")) {
            try {
                Class<?> expressClass = ReflectUtils.findClass("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity");
                if (activity.getClass() == expressClass)
                    return true;
            } catch (ClassNotFoundException e) {
            }

        }
        return false;
    }

}
