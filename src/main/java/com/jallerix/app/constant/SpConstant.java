/*
 * String key names for stored preference values. Each constant only names a key; nothing here
 * reads or writes storage. Most values are the lowercase form of the constant's own name, so a
 * key's value can be found from its name. SP_IS_NEW_USER breaks that pattern: its value is upper
 * case.
 */
package com.jallerix.app.constant;

public class SpConstant {

    /**
     * Unlike the final keys below, these two are plain static fields, so any code can reassign
     * them at runtime; any reader then sees the new key.
     */
    public static String APP_VMID = "mdtec_app_vmid";
    public static String MDTEC_ANDR_ID = "mdtec_andr_id";

    public static final String SP_NAME = "sp_name";

    public static final String SP_CONFIG_INFO = "sp_config_info";

    public static final String SP_TEST_SERVICE_CUSTOMER = "sp_test_service_customer";
    public static final String SP_TEST_SERVICE_MD_SDK = "sp_test_service_md_sdk";
    public static final String SP_APP_TOKEN = "sp_app_token";
    public static final String SP_APP_IMEI = "sp_app_imei";
    public static final String SP_USER_INFO = "sp_user_info";
    public static final String SP_IS_USER_LOGIN = "sp_is_user_login";

    //个人中心，金币数量
    public static final String SP_CAIJI_COIN_NUM = "sp_caiji_coin_num";
    //个人中心，金币视频个数
    public static final String SP_CAIJI_VIDEO_SAWN = "sp_caiji_video_sawn";


    //今日0点时间戳
    public static final String SP_CAIJI_DATE = "sp_caiji_date";

    //红包奖励任务，完成任务次数
    public static final String SP_RED_BAG_TASK_NUM = "sp_red_bag_task_num";
    //红包奖励任务，完成任务时间
    public static final String SP_RED_BAG_TASK_TIME = "sp_red_bag_task_time";

    //步数
    public static final String SP_STEP_COUNT = "sp_step_count";

    /**
     * Each key is a distinct string; two constants sharing a value would read and write the same
     * stored entry.
     */
    public static final String SP_HAVE_SHOW_PRIVACY_DIALOG = "sp_have_show_privacy_dialog";

    public static final String SP_KEY_OAID = "sp_key_oaid";

    public static final String SP_UMENG_DEVICE_TOKEN = "sp_umeng_device_token";

    public static final String SP_SIGN_DATE = "sp_sign_date";

    public static final String SP_COOLING_TIME = "sp_cooling_time";

    public static final String SP_FIRST_OPEN_APP_REPORTED = "sp_first_open_app_reported";

    //解锁界面
    //是否需要显示锁屏提示
    public static final String SP_IS_NEED_SHOW_LOCK_SCREEN = "sp_is_need_show_lock_screen";
    //上次播放激励视频的时间
    public static final String SP_LAST_REWARD_VIDEO_TIME = "sp_last_reward_video_time";
    //上次解锁屏幕的日期
    public static final String SP_LAST_LAUNCH_DATE = "sp_last_launch_date";

    public static final String SP_EXCEPTION_LOG = "sp_exception_log";
    public static final String SP_IS_FIRST_ENTER = "sp_is_first_enter";
    public static final String SP_IS_TAOPI = "sp_is_taopi";
    /**
     * Value matches the constant name exactly, in upper case, so a lowercase lookup would not find
     * this entry.
     */
    public static final String SP_IS_NEW_USER = "SP_IS_NEW_USER";
    public static final String SP_LAST_APP_LAUNCH_DATE = "sp_last_app_launch_date";
    /**
     * A separate key from SP_LAST_APP_LAUNCH_DATE; the two hold independent values.
     */
    public static final String SP_LAST_APP_LAUNCH_DATE2 = "sp_last_app_launch_date2";

    /**
     * Distinct from SP_CAIJI_DATE, so values written under one key are not visible under the
     * other.
     */
    public static final String SP_CAIJI_DATE_NEW = "sp_caiji_date_new";
}
