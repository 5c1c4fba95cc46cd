/*
 * Watches activity lifecycle callbacks for MoPub's full-screen ad activity. The first time such an
 * activity starts after being created, it reaches through the activity's private controller chain
 * by reflection to find the ad WebView. It then registers an overriding WebView client on that
 * WebView that reports back to the adapter. The created callback records the activity and sets a
 * pending flag, and the started callback consumes that flag, so injection happens once per
 * creation and not on every restart. The adapter reads the tracked activity through getActivity
 * when a show event arrives.
 */
package a.a.a.c.g.webview;

import app.lifecycle.ActivityLifecycleListener;
import app.util.ReflectUtils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.mopub.mobileads.MoPubFullscreenActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class MopubActivityHook implements ActivityLifecycleListener {

    private MopubAdapter adapter;

    /**
     * Weak, so the hook never keeps a finished ad activity alive; getActivity returns null once
     * the activity has been collected.
     */
    private WeakReference<MoPubFullscreenActivity> fullscreenActivityRef;

    private OverridingWebViewClient webViewHook;

    /**
     * Set on creation and cleared on the first start afterwards, so stopping and restarting the
     * same activity does not inject a second time.
     */
    private boolean pendingStart;

    public MopubActivityHook(MopubAdapter adapter) {
        this.adapter = adapter;
    }

    public Activity getActivity() {
        if (fullscreenActivityRef != null) {
            return fullscreenActivityRef.get();
        }
        return null;
    }

    public void injectWebViewHook(Activity activity) {
        try {
            // Walks mFullscreenAdController, then mMoPubWebViewController, then mWebView; a
            // missing field or a null link throws, the catch below swallows it, and the WebView
            // stays unhooked.
            Field fullscreenAdControllerFld = ReflectUtils.getFieldOfInstance(activity, "mFullscreenAdController");
            Object fullscreenAdController = fullscreenAdControllerFld.get(activity);

            Field mopubWebViewControllerFld = ReflectUtils.getFieldOfInstance(fullscreenAdController, "mMoPubWebViewController");
            Object mopubWebViewController = mopubWebViewControllerFld.get(fullscreenAdController);

            // Unlike the two lookups above, this one searches the class hierarchy, so mWebView may
            // be declared on a superclass of the controller.
            Field webViewFld = ReflectUtils.getInheritedField(mopubWebViewController.getClass(), "mWebView");
            Object webView = webViewFld.get(mopubWebViewController);
            if (webView != null) {
                // The last argument is null here, while the banner path in MopubAdapter.attach
                // passes BANNER.
                MraidReflectionParser.registerOverridingWebViewClient(webViewHook, (WebView) webView, adapter, adapter, null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (activity == null) {
            return;
        }

        // Exact class comparison, so subclasses of MoPubFullscreenActivity are ignored.
        if (activity.getClass() == MoPubFullscreenActivity.class) {
            fullscreenActivityRef = new WeakReference<>((MoPubFullscreenActivity) activity);
            pendingStart = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activity.getClass() == MoPubFullscreenActivity.class) {
            fullscreenActivityRef = new WeakReference<>((MoPubFullscreenActivity) activity);
            if (pendingStart) {
                pendingStart = false;
                // Injection only runs on Android O (API 26) and later; on older versions the
                // pending flag is still cleared, so the activity is never hooked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    injectWebViewHook(activity);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
