package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.sdk.AdSdk;
import app.stub.server.AnalyticsStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Runs the example host under Robolectric against the stub analytics server, on a free port, and
 * prints the events that the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // Port 0 lets the server pick a free port; getUrl gives the address it got.
        AnalyticsStubServer server = new AnalyticsStubServer(0);
        // Set before the activity is built, because init builds the config URL through this
        // property.
        System.setProperty("lumora.server", server.getUrl());
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // At most 250 rounds of 100 ms looper time, about 25 s, stopping at the first event. The
        // sleep lets background threads run.
        for (int i = 0; i < 250 && server.getEvents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("Events the stub server received:");
        server.getEvents().forEach(event -> System.out.println(event.toString()));
        // Destroy comes before stopping the server, so the SDK's scans end while the server is
        // still up.
        AdSdk.getInstance().destroy();
        server.stop();
    }
}
