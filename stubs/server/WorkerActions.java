package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：外部人员（/newmobilehandle/InsideEmployee.ashx）——工人（workers）与项目经理（projectManagers）的
 * 详情、编辑、删除与校验。两表同属外部人员，id 共用一个序列（deleteexternalstaff、exdetail 只带 id），
 * 岗位级别为种子表 jobLevels
 */
class WorkerActions {

    static final String EMPLOYEE = AdminActions.EMPLOYEE;

    static void register(final AppServer server) {
        final Store store = server.store();
        registerLists(server);

        // 手机号/姓名校验（AddWorkerActivity、EditWorkerActivity 请求码357：checktype 0 为手机号、2 为姓名，checkvalue
        // 为所填的值；已有外部人员用了时回答 status 400 与 msg，App 只提示不拦保存）
        server.on(EMPLOYEE, "checkexinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String value = req.get("checkvalue").trim();
                String field = req.getInt("checktype") == 0 ? "mobile" : "name";
                for (String table : new String[]{"workers", "projectManagers"}) {
                    for (JSONObject row : store.matching(table, req)) {
                        if (!value.isEmpty() && value.equals(UsersActions.str(row.getString(field)))) {
                            return AppServer.result(400, ("mobile".equals(field) ? "该手机号码已被" : "该姓名已被")
                                    + UsersActions.str(row.getString("name")) + "使用");
                        }
                    }
                }
                return AppServer.result(200, "可以使用");
            }
        });

        // 参与项目的选择（AddWorkerProjectActivity 请求码355：exid、KeyWord、pageIndex；data.rows[{id,projectName}]）：
        // 本公司的项目，KeyWord 不为空时只取名称、地址或业主名中有它的
        server.on(EMPLOYEE, "projectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> projects = ProjectActions.projects(store, req);
                JSONArray rows = new JSONArray();
                for (JSONObject p : Store.page(projects, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("projectName", ProjectActions.name(p));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", projects.size());
                return AppServer.ok(data);
            }
        });

        // 岗位级别（请求码390：data.rows[{id,name}]）
        server.on(EMPLOYEE, "joblevellist", true, store.listAction("jobLevels", null, "id", "name"));

        // 工人详情（EditWorkerActivity 请求码732：exid；data 的 userName、mobile、stockerNameStr/stockerIdStr 为工种名/id，
        // jobLevel/jobLevelName、exIdStr/exName 为外联的 id 串与逗号分隔的名字、remark、securityCard（App 直接对其 replaceAll）、pathRows 等）
        server.on(EMPLOYEE, "workerdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("workers", req.getInt("exid"));
                if (w == null) {
                    return AppServer.result(400, "该工人不存在或已删除");
                }
                JSONObject type = store.find("workTypes", w.getIntValue("typeId"));
                JSONObject level = store.find("jobLevels", w.getIntValue("jobLevel"));
                JSONObject data = new JSONObject(true);
                data.put("id", w.getIntValue("id"));
                data.put("userName", UsersActions.str(w.getString("name")));
                data.put("mobile", UsersActions.str(w.getString("mobile")));
                data.put("stockerIdStr", type == null ? "" : String.valueOf(type.getIntValue("id")));
                data.put("stockerNameStr", type == null ? "" : UsersActions.str(type.getString("name")));
                data.put("jobLevel", level == null ? 0 : level.getIntValue("id"));
                data.put("jobLevelName", level == null ? "" : UsersActions.str(level.getString("name")));
                data.put("remark", UsersActions.str(w.getString("remark")));
                data.put("isSeparation", w.getIntValue("isSeparation"));
                data.put("securityCard", "");
                data.put("workerWarrantyDeposit", UsersActions.str(w.getString("workerWarrantyDeposit")));
                List<String> names = new ArrayList<>();
                for (int id : NodeActions.ids(w.getString("exIdStr"))) {
                    JSONObject ex = store.find("projectManagers", id);
                    names.add(ex == null ? "" : UsersActions.str(ex.getString("name")));
                }
                data.put("exIdStr", UsersActions.str(w.getString("exIdStr")));
                data.put("exName", String.join(",", names));
                data.put("squadLeader", "");
                data.put("squadLeaderName", "");
                data.put("pathRows", CustomerActions.images(w.getString("path")));
                return AppServer.ok(data);
            }
        });

        // 保存工人（EditWorkerActivity 请求码20872：exid；username、mobile 必填，typeofworkid 为工种id串，joblevel 为
        // 岗位级别id，exidstr 为外联 id 串，remark、workerWarrantyDeposit，path 为身份证正、反面图片 "正,反"）
        server.on(EMPLOYEE, "editworker", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("workers", req.getInt("exid"));
                if (w == null) {
                    return AppServer.result(400, "该工人不存在或已删除");
                }
                String name = req.get("username").trim();
                String mobile = req.get("mobile").trim();
                if (name.isEmpty() || mobile.isEmpty()) {
                    return AppServer.result(400, "姓名和手机号码不能为空");
                }
                JSONObject same = store.first("workers", "mobile", mobile);
                if (same != null && same.getIntValue("id") != w.getIntValue("id")) {
                    return AppServer.result(400, "该手机号码的工人已存在");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("name", name);
                fields.put("mobile", mobile);
                if (req.has("typeofworkid")) {
                    String type = req.get("typeofworkid").split(",")[0].trim();
                    fields.put("typeId", type.matches("\\d+") ? Integer.parseInt(type) : 0);
                }
                if (req.has("joblevel")) {
                    fields.put("jobLevel", req.getInt("joblevel"));
                }
                if (req.has("exidstr")) {
                    fields.put("exIdStr", idStr(req.get("exidstr")));
                }
                for (String p : new String[]{"remark", "workerWarrantyDeposit", "path"}) {
                    if (req.has(p)) {
                        fields.put(p, req.get(p));
                    }
                }
                store.update("workers", w.getIntValue("id"), fields);
                return AppServer.result(200, "保存成功");
            }
        });

        // 删除外部人员（EditWorkerActivity 的工人、AddProjectManagerActivity 的项目经理与工人：id）
        server.on(EMPLOYEE, "deleteexternalstaff", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = external(store, req.getInt("id"));
                if (row == null) {
                    return AppServer.result(400, "该人员不存在或已删除");
                }
                store.remove(store.find("workers", row.getIntValue("id")) == row ? "workers" : "projectManagers",
                        row.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 外部人员详情（AddProjectManagerActivity 请求码355：id；data 的 name、mobile、address、remark、joinTime、isseparation）
        server.on(EMPLOYEE, "exdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = external(store, req.getInt("id"));
                if (row == null) {
                    return AppServer.result(400, "该人员不存在或已删除");
                }
                JSONObject data = Store.pick(row, "id", "name", "mobile", "address", "remark", "joinTime");
                data.put("isseparation", row.getIntValue("isSeparation"));
                return AppServer.ok(data);
            }
        });

        // 添加外部人员（AddProjectManagerActivity：username、mobile、jointime 必填，positionname 为“工人”时记入工人，
        // 否则为项目经理；address、remark）
        server.on(EMPLOYEE, "addexternalstaff", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("username").trim();
                String mobile = req.get("mobile").trim();
                if (name.isEmpty() || mobile.isEmpty()) {
                    return AppServer.result(400, "姓名和电话不能为空");
                }
                String table = "工人".equals(req.get("positionname")) ? "workers" : "projectManagers";
                if (store.first(table, "mobile", mobile) != null) {
                    return AppServer.result(400, "该手机号码已存在");
                }
                JSONObject row = new JSONObject(true);
                row.put("id", nextId(store));
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("name", name);
                row.put("mobile", mobile);
                row.put("address", req.get("address"));
                row.put("remark", req.get("remark"));
                row.put("joinTime", req.get("jointime"));
                row.put("isSeparation", 0);
                row.put("avatars", "");
                row.put("pinyin", Store.pinyin(name));
                if ("workers".equals(table)) {
                    row.put("typeId", 0);
                    row.put("stockerName", "自有班组");
                    row.put("stockerId", 1);
                    row.put("score", "5.0");
                }
                store.add(table, row);
                return AppServer.result(200, "添加成功");
            }
        });

        // 编辑外部人员（AddProjectManagerActivity 请求码357：id；username、mobile、address、remark、jointime、isseparation）
        server.on(EMPLOYEE, "editexternalstaff", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = external(store, req.getInt("id"));
                if (row == null) {
                    return AppServer.result(400, "该人员不存在或已删除");
                }
                if (req.get("username").trim().isEmpty() || req.get("mobile").trim().isEmpty()) {
                    return AppServer.result(400, "姓名和电话不能为空");
                }
                row.put("name", req.get("username").trim());
                row.put("pinyin", Store.pinyin(row.getString("name")));
                row.put("mobile", req.get("mobile").trim());
                row.put("address", req.get("address"));
                row.put("remark", req.get("remark"));
                row.put("joinTime", req.get("jointime"));
                row.put("isSeparation", req.getInt("isseparation"));
                return AppServer.result(200, "保存成功");
            }
        });
    }

    static void registerLists(final AppServer server) {
        final Store store = server.store();

        // 工种（WorkTypeManagementActivity 请求码0x163、CheckMemberTypeActivity 请求码355：departmentid 为上级工种，
        // 工种不分级，给出时其下没有工种；data.companyName 为路径、isAddPerson，rows[{id,name,personCount}]）
        server.on(EMPLOYEE, "getworkertype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                String path = company == null ? "" : UsersActions.str(company.getString("companyName"));
                JSONArray rows = new JSONArray();
                JSONObject parent = store.find("workTypes", req.getInt("departmentid"));
                if (parent != null) {
                    path = path + ">" + UsersActions.str(parent.getString("name"));
                } else {
                    for (JSONObject t : store.where("workTypes", "companyId", req.user.getIntValue("companyId"))) {
                        JSONObject row = Store.pick(t, "id", "name");
                        row.put("personCount", store.matching("workers", req).stream()
                                .filter(w -> w.getIntValue("typeId") == t.getIntValue("id")).count());
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("companyName", path);
                data.put("isAddPerson", 1);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 工人参与的项目（WorkProjectManagementActivity 请求码355：keyWord；data.companyName，rows[{id,projectName,num}]，
        // num 为参与该项目的工人数，只列有工人的项目）
        server.on(EMPLOYEE, "plist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new java.util.ArrayList<>();
                for (JSONObject p : store.matching("projects", req)) {
                    long num = store.matching("workers", req).stream().filter(w -> projects(w).contains(p.getIntValue("id"))).count();
                    if (num > 0 && UsersActions.str(p.getString("name")).contains(req.get("keyWord").trim())) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", p.getIntValue("id"));
                        row.put("projectName", UsersActions.str(p.getString("name")));
                        row.put("num", num);
                        found.add(row);
                    }
                }
                return companyRows(store, req, found);
            }
        });

        // 班组（WorkStockerManagementActivity 请求码355：keyWord；data.companyName，rows[{id,stockerName,num}]）
        server.on(EMPLOYEE, "exstockerlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new java.util.ArrayList<>();
                for (JSONObject st : store.matching("workerStockers", req)) {
                    if (UsersActions.str(st.getString("name")).contains(req.get("keyWord").trim())) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", st.getIntValue("id"));
                        row.put("stockerName", UsersActions.str(st.getString("name")));
                        row.put("num", store.matching("workers", req).stream().filter(w -> w.getIntValue("stockerId") == st.getIntValue("id")).count());
                        found.add(row);
                    }
                }
                return companyRows(store, req, found);
            }
        });

        // 工人的供应商（SelectWorkerSupplierActivity：KeyWord 搜索，data.rows[{id,name}]）
        server.on(EMPLOYEE, "supplierlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject sp : store.matching("suppliers", req)) {
                    if (UsersActions.str(sp.getString("name")).contains(req.get("KeyWord").trim())) {
                        rows.add(0, Store.pick(sp, "id", "name"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 工人参与的项目 id（行的 projectIds）
     */
    static List<Integer> projects(JSONObject w) {
        JSONArray ids = w.getJSONArray("projectIds");
        return ids == null ? new java.util.ArrayList<Integer>() : ids.toJavaList(Integer.class);
    }

    /**
     * 带公司名称的一页行（data.companyName、rows、count）
     */
    private static JSONObject companyRows(Store store, Req req, List<JSONObject> rows) {
        JSONObject company = UsersActions.company(store, req.user);
        JSONArray page = new JSONArray();
        page.addAll(Store.page(rows, req));
        JSONObject data = new JSONObject(true);
        data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
        data.put("rows", page);
        data.put("count", rows.size());
        return AppServer.ok(data);
    }

    /**
     * 所选外联的 id 串（WorkerNotifyPartyActivity 的 partyId，未选时 App 送 "null"）只留其中的 id，逗号分隔
     */
    static String idStr(String s) {
        StringBuilder ids = new StringBuilder();
        for (int id : NodeActions.ids(s)) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        return ids.toString();
    }

    /**
     * id 所指的工人或项目经理，不存在时为 null
     */
    static JSONObject external(Store store, int id) {
        JSONObject row = store.find("workers", id);
        return row != null ? row : store.find("projectManagers", id);
    }

    /**
     * 外部人员的下一个 id（工人与项目经理两表中最大的 id 加1）
     */
    static int nextId(Store store) {
        int id = 0;
        for (String table : new String[]{"workers", "projectManagers"}) {
            for (JSONObject row : store.list(table)) {
                id = Math.max(id, row.getIntValue("id"));
            }
        }
        return id + 1;
    }
}
