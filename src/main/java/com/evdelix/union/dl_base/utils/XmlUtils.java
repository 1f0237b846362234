/*
 * Loads each item of the config asset into a static map on first use and answers every later
 * lookup from that map. The first caller's context therefore decides which assets are read.
 * Boolean values are parsed on each lookup.
 */
package com.evdelix.union.dl_base.utils;

import android.content.Context;
import android.util.Xml;

import com.seldalor.union.b_common.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's key/value config, assets/dl_sdk_config.xml: {@code <item key="KEY">value</item>}
 * entries under one root. It is read once; a missing file or key reads as "" or the default.
 */
public class XmlUtils {

    private static final String CONFIG_FILE = "dl_sdk_config.xml";
    private static Map<String, String> sValues;

    /**
     * Synchronized so that concurrent first calls parse only once. After a read error the partly
     * filled map is kept, and the file is never read again.
     */
    private static synchronized Map<String, String> values(Context context) {
        if (sValues == null) {
            sValues = new HashMap<>();
            try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                        String key = parser.getAttributeValue(null, "key");
                        // nextText reads up to the end tag. A repeated key keeps its last value,
                        // and an item without a key is stored under null.
                        sValues.put(key, parser.nextText().trim());
                    }
                }
            } catch (Exception e) {
                LogUtil.e("Fail to read " + CONFIG_FILE + ": " + e.getMessage());
            }
        }
        return sValues;
    }

    public static String getStringValue(Context context, String key) {
        String value = values(context).get(key);
        return value == null ? "" : value;
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getBooleanValue(context, key, false);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        String value = values(context).get(key);
        // parseBoolean accepts only "true", in any case, so "1" or "yes" read as false; the
        // default applies only when the key is absent.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
