/*
 * Parses a payment request JSON string into seventeen public string fields, which
 * MainActivityBase.Pay passes to the OnPay hook. Every key is read with GetJsonString, including
 * numeric-looking ones such as amount, roleLevel and vipLevel, so these values stay strings. Key
 * names must match exactly, including mixed case such as product_Id and app_order_Id.
 */
package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

import org.json.JSONObject;

public class GamePayReqData extends GameDataBase {
    public GamePayReqData(String data)
    {
        // Fields are assigned in order with no validation or cross-checks, so an empty or
        // malformed amount is stored exactly as received.
        JSONObject json = ParseJson(data);
        amount = GetJsonString(json, "amount");
        app_Ext = GetJsonString(json, "app_Ext");
        product_desc = GetJsonString(json, "product_desc");
        product_Id = GetJsonString(json, "product_Id");
        app_name = GetJsonString(json, "app_name");
        product_name = GetJsonString(json, "product_name");
        notify_Uri = GetJsonString(json, "notify_Uri");
        app_order_Id = GetJsonString(json, "app_order_Id");
        uid_sdk = GetJsonString(json, "uid_sdk");
        roleID = GetJsonString(json, "roleID");
        roleName = GetJsonString(json, "roleName");
        roleLevel = GetJsonString(json, "roleLevel");
        vipLevel = GetJsonString(json, "vipLevel");
        serverName = GetJsonString(json, "serverName");
        uid_game = GetJsonString(json, "uid_game");
        extToken = GetJsonString(json, "extToken");
        sid = GetJsonString(json, "sid");
    }
    public String amount;//支付金额。单位为元。
    public String app_Ext;//自定义扩展信息，会在收到支付回调时原值返回给游戏CP。
    public String product_desc;//商品描述信息，用于在支付页面向用户展示。
    public String product_Id;//商品的ID。 对于消耗性商品，每次调用传入的商品ID相同，CP可投放多次（由CP区分商品内容）。
    public String app_name;
    public String product_name;//商品名称，用于在支付页面向用户展示。
    public String notify_Uri;//支付结果通知。
    public String app_order_Id;//在游戏玩家内的行为唯一标识。
    public String uid_sdk;//SDK的Uid。
    public String roleID;//角色ID。游戏玩家在自己所在游戏权限内的唯一标识。
    public String roleName;//角色名称。
    public String roleLevel;//角色等级。
    public String vipLevel;//角色vip等级。
    public String serverName;//服务器名称。
    public String uid_game;//游戏玩家在大区内的唯一标识。
    public String extToken;//渠道Token。
    public String sid;//游戏服id。
}
