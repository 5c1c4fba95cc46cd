/* Stand-in for the Vungle SDK's presenter of a full-screen ad (ad service, not rebuilt): only the fields the Lumora SDK reads. */
package com.vungle.warren.ui.presenter;

import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.ui.contract.AdContract;

public class LocalAdPresenter implements AdContract.AdvertisementPresenter {
    public Placement placement;
    public Advertisement advertisement;

    public LocalAdPresenter(Placement placement, Advertisement advertisement) {
        this.placement = placement;
        this.advertisement = advertisement;
    }
}
