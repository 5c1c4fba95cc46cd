/*
 * Static helpers that link a WebView to its enclosing AdMob AdView and wrap that view's listener
 * or web view client so ad events also reach an AdEventListener. findAdView climbs the parent
 * chain, and registerAdListener uses it to chain a ForwardingAdListener in front of the existing
 * listener. Both register methods log their failures instead of throwing them.
 */
package admob;

import ad.mediation.AdEventListener;
import ad.mediation.AdMetadata;
import app.util.GameLog;

import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

public class AdViewUtils {

    /**
     * The direct parent is cast first; a ClassCastException lands in the catch, and the search
     * moves one level up. Null comes back once a parent is missing or is not a View, so a web view
     * outside any AdView yields null.
     */
    public static AdView findAdView(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            try {
                return (AdView)parent;
            } catch (Exception ex) {
                return parent instanceof View ? findAdView((View)parent) : null;
            }
        } else {
            return null;
        }
    }

    /**
     * The origin argument is not read; the wrapper is built around the target's current client.
     */
    public static void registerOverridingWebViewClient(OverridingWebViewClient origin, WebView target, AdEventListener listener, AdMetadata.AdType adType) {
        try {
            OverridingWebViewClient client = new OverridingWebViewClient(target.getWebViewClient(), listener, adType);
            target.setWebViewClient(client);
        } catch (Exception ex) {
            GameLog.log(GameLog.LogLevel.ERROR, "registerOverridingWebViewClient got error" + ex.getMessage());
        }
    }

    public static void registerAdListener(WebView view, AdEventListener listener) {
        try {
            AdView adView = findAdView(view);
            if (adView != null)
                adView.setAdListener(new ForwardingAdListener(adView.getAdListener(), listener));
        } catch (Exception ex) {
            GameLog.log(GameLog.LogLevel.ERROR, "registerOverridingWebViewClient got error" + ex.getMessage());
        }
    }

    /**
     * Only one exact runtime class name matches, so subclasses and any other class return false.
     */
    public static boolean isGoogleAdView(WebView view) {
        String className = view.getClass().getName();
        if (className.equals("com.google.android.gms.ads.internal.webview.ac")) {
            return true;
        }
        return false;
    }

}
