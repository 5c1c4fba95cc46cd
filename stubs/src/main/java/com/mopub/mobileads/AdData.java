/* Stand-in for the MoPub SDK's AdData (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.mopub.mobileads;

import android.os.Parcel;
import android.os.Parcelable;

/** One ad's data, passed to the full-screen activity in its intent under "com_mopub_ad_data". */
public class AdData implements Parcelable {

    private final String adUnit;
    private final String fullAdType;
    private final String adPayload;
    private final String vastVideoConfigString;
    private final String dspCreativeId;
    private final boolean rewarded;

    private AdData(String adUnit, String fullAdType, String adPayload, String vastVideoConfigString, String dspCreativeId, boolean rewarded) {
        this.adUnit = adUnit;
        this.fullAdType = fullAdType;
        this.adPayload = adPayload;
        this.vastVideoConfigString = vastVideoConfigString;
        this.dspCreativeId = dspCreativeId;
        this.rewarded = rewarded;
    }

    public String getAdUnit() {
        return adUnit;
    }

    /** "vast", "json" or another value for HTML. */
    public String getFullAdType() {
        return fullAdType;
    }

    public String getAdPayload() {
        return adPayload;
    }

    public String getVastVideoConfigString() {
        return vastVideoConfigString;
    }

    public String getDspCreativeId() {
        return dspCreativeId;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adUnit);
        dest.writeString(fullAdType);
        dest.writeString(adPayload);
        dest.writeString(vastVideoConfigString);
        dest.writeString(dspCreativeId);
        dest.writeInt(rewarded ? 1 : 0);
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    public static class Builder {
        private String adUnit;
        private String fullAdType;
        private String adPayload;
        private String vastVideoConfigString;
        private String dspCreativeId;
        private boolean rewarded;

        public Builder adUnit(String adUnit) {
            this.adUnit = adUnit;
            return this;
        }

        public Builder fullAdType(String fullAdType) {
            this.fullAdType = fullAdType;
            return this;
        }

        public Builder adPayload(String adPayload) {
            this.adPayload = adPayload;
            return this;
        }

        public Builder vastVideoConfigString(String vastVideoConfigString) {
            this.vastVideoConfigString = vastVideoConfigString;
            return this;
        }

        public Builder dspCreativeId(String dspCreativeId) {
            this.dspCreativeId = dspCreativeId;
            return this;
        }

        public Builder isRewarded(boolean rewarded) {
            this.rewarded = rewarded;
            return this;
        }

        public AdData build() {
            return new AdData(adUnit, fullAdType, adPayload, vastVideoConfigString, dspCreativeId, rewarded);
        }
    }
}
