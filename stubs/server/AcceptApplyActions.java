package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：验收派单（AcceptanceDispatchListActivity 的 AcceptanceDispatchFragment，/newmobilehandle/applyAccept.ashx）
 * 与申请验收（ApplyAcceptanceActivity）；装修规范的分类与文章（DecorationActivity，/mobileHandle/news/technology.ashx）；
 * 个人施工日程（SelfAlarmActivity，/haier/alarm.ashx?action=statistics）。
 * 表 acceptApplies：验收申请（cspId、projectId、acceptanceDate、remark、state 为派单标签的 id：2未派单 0未审核 1已审核）；
 * 表 technologies（categoryId、title、zhaiyao）与 technologyCategories（title、sortId）。
 */
class AcceptApplyActions {

    static final String APPLY = "/newmobilehandle/applyAccept.ashx";
    static final String TECHNOLOGY = "/mobileHandle/news/technology.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 申请验收（请求码20872：acceptanceDate、remark，地址中的 cspId）
        server.on(APPLY, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                if (req.get("acceptanceDate").trim().isEmpty()) {
                    return AppServer.result(400, "请选择日期");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("projectId", node.getIntValue("projectId"));
                row.put("cspId", node.getIntValue("id"));
                row.put("acceptanceDate", req.get("acceptanceDate"));
                row.put("remark", req.get("remark"));
                row.put("state", 2);
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                store.add("acceptApplies", row);
                return AppServer.result(200, "申请成功");
            }
        });

        // 派单的筛选项（data.screeModule）
        server.on(APPLY, "screemodule", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("screeModule", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 验收申请列表（请求码355：tabIndex 为派单标签的 id，data.rows、data.totalCount、data.screeModule）
        server.on(APPLY, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : store.matching("acceptApplies", req)) {
                    if (!String.valueOf(a.getIntValue("state")).equals(req.get("tabIndex"))) {
                        continue;
                    }
                    JSONObject p = store.find("projects", a.getIntValue("projectId"));
                    JSONObject node = store.find("projectNodes", a.getIntValue("cspId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", a.getIntValue("id"));
                    row.put("cspName", node == null ? "" : UsersActions.str(node.getString("name")));
                    JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                    row.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                    row.put("projectAddress", p == null ? "" : UsersActions.str(p.getString("address")));
                    row.put("programManager", p == null ? "" : ProjectActions.userName(store, p.getIntValue("gcId")));
                    row.put("gcsupervisionName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("jlId")));
                    row.put("projectFlowRows", p == null ? new JSONArray() : ProjectActions.flowRows(p));
                    row.put("status", a.getIntValue("state"));
                    row.put("label", a.getIntValue("state") == 2 ? "未派单" : a.getIntValue("state") == 0 ? "未审核" : "已审核");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                data.put("totalCount", rows.size());
                data.put("screeModule", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 巡检派单列表（InspectionDispatchFragment 请求码355：tabIndex 为派单标签的 id，data.rows、data.totalCount），
        // 表 inspectionChecks（checkid 即行 id、projectId、name、planDate、realDate、state）
        server.on(APPLY, "checklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : store.matching("inspectionChecks", req)) {
                    if (!String.valueOf(c.getIntValue("state")).equals(req.get("tabIndex"))) {
                        continue;
                    }
                    JSONObject p = store.find("projects", c.getIntValue("projectId"));
                    JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("checkid", c.getIntValue("id"));
                    row.put("projectAddress", p == null ? "" : UsersActions.str(p.getString("address")));
                    row.put("gcsupervisionName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("jlId")));
                    row.put("planDate", UsersActions.str(c.getString("planDate")));
                    row.put("name", UsersActions.str(c.getString("name")));
                    row.put("realDate", UsersActions.str(c.getString("realDate")));
                    row.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                    row.put("programManager", p == null ? "" : ProjectActions.userName(store, p.getIntValue("gcId")));
                    row.put("color", "#1F79FF");
                    row.put("projectFlowRows", p == null ? new JSONArray() : ProjectActions.flowRows(p));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                data.put("totalCount", rows.size());
                return AppServer.ok(data);
            }
        });

        // 装修规范的分类（DecorationActivity 请求码355：data.row[{id,sortId,title}]）
        server.on(TECHNOLOGY, "category", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.list("technologyCategories")) {
                    rows.add(Store.pick(c, "id", "sortId", "title"));
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 分类的文章（FragmentHydropower 请求码355：data.row[{id,img_url,title,zhaiyao}]）
        server.on(TECHNOLOGY, "listtoapp", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject t : store.where("technologies", "categoryId", req.getInt("category_id"))) {
                    rows.add(Store.pick(t, "id", "img_url", "title", "zhaiyao"));
                }
                req.params.put("pageIndex", req.get("pageindex"));
                JSONObject data = new JSONObject(true);
                data.put("row", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 个人施工日程（SelfAlarmActivity 请求码355：date 那天施工中的节点按项目计，data.rows[{id,projectName,nodeCount,
        // progressCount 超期节点,costCount,profitCount,problemCount 未完成的整改}]）
        server.on("/haier/alarm.ashx", "statistics", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String date = req.get("date").isEmpty() ? CommonActions.now().substring(0, 10) : req.get("date");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : store.matching("projects", req)) {
                    int nodes = 0;
                    int late = 0;
                    for (JSONObject n : ScheduleActions.nodes(store, p.getIntValue("id"))) {
                        String start = UsersActions.str(n.getString("planStart"));
                        String end = UsersActions.str(n.getString("planEnd"));
                        if (n.getIntValue("status") != 1 && !start.isEmpty() && start.compareTo(date) <= 0) {
                            nodes++;
                            late += !end.isEmpty() && end.compareTo(date) < 0 ? 1 : 0;
                        }
                    }
                    if (nodes == 0) {
                        continue;
                    }
                    int problems = 0;
                    for (JSONObject r : store.where("rectifications", "projectId", p.getIntValue("id"))) {
                        problems += r.getIntValue("status") != 4 ? 1 : 0;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("projectName", ProjectActions.name(p));
                    row.put("nodeCount", nodes);
                    row.put("progressCount", late);
                    row.put("costCount", 0);
                    row.put("profitCount", 0);
                    row.put("problemCount", problems);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });
    }
}
