package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 服务器替身：派工合同表单的付款计划（PaymentPlanLoading）——一期按节点提醒时选项目的施工节点（SelectNodeListActivity，
 * /api/ConstructionSchedule/ScheduleProjectTree，表 projectNodes，按 sort 排列）；保存的合同（AssignWorkActions 的 AddAssignWork）
 * 记下付款计划 costList、payNumberList（各期的 rate、txfs、cspId 提醒节点…）与 paynumber。
 */
class WorkerPlanActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 施工节点树（请求码355：projectId、parendId；读 data.rows[{id,parentId,name}]）：本公司项目的节点，parendId 之下的
        server.on("/api/ConstructionSchedule/ScheduleProjectTree", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                List<JSONObject> nodes = new ArrayList<>();
                for (JSONObject n : store.where("projectNodes", "projectId", p.getIntValue("id"))) {
                    if (req.getInt("parendId") == 0 || n.getIntValue("parentId") == req.getInt("parendId")) {
                        nodes.add(n);
                    }
                }
                nodes.sort(Comparator.comparingInt(n -> n.getIntValue("sort")));
                JSONArray rows = new JSONArray();
                for (JSONObject n : nodes) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", n.getIntValue("id"));
                    row.put("parentId", n.getIntValue("parentId"));
                    row.put("name", UsersActions.str(n.getString("name")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 保存派工合同时记下其付款计划（表单参数 costList、payNumberList 为 JSON 数组，计划关闭时为空）
     */
    static void keepPlan(Req req, JSONObject contract) {
        for (String key : new String[]{"costList", "payNumberList"}) {
            String json = req.get(key).trim();
            contract.put(key, json.startsWith("[") ? JSONArray.parseArray(json) : new JSONArray());
        }
        contract.put("paynumber", req.getInt("paynumber"));
    }
}
