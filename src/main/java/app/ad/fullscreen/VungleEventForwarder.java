package app.ad.fullscreen;

import ad.mediation.AdEventListener;

import com.vungle.warren.error.VungleException;
import com.vungle.warren.ui.contract.AdContract;

public class VungleEventForwarder implements AdContract.AdvertisementPresenter.EventListener {

    private AdContract.AdvertisementPresenter.EventListener nextListener;
    private AdEventListener callbacks;

    public VungleEventForwarder(AdContract.AdvertisementPresenter.EventListener bus, AdEventListener callbacks) {
        this.nextListener = bus;
        this.callbacks = callbacks;
    }

    @Override
    public void onError(VungleException exception, String placementId) {
        if (nextListener != null) {
            nextListener.onError(exception, placementId);
        }
    }

    @Override
    public void onNext(String action, String value, String placementId) {
        if (!action.startsWith("percentViewed")) {
            switch (action) {
                case  "end" :
                    callbacks.onClose();
                    break;
                case  "open" :
                    if (value.equals("adClick")) {
                        callbacks.onClick();
                    }
                    break;
                case  "adViewed" :
                    callbacks.onShow();
                    break;
            }
        }
        if (nextListener != null) {
            nextListener.onNext(action, value, placementId);
        }
    }
}
