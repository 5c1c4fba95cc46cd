package app.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.ads.sdk.core.AdSdkImpl;
import app.tracking.SessionTracker;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Session, payload and delivery rules of the events that the adapters hand to the SessionTracker.
 */
public class TrackingTest extends SdkTestBase {

    /**
     * Arguments come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private void track(String name, String... keysAndValues) {
        HashMap<String, Object> map = AdSdkImpl.getSharedInstance().getAnalytics().getCommonParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        AdSdkImpl.getSharedInstance().getAnalytics().trackEvent(name, map);
    }

    /**
     * Both events are tracked before the looper runs, so they leave in a single bulk post and
     * share one session_id.
     */
    @Test
    public void eventsReachTheServerInOneBulkPostWithTheCommonFields() throws Exception {
        startSdk(false);
        track("first");
        track("second");
        waitFor(() -> server.getEvents().size() == 2);

        assertEquals(1, server.getBulkPosts().size());
        JSONObject first = events("first").get(0);
        assertEquals(host.get().getPackageName(), first.getString("bundle_id"));
        assertEquals("user-1", first.getString("gj_uid"));
        assertEquals("android", first.getString("platform"));
        assertTrue(first.has("ts"));
        assertEquals(first.getString("session_id"), events("second").get(0).getString("session_id"));
    }

    /**
     * The event is still queued when the host pauses. Destroying before any send leaves the server
     * empty, so only the copy saved on pause can deliver it after the restart.
     */
    @Test
    public void eventsSavedOnPauseAreSentAfterARestart() {
        startSdk(false);
        track("saved");
        host.pause();
        AdSdk.getInstance().destroy();
        assertTrue(server.getEvents().isEmpty());

        startSdk(false);
        awaitEvent("saved");
    }

    /**
     * A send while paused must not drop what the pause saved, and the saved event must still
     * arrive after resume.
     */
    @Test
    public void eventsSavedOnPauseAreNotLostWhenAnEventIsSentBeforeTheResume() {
        startSdk(false);
        track("saved");
        host.pause();
        track("while paused");
        awaitEvent("while paused");
        host.resume();
        awaitEvent("saved");
    }

    /**
     * One post fails, yet exactly one event ends up on the server, so the retry delivers it
     * without doubling it.
     */
    @Test
    public void aFailedPostIsRetried() {
        server.failNextPosts(1);
        startSdk(false);
        track("retried");
        awaitEvent("retried");
        assertEquals(1, server.getEvents().size());
    }

    /**
     * imp_seq numbers each new ad_guid within a session. ad-1 gets 1, ad-2 gets 2, and ad-1 again
     * keeps 1. After the long pause, ad-3 starts over at 1.
     */
    @Test
    public void aLongPauseStartsANewSessionAndImpressionCountingAgain() throws Exception {
        startSdk(false);
        track("a", "ad_guid", "ad-1");
        track("b", "ad_guid", "ad-2");
        track("a again", "ad_guid", "ad-1");
        host.pause();
        // This backdates the pause by 61 s, which is long enough for the resume to start a new
        // session.
        AdSdkImpl.getSharedInstance().getAnalytics().lastPausedAt -= 61_000;
        host.resume();
        track("after", "ad_guid", "ad-3");
        waitFor(() -> server.getEvents().size() == 4);

        assertEquals(1, events("a").get(0).getInt("imp_seq"));
        assertEquals(2, events("b").get(0).getInt("imp_seq"));
        assertEquals(1, events("a again").get(0).getInt("imp_seq"));
        assertEquals(1, events("after").get(0).getInt("imp_seq"));
        assertNotEquals(events("a").get(0).getString("session_id"), events("after").get(0).getString("session_id"));
    }

    @Test
    public void creativeFieldsAreNestedListsCutToTheirFirstAndLongStringsCompressed() throws Exception {
        startSdk(false);
        SessionTracker tracker = AdSdkImpl.getSharedInstance().getAnalytics();
        HashMap<String, Object> map = tracker.getCommonParams();
        map.put("video_urls", Arrays.asList("https://v/1.mp4", "https://v/2.mp4"));
        map.put("end_card_urls", Arrays.asList("https://e/1.html"));
        map.put("creative_type", "video");
        map.put("target_id", Arrays.asList("https://t/1", "https://t/2"));
        // 1001 'x' characters is long enough for the value to be sent gzip-compressed and
        // base64-encoded.
        map.put("creative_data", new String(new char[1001]).replace('\0', 'x'));
        tracker.trackEvent("payload", map);
        JSONObject event = awaitEvent("payload");

        JSONObject creative = event.getJSONObject("creative");
        // org.json escapes "/" as "\/", hence the escaped expected text. Of the two video URLs,
        // only the first is kept.
        assertEquals("[\"https:\\/\\/v\\/1.mp4\"]", creative.getJSONArray("video_urls").toString());
        assertEquals("https://e/1.html", creative.getJSONArray("end_card_urls").getString(0));
        assertEquals("video", creative.getString("creative_type"));
        // A list given as target_id is reported as a plain string, its first element.
        assertEquals("https://t/1", event.getString("target_id"));
        assertTrue(event.getString("creative_data").startsWith("base64:gzip:"));
    }

    @Test
    public void debugEchoesEachEvent() throws Exception {
        startSdk(true);
        track("echoed");
        waitFor(() -> !server.getEchoes().isEmpty());
        JSONObject echo = server.getEchoes().get(0);
        assertEquals("echoed", echo.getString("eventName"));
        assertEquals("user-1", echo.getJSONObject("data").getString("gj_uid"));
    }
}
