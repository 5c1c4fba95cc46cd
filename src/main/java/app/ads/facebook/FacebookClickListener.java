/*
 * A click listener wrapper: it reports the click through the adapter's onClick, then passes the
 * event to the wrapped listener when there is one.
 */
package app.ads.facebook;

import ad.mediation.AdEventListener;

import android.view.View;

public class FacebookClickListener implements View.OnClickListener {
    public AdEventListener adapter;
    public View.OnClickListener delegate;

    public FacebookClickListener(AdEventListener adapter, View.OnClickListener delegate) {
        this.adapter = adapter;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        adapter.onClick();
        if (delegate != null)
            delegate.onClick(v);
    }
}
