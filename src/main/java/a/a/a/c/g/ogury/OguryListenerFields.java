package a.a.a.c.g.ogury;

import app.adrevenue.sdk.core.mediation.AdapterUtils;

/**
 * Gets the name of the Ogury field that holds the ad listener, read from remote config for the
 * running SDK version.
 */
public class OguryListenerFields {
    private static String listenerFieldName = "getListenerField";

    public static String getListenerField(OguryAdapter adapter) {
        // Depends on isAvailable for the config and on the version poll for the version. Before
        // both have run, either argument may be null.
        return AdapterUtils.readStoredValue(adapter.getVersionChecker(), listenerFieldName, adapter.getSdkVersionName());
    }
}
