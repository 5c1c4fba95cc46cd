package ad.mediation;

/**
 * What an adapter hears from the ad it watches. onHide is the click.
 */
public interface AdEventListener {
    void onShow();
    void onHide();
    void onClose();
    void onError();
    void onLoad(AdMetadata.AdType type, String url);
}
