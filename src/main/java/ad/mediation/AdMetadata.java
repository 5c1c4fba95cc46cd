package ad.mediation;

public class AdMetadata {
    /**
     * getValue() is the string sent as ad_type.
     */
    public enum AdType {
        /**
         * UNKNOWN is what a new AdSession holds until setAdType is called.
         */
        BANNER("banner"), INTERSTITIAL("interstitial"), REWARDED_VIDEO("rewarded_video"), UNKNOWN("unknown");

        private final String value;

        AdType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
