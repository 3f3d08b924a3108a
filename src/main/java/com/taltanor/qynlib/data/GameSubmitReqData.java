/*
 * Parses a role or event report JSON string into typed public fields, which
 * MainActivityBase.SubmitData hands to the OnSubmitData hook. Each key is read with the getter
 * matching its field's type, so the sender must use numbers for int and long fields and strings
 * for the rest. For example, vipLevel is an int here but a string in GamePayReqData, while
 * roleLevel is a string in both. The nested class lists named event codes from 1001 to 1010.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

import org.json.JSONObject;

public class GameSubmitReqData extends GameDataBase {
    public GameSubmitReqData(String data)
    {
        // The constructor is the only place these fields are filled, and the object keeps no
        // reference to the parsed JSON once it returns.
        JSONObject json = ParseJson(data);

        dataType = GetJsonInt(json, "dataType");                            //上报类型:
        uid_sdk = GetJsonString(json, "uid_sdk");                           //SDK接入时Open ID,可为空
        uid_game = GetJsonString(json, "uid_game");                         //游戏id,可为空
        roleID = GetJsonString(json, "roleID");                             //角色id。游戏玩家在自己所在游戏权限内的唯一标识，必须为字符串
        roleName = GetJsonString(json, "roleName");                         //角色名。
        roleLevel = GetJsonString(json, "roleLevel");                       //角色等级。
        serverID = GetJsonInt(json, "serverID");                            //服务器id。
        serverName =GetJsonString(json, "serverName");                      //服务器名。
        moneyNum = GetJsonInt(json, "moneyNum");                            //角色货币数量。如果游戏货币为多种，则传多种货币的总和。
        vipLevel = GetJsonInt(json, "vipLevel");                            //角色vip等级。
        vipExp = GetJsonInt(json, "vipExp");                                //角色vip经验。
        token = GetJsonString(json, "token");                               //用于校验角色真实性的token。
        createRoleTime = GetJsonLong(json, "createRoleTime");               //角色创建的时间。单位为秒的时间戳。不允许为负数或零值。
        updateRoleTime = GetJsonLong(json, "updateRoleTime");               //角色信息的更新时间。单位为秒的时间戳。必须大于角色创建的时间戳(createRoleTime)。
        unionLevel = GetJsonString(json, "unionLevel");                     //角色所属公会（帮派）等级。没有帮派则传“0”，数值类型字符串传值。
        unionID = GetJsonString(json, "unionID");                           //角色所属公会（帮派）id。没有帮派则传“0”。
        unionName = GetJsonString(json, "unionName");                       //角色所属公会（帮派）名字。没有帮派则传“无”。
        unionLeaderName = GetJsonString(json, "unionLeaderName");           //所属公会（帮派）帮主名字。没有帮派或无法获取时传“无”。
        rolePower = GetJsonInt(json, "rolePower");                          //用于评定角色的游戏内实力（如：评分）。必须为非负整数。
        professionID = GetJsonInt(json, "professionID");                    //角色职业的id.若存在需为非负整数。没有职业传"0"
        profession = GetJsonString(json, "profession");                     //角色职业名称。没有职业传“无”。
        professionRoleID = GetJsonString(json, "professionRoleID");         //角色职阶id。没有职阶则传“0”，数值类型字符串传值。
        professionRoleName = GetJsonString(json, "professionRoleName");     //角色职阶。没有职阶则传“无”。
        sex = GetJsonString(json, "sex");                                   //角色性别。0:表示女；1表示：男；传“-1”表示无法获取性别
        extToken = GetJsonString(json, "extToken");                         //渠道Token。
        loginExt = GetJsonString(json, "loginExt");                         //登陆成功的扩展参数。
        loginTime = GetJsonString(json, "loginTime");                       //玩家登录时间（第一次进入游戏创建角色时或者角色登录时）。
        onlineTimeStage = GetJsonInt(json, "onlineTimeStage");
        otherExt1 = GetJsonString(json, "otherExt1");                       //导量所用。
        otherExt2 = GetJsonString(json, "otherExt2");
        otherExt3 = GetJsonString(json, "otherExt3");
        PayProductType = GetJsonString(json, "PayProductType");             //(当前支持 1-直充 5-点券充值)
        PayProductName = GetJsonString(json, "PayProductName");
        PayProductID = GetJsonString(json, "PayProductID");
        // PayProductCount and PayCostCount are ints, while the other Pay* values, including the
        // product type, are strings.
        PayProductCount = GetJsonInt(json, "PayProductCount");
        PayChannel = GetJsonString(json, "PayChannel");
        PayCostType = GetJsonString(json, "PayCostType");
        // PayIsSuccess is true only when the value equals 1, so 0, 2 or any other number gives
        // false.
        PayIsSuccess = (GetJsonInt(json, "PayIsSuccess") == 1);
        PayCostCount = GetJsonInt(json, "PayCostCount");
    }

    /**
     * These initializers run before the constructor body, which then overwrites every field with a
     * getter result. The defaults therefore never act as fallbacks for missing keys; what a
     * missing key yields depends on GameDataBase's getters.
     */
    public int dataType = 0x00;
    public String uid_sdk = "";
    public String uid_game = "";
    public String roleID = "";
    public String roleName = "";
    public String roleLevel = "";
    public int serverID = 0x00;
    public String serverName = "";
    public int moneyNum = 0x00;
    public int vipLevel = 0x00;
    public int vipExp = 0x00;
    public String token = "";
    /**
     * The two timestamps are the only long fields and are read with GetJsonLong rather than
     * GetJsonInt.
     */
    public long createRoleTime = 0x00;
    public long updateRoleTime = 0x00;
    public String unionLevel = "";
    public String unionID = "";
    public String unionName = "";
    public String unionLeaderName = "";
    public int rolePower = 0x00;
    public int professionID = 0x00;
    public String profession = "";
    public String professionRoleID = "";
    public String professionRoleName = "";
    public String sex = "";
    public String extToken = "";
    public String loginExt = "";
    public String loginTime = "";
    public int onlineTimeStage = 0x00;
    public String otherExt1 = "";
    public String otherExt2 = "";
    public String otherExt3 = "";
    public String PayProductType = "";
    public String PayProductName = "";
    public String PayProductID = "";
    public int PayProductCount = 0;
    public String PayChannel = "";
    public String PayCostType = "";
    public boolean PayIsSuccess = false;
    public int PayCostCount = 0;

    /**
     * Inner, non-static class holding only compile-time int constants, reachable as
     * GameSubmitReqData.GameSubmitDateType.CreateRole without any instance.
     */
    public class GameSubmitDateType {
        public static final int EnterGame = 1001;
        public static final int ConnectGameServer = 1002;
        public static final int CreateRole = 1003;
        public static final int EnterGameServerWorld = 1004;
        public static final int LevelUp = 1005;
        public static final int LogoutAccount = 1006;
        public static final int OnlineInfo = 1007;
        public static final int ClickPay = 1008;
        public static final int RegisterAccount = 1009;
        public static final int PayResult = 1010;
    }
}
