package com.evdelix.union.dl_common.common;

import com.seldalor.union.b_common.domain_config.DomainConfigUtil;

/**
 * Server addresses, built from the domain config when this class is first loaded.
 */
public class UnionUrl {
    public static final String AGENT_SDK_TYPE = DomainConfigUtil.getInstance().getSdkType();
    public static final String PRIVATE_RULES = DomainConfigUtil.getInstance().getM() + "/v1/privateRules";
    public static final String DATA_URL = DomainConfigUtil.getInstance().getData() + "/v1/reportData";
}
