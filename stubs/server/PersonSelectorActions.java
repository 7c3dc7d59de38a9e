package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：整改、巡检、派工等表单共用的选人（rectification/news 的 PersonSelectorActivity、PersonSelectorDepartmentActivity）——
 * 选人页签 publicHandler.ashx?action=getzgusergroup、在职员工 InsideEmployee.ashx?action=getinsideuserlist（部门与其员工），
 * 项目的默认抄送人员 ProjectRemould.ashx?action=setdefaultuser / cancledefaultuser（长按一人或一个部门）；
 * 以及 NotifyPartyActivity 的项目关系人 projectaccountsdetail.ashx?action=getUser 与抄送人员 ProjectRemould.ashx?action=copyusers。
 * 表 remouldCopyDefaults：companyId、projectId、userId（设置的人）、personType 与 personId（一人）或 departId（一个部门）；
 * 整改通知单的表单（RectificationActions 的 initform）以其中的人为默认抄送人员。
 */
class PersonSelectorActions {

    static final String STAFF_TYPE = "N";
    static final String REMOULD = "/newmobilehandle/ProjectRemould.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 选人页签（请求码357：type 为选人用途、projectid；data.rows[{index,tabName}]，index 1 在职员工）：
        // 本替身的责任人列表（personliablev1）只有本公司的员工，故只给在职员工一个页签
        server.on("/mobileHandle/publicHandler.ashx", "getzgusergroup", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                JSONObject tab = new JSONObject(true);
                tab.put("index", 1);
                tab.put("tabName", "在职员工");
                rows.add(tab);
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 在职员工（PersonSelectorActivity 的在职员工页、PersonSelectorDepartmentActivity：departmentid 为所在部门，
        // searckeyword（或 keyword）按姓名或手机号，pageIndex/pageSize 分页（不给时全部）；data.companyName 为路径，
        // rows[{id,name,personCount,isdefault}] 为下级部门，userList[{id,personnelName,pinyin,avatar,avatars,type,mobile,isdefault}]）
        server.on("/newmobilehandle/InsideEmployee.ashx", "getinsideuserlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                int projectId = req.getInt("projectid");
                int departmentId = req.getInt("departmentid");
                JSONArray departments = new JSONArray();
                for (JSONObject d : AdminActions.departments(store, companyId, departmentId)) {
                    departments.add(departmentRow(store, companyId, d,
                            copyDefault(store, req, projectId, null, 0, d.getIntValue("id")) != null));
                }
                // 搜索词在表单的 searckeyword，也在地址的 keyword
                String keyWord = req.get("searckeyword").trim().isEmpty() ? req.get("keyword").trim() : req.get("searckeyword").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject u : departmentId > 0 ? AdminActions.members(store, companyId, departmentId) : AdminActions.staff(store, companyId)) {
                    boolean enabled = !u.containsKey("enabled") || u.getIntValue("enabled") != 0;
                    if (enabled && (keyWord.isEmpty() || UsersActions.str(u.getString("realName")).contains(keyWord)
                            || UsersActions.str(u.getString("mobile")).contains(keyWord))) {
                        found.add(u);
                    }
                }
                JSONArray users = new JSONArray();
                Store.byPinyin(found, "realName");
                for (JSONObject u : req.getInt("pageSize") > 0 ? Store.page(found, req) : found) {
                    JSONObject row = AdminActions.personRow(store, u);
                    row.put("avatars", row.getString("avatar"));
                    row.put("type", STAFF_TYPE);
                    row.put("isCheked", 0);
                    row.put("isdefault", copyDefault(store, req, projectId, STAFF_TYPE, u.getIntValue("id"), 0) == null ? 0 : 1);
                    users.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("companyName", AdminActions.path(store, req.user, departmentId));
                data.put("rows", departments);
                data.put("userList", users);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 项目关系人（NotifyPartyActivity num 5，请求码355：projectId，搜索时 keyWord；data.rows[{id,name,pinyin,avatars,mobile,type,isCheked}]，
        // 选定后以 mobile 为 id 交回）：项目的业务员、设计师、工长、监理与录入人
        server.on("/mobileHandle/myproject/projectaccountsdetail.ashx", "getUser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                List<JSONObject> people = new ArrayList<>();
                for (String post : new String[]{"clerkId", "designerId", "gcId", "jlId", "userId"}) {
                    JSONObject u = store.find("users", p.getIntValue(post));
                    if (u != null && !people.contains(u)) {
                        people.add(u);
                    }
                }
                return rows(people, req.get("keyWord"));
            }
        });

