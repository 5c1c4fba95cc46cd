/* Stand-in for an Ogury SDK internal class (ad service, not rebuilt): only the fields the Lumora SDK reads by reflection. */
package io.presage.common;

/** The shown ad: b its id (key in AdControllerStack), n its config, i click URL, c HTML content, h campaign id. */
public class Ad {
    public final String b;
    public final AdConfig n;
    public final String i;
    public final String c;
    public final String h;

    public Ad(String id, AdConfig config, String clickUrl, String content, String campaignId) {
        this.b = id;
        this.n = config;
        this.i = clickUrl;
        this.c = content;
        this.h = campaignId;
    }
}
