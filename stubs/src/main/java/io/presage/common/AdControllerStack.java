/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): only the field the Lumora SDK reads by reflection. */
package io.presage.common;

import java.util.HashMap;
import java.util.Map;

/** b: the presenters of the ads ready to show, keyed by ad id (one shared stack). */
public class AdControllerStack {
    private static final AdControllerStack INSTANCE = new AdControllerStack();

    public final Map<String, Object> b = new HashMap<>();

    public static AdControllerStack getInstance() {
        return INSTANCE;
    }
}
