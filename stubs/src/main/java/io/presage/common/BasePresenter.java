/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): only the field the Lumora SDK reads by reflection. */
package io.presage.common;

/** a: the presenter's event handler; declared two classes above FullscreenAdPresenter. */
public class BasePresenter {
    public final AdEventHandler a;

    public BasePresenter(AdEventHandler handler) {
        this.a = handler;
    }
}
