/*
 * Holds shared string keys and integer codes in nested final classes, with no logic. ServerParams
 * names device-report fields, ErrorCode lists result codes, User holds event action types and
 * role, item and currency field keys, and InitCfg names configuration entries. Other classes
 * compare against these values directly, so changing a value changes what is sent, read or
 * matched.
 */
package com.evdelix.union.dl_common.utils;

public class DlUnionConstants {

    /**
     * Field names for device parameters. MAC, OAID and ANDROID_ID are also used by
     * AgentPermissionSwitchUtil as keys in the switch asset, so changing those values changes
     * which switch entry is read.
     */
    public static final class ServerParams{

        public static final String OS_TYPE = "os_type";
        public static final String OS_VER = "os_ver";
        public static final String NET_TYPE = "net_type";
        public static final String DEVICE_NAME = "device_name";
        public static final String SDK_VER = "sdk_ver";
        public static final String SDK_TYPE = "sdk_type";
        public static final String DEVICE_ID = "device_id";

        public static final String PACKAGE_NAME = "package_name";
        public static final String ANDROID_ID = "android_id";
        public static final String ANDROID_IMEI = "android_imei";
        public static final String ANDROID_IMEI2 = "android_imei2";
        public static final String ANDROID_ADV_ID = "android_adv_id";
        public static final String IMSI = "imsi";
        public static final String MAC = "mac";
        public static final String OAID = "oaid";
        public static final String FINGERPRINT = "fingerprint";
        public static final String SCREEN_WIDTH = "screen_width";
        public static final String SCREEN_HEIGHT = "screen_height";
        public static final String SCREEN_BRIGHTNESS = "screen_brightness";
        public static final String BATTERY_LEVEL = "battery_level";
        public static final String BLUETOOTH = "bluetooth";
        public static final String GPS = "gps";
        /**
         * The constant name is spelled USER_AGETN, while its value is user_agent.
         */
        public static final String USER_AGETN = "user_agent";
        public static final String BRAND = "brand";
        public static final String MODEL = "model";
        public static final String WIFI_NAME = "wifi_name";

    }


    /**
     * Result codes are not contiguous: 8 is followed by a block from 11 to 14, then 21 to 27, then
     * 30 to 33. Codes are matched by value, so any new code needs an unused number, and an
     * existing number must not be given a new meaning.
     */
    public static final class ErrorCode {
        public static final int ERR_INTERNAL = -1;
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_UNKNOWN = 2;
        public static final int ERR_ILL_PARAMS = 3;
        public static final int ERR_FAIL = 4;
        public static final int ERR_NO_LOGIN = 5;
        public static final int ERR_SERVER_BUSY = 6;
        public static final int ERR_REAL_NAME_REGIST_FAIL = 7;
        /**
         * INIT_FAIL and the LOGOUT, EXIT and GAME codes lack the ERR_ prefix but share the same
         * number space as the ERR_ codes.
         */
        public static final int INIT_FAIL=8;
        public static final int ERR_PAY_FAIL = 11;
        public static final int ERR_PAY_CANCEL = 12;
        public static final int ERR_PAY_IN_PROGRESS = 13;
        public static final int ERR_PAY_INTERNAL_FAIL = 14;
        public static final int ERR_LOGIN_IN_PROGRESS = 21;
        public static final int LOGOUT_SUCCESS=22;
        public static final int LOGOUT_FAIL=23;
        public static final int NO_LOGOUT_API=24;
        public static final int EXIT_WITH_UI = 25;
        public static final int EXIT_NO_UI = 26;
        public static final int ERR_LOGIN_REPORT_ERROR = 27;
        public static final int ERR_LOGOUT_WITH_UI = 30;
        public static final int ERR_LOGOUT_NO_UI = 31;
        public static final int QUIT_GAME = 32;
        public static final int CONTINUE_GAME = 33;
    }

    /**
     * Values 2 and 3, matching the names' pass and fail levels; they sit next to the
     * MINI_GAME_LEVEL key in User.
     */
    public static final class MiniGameConstant{
        public static final int MINI_GAME_LEVEL_PAST = 2;
        public static final int MINI_GAME_LEVEL_FAIL = 3;
    }

    /**
     * Keys of the login response object. UID has the same value, "uid", as User.UID, so both
     * address one JSON field.
     */
    public static final class LOGIN_RSP {
        public static final String CODE = "code";
        public static final String LOGIN_INFO = "loginInfo";
        public static final String UID = "uid";
        public static final String TOKEN = "token";

    }

    /**
     * Action type codes run from 1 to 17, and ENTER_GAME_CLICK (16) is declared after
     * MINI_GAME_PASS_LEVEL (17). Each code must stay unique, because receivers switch on the
     * number.
     */
    public static final class User{
        public static final int UPDATE_LEVEL = 3;
        public static final int ENTER_SERVER = 1;
        public static final int CREATE_ROLE=2;
        public static final int BUY_ITEM = 4;
        public static final int CHANGE_ROLE_NAME=5;
        public static final int SPLASH_START = 6;
        public static final int SPLASH_FINISH = 7;
        public static final int LOADING_START = 8;
        public static final int LOADING_FINISH = 9;
        public static final int LOGIN_PAGE = 10;
        public static final int START_SERVER_PAGE = 11;
        public static final int START_ROLE_PAGE = 12;
        public static final int START_SDK_LOGIN_PAGE = 13;
        public static final int SCREEN_ANIM_START = 14;
        public static final int SCREEN_ANIM_END = 15;
        public static final int MINI_GAME_PASS_LEVEL = 17;
        public static final int ENTER_GAME_CLICK = 16;

