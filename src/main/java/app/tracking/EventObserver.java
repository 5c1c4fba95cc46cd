/*
 * Receives pause, resume and each named event from SessionTracker.
 */
package app.tracking;

import org.json.JSONObject;

public abstract class EventObserver {
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onEvent(String name, JSONObject data);
}
