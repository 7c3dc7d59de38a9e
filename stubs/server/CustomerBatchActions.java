/*
 * Registers AppServer handlers for batch actions on the customer list and for a single customer's
 * auxiliary staff and give-up, plus lookups of branch offices, competitors and give-up reasons.
 * The loops over ROLE_COLUMNS and AUXILIARY register one handler per row, so a new row adds an
 * action. Batch role assignment writes the user id, where 0 clears the role, into that row's
 * column for each chosen customer. Batch auxiliary assignment appends people to each chosen
 * customer's list in place while holding the store's lock, whereas the single-customer save
 * replaces the whole list through Store.update. The customer, refuseAuxiliary and auxiliaryRow
 * helpers are shared by the single and batch paths, and changeState checks every chosen customer's
 * state before it changes any.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：客户列表的批量操作（AllBatchCustomerUtils 的各 key：分配各岗位、辅助人员、转移公司、删除、放弃客户）
 * 与单个客户的辅助人员、弃单。选中的客户由 CustomerActions.chosen 从表单 ids 取出；各岗位记在客户行的列上
 * （ROLE_COLUMNS），辅助人员记在 auxiliaryClerk、auxiliaryDesigner、auxiliaryServer（[{id,userid,projectRole,rate,remark}]），
 * 分公司为 branchOfficeId（种子表 branchOffices）。
 */
class CustomerBatchActions {

    static final String CLIENT_LIST = CustomerActions.CLIENT_LIST;
    static final String CLIENT_DETAIL_ACTIONS = CustomerActions.CLIENT_DETAIL_ACTIONS;
    static final String MY_CLIENT_ADD = CustomerActions.MY_CLIENT_ADD;

    /**
     * 批量分配某岗位的动作与客户行中记该员工的列（DistributionActivity：地址中 userid，0 为取消分配）
     */
    static final String[][] ROLE_COLUMNS = {{"batchchangedesigner", "designerId"}, {"batchchangeservice", "serviceId"},
            {"batchchangecly", "materialClerkId"}, {"batchchangeysy", "acceptorId"}, {"batchchangeservicejl", "serviceManagerId"},
            {"batchchangedesignerjl", "designManagerId"}, {"batchchangeclerkjl", "clerkManagerId"}, {"batchchangeysjl", "acceptManagerId"},
            {"batchchangegcjl", "projectManagerId"}};