        /**
         * Item and currency keys are upper case, while BALANCE and the role keys below use other
         * cases. JSON keys are case sensitive, so each must be sent exactly as written.
         */
        public static final String ITEM_DESC="ITEM_DESC";
        public static final String ITEM_NAME="ITEM_NAME";
        public static final String ITEM_COUNT="ITEM_COUNT";
        public static final String CONSUME_COIN="CONSUME_COIN";
        public static final String CONSUME_BIND_COIN="CONSUME_BIND_COIN";
        public static final String BALANCE = "balance";
        public static final String REMAIN_COIN="REMAIN_COIN";
        public static final String REMAIN_BIND_COIN="REMAIN_BIND_COIN";

        public static final String ACTION = "action";
        public static final String ACTION_TYPE = "type";
        public static final String UID="uid";
        public static final String SERVER_ID="serverID";
        public static final String SERVER_NAME="serverName";
        public static final String ROLE_ID="roleID";
        public static final String ROLE_NAME="roleName";
        public static final String LEVEL = "level";
        public static final String VIP_LEVEL = "vipLevel";

        public static final String ROLE_GENDER="roleGender";
        public static final String ROLE_POWER="rolePower";
        public static final String ROLE_LEVEL="roleLevel";
        public static final String ROLE_EXTRA="roleExtra";
        public static final String ROLE_TYPE="roleType";
        /**
         * ROLE_CREATE_TIME and ROLE_UPDATE_TIME use snake_case, unlike the camelCase role keys
         * around them.
         */
        public static final String ROLE_CREATE_TIME="role_create_time";
        public static final String ROLE_UPDATE_TIME="role_update_time";

        public static final String ZONE_ID = "zoneId";
        public static final String ZONE_NAME = "zoneName";

        public static final String CAMP_ID = "roleCampId";
        public static final String CAMP_NAME = "roleCampName";
        public static final String ASSOCIATION_ID = "roleAssociationId";
        public static final String ASSOCIATION_NAME = "roleAssociationName";
        public static final String ASSOCIATION_RANK = "roleAssociationRank";
        public static final String ASSOCIATION_POSITION = "roleAssociationPosition";

        public static final String AGE = "AGE";
        public static final String NAME = "name";
        public static final String MINI_GAME_LEVEL = "miniGameLevel";

        /**
         * "OAID" here is upper case, so it is a different key from ServerParams.OAID, which is
         * "oaid".
         */
        public static final String OAID = "OAID";
    }

    public static final class ClientExtraConstantKey{
        public static final String PRODUCT_COUNT_LIMIT = "product_count_limit";
    }

    public static final class ExtraEventConstant{
        public static final String OPEN_MALL = "OPEN_Mall";
    }

    /**
     * Key name for a SharedPreferences entry, such as those kept through PreferenceUtil.
     */
    public static final class SpConstant{
        public static final String SP_CACHE_USER_INFO_AGENT_ID = "cache_user_info_agent_id";
    }

    /**
     * Ordered event codes 1 to 3, named for points before and after onCreate and for context
     * binding.
     */
    public static final class ApplicationEvent{
        public static final int BEFORE_ON_CREATE = 1;
        public static final int AFTER_ON_CREATE = 2;
        public static final int ON_BIND_CONTEXT = 3;
    }

    public static final class InitCfg {
        /**
         * Constants named with a JH_ prefix hold values that begin with DL_. Code that reads
         * configuration uses the values, not the names.
         */
        public static final String JH_AGENT_GAME_ID = "DL_AGENT_GAME_ID";
        public static final String JH_AGENT_CHANNEL_ID = "DL_AGENT_CHANNEL_ID";
        public static final String APP_NAME = "APP_NAME";                    /* App_Name  cfg (string) */
        public static final String APP_ID = "APP_ID";                        /* App_ID  cfg (string) */
        public static final String APP_KEY = "APP_KEY";                      /* App_Key  cfg (string) */
        /**
         * GAME_ID and CHANNEL_GAME_ID share the value "CHANNEL_GAME_ID", so both read and write
         * the same configuration entry.
         */
        public static final String GAME_ID = "CHANNEL_GAME_ID";
        public static final String CHANNEL_ID = "CHANNEL_CHANNEL_ID";      /* ChannelId  cfg (string) */
        public static final String CHANNEL_GAME_ID = "CHANNEL_GAME_ID";      /* ChannelGameId  cfg (string) */
        public static final String CHANNEL_NAME = "CHANNEL_CHANNEL_NAME";    /* Channel Name  cfg (string) */
        public static final String CHANNEL_SDK_VERSION = "CHANNEL_SDK_VERSION";  /* ChannelSDK VERSION cfg (string) */
        public static final String VERSION = "VERSION";                      /* VERSION cfg (string) */
        public static final String MERCHANT_ID = "MERCHANT_ID";              /* MerchantId  cfg (string) */
        public static final String PUBLIC_KEY = "PUBLIC_KEY";                /* Appkey's public key   cfg (string) */
        public static final String SHOW_EXIT = "SHOW_EXIT";                  /* show  Exit Dialog  cfg (bool) */
        public static final String RATE = "RATE";                            /* human readable excharge ratio: cfg (string) */
        public static final String LANDSCAPE = "LANDSCAPE";                  /* is Landscape   cfg (bool) */
        public static final String BACKGROUND_TRANSPARENT = "BACKGROUND_TRANSPARENT"; /* is sdk backgroud transparent   cfg (bool) */
        public static final String CODE     = "CODE";
        public static final String PRODUCT_NAME = "PRODUCT_NAME";
        public static final String DESCRIPTION = "DESCRIPTION";
        public static final String CPID = "CPID";


    }

}
