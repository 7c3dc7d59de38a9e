package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

/**
 * 服务器替身：工单的进度节点（/mobileHandle/workorder/workorderhandler.ashx）：由工单建任务时的预填（generatecspinfo）
 * 与查看进度（cspdetail）。节点为表 projectNodes 的行（status 0未开工 1已完工 2施工中，planStart、planEnd、startTime、
 * endTime、mark、path 为逗号相隔的图片、parentId），工单为表 workOrders（关联项目时有 projectId）。
 */
class WorkOrderNodeActions {

    static final String WORKORDER = "/mobileHandle/workorder/workorderhandler.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 由工单建任务的预填（NewConstructionProgressNodeActivity 请求码357，workorderid：data{projectId,parentId,parentName,
        // plansToStart,plannedCompletion,plansDay,tilte,cspMark,imagesRows[{path}]}）：上级为工单所属项目中未完工的第一个节点，
        // 标题、描述与图片取自工单，计划今天开始、一天；工单没有关联项目时 status 400
        server.on(WORKORDER, "generatecspinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("workOrders", req.getInt("workorderid"));
                if (w == null || w.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "工单不存在或已删除");
                }
                JSONObject project = store.find("projects", w.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "该工单没有关联项目，不能创建任务");
                }
                List<JSONObject> nodes = ScheduleActions.nodes(store, project.getIntValue("id"));
                JSONObject parent = null;
                for (JSONObject n : nodes) {
                    if (parent == null && n.getIntValue("status") != 1) {
                        parent = n;
                    }
                }
                if (parent == null && !nodes.isEmpty()) {
                    parent = nodes.get(nodes.size() - 1);
                }
                String today = LocalDate.now().toString();
                JSONObject data = new JSONObject(true);
                data.put("projectId", project.getIntValue("id"));
                data.put("parentId", parent == null ? 0 : parent.getIntValue("id"));
                data.put("parentName", parent == null ? "" : UsersActions.str(parent.getString("name")));
                data.put("plansToStart", today);
                data.put("plannedCompletion", today);
                data.put("plansDay", "1");
                data.put("tilte", UsersActions.str(w.getString("title")));
                data.put("cspMark", UsersActions.str(w.getString("content")));
                data.put("imagesRows", images(w.getString("filelist")));
                return AppServer.ok(data);
            }
        });

        // 查看进度（DevelopmentProgressDetailsFindActivity 请求码357，cspid：data{name,isConstructioningStr,color,plansStr,actualStr,
        // cspMark,parentName,imagesRows[{path}]}）
        server.on(WORKORDER, "cspdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspid"));
                JSONObject project = node == null ? null : store.find("projects", node.getIntValue("projectId"));
                if (project == null || project.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该进度不存在或已删除");
                }
                JSONObject parent = store.find("projectNodes", node.getIntValue("parentId"));
                int status = node.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("name", UsersActions.str(node.getString("name")));
                data.put("isConstructioningStr", ProjectActions.NODE_STATUS[status >= 0 && status < 3 ? status : 0]);
                data.put("color", status == 1 ? "#21C17A" : status == 2 ? "#1F79FF" : "#999999");
                data.put("plansStr", range(node.getString("planStart"), node.getString("planEnd")));
                data.put("actualStr", range(node.getString("startTime"), node.getString("endTime")));
                data.put("cspMark", UsersActions.str(node.getString("mark")));
                data.put("parentName", parent == null ? UsersActions.str(project.getString("name")) : UsersActions.str(parent.getString("name")));
                data.put("imagesRows", images(node.getString("path")));
                return AppServer.ok(data);
            }
        });
    }

    private static String range(String from, String to) {
        from = UsersActions.str(from);
        to = UsersActions.str(to);
        return from.isEmpty() && to.isEmpty() ? "" : from + " 至 " + to;
    }

    /** 逗号相隔的图片地址为 [{path}] */
    private static JSONArray images(String paths) {
        JSONArray rows = new JSONArray();
        for (String p : UsersActions.str(paths).split(",")) {
            if (!p.trim().isEmpty()) {
                JSONObject row = new JSONObject(true);
                row.put("path", p.trim());
                rows.add(row);
            }
        }
        return rows;
    }
}
