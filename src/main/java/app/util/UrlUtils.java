/*
 * Static helpers for Android code: reading the top activity, collecting TextView and WebView
 * instances from an activity's view tree, gzip compression, query-string parsing, URL trimming and
 * MD5 hashing. A second path pulls JSON out of page text. extractJsonObjects runs decodeUrl over
 * the text and finds the arguments of JSON.parse(decodeURIComponent(...)) calls with a regex. It
 * then hands each argument to splitJsonObjects, which cuts out balanced brace groups and parses
 * them into JSONObject values. The class has no fields, so no state is kept between calls.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.ads.sdk.core.AdSdkImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class UrlUtils {


    public static String getTopActivityName() {
        // Uses the activity held by the AdSdkImpl shared instance only to reach ActivityManager.
        // getRunningTasks(1) asks for the single most recent task, and the class name of that
        // task's top activity is returned.
        ActivityManager am = (ActivityManager) AdSdkImpl.getSharedInstance().getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        return componentInfo.getClassName();
    }

    /**
     * Decompresses in 32-byte reads and turns the whole output into a String with the platform
     * default charset.
     */
    public static String gunzip(byte [] input) throws IOException {
        // Building the GZIPInputStream reads the gzip header, so input that is not gzip fails with
        // IOException here. The read loop then runs until read returns -1 at the end of the
        // stream.
        ByteArrayInputStream bin = new ByteArrayInputStream(input);
        GZIPInputStream gzi = new GZIPInputStream(bin, 32);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[32];
        while(true) {
            int read = gzi.read(buf);
            if (read == -1) {
                break;
            }
            out.write(buf, 0, read);
        }

        gzi.close();
        bin.close();
        return out.toString();
    }

    public static HashMap<String, List<String>> mergeParams(List<JSONObject> jsonList,HashMap<String, List<String>> paths){
        return JsonPathExtractor.collectValues(jsonList, paths);
    }

    public static List<TextView> getTextViews(Activity activity) {
        // Starting at the decor view makes the search cover the activity's whole window hierarchy.
        View parent = activity.getWindow().getDecorView();
        List<TextView> views = new ArrayList<>();
        collectTextViews(parent, views);
        return views;
    }


    public static Map<String, List<String>> parseUriQuery(Uri uri) throws UnsupportedEncodingException {
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        String query = uri.getEncodedQuery();
        // A URI without a query gives an empty map rather than null.
        final String[] pairs = query == null ? new String[0] : query.split("&");
        for (String pair : pairs) {
            // For a=1&a=2&b the map keeps first-seen key order and holds a → [1, 2] and b →
            // [null]. A value is null when its pair has no '=' or nothing after it. A pair
            // starting with '=' has idx 0, so the whole pair is kept, undecoded, as its key.
            final int idx = pair.indexOf("=");
            final String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            if (!params.containsKey(key)) {
                params.put(key, new LinkedList<String>());
            }
            final String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
            params.get(key).add(value);
        }
        return params;
    }

    /**
     * Depth-first search driven by casts. A view that casts to TextView, including its subclasses,
     * is added and its children are not visited. A failed cast moves the search on to the
     * ViewGroup case. A view that is neither, or a null root, ends in a caught exception and adds
     * nothing.
     */
    private static void collectTextViews(View root, List<TextView> result) {
        if (root != null) {
            try {
                result.add((TextView) root);
                return;
            } catch (Exception e) {
            }
        }
        try {
            if (((ViewGroup) root).getChildCount() > 0)
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    try {
                        collectTextViews(((ViewGroup) root).getChildAt(i), result);
                    } catch (Exception e) {
                    }
                }
        } catch (Exception ex) {}

    }

    public static byte[] gzip(String str) throws IOException {
        // The string length is only the initial buffer capacity, and str.getBytes uses the
        // platform default charset. close must run before toByteArray, because close writes the
        // last compressed data and the gzip trailer.
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();

        byte[] body = out.toByteArray();
        out.close();

        return body;
    }

    public static List<WebView> getWebViews(Activity activity) {
        View parent = activity.getWindow().getDecorView();
        List<WebView> views = new ArrayList<>();
        collectWebViews(parent, views);
        return views;
    }

    public static List<JSONObject> extractJsonObjects(String query){
        List<String> objectsAsString = new ArrayList<>();
        List<JSONObject> allJson = new ArrayList<>();
        query = decodeUrl(query);
        // The lookbehind requires the literal call text before the argument, and the unescaped dot
        // there matches any character. The greedy group runs to the last ')' on the same line. For
        // JSON.parse(decodeURIComponent("{a}")) the group is "{a}"), and splitJsonObjects keeps
        // only the braced part.
        String regex = "(?<=JSON.parse\\(decodeURIComponent\\()(.*)(?=\\))";
        Matcher m = Pattern.compile(regex).matcher(query);
        while (m.find()) {
            List<JSONObject> elements = UrlUtils.splitJsonObjects(m.group());
            for(JSONObject j:elements) {
                allJson.add(j);
            }
        }
        return allJson;
    }

    /**
     * Same cast-driven search as collectTextViews, so the children of a WebView are not visited.
     */
    private static void collectWebViews(View root, List<WebView> result) {
        if (root != null) {
            try {
                result.add((WebView) root);
                return;
            } catch (Exception e) {
            }
        }
        try {
            if (((ViewGroup) root).getChildCount() > 0)
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    try {
                        collectWebViews(((ViewGroup) root).getChildAt(i), result);
                    } catch (Exception e) {
                    }
                }
        } catch (Exception ex) {}

    }

    /**
     * Tracks brace nesting with a list used as a stack. Outside an object, characters are skipped
     * until a '{'. Inside, each '{' is pushed and each '}' pops, and when the stack empties, the
     * text from the opening brace to the matching one becomes an element. For
     * x{"a":{"b":1}}y{"c":2} the elements are {"a":{"b":1}} and {"c":2}. Braces inside JSON
     * strings are counted too.
     */
    public static List<JSONObject> splitJsonObjects(String json){
        List<JSONObject> result = new ArrayList<>();
        List<Character> jsonToDetect = new ArrayList<>();
        List<String> elements = new ArrayList<>();
        String element = "";
        Character topJson;
        for(char c :json.toCharArray()){
            if(jsonToDetect.isEmpty() && c == '{'){
                jsonToDetect.add(c);
                element += c;
            }else if(!jsonToDetect.isEmpty()){
                topJson = jsonToDetect.get(jsonToDetect.size()-1);
                element += c;

                if(topJson.equals('{') && c == '}'){
                    jsonToDetect.remove(jsonToDetect.size() - 1);
                    if(jsonToDetect.isEmpty()){
                        elements.add(element);
                        element = "";
                    }
                }else if(c == '{' || c == '}'){
                    jsonToDetect.add(c);
                }
            }else if(element.length() > 0 && jsonToDetect.isEmpty()){
                elements.add(element);
                element = "";
            }
        }
        for(String e:elements){
            // The one-argument URLDecoder.decode uses the platform default charset. An element
            // that fails to decode or parse is dropped without notice.
            try {
                e = URLDecoder.decode(e);
                result.add(new JSONObject(e));
            }catch (JSONException | IllegalArgumentException ex){}
        }

        return result;
    }

    /**
     * Swaps every '%' and '+' for placeholder tags before URLDecoder.decode runs and swaps them
     * back afterwards. Percent escapes and plus signs in the input therefore come through as they
     * were. If anything throws, the input is returned unchanged.
     */
    public static String decodeUrl(String url) {
        try {
            StringBuffer sbuf = new StringBuffer();
            tagUrlSpecialChar(url, sbuf, url.length());
            url = sbuf.toString();
            url = URLDecoder.decode(url, "utf-8");
            url = url.replaceAll("<percentage>", "%");
            url = url.replaceAll("<plus>", "+");
        } catch (Exception err) {
        }

        return url;
    }

    private static void tagUrlSpecialChar(String url, StringBuffer sbuf, int length){
        for (int i = 0; i < length; i++) {
            int ch = url.charAt(i);
            if (ch == '%') {
                sbuf.append("<percentage>");
            } else if (ch == '+') {
                sbuf.append("<plus>");
            } else {
                sbuf.append((char) ch);
            }
        }
    }

    /**
     * Hashes the platform-default bytes of message. Each of the 16 digest bytes becomes two
     * lowercase hex digits, giving 32 characters. The 0xFF mask makes a byte of -1 print as ff
     * rather than a sign-extended value. The result is an empty string when MD5 is unavailable.
     */
    public static String md5Hex (String message) {
        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                hex.append( String.format("%02x", 0xFF & hash[i]) );
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same parsing as parseUriQuery, applied to a raw query string. An empty string splits into
     * one empty pair, which gives the key "" with the value list [null].
     */
    public static Map<String, List<String>> parseQueryString(String queryString) throws UnsupportedEncodingException {
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

        final String[] pairs = queryString.split("&");
        for (String pair : pairs) {
            final int idx = pair.indexOf("=");
            final String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            if (!params.containsKey(key)) {
                params.put(key, new LinkedList<String>());
            }
            final String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
            params.get(key).add(value);
        }
        return params;
    }

    /**
     * The first http(s) URL that a redirect or click URL carries as a query value, else the URL
     * itself.
     */
    public static String extractRedirectUrl(Uri uri) {
        // Only hierarchical URIs have parsed query parameters. Names are checked in the order Uri
        // reports them, and getQueryParameter gives the decoded first value of each, so an encoded
        // https value is matched after decoding.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if (value != null && (value.startsWith("http://") || value.startsWith("https://"))) {
                    return value;
                }
            }
        }
        return uri.toString();
    }

    /**
     * The URL without its query and fragment.
     */
    public static String cleanUrl(Uri uri) {
        // Keeps the scheme, authority and path. clearQuery drops every query parameter, and
        // fragment(null) removes the fragment.
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /**
     * The inner HTML of the payload's body.
     */
    public static String extractBodyHtml(String html) {
        // Jsoup builds a full document even from a fragment, so a bare snippet comes back as its
        // own markup. Anything Jsoup places in the head is left out.
        return Jsoup.parse(html).body().html();
    }
}
