package app.util;

import org.json.JSONObject;

/**
 * Receives the outcome of a JsonRequestClient request. json is null whenever ok is false.
 */
public interface JsonResultListener {
    void onResult(boolean ok, JSONObject json);
}
