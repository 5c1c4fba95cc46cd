package app.ads.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import app.ads.sdk.core.AdSdkImpl;
import app.stub.server.AnalyticsStubServer;
import app.util.GameLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub analytics server, and the SDK from a host activity as a game app does; the
 * events are read back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AnalyticsStubServer server;
    protected ActivityController<Activity> host;

    @Before
    public void startServer() throws Exception {
        server = new AnalyticsStubServer(0);
        // The SDK takes its server address from this property, so it is set before any test calls
        // init.
        System.setProperty(AdSdkImpl.serverProperty, server.getUrl());
    }

    @After
    public void stopAll() {
        // The system property is JVM-wide and would reach the next test if it were left set.
        AdSdk.getInstance().destroy();
        server.stop();
        System.clearProperty(AdSdkImpl.serverProperty);
    }

    /** Starts the SDK on a new host activity and waits until the adapters have started. */
    protected Activity startSdk(boolean debug) {
        host = Robolectric.buildActivity(Activity.class).setup();
        AdSdk.getInstance().init(host.get(), "user-1", debug);
        // An init whose config never loads can't get past this wait. Tests with a failing config
        // call init themselves.
        waitFor(() -> AdSdkImpl.getSharedInstance().getRemoteConfig() != null);
        // One more stretch of looper time after the config arrives, so the adapters can start.
        idle(Duration.ofMillis(100));
        return host.get();
    }

    /**
     * Runs the main looper, advancing its clock, until the condition holds (about 10 s at most;
     * counted in loops, since Robolectric's clocks are the looper's).
     */
    protected void waitFor(BooleanSupplier condition) {
        // At most 401 rounds, which is 40.1 s of looper clock and at least 8 s of real sleep.
        for (int loops = 0; !condition.getAsBoolean(); loops++) {
            if (loops > 400) {
                throw new AssertionError("timed out");
            }
            idle(Duration.ofMillis(100));
            // Posts to the stub server need real time to pass, which idling the looper alone
            // doesn't give.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The ad activity finishes and the game's activity comes back, as when the player closes an ad. */
    protected void closeAd(ActivityController<?> ad) {
        // This follows Android's order: the closing activity pauses, the one below it resumes,
        // then the closing one stops and is destroyed.
        ad.get().finish();
        ad.pause();
        host.resume();
        ad.stop().destroy();
    }

    /** Waits until the server has an event of that name and returns the data of the first such. */
    protected JSONObject awaitEvent(String name) {
        waitFor(() -> !events(name).isEmpty());
        return events(name).get(0);
    }

    protected List<JSONObject> events(String name) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.getEvents()) {
            if (name.equals(event.optString("eventName"))) {
                // An event without data adds null to the list.
                found.add(event.optJSONObject("data"));
            }
        }
        return found;
    }

    /** Sends a marker event and waits for it, so every event tracked before it has reached the server. */
    protected void awaitMarker() {
        AdSdkImpl.getSharedInstance().getAnalytics().trackEvent("marker", AdSdkImpl.getSharedInstance().getAnalytics().getCommonParams());
        awaitEvent("marker");
    }

    /** Touches the activity's window at (x, y), as a player's finger does. */
    protected void touch(Activity activity, int x, int y) {
        // This sends a single ACTION_DOWN with no UP. The tests expect click_location to be "x,y"
        // of this touch.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Whether the SDK has logged a line containing text (e.g. an adapter's version check). */
    protected boolean logged(String text) {
        return ShadowLog.getLogsForTag(GameLog.TAG).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Waits until the SDK has logged a line containing text (e.g. "admob: sdk version 20.6.0"). */
    protected void awaitLog(String text) {
        waitFor(() -> logged(text));
    }
}
