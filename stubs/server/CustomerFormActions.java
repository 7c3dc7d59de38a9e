package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：客户录入、编辑与详情页里的选项与小查询——房屋结构、套餐类别、项目活动（种子表 clientOptions，kind 为
 * house、package、activity）、客户来源（customerSources）、客户等级（clientGrades）、跟单状态（trackingStates）、
 * 隐藏的手机号、跟踪日志的回复与同一客户（同手机号）的其他项目。
 */
class CustomerFormActions {

    static final String MY_CLIENT_ADD = CustomerActions.MY_CLIENT_ADD;
    static final String CLIENT_DETAIL_ACTIONS = CustomerActions.CLIENT_DETAIL_ACTIONS;
    static final String MERCHANDIS_DETAIL = "/mobileHandle/client/mymerchandisdetail.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 客户录入、编辑页的单选项（请求码390：data.rows[{id,name}]）
        server.on(MY_CLIENT_ADD, "gethoursetype", true, options(store, "house"));
        server.on(MY_CLIENT_ADD, "getpackagetype", true, options(store, "package"));
        server.on(MY_CLIENT_ADD, "getprojectactivity", true, options(store, "activity"));

        // 隐藏的手机号（编辑页、详情页请求码5765，projectId：data 为号码）
        server.on("/api/Client/GetClientMobile", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                return AppServer.ok(UsersActions.str(c.getString("mobile")));
            }
        });

        // 选择客户来源（ChoseCustomerSourceActivity，请求体 keyword：data.rows[{id,parentId,name,hashChil}]）
        server.on("/api/Client/GetClientSource", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String k = req.get("keyword").trim();
                JSONArray rows = new JSONArray();
                for (JSONObject s : store.matching("customerSources", req)) {
                    String name = UsersActions.str(s.getString("sourceName"));
                    if (k.isEmpty() || name.contains(k)) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", s.getIntValue("id"));
                        row.put("parentId", 0);
                        row.put("name", name);
                        row.put("hashChil", 0);
                        rows.add(0, row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 选择客户等级（ChoseCustomerTypeActivity：data[{id,name}]）：种子表 clientGrades
        server.on("/api/CommanManage/GetClientGrade", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject g : store.matching("clientGrades", req)) {
                    rows.add(0, Store.pick(g, "id", "name"));
                }
                return AppServer.ok(rows);
            }
        });

        // 选择跟单状态（ChoseFollowUpStatusActivity 请求码355：分页，表单 keyword；data.rows[{id,name}]）：种子表 trackingStates
        server.on(MERCHANDIS_DETAIL, "trackingstatelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String k = req.get("keyword").trim();
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.matching("trackingStates", req)) {
                    if (k.isEmpty() || UsersActions.str(t.getString("name")).contains(k)) {
                        rows.add(0, Store.pick(t, "id", "name"));
                    }
                }
                return CustomerActions.page(req, rows);
            }
        });

        // 一条跟踪日志与它的回复（CustomerDetailsFollowUpUtils 请求码355，projectid、id：data.sourceData{id,avatar,userName,
        // createTime,remark,trackingTime,imageRows}、replyRow[同上，另有 replyCount、replyUserName]）：trackingLogs 中 replyId 为它的
        server.on(CLIENT_DETAIL_ACTIONS, "clienttrackreplylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject log = store.find("trackingLogs", req.getInt("id"));
                if (log == null || log.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "日志不存在或已删除");
                }
                JSONArray replies = new JSONArray();
                for (JSONObject r : store.where("trackingLogs", "replyId", log.getIntValue("id"))) {
                    JSONObject row = logRow(store, r);
                    row.put("replyCount", store.where("trackingLogs", "replyId", r.getIntValue("id")).size());
                    row.put("replyUserName", ProjectActions.userName(store, log.getIntValue("userId")));
                    replies.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("sourceData", logRow(store, log));
                data.put("replyRow", replies);
                return AppServer.ok(data);
            }
        });

        // 同一客户的其他项目（ChoiceOtherProjectUtils 请求码355，projectid：data[{id,isCurrentProject,projectName,address}]）：
        // 本公司手机号相同的客户
        server.on(CLIENT_DETAIL_ACTIONS, "clientprojectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectid"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching("customers", req)) {
                    if (UsersActions.str(o.getString("mobile")).equals(UsersActions.str(c.getString("mobile")))) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", o.getIntValue("id"));
                        row.put("isCurrentProject", o.getIntValue("id") == c.getIntValue("id") ? 1 : 0);
                        row.put("projectName", CustomerActions.listRow(store, o).getString("projectname"));
                        row.put("address", UsersActions.str(o.getString("address")));
                        rows.add(row);
                    }
                }
                return AppServer.ok(rows);
            }
        });
        registerLog(server);
        registerDetails(server);

        // 龙虎榜的筛选（BillSettingActivity 请求码357：roletype、flitertype；data.rows[{id,name,isComment,commentStr}]）：本公司的部门
        server.on(CustomerActions.COMPANY_REPORT, "lhrankscreen", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject d : store.matching("departments", req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", d.getIntValue("id"));
                    row.put("name", UsersActions.str(d.getString("name")));
                    row.put("isComment", 0);
                    row.put("commentStr", "");
                    rows.add(0, row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 外联人员详情（OutreachDetailsActivity 请求码357，请求体 id：data.info{RealName,username,kf,registertimeStr,branchOfficeName,
        // WorkUnit1,HomeAddress1,customList,Memo}、ztc、yftc、wftc（提成）、imageRows、myWorkFlowId、nodeName、khRows[{id,typeID,name,type}]
        // （他带来的客户：本公司客户中 outreachId 为他的））
        server.on("/api/Y_users/GetWLUsersDetail/GetWLUsersDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("outreachUsers", req.getInt("id"));
                if (o == null || o.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "外联人员不存在或已删除");
                }
                JSONObject info = new JSONObject(true);
                info.put("RealName", UsersActions.str(o.getString("RealName")));
                info.put("username", UsersActions.str(o.getString("LinkMobile")));
                info.put("kf", ProjectActions.userName(store, o.getIntValue("userId")));
                info.put("registertimeStr", UsersActions.str(o.getString("createTime")));
                info.put("branchOfficeName", "");
                info.put("WorkUnit1", UsersActions.str(o.getString("WorkUnit1")));
                info.put("HomeAddress1", UsersActions.str(o.getString("HomeAddress1")));
                info.put("customList", new JSONArray());
                info.put("Memo", UsersActions.str(o.getString("Memo")));
                JSONArray customers = new JSONArray();
                for (JSONObject c : store.matching("customers", req)) {
                    if (c.getIntValue("outreachId") == o.getIntValue("id")) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", c.getIntValue("id"));
                        row.put("typeID", c.getIntValue("state"));
                        row.put("name", UsersActions.str(c.getString("name")));
                        row.put("type", CustomerActions.stateName(c));
                        customers.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("info", info);
                data.put("ztc", "0");
                data.put("yftc", "0");
                data.put("wftc", "0");
                data.put("imageRows", CustomerActions.images(o.getString("imagePath")));
                data.put("myWorkFlowId", 0);
                data.put("nodeName", "");
                data.put("khRows", customers);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 客户详情（CustomerDefineDetailsNewActivity）的菜单：停止与启用跟单、终止与继续服务、可转的客户类型、跟进电话的记录
     */
    static void registerDetails(final AppServer server) {
        final Store store = server.store();

        // 停止（actionType 1）或启用（0）跟单（请求码20872，projectId）：客户的 isTracking
        server.on("/api/Client/TrackingAction", "", true, switchAction(store, "isTracking", -1, "已停止跟单", "已启用跟单"));
        // 终止（actionType 1）或继续（0）服务（请求码20872，projectId）：签单客户的 isStopServer
        server.on("/api/Client/ServerAction", "", true, switchAction(store, "isStopServer", 5, "已终止服务", "已继续服务"));

        // 可转的客户类型（请求码5477：data.rows[{ID,Name}]）：潜在、目标、有效、定金、签单
        server.on(CustomerActions.PROJECT_LIST, "convertmenu", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int type : new int[]{1, 2, 3, 7, 5}) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", type);
                    row.put("Name", CustomerActions.STATE_NAMES[type]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 客户的一个开关列（column）随请求的 actionType（1 开、0 关）改变；onlyState 大于0时只对该类客户
     */
    static AppServer.Action switchAction(final Store store, final String column, final int onlyState, final String onMsg, final String offMsg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (onlyState > 0 && c.getIntValue("state") != onlyState) {
                    return AppServer.result(400, "只有" + CustomerActions.STATE_NAMES[onlyState] + "可以操作");
                }
                int on = req.getInt("actionType") == 1 ? 1 : 0;
                java.util.Map<String, Object> fields = new java.util.LinkedHashMap<>();
                fields.put(column, on);
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, on == 1 ? onMsg : offMsg);
            }
        };
    }

    /**
     * 跟进日志页（AddNewLogActivity）：洽谈次数与重要程度的选项、所选客户的跟进设置、提醒相关人员
     */
    static void registerLog(final AppServer server) {
        final Store store = server.store();

        // 洽谈次数（请求码293：data.row[{id,value}]）：第1至10次
        server.on(MERCHANDIS_DETAIL, "tallcount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int i = 1; i <= 10; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", i);
                    row.put("value", i + "次");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 重要程度（请求码294，projectId：data.row[{id,value}]）：CustomerActions.LEVEL_NAMES，id 为下标
        server.on(MERCHANDIS_DETAIL, "level", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int i = 0; i < CustomerActions.LEVEL_NAMES.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", i);
                    row.put("value", CustomerActions.LEVEL_NAMES[i]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 选了客户后的跟进设置（请求码5717，projectId：data.companyCode、level、levelStr、minDate、maxDate）：客户的重要程度；
        // 替身不限下次跟进的日期，minDate、maxDate 为空
        server.on("/api/Dynamic/GetTrackingDate", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                int level = Math.min(Math.max(c.getIntValue("level"), 0), CustomerActions.LEVEL_NAMES.length - 1);
                JSONObject data = new JSONObject(true);
                data.put("companyCode", UsersActions.str(UsersActions.company(store, req.user).getString("companyCode")));
                data.put("level", level);
                data.put("levelStr", CustomerActions.LEVEL_NAMES[level]);
                data.put("minDate", "");
                data.put("maxDate", "");
                return AppServer.ok(data);
            }
        });

        // 删除我的跟进（跟单日志的长按菜单，请求码4965：trackingLogId）：只删本人的跟进
        server.on(MERCHANDIS_DETAIL, "deletetrackinglog", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject log = store.find("trackingLogs", req.getInt("trackingLogId"));
                if (log == null || log.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                if (log.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "只能删除自己的跟进");
                }
                store.remove("trackingLogs", log.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 提醒相关人员（请求码1125：地址中 projectid，表单 pushuserid 为逗号分开的员工 id）：每人收到一条跟单通知
        // （10002，url 为 projectId=客户，打开该客户的跟单日志）
        server.on(MERCHANDIS_DETAIL, "push", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectid"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                int n = 0;
                for (String id : req.get("pushuserid").split(",")) {
                    JSONObject u = id.trim().matches("\\d+") ? store.find("users", Integer.parseInt(id.trim())) : null;
                    if (u != null && u.getIntValue("companyId") == req.user.getIntValue("companyId")) {
                        ChatActions.notice(store, u.getIntValue("id"), "10002", UsersActions.str(c.getString("name")) + "有新的跟单记录，请查看",
                                "projectId=" + c.getIntValue("id"), "查看跟单");
                        n++;
                    }
                }
                return AppServer.result(200, n == 0 ? "没有需要提醒的人员" : "已提醒" + n + "人");
            }
        });
    }

    static AppServer.Action options(final Store store, final String kind) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching("clientOptions", req)) {
                    if (kind.equals(o.getString("kind"))) {
                        rows.add(0, Store.pick(o, "id", "name"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
    }

    static JSONObject logRow(Store store, JSONObject log) {
        JSONObject user = store.find("users", log.getIntValue("userId"));
        JSONObject row = new JSONObject(true);
        row.put("id", log.getIntValue("id"));
        row.put("avatar", user == null ? "" : UsersActions.str(user.getString("avatars")));
        row.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
        row.put("createTime", UsersActions.str(log.getString("createTime")));
        row.put("remark", UsersActions.str(log.getString("remarks")));
        row.put("trackingTime", UsersActions.str(log.getString("nextTrackingDate")));
        row.put("imageRows", CustomerActions.images(log.getString("photoList")));
        return row;
    }
}
