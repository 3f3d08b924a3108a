/*
 * Holds shared constants for the SDK bridge: result codes, function names sent through
 * SDKInterface to SDKAgent.OnCall, JSON argument keys for payment and role data, keys and type
 * values for submitted events, and keys found in login results.
 */
package com.taltanor.qynlib.sdk;

public class Def {
    //错误码
    public static final int E_OK=0;
    public static final int E_FAILED=1;
    //取消
    public static final int E_CANCEL=2;
    /**
     * SDKInterface.SendCall reports E_NOT_IMPLEMENT whenever the agent's OnCall returns false.
     */
    public static final int E_EXPECTION=3;
    //未实现
    public static final int E_NOT_IMPLEMENT=4;

    //Sdk接口函数
    public class SDKFunctions{
        //玩家删除个人信息的接口
        public static final String DeleteAccount="DeleteAccount";
        /**
         * The agent matches the string value, not the field name, since that value is what
         * SendCall passes as the function name.
         */
        public static final String ShowPrivacy="ShowPrivacy";

        public static final String SwitchAccount = "SwitchAccount";
        public static final String AutoLogin = "AutoLogin";

        //显示评论窗口
        public static final String AppStoreReview="AppStoreReview";

        //初始化
        public static final String Init="Init";
        //登录 见LoginResultKey
        public static final String Login="Login";
        //退出登录
        public static final String Logout="Logout";
        //支付，见ArgsKey
        public static final String Pay="Pay";
        //上报数据 见SubmmitDataEvent
        public static final String SubmmitData="SubmmitData";
    }
    /**
     * These are keys inside the JSON arguments, and several wire names differ from their field
     * names, such as good_id, which is sent as "g_id", and currency_unit, which is sent as
     * "c_unit".
     */
    public class ArgsKey{
        public static final String order_id="order_id";
        public static final String good_id="g_id";
        public static final String good_name="g_name";
        public static final String good_price="g_price";
        public static final String currency_unit="c_unit";
        public static final String server_id="server_id";
        public static final String server_name="server_name";
        public static final String role_id="role_id";
        public static final String role_name="role_name";
        public static final String role_vip="role_vip";
        public static final String role_level="role_level";
        public static final String guild_id="guild_id";
        public static final String guild_name="guild_name";

        /**
         * time, extra and pay_ext keep wire names identical to their field names, unlike the
         * prefixed goods keys above.
         */
        public static final String time="time";
        public static final String extra="extra";
        public static final String pay_ext="pay_ext";
    }


    //上报事件
    public class SubmmitDataEvent{
        //上报数据事件key
        public static final String event_type_key="event_type";
        /**
         * These keys travel alongside event_type in a submission, and the automatic App_Open
         * submission from InitAgent carries only event_type.
         */
        public static final String event_data_key="event_data";
        public static final String event_name_key="event_name";
        public static final String point_type_key="point";
        public static final String event_account_first_key="is_account_first";
        public static final String event_role_first_key="is_role_first";

        //事件类型
        public static final int CreateRole=0;//建立role
        public static final int EnterGame=1;//进入World
        /**
         * Type values are compared as plain integers, so a new event needs a number not already
         * taken in this class.
         */
        public static final int Pay=5;
        public static final  int EnterWorld=1;//进入world
        public static final int LevelUp=2;//级别提升
        public static final int Register=3; //注册
        public static final int LoginServer=4;//登录server

        public static final int Buy_Fund=6;
        public static final int Join_Guild=7;
        public static final int World_Level_2=8;//进入world 2层
        public static final int Buy_New_User_Package=9;//购买新手礼包
        public static final int Vip=10;//vip
        public static final int Active_Player=11;//活跃玩家
        /**
         * SDKInterface.InitAgent submits this event type as soon as an agent is installed.
         */
        public static final int App_Open =12;// app启动

        public static final int Resources_Download_Finish = 13;//资源下载完成
    }

    //登录结果对应的key
    public class LoginResultKey{
        /**
         * These are keys expected in the JSON the agent produces for a login result, and each
         * value equals its field name.
         */
        public static final String extra="extra";
        public static final String token="token";
        public static final String open_id="open_id";
        public static final String nick_name="nick_name";
    }
}
