package ad.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One network's part of the remote config: the SDK versions it supports, latest last, and per
 * section the value for each SDK version.
 */
public class ConfigSet {
    private final JSONArray versions;
    private final JSONObject sections;

    public ConfigSet(JSONObject network) {
        // A null or partial network object yields empty lists: nothing is supported, and nothing
        // here is null.
        JSONObject source = network != null ? network : new JSONObject();
        versions = source.optJSONArray("versions") != null ? source.optJSONArray("versions") : new JSONArray();
        sections = source.optJSONObject("sections") != null ? source.optJSONObject("sections") : new JSONObject();
    }

    /**
     * Exact string match, so "5.1" does not match "5.1.0".
     */
    public boolean isSupported(String version) {
        for (int i = 0; i < versions.length(); i++) {
            if (versions.optString(i).equals(version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when the network has no supported version.
     */
    public String getLastVersion() {
        // Relies on the latest-last order: ["5.0.0","5.2.0"] gives "5.2.0".
        return versions.length() > 0 ? versions.optString(versions.length() - 1) : null;
    }

    /**
     * Null when the section or its value for that version is missing.
     */
    public String getSectionValue(String key, String version) {
        // A section {"5.0.0":"d"} asked for "5.1.0" gives null; there is no fallback to another
        // version.
        JSONObject section = sections.optJSONObject(key);
        return section != null && version != null ? section.optString(version, null) : null;
    }
}
