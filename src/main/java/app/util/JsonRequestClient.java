package app.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Performs a GET for a JSON object with up to maxRetries error retries. One listener is held at a
 * time, so a new request replaces the previous callback.
 */
public class JsonRequestClient implements Response.Listener, Response.ErrorListener {
    public RequestQueue requestQueue;
    public int maxRetries = 3;
    public int retryCount;
    public JsonObjectRequest pendingRequest;
    public JsonResultListener listener;

    public JsonRequestClient(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * If no pending request is stored, the call counts as a failure and the listener is told at
     * once.
     */
    private void retry() {
        if (pendingRequest != null) {
            requestQueue.add(pendingRequest);
            retryCount++;
        } else {
            if (listener != null) {
                listener.onResult(false, null);
            }
        }
    }

    public void requestJson(String url, JsonResultListener listener) {
        this.listener = listener;
        // Reset so that each new request gets the full retry budget.
        this.retryCount = 0;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url,null,this,this);
        pendingRequest = request;
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (retryCount < maxRetries) {
            retry();
        } else {
            if (listener != null) {
                listener.onResult(false, null);
            }
        }
    }

    @Override
    public void onResponse(Object object) {
        // Cleared so that a later error does not resend a request that already succeeded.
        pendingRequest = null;
        try {

            JSONObject result = (JSONObject)object;
            if (listener != null) {
                listener.onResult(true, result);
            }

        } catch (Exception ex) {
            if (listener != null) {
                listener.onResult(false, null);
            }
        }
    }
}
