/*
 * Registers request handlers on the given AppServer, keyed by path and action, each reading
 * parameters from a Req and reading or changing rows in the server's shared Store. Acceptance
 * applications and inspection checks move through the same states: save keeps state 0, submit sets
 * 1 and needs a supervisor id above 0, and audit sets 2 on pass or returns to 0 with a rejected
 * flag, which the detail handlers report as status 3. Lookups by id through apply and check give
 * null for rows of another company. Schedule handlers keep nodes whose status is not 1 and whose
 * planStart string sorts on or before the date, and count a node as late for each day after its
 * planEnd.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：验收派单（AcceptanceDispatchListActivity 的 AcceptanceDispatchFragment，/newmobilehandle/applyAccept.ashx）
 * 与申请验收（ApplyAcceptanceActivity）；装修规范的分类与文章（DecorationActivity，/mobileHandle/news/technology.ashx）；
 * 个人施工日程（SelfAlarmActivity，/haier/alarm.ashx?action=statistics）与其项目的详情（SelfAlarmDetailsActivity：statisticsdetail、
 * getdelayinfo 与 /haier/work_site.ashx?action=csplist），读项目的节点（projectNodes）、延期（delays）与甲供材料（ownerMaterials）。
 * 表 acceptApplies：验收申请（cspId、projectId、acceptanceDate、remark、state 为派单标签的 id：0未派单 1未审核 2已审核）；
 * 表 technologies（categoryId、title、zhaiyao）与 technologyCategories（title、sortId）。
 */
class AcceptApplyActions {

