/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): only the field the Lumora SDK reads by reflection. */
package io.presage.common;

/** d: the dispatcher of the ad listener (the field that the remote config section "getListenerField" names). */
public class AdEventHandler {
    public final AdListenerDispatcher d;

    public AdEventHandler(AdListenerDispatcher dispatcher) {
        this.d = dispatcher;
    }
}
