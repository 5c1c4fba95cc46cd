/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): the presenter kept in AdControllerStack. */
package io.presage.common;

import com.ogury.ed.OguryAdListener;

/** The presenter of one full-screen ad; its listener is reached through a.d.b. */
public class FullscreenAdPresenter extends AdPresenter {
    public FullscreenAdPresenter(OguryAdListener listener) {
        super(new AdEventHandler(new AdListenerDispatcher(listener)));
    }
}
