package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：进度页的“批量修正填报人员”（工人派单 CorrectWorkerActivity 及其 SelectProposedBookActivity、
 * SelectProgressNodeActivity），/mobileHandle/myproject/workPersonHourHandler.ashx 的 cspstockerdetail、proposelist、
 * stockercsplist、addworkpersonbatch。公司行的 isAddworkerbatch 为 1 时进度页显示该入口（ScheduleActions 读它）。
 * 派单在表 workerDispatches（projectId、stockerId 工种即 workTypes 的 id、workerId、cspIds 节点、proposeIds 关联预算），
 * 每个项目每个工种一行；工人取自表 workers，节点取自 projectNodes，预算取自 budgets。
 */
class WorkerDispatchActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 派单详情（请求码355，projectId、proposeIds）：每个工种一行，带已派的工人与节点；未派过单时可选关联预算
        server.on(ManHourActions.HOUR, "cspstockerdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                List<JSONObject> dispatches = store.where("workerDispatches", "projectId", p.getIntValue("id"));
                JSONObject data = new JSONObject(true);
                data.put("isEditPropose", dispatches.isEmpty() ? 1 : 0);
                JSONArray proposeRows = new JSONArray();
                String proposeIds = dispatches.isEmpty() ? req.get("proposeIds") : UsersActions.str(dispatches.get(0).getString("proposeIds"));
                for (int id : NodeActions.ids(proposeIds)) {
                    JSONObject b = store.find("budgets", id);
                    if (b != null) {
                        JSONObject row = new JSONObject(true);
                        row.put("proposeId", id);
                        row.put("proposeName", UsersActions.str(b.getString("receivableDeposit")));
                        proposeRows.add(row);
                    }
                }
                data.put("proposeRows", proposeRows);
                data.put("memo", "");
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("workTypes", "companyId", p.getIntValue("companyId"))) {
                    JSONObject d = null;
                    for (JSONObject x : dispatches) {
                        d = x.getIntValue("stockerId") == t.getIntValue("id") ? x : d;
                    }
                    JSONObject w = d == null ? null : store.find("workers", d.getIntValue("workerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("stockerId", t.getIntValue("id"));
                    row.put("stockerName", t.getString("name"));
                    row.put("workerId", w == null ? "" : String.valueOf(w.getIntValue("id")));
                    row.put("workerName", w == null ? "" : w.getString("name"));
                    row.put("mid", d == null ? 0 : d.getIntValue("id"));
                    row.put("ysStockerId", String.valueOf(t.getIntValue("id")));
                    row.put("ysStockerName", t.getString("name"));
                    row.put("budgetAmount", "0.00");
                    row.put("cspId", d == null ? "" : UsersActions.str(d.getString("cspIds")));
                    row.put("cspName", d == null ? "" : nodeNames(store, d.getString("cspIds")));
                    row.put("isAddMore", 1);
                    row.put("isApplyFee", 0);
                    row.put("isforbidEdit", 0);
                    row.put("isforbidEditStr", "");
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 可关联的预算（请求码355，分页：data.rows[{proposedbookId,proposedbookName}]）：项目的预算
        server.on(ManHourActions.HOUR, "proposelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject b : store.where("budgets", "projectId", req.getInt("projectId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("proposedbookId", b.getIntValue("id"));
                    row.put("proposedbookName", UsersActions.str(b.getString("receivableDeposit")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 工种可派的节点（请求码355，分页，projectId、stockerId：data.rows[{cspid,cspName}]）：项目的进度节点
        server.on(ManHourActions.HOUR, "stockercsplist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject n : store.where("projectNodes", "projectId", req.getInt("projectId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("cspid", n.getIntValue("id"));
                    row.put("cspName", UsersActions.str(n.getString("name")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 保存派单（请求码20872，projectId；json 为 [{stockerId, workerRow:[{workerId, cspidStr}]}]，proposeIds 关联预算）：
        // 每个工种记其第一个工人与所选节点，工人为空或 0 时该工种不派
        server.on(ManHourActions.HOUR, "addworkpersonbatch", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONArray json = JSON.parseArray(req.get("json"));
                if (json == null) {
                    return AppServer.result(400, "派单数据不能为空");
                }
                List<JSONObject> old = store.where("workerDispatches", "projectId", p.getIntValue("id"));
                String proposeIds = req.has("proposeIds") || old.isEmpty() ? req.get("proposeIds")
                        : UsersActions.str(old.get(0).getString("proposeIds"));
                for (JSONObject d : old) {
                    store.remove("workerDispatches", d.getIntValue("id"));
                }
                for (int i = 0; i < json.size(); i++) {
                    JSONObject s = json.getJSONObject(i);
                    JSONArray workers = s.getJSONArray("workerRow");
                    JSONObject first = workers == null || workers.isEmpty() ? null : workers.getJSONObject(0);
                    int workerId = first == null ? 0 : first.getIntValue("workerId");
                    if (store.find("workers", workerId) == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", p.getIntValue("id"));
                    row.put("stockerId", s.getIntValue("stockerId"));
                    row.put("workerId", workerId);
                    row.put("cspIds", UsersActions.str(first.getString("cspidStr")));
                    row.put("proposeIds", proposeIds);
                    store.add("workerDispatches", row);
                }
                return AppServer.result(200, "派单成功");
            }
        });
    }

    private static String nodeNames(Store store, String ids) {
        StringBuilder out = new StringBuilder();
        for (int id : NodeActions.ids(ids)) {
            JSONObject n = store.find("projectNodes", id);
            if (n != null) {
                out.append(out.length() == 0 ? "" : ",").append(UsersActions.str(n.getString("name")));
            }
        }
        return out.toString();
    }
}
