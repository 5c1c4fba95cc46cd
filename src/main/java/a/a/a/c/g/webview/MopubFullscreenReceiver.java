/*
 * Bridges MoPub's full-screen broadcast intents to an AdEventListener, using MoPub's own
 * forwarding receiver only to obtain the matching intent filter.
 */
package a.a.a.c.g.webview;

import ad.format.ActionReceiver;
import ad.mediation.AdEventListener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mopub.mobileads.EventForwardingBroadcastReceiver;

/**
 * Turns MoPub's full-screen broadcast actions into adapter calls. In the adapter, show sends the
 * show event, dismiss sends the close event, and click is handled by onClick.
 */
public class MopubFullscreenReceiver extends ActionReceiver {

    /**
     * Built lazily on the first request and then cached, so every registration gets the same
     * filter.
     */
    private IntentFilter intentFilter;

    private AdEventListener adapter;

    public MopubFullscreenReceiver(AdEventListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            // A throwaway EventForwardingBroadcastReceiver is created only to borrow its filter;
            // it is kept nowhere and not registered here.
            intentFilter = ((new EventForwardingBroadcastReceiver(null, 0L)).getIntentFilter());
        }
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Fail and rewarded-complete actions are matched but ignored, and a null adapter turns
        // every action into a no-op.
        if ("com.mopub.action.fullscreen.fail".equals(action)) {
        } else if ("com.mopub.action.fullscreen.show".equals(action)) {
            if (adapter != null) {
                adapter.onShow();
            }
        } else if ("com.mopub.action.fullscreen.dismiss".equals(action)) {
            if (adapter != null) {
                adapter.onClose();
            }
        } else if ("com.mopub.action.fullscreen.click".equals(action)) {
            if (adapter != null) {
                adapter.onClick();
            }
        } else if ("com.mopub.action.rewardedad.complete".equals(action)) {
        }
    }
}
