package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：其他模块也用到的选择与批量添加——项目岗位（CheckProjectJobActivity type 1）、从手机通讯录批量添加员工与
 * 外部人员（MobilePhoneAddressBookActivity）
 */
class OrgPickActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目岗位（CheckProjectJobActivity type 1，客户辅助分配与变更的多工种：data[{id,name}]）：与流程的 projectjob 相同的岗位，
        // 本公司的 projectJobs
        server.on("/api/CommanManage/GetStationDatas", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray data = new JSONArray();
                for (JSONObject job : store.matching("projectJobs", req)) {
                    data.add(Store.pick(job, "id", "name"));
                }
                JSONObject obj = AppServer.result(200, "");
                obj.put("data", data);
                return obj;
            }
        });

        // 从通讯录添加员工（员工列表，MultiselectSum 2：mobile 为逗号分隔的“姓名|手机号码”；读 status、msg）：
        // 每人记为本公司启用的员工，手机号码已有的不再添加
        server.on(AdminActions.EMPLOYEE, "batchaddnbuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int added = 0;
                for (String[] person : people(req)) {
                    if (UsersActions.findUser(store, person[1]) != null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("companyId", req.user.getIntValue("companyId"));
                    row.put("mobile", person[1]);
                    row.put("avatars", "");
                    row.put("realName", person[0]);
                    row.put("nickname", person[0]);
                    row.put("enabled", 1);
                    row.put("staff", new JSONObject(true));
                    store.add("users", row);
                    added++;
                }
                return added == 0 ? AppServer.result(400, "所选的手机号码都已存在") : AppServer.result(200, "已添加" + added + "人");
            }
        });

        // 从通讯录添加外部人员（甲方监理 MultiselectSum 3；type 1 为工人 MultiselectSum 4：mobile 同上）：
        // 记入 projectManagers 或 workers，与 addexternalstaff 所记相同，手机号码已有的不再添加
        server.on(AdminActions.EMPLOYEE, "batchaddex", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String table = req.getInt("type") == 1 ? "workers" : "projectManagers";
                int added = 0;
                for (String[] person : people(req)) {
                    if (store.first(table, "mobile", person[1]) != null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", WorkerActions.nextId(store));
                    row.put("companyId", req.user.getIntValue("companyId"));
                    row.put("name", person[0]);
                    row.put("mobile", person[1]);
                    row.put("address", "");
                    row.put("remark", "");
                    row.put("joinTime", CommonActions.now().substring(0, 10));
                    row.put("isSeparation", 0);
                    row.put("avatars", "");
                    row.put("pinyin", Store.pinyin(person[0]));
                    if ("workers".equals(table)) {
                        row.put("typeId", 0);
                        row.put("stockerName", "自有班组");
                        row.put("stockerId", 1);
                        row.put("score", "5.0");
                    }
                    store.add(table, row);
                    added++;
                }
                return added == 0 ? AppServer.result(400, "所选的手机号码都已存在") : AppServer.result(200, "已添加" + added + "人");
            }
        });
    }

    /** mobile 参数中的 [姓名, 手机号码]，空的略过 */
    private static java.util.List<String[]> people(Req req) {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        for (String one : req.get("mobile").split(",")) {
            int bar = one.indexOf('|');
            String name = bar < 0 ? "" : one.substring(0, bar).trim();
            String mobile = one.substring(bar + 1).trim();
            if (!mobile.isEmpty()) {
                out.add(new String[]{name.isEmpty() ? mobile : name, mobile});
            }
        }
        return out;
    }
}
