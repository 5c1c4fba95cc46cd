package a.a.a.c.g.ogury;

/**
 * Gets the name of the Ogury field that holds the ad listener, read from remote config for the
 * running SDK version.
 */
public class OguryListenerFields {
    private static String listenerFieldName = "getListenerField";

    public static String getListenerField(OguryAdapter adapter) {
        // Depends on isAvailable for the config and on the version poll for the version. Before
        // both have run, the config set or the version may be null.
        return adapter.getVersionChecker().getSectionValue(listenerFieldName, adapter.getSdkVersionName());
    }
}
