/*
 * Sends every tracked event at once, one POST per event, to an echo endpoint as {"eventName",
 * "data"}. There is no batching, queueing or disk storage. The outer class adapts the observer
 * callbacks, and the inner EchoRequest builds each request on the JsonRequestClient base and
 * reuses its queue and callbacks.
 */
package app.tracking;

import app.ads.sdk.core.AdSdkImpl;
import app.util.GameLog;
import app.util.JsonRequestClient;
import app.util.JsonResultListener;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EchoEventSender extends EventObserver {
    public EchoRequest sender;

    public EchoEventSender(Context context) {
        sender = new EchoEventSender.EchoRequest(context);
    }

    /**
     * Nothing is held between events, so pause and resume need no work.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEvent(String name, JSONObject data) {

        try {
            // toString(2) can throw JSONException; that is caught below and logged, and the event
            // is not sent.
            GameLog.log(GameLog.LogLevel.DEBUG, "eventName: " + name + " data: " + data.toString(2));
            sender.sendEvent(name, data, null);

        } catch (JSONException e) {
            GameLog.log(GameLog.LogLevel.DEBUG, "eventName: " + name + " parse json with exception: " + e.getMessage());
        }
    }

    public class EchoRequest extends JsonRequestClient {

        public String endpointUrl = AdSdkImpl.serverUrl("https://platform.analytics.example/dev/real-time/echo");

        public EchoRequest(Context context) {
            super(context);
        }

        public void sendEvent(String eventName, JSONObject data, JsonResultListener listener) {
            try {
                this.listener = listener;
                // Each call replaces the inherited listener, retry counter and pending request, so
                // they describe only the most recent event.
                retryCount = 0;

                JSONObject payload = new JSONObject();
                payload.put("eventName", eventName);
                payload.put("data", data);
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, endpointUrl, payload, this, this);
                pendingRequest = request;
                requestQueue.add(request);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
