/* Stand-in for the Google Mobile Ads SDK's LoadAdError (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.google.android.gms.ads;

public class LoadAdError {
}
