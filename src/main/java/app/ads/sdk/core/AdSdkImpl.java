package app.ads.sdk.core;

import a.a.a.c.g.ogury.OguryAdapter;
import a.a.a.c.g.webview.MopubAdapter;
import ad.config.RemoteConfig;
import ad.format.ActionReceiver;
import ad.mediation.WebAdapter;
import adapter.unityads.UnityAdsAdapter;
import admob.AdmobAdapter;
import app.ad.fullscreen.VungleFullscreenAd;
import app.adapter.fyber.fullscreen.FyberAdapter;
import app.ads.facebook.FacebookAdapter;
import app.ads.fullscreen.ApplovinAdapter;
import app.ads.ironsource.IronSourceAdapter;
import app.ads.pangle.PangleAdapter;
import app.chartboost.impression.ChartboostAdapter;
import app.lifecycle.ActivityLifecycleDispatcher;
import app.lifecycle.ActivityLifecycleListener;
import app.mintegral.adapter.MintegralAdapter;
import app.tracking.AnalyticsSender;
import app.tracking.EchoEventSender;
import app.tracking.SessionTracker;
import app.util.GameLog;
import app.util.GameLog.LogLevel;
import app.util.JsonRequestClient;
import app.util.LooperThread;
import app.util.UrlUtils;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The SDK core, one shared instance: it keeps the host's activity, the session, the remote config
 * and the started adapters, and hands new WebViews of the activity to them.
 */
public class AdSdkImpl {
    public static final String configUrl = "https://api.analytics.example/tracking/ad-quality/config";
    /**
     * A system property that points the SDK at another server, e.g. http://127.0.0.1:8080.
     */
    public static final String serverProperty = "lumora.server";
    /**
     * The period of the WebView scan. The first scan also runs this long after init.
     */
    private static final long scanIntervalMs = 1000;
    private static final AdSdkImpl sharedInstance = new AdSdkImpl();

    private Activity activity;
    private SessionTracker analytics;
    private RemoteConfig remoteConfig;
    private ActivityLifecycleDispatcher dispatcher;
    private final List<ActionReceiver> receivers = new ArrayList<>();
    private final List<WebAdapter> startedAdapters = new ArrayList<>();
    /**
     * Weak keys: a WebView its activity dropped leaves the set without destroy. A live one is
     * never attached twice.
     */
    private final Set<WebView> attachedViews = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Scans and adapter starts both run on the main looper, so startedAdapters is read and written
     * on that one thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            scanWebViews();
            // Reposts itself; only removeCallbacksAndMessages in destroy ends the loop.
            mainHandler.postDelayed(this, scanIntervalMs);
        }
    };

    public static AdSdkImpl getSharedInstance() {
        return sharedInstance;
    }

    /**
     * url with its scheme, host and port replaced by the lumora.server property when that is set.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(serverProperty);
        // When the property is unset or empty, the URL is returned as given.
        if (server == null || server.isEmpty()) {
            return url;
        }
        Uri target = Uri.parse(server);
        return Uri.parse(url).buildUpon().scheme(target.getScheme()).encodedAuthority(target.getEncodedAuthority()).build().toString();
    }

    public void init(Activity activity, String userId, boolean debug) {
        GameLog.setLevelFilter(debug ? LogLevel.DEBUG : LogLevel.INFO);
        this.activity = activity;
        // ANDROID_ID serves as the session's device id.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        analytics = new SessionTracker(deviceId, userId);
        // Every session event goes to the analytics sender; debug also adds the echo sender.
        analytics.addObserver(new AnalyticsSender(activity));
        if (debug) {
            analytics.addObserver(new EchoEventSender(activity));
        }
        dispatcher = new ActivityLifecycleDispatcher();
        dispatcher.addListener(analytics);
        // Registered on the Application, so the session hears every activity of the app, ad
        // activities included, not only this one.
        activity.getApplication().registerActivityLifecycleCallbacks(dispatcher);

        new JsonRequestClient(activity).requestJson(serverUrl(configUrl), (ok, json) -> {
            // dispatcher is null after destroy, so a config that arrives late starts no adapters.
            if (ok && dispatcher != null) {
                remoteConfig = new RemoteConfig(json);
                // Posted so that adapters start on the main looper, where the scan reads
                // startedAdapters.
                mainHandler.post(this::startAdapters);
            } else {
                // Without config no adapter starts. The scan keeps running but has no adapter to
                // offer views to.
                GameLog.log(LogLevel.ERROR, "remote config not loaded, no adapter started");
            }
        });
        mainHandler.postDelayed(scan, scanIntervalMs);
    }

    private void startAdapters() {
        // Array order is priority: a WebView goes to the first started adapter whose canHandle
        // accepts it.
        WebAdapter[] adapters = {new AdmobAdapter(), new MopubAdapter(), new OguryAdapter(), new UnityAdsAdapter(),
                new VungleFullscreenAd(), new FyberAdapter(), new FacebookAdapter(), new ApplovinAdapter(),
                new IronSourceAdapter(), new PangleAdapter(), new ChartboostAdapter(), new MintegralAdapter()};
        for (WebAdapter adapter : adapters) {
            // A failing adapter is logged and left out; the others still start.
            try {
                if (adapter.isAvailable()) {
                    adapter.start();
                    startedAdapters.add(adapter);
                    GameLog.log(LogLevel.INFO, adapter.getClass().getSimpleName() + " started");
                }
            } catch (Exception e) {
                GameLog.log(LogLevel.ERROR, adapter.getClass().getSimpleName() + " failed to start: " + e);
            }
        }
    }

    private void scanWebViews() {
        // Each pass checks every WebView of the activity and skips those already attached.
        for (WebView webView : UrlUtils.getWebViews(activity)) {
            if (attachedViews.contains(webView)) {
                continue;
            }
            for (WebAdapter adapter : startedAdapters) {
                // An adapter that throws is logged and the next one is asked. A view no adapter
                // accepts stays unattached, and later scans retry it.
                try {
                    if (adapter.canHandle(webView)) {
                        adapter.attach(webView);
                        attachedViews.add(webView);
                        break;
                    }
                } catch (Exception e) {
                    GameLog.log(LogLevel.ERROR, adapter.getName() + " failed on a web view: " + e);
                }
            }
        }
    }

    public void destroy() {
        // Stops the scan and any queued adapter start first, so nothing attaches during teardown.
        mainHandler.removeCallbacksAndMessages(null);
        for (WebAdapter adapter : startedAdapters) {
            try {
                adapter.stop();
            } catch (Exception e) {
                GameLog.log(LogLevel.ERROR, adapter.getName() + " failed to stop: " + e);
            }
        }
        startedAdapters.clear();
        attachedViews.clear();
        remoteConfig = null;
        // Null when init never ran or destroy already ran, so a second destroy skips this block.
        if (dispatcher != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(dispatcher);
            dispatcher.clearListeners();
            dispatcher = null;
        }
        for (ActionReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        receivers.clear();
        LooperThread.quitAll();
    }

    public Activity getActivity() {
        return activity;
    }

    public SessionTracker getAnalytics() {
        return analytics;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Only between init and destroy; dispatcher is null outside that span.
     */
    public void addLifecycleListener(ActivityLifecycleListener listener) {
        dispatcher.addListener(listener);
    }

    /**
     * Registers the receiver, with its own filter, on the LocalBroadcastManager of the SDK's
     * activity.
     */
    public void registerReceiver(ActionReceiver receiver) {
        // Kept so that destroy can unregister it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, receiver.getIntentFilter());
        receivers.add(receiver);
    }
}
