package ad.mediation;

import android.webkit.WebView;

import java.util.UUID;

/**
 * One ad network's watcher. The SDK starts those that are available and hands each new WebView
 * of its activity to the first started one that can handle it.
 */
public abstract class WebAdapter {
    /**
     * Asked on each scan about a WebView no adapter holds yet. Attach follows at most once per
     * live WebView.
     */
    public abstract boolean canHandle(WebView webView);
    public abstract void attach(WebView webView);
    public abstract String getName();
    public abstract void start();
    public abstract void stop();
    /**
     * Checked before start; only adapters that pass are started and asked about WebViews.
     */
    public abstract boolean isAvailable();

    /**
     * One shown ad: all of its events carry the same session id as ad_guid.
     */
    public static class AdSession {
        private final String sessionId = UUID.randomUUID().toString();
        private AdMetadata.AdType adType = AdMetadata.AdType.UNKNOWN;

        public String getSessionId() {
            return sessionId;
        }

        public AdMetadata.AdType getAdType() {
            return adType;
        }

        public void setAdType(AdMetadata.AdType adType) {
            this.adType = adType;
        }
    }
}
