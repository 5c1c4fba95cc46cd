/*
 * Holds the key-to-path tables that MopubAdapter passes to JsonPathExtractor; each output key
 * lists one or more colon-separated paths tried against the ad JSON.
 */
package a.a.a.c.g.webview;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MopubTrackingPaths {

    public static HashMap<String, List<String>> vastPaths = new HashMap<>();

    static {
        vastPaths.put("target_id", Arrays.asList("clickthrough_url"));
        vastPaths.put("video_urls", Arrays.asList("network_media_file_url"));
    }

    public static HashMap<String, List<String>> jsonPaths = new HashMap<>();

    static {
        jsonPaths.put("target_id", Arrays.asList("click_config:clickthrough_url:url", "clickURLs:clickthroughURL:url", "clickConfig:clickthroughURL:url"));
    }
}
