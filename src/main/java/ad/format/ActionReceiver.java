package ad.format;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver that names the broadcasts it wants; AdSdkImpl.registerReceiver registers it with
 * that filter.
 */
public abstract class ActionReceiver extends BroadcastReceiver {
    /**
     * Read at registration; AdSdkImpl.destroy unregisters every receiver registered there.
     */
    public abstract IntentFilter getIntentFilter();
}
