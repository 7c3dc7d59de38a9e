package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：选择人员的页签（publicHandler.ashx getusertab，PickGroupActivity、ApprovalPickGroupActivity 的 isCopy 1 至 3）
 * 与审批选人的各页签人员（InsideEmployee.ashx useraccount，ApprovalChosePersonnelListFragment）。
 * useraccount 的 tabIndex：4 在职员工（本公司的 users）、1 承包方（outreachUsers）、2 供应商（suppliers）、3 工人（workers）；
 * 行的 type 为其 tabIndex。
 */
class PickerActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 选择人员的页签（请求码355：fromtype 3 抄送、2 其他；data.rows[{index,tabName}]，index 为页签的人员类别）：
        // 责任人列表（personliablev1，见 AssignWorkActions）只有本公司的员工，故给全部与在职员工
        server.on("/mobileHandle/publicHandler.ashx", "getusertab", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                rows.add(tab(0, "全部"));
                rows.add(tab(1, "在职员工"));
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 审批选人的一个页签（请求码355，tabIndex 见上，keyword 查姓名或手机号：data.rows[{id,name,pinyin,avatars,type,mobile,isCheked}]，
        // 单选时读 userName、personnelName、commonTelephone、bankName、bankAccount）
        server.on("/newmobilehandle/InsideEmployee.ashx", "useraccount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int tab = req.getInt("tabIndex");
                String key = req.get("keyword").trim();
                List<JSONObject> people = new ArrayList<>();
                if (tab == 4) {
                    for (JSONObject u : AdminActions.staff(store, req.user.getIntValue("companyId"))) {
                        people.add(person(u.getIntValue("id"), u.getString("realName"), u.getString("mobile"), u.getString("avatars")));
                    }
                } else if (tab == 1) {
                    for (JSONObject o : store.matching("outreachUsers", req)) {
                        people.add(0, person(o.getIntValue("id"), o.getString("RealName"), o.getString("LinkMobile"), ""));
                    }
                } else if (tab == 2) {
                    for (JSONObject s : store.matching("suppliers", req)) {
                        people.add(0, person(s.getIntValue("id"), s.getString("name"), s.getString("mobile"), ""));
                    }
                } else if (tab == 3) {
                    for (JSONObject w : store.matching("workers", req)) {
                        people.add(0, person(w.getIntValue("id"), w.getString("name"), w.getString("mobile"), w.getString("avatars")));
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject p : people) {
                    if (key.isEmpty() || p.getString("name").contains(key) || p.getString("mobile").contains(key)) {
                        p.put("type", String.valueOf(tab));
                        rows.add(p);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.byPinyin(rows, "name"));
                return AppServer.ok(data);
            }
        });
    }

    private static JSONObject tab(int index, String name) {
        JSONObject tab = new JSONObject(true);
        tab.put("index", index);
        tab.put("tabName", name);
        return tab;
    }

    private static JSONObject person(int id, String name, String mobile, String avatars) {
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("name", UsersActions.str(name));
        row.put("userName", UsersActions.str(name));
        row.put("personnelName", UsersActions.str(name));
        row.put("commonTelephone", UsersActions.str(mobile));
        row.put("bankName", "");
        row.put("bankAccount", "");
        row.put("pinyin", Store.pinyin(name));
        row.put("avatars", UsersActions.str(avatars));
        row.put("mobile", UsersActions.str(mobile));
        row.put("isCheked", 0);
        return row;
    }
}
