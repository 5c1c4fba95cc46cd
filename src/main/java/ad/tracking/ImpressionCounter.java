package ad.tracking;

import static app.tracking.AdEventPayload.adGuidKey;
import static app.tracking.AdEventPayload.impSeqKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Numbers the ads of a session: every event of one ad_guid carries the same imp_seq.
 */
public class ImpressionCounter {
    /**
     * Keyed by ad_guid; entries are removed only by reset.
     */
    private final Map<Object, Integer> sequences = new HashMap<>();

    public boolean hasRequiredFields(Map<String, Object> event) {
        return event != null && event.get(adGuidKey) != null;
    }

    /**
     * Call only after hasRequiredFields returned true.
     */
    public void stampImpressionSeq(Map<String, Object> event) {
        Object guid = event.get(adGuidKey);
        Integer seq = sequences.get(guid);
        if (seq == null) {
            // The next number in first-seen order: guids A, B, A get 1, 2, 1.
            seq = sequences.size() + 1;
            sequences.put(guid, seq);
        }
        event.put(impSeqKey, seq);
    }

    public void reset() {
        sequences.clear();
    }
}
