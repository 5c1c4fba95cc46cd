/* Stand-in for the Vungle SDK's Vungle (ad service, not rebuilt): only the class the Lumora SDK looks for. */
package com.vungle.warren;

public final class Vungle {
    private Vungle() {
    }
}
