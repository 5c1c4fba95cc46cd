/*
 * Parses a bid response JSON string and indexes its bids by creativeId, so getBid finds one in a
 * single lookup. parse must be called before getBid returns anything.
 */
package app.ads.ironsource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeParser {
    public JSONObject response;
    /**
     * Keeps insertion order. Entries from earlier parse calls are kept, and a repeated creativeId
     * replaces the earlier bid.
     */
    public Map<String,JSONObject> bidsByCreativeId = new LinkedHashMap<>();

    public JSONObject getBid(String creativeId) {
        if(bidsByCreativeId.containsKey(creativeId)) {
            return bidsByCreativeId.get(creativeId);
        }
        return null;
    }

    public void indexBids() {
        try {
            if(!response.has("seatbid")) return;
            // seatbid is read as an object holding a "bid" array. A response without either key
            // yields no entries.
            JSONObject seatbid = response.getJSONObject("seatbid");
            if(!seatbid.has("bid")) return;
            JSONArray bidArr = seatbid.getJSONArray("bid");
            for(int i = 0; i < bidArr.length(); i++) {
                JSONObject bid = (JSONObject)bidArr.get(i);
                if(bid.has("creativeId")) {
                    String creativeId = bid.getString("creativeId");
                    bidsByCreativeId.put(creativeId, bid);
                }
            }
        } catch (Exception e) {
        }
    }

    public void parse(String apiResponse) {
        try {
            // A string that is not valid JSON leaves response and the index unchanged.
            response = new JSONObject(apiResponse);
            indexBids();
        } catch (Exception e) {
        }
    }
}
