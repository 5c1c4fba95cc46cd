package app.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * A string counterpart of JsonRequestClient with the same retry rules. Only one listener is active
 * at a time, and a new request replaces it.
 */
public class StringRequestClient implements Response.Listener, Response.ErrorListener {
    public RequestQueue requestQueue;
    public int maxRetries = 3;
    public int retryCount;
    public StringRequest pendingRequest;
    public StringResultListener listener;

    public StringRequestClient(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Without a stored request there is nothing to resend, so the failure is reported instead.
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


    public void requestString(String url, StringResultListener listener) {
        this.listener = listener;
        // Each new request starts with retries counted from zero.
        this.retryCount = 0;
        StringRequest request = new StringRequest(Request.Method.GET,url,this,this);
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
        // Dropped on success so a late error cannot trigger a resend.
        pendingRequest = null;
        try {
            String result = (String)object;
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
