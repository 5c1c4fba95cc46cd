/* Stand-in for the Vungle SDK's Advertisement (ad service, not rebuilt): only the fields the Lumora SDK reads. */
package com.vungle.warren.model;

import java.util.Map;

public class Advertisement {
    public String identifier;
    public String videoIdentifier;
    public String videoUrl;
    public String ctaUrl;
    /** The SDK fills it with a gson LinkedTreeMap (keys such as EC_CTA_URL, CTA_BUTTON_URL). */
    public Map<String, Object> templateSettings;
}