    static final String APPLY = "/newmobilehandle/applyAccept.ashx";
    static final String TECHNOLOGY = "/mobileHandle/news/technology.ashx";
    static final String ALARM = "/haier/alarm.ashx";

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
                row.put("state", 0);
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                store.add("acceptApplies", row);
                return AppServer.result(200, "申请成功");
            }
        });

        // 巡检派单的筛选项（InspectionDispatchFragment 请求码357：data.rows[{name,chilModuleRows[{id,str}]}]）：巡检状态为巡检的
        // state 加1（0未派单 1未审核 2已审核），排序按计划日期
        server.on(APPLY, "screemodule", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                rows.add(DesignActions.module("name", "巡检状态", "chilModuleRows", new String[]{"未派单", "未审核", "已审核"}));
                rows.add(DesignActions.module("name", "排序", "chilModuleRows", new String[]{"计划日期升序", "计划日期降序"}));
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 验收申请列表（请求码355：tabIndex 为派单标签的 id，data.rows、data.totalCount、data.screeModule）；按时间、范围、职务
        // （ProjectActions.picked，日期为验收日期）筛选。项目的派单标签（DistributeLeafletsFragment 请求码357）只带 projectId：该项目的全部
        server.on(APPLY, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : store.matching("acceptApplies", req, "projectId")) {
                    if (req.has("tabIndex") && !String.valueOf(a.getIntValue("state")).equals(req.get("tabIndex"))) {
                        continue;
                    }
                    JSONObject p = store.find("projects", a.getIntValue("projectId"));
                    if (p != null && !ProjectActions.picked(req, p, a.getString("acceptanceDate"))) {
                        continue;
                    }
                    JSONObject node = store.find("projectNodes", a.getIntValue("cspId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", a.getIntValue("id"));
                    row.put("cspName", node == null ? "" : UsersActions.str(node.getString("name")));
                    JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                    row.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                    row.put("projectAddress", p == null ? "" : UsersActions.str(p.getString("address")));
                    row.put("programManager", p == null ? "" : ProjectActions.userName(store, p.getIntValue("gcId")));
                    row.put("gcsupervisionName", supervisor(store, a, p));
                    row.put("projectFlowRows", p == null ? new JSONArray() : ProjectActions.flowRows(p));
                    row.put("status", a.getIntValue("state"));
                    row.put("label", a.getIntValue("state") == 0 ? "未派单" : a.getIntValue("state") == 1 ? "未审核" : "已审核");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                data.put("totalCount", rows.size());
                data.put("screeModule", DesignActions.screens(store, req));
                return AppServer.ok(data);
            }
        });

        // 验收派单详情（AcceptanceDispatchDetailsActivity 请求码357、NodeAcceptanceDetailsFragment、AdditionalPatrolFragment 与
        // ApplyAcceptanceMapActivity 的增派巡检 rows）：status 0 待派单（可改验收时间、负责人、增派巡检）、1 待审核、2 已审核、3 已驳回
        server.on(APPLY, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = apply(store, req);
                if (a == null) {
                    return AppServer.result(400, "验收申请不存在或已删除");
                }
                JSONObject p = store.find("projects", a.getIntValue("projectId"));
                JSONObject node = store.find("projectNodes", a.getIntValue("cspId"));
                JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                JSONObject data = new JSONObject(true);
                data.put("id", a.getIntValue("id"));
                data.put("cspId", a.getIntValue("cspId"));
                data.put("projectId", a.getIntValue("projectId"));
                data.put("templateTypeId", 0);
                data.put("cspName", node == null ? "" : UsersActions.str(node.getString("name")));
                data.put("projectName", p == null ? "" : ProjectActions.name(p));
                data.put("projectAddress", p == null ? "" : UsersActions.str(p.getString("address")));
                data.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                data.put("clientMobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                data.put("openDate", p == null ? "" : UsersActions.str(p.getString("startDate")));
                data.put("completionDate", p == null ? "" : ProjectInfoActions.actualEnd(p));
                data.put("externalStaffName", "");
                data.put("externalStaffConfigName", "");
                data.put("programManager", p == null ? "" : ProjectActions.userName(store, p.getIntValue("gcId")));
                data.put("programManagerConfigName", "工长");
                data.put("acceptanceDate", UsersActions.str(a.getString("acceptanceDate")));
                data.put("remark", UsersActions.str(a.getString("remark")));
                data.put("gcSupervision", a.getIntValue("gcSupervision"));
                data.put("gcsupervisionName", supervisor(store, a, p));
                data.put("status", a.getIntValue("state") == 1 ? 1 : a.getIntValue("state") == 2 ? 2 : a.getBooleanValue("rejected") ? 3 : 0);
                data.put("isChonseFlow", 0);
                data.put("workFlow", 0);
                data.put("myWorkFlowId", 0);
                data.put("isRangePerson", 0);
                data.put("nodeName", "");
                data.put("imagesrows", new JSONArray());
                JSONArray rows = new JSONArray();
                for (String id : UsersActions.str(a.getString("projectIds")).split(",")) {
                    JSONObject x = id.trim().matches("\\d+") ? store.find("projects", Integer.parseInt(id.trim())) : null;
                    if (x != null && x.getIntValue("companyId") == req.user.getIntValue("companyId")) {
                        JSONObject c = store.find("customers", x.getIntValue("customerId"));
                        JSONObject row = new JSONObject(true);
                        row.put("id", x.getIntValue("id"));
                        row.put("projectName", ProjectActions.name(x));
                        row.put("projectAddress", UsersActions.str(x.getString("address")));
                        row.put("clientName", c == null ? "" : UsersActions.str(c.getString("name")));
                        row.put("lat", UsersActions.str(x.getString("lat")));
                        row.put("lon", UsersActions.str(x.getString("lon")));
                        rows.add(row);
                    }
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 派单的保存与提交（请求码20872：地址中的 id、type 0保存 1提交；projectIds 增派巡检的项目、gcSupervision 负责人、
        // acceptanceDate、remark）：提交后待审核（state 1），提交须有负责人
        server.on(APPLY, "save", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = apply(store, req);
                if (a == null) {
                    return AppServer.result(400, "验收申请不存在或已删除");
                }
                if (a.getIntValue("state") != 0) {
                    return AppServer.result(400, "该验收已派单");
                }
                if (req.get("acceptanceDate").trim().isEmpty()) {
                    return AppServer.result(400, "请选择验收时间");
                }
                boolean submit = req.getInt("type") == 1;
                if (submit && req.getInt("gcSupervision") <= 0) {
                    return AppServer.result(400, "请选择负责人");
                }
                a.put("gcSupervision", req.getInt("gcSupervision"));
                a.put("projectIds", req.get("projectIds"));
                a.put("acceptanceDate", req.get("acceptanceDate").trim());
                a.put("remark", req.get("remark"));
                if (submit) {
                    a.put("state", 1);
                    a.remove("rejected");
                }
                return AppServer.result(200, submit ? "提交成功" : "保存成功");
            }
        });

        // 审核派单（请求码20872：type 0 通过、1 驳回）：通过为已审核（state 2），驳回回到未派单（state 0，详情的 status 3）
        server.on(APPLY, "audit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = apply(store, req);
                if (a == null) {
                    return AppServer.result(400, "验收申请不存在或已删除");
                }
                if (a.getIntValue("state") != 1) {
                    return AppServer.result(400, "该派单不在审核中");
                }
                boolean pass = req.getInt("type") == 0;
                a.put("state", pass ? 2 : 0);
                if (!pass) {
                    a.put("rejected", true);
                }
                a.put("auditUserId", req.userId());
                return AppServer.result(200, pass ? "审核成功" : "驳回成功");
            }
        });

        // 巡检派单列表（InspectionDispatchFragment 请求码355：tabIndex 为派单标签的 id，选了巡检状态（state）时为 state 减1；
        // sort 1、2 按计划日期升、降序；data.rows、data.totalCount；gcsupervisionName 派单所选的巡检监理，name 为适配器的巡检次数，即工地的
        // checkcount），表 inspectionChecks（checkid 即行 id、projectId、name、planDate、realDate、gcSupervision、state）
        server.on(APPLY, "checklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                List<JSONObject> checks = new ArrayList<>(store.matching("inspectionChecks", req));
                if (req.getInt("sort") > 0) {
                    checks.sort((x, y) -> (req.getInt("sort") == 2 ? -1 : 1) * UsersActions.str(x.getString("planDate")).compareTo(UsersActions.str(y.getString("planDate"))));
                }
                String state = req.getInt("state") > 0 ? String.valueOf(req.getInt("state") - 1) : req.get("tabIndex");
                for (JSONObject c : checks) {
                    if (!String.valueOf(c.getIntValue("state")).equals(state)) {
                        continue;
                    }
                    JSONObject p = store.find("projects", c.getIntValue("projectId"));
                    JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("checkid", c.getIntValue("id"));
                    row.put("projectAddress", p == null ? "" : UsersActions.str(p.getString("address")));
                    row.put("gcsupervisionName", ProjectActions.userName(store, c.getIntValue("gcSupervision")));
                    row.put("planDate", UsersActions.str(c.getString("planDate")));
                    row.put("name", p == null ? "0" : checkProject(store, p).getString("checkcount"));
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

        // 可巡检的项目（InspectionDispatchProjectActivity、InspectionDispatchActivity 请求码355：data.rows[{id,projectName,
        // projectAddress,clientName,programManager,checkcount,lastdayStr}]）：本公司的项目，projectId 只取该项目，KeyWord 查项目与业主
        server.on(APPLY, "checkprojectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : ProjectActions.projects(store, req)) {
                    if (req.getInt("projectId") > 0 && p.getIntValue("id") != req.getInt("projectId")) {
                        continue;
                    }
                    rows.add(checkProject(store, p));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                data.put("totalCount", rows.size());
                return AppServer.ok(data);
            }
        });

        // 新建巡检派单（请求码20872：地址中的 type 0保存 1提交；projectIds、gcsupervision 负责人、acceptanceDate 计划日期、remark）：
        // 每个项目一条，state 为巡检派单列表的标签 id（0未派单 1未审核 2已审核），提交须有负责人
        server.on(APPLY, "checkadd", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                boolean submit = req.getInt("type") == 1;
                List<JSONObject> projects = new ArrayList<>();
                for (String id : req.get("projectIds").split(",")) {
                    JSONObject p = id.trim().matches("\\d+") ? store.find("projects", Integer.parseInt(id.trim())) : null;
                    if (p != null && p.getIntValue("companyId") == req.user.getIntValue("companyId")) {
                        projects.add(p);
                    }
                }
                if (projects.isEmpty()) {
                    return AppServer.result(400, "请添加巡检项目");
                }
                if (submit && req.getInt("gcsupervision") <= 0) {
                    return AppServer.result(400, "请选择负责人");
                }
                for (JSONObject p : projects) {
                    JSONObject c = new JSONObject(true);
                    c.put("companyId", p.getIntValue("companyId"));
                    c.put("projectId", p.getIntValue("id"));
                    c.put("name", ProjectActions.name(p));
                    c.put("planDate", req.get("acceptanceDate").trim());
                    c.put("realDate", "");
                    c.put("gcSupervision", req.getInt("gcsupervision"));
                    c.put("remark", req.get("remark"));
                    c.put("state", submit ? 1 : 0);
                    c.put("userId", req.userId());
                    c.put("createTime", CommonActions.now());
                    store.add("inspectionChecks", c);
                }
                return AppServer.result(200, submit ? "提交成功" : "保存成功");
            }
        });

        // 巡检派单详情（InspectionDispatchDetailsActivity 请求码357：checkid；status 0待派单 1待审核 2已审核 3已驳回）
        server.on(APPLY, "checkdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = check(store, req);
                JSONObject p = c == null ? null : store.find("projects", c.getIntValue("projectId"));
                if (p == null) {
                    return AppServer.result(400, "巡检派单不存在或已删除");
                }
                JSONObject data = checkProject(store, p);
                JSONObject customer = store.find("customers", p.getIntValue("customerId"));
                data.put("clientMobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                data.put("openDate", UsersActions.str(p.getString("startDate")));
                data.put("completionDate", ProjectInfoActions.actualEnd(p));
                data.put("workFlow", 0);
                data.put("myWorkFlowId", 0);
                data.put("isRangePerson", 0);
                data.put("gcSupervision", c.getIntValue("gcSupervision"));
                data.put("gcsupervisionName", ProjectActions.userName(store, c.getIntValue("gcSupervision")));
                data.put("planDate", UsersActions.str(c.getString("planDate")));
                data.put("realDate", UsersActions.str(c.getString("realDate")));
                data.put("remark", UsersActions.str(c.getString("remark")));
                data.put("status", c.getIntValue("state") == 0 && c.getBooleanValue("rejected") ? 3 : c.getIntValue("state"));
                data.put("checkRow", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 修改、提交巡检派单（请求码20872：checkid、type 0保存 1提交；gcsupervision、remark、acceptanceDate）
        server.on(APPLY, "checksave", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = check(store, req);
                if (c == null) {
                    return AppServer.result(400, "巡检派单不存在或已删除");
                }
                if (c.getIntValue("state") != 0) {
                    return AppServer.result(400, "该巡检已派单");
                }
                boolean submit = req.getInt("type") == 1;
                if (submit && req.getInt("gcsupervision") <= 0) {
                    return AppServer.result(400, "请选择负责人");
                }
                c.put("gcSupervision", req.getInt("gcsupervision"));
                c.put("remark", req.get("remark"));
                c.put("planDate", req.get("acceptanceDate").trim());
                if (submit) {
                    c.put("state", 1);
                    c.remove("rejected");
                }
                return AppServer.result(200, submit ? "提交成功" : "保存成功");
            }
        });

        // 审核巡检派单（请求码20872：type 0通过为已审核，1驳回回到未派单）
        server.on(APPLY, "checkaudit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = check(store, req);
                if (c == null) {
                    return AppServer.result(400, "巡检派单不存在或已删除");
                }
                if (c.getIntValue("state") != 1) {
                    return AppServer.result(400, "该巡检派单不在审核中");
                }
                boolean pass = req.getInt("type") == 0;
                c.put("state", pass ? 2 : 0);
                if (!pass) {
                    c.put("rejected", true);
                }
                return AppServer.result(200, pass ? "审核成功" : "驳回成功");
            }
        });

        // 删除巡检派单（请求码20872）：未派单的
        server.on(APPLY, "checkdelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = check(store, req);
                if (c == null) {
                    return AppServer.result(400, "巡检派单不存在或已删除");
                }
                if (c.getIntValue("state") != 0) {
                    return AppServer.result(400, "已派单的巡检不能删除");
                }
                store.remove("inspectionChecks", c.getIntValue("id"));
                return AppServer.result(200, "删除成功");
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
        server.on(ALARM, "statistics", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String date = date(req);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : store.matching("projects", req)) {
                    List<JSONObject> nodes = dayNodes(store, p.getIntValue("id"), date);
                    int late = 0;
                    for (JSONObject n : nodes) {
                        late += lateDays(n, date) > 0 ? 1 : 0;
                    }
                    if (nodes.isEmpty()) {
                        continue;
                    }
                    int problems = 0;
                    for (JSONObject r : store.where("rectifications", "projectId", p.getIntValue("id"))) {
                        problems += r.getIntValue("status") != 4 ? 1 : 0;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("projectName", ProjectActions.name(p));
                    row.put("nodeCount", nodes.size());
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

        // 个人施工日程的项目详情（SelfAlarmDetailsActivity 请求码355：projectid、date；data{id,projectName,
        // weiJinLiaoRows[{id 节点,name}] 未进料：date 那天施工中的节点里，项目有未到货的甲供材料且其到货日不晚于节点计划完工的，
        // exceptionRows[{id,type,typeStr,name,createTime,days,...}]：type 1 超期的节点（id 为节点）、type 2 节点已提交的延期（id 为延期）}）
        server.on(ALARM, "statisticsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = AssignWorkActions.project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                String date = date(req);
                List<JSONObject> nodes = dayNodes(store, p.getIntValue("id"), date);
                JSONArray materials = new JSONArray();
                JSONArray exceptions = new JSONArray();
                for (JSONObject n : nodes) {
                    String end = UsersActions.str(n.getString("planEnd"));
                    for (JSONObject m : store.where("ownerMaterials", "projectId", p.getIntValue("id"))) {
                        String due = UsersActions.str(m.getString("toData"));
                        if (!"1".equals(m.getString("isDel")) && m.getIntValue("j_status") == 0 && !due.isEmpty() && due.compareTo(end) <= 0) {
                            materials.add(Store.pick(n, "id", "name"));
                            break;
                        }
                    }
                    long late = lateDays(n, date);
                    if (late > 0) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", n.getIntValue("id"));
                        row.put("type", 1);
                        row.put("typeStr", "超期");
                        row.put("name", UsersActions.str(n.getString("name")));
                        row.put("createTime", end);
                        row.put("days", String.valueOf(late));
                        exceptions.add(row);
                    }
                }
                for (JSONObject d : store.where("delays", "projectId", p.getIntValue("id"))) {
                    JSONObject n = store.find("projectNodes", d.getIntValue("cspId"));
                    String begin = UsersActions.str(d.getString("beginDate"));
                    if (n == null || !nodes.contains(n) || d.getIntValue("status") < 2 || begin.compareTo(date) > 0) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", d.getIntValue("id"));
                    row.put("type", 2);
                    row.put("typeStr", d.getIntValue("delayType") == 2 ? "停工拖期" : "延期");
                    row.put("name", UsersActions.str(n.getString("name")));
                    row.put("createTime", UsersActions.str(d.getString("createTime")));
                    row.put("days", String.valueOf(d.getIntValue("day")));
                    row.put("delayBeginTime", begin);
                    row.put("delayPlansToStart", SiteActions.shift(UsersActions.str(n.getString("planStart")), d.getIntValue("day")));
                    row.put("delayPlanedCompletion", SiteActions.shift(UsersActions.str(n.getString("planEnd")), d.getIntValue("day")));
                    exceptions.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", p.getIntValue("id"));
                data.put("projectName", ProjectActions.name(p));
                data.put("weiJinLiaoRows", materials);
                data.put("exceptionRows", exceptions);
                return AppServer.ok(data);
            }
        });

        // 延期的计划（SelfAlarmDetailsActivity 请求码732：projectid、id 为延期；data{days,delayBeginTime,
        // delayPlansToStart,delayPlannedCompletion 顺延后的节点计划,plansToStart,plannedCompletion 节点原计划}），
        // 顺延如延期详情中受影响的节点（/api/Delay/influencenodebydetail）
        server.on(ALARM, "getdelayinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = AssignWorkActions.project(store, req);
                JSONObject d = store.find("delays", req.getInt("id"));
                JSONObject n = d == null ? null : store.find("projectNodes", d.getIntValue("cspId"));
                if (p == null || n == null || d.getIntValue("projectId") != p.getIntValue("id")) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                int days = d.getIntValue("day");
                String start = UsersActions.str(n.getString("planStart"));
                String end = UsersActions.str(n.getString("planEnd"));
                JSONObject data = new JSONObject(true);
                data.put("days", days);
                data.put("delayBeginTime", UsersActions.str(d.getString("beginDate")));
                data.put("delayPlansToStart", SiteActions.shift(start, days));
                data.put("delayPlannedCompletion", SiteActions.shift(end, days));
                data.put("plansToStart", start);
                data.put("plannedCompletion", end);
                return AppServer.ok(data);
            }
        });

        // 项目的节点（SelfAlarmDetailsActivity 请求码357：projectId；data.rows[{id,status,name,exception,exceptionColor,
        // chilCount,cameraCount,chilRows}]），按顺序；摄像头装在项目而不在节点，cameraCount 为0
        server.on("/haier/work_site.ashx", "csplist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = AssignWorkActions.project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject n : ScheduleActions.nodes(store, p.getIntValue("id"))) {
                    JSONObject row = ScheduleActions.nodeRow(n);
                    row.put("cameraCount", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", req.get("pageIndex").isEmpty() ? rows : Store.page(rows, req));
                return AppServer.ok(data);
            }
        });
    }

    /** 请求 id 所指的本公司验收申请 */
    static JSONObject apply(Store store, Req req) {
        JSONObject a = store.find("acceptApplies", req.getInt("id"));
        return a == null || a.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : a;
    }

    /** 派单的负责人：派单时所选的人，没有时为项目的监理 */
    static String supervisor(Store store, JSONObject a, JSONObject p) {
        int id = a.getIntValue("gcSupervision") > 0 ? a.getIntValue("gcSupervision") : p == null ? 0 : p.getIntValue("jlId");
        return ProjectActions.userName(store, id);
    }

    /** 请求 checkid 所指的本公司巡检派单 */
    static JSONObject check(Store store, Req req) {
        JSONObject c = store.find("inspectionChecks", req.getInt("checkid"));
        return c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : c;
    }

    /** 巡检的项目：名称、地址、业主、工长、已审核的巡检次数与距上次巡检的天数 */
    static JSONObject checkProject(Store store, JSONObject p) {
        JSONObject customer = store.find("customers", p.getIntValue("customerId"));
        int count = 0;
        String last = "";
        for (JSONObject c : store.where("inspectionChecks", "projectId", p.getIntValue("id"))) {
            if (c.getIntValue("state") == 2) {
                count++;
                String day = UsersActions.str(c.getString("realDate")).isEmpty() ? UsersActions.str(c.getString("planDate")) : c.getString("realDate");
                last = day.compareTo(last) > 0 ? day : last;
            }
        }
        java.time.LocalDate lastDay = AssignWorkActions.date(last);
        JSONObject row = new JSONObject(true);
        row.put("id", p.getIntValue("id"));
        row.put("projectName", ProjectActions.name(p));
        row.put("projectAddress", UsersActions.str(p.getString("address")));
        row.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
        row.put("programManager", ProjectActions.userName(store, p.getIntValue("gcId")));
        row.put("checkcount", String.valueOf(count));
        row.put("lastdayStr", lastDay == null ? "暂无巡检" : java.time.temporal.ChronoUnit.DAYS.between(lastDay, java.time.LocalDate.now()) + "天");
        return row;
    }

    /** 日程的日期：请求的 date，没有时为今天 */
    static String date(Req req) {
        return req.get("date").trim().isEmpty() ? CommonActions.now().substring(0, 10) : req.get("date").trim();
    }

    /** date 那天施工中的节点：未完工且计划开工不晚于那天，按顺序 */
    static List<JSONObject> dayNodes(Store store, int projectId, String date) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : ScheduleActions.nodes(store, projectId)) {
            String start = UsersActions.str(n.getString("planStart"));
            if (n.getIntValue("status") != 1 && !start.isEmpty() && start.compareTo(date) <= 0) {
                rows.add(n);
            }
        }
        return rows;
    }

    /** 节点到 date 超过计划完工的天数，未超期为0 */
    static long lateDays(JSONObject node, String date) {
        java.time.LocalDate end = AssignWorkActions.date(node.getString("planEnd"));
        java.time.LocalDate day = AssignWorkActions.date(date);
        return end == null || day == null || !end.isBefore(day) ? 0 : java.time.temporal.ChronoUnit.DAYS.between(end, day);
    }
}
