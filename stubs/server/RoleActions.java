package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：角色权限管理（/newmobilehandle/role.ashx）。角色的权限即其可见的工作台模块（roles.modules，
 * "*" 为全部）：权限列表按模块分组（moduleGroups）列出各模块，修改权限即改写 modules，该角色的用户
 * 再次登录时工作台随之改变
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

        // 角色的权限（RolePermissionsActivity、AssignRolePermissionsActivity 请求码355：data.roleName，
        // rows[{id,name,isMemu,functionList[{functionId,functionName,isSelect}],chilList}]，每个分组一行、每个模块一项）
        server.on(ROLE, "powerlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject role = store.find("roles", req.getInt("roleid"));
                if (role == null || role.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "角色不存在或已删除");
                }
                JSONArray granted = role.getJSONArray("modules");
                boolean all = granted != null && granted.contains("*");
                JSONArray rows = new JSONArray();
                for (JSONObject group : store.list("moduleGroups")) {
                    JSONArray functions = new JSONArray();
                    for (JSONObject m : store.where("modules", "groupId", group.getIntValue("id"))) {
                        boolean has = all || (granted != null && granted.contains(m.getIntValue("id")));
                        // type=1 为查看：只列出已有的权限
                        if (req.getInt("type") != 1 || has) {
                            JSONObject f = new JSONObject(true);
                            f.put("functionId", m.getIntValue("id"));
                            f.put("functionName", UsersActions.str(m.getString("title")));
                            f.put("isSelect", has ? 1 : 0);
                            functions.add(f);
                        }
                    }
                    if (!functions.isEmpty()) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", group.getIntValue("id"));
                        row.put("name", UsersActions.str(group.getString("title")));
                        row.put("isMemu", 0);
                        row.put("functionList", functions);
                        row.put("chilList", new JSONArray());
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("roleName", UsersActions.str(role.getString("name")));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 分配、修改角色权限（AssignRolePermissionsActivity：modulearthorizestr 为选中的模块id，逗号分隔）：
        // 角色的模块改为所选的，首页常用模块中去掉不再有的
        AppServer.Action authorize = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject role = store.find("roles", req.getInt("roleid"));
                if (role == null || role.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "角色不存在或已删除");
                }
                JSONArray modules = new JSONArray();
                for (String id : req.get("modulearthorizestr").split(",")) {
                    if (id.trim().matches("\\d+") && store.find("modules", Integer.parseInt(id.trim())) != null
                            && !modules.contains(Integer.parseInt(id.trim()))) {
                        modules.add(Integer.parseInt(id.trim()));
                    }
                }
                JSONArray home = new JSONArray();
                JSONArray oldHome = role.getJSONArray("homeModules");
                for (int i = 0; oldHome != null && i < oldHome.size(); i++) {
                    if (modules.contains(oldHome.getIntValue(i))) {
                        home.add(oldHome.getIntValue(i));
                    }
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("modules", modules);
                fields.put("homeModules", home);
                store.update("roles", role.getIntValue("id"), fields);
                return AppServer.result(200, "角色权限已保存");
            }
        };
        server.on(ROLE, "addroleauthorize", true, authorize);
        server.on(ROLE, "editroleauthorize", true, authorize);

        // 添加角色（AddRolesActivity：name；回应 roleId 供下一步分配权限）
        server.on(ROLE, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, "请输入角色名称");
                }
                JSONObject role = new JSONObject(true);
                role.put("companyId", req.user.getIntValue("companyId"));
                role.put("name", name);
                role.put("modules", new JSONArray());
                role.put("homeModules", new JSONArray());
                role.put("permissions", new JSONObject());
                colour(role, store.where("roles", "companyId", req.user.getIntValue("companyId")).size());
                JSONObject obj = AppServer.result(200, "添加成功，请为该角色分配权限");
                obj.put("roleId", store.add("roles", role));
                return obj;
            }
        });

        // 修改角色名称（RolePermissionsActivity 请求码20872）
        server.on(ROLE, "editrolename", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "请输入角色名称");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("name", req.get("name").trim());
                return store.update("roles", req.getInt("roleid"), fields) ? AppServer.result(200, "修改成功")
                        : AppServer.result(400, "角色不存在或已删除");
            }
        });

        // 删除角色（RolePermissionsActivity 请求码732）：仍有用户的角色不能删除
        server.on(ROLE, "deleterole", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!store.where("users", "roleId", req.getInt("roleid")).isEmpty()) {
                    return AppServer.result(400, "该角色下还有员工，请先取消授权");
                }
                return store.remove("roles", req.getInt("roleid")) ? AppServer.result(200, "删除成功")
                        : AppServer.result(400, "角色不存在或已删除");
            }
        });

        // 授权员工、取消授权（AuthorizedEmployeesActivity：useridstr 为用户id，逗号分隔）
        server.on(ROLE, "assignmentroletouser", true, assign(store, true));
        server.on(ROLE, "cacleauthorize", true, assign(store, false));
    }

    private static AppServer.Action assign(final Store store, final boolean grant) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (String id : req.get("useridstr").split(",")) {
                    JSONObject u = id.trim().matches("\\d+") ? store.find("users", Integer.parseInt(id.trim())) : null;
                    if (u != null && u.getIntValue("companyId") == req.user.getIntValue("companyId")
                            && (grant || u.getIntValue("roleId") == req.getInt("roleid"))) {
                        u.put("roleId", grant ? req.getInt("roleid") : 0);
                    }
                }
                return AppServer.result(200, grant ? "授权成功" : "已取消授权");
            }
        };
    }

    /** 角色的颜色 r/g/b（在职员工的角色标签以之为底色、白字）：公司的第 n 个角色取调色板的第 n 种 */
    static void colour(JSONObject role, int n) {
        int[][] palette = {{230, 81, 0}, {0, 150, 136}, {31, 121, 255}, {123, 31, 162}, {56, 142, 60}, {211, 47, 47}};
        role.put("r", palette[n % palette.length][0]);
        role.put("g", palette[n % palette.length][1]);
        role.put("b", palette[n % palette.length][2]);
    }
}
