/* Stand-in for the Mintegral SDK's Campaign (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mbridge.msdk.out;

/** The ad shown (field "q" of MBRewardVideoActivity); its getters are read by reflection on this class. */
public class Campaign {
    public String packageName;
    public String clickURL;
    public String campaignUnitId;
    public String videoUrlEncode;
    public String id;
    public String iconUrl;
    public String imageUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getClickURL() {
        return clickURL;
    }

    public String getCampaignUnitId() {
        return campaignUnitId;
    }

    public String getVideoUrlEncode() {
        return videoUrlEncode;
    }

    public String getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
