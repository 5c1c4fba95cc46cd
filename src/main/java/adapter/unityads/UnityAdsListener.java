package adapter.unityads;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import ad.mediation.AdEventListener;

/**
 * Maps UnityAds callbacks to the adapter: start to onShow, click to onHide, finish to onClose.
 * Ready, error and state changes are ignored.
 */
public class UnityAdsListener implements IUnityAdsExtendedListener {
    public AdEventListener adapter;

    public UnityAdsListener(AdEventListener adapter) {
        this.adapter = adapter;
    }

    public void onUnityAdsReady(String s) {}
    public void onUnityAdsStart(String s) {
        this.adapter.onShow();
    }

    public void onUnityAdsClick(String s) {
        this.adapter.onHide();
    }
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        this.adapter.onClose();
    }
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {}
    public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {}
}
