/*
 * A single shared instance resolves service addresses by key. Each getter first checks an
 * in-memory map, and on a miss parses the raw text of one of two asset JSON files, stores the
 * value in the map and returns it. getSdkType is derived from the zeus URL, and init uses that
 * type to decide whether to preload the second file. init must set a non-null Context before any
 * lookup has to read a file.
 */
package com.seldalor.union.b_common.domain_config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.seldalor.union.b_common.common.AssetsUtil;
import com.seldalor.union.b_common.utils.LogUtil;
import com.seldalor.union.b_common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 域名配置工具类.
 * <p>
 * 总后台域名读取自assets/sdk_switch_domain.json，其余域名读取自assets/dlhm_domain_config.json
 * </p>
 */
public class DomainConfigUtil {
    public static final String ZEUS = "zeus";
    public static final String AUTHORIZE = "authorize"; // 授权地址
    public static final String COMPANY_ID = "company_id";
    public static final String COMPANY_NAME = "company_name";
    public static final String DATA = "data";
    public static final String ELOG = "elog";
    public static final String GAME = "game";
    public static final String HD = "hd";
    public static final String IM = "im";
    public static final String KEFU = "kefu";
    public static final String M = "m";
    public static final String PAY = "pay";
    public static final String SPIRIT = "spirit";
    public static final String WEB_SOCKET_IP = "web_socket_ip";
    public static final String SDK_TYPE = "sdk_type";
    private static final String UNION_DOMAIN_CONFIG_FILE_NAME = "sdk_switch_domain.json";
    private static final String HARD_CODE_DOMAIN_CONFIG_FILE_NAME = "dlhm_domain_config.json";
    /**
     * Raw text of the union file. An empty value means it has not been read yet, or the read
     * failed, so the next parse reads it again.
     */
    private String mUnionJsonFileContent;
    private String mHardCodeJsonFileContent;
    /**
     * Cache of resolved values, keyed by the constants above. Only put and get touch it, and both
     * do so under this instance's monitor.
     */
    private Map<String, String> mMap = new HashMap<>();
    private Context mContext;

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, and JVM class
     * initialisation runs that creation once.
     */
    private static class DomainConfigUtilHolder {
        private static final DomainConfigUtil INSTANCE = new DomainConfigUtil();
    }

    public void put(String key, String value) {
        synchronized (this) {
            mMap.put(key, value);
        }
    }

    public String get(String key) {
        synchronized (this) {
            return mMap.get(key);
        }
    }

    /**
     * The union file is read first because getSdkType needs it. The second file is preloaded only
     * when the type is not BL; otherwise it is read on the first getUrlWithKey miss.
     */
    public void init(Context context) {
        LogUtil.w("Domain Config init");
        this.mContext = context;

        if (TextUtils.isEmpty(mUnionJsonFileContent)) {
            mUnionJsonFileContent = readJsonFileContent(mContext, UNION_DOMAIN_CONFIG_FILE_NAME);
        }

        if (!Constant.AgentSdkType.BL.equals(getSdkType())
                && TextUtils.isEmpty(mHardCodeJsonFileContent)) {
            mHardCodeJsonFileContent = readJsonFileContent(mContext, HARD_CODE_DOMAIN_CONFIG_FILE_NAME);

        }
    }

    /**
     * Returns the cached type if there is one. Otherwise it checks whether the zeus URL contains a
     * fixed substring (Base64-decoded, then reversed), picks BL or XY, and caches the choice.
     */
    public String getSdkType() {
        final String cacheSdkType = get(SDK_TYPE);
        if (!TextUtils.isEmpty(cacheSdkType)) {
            return cacheSdkType;
        }
        String sdkType;
        if (getZeus().contains(StringUtils.reverString(new String(android.util.Base64.decode("bmFsYWRpYQ==", android.util.Base64.NO_WRAP))))) {
            sdkType = Constant.AgentSdkType.BL;
        } else {
            sdkType = Constant.AgentSdkType.XY;
        }
        put(SDK_TYPE, sdkType);
        return sdkType;
    }

