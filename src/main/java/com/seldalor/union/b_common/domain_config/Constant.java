/*
 * String constants for agent SDK type codes, company ids and company short names, used when
 * comparing or choosing configuration values.
 */
package com.seldalor.union.b_common.domain_config;

public class Constant {
    public static final class AgentSdkType{
        public static final String BL = "BL";
        public static final String XY = "XY";
    }
    public static final class CompanyId{

        /**
         * DL and XY share the id "1", and XF has no matching entry in CompanyName.
         */
        public static final String DL = "1";
        public static final String XF = "2";
        public static final String XY = "1";
        public static final String HY = "3";
        public static final String LD = "4";
    }
    public static final class CompanyName{
        public static final String DL = "hm";
        public static final String XY = "xy";
        public static final String HY = "hy";
        public static final String LD = "ld";
    }
}
