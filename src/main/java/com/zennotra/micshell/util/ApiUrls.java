/*
 * Builds the gateway endpoint URLs once, at class load, from the configured Zeus address, or from
 * a built-in default when that address is empty.
 */
package com.zennotra.micshell.util;

import android.text.TextUtils;

import com.seldalor.union.b_common.domain_config.DomainConfigUtil;

public class ApiUrls {

    private static final String zeusBaseUrl;
    public static final String zeusMultiDomainApi;

    static {
        String zeusUrl = DomainConfigUtil.getInstance().getZeus();
        zeusBaseUrl = TextUtils.isEmpty(zeusUrl) ? "https://gateway.example" : zeusUrl;
        zeusMultiDomainApi = zeusBaseUrl + "/v1/multipleDomain";
    }
    /**
     * These initializers run after the static block above, in textual order, so zeusBaseUrl is
     * already set when they concatenate it.
     */
    public static final String gameUrlApi = zeusBaseUrl + "/v1/getGameUrl";
    public static final String mobileModelApi = zeusBaseUrl + "/v1/game/mobileModel";

}
