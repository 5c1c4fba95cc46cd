package ad.config;

import org.json.JSONObject;

/**
 * The remote config JSON: {"network": {"versions": [...], "sections": {"key": {"version": "value"}}}}.
 */
public class RemoteConfig {
    private final JSONObject config;

    public RemoteConfig(JSONObject config) {
        // Must not be null; getConfigSet reads from it with no check.
        this.config = config;
    }

    /**
     * A network missing from the config gets an empty set, which supports no version.
     */
    public ConfigSet getConfigSet(String network) {
        return new ConfigSet(config.optJSONObject(network));
    }
}
