/*
 * Receives calls from the game page's JavaScript and turns them into NorriRiaManager calls. Each
 * method parses a JSON string from the page, logs every field, and copies the fields into a
 * GameRoleData. payPurch also builds an OrderInfo, signs it with an MD5 token that includes the
 * logged-in uid from MainActivity.userId, and opens the recharge UI. gameRoleInfo picks an event
 * name from the role type and uploads the role data. The class keeps no state of its own; the only
 * shared value it reads is MainActivity's static userId, which is set on login.
 */
package com.norriria.chuanqi;

import android.webkit.JavascriptInterface;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.BaseTools;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity registers one instance under the JavaScript name "jsbridge". Page scripts therefore
 * call jsbridge.payPurch(jsonString) and jsbridge.gameRoleInfo(jsonString). WebView runs these
 * annotated methods on a background thread, not the UI thread.
 */
public class Jsbridge {
    /**
     * Precondition: every key read below must be present, because org.json's get throws
     * JSONException on a missing key. That exception leaves the method before any SDK call.
     * key_product_price must also parse as a double and key_product_count as an int; otherwise a
     * NumberFormatException is thrown when OrderInfo is filled.
     */
    @JavascriptInterface
    public void payPurch(String paramsData) throws JSONException {
        System.out.println("调用支付");
        System.out.println(paramsData);


        // Throws JSONException if paramsData is null-free but is not a JSON object, for example an
        // empty string or a JSON array.
        JSONObject json = new JSONObject(paramsData);
        //key值对应如下
        String order_out = json.get("key_out_trade_no").toString();       //订单号
        System.out.println("订单号：" + order_out);
        String product_price = json.get("key_product_price").toString();    //充值道具价格
        System.out.println("充值道具价格：" + product_price);
        String product_count = json.get("key_product_count").toString();   //充值道具数量
        System.out.println("充值道具数量：" + product_count);
        String product_id = json.get("key_product_id").toString();         //充值道具ID
        System.out.println("充值道具ID：" + product_id);
        String product_name = json.get("key_product_name").toString();     //充值道具名字
        System.out.println("充值道具名字：" + product_name);
        String product_desc = json.get("key_product_desc").toString();     //充值道具描述
        System.out.println("充值道具描述：" + product_desc);
        String currency_rate = json.get("key_exchange_rate").toString();   //货币兑换比例
        System.out.println("货币兑换比例：" + currency_rate);
        String currency_name = json.get("key_currency_name").toString();   //货币名称
        System.out.println("货币名称：" + currency_name);
        String role_type = json.get("key_role_type").toString();           //角色类型
        System.out.println("角色类型：" + role_type);
        String server_id = json.get("key_server_id").toString();           //服务器ID
        System.out.println("服务器ID：" + server_id);
        String server_name = json.get("key_server_name").toString();       //服务器名称
        System.out.println("服务器名称：" + server_name);
        String roleId = json.get("key_role_id").toString();              //玩家id
        System.out.println("玩家id：" + roleId);
        String roleName = json.get("key_role_name").toString();           //玩家名字
        System.out.println("玩家名字：" + roleName);
        String party_name = json.get("key_party_name").toString();       //工会名字
        System.out.println("工会名字：" + party_name);
        String roleLevel = json.get("key_role_level").toString();           //玩家等级
        System.out.println("玩家等级：" + roleLevel);
        String role_vip = json.get("key_role_vip").toString();             //玩家vip等级
        System.out.println("玩家vip等级：" + role_vip);
        String vip_level = json.get("key_vip_level").toString();           //额外vip等级
        System.out.println("额外vip等级：" + vip_level);
        String role_balance = json.get("key_role_balance").toString();           //余额
        System.out.println("余额：" + role_balance);
        String role_ctime = json.get("key_rolelevel_ctime").toString();          //角色创建时间
        System.out.println("角色创建时间：" + role_ctime);
        String role_mtime = json.get("key_rolelevel_mtime").toString();          //角色升级时间
        System.out.println("角色时间：" + role_mtime);
        String extrasParams = json.get("key_extendString").toString();      //透传参数
        System.out.println("透传参数：" + extrasParams);
        // The passthrough value sent with the order is built from three page fields joined by "|".
        // For example, role "1001", server "3" and product "60" give "1001|3|60".
        String extrasParams2 = roleId + "|" + server_id + "|" + product_id;
        System.out.println("透传参数2：" + extrasParams2);
        String party_role_id = json.get("key_party").toString();      //工会ID
        System.out.println("工会：" + party_role_id);
        String notify_url = json.get("key_callback_url").toString();      //回调地址
        System.out.println("回调地址：" + notify_url);


        // This is read at call time. It holds whatever the last sdk_login_success stored, and
        // stays at its initial empty value if no login has succeeded yet.
        String userId = MainActivity.userId;  //游戏平台的用户ID


        //游戏角色基本信息
        GameRoleData roleData = new GameRoleData();
        roleData.setServerId(server_id);                               //当前角色区服ID
        roleData.setServerName(server_name);                           //当前所在游戏区服名字
        roleData.setRoleId(roleId);                                 //当前角色ID
        roleData.setRoleName(roleName);                           //当前角色名称
        roleData.setRoleLevel(roleLevel);                                   //当前角色等级
        roleData.setRoleBalance(role_balance);                                   //当前角色余额
        roleData.setPartyRoleId(party_role_id);                           //角色帮派ID
        // Combat power, gender, profession name and friend list below are fixed literals, whatever
        // the page sends.
        roleData.setRolePower("100000");                        //当前角色的战斗力
        roleData.setVipLevel(vip_level);
        roleData.setRoleGender("男");                          //游戏角色性别
        roleData.setPartyName(party_name);                          //角色帮派名称
        roleData.setProfessionId(role_type);             //游戏角色职业ID
        roleData.setProfession("法师");                          //游戏角色职业名称
        roleData.setFriendList("[]");                            //好友列表
        // Marks this role data as belonging to a payment, in contrast to the event names chosen in
        // gameRoleInfo.
        roleData.setEventName("支付");


        //生成创建订单对象
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(order_out);                                //游戏订单号
        // The price string becomes the order amount in currency units, for example "6.5" becomes
        // 6.5. The signature below multiplies that amount by 100 and truncates it to an int, so
        // 6.5 is signed as 650.
        orderInfo.setAmount(Double.parseDouble(product_price));                                      //订单支付金额
        orderInfo.setCount(Integer.parseInt(product_count));                                          //此商品购买数量
        orderInfo.setGoodsID(product_id);                            //商品ID
        // Every order is named with this fixed literal; the page's key_product_name is only
        // logged.
        orderInfo.setGoodsName("元宝");                         //商品名称
        orderInfo.setGoodsDesc(product_desc);                         //商品描述
        // The order carries the composed role|server|product string, not the page's
        // key_extendString.
        orderInfo.setExtrasParams(extrasParams2);  //透传参数

        // 签名：金额以分计，拼接应用密钥后取md5
        String token = BaseTools.md5("amount={amount}&app_id={app_id}&cporder={cporder}&timestamp={timestamp}&uid={uid}YOUR_APP_KEY"
                .replace("{amount}", (int) (orderInfo.getAmount() * 100) + "")
                .replace("{app_id}", "YOUR_APP_ID")
                .replace("{cporder}", orderInfo.getCpOrderID())
                .replace("{uid}", userId)
                .replace("{timestamp}", order_out));


        // The token is an MD5 hash. Its input is the template with amount (in hundredths), app id,
        // cporder (the order number) and uid filled in, followed by the appended key. The same
        // order number is also passed as the third argument.
        try {
            // UnsupportedEncodingException is a checked exception from the manager. It is rethrown
            // unchecked so the JavaScript-facing signature only declares JSONException.
            NorriRiaManager.getInstance().SdkShowRecharge(roleData, orderInfo, order_out, token);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @JavascriptInterface
    public void gameRoleInfo(String paramsData) throws JSONException {
        System.out.println("调用上报");
        System.out.println(paramsData);


        JSONObject json = new JSONObject(paramsData);
        //key值对应如下
        String role_type = json.get("key_role_type").toString();           //角色类型
        System.out.println("角色类型：" + role_type);
        String server_id = json.get("key_server_id").toString();           //服务器ID
        System.out.println("服务器ID：" + server_id);
        String server_name = json.get("key_server_name").toString();       //服务器名称
        System.out.println("服务器名称：" + server_name);
        String roleId = json.get("key_role_id").toString();              //玩家id
        System.out.println("玩家id：" + roleId);
        String roleName = json.get("key_role_name").toString();           //玩家名字
        System.out.println("玩家名字：" + roleName);
        String party_name = json.get("key_party_name").toString();       //工会名字
        System.out.println("工会名字：" + party_name);
        String roleLevel = json.get("key_role_level").toString();           //玩家等级
        System.out.println("玩家等级：" + roleLevel);
        String role_vip = json.get("key_role_vip").toString();             //玩家vip等级
        System.out.println("玩家vip等级：" + role_vip);
        String role_balance = json.get("key_role_balance").toString();             //余额
        System.out.println("余额：" + role_balance);
        String role_ctime = json.get("key_rolelevel_ctime").toString();          //角色创建时间
        System.out.println("角色创建时间：" + role_ctime);
        String role_mtime = json.get("key_rolelevel_mtime").toString();          //角色升级时间
        System.out.println("角色时间：" + role_mtime);


        //游戏角色基本信息
        GameRoleData roleData = new GameRoleData();

        roleData.setServerId(server_id);                               //当前角色区服ID
        roleData.setServerName(server_name);                           //当前所在游戏区服名字
        roleData.setRoleId(roleId);                                 //当前角色ID
        roleData.setRoleName(roleName);                           //当前角色名称
        roleData.setRoleLevel(roleLevel);                                   //当前角色等级
        roleData.setRoleBalance(role_balance);                                   //当前角色余额
        // The party role id is fixed here, while payPurch takes it from key_party.
        roleData.setPartyRoleId("1000");                           //角色帮派ID
        roleData.setRolePower("100000");                        //当前角色的战斗力
        roleData.setVipLevel(role_vip);
        roleData.setRoleGender("男");                          //游戏角色性别
        roleData.setPartyName(party_name);                          //角色帮派名称
        roleData.setProfessionId(role_type);             //游戏角色职业ID
        roleData.setProfession("法师");                          //游戏角色职业名称
        roleData.setFriendList("[]");                            //好友列表
        // key_role_type doubles as the event selector: "1" means entering the game, "2" creating a
        // role and "3" levelling up. Anything else, for example "4" or "", falls to the generic
        // "other" event. It is also stored as the profession id above.
        if ("2".equals(role_type)) {
            roleData.setEventName("创建角色");
        } else if ("1".equals(role_type)) {
            roleData.setEventName("进入游戏");
        } else if ("3".equals(role_type)) {
            roleData.setEventName("角色升级");
        } else {
            roleData.setEventName("其他");
        }

        try {
            // The upload happens after the event name is chosen, so each role report carries
            // exactly one of the four event labels.
            NorriRiaManager.getInstance().SdkUploadGameRoleInfo(roleData);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