    @SuppressWarnings("PMD")
    public String getZeus() {
        // A cached empty string counts as a miss, so an empty url is parsed again on every call.
        String zeus = get(ZEUS);
        if (!TextUtils.isEmpty(zeus)) {
            return zeus;
        }

        JSONObject unionDomainConfigJsonObject = parseUnionDomainConfig();
        if (unionDomainConfigJsonObject != null) {
            // optString gives "" when "url" is absent, and that empty value is still cached.
            zeus = unionDomainConfigJsonObject.optString("url");
            put(DomainConfigUtil.ZEUS, zeus);
            return zeus;
        }

        LogUtil.e("Union Domain Config getZeus is null,please check assets/sdk_switch_domain.json !!!");
        return "";
    }


    /**
     * On a cache miss the key is looked up in the second file. defaultValue is used only when the
     * file value is empty and the default is not. For example, a missing "elog" key stores and
     * returns the default. If the file does not parse, "" is returned, nothing is cached and the
     * default is ignored.
     */
    public String getUrlWithKey(String key, String defaultValue) {
        String value = get(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            JSONObject hardCodeDomainConfigJsonObject = parseHardCodeDomainConfig();
            if (hardCodeDomainConfigJsonObject != null) {
                value = hardCodeDomainConfigJsonObject.optString(key);
                if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(defaultValue)) {
                    value = defaultValue;
                }
                put(key, value);
                return value;
            } else {
                LogUtil.e("Hard Code Domain Config " + key + " is null,please check assets/dlhm_domain_config.json !!!");
                return "";
            }
        }
    }

    private JSONObject parseUnionDomainConfig() {
        if (TextUtils.isEmpty(mUnionJsonFileContent)) {
            mUnionJsonFileContent = readJsonFileContent(mContext, UNION_DOMAIN_CONFIG_FILE_NAME);
        }
        JSONObject result = null;
        try {
            JSONObject jsonObject = new JSONObject(mUnionJsonFileContent);
            // A missing "domain" array makes this line throw a NullPointerException, which is
            // caught, so null is returned. An empty array also yields null.
            result = jsonObject.optJSONArray("domain").optJSONObject(0);
        } catch (Exception e) {
            LogUtil.e("Union Domain Config is null,please check assets/sdk_switch_domain.json !!!");
            e.printStackTrace();
        }
        return result;
    }

    private JSONObject parseHardCodeDomainConfig() {
        if (TextUtils.isEmpty(mHardCodeJsonFileContent)) {
            mHardCodeJsonFileContent = readJsonFileContent(mContext, HARD_CODE_DOMAIN_CONFIG_FILE_NAME);
        }
        JSONObject result = null;
        try {
            // Empty content, such as a missing file, makes the constructor throw, so null is
            // returned and callers return "".
            result = new JSONObject(mHardCodeJsonFileContent);
        } catch (Exception e) {
            LogUtil.e("Hard Code Domain Config is null,please check assets/dlhm_domain_config.json !!!");
            e.printStackTrace();
        }
        return result;
    }

    private String readJsonFileContent(Context context, String fileName) {
        // This check is reached only when content must be read, so a lookup before init fails
        // here.
        if (context == null) {
            throw new RuntimeException("Context must not null !!!");
        }
        return AssetsUtil.readAssetsFile(context, fileName);
    }

    public static DomainConfigUtil getInstance() {
        return DomainConfigUtilHolder.INSTANCE;
    }


    public String getAuthorize() {
        return getUrlWithKey(AUTHORIZE, "");
    }

    public String getCompanyId() {
        return getUrlWithKey(COMPANY_ID, "");
    }

    public String getCompanyName() {
        return getUrlWithKey(COMPANY_NAME, "");
    }

    public String getData() {
        return getUrlWithKey(DATA, "");
    }

    public String getElog() {
        // The Base64-decoded default applies only when the file has no usable "elog" value.
        return getUrlWithKey(ELOG, new String(android.util.Base64.decode("aHR0cHM6Ly9lbG9nLndiZGQyMDE4LmNvbQ==", android.util.Base64.NO_WRAP)));
    }

    public String getGame() {
        return getUrlWithKey(GAME, "");
    }

    public String getHd() {
        return getUrlWithKey(HD, "");
    }

    public String getIM() {
        return getUrlWithKey(IM, "");
    }

    public String getKefu() {
        return getUrlWithKey(KEFU, "");
    }

    public String getM() {
        return getUrlWithKey(M, "");
    }

    public String getPay() {
        return getUrlWithKey(PAY, "");
    }

    public String getSpirit() {
        return getUrlWithKey(SPIRIT, "");
    }

    public String getWebSocketIp() {
        return getUrlWithKey(WEB_SOCKET_IP, "");
    }
}
