package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：材料申购单的发送供应商（/newmobilehandle/newRequestOrder.ashx 的 sendsupplier：
 * PurchaseMaterialListActivity 的“发送”按钮，请求码20872）。
 * 表 purchaseOrders：已审核（status 2）且未发送的单据显示“发送”（MaterialActions 的 isShowSendSupplierBtn 读 sentSupplier），
 * 发送后记下 sentSupplier、sendUser、sendTime，按钮随之隐去。
 */
class PurchaseFlowActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 发送供应商（id、projectId）：只发已审核且未发送的、属于该项目的单据
        server.on(MaterialActions.REQUEST_ORDER, "sendsupplier", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("id"));
                if (o == null || o.getIntValue("projectId") != req.getInt("projectId")) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (o.getIntValue("status") != 2) {
                    return AppServer.result(400, "单据未审核，不能发送供应商");
                }
                if (o.getIntValue("sentSupplier") == 1) {
                    return AppServer.result(400, "单据已发送供应商");
                }
                o.put("sentSupplier", 1);
                o.put("sendUser", UsersActions.str(req.user.getString("realName")));
                o.put("sendTime", CommonActions.now());
                return AppServer.result(200, "已发送供应商");
            }
        });
    }
}
