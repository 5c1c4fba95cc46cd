/*
 * Wraps a view's click listener so that a click first reports the ad as closed through
 * adapter.onClose, then runs the wrapped listener when there is one.
 */
package app.ads.facebook;

import ad.mediation.AdEventListener;

import android.view.View;

public class FacebookDismissListener implements View.OnClickListener {
    public AdEventListener adapter;
    public View.OnClickListener delegate;

    public FacebookDismissListener(AdEventListener adapter, View.OnClickListener delegate) {
        this.adapter = adapter;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        adapter.onClose();
        if (delegate != null)
            delegate.onClick(v);
    }
}
