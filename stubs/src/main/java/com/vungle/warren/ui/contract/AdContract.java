/* Stand-in for the Vungle SDK's AdContract (ad service, not rebuilt): only the types the Lumora SDK uses. */
package com.vungle.warren.ui.contract;

import com.vungle.warren.error.VungleException;

public interface AdContract {
    interface AdvertisementPresenter {
        interface EventListener {
            void onError(VungleException exception, String placementId);

            void onNext(String action, String value, String placementId);
        }
    }
}
