/*
 * Registers two handlers on the given AppServer: one lists the store's suppliers, keeping names
 * that contain the trimmed keyWord (all when it is empty) and ordering them with Store.byPinyin;
 * the other lists the company's departments under departmentid, each with its member count, plus
 * the parent path.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：审批表单的供应商字段（字段 type 14）选人（/newmobilehandle/InsideEmployee.ashx，ApprovalSelectPeopleActivity 的
 * MemberType 3）——本公司的供应商（suppliers）；部门字段（type 16）选部门（/newmobilehandle/department.ashx 的 departmentlist）
 */
class WorkflowPickActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 供应商（请求码355：keyWord；data.rows[{id,name,isCheked,pinyin,avatars}]），名称中有 keyWord 的
        server.on(AdminActions.EMPLOYEE, "supplierlisttoworkflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String keyWord = req.get("keyWord").trim();
                JSONArray rows = new JSONArray();
                for (JSONObject s : store.matching("suppliers", req)) {
                    String name = UsersActions.str(s.getString("name"));
                    if (!keyWord.isEmpty() && !name.contains(keyWord)) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", s.getIntValue("id"));
                    row.put("name", name);
                    row.put("isCheked", 0);
                    row.put("pinyin", Store.pinyin(name));
                    row.put("avatars", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.byPinyin(rows, "name"));
                return AppServer.ok(data);
            }
        });

        // 只选部门（PersonSelectorDepartmentActivity，isSingleDepartment 1，请求码357：departmentid 为上级部门，不带时为一级；
        // data.companyName 为路径，rows[{id,name,personCount,isdefault}]，userList 为空：这里不选人）
        server.on("/newmobilehandle/department.ashx", "departmentlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                int parentId = req.getInt("departmentid");
                JSONArray rows = new JSONArray();
                for (JSONObject d : AdminActions.departments(store, companyId, parentId)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", d.getIntValue("id"));
                    row.put("name", UsersActions.str(d.getString("name")));
                    row.put("personCount", AdminActions.members(store, companyId, d.getIntValue("id")).size());
                    row.put("isdefault", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("companyName", AdminActions.path(store, req.user, parentId));
                data.put("rows", rows);
                data.put("userList", new JSONArray());
                return AppServer.ok(data);
            }
        });
    }
}
