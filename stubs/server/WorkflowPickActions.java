package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：审批表单的供应商字段（字段 type 14）选人（/newmobilehandle/InsideEmployee.ashx，ApprovalSelectPeopleActivity 的
 * MemberType 3）——本公司的供应商（suppliers）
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
                    row.put("pinyin", "");
                    row.put("avatars", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }
}
