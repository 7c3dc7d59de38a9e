package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：客户详情页的小查询——业务提成的一项提成详情（commissions 表，项目的客户）、项目状态页（项目节点的跟进 nodeMarks）、
 * 外联业务员及其历史推荐（outreachUsers，客户的 outreachId）。
 */
class CustomerDetailActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 一项提成的详情（CustomerDetailsActivity num 2，业务提成列表的一行，请求码357，id 为项目：data 的 id、companyname、phone、
        // name、date（签单日期）、status（跟进状态）、price、commssion、propertyName、floorCode、roomCode）
        server.on("/mobileHandle/project/commissiondetail.ashx", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("id"));
                if (project == null || project.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject commission = store.first("commissions", "projectId", project.getIntValue("id"));
                if (commission == null) {
                    return AppServer.result(400, "该项目没有提成");
                }
                JSONObject c = store.find("customers", project.getIntValue("customerId"));
                JSONObject data = new JSONObject(true);
                data.put("id", commission.getIntValue("id"));
                data.put("companyname", FinanceActions.companyName(store, req));
                data.put("phone", c == null ? "" : UsersActions.str(c.getString("mobile")));
                data.put("name", c == null ? UsersActions.str(project.getString("name")) : UsersActions.str(c.getString("name")));
                String time = UsersActions.str(commission.getString("createTime"));
                data.put("date", time.length() >= 10 ? time.substring(0, 10) : time);
                data.put("status", c == null ? "" : CustomerActions.stateName(c));
                data.put("price", UsersActions.str(commission.getString("price")));
                data.put("commssion", UsersActions.str(commission.getString("commission")));
                data.put("propertyName", c == null ? UsersActions.str(project.getString("address")) : UsersActions.str(c.getString("propertyName")));
                data.put("floorCode", c == null ? "" : UsersActions.str(c.getString("floorCode")));
                data.put("roomCode", c == null ? "" : UsersActions.str(c.getString("roomCode")));
                return AppServer.ok(data);
            }
        });
    
        // 项目状态（客户详情"合作单位"页的一行 → DocumentaryLogActivity num 4，请求码355：id 为进度节点、type 为跟进的类别；
        // 同客户跟踪的按年月分组，data.projectName）：该节点（nodeMarks 的 cspId）该类别（module）的跟进
        server.on("/mobileHandle/myproject/newconstructionschedule.ashx", "marklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, JSONObject> months = new LinkedHashMap<>();
                String projectName = "";
                for (JSONObject m : store.matching("nodeMarks", req)) {
                    if (m.getIntValue("cspId") != req.getInt("id") || m.getIntValue("module") != req.getInt("type")) {
                        continue;
                    }
                    JSONObject project = store.find("projects", m.getIntValue("projectId"));
                    if (project == null || project.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                        continue;
                    }
                    projectName = UsersActions.str(project.getString("name"));
                    CustomerActions.memo(store, months, m, m.getString("memo"), m.getString("photoList"));
                }
                JSONObject data = new JSONObject(true);
                data.put("projectName", projectName);
                data.put("rows", new JSONArray(new ArrayList<Object>(months.values())));
                return AppServer.ok(data);
            }
        });

        // 项目状态（CustomerGenearActivity 的"项目状态"→ ProjectStateActivity，请求码0x163，projectid 为客户：data 的 projectId、
        // clientname 与各环节 XxxFlow（文字）、XxxFlowColor（#RRGGBB））：客户的工程项目（projects.customerId）在各表中有记录即
        // "已完成"，否则"未开始"
        server.on("/mobileHandle/client/myclientprojectStatu.ashx", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectid"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject project = store.first("projects", "customerId", c.getIntValue("id"));
                int pid = project == null ? 0 : project.getIntValue("id");
                JSONObject data = new JSONObject(true);
                data.put("projectId", c.getIntValue("id"));
                data.put("clientname", UsersActions.str(c.getString("name")));
                flow(data, "MeasurementFlow", has(store, "measurements", pid));
                flow(data, "LetterFlow", has(store, "letters", pid));
                flow(data, "DesignSchemeFlow", has(store, "designs", pid));
                flow(data, "ProposedBookFlow", has(store, "budgets", pid));
                flow(data, "DesignContractFlow", has(store, "contracts", pid));
                flow(data, "DetailedDesignFlow", has(store, "designs", pid));
                flow(data, "BudgetBookFlow", has(store, "budgets", pid));
                flow(data, "ConstructionContractFlow", project != null);
                flow(data, "OrdersFlow", project != null && project.getIntValue("dispatchState") > 0);
                flow(data, "ConstructionScheduleFlow", has(store, "nodeMarks", pid));
                flow(data, "AcceptanceFlow", has(store, "acceptances", pid));
                return AppServer.ok(data);
            }
        });

        // 单独查看客户手机号（CustomerGenearActivity 的"点击查看"，请求码20840，projectId 为客户：mobile 在顶层）
        server.on("/mobileHandle/project/erp.ashx", "getMobile", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    JSONObject answer = AppServer.result(400, "客户不存在或已删除");
                    answer.put("mobile", "");
                    return answer;
                }
                JSONObject answer = AppServer.result(200, "");
                answer.put("mobile", UsersActions.str(c.getString("mobile")));
                return answer;
            }
        });
        // 同一客户新增项目（其他项目的"添加项目"→ CustomerDefinedEditProjectActivity，请求码20872，地址中 clientid 为客户、
        // projectType；表单 objectproject（JSON，字段同客户录入）、customEntityStr、resingle）：新项目为一条客户记录，姓名、手机号
        // 没填时取该客户的（同手机号的客户即其其他项目，clientprojectlist 列出）
        server.on(CustomerActions.MY_CLIENT_ADD, "addv2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject client = store.find("customers", req.getInt("clientid"));
                if (client == null || client.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject project = com.alibaba.fastjson.JSON.parseObject(req.get("objectproject"));
                if (project == null) {
                    return AppServer.result(400, "请填写项目信息");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", client.getIntValue("companyId"));
                for (Object[] col : CustomerActions.FORM_COLUMNS) {
                    row.put((String) col[2], UsersActions.str(project.getString((String) col[1])).trim());
                }
                if (row.getString("name").isEmpty()) {
                    row.put("name", UsersActions.str(client.getString("name")));
                }
                if (row.getString("mobile").isEmpty()) {
                    row.put("mobile", UsersActions.str(client.getString("mobile")));
                }
                if (row.getIntValue("source") <= 0) {
                    row.put("source", client.getIntValue("source"));
                }
                row.put("userId", req.userId());
                row.put("state", project.getIntValue("projectType") > 0 ? project.getIntValue("projectType") : client.getIntValue("state"));
                row.put("createTime", CommonActions.now());
                store.add("customers", row);
                JSONObject obj = AppServer.result(200, "添加成功");
                obj.put("addUrl", "");
                obj.put("projectName", row.getString("name"));
                return obj;
            }
        });
        // 外联业务员（客户来源为外联推荐时 CustomerGenearActivity 的来源 → OutreachClerkActivity，请求码355，projectid 为客户：
        // data 的 source、RealName、nickname、Avatars、username（手机号）、WorkUnit、homeAddress、companycode、introduce、
        // pushTime（推荐时间）、pushCount（他推荐的客户数））：客户的 outreachId 所指的外联人员（outreachUsers）
        server.on(CustomerActions.CLIENT_DETAIL_ACTIONS, "clientSourceDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectid"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject u = store.find("outreachUsers", c.getIntValue("outreachId"));
                if (u == null) {
                    return AppServer.result(400, "该客户不是外联推荐的客户");
                }
                JSONObject company = store.find("companies", c.getIntValue("companyId"));
                JSONObject data = new JSONObject(true);
                data.put("source", CustomerActions.sourceName(store, c));
                data.put("RealName", UsersActions.str(u.getString("RealName")));
                data.put("nickname", UsersActions.str(u.getString("RealName")));
                data.put("Avatars", "");
                data.put("username", UsersActions.str(u.getString("LinkMobile")));
                data.put("WorkUnit", UsersActions.str(u.getString("WorkUnit1")));
                data.put("homeAddress", UsersActions.str(u.getString("address")));
                data.put("companycode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
                data.put("introduce", UsersActions.str(u.getString("remark")));
                data.put("pushTime", UsersActions.str(c.getString("createTime")));
                data.put("pushCount", store.where("customers", "outreachId", u.getIntValue("id")).size());
                return AppServer.ok(data);
            }
        });
        // 外联业务员的历史推荐（OutreachClerkActivity 的推送次数 → AllModularListActivity"历史推荐"，请求码355：projectid 为客户、
        // source 为其来源名称、tabIndex 0成交项目 1未成交项目 2所有、pageSize、pageindex；data.rows[{projectId,projectname,clientname,
        // companyname,contactMobile,imgPath,propertyName,floorCode,roomCode,CurrentProjectStatus}]）：该客户的外联人员（outreachId）
        // 以这一来源推荐的本公司客户；成交即签单客户或已有工程项目（projects.customerId）的
        server.on(CustomerActions.CLIENT_DETAIL_ACTIONS, "historyPush", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject client = store.find("customers", req.getInt("projectid"));
                if (client == null || client.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                int tab = req.getInt("tabIndex");
                List<Object> rows = new ArrayList<>();
                for (JSONObject c : store.matching("customers", req)) {
                    if (client.getIntValue("outreachId") == 0 || c.getIntValue("outreachId") != client.getIntValue("outreachId")
                            || !CustomerActions.sourceName(store, c).equals(req.get("source"))) {
                        continue;
                    }
                    boolean deal = c.getIntValue("state") == 5 || store.first("projects", "customerId", c.getIntValue("id")) != null;
                    if (tab == 2 || deal == (tab == 0)) {
                        JSONObject row = Store.pick(CustomerActions.listRow(store, c), "projectId", "projectname", "clientname",
                                "companyname", "contactMobile", "imgPath", "propertyName", "floorCode", "roomCode");
                        row.put("CurrentProjectStatus", c.getIntValue("state"));
                        rows.add(row);
                    }
                }
                return CustomerActions.page(req, rows);
            }
        });
    }

    /** 项目在表中是否有记录（projectId 为 0 时没有） */
    static boolean has(Store store, String table, int projectId) {
        return projectId > 0 && !store.where(table, "projectId", projectId).isEmpty();
    }

    /** 项目状态的一个环节：文字与颜色 */
    static void flow(JSONObject data, String key, boolean done) {
        data.put(key, done ? "已完成" : "未开始");
        data.put(key + "Color", done ? "#0BB20C" : "#999999");
    }
}
