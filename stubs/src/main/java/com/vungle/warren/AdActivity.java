/* Stand-in for the Vungle SDK's AdActivity (ad service, not rebuilt): only the fields the Lumora SDK reads. */
package com.vungle.warren;

import android.app.Activity;

import com.vungle.warren.ui.contract.AdContract;

public abstract class AdActivity extends Activity {
    /** Gets the ad's events ("adViewed", "open"/"adClick", "end", ...) from the presenter. */
    public AdContract.AdvertisementPresenter.EventListener bus;
    /** Holds the shown ad's placement and advertisement. */
    public AdContract.AdvertisementPresenter presenter;
}