        // 抄送人员（NotifyPartyActivity num 1，请求码355：projectid、type，搜索时 keyword；行同上）：本公司在职的员工
        server.on(REMOULD, "copyusers", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> people = new ArrayList<>();
                for (JSONObject u : AdminActions.staff(store, req.user.getIntValue("companyId"))) {
                    if (!u.containsKey("enabled") || u.getIntValue("enabled") != 0) {
                        people.add(u);
                    }
                }
                return rows(people, req.get("keyword"));
            }
        });

        // 设为、取消默认抄送人员或部门（请求码732、5717：projectid，useridstr 为"类型|id"，或 departidstr 为部门 id；读 msg）
        server.on(REMOULD, "setdefaultuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = target(req);
                if (row == null) {
                    return AppServer.result(400, "请选择人员");
                }
                if (copyDefault(store, req, row.getIntValue("projectId"), row.getString("personType"), row.getIntValue("personId"),
                        row.getIntValue("departId")) == null) {
                    store.add("remouldCopyDefaults", row);
                }
                return AppServer.result(200, "设置成功");
            }
        });
        server.on(REMOULD, "cancledefaultuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = target(req);
                JSONObject found = row == null ? null : copyDefault(store, req, row.getIntValue("projectId"), row.getString("personType"),
                        row.getIntValue("personId"), row.getIntValue("departId"));
                if (found == null) {
                    return AppServer.result(400, "该人员不是默认抄送人员");
                }
                store.remove("remouldCopyDefaults", found.getIntValue("id"));
                return AppServer.result(200, "取消成功");
            }
        });
    }

    /** 选人列表的回应：姓名或手机号含 keyWord 的人，data.rows[{id,name,pinyin,avatars,mobile,type,isCheked}] */
    private static JSONObject rows(List<JSONObject> people, String keyWord) {
        JSONArray rows = new JSONArray();
        for (JSONObject u : people) {
            String name = UsersActions.str(u.getString("realName"));
            String mobile = UsersActions.str(u.getString("mobile"));
            if (keyWord.trim().isEmpty() || name.contains(keyWord.trim()) || mobile.contains(keyWord.trim())) {
                JSONObject row = new JSONObject(true);
                row.put("id", u.getIntValue("id"));
                row.put("name", name);
                row.put("pinyin", Store.pinyin(name));
                row.put("avatars", UsersActions.str(u.getString("avatars")));
                row.put("mobile", mobile);
                row.put("type", STAFF_TYPE);
                row.put("isCheked", 0);
                rows.add(row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", Store.byPinyin(rows, "name"));
        return AppServer.ok(data);
    }

    /** 请求所指的一人（useridstr "类型|id"）或一个部门（departidstr），作为默认抄送的一行；都没有时为 null */
    private static JSONObject target(Req req) {
        JSONObject row = new JSONObject(true);
        row.put("companyId", req.user.getIntValue("companyId"));
        row.put("projectId", req.getInt("projectid"));
        row.put("userId", req.userId());
        String person = req.get("useridstr").trim();
        if (person.contains("|")) {
            try {
                row.put("personType", person.substring(0, person.indexOf('|')));
                row.put("personId", Integer.parseInt(person.substring(person.indexOf('|') + 1)));
                return row;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (req.getInt("departidstr") > 0) {
            row.put("departId", req.getInt("departidstr"));
            return row;
        }
        return null;
    }

    /** 本人在该项目设的一个默认抄送人员（personId 与其类型）或部门（departId），没有时为 null */
    static JSONObject copyDefault(Store store, Req req, int projectId, String personType, int personId, int departId) {
        for (JSONObject row : defaults(store, req, projectId)) {
            if (departId > 0 ? row.getIntValue("departId") == departId
                    : row.getIntValue("personId") == personId && UsersActions.str(row.getString("personType")).equals(personType)) {
                return row;
            }
        }
        return null;
    }

    /** 本人在该项目设的默认抄送人员与部门 */
    static List<JSONObject> defaults(Store store, Req req, int projectId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.where("remouldCopyDefaults", "userId", req.userId())) {
            if (row.getIntValue("projectId") == projectId && row.getIntValue("companyId") == req.user.getIntValue("companyId")) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * 下级部门的一行：id、name、personCount（含其下级部门的人）、isdefault
     */
    static JSONObject departmentRow(Store store, int companyId, JSONObject d, boolean isDefault) {
        JSONObject row = new JSONObject(true);
        row.put("id", d.getIntValue("id"));
        row.put("name", UsersActions.str(d.getString("name")));
        row.put("personCount", AdminActions.members(store, companyId, d.getIntValue("id")).size());
        row.put("isdefault", isDefault ? 1 : 0);
        return row;
    }
}
