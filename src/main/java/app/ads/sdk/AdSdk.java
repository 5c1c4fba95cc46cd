package app.ads.sdk;

import app.ads.sdk.core.AdSdkImpl;

import android.app.Activity;

/**
 * What the host app calls: init from its activity's onCreate, destroy when done.
 */
public class AdSdk {
    /**
     * Created eagerly; each method forwards to the shared AdSdkImpl.
     */
    private static final AdSdk instance = new AdSdk();

    public static AdSdk getInstance() {
        return instance;
    }

    /**
     * debug logs at DEBUG level and echoes every event to the echo endpoint.
     */
    public void init(Activity activity, String userId, boolean debug) {
        AdSdkImpl.getSharedInstance().init(activity, userId, debug);
    }

    /**
     * Stops the adapters, the view scan and the lifecycle callbacks; see AdSdkImpl.destroy.
     */
    public void destroy() {
        AdSdkImpl.getSharedInstance().destroy();
    }
}
