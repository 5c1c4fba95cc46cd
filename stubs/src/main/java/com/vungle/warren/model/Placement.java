/* Stand-in for the Vungle SDK's Placement (ad service, not rebuilt): only the fields the Lumora SDK reads. */
package com.vungle.warren.model;

public class Placement {
    public String identifier;
    public boolean incentivized;

    public Placement(String identifier, boolean incentivized) {
        this.identifier = identifier;
        this.incentivized = incentivized;
    }
}
