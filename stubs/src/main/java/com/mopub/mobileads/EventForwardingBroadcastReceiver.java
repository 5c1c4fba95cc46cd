/* Stand-in for the MoPub SDK's EventForwardingBroadcastReceiver (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the full-screen ad's local broadcasts for its adapter (mInteractionListener, read by reflection).
 * The broadcasts are sent with broadcastAction.
 */
public class EventForwardingBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_FULLSCREEN_FAIL = "com.mopub.action.fullscreen.fail";
    public static final String ACTION_FULLSCREEN_SHOW = "com.mopub.action.fullscreen.show";
    public static final String ACTION_FULLSCREEN_DISMISS = "com.mopub.action.fullscreen.dismiss";
    public static final String ACTION_FULLSCREEN_CLICK = "com.mopub.action.fullscreen.click";
    public static final String ACTION_REWARDED_AD_COMPLETE = "com.mopub.action.rewardedad.complete";

    public static final String BROADCAST_IDENTIFIER_KEY = "broadcastIdentifier";

    private final FullscreenAdAdapter mInteractionListener;

    public EventForwardingBroadcastReceiver(FullscreenAdAdapter interactionListener, long broadcastIdentifier) {
        // broadcastIdentifier is dropped here; MoPub keeps it and ignores broadcasts carrying
        // another identifier.
        this.mInteractionListener = interactionListener;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FULLSCREEN_FAIL);
        filter.addAction(ACTION_FULLSCREEN_SHOW);
        filter.addAction(ACTION_FULLSCREEN_DISMISS);
        filter.addAction(ACTION_FULLSCREEN_CLICK);
        filter.addAction(ACTION_REWARDED_AD_COMPLETE);
        return filter;
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, getIntentFilter());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Lumora SDK only reads this receiver's adapter; nothing is forwarded here.
    }

    public static void broadcastAction(Context context, long broadcastIdentifier, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(BROADCAST_IDENTIFIER_KEY, broadcastIdentifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
