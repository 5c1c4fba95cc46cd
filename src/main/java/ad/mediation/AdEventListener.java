package ad.mediation;

/**
 * What an adapter hears from the ad it watches. onClick is a full-screen ad's click and
 * onBannerClick a banner's.
 */
public interface AdEventListener {
    void onShow();
    void onClick();
    void onClose();
    void onBannerClick();
    /**
     * The only callback that carries data: the loaded ad's type and a URL.
     */
    void onLoad(AdMetadata.AdType type, String url);
}
