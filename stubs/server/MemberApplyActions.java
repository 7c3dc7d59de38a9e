package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：申请加入企业的成员（/newmobilehandle/InsideEmployee.ashx，MemberApplyListActivity）——表 memberApplies
 * （userName、mobile、avatar、state 0 待处理、1 已同意、2 已拒绝；同意后 userId 为成为员工的用户）
 */
class MemberApplyActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 申请列表（请求码355：data.rows[{id,userName,avatar,mobile,state}]，新的在前）：与组织中心的 isshowapplyuserlist 同一规则，
        // 有员工管理权限的人可见
        server.on(AdminActions.EMPLOYEE, "applyuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!AdminActions.addsStaff(store, req.user)) {
                    return AppServer.result(400, "您没有此操作的权限，请联系管理员");
                }
                List<JSONObject> applies = store.matching("memberApplies", req);
                JSONArray rows = new JSONArray();
                for (JSONObject a : applies) {
                    rows.add(Store.pick(a, "id", "userName", "avatar", "mobile", "state"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", applies.size());
                return AppServer.ok(data);
            }
        });

        // 同意/拒绝（请求码732/357：id、state 1 同意、2 拒绝；读 status、msg，同意时读 id 为新员工，App 随即打开其详情）：
        // 只由有员工管理权限的人（同上）处理待处理的申请；同意即以申请的姓名、手机号加为本公司员工（手机号已是用户时不再重复添加）
        server.on(AdminActions.EMPLOYEE, "agree", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (!AdminActions.addsStaff(store, req.user)) {
                    return AppServer.result(400, "您没有此操作的权限，请联系管理员");
                }
                JSONObject a = store.find("memberApplies", req.getInt("id"));
                if (a == null || a.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该申请不存在");
                }
                if (a.getIntValue("state") != 0) {
                    return AppServer.result(400, "该申请已处理");
                }
                int state = req.getInt("state");
                if (state != 1 && state != 2) {
                    return AppServer.result(400, "参数错误");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("state", state);
                fields.put("handleUserId", req.userId());
                fields.put("handleTime", CommonActions.now());
                if (state == 2) {
                    store.update("memberApplies", a.getIntValue("id"), fields);
                    return AppServer.result(200, "已拒绝该申请");
                }
                JSONObject user = UsersActions.findUser(store, a.getString("mobile"));
                if (user != null && user.getIntValue("companyId") > 0 && user.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该用户已加入其他企业");
                }
                if (user == null) {
                    user = new JSONObject(true);
                    user.put("realName", a.getString("userName"));
                    user.put("mobile", a.getString("mobile"));
                    user.put("avatars", UsersActions.str(a.getString("avatar")));
                    user.put("roleId", 0);
                    user.put("departmentId", 0);
                    user.put("createTime", CommonActions.now());
                    store.add("users", user);
                }
                user.put("companyId", req.user.getIntValue("companyId"));
                fields.put("userId", user.getIntValue("id"));
                store.update("memberApplies", a.getIntValue("id"), fields);
                JSONObject obj = AppServer.result(200, "已同意，" + a.getString("userName") + "已成为员工");
                obj.put("id", user.getIntValue("id"));
                return obj;
            }
        });
    }
}
