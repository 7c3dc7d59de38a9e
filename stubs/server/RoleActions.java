package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：角色权限管理（/newmobilehandle/role.ashx）
 */
class RoleActions {

    static final String ROLE = "/newmobilehandle/role.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 本公司的角色（RoleAuthorizeManageActivity、CheckRoleAuthorizeActivity 请求码355：
        // data.companyName 与 data.rows[{id,name,authorizeCount,r,g,b}]），authorizeCount 为该角色的用户数
        server.on(ROLE, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                int companyId = req.user.getIntValue("companyId");
                JSONArray rows = new JSONArray();
                for (JSONObject role : store.where("roles", "companyId", companyId)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", role.getIntValue("id"));
                    row.put("name", UsersActions.str(role.getString("name")));
                    row.put("authorizeCount", store.where("users", "roleId", role.getIntValue("id")).size());
                    row.put("r", role.getIntValue("r"));
                    row.put("g", role.getIntValue("g"));
                    row.put("b", role.getIntValue("b"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }
}
