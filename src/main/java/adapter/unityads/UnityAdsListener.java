package adapter.unityads;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import ad.mediation.AdEventListener;

/**
 * Maps UnityAds callbacks to the adapter: start to onShow, click to onClick, finish to onClose.
 * Ready, error and state changes are ignored.
 */
public class UnityAdsListener implements IUnityAdsExtendedListener {
    public AdEventListener adapter;

    public UnityAdsListener(AdEventListener adapter) {
        this.adapter = adapter;
    }

    public void onUnityAdsReady(String placementId) {}
    public void onUnityAdsStart(String placementId) {
        this.adapter.onShow();
    }

    public void onUnityAdsClick(String placementId) {
        this.adapter.onClick();
    }
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        this.adapter.onClose();
    }
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {}
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {}
}
