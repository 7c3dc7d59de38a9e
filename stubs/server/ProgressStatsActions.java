package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目进度统计（ProjectProgressActivity 与其页 ProjectProgressFragment、ProjectDetailsActivity 的统计格）
 * 与项目二维码（ProjectSummaryNewActivity）。统计的筛选项 id：0全部 1未开工 2施工中 3已完工 4已逾期（计划完工日已过仍未完工），
 * 节点取自表 projectNodes（见 ScheduleActions）；projectids 为逗号分隔的项目，空时为本公司全部项目。
 */
class ProgressStatsActions {

    static final String[] FILTERS = {"全部", "未开工", "施工中", "已完工", "已逾期"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 各筛选项的节点数（请求码357/20872：data.rows[{id,fliterStr,totalCountStr}]）
        server.on(ProjectActions.DYNAMIC, "getconstructionscduleprojectstatusmodulecount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> nodes = nodes(store, req);
                JSONArray rows = new JSONArray();
                for (int f = 0; f < FILTERS.length; f++) {
                    int count = 0;
                    for (JSONObject n : nodes) {
                        count += matches(n, f) ? 1 : 0;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", f);
                    row.put("fliterStr", FILTERS[f]);
                    row.put("totalCountStr", String.valueOf(count));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 某筛选项的节点（ProjectProgressFragment，分页：flitertype；data.rows[{id,projectID,name,projectfullname,plandatestr,
        // realdatestr,status,markcountstr,yscountstr,exceptionstatuscolor,exceptionstatusstr,chilCount}]）
        server.on(ProjectActions.DYNAMIC, "getallconstructionscheduleproject", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject n : nodes(store, req)) {
                    if (matches(n, req.getInt("flitertype"))) {
                        found.add(n);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject n : Store.page(found, req)) {
                    JSONObject p = store.find("projects", n.getIntValue("projectId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", n.getIntValue("id"));
                    row.put("projectID", n.getIntValue("projectId"));
                    // 节点的验收标准：有时验收数打开旧版的验收子项（AcceptanceProjectChildActivity）
                    row.put("type", n.getIntValue("templateTypeId"));
                    row.put("name", n.getString("name"));
                    row.put("projectfullname", p == null ? "" : ProjectActions.name(p));
                    row.put("plandatestr", UsersActions.str(n.getString("planStart")) + "~" + UsersActions.str(n.getString("planEnd")));
                    row.put("realdatestr", UsersActions.str(n.getString("startTime")) + "~" + UsersActions.str(n.getString("endTime")));
                    row.put("status", n.getIntValue("status"));
                    row.put("markcountstr", String.valueOf(store.where("nodeMarks", "cspId", n.getIntValue("id")).size()));
                    row.put("yscountstr", String.valueOf(store.where("acceptances", "cspId", n.getIntValue("id")).size()
                            + ConstructionAcceptActions.records(store, n.getIntValue("id"), false).size()));
                    boolean late = matches(n, 4);
                    row.put("exceptionstatuscolor", late ? "#FF3D3E" : "#1F79FF");
                    row.put("exceptionstatusstr", late ? "已逾期" : ProjectActions.NODE_STATUS[n.getIntValue("status")]);
                    row.put("chilCount", store.where("projectNodes", "parentId", n.getIntValue("id")).size());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                JSONObject obj = AppServer.ok(data);
                obj.put("isDel", 1);
                obj.put("isEdit", 1);
                return obj;
            }
        });

        // 生成项目二维码（请求码5717，读 msg）与查看（请求码732：data.content 为二维码的内容），未生成时回答400
        server.on("/api/CommanManage/BuildProjectQRCode", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                p.put("qrCode", "cloudcubic://project?id=" + p.getIntValue("id") + "&built=" + CommonActions.now().replace(' ', 'T'));
                return AppServer.result(200, "二维码已生成");
            }
        });
        server.on("/api/CommanManage/GetProjectQRCode", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (UsersActions.str(p.getString("qrCode")).isEmpty()) {
                    return AppServer.result(400, "该项目还未生成二维码");
                }
                JSONObject data = new JSONObject(true);
                data.put("content", p.getString("qrCode"));
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 请求的项目（projectids）中的节点；没有给出项目时为本公司全部项目的
     */
    static List<JSONObject> nodes(Store store, Req req) {
        List<Integer> ids = NodeActions.ids(req.get("projectids"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : store.list("projectNodes")) {
            JSONObject p = store.find("projects", n.getIntValue("projectId"));
            if (p == null || (ids.isEmpty() ? p.getIntValue("companyId") != req.user.getIntValue("companyId") : !ids.contains(p.getIntValue("id")))) {
                continue;
            }
            List<Integer> labels = NodeActions.ids(req.get("labelidstr"));
            if (!labels.isEmpty() && !ScheduleActions.hasLabel(store, n.getIntValue("id"), labels)) {
                continue;
            }
            rows.add(n);
        }
        return rows;
    }

    static boolean matches(JSONObject n, int filter) {
        int status = n.getIntValue("status");
        switch (filter) {
            case 1:
                return status == 0;
            case 2:
                return status == 2;
            case 3:
                return status == 1;
            case 4:
                String end = UsersActions.str(n.getString("planEnd"));
                return status != 1 && !end.isEmpty() && end.compareTo(CommonActions.now().substring(0, 10)) < 0;
            default:
                return true;
        }
    }
}
