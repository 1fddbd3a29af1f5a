/*
 * Holds app-wide settings as static fields: server hosts, chat server address and port, preference
 * and user agent names, WeChat result keys, paging and date formats, and integer type codes
 * grouped in nested interfaces. Fields without final can be reassigned at runtime, while the final
 * ones are compile-time constants.
 */
package com.ixsatro.orangecow.config;

public class Constants {

    /**
     * Copied from the common Constants class when this class initializes; a later change to that
     * field does not reach this one.
     */
    public static String HOST = com.ZaldaTo.common.Constants.API_HOST;

    public static String WAP_HOST = com.ZaldaTo.common.Constants.WAP_HOST;

    public static String APP_ID = "222222";

    public static final String USER_PREF = "user_pref";

    public static final String USER_AGENT = "gameshow-app/android";

    public static final String WX_ACTION = "action";
    public static final String WX_ACTION_INVITE = "invite";
    public static final String WX_RESULT = "result";
    public static final String WX_RESULT_CODE = "ret";
    public static final String WX_RESULT_MSG = "msg";

    /*** tigase数据 */
    public static String Domain = "192.168.1.46";
    public static String TigaseServer = "192.168.1.46";
    public static int PORT = 5222;

    /**
     * Built once from Domain at class initialization, so reassigning Domain afterwards leaves
     * RoomDomain unchanged.
     */
    public static String RoomDomain = "conference." + Domain;

    /*** 微信的数据 */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final int PAGE_SIZE = 10;

    public static final int EXIT_TIME = 2000;

    /**
     * Interface fields are implicitly static; the numbers 1 to 5 recur in other groups with other
     * meanings, so compare a code only against its own group.
     */
    public interface Comment_Type {

        public final int PICTURE_COMMENT_TYPE = 1;// 图片详情页面
        public final int VIDEO_COMMENT_TYPE = 2;// 视频详情页面
        public final int ACTIVITY_COMMENT_TYPE = 3;// 活动详情页面
        public final int GAME_COMMENT_TYPE = 4;// 游戏详情页面
        public final int TRANSMIT_COMMENT_TYPE = 5;// 转发详情页面

    }

    public interface UpType {

        public final int PICTURE_TYPE = 1;
        public final int VIDEO_TYPE = 2;
        public final int ACTIVI_COMMENT_TYPE = 3;
        public final int GAME_COMMENT_TYPE = 4;
        public final int TRANSMIT_COMMENT_TYPE = 5;
        public final int VIDEO_COMMNET_TYPE = 6;
        public final int PICTURE_COMMENT_TYPE = 7;
        public final int TRANSMIT_UP_TYPE = 8;

    }

    public interface GameType {

        public final int GAME_VIDEO_LIST_TYPE = 1;// 游戏视频列表
        public final int GAME_PLAYER_LIST_TYPE = 2;// 游戏达人列表
        public final int GAME_COMMENT_LIST_TYPE = 3;// 游戏评论列表

    }

    public static final String KEY_CAN_PLAY_BY_3G = "3gcanplayvideo";

    /**
     * Patterns in SimpleDateFormat syntax, one for the date only and one for the date with hours
     * and minutes.
     */
    public final static String DATE_FORMAT_YMD = "yyyy-MM-dd";

    public final static String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

    /**
     * These font sizes are mutable statics, so any code may change the values every reader sees.
     */
    public static int smallFont = 18;

    public static int bigFont = 24;

    public static final boolean IS_SHARE_SWITCH_OPENED = true;

    /**
     * type:1 动态列表
     */
    public static final int DYNAMIC_TYPE = 1;
    /**
     * type:3 用户列表
     */
    public static final int USER_TYPE = 3;
    /**
     * type:4 游戏列表
     */
    public static final int GAME_TYPE = 4;

    /**
     * type:6 粉丝列表
     */
    public static final int FANS_TYPE = 6;

    /**
     * is_promote:1 达人
     */
    public static final int IS_PROMOTE = 1;

}
