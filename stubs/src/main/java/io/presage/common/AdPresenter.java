/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): the middle class of a presenter. */
package io.presage.common;

public class AdPresenter extends BasePresenter {
    public AdPresenter(AdEventHandler handler) {
        super(handler);
    }
}
