package com.evdelix.union.dl_common.common;

import android.app.Application;

import com.seldalor.union.b_common.domain_config.DomainConfigUtil;

public class UnionSDKManager {

    /**
     * Readies the domain config; ApiUrls and UnionUrl read it when they are first loaded.
     */
    public static void init(Application app) {
        DomainConfigUtil.getInstance().init(app);
    }
}
