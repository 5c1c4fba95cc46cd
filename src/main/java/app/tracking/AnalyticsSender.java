/*
 * Batches tracked events and posts them as one JSON body to a bulk endpoint with Volley, keeping
 * both the waiting events and the in-flight request on disk. onEvent queues events in memory. A
 * self-rescheduling loop (scheduleFlush, then flushEvents, about once per second) drains the queue
 * into a single request when none is outstanding and the network is up. Only one bulk request
 * exists at a time: a failure keeps it and retries it after a jittered backoff, while success
 * clears it and its saved copy. Pause writes the queue to the tracking file and resume reads it
 * back.
 */
package app.tracking;

import app.ads.sdk.core.AdSdkImpl;
import app.util.FileUtils;
import app.util.GameLog;
import app.util.LooperThread;
import app.util.SafeRunnable;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsSender extends EventObserver implements Response.Listener, Response.ErrorListener {
    private Context context;
    private LooperThread worker;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds this
     * sender; flushEvents runs there.
     */
    private Handler handler;

    private String bulkUrl = AdSdkImpl.serverUrl("https://api.analytics.example/tracking/ad-quality/bulk");

    public final String trackingFileKey = "tracking";
    public final String requestFileKey = "request";

    private RequestQueue requestQueue;
    /**
     * The one outstanding batch. It stays non-null from creation until a success response, and
     * while it is set no new batch is built.
     */
    private JsonObjectRequest bulkRequest;
    private Queue<JSONObject> pendingEvents = new LinkedList<>();

    /**
     * Backoff state, in milliseconds. retryCount counts failures of the current batch, and a retry
     * is allowed once nextRetryDelay has passed since lastFailureTime.
     */
    private int maxRetryDelay = 10000;
    private int retryCount = 0;
    private int retryStepMs = 1000;
    private long lastFailureTime = 0;
    private long nextRetryDelay = 0;

    /**
     * True while a request is queued and awaiting a response; either callback clears it.
     */
    private boolean sending = false;
    private Random random = new Random();

    public AnalyticsSender(Context context) {
        this.context = context;
        this.worker = new LooperThread("AnalyticSender");
        this.handler = new Handler();
        this.requestQueue = Volley.newRequestQueue(this.context);

        // Order matters here. Events saved at the last pause are loaded first, then an unfinished
        // batch from the request file is sent again, and only then does the flush loop start.
        restorePending();
        restoreRequest();
        scheduleFlush();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager)AdSdkImpl.getSharedInstance().getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Connectivity is read through the SDK's activity, not the stored context. With no active
        // network, flushEvents skips sending but still reschedules.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onPause() {
        savePending();
    }

    @Override
    public void onResume() {
        restorePending();
    }

    @Override
    public void onEvent(String name, JSONObject data) {
        // Events are dropped, not queued, when the bulk URL is null or empty.
        if (bulkUrl != null && !bulkUrl.isEmpty()) {
            try {
                // The name goes with the event, in the echo's form {"eventName": ..., "data": {...}}.
                pendingEvents.add(new JSONObject().put("eventName", name).put("data", data));
            } catch (JSONException e) { }
        }
    }

    private void enqueueRequest() {
        requestQueue.add(bulkRequest);
    }

    public void saveRequest(JSONObject request) {
        try {
            FileUtils.writeFile(request.toString(2), requestFileKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void restoreRequest() {
        String data = FileUtils.readFile(requestFileKey);
        // The length test skips the "{}" that onResponse writes, so only a batch that never got a
        // success is rebuilt and sent again. A file that is not valid JSON is ignored.
        if (data != null && !data.isEmpty() && data.length() > 2) {
            try {
                JSONObject payload = new JSONObject(data);
                bulkRequest = new JsonObjectRequest(Request.Method.POST, bulkUrl, payload, this, this);

                retryCount = 0;
                enqueueRequest();
            } catch (JSONException e) {
            }
        }
    }

    public void flushEvents() {
        if (isNetworkAvailable()) {
            if (!sending) {
                // A new batch is built only when no earlier batch is outstanding; otherwise the
                // retry branch below may resend that same request.
                if (bulkRequest == null && pendingEvents.size() > 0) {
                    sending = true;
                    // Events saved at a pause join the batch, so the savePending below does not
                    // overwrite them.
                    restorePending();
                    JSONArray array = new JSONArray();

                    while (pendingEvents.size() > 0) {
                        array.put(pendingEvents.poll());
                    }

                    JSONObject payload = new JSONObject();

                    try {
                        payload.put("data", array);
                        GameLog.log(GameLog.LogLevel.DEBUG, payload.toString(2));
                    } catch (JSONException e) { }

                    // The drained queue is written out as an empty array, and the batch is saved
                    // to the request file before sending. If the process dies mid-send, the batch
                    // is left for restoreRequest.
                    savePending();
                    saveRequest(payload);

                    bulkRequest = new JsonObjectRequest(Request.Method.POST, bulkUrl, payload, this, this);
                    retryCount = 0;
                    enqueueRequest();

                } else if (retryCount > 0 && System.currentTimeMillis() - lastFailureTime >= nextRetryDelay) {
                    // Retry path: after a failure, the same bulkRequest is queued again once the
                    // jittered delay has elapsed.
                    sending = true;
                    enqueueRequest();
                }
            }
        }

        // Reschedules in every case, with or without a network, so the loop keeps running for the
        // life of the sender.
        scheduleFlush();
    }

    public void restorePending() {
        String trackingData = FileUtils.readFile(trackingFileKey);

        if (trackingData != null && !trackingData.isEmpty()) {
            try {
                JSONArray array = new JSONArray(trackingData);

                for (int i = 0; i < array.length(); i++) {
                    pendingEvents.add(array.getJSONObject(i));
                }

                // The file is emptied after loading, so a second restore (on resume and then
                // inside flushEvents) does not queue the same events twice.
                JSONArray empty = new JSONArray();
                String emptyStr = empty.toString(2);
                FileUtils.writeFile(emptyStr, trackingFileKey);

            } catch (JSONException e) { }
        }
    }

    /**
     * Drains the in-memory queue completely into the tracking file and replaces whatever was
     * there; afterwards pendingEvents is empty.
     */
    public void savePending() {
        JSONArray array = new JSONArray();

        while (pendingEvents.size() > 0) {
            array.put(pendingEvents.poll());
        }

        try {
            FileUtils.writeFile(array.toString(2), trackingFileKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void scheduleFlush() {
        // wait a second on the worker, then flush on the handler's thread
        worker.post(new SafeRunnable() {
            @Override
            public void execute() throws Exception {
                // The sleep runs on the worker thread so the handler's thread is not blocked; only
                // the flush itself is posted to the handler.
                Thread.sleep(1000);
                getHandler(AnalyticsSender.this).post(new SafeRunnable() {
                    @Override
                    public void execute() throws Exception {
                        flushEvents();
                    }
                });
            }
        });
    }

    public static Handler getHandler(AnalyticsSender sender) {
        return sender.handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        sending = false;
        retryCount++;
        // linear backoff up to the cap, halved and with random jitter added
        long newRetryDelay = Math.min(maxRetryDelay, retryCount * retryStepMs);
        // Worked example: after the third failure, min(10000, 3000) = 3000, halved to 1500, plus
        // jitter of 0 to 1499 gives a delay of 1500 to 2999 ms. From the tenth failure on, the cap
        // keeps it at 5000 to 9999 ms.
        newRetryDelay = newRetryDelay / 2;

        // retryCount is at least 1 here, so the halved value is at least 500 and nextInt always
        // gets a positive bound.
        nextRetryDelay = newRetryDelay + random.nextInt((int) newRetryDelay);
        lastFailureTime = System.currentTimeMillis();
    }

    @Override
    public void onResponse(Object response) {
        JSONObject emptyObj = new JSONObject();
        // Overwriting the request file with an empty object marks the batch as delivered, so
        // restoreRequest will not resend it.
        saveRequest(emptyObj);

        // Clearing the request lets the next flushEvents build a new batch from pendingEvents.
        bulkRequest = null;
        retryCount = 0;
        nextRetryDelay = 0;

        sending = false;
    }
}