    /**
     * 辅助人员的三类：批量动作、单个客户的读取与保存动作、客户行中的列
     */
    static final String[][] AUXILIARY = {{"batchchangeauclerk", "getauxiliaryclerk", "saveauxiliaryclerk", "auxiliaryClerk"},
            {"batchchangeaudesigner", "getauxiliarydesigner", "saveauxiliarydesigner", "auxiliaryDesigner"},
            {"batchchangeauserver", "getauxiliaryserver", "saveauxiliaryserver", "auxiliaryServer"}};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 批量分配各岗位（请求码20872：表单 ids，地址中 userid）：选中客户的该岗位为所选员工
        for (final String[] role : ROLE_COLUMNS) {
            server.on(CLIENT_LIST, role[0], true, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    int userId = req.getInt("userid");
                    JSONObject user = store.find("users", userId);
                    if (userId != 0 && (user == null || user.getIntValue("companyId") != req.user.getIntValue("companyId"))) {
                        return AppServer.result(500, "请选择本公司的员工");
                    }
                    List<JSONObject> chosen = CustomerActions.chosen(store, req);
                    if (chosen.isEmpty()) {
                        return AppServer.result(500, "请选择客户");
                    }
                    for (JSONObject c : chosen) {
                        Map<String, Object> fields = new LinkedHashMap<>();
                        fields.put(role[1], userId);
                        store.update("customers", c.getIntValue("id"), fields);
                    }
                    return AppServer.result(200, "分配成功");
                }
            });
        }

        // 辅助人员的批量分配（DistributionAuxiliaryActivity 请求码20872：ids、auxiliary[{userid,projectrole,rate,remark}]）：
        // 把这些人加给选中的客户
        for (final String[] aux : AUXILIARY) {
            server.on(CLIENT_LIST, aux[0], true, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    JSONArray people = JSON.parseArray(req.get("auxiliary"));
                    List<JSONObject> chosen = CustomerActions.chosen(store, req);
                    if (chosen.isEmpty()) {
                        return AppServer.result(500, "请选择客户");
                    }
                    String refused = refuseAuxiliary(store, req, people);
                    if (refused != null) {
                        return AppServer.result(500, refused);
                    }
                    synchronized (store) {
                        for (JSONObject c : chosen) {
                            JSONArray list = c.getJSONArray(aux[3]) == null ? new JSONArray() : c.getJSONArray(aux[3]);
                            for (int i = 0; i < people.size(); i++) {
                                list.add(auxiliaryRow(people.getJSONObject(i), list.size() + 1));
                            }
                            c.put(aux[3], list);
                        }
                    }
                    return AppServer.result(200, "分配成功");
                }
            });
        }

        // 单个客户的辅助人员（CustomerDistributionAuxiliaryActivity）：读取与保存
        server.on(CLIENT_DETAIL_ACTIONS, "getauxiliaryclerk", true, getAuxiliary(store, AUXILIARY[0][3]));
        server.on(CLIENT_DETAIL_ACTIONS, "getauxiliarydesigner", true, getAuxiliary(store, AUXILIARY[1][3]));
        server.on(CLIENT_DETAIL_ACTIONS, "getauxiliaryserver", true, getAuxiliary(store, AUXILIARY[2][3]));
        server.on(CLIENT_DETAIL_ACTIONS, "saveauxiliaryclerk", true, saveAuxiliary(store, AUXILIARY[0][3]));
        server.on(CLIENT_DETAIL_ACTIONS, "saveauxiliarydesigner", true, saveAuxiliary(store, AUXILIARY[1][3]));
        server.on(CLIENT_DETAIL_ACTIONS, "saveauxiliaryserver", true, saveAuxiliary(store, AUXILIARY[2][3]));

        // 分公司（SelectCompanyActivity 请求码0x163：分页，表单 keyword；data.rows[{id,name,txUserId,txUserName}]）：种子表 branchOffices
        server.on(MY_CLIENT_ADD, "getbranchoffice", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String k = req.get("keyword").trim();
                JSONArray rows = new JSONArray();
                for (JSONObject b : store.matching("branchOffices", req)) {
                    if (k.isEmpty() || UsersActions.str(b.getString("name")).contains(k)) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", b.getIntValue("id"));
                        row.put("name", UsersActions.str(b.getString("name")));
                        row.put("txUserId", String.valueOf(b.getIntValue("userId")));
                        row.put("txUserName", ProjectActions.userName(store, b.getIntValue("userId")));
                        rows.add(0, row);
                    }
                }
                return CustomerActions.page(req, rows);
            }
        });

        // 转移公司（SwitchoverCompanyActivity 请求码20872：表单 ids、pushid（提醒人）、tenderClientOrProject（0客户 1投标客户
        // 2投标项目），地址中 branchOfficeInfo 为所选分公司）：所选记录的 branchOfficeId 为该分公司
        server.on(CLIENT_LIST, "batchchangebranch", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject branch = store.find("branchOffices", req.getInt("branchOfficeInfo"));
                if (branch == null || branch.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(500, "请选择公司");
                }
                int kind = req.getInt("tenderClientOrProject");
                String table = kind == 1 ? "bidClients" : kind == 2 ? "bidProjects" : "customers";
                int n = 0;
                for (String id : req.get("ids").split(",")) {
                    JSONObject row = id.trim().matches("\\d+") ? store.find(table, Integer.parseInt(id.trim())) : null;
                    if (row != null && row.getIntValue("companyId") == req.user.getIntValue("companyId")) {
                        Map<String, Object> fields = new LinkedHashMap<>();
                        fields.put("branchOfficeId", branch.getIntValue("id"));
                        store.update(table, row.getIntValue("id"), fields);
                        n++;
                    }
                }
                return n == 0 ? AppServer.result(500, "请选择要转移的记录") : AppServer.result(200, "转移成功");
            }
        });

        // 转目标客户、转潜在客户（潜在客户、目标客户列表的批量操作 ZMB、ZQZ，请求码5682：ids）：所选客户改为该类型
        server.on(CLIENT_LIST, "batchchangemb", true, changeState(store, 1, 2, "转目标客户成功"));
        server.on(CLIENT_LIST, "batchchangeqz", true, changeState(store, 2, 1, "转潜在客户成功"));

        // 批量删除（AllBatchCustomerListActivity 请求码5682：表单 ids）
        server.on(CLIENT_LIST, "batchdel", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> chosen = CustomerActions.chosen(store, req);
                if (chosen.isEmpty()) {
                    return AppServer.result(500, "请选择客户");
                }
                for (JSONObject c : chosen) {
                    store.remove("customers", c.getIntValue("id"));
                }
                return AppServer.result(200, "删除成功");
            }
        });

        // 放弃客户的原因与竞争对手（DisposableActivity 请求码355，projectId（单个）或 isBatch：data.competitorId、competitorName、
        // files[{path}]、clientName、clientMobile、propertyName、rows[{id,type,name}]）：原因取自种子表 giveUpReasons
        server.on(CLIENT_DETAIL_ACTIONS, "giveupremarkv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = req.getInt("projectId") > 0 ? store.find("customers", req.getInt("projectId")) : null;
                JSONObject competitor = c == null ? null : store.find("competitors", c.getIntValue("competitorId"));
                JSONObject data = new JSONObject(true);
                data.put("competitorId", competitor == null ? "" : String.valueOf(competitor.getIntValue("id")));
                data.put("competitorName", competitor == null ? "" : UsersActions.str(competitor.getString("CompanyName")));
                data.put("files", new JSONArray());
                data.put("clientName", c == null ? "" : UsersActions.str(c.getString("name")));
                data.put("clientMobile", c == null ? "" : UsersActions.str(c.getString("mobile")));
                data.put("propertyName", c == null ? "" : UsersActions.str(c.getString("propertyName")));
                JSONArray rows = new JSONArray();
                for (JSONObject r : store.matching("giveUpReasons", req)) {
                    rows.add(0, Store.pick(r, "id", "type", "name"));
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 竞争对手（CompeteActivity 请求码355：分页，keyword；data.rows[{id,CompanyName,CompanyAddress,isDefault,webSite}]）：
        // 种子表 competitors
        AppServer.Action competitors = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String k = req.get("keyword").trim();
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching("competitors", req)) {
                    if (k.isEmpty() || UsersActions.str(o.getString("CompanyName")).contains(k)) {
                        rows.add(0, Store.pick(o, "id", "CompanyName", "CompanyAddress", "isDefault", "webSite"));
                    }
                }
                return CustomerActions.page(req, rows);
            }
        };
        server.on(CLIENT_DETAIL_ACTIONS, "competitorDetail", true, competitors);
        server.on(MY_CLIENT_ADD, "competitorDetail", true, competitors);

        // 放弃客户：批量（请求码20872：表单 ids）与单个（qidanv1，地址中 projectid）；表单 competitorID、competitorName、
        // remarks、renounceReasonID（"id|type"，逗号分隔）、files：客户成为弃单客户（state 4），记下原因与竞争对手
        server.on(CLIENT_LIST, "batchgiveupclientv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> chosen = CustomerActions.chosen(store, req);
                if (chosen.isEmpty()) {
                    return AppServer.result(500, "请选择客户");
                }
                for (JSONObject c : chosen) {
                    giveUp(store, req, c);
                }
                return AppServer.result(200, "提交成功");
            }
        });
        server.on(CLIENT_DETAIL_ACTIONS, "qidanv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req);
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                giveUp(store, req, c);
                return AppServer.result(200, "提交成功");
            }
        });
    }

    /**
     * 单个客户某类辅助人员的名单（请求码355，projectid：data.rows[{id,userid,name,projectRole,projectRoleName,rate,remark}]）
     */
    static AppServer.Action getAuxiliary(final Store store, final String column) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req);
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                JSONArray list = c.getJSONArray(column);
                for (int i = 0; list != null && i < list.size(); i++) {
                    JSONObject a = list.getJSONObject(i);
                    JSONObject role = store.find("projectJobs", a.getIntValue("projectRole"));
                    JSONObject row = Store.pick(a, "id", "userid", "projectRole", "rate", "remark");
                    row.put("name", ProjectActions.userName(store, a.getIntValue("userid")));
                    row.put("projectRoleName", role == null ? "" : UsersActions.str(role.getString("name")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
    }

    /**
     * 保存单个客户某类辅助人员的整张名单（请求码20872：auxiliary[{id,userid,projectRole,rate,remark}]）
     */
    static AppServer.Action saveAuxiliary(final Store store, final String column) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req);
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONArray people = JSON.parseArray(req.get("auxiliary"));
                String refused = refuseAuxiliary(store, req, people);
                if (refused != null) {
                    return AppServer.result(500, refused);
                }
                JSONArray list = new JSONArray();
                for (int i = 0; i < people.size(); i++) {
                    list.add(auxiliaryRow(people.getJSONObject(i), i + 1));
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put(column, list);
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, "保存成功");
            }
        };
    }

    /**
     * 请求的 projectid 所指的本公司客户，没有时为 null
     */
    static JSONObject customer(Store store, Req req) {
        JSONObject c = store.find("customers", req.getInt("projectid"));
        return c != null && c.getIntValue("companyId") == req.user.getIntValue("companyId") ? c : null;
    }

    static String refuseAuxiliary(Store store, Req req, JSONArray people) {
        if (people == null) {
            return "请添加人员";
        }
        for (int i = 0; i < people.size(); i++) {
            JSONObject user = store.find("users", people.getJSONObject(i).getIntValue("userid"));
            if (user == null || user.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                return "请选择本公司的员工";
            }
        }
        return null;
    }

    /**
     * 一位辅助人员（批量分配的 projectrole 与单个保存的 projectRole 同义）
     */
    static JSONObject auxiliaryRow(JSONObject a, int id) {
        JSONObject row = new JSONObject(true);
        row.put("id", a.getIntValue("id") > 0 ? a.getIntValue("id") : id);
        row.put("userid", a.getIntValue("userid"));
        row.put("projectRole", a.containsKey("projectRole") ? a.getIntValue("projectRole") : a.getIntValue("projectrole"));
        row.put("rate", UsersActions.str(a.getString("rate")));
        row.put("remark", UsersActions.str(a.getString("remark")));
        return row;
    }

    static void giveUp(Store store, Req req, JSONObject c) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("state", 4);
        fields.put("competitorId", req.getInt("competitorID"));
        fields.put("competitorName", req.get("competitorName"));
        fields.put("giveUpRemark", req.get("remarks"));
        fields.put("giveUpReasons", req.get("renounceReasonID"));
        fields.put("giveUpFiles", req.get("files"));
        fields.put("giveUpTime", CommonActions.now());
        store.update("customers", c.getIntValue("id"), fields);
    }

    /**
     * 批量改客户类型：所选客户都须为 from 类型，改为 to
     */
    static AppServer.Action changeState(final Store store, final int from, final int to, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> chosen = CustomerActions.chosen(store, req);
                if (chosen.isEmpty()) {
                    return AppServer.result(500, "请选择客户");
                }
                for (JSONObject c : chosen) {
                    if (c.getIntValue("state") != from) {
                        return AppServer.result(500, UsersActions.str(c.getString("name")) + "不是" + CustomerActions.STATE_NAMES[from]);
                    }
                }
                for (JSONObject c : chosen) {
                    Map<String, Object> fields = new LinkedHashMap<>();
                    fields.put("state", to);
                    store.update("customers", c.getIntValue("id"), fields);
                }
                return AppServer.result(200, msg);
            }
        };
    }
}
