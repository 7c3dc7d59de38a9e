package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：写跟进（AddFollowDynamicActivity，项目动态消息页的“写跟进”）选节点与其标准跟进的类别：
 * /api/ConstructionSchedule/GetConstructionSchedule（SelectProjectProgressNodeActivity：项目的进度节点，parendId 为上级，
 * 没有 parentId 的节点在最上级；keyword 按名称）与 /api/ConstructionSchedule/GetTemplateType（cspId：节点的
 * followTypeId 指向 followTemplateTypes 的一类，同 ScheduleActions 的节点详情）。
 */
class FollowNodeActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 节点列表（请求码355，分页：data.rows[{id,name,status,otherStatus,exception,exceptionColor,chilCount,chilRows}]）
        server.on("/api/ConstructionSchedule/GetConstructionSchedule", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int parent = req.getInt("parendId");
                String keyword = req.get("keyword").trim();
                List<JSONObject> nodes = store.where("projectNodes", "projectId", req.getInt("projectId"));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject n : nodes) {
                    if (n.getIntValue("parentId") != parent || !UsersActions.str(n.getString("name")).contains(keyword)) {
                        continue;
                    }
                    JSONObject row = node(n);
                    JSONArray children = new JSONArray();
                    for (JSONObject c : nodes) {
                        if (c.getIntValue("parentId") == n.getIntValue("id")) {
                            children.add(node(c));
                        }
                    }
                    row.put("chilCount", children.size());
                    row.put("chilRows", children);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        });

        // 节点的标准跟进类别（请求码5717：data.typeRows[{id,name}]、templateTypeIdTwo、disableNormalMark）
        server.on("/api/ConstructionSchedule/GetTemplateType", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                JSONObject followType = store.find("followTemplateTypes", node.getIntValue("followTypeId"));
                JSONArray typeRows = new JSONArray();
                if (followType != null) {
                    JSONObject t = new JSONObject(true);
                    t.put("id", followType.getIntValue("id"));
                    t.put("name", UsersActions.str(followType.getString("name")));
                    typeRows.add(t);
                }
                JSONObject data = new JSONObject(true);
                data.put("typeRows", typeRows);
                data.put("templateTypeIdTwo", followType == null ? 0 : followType.getIntValue("id"));
                data.put("disableNormalMark", 0);
                return AppServer.ok(data);
            }
        });
    }

    private static JSONObject node(JSONObject n) {
        JSONObject row = new JSONObject(true);
        row.put("id", n.getIntValue("id"));
        row.put("name", UsersActions.str(n.getString("name")));
        row.put("status", n.getIntValue("status"));
        row.put("otherStatus", 0);
        row.put("exception", ProjectActions.NODE_STATUS[n.getIntValue("status")]);
        row.put("exceptionColor", n.getIntValue("status") == 1 ? "#4CAF50" : n.getIntValue("status") == 2 ? "#2196F3" : "#9E9E9E");
        row.put("chilCount", 0);
        return row;
    }
}
