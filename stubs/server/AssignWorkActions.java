package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：项目派工——可分配的岗位（ChoseDistributionActivity，/api/AssignWork/GetAssignWorkUserInfo）、
 * 选人列表（XZPersonnelActivity：mypiesingleinfodetail.ashx?action=gcList、calenderprogramme.ashx?action=getUser、
 * ProjectRemould.ashx?action=projectusers，
 * 本公司的用户）与分配（/api/AssignWork/SetAssignWorkUser）。分配后项目的该岗位为所选的人，派工状态由待派工（2）转为未接工（0）。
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
    }
}
