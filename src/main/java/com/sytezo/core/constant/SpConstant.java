/*
 * Defines string keys as static constants, grouped by the state they name, so every reader and
 * writer of a stored value uses the same spelling. The values are plain literals, and nothing here
 * reads or writes storage.
 */
package com.sytezo.core.constant;

public class SpConstant {

    /**
     * Unlike most keys here, this one and the next are not final, so any code can reassign them at
     * runtime and later lookups would use the new string.
     */
    public static String MDTEC_ANDR_ID = "mdtec_andr_id";
    public static String APP_VMID = "mdtec_app_vmid";

    //保存名称
    public static final String SP_NAME = "sp_name";

    //是否已经显示过隐私弹窗
    public static final String SP_HAVE_SHOW_PRIVACY_DIALOG = "sp_have_show_privacy_dialog";


    /**
     * oaid
     */
    public static final String SP_KEY_OAID = "sp_key_oaid";

    /**
     * 步数
     */
    public static final String SP_STEP_COUNT = "sp_step_count";

    /**
     * 签到
     */
    public static final String SP_SIGN_DATE = "sp_sign_date";

    /**
     * 疯狂采集
     */
    public static final String SP_CAIJI_COIN_NUM = "sp_caiji_coin_num";
    /**
     * Three separate keys share this prefix, and each names its own entry, so writing one leaves
     * the other two unchanged.
     */
    public static final String SP_CAIJI_DATE = "sp_caiji_date";
    public static final String SP_CAIJI_DATE_NEW = "sp_caiji_date_new";
    public static final String SP_CAIJI_VIDEO_SAWN = "sp_caiji_video_sawn";

    /**
     * 上次启动日期
     */
    public static final String SP_LAST_LAUNCH_DATE = "sp_last_launch_date";
    /**
     * This key and the next differ only by the trailing 2 in their values, so they name two
     * independent entries.
     */
    public static final String SP_LAST_APP_LAUNCH_DATE = "sp_last_app_launch_date";
    public static final String SP_LAST_APP_LAUNCH_DATE2 = "sp_last_app_launch_date2";
    /**
     * 第一次进入app
     */
    public static final String SP_IS_FIRST_ENTER = "sp_is_first_enter";


    /**
     * 记录最后一次激励视频结束的时间
     */
    public static final String SP_LAST_REWARD_VIDEO_TIME = "sp_last_reward_video_time";


    /**
     * 是否需要显示桌面常驻的锁屏
     */
    public static final String SP_IS_NEED_SHOW_LOCK_SCREEN = "sp_is_need_show_lock_screen";

    /**
     * 友盟的
     */
    public static final String SP_UMENG_DEVICE_TOKEN = "sp_umeng_device_token";

    public static final String SP_IS_USER_LOGIN = "sp_is_user_login";


    public static final String SP_IS_TAOPI = "sp_is_taopi";//是否是淘批

    /**
     * The value is upper-case, unlike its neighbours, so lookups must use this exact string.
     */
    public static final String SP_IS_NEW_USER = "SP_IS_NEW_USER";//是否是新用户

    public static final String SP_USER_INFO = "sp_user_info";//用户的信息

    public static final String SP_CONFIG_INFO = "sp_config_info";//配置的信息

    /**
     * 测试环境
     */
    public static final String SP_TEST_SERVICE_CUSTOMER = "sp_test_service_customer";

    public static final String SP_TEST_SERVICE_MD_SDK = "sp_test_service_md_sdk";

    /**
     * 任务状态
     */
    public static final String SP_TASK_PROGRESS = "sp_task_progress";
    /**
     * This value lacks the sp_ prefix that the other task key uses, so the two never collide.
     */
    public static final String SP_TASK_PROGRESS_INDEX = "task_progress_keys";

    public static final String SP_APP_TOKEN = "sp_app_token";

    //IMEI
    public static final String SP_APP_IMEI = "sp_app_imei";

    //异常日志
    public static final String SP_EXCEPTION_LOG = "sp_exception_log";

    public static final String SP_RED_BAG_TASK_NUM = "sp_red_bag_task_num";

    public static final String SP_RED_BAG_TASK_TIME = "sp_red_bag_task_time";


    public static final String SP_COOLING_TIME = "sp_cooling_time";


    /** ecpm */
    public static final String SP_ECPM_REWARD_SUM = "sp_ecpm_reward_sum_";

    /**
     * This value and the sum key above both end in an underscore, so appending a suffix such as
     * "abc" yields distinct keys like sp_ecpm_reward_count_abc.
     */
    public static final String SP_ECPM_REWARD_COUNT = "sp_ecpm_reward_count_";


    public static final String SP_FIRST_OPEN_APP_REPORTED = "sp_first_open_app_reported";

}
