package app.ad.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ads.sdk.SdkTestBase;

import com.google.gson.internal.LinkedTreeMap;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.contract.AdContract;
import com.vungle.warren.ui.presenter.LocalAdPresenter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Vungle: the bus of the ad's VungleActivity is wrapped and the ad is read from its presenter. */
public class VungleTest extends SdkTestBase {
    /**
     * Actions that reached the app's own bus, in arrival order.
     */
    private final List<String> appEvents = new ArrayList<>();

    /** The app's own listener, which the SDK's events must still reach. */
    private final AdContract.AdvertisementPresenter.EventListener appBus =
            new AdContract.AdvertisementPresenter.EventListener() {
                @Override
                public void onError(VungleException exception, String placementId) {
                }

                @Override
                public void onNext(String action, String value, String placementId) {
                    appEvents.add(action);
                }
            };

    /**
     * settings are key/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Advertisement ad(String videoId, String ctaUrl, String... settings) {
        Advertisement ad = new Advertisement();
        ad.identifier = "ad-1";
        ad.videoIdentifier = videoId;
        ad.videoUrl = "https://ads.test/v.mp4";
        ad.ctaUrl = ctaUrl;
        ad.templateSettings = new LinkedTreeMap<>();
        for (int i = 0; i < settings.length; i += 2) {
            ad.templateSettings.put(settings[i], settings[i + 1]);
        }
        return ad;
    }

    /** Opens the ad's activity as the SDK does and reports it viewed; returns the activity. */
    private VungleActivity play(String placementId, boolean incentivized, Advertisement ad) {
        ActivityController<VungleActivity> controller = Robolectric.buildActivity(VungleActivity.class).create();
        // Set between create and start, so bus and presenter are in place when the activity starts
        // and resumes.
        controller.get().bus = appBus;
        controller.get().presenter = new LocalAdPresenter(new Placement(placementId, incentivized), ad);
        VungleActivity activity = controller.start().resume().get();
        // Sent through the bus field as it stands after resume, so it passes through whatever
        // listener is installed there.
        activity.bus.onNext("adViewed", "", placementId);
        return activity;
    }

    @Test
    public void anInterstitialIsReportedShownClickedAndClosedAndTheAppStillGetsItsEvents() throws Exception {
        startSdk(false);
        VungleActivity activity = play("PLC-1", false, ad("video-9", "https://ads.test/cta", "EC_CTA_URL", "https://ads.test/ec"));

        JSONObject shown = awaitEvent("onFullScreenAdShow");
        assertEquals("vungle", shown.getString("publisher_network"));
        assertEquals("6.10.5", shown.getString("ad_sdk"));
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("PLC-1", shown.getString("placement_id"));
        assertEquals("video-9", shown.getString("creative_id"));
        assertEquals("https://ads.test/cta", shown.getString("target_id"));
        assertEquals("https://ads.test/v.mp4", shown.getJSONObject("creative").getJSONArray("video_urls").getString(0));

        touch(activity, 5, 6);
        activity.bus.onNext("open", "adClick", "PLC-1");
        JSONObject click = awaitEvent("onAdClick");
        assertEquals("5,6", click.getString("click_location"));
        activity.bus.onNext("end", "", "PLC-1");
        JSONObject dismiss = awaitEvent("onAdDismiss");
        assertEquals(shown.getString("ad_guid"), click.getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), dismiss.getString("ad_guid"));
        // Every action still reached the app's bus, once each and in order.
        assertEquals(List.of("adViewed", "open", "end"), appEvents);

        // The next ad, clicked before any touch on its window, has no touch point of its own.
        play("PLC-2", false, ad("video-10", "https://ads.test/cta2")).bus.onNext("open", "adClick", "PLC-2");
        waitFor(() -> events("onAdClick").size() == 2);
        assertFalse(events("onAdClick").get(1).has("click_location"));
    }

    @Test
    public void withoutVideoIdOrCtaUrlTheAdIdAndTheTemplateUrlsAreUsedInOrder() throws Exception {
        startSdk(false);
        // With the video id null, creative_id falls back to the identifier "ad-1". With ctaUrl
        // empty, EC_CTA_URL is chosen over CTA_BUTTON_URL.
        play("PLC-R", true, ad(null, "", "CTA_BUTTON_URL", "https://ads.test/button", "EC_CTA_URL", "https://ads.test/ec"))
                .bus.onNext("end", "", "PLC-R");
        // Here an empty video id and a null ctaUrl count as missing too; with only CTA_BUTTON_URL
        // set, that URL is the target.
        play("PLC-R", true, ad("", null, "CTA_BUTTON_URL", "https://ads.test/button"));
        waitFor(() -> events("onFullScreenAdShow").size() == 2);

        JSONObject first = events("onFullScreenAdShow").get(0);
        // An incentivized placement is reported as rewarded_video.
        assertEquals("rewarded_video", first.getString("ad_type"));
        assertEquals("ad-1", first.getString("creative_id"));
        assertEquals("https://ads.test/ec", first.getString("target_id"));
        assertEquals("https://ads.test/button", events("onFullScreenAdShow").get(1).getString("target_id"));
    }

    @Test
    public void anUnsupportedSdkVersionGivesNoEvents() {
        server.setConfig("{\"vungle\": {\"versions\": [\"6.9.0\"]}}");
        startSdk(false);
        play("PLC-1", false, ad("video-9", "https://ads.test/cta")).bus.onNext("end", "", "PLC-1");
        awaitMarker();
        // The SDK's 6.10.5 is not in the list, so the ad adds no event; the single event counted
        // is not from the ad.
        assertEquals(1, server.getEvents().size());
    }
}
