/*
 * Builds ResourceInterceptor responses for intercepted web requests, either from an asset file or
 * from a remote template whose JSON string fields are rewritten from given parameters. The MIME
 * type comes from the extension of the request or template path. Every response carries permissive
 * CORS headers. Template pages are fetched over HTTPS, and then each parameter key is substituted
 * in turn by matching its "key":"value", text with a regex.
 */
package com.zennotra.micshell.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.web.system.ResourceInterceptor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class WebResourceLoader {

    public static ResourceInterceptor.ResourceResponse createPageResponse(final Context context, String requestPath, String page) {
        // The type is looked up from the path's extension, so a path ending in .html gives
        // text/html; an unknown or absent extension leaves mimeType null.
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(requestPath));
        return new ResourceInterceptor.ResourceResponse(
                mimeType, "UTF-8",
                new ByteArrayInputStream(AssetUtils.readAssetAsString(context, page).getBytes()), corsHeaders());
    }

    /**
     * Each key in param overwrites the matching string value in the fetched template. It is null
     * when the template cannot be fetched.
     */
    public static ResourceInterceptor.ResourceResponse createTemplateResponse(Context context, String templatePath, JSONObject param) {
        String content = fetchPage(templatePath);
        if (content == null) {
            return null;
        }
        // Keys are applied one after another to the running result, so a later key sees the text
        // produced by earlier replacements.
        Iterator<String> it = param.keys();
        while (it.hasNext()) {
            String key = it.next();
            // optString turns a non-string parameter into its text, so 5 becomes "5".
            content = replaceValue(key, param.optString(key), content);
        }
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(templatePath));
        return new ResourceInterceptor.ResourceResponse(
                mimeType, "UTF-8",
                new ByteArrayInputStream(content.getBytes()), corsHeaders());
    }

    /**
     * The URL must be https, or the cast throws. Lines are joined without line breaks. On an IO
     * error the method returns null.
     */
    private static String fetchPage(String urlStr) {
        StringBuffer htmlPage = new StringBuffer();
        BufferedReader in = null;
        try {
            URL url = new URL(urlStr);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // Connect and read each give up after 10 seconds, which surfaces as an IOException and
            // so a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                htmlPage.append(line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing is attempted even after a failed read; a failure to close is only logged.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return htmlPage.toString();
    }

    /**
     * For key "title" and src containing "title":"Old", this replaces Old in each such field with
     * value. A value that is not followed by a closing quote and a comma leaves src unchanged.
     */
    private static String replaceValue(String key, String value, String src) {
        String regex = key + "\":\"";
        // Pattern.quote makes the key literal, so regex characters in it match themselves; the
        // lazy group stops at the first quote followed by a comma.
        Pattern pattern = Pattern.compile(Pattern.quote("\"" + regex) + "(.*?)" + "\",");
        Matcher matcher = pattern.matcher(src);
        String result;
        // Only the first match is searched for, but String.replace then swaps every identical
        // occurrence of that matched text.
        if (matcher.find()) {
            result = matcher.group(1);
            LogUtil.e("result--->" + result);
            src = src.replace(matcher.group(), "\"" + regex + value + "\",");
        }
        return src;
    }

    /**
     * A new map is built on each call, so no two responses share one header map.
     */
    private static Map<String, String> corsHeaders() {
        Map<String, String> corsHeaderMap = new HashMap<>();
        corsHeaderMap.put("Access-Control-Allow-Origin", "*");
        corsHeaderMap.put("Access-Control-Allow-Headers", "X-Requested-With");
        corsHeaderMap.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
        corsHeaderMap.put("Access-Control-Allow-Credentials", "true");
        return corsHeaderMap;
    }
}
