package server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：工地分享的标题与内容（publicHandler.ashx getshareinfo：项目详情“分享至”的进度页 nodelist 与验收页
 * acceptancelist，节点详情 nodedetail，节点的验收 accepedetail）。无可分享的记录时 shareTitle 为空，页面提示暂无可分享。
 */
class ProjectShareActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 分享信息（请求码6501：data.shareTitle、shareContent、shareImage）
        server.on("/mobileHandle/publicHandler.ashx", "getshareinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectid"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                String project = ProjectActions.name(p);
                String type = req.get("type");
                String title = "";
                String content = "";
                if (type.equals("nodelist")) {
                    List<JSONObject> nodes = store.where("projectNodes", "projectId", p.getIntValue("id"));
                    int done = 0;
                    for (JSONObject n : nodes) {
                        done += n.getIntValue("status") == 1 ? 1 : 0;
                    }
                    if (!nodes.isEmpty()) {
                        title = project + "的施工进度";
                        content = "共" + nodes.size() + "个节点，已完工" + done + "个";
                    }
                } else if (type.equals("acceptancelist")) {
                    List<JSONObject> rows = store.where("acceptances", "projectId", p.getIntValue("id"));
                    if (!rows.isEmpty()) {
                        title = project + "的验收记录";
                        content = "共" + rows.size() + "条验收记录";
                    }
                } else if (type.equals("nodedetail") || type.equals("accepedetail")) {
                    JSONObject n = store.find("projectNodes", req.getInt("cspId"));
                    if (n != null && n.getIntValue("projectId") == p.getIntValue("id")) {
                        boolean accept = type.equals("accepedetail");
                        title = project + "·" + n.getString("name") + (accept ? "验收" : "");
                        content = accept ? "共" + store.where("acceptances", "cspId", n.getIntValue("id")).size() + "条验收记录"
                                : "计划 " + UsersActions.str(n.getString("planStart")) + " 至 " + UsersActions.str(n.getString("planEnd"));
                    }
                } else {
                    return AppServer.result(400, "不支持的分享类型");
                }
                JSONObject data = new JSONObject(true);
                data.put("shareTitle", title);
                data.put("shareContent", content);
                data.put("shareImage", "");
                return AppServer.ok(data);
            }
        });
    }
}
