package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务器替身：材料申购单的发送供应商（/newmobilehandle/newRequestOrder.ashx 的 sendsupplier：
 * PurchaseMaterialListActivity 的“发送”按钮，请求码20872）。
 * 表 purchaseOrders：已审核（status 2）且未发送的单据显示“发送”（MaterialActions 的 isShowSendSupplierBtn 读 sentSupplier），
 * 发送后记下 sentSupplier、sendUser、sendTime，按钮随之隐去。
 * 申购超量：表 purchasePlans（项目的材料计划：projectId、goodsId、num）；提交申购单（MaterialActions 的 ordermateriallistsubmit）
 * 时项目已提交的申购加本单超出计划的，回 508 要求提交超量审批（clsgsubmitflow，审批流程取 financeWorkflows 的 type 22）；
 * 审批提交记下超量原因 overReason、flowId、isXDTB（特批），单据改为已提交。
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
    
        // 提交申购超量审批（PurchaseMaterialListActivity 请求码20872：id、projectId、remark 超量原因、flowId、isXDTB 特批）与
        // 超额审批（cesgsubmitflow，同参数）：未提交的单据记下原因与流程后改为已提交
        AppServer.Action flow = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("id"));
                if (o == null || o.getIntValue("projectId") != req.getInt("projectId")) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "单据已提交");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请输入原因");
                }
                o.put("status", 1);
                o.put("overReason", req.get("remark").trim());
                o.put("flowId", req.getInt("flowId"));
                o.put("isXDTB", req.getInt("isXDTB"));
                return AppServer.result(200, "提交成功，等待审批");
            }
        };
        server.on(MaterialActions.REQUEST_ORDER, "clsgsubmitflow", true, flow);
        server.on(MaterialActions.REQUEST_ORDER, "cesgsubmitflow", true, flow);
    }

    /** 申购单的材料超出项目计划时的 508 回应（msg 说明哪种材料，workFlow/myWorkFlow 为超量审批的默认流程）；未超出为 null */
    static JSONObject overPlan(Store store, JSONObject o) {
        JSONArray lines = o.getJSONArray("lines");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            int goodsId = lines.getJSONObject(i).getIntValue("goodsId");
            for (JSONObject plan : store.where("purchasePlans", "projectId", o.getIntValue("projectId"))) {
                if (plan.getIntValue("goodsId") != goodsId) {
                    continue;
                }
                BigDecimal requested = BigDecimal.ZERO;
                for (JSONObject other : store.where("purchaseOrders", "projectId", o.getIntValue("projectId"))) {
                    JSONArray rows = other.getJSONArray("lines");
                    for (int j = 0; other.getIntValue("status") > 0 && rows != null && j < rows.size(); j++) {
                        if (rows.getJSONObject(j).getIntValue("goodsId") == goodsId) {
                            requested = requested.add(rows.getJSONObject(j).getBigDecimal("num"));
                        }
                    }
                }
                BigDecimal num = lines.getJSONObject(i).getBigDecimal("num");
                if (requested.add(num).compareTo(plan.getBigDecimal("num")) > 0) {
                    JSONObject g = store.find("goods", goodsId);
                    String unit = g == null ? "" : UsersActions.str(g.getString("unit"));
                    List<JSONObject> flows = store.where("financeWorkflows", "type", 22);
                    JSONObject r = AppServer.result(508, (g == null ? "材料" : g.getString("goodsName")) + "申购超量：计划"
                            + MaterialActions.number(plan.getBigDecimal("num")) + unit + "，已申购" + MaterialActions.number(requested) + unit
                            + "，本次" + MaterialActions.number(num) + unit + "，需提交超量审批");
                    r.put("workFlow", flows.isEmpty() ? 0 : flows.get(0).getIntValue("id"));
                    r.put("myWorkFlow", r.getIntValue("workFlow"));
                    return r;
                }
            }
        }
        return null;
    }
}
