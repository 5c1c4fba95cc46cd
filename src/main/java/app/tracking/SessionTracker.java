/*
 * Keeps the current session id and passes activity pause/resume and tracked events to a list of
 * EventObserver instances, in the order they were added. A session ends when the activity stays
 * paused for at least sessionTimeoutMs; the next resume then draws a fresh UUID and resets the
 * impression counter. trackEvent stamps an impression sequence when the counter accepts the
 * fields. It then converts the map with AdEventPayload.putEventFields and hands the one resulting
 * JSON object to every observer.
 */
package app.tracking;

import static app.tracking.AdEventPayload.bundleIdKey;
import static app.tracking.AdEventPayload.deviceIdKey;
import static app.tracking.AdEventPayload.gameIdKey;
import static app.tracking.AdEventPayload.platformKey;
import static app.tracking.AdEventPayload.sessionIdKey;
import static app.tracking.AdEventPayload.timestampKey;
import static app.tracking.AdEventPayload.uidKey;

import app.ads.sdk.core.AdSdkImpl;
import ad.tracking.ImpressionCounter;
import app.lifecycle.ActivityLifecycleListener;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker implements ActivityLifecycleListener {

    private String sessionId;
    private String deviceId;
    private String userId;
    private String gameId;
    private ImpressionCounter impressionCounter;

    /**
     * One-minute timeout: a 45-second pause keeps the session, and a 60-second pause starts a new
     * one because the test is >=.
     */
    public long sessionTimeoutMs = 60 * 1000;
    public long lastPausedAt = 0;

    private List<EventObserver> observers = new ArrayList<>();

    public SessionTracker(String deviceId, String userId) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.sessionId = newSessionId();
        // Starting the clock at construction means a first resume within a minute keeps the
        // session id made here.
        this.lastPausedAt = System.currentTimeMillis();
        this.impressionCounter = new ImpressionCounter();
    }

    /**
     * Returns a new map on each call, stamped with the current time in milliseconds, so filling it
     * for one event does not affect another.
     */
    public HashMap<String, Object> getCommonParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(bundleIdKey, AdSdkImpl.getSharedInstance().getActivity().getPackageName());
        map.put(uidKey, userId);
        map.put(deviceIdKey, deviceId);
        map.put(gameIdKey, gameId);
        map.put(sessionIdKey, sessionId);
        map.put(timestampKey, System.currentTimeMillis());
        map.put(platformKey, "android");

        return map;
    }

    public void addObserver(EventObserver observer) {
        this.observers.add(observer);
    }

    public void clearObservers() {
        this.observers.clear();
    }

    public void removeObserver(EventObserver observer) {
        this.observers.remove(observer);
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        long pausedFor = System.currentTimeMillis() - lastPausedAt;
        boolean sessionExpired = pausedFor >= sessionTimeoutMs;

        // a long enough pause starts a new session
        if (sessionExpired) {
            sessionId = newSessionId();
            impressionCounter.reset();
        }

        // Observers are told on every resume, whether or not a new session began.
        for (EventObserver observer : observers) {
            observer.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Recorded before observers are notified; it is the start point for the timeout check in
        // onActivityResumed.
        lastPausedAt = System.currentTimeMillis();

        for (EventObserver observer : observers) {
            observer.onPause();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void trackEvent(String name, HashMap<String, Object> map) {
        try {
            if (impressionCounter.hasRequiredFields(map)) {
                // Runs before conversion, so anything the counter adds to the map is carried into
                // the payload.
                impressionCounter.stampImpressionSeq(map);
            }

            JSONObject payload = new JSONObject();
            AdEventPayload.putEventFields(payload, map);

            // Every observer receives the same JSONObject instance.
            for (EventObserver observer : observers) {
                observer.onEvent(name, payload);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String newSessionId() {
        return UUID.randomUUID().toString().toLowerCase();
    }
}
