/* Stand-in for the Google Mobile Ads SDK's overlay info parcel (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.google.android.gms.ads.internal.overlay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a full-screen AdActivity shows, carried in its intent under
 * "com.google.android.gms.ads.inernal.overlay.AdOverlayInfo" (a Bundle holding this parcel under the same key).
 * "a": the intent to open instead of an ad (null for an ad), "h": creative HTML, "n": query string with the
 * creative id, "v": ad unit id; format: the ad format its web view gets.
 */
public class AdOverlayInfo implements Parcelable {

    public final AdOverlayParams a;
    public final String h;
    public final String n;
    public final String v;
    public final String format;

    public AdOverlayInfo(AdOverlayParams a, String h, String n, String v, String format) {
        this.a = a;
        this.h = h;
        this.n = n;
        this.v = v;
        this.format = format;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a != null ? 1 : 0);
        if (a != null) {
            dest.writeValue(a.a);
            dest.writeString(a.b);
        }
        dest.writeString(h);
        dest.writeString(n);
        dest.writeString(v);
        dest.writeString(format);
    }

    public static final Creator<AdOverlayInfo> CREATOR = new Creator<AdOverlayInfo>() {
        @Override
        public AdOverlayInfo createFromParcel(Parcel in) {
            AdOverlayParams a = in.readInt() != 0 ? new AdOverlayParams(in.readValue(AdOverlayParams.class.getClassLoader()), in.readString()) : null;
            return new AdOverlayInfo(a, in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AdOverlayInfo[] newArray(int size) {
            return new AdOverlayInfo[size];
        }
    };
}
