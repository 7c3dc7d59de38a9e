package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：撤回已提交、未审核的单据（/newmobilehandle/PublicMethod.ashx 的 revokebill：type 1 申购单 purchaseOrders，
 * MaterialPurchaseActivity、MaterialSubscribeFragment；2 服务申购单 serviceOrders 与 3 设备申购单 deviceOrders
 * （DevicePurchaseActions），MaterialPurchaseActivity；4 工人工费 laborCosts，WorkerCostDetailNewActivity；5 材料消耗单
 * consumptions，ConsumptionListAdapter）。撤回后单据回到未提交，可再编辑、删除或提交。
 */
class RevokeActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        server.on("/newmobilehandle/PublicMethod.ashx", "revokebill", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int type = req.getInt("type");
                String table = type == 1 ? "purchaseOrders" : type == 2 ? "serviceOrders" : type == 3 ? "deviceOrders"
                        : type == 4 ? "laborCosts" : type == 5 ? "consumptions" : null;
                if (table == null) {
                    return AppServer.result(400, "该单据不能撤回");
                }
                JSONObject bill = store.find(table, req.getInt("id"));
                if (bill == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (bill.getIntValue("status") != 1 || bill.getBooleanValue("audited")) {
                    return AppServer.result(400, "只有已提交、未审核的单据可以撤回");
                }
                bill.put("status", 0);
                return AppServer.result(200, "撤回成功");
            }
        });
    }
}
