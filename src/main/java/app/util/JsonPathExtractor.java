package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects unique string values from JSON objects by colon-separated paths. For example, "a:b:c"
 * reads c inside b inside a, and steps into every element when a level holds an array.
 */
public class JsonPathExtractor {

    /**
     * The result maps each template name to a list of distinct values, gathered across all of its
     * paths and objects. A name with no matches at all is absent from the result.
     */
    public static HashMap<String, List<String>> collectValues(List<JSONObject> objects, HashMap<String, List<String>> pathes) {
        HashMap<String, List<String>> result = new HashMap<>();
        for (Map.Entry<String, List<String>> templateEntry: pathes.entrySet()) {
            for (String templatePathe: templateEntry.getValue()) {
                for (JSONObject object : objects) {
                    List<String> parts = Arrays.asList(templatePathe.split(":"));
                    if (parts.size() == 1) {
                        collectField(object, result,  templateEntry.getKey(), parts.get(0));
                    } else {
                        collectPath(object, result, templateEntry.getKey(), parts, 0);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Skips the object silently when the key is missing or has no string value. Otherwise it adds
     * the value only if it is not already in the list, keeping first-seen order.
     */
    private static void collectField(JSONObject object, HashMap<String, List<String>> result,  String name, String key) {
        try {
            String value = object.getString(key);
            List<String> props = null;
            if (result.containsKey(name)) {
                props = result.get(name);
            } else {
                props = new ArrayList<>();
                result.put(name, props);
            }
            boolean contains = false;
            for (String prop: props) {
                if (prop.equals(value)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                props.add(value);
            }
        } catch (JSONException e) {

        }
    }
    private static void collectPath(JSONObject object, HashMap<String, List<String>> result,  String name, List<String> parts, int position) {
        if (object.has(parts.get(position)) ) {
            // the value is either an object or an array of objects
            JSONObject obj = object.optJSONObject(parts.get(position));
            if (obj != null) {
                // The next segment is the last one, so it is read as a field rather than descended
                // into.
                if (position + 1 == parts.size() - 1) {
                    collectField(obj, result, name, parts.get(position+1));
                } else {
                    collectPath(obj, result, name, parts, position+1);
                }
            } else {
                JSONArray arr = object.optJSONArray(parts.get(position));
                if (arr == null) {
                    return;
                }
                // Advanced once for the array, so every element is read at the same next segment.
                // Elements that are not objects are skipped.
                position++;
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        obj = arr.getJSONObject(i);
                        if (position == parts.size() - 1) {
                            collectField(obj, result, name, parts.get(position));
                        } else {
                            collectPath(obj, result, name, parts, position);
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        }
    }
}
