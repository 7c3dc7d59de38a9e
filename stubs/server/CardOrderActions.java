/*
 * Two handlers work on the shared store. getorderno checks the payment type and adds an unpaid
 * cardRecharges row whose order number comes from the clock. updateorder finds that order for the
 * caller's company. It answers 400 when state is 1, and otherwise sets payState 2.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：网络电话卡包的充值订单（/mobileHandle/myproject/mobileflowup.ashx getorderno 下单、updateorder 支付结果）。
 * 订单记在表 cardRecharges（orderNo、minutes、money、projectType 支付方式、paid 0 未付款，payState 2 为支付失败或取消），
 * 卡包（ToolActions balancedetails）列为"未付款"。付款只由支付方的通知确认，应用报来的"支付成功"不改订单：替身的订单都未付款。
 */
class CardOrderActions {

    /** 一次充值的金额（元）与所得分钟，与卡包的 toUp、toUpStr 相同 */
    static final String PRICE = "100";
    static final int MINUTES = 1000;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 下单（CardPackageActivity 请求码732，表单 type 1支付宝 2微信：顶层 orderNo、money、title、content 为支付宝的订单串）
        server.on(IpFollowActions.FLOW_UP, "getorderno", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int type = req.getInt("type");
                if (type != 1 && type != 2) {
                    return AppServer.result(400, "请选择支付方式");
                }
                JSONObject order = new JSONObject(true);
                order.put("companyId", req.user.getIntValue("companyId"));
                order.put("userId", req.userId());
                order.put("orderNo", "IP" + System.currentTimeMillis());
                order.put("minutes", MINUTES);
                order.put("money", PRICE);
                order.put("paid", 0);
                order.put("projectType", type == 1 ? "支付宝" : "微信");
                order.put("createTime", CommonActions.now());
                store.add("cardRecharges", order);
                JSONObject obj = AppServer.result(200, "");
                obj.put("orderNo", order.getString("orderNo"));
                obj.put("money", PRICE);
                obj.put("title", "网络电话卡充值" + MINUTES + "分钟");
                obj.put("content", "out_trade_no=" + order.getString("orderNo") + "&subject=" + obj.getString("title")
                        + "&total_amount=" + PRICE);
                return obj;
            }
        });

        // 支付结果（同上，请求码20872，表单 orderno、state 1成功 2失败、type：status 200 时重载卡包，否则显示 msg）：
        // 失败与取消记在订单上；"成功"不改订单，回答未付款
        server.on(IpFollowActions.FLOW_UP, "updateorder", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject order = store.first("cardRecharges", "orderNo", req.get("orderno"));
                if (order == null || order.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "订单不存在");
                }
                if (req.getInt("state") == 1) {
                    return AppServer.result(400, order.getIntValue("paid") == 1 ? "订单已支付" : "订单未支付");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("payState", 2);
                store.update("cardRecharges", order.getIntValue("id"), fields);
                return AppServer.result(200, "已记录");
            }
        });
    }
}
