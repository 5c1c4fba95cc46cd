/* Stand-in for the Unity Ads SDK's AdsProperties (ad service, not rebuilt): the listener set the SDK fires its ad callbacks on. */
package com.unity3d.ads.properties;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AdsProperties {
    private static final Set<IUnityAdsExtendedListener> listeners = new CopyOnWriteArraySet<>();

    private AdsProperties() {
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsExtendedListener listener) {
        listeners.remove(listener);
    }

    /** The listeners that the SDK's start, click and finish callbacks go to. */
    public static Set<IUnityAdsExtendedListener> getListeners() {
        return listeners;
    }
}
