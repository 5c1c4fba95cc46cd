package app.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ads.sdk.core.AdSdkImpl;
import app.util.GameLog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: config load, adapter start, banner detection, log level and destroy.
 */
public class SdkStartTest extends SdkTestBase {

    /**
     * Banners go into the host's content frame, where a game app's layout puts them.
     */
    private void addToHost(View view) {
        ((ViewGroup) host.get().findViewById(android.R.id.content)).addView(view);
    }

    /**
     * The ad unit id set here is what the Banner Show event must report as placement_id.
     */
    private com.google.android.gms.ads.AdView admobBanner(String adUnitId) {
        com.google.android.gms.ads.AdView banner = new com.google.android.gms.ads.AdView(host.get());
        banner.setAdUnitId(adUnitId);
        return banner;
    }

    /** Lets the scan run a few more times, then sends a marker event and waits for it. */
    private void settle() {
        idle(Duration.ofSeconds(3));
        awaitMarker();
    }

    /**
     * Each network is a top-level key of the config, and dropping a key must keep that network's
     * adapter from starting.
     */
    private String serverConfigWithout(String network) throws Exception {
        JSONObject config = new JSONObject(new String(getClass().getResourceAsStream("/ad-quality-config.json").readAllBytes()));
        config.remove(network);
        return config.toString();
    }

    /**
     * The first wait sees both banners. Settle then lets the scan run again, and the count must
     * stay 2, so a banner seen twice is reported once. Events arrive in no fixed order, so they
     * are matched by publisher_network.
     */
    @Test
    public void eachBannerOfTheHostGoesOnceToTheAdapterThatHandlesIt() throws Exception {
        startSdk(false);
        addToHost(admobBanner("admob-unit"));
        addToHost(new com.facebook.ads.AdView(host.get(), "fb-placement"));
        waitFor(() -> events("Banner Show").size() == 2);
        settle();

        assertEquals(2, events("Banner Show").size());
        JSONObject admob = events("Banner Show").get(0);
        JSONObject facebook = events("Banner Show").get(1);
        if (!"admob".equals(admob.getString("publisher_network"))) {
            JSONObject swap = admob;
            admob = facebook;
            facebook = swap;
        }
        assertEquals("admob-unit", admob.getString("placement_id"));
        assertEquals("banner", admob.getString("ad_type"));
        assertEquals("fb-placement", facebook.getString("placement_id"));
    }

    /**
     * The Facebook banner is added first, yet only admob is reported. The Chartboost log line
     * shows the other adapters still start.
     */
    @Test
    public void anAdapterMissingFromTheConfigIsNotStarted() throws Exception {
        server.setConfig(serverConfigWithout("facebook"));
        startSdk(false);
        addToHost(new com.facebook.ads.AdView(host.get(), "fb-placement"));
        addToHost(admobBanner("admob-unit"));
        awaitEvent("Banner Show");
        settle();

        assertEquals(1, events("Banner Show").size());
        assertEquals("admob", events("Banner Show").get(0).getString("publisher_network"));
        assertTrue(logged("ChartboostAdapter started"));
        assertFalse(logged("FacebookAdapter started"));
    }

    /**
     * startSdk can't be used here, because it waits for a config that never arrives and would time
     * out.
     */
    @Test
    public void aFailedConfigLoadStartsNoAdapter() {
        server.setConfig(null);
        host = Robolectric.buildActivity(Activity.class).setup();
        addToHost(admobBanner("admob-unit"));
        // The banner is in place before init, so the scan would find it at once if an adapter were
        // running.
        AdSdk.getInstance().init(host.get(), "user-1", false);
        settle();

        assertNull(AdSdkImpl.getSharedInstance().getRemoteConfig());
        assertTrue(events("Banner Show").isEmpty());
    }

    /**
     * After destroy, three seconds of looper time must pass with no report. The second init on the
     * same host must then find the banner that is already there.
     */
    @Test
    public void destroyStopsTheScanAndInitCanRunAgain() {
        startSdk(false);
        AdSdk.getInstance().destroy();
        addToHost(admobBanner("admob-unit"));
        idle(Duration.ofSeconds(3));
        assertTrue(events("Banner Show").isEmpty());

        AdSdk.getInstance().init(host.get(), "user-1", false);
        assertEquals("admob-unit", awaitEvent("Banner Show").optString("placement_id"));
    }

    @Test
    public void destroyingTheHostActivityDestroysTheSdk() {
        startSdk(false);
        host.pause().stop().destroy();
        // A null config is how these tests tell that the SDK was destroyed.
        assertNull(AdSdkImpl.getSharedInstance().getRemoteConfig());
    }

    /**
     * Only the exact activity instance given to init counts. Another Activity of the same class
     * going away must not stop the SDK.
     */
    @Test
    public void destroyingAnotherInstanceOfTheHostsClassLeavesTheSdkRunning() {
        startSdk(false);
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        addToHost(admobBanner("admob-unit"));
        assertEquals("admob-unit", awaitEvent("Banner Show").optString("placement_id"));
    }

    /**
     * The debug flag is read at init, so the SDK is destroyed before it starts again with the flag
     * on. Without debug, DEBUG is dropped and INFO kept. With debug, DEBUG is kept and VERBOSE is
     * still dropped.
     */
    @Test
    public void debugLogsAtDebugLevelAndOtherwiseFromInfoUp() {
        startSdk(false);
        GameLog.log(GameLog.LogLevel.DEBUG, "hidden");
        GameLog.log(GameLog.LogLevel.INFO, "shown");
        assertFalse(logged(Log.DEBUG, "hidden"));
        assertTrue(logged(Log.INFO, "shown"));

        AdSdk.getInstance().destroy();
        startSdk(true);
        GameLog.log(GameLog.LogLevel.DEBUG, "now shown");
        GameLog.log(GameLog.LogLevel.VERBOSE, "still hidden");
        assertTrue(logged(Log.DEBUG, "now shown"));
        assertFalse(logged(Log.VERBOSE, "still hidden"));
    }

    /**
     * Matches on level and message suffix, so any text the logger puts before a message doesn't
     * prevent a match.
     */
    private boolean logged(int type, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameLog.TAG)) {
            if (item.type == type && item.msg.endsWith(message)) {
                return true;
            }
        }
        return false;
    }
}
