/*
 * Classifies URLs seen by the ad WebView by plain substring matching against fixed ironSource
 * hosts and paths, and splits local file paths. Because each check is a contains test, a host
 * found anywhere in the URL, including its query, counts as a match.
 */
package app.ads.ironsource;

import java.io.File;

public class GatewayUrls
{
  public static String isGatewayHost = "is-gateway.supersonicads.com";
  public static String rvGatewayHost = "rv-gateway.supersonicads.com";
  public static String interstitialImpressionPath = "outcome-cdn.supersonicads.com/isvideoimpression/mobile-sdk/interstitial";
  public static String rvImpressionPath = "outcome-cdn.supersonicads.com/videoimpression/internal-media/rewarded-video";
  public static String endCardClickPath = "click-haproxy.supersonicads.com/isendcardclick";
  public static String endCardClickUrl = "https://click-haproxy.supersonicads.com/endcardclick/internal-media/rewarded-video";
  
  public static String getParentDirName(String path)
  {
    // For "/a/b/c.mp4" the split gives "", "a", "b", "c.mp4" and "b" is returned; a path with no
    // separator gives index -1 and throws.
    String[] parts = path.split(File.separator);
    return parts[(parts.length - 2)];
  }
  
  public static boolean isInterstitialImpressionUrl(String url)
  {
    return url.contains(interstitialImpressionPath);
  }
  
  public static boolean isRvGatewayUrl(String url)
  {
    return url.contains(rvGatewayHost);
  }
  
  public static boolean isRvImpressionUrl(String url)
  {
    return url.contains(rvImpressionPath);
  }
  
  // True for cached ad files whose grandparent directory is "ads"
  public static boolean isLocalAdFile(String url)
  {
    if ((url.startsWith("file:")) && ((url.endsWith(".mp4")) || (url.endsWith("index.html")) || (url.endsWith(".jpg")) || (url.endsWith(".jpeg"))))
    {
      String[] parts = url.split(File.separator);
      return parts[(parts.length - 3)].equals("ads");
    }
    return false;
  }
  
  public static boolean isIsGatewayUrl(String url)
  {
    return url.contains(isGatewayHost);
  }
  
  public static boolean isImpressionUrl(String url)
  {
    return (isInterstitialImpressionUrl(url)) || (isRvImpressionUrl(url));
  }
  
  public static boolean isEndCardClickUrl(String url)
  {
    // Matches either the interstitial end-card click path or the full rewarded-video click URL.
    return (url.contains(endCardClickPath)) || (url.contains(endCardClickUrl));
  }
}
