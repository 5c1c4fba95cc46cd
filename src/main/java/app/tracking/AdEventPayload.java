/*
 * Turns a map of ad-event fields into a JSON event object. putEventFields walks the map once.
 * Video URLs, creative type and end-card URLs go into a nested creative object that
 * getOrCreateCreative makes on demand. A target-id list is cut down to its first element. Any
 * other string longer than maxStringLength is gzip-compressed and Base64-encoded behind a
 * "base64:gzip:" prefix. The public key constants name the fields that callers and the payload
 * share.
 */
package app.tracking;

import app.util.UrlUtils;

import android.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEventPayload {
    public static final String timestampKey = "ts";
    public static final String impSeqKey = "imp_seq";
    /**
     * Strings up to 1000 characters are kept as they are; a 1001-character string is replaced by
     * its compressed, prefixed form. This applies both to end-card URLs and to the default
     * handler.
     */
    private static final int maxStringLength = 1000;
    // extra key
    public static final String extraKey = "extra";
    public static final String extraAdPayloadKey = "extra:ad_payload";
    // creative keys
    public static final String creativeKey = "creative";
    public static final String creativeTypeKey = "creative_type";
    public static final String videoUrlsKey = "video_urls";
    public static final String creativeDataKey = "creative_data";
    public static final String creativeIdKey = "creative_id";
    public static final String endCardUrlsKey = "end_card_urls";
    // other payload keys
    public static final String targetIdKey = "target_id";
    public static final String videoCompletedTsKey = "video_completed_ts";
    public static final String clickTsKey = "click_ts";
    public static final String clickLocationKey = "click_location";
    public static final String publisherNetworkKey = "publisher_network";
    public static final String adSdkKey = "ad_sdk";
    public static final String adTypeKey = "ad_type";
    public static final String adGuidKey = "ad_guid";
    public static final String countryKey = "country";
    public static final String placementIdKey = "placement_id";
    public static final String revenueKey = "revenue";
    public static final String platformKey = "platform";
    public static final String revenueTsKey = "revenue_ts";
    public static final String bundleIdKey = "bundle_id";
    public static final String uidKey = "gj_uid";
    public static final String deviceIdKey = "device_id";
    public static final String gameIdKey = "game_id";
    public static final String sessionIdKey = "session_id";

    /**
     * Compresses the text with UrlUtils.gzip and returns the bytes as Base64 in Android's DEFAULT
     * flavour, which wraps lines with newlines. Returns null when the gzip step throws
     * IOException.
     */
    public static String encodeGzipBase64(String content) {
        String result = null;

        try {
            byte[] compressed = UrlUtils.gzip(content);
            result = Base64.encodeToString(compressed, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes each entry of fields into event in the map's iteration order. Special keys are
     * handled in the switch and skip the default put via continue, so the first three of them land
     * in the nested creative object instead of the top level.
     */
    public static void putEventFields(JSONObject event, HashMap<String, Object> fields) throws JSONException {
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            // special keys
            switch (entry.getKey()) {
                case videoUrlsKey:
                    JSONObject creative = getOrCreateCreative(event);
                    JSONArray videoUrls = new JSONArray();
                    List<String> vurls = null;
                    try {
                        // A value that is not a List fails this cast with ClassCastException,
                        // which leaves vurls null so the raw value is wrapped in the array
                        // instead. For a list only the first URL is kept, e.g. [a, b] becomes
                        // ["a"].
                        vurls = (List<String>) entry.getValue();
                    } catch (Exception e) {}

                    if (vurls != null) {
                        videoUrls.put(vurls.get(0));
                    } else {
                        videoUrls.put(entry.getValue());
                    }

                    creative.put(videoUrlsKey, videoUrls);
                    continue;
                case creativeTypeKey:
                    creative = getOrCreateCreative(event);
                    creative.put(creativeTypeKey, entry.getValue());
                    continue;
                case endCardUrlsKey:
                    creative = getOrCreateCreative(event);
                    JSONArray endCardUrls = new JSONArray();
                    // Here the value must be a list. Each URL over the length limit is compressed,
                    // while null and short entries pass through unchanged, and the array keeps the
                    // list's order.
                    List<String> urls = (List<String>) entry.getValue();

                    for (String url : urls) {
                        if (url != null && url.length() > maxStringLength) {
                            url = "base64:gzip:" + encodeGzipBase64(url);
                        }

                        endCardUrls.put(url);
                    }

                    creative.put(endCardUrlsKey, endCardUrls);
                    continue;
                case targetIdKey:
                    List<String> targetIds = null;
                    try {
                        // Same pattern as the video URLs, but the result goes to the top level of
                        // event: the first element of a list, or else the raw value.
                        targetIds = (List<String>) entry.getValue();
                    } catch (Exception e) {}

                    if (targetIds != null) {
                        event.put(entry.getKey(), targetIds.get(0));
                    } else {
                        event.put(entry.getKey(), entry.getValue());
                    }

                    continue;
            }

            // default handler
            Object value = entry.getValue();
            // Only exact String values are length-checked; numbers, lists and other objects are
            // put as they are.
            if (value != null && value.getClass() == String.class) {
                String str = (String) value;
                if (str.length() > maxStringLength) {
                    str = encodeGzipBase64(str);
                    event.put(entry.getKey(), "base64:gzip:" + str);
                    continue;
                }
            }

            event.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns the event's creative object and adds an empty one on first use, so several special
     * keys in one call share a single nested object.
     */
    public static JSONObject getOrCreateCreative(JSONObject event) throws JSONException {
        JSONObject creative = null;

        if (event.has(creativeKey)) {
            creative = event.optJSONObject(creativeKey);
        } else {
            creative = new JSONObject();
            event.put(creativeKey, creative);
        }

        return creative;
    }

    /**
     * Same get-or-create pattern for the object stored under extraKey.
     */
    public static JSONObject getOrCreateExtra(JSONObject event) throws JSONException {
        JSONObject extra = null;

        if (event.has(extraKey)) {
            extra = event.optJSONObject(extraKey);
        } else {
            extra = new JSONObject();
            event.put(extraKey, extra);
        }

        return extra;
    }
}
