/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package io.presage.common;

/** What InterstitialActivity keeps in b: w the shown ad, i the stack of ad presenters. */
public class InterstitialActivityDelegate {
    public final Ad w;
    public final AdControllerStack i;

    public InterstitialActivityDelegate(Ad ad, AdControllerStack stack) {
        this.w = ad;
        this.i = stack;
    }
}
