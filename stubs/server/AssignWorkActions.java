package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：项目派工——可分配的岗位（ChoseDistributionActivity，/api/AssignWork/GetAssignWorkUserInfo）、
 * 选人列表（XZPersonnelActivity：mypiesingleinfodetail.ashx?action=gcList、calenderprogramme.ashx?action=getUser、
 * ProjectRemould.ashx?action=projectusers、责任人 projectdynamic.ashx?action=personliablev1，
 * 本公司的用户）、分配（/api/AssignWork/SetAssignWorkUser）与派工详情（/api/AssignWork/GetAssignWorkInfo）。分配后项目的该岗位为所选的人，派工状态由待派工（2）转为未接工（0）。
 */
class AssignWorkActions {

    /**
     * 岗位 userType 与项目中记其人员的字段
     */
    static final int[] USER_TYPES = {1, 2};
    static final String[] USER_TYPE_NAMES = {"工长", "监理"};
    static final String[] USER_TYPE_FIELDS = {"gcId", "jlId"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 可分配的岗位（请求码355：data[{userType,name}]）
        server.on("/api/AssignWork/GetAssignWorkUserInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int i = 0; i < USER_TYPES.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("userType", USER_TYPES[i]);
                    row.put("name", USER_TYPE_NAMES[i]);
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });

        // 分配（请求码20872：userId、userType、projectId，读 msg）
        server.on("/api/AssignWork/SetAssignWorkUser", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                JSONObject user = store.find("users", req.getInt("userId"));
                if (p == null || user == null) {
                    return AppServer.result(400, p == null ? "项目不存在或已删除" : "请选择人员");
                }
                for (int i = 0; i < USER_TYPES.length; i++) {
                    if (USER_TYPES[i] == req.getInt("userType")) {
                        p.put(USER_TYPE_FIELDS[i], user.getIntValue("id"));
                        if (p.getIntValue("dispatchState") == 2) {
                            p.put("dispatchState", 0);
                        }
                        return AppServer.result(200, "分配成功");
                    }
                }
                return AppServer.result(400, "岗位不存在");
            }
        });

        // 派工详情（WorkMangementDetailsActivity 请求码357 读 isManager、isManagerCheck、isManagerEdit、isShowNK，
        // NewWorkersContractInfoFragment 与派工单 WorkerDetailsActivity 读同一回应的 data.data：项目、施工总造价（合同收款）、分包金额、
        // 工期、面积、合同状态 status（-1 暂无分包合同）与各岗位的人 gcid、gcName...；没有付款计划 payPlanData）
        server.on("/api/AssignWork/GetAssignWorkInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject c = store.find("customers", p.getIntValue("customerId"));
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
                for (JSONObject plan : store.where("shouldGatherings", "projectId", p.getIntValue("id"))) {
                    if (plan.getIntValue("byTypeID") == 1) {
                        amount = amount.add(FinanceActions.dec(plan.getString("receivable")));
                    }
                }
                JSONObject info = new JSONObject(true);
                info.put("isManager", permissions != null && permissions.getIntValue("jingli") == 1 ? 1 : 0);
                info.put("isManagerCheck", 0);
                info.put("isManagerEdit", 0);
                info.put("isShowNK", 0);
                info.put("status", -1);
                info.put("isShowConstuctionMoney", 1);
                info.put("propertyName", ProjectActions.name(p));
                info.put("contractAmount", FinanceActions.text(amount));
                info.put("fenbao", FinanceActions.text(java.math.BigDecimal.ZERO));
                info.put("durationStart", UsersActions.str(p.getString("beginTime")));
                info.put("durationEnd", UsersActions.str(p.getString("endTime")));
                info.put("planDay", ProjectActions.days(p));
                info.put("area", c == null ? "" : UsersActions.str(c.getString("area")));
                info.put("clientname", c == null ? "" : UsersActions.str(c.getString("name")));
                info.put("clientMobile", c == null ? "" : UsersActions.str(c.getString("mobile")));
                info.put("floorCode", c == null ? "" : UsersActions.str(c.getString("floorCode")));
                info.put("roomCode", c == null ? "" : UsersActions.str(c.getString("roomCode")));
                info.put("companyname", company == null || p.getIntValue("dispatchState") == 2 ? "" : UsersActions.str(company.getString("companyName")));
                info.put("templateTypeName", ProjectActions.STATE_NAMES[ProjectActions.state(p)]);
                info.put("remark", "");
                // 各岗位（工长 gc、监理 jl）的人：id、姓名、手机、头像
                for (String field : USER_TYPE_FIELDS) {
                    String key = field.replace("Id", "");
                    JSONObject u = store.find("users", p.getIntValue(field));
                    info.put(key + "id", u == null ? 0 : u.getIntValue("id"));
                    info.put(key + "Name", u == null ? "" : UsersActions.str(u.getString("realName")));
                    info.put(key + "Mobile", u == null ? "" : UsersActions.str(u.getString("mobile")));
                    info.put(key + "Avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
                }
                JSONObject data = new JSONObject(true);
                data.put("data", info);
                return AppServer.ok(data);
            }
        });

        // 选人（XZPersonnelActivity 的 Bind：data.rows[{id,name,pinyin,avatars,type,mobile}]，type N 为本公司人员）：本公司的用户；
        // 整改的责任人（ProjectRemould.ashx?action=projectusers）同答
        AppServer.Action users = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject u : store.where("users", "companyId", req.user.getIntValue("companyId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", u.getIntValue("id"));
                    row.put("name", UsersActions.str(u.getString("realName")));
                    row.put("pinyin", "");
                    row.put("avatars", UsersActions.str(u.getString("avatars")));
                    row.put("type", "N");
                    row.put("mobile", UsersActions.str(u.getString("mobile")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isShowGroup", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
        server.on("/mobileHandle/myproject/mypiesingleinfodetail.ashx", "gcList", true, users);
        server.on("/mobileHandle/myproject/calenderprogramme.ashx", "getUser", true, users);
        server.on("/newmobilehandle/ProjectRemould.ashx", "projectusers", true, users);
        // 责任人的选人（PickGroupActivity 的 ChosePersonnelListFragment，单选读 data.rows 的 id、name、pinyin、avatars、type、mobile）：
        // 页签 type 0 全部、1 在职员工为本公司的用户；承包方、工人的页签没有本公司的用户
        server.on(ProjectActions.DYNAMIC, "personliablev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                if (req.getInt("type") <= 1) {
                    return users.handle(req);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", new JSONArray());
                return AppServer.ok(data);
            }
        });
    }
}
