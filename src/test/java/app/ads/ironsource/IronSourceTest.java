package app.ads.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebViewClient;

import app.ads.sdk.SdkTestBase;
import app.util.ReflectUtils;

import com.ironsource.mediationsdk.ISDemandOnlyListenerWrapper;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.RVDemandOnlyListenerWrapper;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.controller.WebController;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** ironSource demand-only ads: the controller web view loads bids and impressions; the listener wrappers report the ad. */
public class IronSourceTest extends SdkTestBase {
    private final List<String> appCalls = new ArrayList<>();
    private HttpServer gateway;
    private WebController controller;

    @After
    public void clearIronSource() {
        // The controller and both app listeners are static in the ironSource SDK, so they are
        // cleared for the next test; the gateway server is stopped too.
        IronSourceAdsPublisherAgent.getInstance().getControllerManager().mController = null;
        IronSource.setISDemandOnlyInterstitialListener(null);
        IronSource.setISDemandOnlyRewardedVideoListener(null);
        if (gateway != null) gateway.stop(0);
    }

    /** The app's listener of that type, recording the calls it gets. */
    private <T> T appListener(Class<T> type) {
        // Every call on the listener is recorded by method name; null is returned, as the listener
        // methods are void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            appCalls.add(method.getName());
            return null;
        }));
    }

    /** Starts the SDK, then the ironSource SDK; waits until the adapter has wrapped the controller's client. */
    private void startBoth() throws Exception {
        startSdk(false);
        IronSource.init(host.get());
        controller = IronSourceAdsPublisherAgent.getInstance().getControllerManager().getController();
        // The adapter has hooked in once the controller's client has been replaced by an
        // EndCardWebViewClient.
        waitFor(() -> controller.getWebViewClient() instanceof EndCardWebViewClient);
    }

    private void load(String url) {
        // Calls the client directly, as if the controller web view had loaded that resource.
        controller.getWebViewClient().onLoadResource(controller, url);
    }

    /** Serves the bids as the gateway does, has the controller load them, and waits until the adapter keeps them. */
    private void loadBids(String gatewayHost, String loaderField, String... bids) throws Exception {
        // The gateway reply is seatbid.bid[] wrapped in the JSONP callback "cb(...)" that the URL
        // asks for with callback=cb.
        JSONObject response = new JSONObject().put("seatbid", new JSONObject().put("bid", new JSONArray()));
        for (String bid : bids) {
            response.getJSONObject("seatbid").getJSONArray("bid").put(new JSONObject(bid));
        }
        byte[] body = ("cb(" + response + ")").getBytes(StandardCharsets.UTF_8);
        // Port 0 takes any free port on loopback.
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gateway.start();
        // The path starts with the gateway host, which tells the adapter which ad type the bids
        // belong to.
        load("http://127.0.0.1:" + gateway.getAddress().getPort() + "/" + gatewayHost + "/bids?callback=cb");
        Object adapter = ReflectUtils.getFieldOfInstance(controller.getWebViewClient(), "ironSourceAdapter").get(controller.getWebViewClient());
        CreativeLoader loader = (CreativeLoader) ReflectUtils.getFieldOfInstance(adapter, loaderField).get(adapter);
        // The loader for that ad type has parsed the bids once its creativeParser is set.
        waitFor(() -> loader.creativeParser != null);
    }

    private ActivityController<ControllerActivity> showAdActivity() {
        return Robolectric.buildActivity(ControllerActivity.class).create().start().resume();
    }

    @Test
    public void anInterstitialIsReportedWithItsBidInfo() throws Exception {
        IronSource.setISDemandOnlyInterstitialListener(appListener(ISDemandOnlyInterstitialListener.class));
        startBoth();
        // The creative_id is crid, "_", then creativeId: "cr9_42". The end card html goes in
        // end_card_urls as it is.
        loadBids(GatewayUrls.isGatewayHost, "interstitialCreative", "{creativeId: '42', crid: 'cr9', ext: {type: 'customEndCard',"
                + " videoData: {videoSource: {videoformat_mp4: 'https://cdn/v42.mp4'}}, layoutData: {html: '<div>end 42</div>'},"
                + " clickTags: {clickURL: 'https://store/app42'}}}");
        ActivityController<ControllerActivity> ad = showAdActivity();
        ISDemandOnlyListenerWrapper.getInstance().onInterstitialAdOpened("instance-5");
        // The impression's creativeID must match a loaded bid for "Update Bid Info" to be sent.
        load("https://" + GatewayUrls.interstitialImpressionPath + "?creativeID=42");
        touch(ad.get(), 15, 25);
        ISDemandOnlyListenerWrapper.getInstance().onInterstitialAdClicked("instance-5");
        ISDemandOnlyListenerWrapper.getInstance().onInterstitialAdClosed("instance-5");
        JSONObject shown = awaitEvent("onFullScreenAdShow");
        JSONObject bid = awaitEvent("Update Bid Info");
        JSONObject click = awaitEvent("onAdClick");
        JSONObject dismiss = awaitEvent("onAdDismiss");
        ad.pause().stop().destroy();

        assertEquals("ironsource", shown.getString("publisher_network"));
        assertEquals("7.0.3", shown.getString("ad_sdk"));
        assertEquals("interstitial", shown.getString("ad_type"));
        assertEquals("instance-5", shown.getString("placement_id"));
        assertEquals("cr9_42", bid.getString("creative_id"));
        assertEquals("https://store/app42", bid.getString("target_id"));
        assertEquals("https://cdn/v42.mp4", bid.getJSONObject("creative").getJSONArray("video_urls").getString(0));
        assertEquals("<div>end 42</div>", bid.getJSONObject("creative").getJSONArray("end_card_urls").getString(0));
        assertEquals("15,25", click.getString("click_location"));
        for (JSONObject event : new JSONObject[]{bid, click, dismiss}) {
            assertEquals(shown.getString("ad_guid"), event.getString("ad_guid"));
        }
        // The app's listener still gets all three calls, in order.
        assertEquals(List.of("onInterstitialAdOpened", "onInterstitialAdClicked", "onInterstitialAdClosed"), appCalls);
    }

    @Test
    public void aRewardedHtmlAdIsClickedThroughItsEndCard() throws Exception {
        IronSource.setISDemandOnlyRewardedVideoListener(appListener(ISDemandOnlyRewardedVideoListener.class));
        startBoth();
        loadBids(GatewayUrls.rvGatewayHost, "rewardedCreative",
                "{creativeId: '7', crid: 'cr7', ext: {type: 'plain', videoData: {videoSource: {html: '<p>ad 7</p>'}}}}");
        showAdActivity();
        RVDemandOnlyListenerWrapper.getInstance().onRewardedVideoAdOpened("instance-6");
        load("https://" + GatewayUrls.rvImpressionPath + "?creativeID=7");
        // A load of the end card click path counts as the ad's click, though the app's listener is
        // never told of one.
        load("https://" + GatewayUrls.endCardClickPath + "?creativeID=7");
        RVDemandOnlyListenerWrapper.getInstance().onRewardedVideoAdClosed("instance-6");
        JSONObject shown = awaitEvent("onFullScreenAdShow");
        JSONObject bid = awaitEvent("Update Bid Info");

        assertEquals("rewarded_video", shown.getString("ad_type"));
        assertEquals("instance-6", shown.getString("placement_id"));
        assertEquals("cr7_7", bid.getString("creative_id"));
        assertEquals("<p>ad 7</p>", bid.getString("creative_data"));
        assertEquals("html", bid.getJSONObject("creative").getString("creative_type"));
        assertFalse(bid.getJSONObject("creative").has("end_card_urls"));
        assertEquals(shown.getString("ad_guid"), awaitEvent("onAdClick").getString("ad_guid"));
        assertEquals(shown.getString("ad_guid"), awaitEvent("onAdDismiss").getString("ad_guid"));
        assertEquals(List.of("onRewardedVideoAdOpened", "onRewardedVideoAdClosed"), appCalls);
    }

    /** The bids are kept per ad type: an interstitial's bids give a rewarded ad no creative. */
    @Test
    public void aRewardedAdGetsNoBidInfoFromTheInterstitialGateway() throws Exception {
        startBoth();
        loadBids(GatewayUrls.isGatewayHost, "interstitialCreative", "{creativeId: '8', crid: 'cr8', ext: {type: 'plain'}}");
        showAdActivity();
        RVDemandOnlyListenerWrapper.getInstance().onRewardedVideoAdOpened("instance-8");
        // The impression matches no rewarded bid, since the bids were kept for interstitials.
        load("https://" + GatewayUrls.rvImpressionPath + "?creativeID=8");
        awaitMarker();
        assertTrue(events("Update Bid Info").isEmpty());
    }

    @Test
    public void anSdkVersionTheConfigDoesNotSupportGivesNoEvents() throws Exception {
        JSONObject config = new JSONObject(new String(getClass().getResourceAsStream("/ad-quality-config.json").readAllBytes()));
        config.getJSONObject("ironsource").put("versions", new JSONArray().put("7.0.2"));
        server.setConfig(config.toString());
        startSdk(false);
        IronSource.init(host.get());
        WebViewClient client = IronSourceAdsPublisherAgent.getInstance().getControllerManager().getController().getWebViewClient();
        showAdActivity();
        ISDemandOnlyListenerWrapper.getInstance().onInterstitialAdOpened("instance-9");
        awaitMarker();
        assertEquals(1, server.getEvents().size());
        // The controller's client must be the same object, so nothing was wrapped.
        assertSame(client, IronSourceAdsPublisherAgent.getInstance().getControllerManager().getController().getWebViewClient());
    }
}
