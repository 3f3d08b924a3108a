package com.taltanor.qynlib.data;

import com.taltanor.qynlib.base.GameDataBase;

public class GamePayReqData extends GameDataBase {
    public GamePayReqData(String data)
    {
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
