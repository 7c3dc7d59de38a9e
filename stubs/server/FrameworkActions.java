package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：组织架构节点的新增、详情、修改与删除（/newmobilehandle/OrganizeStructure.ashx；列表见 AdminActions）。
 * 节点即部门（departments：name 为级别名称，deptManagerId 为该级别的员工，parentId 为上级，0 为公司下）
 */
class FrameworkActions {

    static final String STRUCTURE = AdminActions.STRUCTURE;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 节点详情（AddFrameWorkActivity 请求码355：id；data 的 id、parentId、parentName、typeName、name、userId、userName）
        server.on(STRUCTURE, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = node(store, req, req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "组织架构不存在或已删除");
                }
                JSONObject parent = store.find("departments", d.getIntValue("parentId"));
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject data = new JSONObject(true);
                data.put("id", d.getIntValue("id"));
                data.put("parentId", d.getIntValue("parentId"));
                data.put("parentName", parent != null ? UsersActions.str(parent.getString("name"))
                        : company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("typeName", "员工");
                data.put("name", UsersActions.str(d.getString("name")));
                data.put("userId", d.getIntValue("deptManagerId") > 0 ? String.valueOf(d.getIntValue("deptManagerId")) : "");
                data.put("userName", ProjectActions.userName(store, d.getIntValue("deptManagerId")));
                return AppServer.ok(data);
            }
        });

        // 新增（请求码20872、357：name 级别、useridstr 员工id、parentid 上级（0 为公司下）、type）
        server.on(STRUCTURE, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject refused = check(store, req, 0);
                if (refused != null) {
                    return refused;
                }
                JSONObject d = new JSONObject(true);
                d.put("companyId", req.user.getIntValue("companyId"));
                d.put("parentId", req.getInt("parentid"));
                d.put("name", req.get("name").trim());
                d.put("deptType", 0);
                d.put("deptManagerId", manager(req));
                d.put("deptParentManagerId", 0);
                d.put("address", "");
                store.add("departments", d);
                return AppServer.result(200, "添加成功");
            }
        });

        // 修改（请求码357：id，参数同新增）
        server.on(STRUCTURE, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = node(store, req, req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "组织架构不存在或已删除");
                }
                JSONObject refused = check(store, req, d.getIntValue("id"));
                if (refused != null) {
                    return refused;
                }
                d.put("name", req.get("name").trim());
                d.put("deptManagerId", manager(req));
                d.put("parentId", req.getInt("parentid"));
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除（请求码732：id）：有下级的节点不能删
        server.on(STRUCTURE, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = node(store, req, req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "组织架构不存在或已删除");
                }
                if (!store.where("departments", "parentId", d.getIntValue("id")).isEmpty()) {
                    return AppServer.result(400, "请先删除该组织架构的下级");
                }
                store.remove("departments", d.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 本公司 id 所指的节点，没有时为 null
     */
    private static JSONObject node(Store store, Req req, int id) {
        JSONObject d = store.find("departments", id);
        return d != null && d.getIntValue("companyId") == req.user.getIntValue("companyId") ? d : null;
    }

    /**
     * 级别、员工必填，上级须为本公司的节点且不能是自己或自己的下级
     */
    private static JSONObject check(Store store, Req req, int selfId) {
        if (req.get("name").trim().isEmpty() || manager(req) == 0) {
            return AppServer.result(400, "级别和员工姓名不能为空");
        }
        for (int p = req.getInt("parentid"); p > 0; ) {
            JSONObject parent = node(store, req, p);
            if (parent == null) {
                return AppServer.result(400, "上级组织架构不存在");
            }
            if (p == selfId) {
                return AppServer.result(400, "不能选自己或自己的下级为上级");
            }
            p = parent.getIntValue("parentId");
        }
        return null;
    }

    private static int manager(Req req) {
        String first = req.get("useridstr").split(",")[0].trim();
        return first.matches("\\d+") ? Integer.parseInt(first) : 0;
    }
}
