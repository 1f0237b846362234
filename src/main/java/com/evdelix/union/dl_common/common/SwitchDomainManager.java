/*
 * Singleton that fetches the domain list with a GET each time init runs and keeps it in mDomains.
 * The answer is handled on the main thread, where the clear and the refill run in one callback, so
 * readers on the main thread never see a half-built list.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;

import com.evdelix.union.dl_common.bean.DomainBean;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.util.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The gateway's alternate domains, asked from it on init; the list stays empty until they arrive.
 */
public class SwitchDomainManager {

    private static final SwitchDomainManager INSTANCE = new SwitchDomainManager();
    private final ArrayList<DomainBean> mDomains = new ArrayList<>();

    public static SwitchDomainManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        RequestManager.requestNormal(ApiUrls.zeusMultiDomainApi, null, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray domains = jsonObject.optJSONArray("content");
                // Only ret 1 together with a content array replaces the list; any other answer, or
                // a failed request, keeps what was there.
                if (jsonObject.optInt("ret") != 1 || domains == null) {
                    return;
                }
                mDomains.clear();
                for (int i = 0; i < domains.length(); i++) {
                    JSONObject domain = domains.optJSONObject(i);
                    if (domain != null) {
                        // An entry without a url is still added, with an empty url.
                        mDomains.add(new DomainBean(domain.optString("url")));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("multipleDomain onFail: " + code + " " + msg);
            }
        });
    }

    public ArrayList<DomainBean> getDomain() {
        // Returns the live list, not a copy.
        return mDomains;
    }
}
