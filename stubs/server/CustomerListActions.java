package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：客户列表（AllCustomerListActivity、AllBatchCustomerListActivity、AllBidCustomerListActivity）中一行的操作——
 * 报备客户列表（有报备 treasures 的客户）、删除报备、到店与取消到店、删除弃单客户、转为有效客户与其审批。
 */
class CustomerListActions {

    static final String CLIENT_LIST = CustomerActions.CLIENT_LIST;
    static final String CLIENT_DETAIL_ACTIONS = CustomerActions.CLIENT_DETAIL_ACTIONS;
    static final String CLIENT_TREASURE = CustomerActions.CLIENT_TREASURE;
    static final String PIE_SINGLE = "/mobileHandle/myproject/mypiesingleinfodetail.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 报备客户（客户档案库"报备客户"的列表 projecttype 6，请求码355：表单 keyWord、datetimescree、scope、position（见 CustomerActions.picked）；
        // 分页；各行同客户列表，另有其最近一次报备的 treasureId、isReach、treasureDate；data.screeModule）
        server.on(CLIENT_LIST, "reportlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.matching("customers", req)) {
                    JSONObject t = latestTreasure(store, c.getIntValue("id"));
                    if (t != null && CustomerActions.hasKeyword(c, req.get("keyWord")) && CustomerActions.picked(req, c, c.getString("createTime"))) {
                        JSONObject row = CustomerActions.listRow(store, c);
                        row.put("treasureId", t.getIntValue("id"));
                        row.put("isReach", t.getIntValue("isReach"));
                        row.put("treasureDate", UsersActions.str(t.getString("treasureDate")));
                        rows.add(row);
                    }
                }
                JSONObject answer = CustomerActions.page(req, rows);
                answer.getJSONObject("data").put("dataRecord", rows.size());
                answer.getJSONObject("data").put("isShow", 1);
                answer.getJSONObject("data").put("screeModule", CustomerActions.screens(store, req, false));
                return answer;
            }
        });

        // 删除报备（请求码732，id 为客户）：删去该客户的报备，客户不再是报备客户
        server.on(CLIENT_TREASURE, "deletereport", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("id"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                List<JSONObject> treasures = store.where("treasures", "projectId", c.getIntValue("id"));
                if (treasures.isEmpty()) {
                    return AppServer.result(400, "该客户没有报备");
                }
                for (JSONObject t : treasures) {
                    store.remove("treasures", t.getIntValue("id"));
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("treasureDate", "");
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, "删除成功");
            }
        });

        // 到店与取消到店（列表的到店弹窗 myclienttreasure.ashx?action=edittreasure 与 /api/Client/EditTreasure（列表的取消到店、
        // ReportArrivalActivity）：treasureId、isReach（1到店 0取消）、reachDateTime、serviceId、designerId）：报备记下到店，
        // 所选的客服、设计师记在客户上
        AppServer.Action editTreasure = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("treasures", req.getInt("treasureId"));
                if (t == null || t.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "报备不存在或已删除");
                }
                int reach = req.getInt("isReach") == 1 ? 1 : 0;
                if (reach == 1 && req.get("reachDateTime").trim().isEmpty()) {
                    return AppServer.result(400, "请选择到店时间");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("isReach", reach);
                fields.put("reachDate", reach == 1 ? req.get("reachDateTime").trim() : "");
                fields.put("reachFileList", req.json == null ? null : req.json.getJSONArray("fileList"));
                store.update("treasures", t.getIntValue("id"), fields);
                Map<String, Object> staff = new LinkedHashMap<>();
                for (String f : new String[]{"serviceId", "designerId"}) {
                    if (req.getInt(f) > 0) {
                        staff.put(f, req.getInt(f));
                    }
                }
                store.update("customers", t.getIntValue("projectId"), staff);
                return AppServer.result(200, reach == 1 ? "已确认到店" : "已取消到店");
            }
        };
        server.on(CLIENT_TREASURE, "edittreasure", true, editTreasure);
        server.on("/api/Client/EditTreasure", "", true, editTreasure);

        // 删除弃单客户（弃单客户列表的"删除"，请求码732：id）：只有弃单客户（state 4）可删
        server.on(CLIENT_LIST, "delqidan", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("id"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (c.getIntValue("state") != 4) {
                    return AppServer.result(400, "只能删除弃单客户");
                }
                store.remove("customers", c.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 转有效客户提交审批（请求码563：projectId、flowid）：客户记下审批中的流程
        final AppServer.Action contractSubmit = AssignWorkActions.contractState(store, new int[]{0, 4}, 1, "提交成功");
        server.on(PIE_SINGLE, "submitflowsq", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                // 同一接口也提交派工变更（NewWorkersContractInfoFragment）：项目有待提交的派工合同时交给派工合同
                JSONObject w = AssignWorkActions.contract(store, req.getInt("projectId"));
                if (w != null && (w.getIntValue("status") == 0 || w.getIntValue("status") == 4)) {
                    return contractSubmit.handle(req);
                }
                JSONObject c = store.find("customers", req.getInt("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (req.getInt("flowid") <= 0) {
                    return AppServer.result(400, "请选择一项审批流程");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("flowId", req.getInt("flowid"));
                fields.put("flowState", "审批中");
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, "已提交审批");
            }
        });
    }

    /**
     * 客户最近的一次报备（treasures 中 id 最大的），没有时为 null
     */
    static JSONObject latestTreasure(Store store, int customerId) {
        JSONObject latest = null;
        for (JSONObject t : store.where("treasures", "projectId", customerId)) {
            if (latest == null || t.getIntValue("id") > latest.getIntValue("id")) {
                latest = t;
            }
        }
        return latest;
    }
}
