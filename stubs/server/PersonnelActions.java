package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：选人（XZPersonnelActivity 按 num 取的各种人员列表）——项目的责任人（projectdynamic.ashx?action=personliable、
 * /api/Y_externalStaff/GetDutyPersonLiable：项目各岗位的人）、外联（mypiesingleinfodetail.ashx?action=exList、
 * myProjectCall.ashx?action=getexusers：表 outreachUsers）、转交与审批人（workflowhandle.ashx 的 transferuser、getspusers：
 * 本公司的用户）、投标联系人（tenderClient.ashx?action=wlusers：表 bidClients 的联系人）；项目的工人（workPersonHourHandler.ashx
 * ?action=checkworkperson）在 ManHourActions。keyword（或 keyWord）按姓名筛选。
 */
class PersonnelActions {

    static final String[] POST_FIELDS = {"gcId", "jlId", "clerkId", "designerId", "serviceId"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目的责任人（Bind：data.rows[{id,name,pinyin,avatars,type,mobile}]）：项目各岗位的人，不重复
        AppServer.Action liable = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                JSONArray rows = new JSONArray();
                java.util.Set<Integer> seen = new java.util.HashSet<>();
                for (String field : POST_FIELDS) {
                    JSONObject u = p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")
                            ? null : store.find("users", p.getIntValue(field));
                    if (u != null && seen.add(u.getIntValue("id")) && named(req, u.getString("realName"))) {
                        rows.add(row(u.getIntValue("id"), u.getString("realName"), u.getString("avatars"), "N", u.getString("mobile")));
                    }
                }
                return rows(rows);
            }
        };
        server.on(ProjectActions.DYNAMIC, "personliable", true, liable);
        server.on("/api/Y_externalStaff/GetDutyPersonLiable", "", true, liable);

        // 外联（Bind 读 name、avatars、mobile；getexusers 为 MemberBind，读 personnelName）
        AppServer.Action outreach = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching("outreachUsers", req)) {
                    if (named(req, o.getString("RealName"))) {
                        JSONObject row = row(o.getIntValue("id"), o.getString("RealName"), "", "W", o.getString("LinkMobile"));
                        row.put("personnelName", row.getString("name"));
                        rows.add(row);
                    }
                }
                return rows(rows);
            }
        };
        server.on(AssignWorkActions.PIE, "exList", true, outreach);
        server.on("/mobileHandle/myproject/myProjectCall.ashx", "getexusers", true, outreach);

        // 转交审批、节点审批人（Bind）：本公司的用户；转交时 isshowmyself 不为1则不含自己
        AppServer.Action staff = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject u : store.where("users", "companyId", req.user.getIntValue("companyId"))) {
                    boolean self = u.getIntValue("id") == req.userId();
                    if ((!self || req.getInt("isshowmyself") == 1 || !"transferuser".equals(req.action)) && named(req, u.getString("realName"))) {
                        rows.add(row(u.getIntValue("id"), u.getString("realName"), u.getString("avatars"), "N", u.getString("mobile")));
                    }
                }
                return rows(rows);
            }
        };
        server.on("/mobileHandle/workflow/workflowhandle.ashx", "transferuser", true, staff);
        server.on("/mobileHandle/workflow/workflowhandle.ashx", "getspusers", true, staff);

        // 投标联系人（LiaisonBind：data.rows[{ID,name,pinyin,avatars}]）：投标客户的联系人
        server.on("/mobilehandle/tender/tenderClient.ashx", "wlusers", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!req.get("type").isEmpty()) {
                    // 选择外联人（CheckLiaisonActivity 带 type）
                    return BidActions.outreach(store, req);
                }
                JSONArray rows = new JSONArray();
                for (JSONObject b : store.matching("bidClients", req)) {
                    if (!UsersActions.str(b.getString("clientBehalf")).isEmpty() && named(req, b.getString("clientBehalf"))) {
                        JSONObject row = row(b.getIntValue("id"), b.getString("clientBehalf"), "", "", b.getString("clientBehalfMobile"));
                        row.put("ID", b.getIntValue("id"));
                        rows.add(row);
                    }
                }
                return rows(rows);
            }
        });
    }

    /** 姓名中有请求的 keyword（或 keyWord），两者都空时为真 */
    static boolean named(Req req, String name) {
        String key = req.get("keyword").trim().isEmpty() ? req.get("keyWord").trim() : req.get("keyword").trim();
        return UsersActions.str(name).contains(key);
    }

    static JSONObject row(int id, String name, String avatars, String type, String mobile) {
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("name", UsersActions.str(name));
        row.put("pinyin", Store.pinyin(name));
        row.put("avatars", UsersActions.str(avatars));
        row.put("type", type);
        row.put("mobile", UsersActions.str(mobile));
        return row;
    }

    static JSONObject rows(JSONArray rows) {
        JSONObject data = new JSONObject(true);
        data.put("isShowGroup", 0);
        data.put("rows", Store.byPinyin(rows, "name"));
        return AppServer.ok(data);
    }
}
