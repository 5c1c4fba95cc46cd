/*
 * Fetches a callback-wrapped creative response from a gateway URL and keeps the parsed bids for
 * lookup by creative id. loadCreative reads the "callback" query parameter and requests the URL
 * with this object as listener. onResult then strips the wrapper and passes the body to the
 * parser.
 */
package app.ads.ironsource;

import android.net.Uri;

import app.ads.sdk.core.AdSdkImpl;
import app.util.StringRequestClient;
import app.util.StringResultListener;
import app.util.UrlUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreativeLoader
  implements StringResultListener
{
  public StringRequestClient urlLoader = new StringRequestClient(AdSdkImpl.getSharedInstance().getActivity());
  public CreativeParser creativeParser;
  public String callbackName;
  
  @Override
  public void onResult(boolean success, String response)
  {
    if (success) {
      try
      {
        // Unwraps the response body from around the callback name
        response = response.substring(callbackName.length() + 1, response.length() - 1);
        if (creativeParser == null) {
          creativeParser = new CreativeParser();
        }
        creativeParser.parse(response);
      }
      catch (Exception e) {}
    }
  }
  
  public JSONObject getCreativeInfo(String creativeId)
  {
    // Returns null until a response has been parsed.
    if (creativeParser != null) {
      return creativeParser.getBid(creativeId);
    }
    return null;
  }
  
  public void loadCreative(String url)
  {
    try
    {
      Map<String, List<String>> queryParams = UrlUtils.parseUriQuery(Uri.parse(UrlUtils.decodeUrl(url)));
      // Without a callback parameter no request is made, since the response could not be
      // unwrapped.
      if (queryParams.containsKey("callback"))
      {
        callbackName = queryParams.get("callback").get(0);
        urlLoader.requestString(url, this);
      }
    }
    catch (Exception e) {}
  }
}
