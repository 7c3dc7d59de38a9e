package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器替身：考勤签到（/mobileHandle/myproject/mysinginlist.ashx）
 */
class AttendanceActions {

    static final String SIGN_LIST = "/mobileHandle/myproject/mysinginlist.ashx";
    static final String SIGN_ADD = "/mobileHandle/myproject/mysigninadd.ashx";
    static final String SIGN_DETAIL = "/mobileHandle/myproject/mysignindetail.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 签到记录（SignListActivity 请求码355 的 Bind：data.isAddMac、lat、lng、isPhoto、salaryRange、companyName、
        // rows[{id,signindate,levedate,stayTime,signinAddress,userimages,username,role,createTime,memo,fromPhone,
        // phoneCode,isInnerSign,imageList[{imagepath}],projectId}]、macRows[{macAddress}]）；
        // 签到位置与范围取本公司的考勤规则（signrules），projectid 大于0时只列该项目的签到，isInner 不小于0时只列该类签到
        server.on(SIGN_LIST, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject rule = store.first("signrules", "companyId", companyId);
                int projectId = req.getInt("projectid");
                boolean byInner = !req.get("isInner").isEmpty() && req.getInt("isInner") >= 0;
                int size = req.getInt("pagesize") > 0 ? req.getInt("pagesize") : 10;
                int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
                JSONArray rows = new JSONArray();
                int n = 0;
                for (JSONObject sign : store.matching("signs", req)) {
                    if ((projectId > 0 && sign.getIntValue("projectId") != projectId)
                            || (byInner && sign.getIntValue("isInnerSign") != req.getInt("isInner"))) {
                        continue;
                    }
                    if (n >= from && n < from + size) {
                        JSONObject row = Store.pick(sign, "id", "signindate", "levedate", "stayTime", "signinAddress", "memo",
                                "fromPhone", "phoneCode", "isInnerSign", "imageList", "projectId");
                        row.put("createTime", sign.getString("signindate"));
                        JSONObject user = store.find("users", sign.getIntValue("userId"));
                        row.put("username", user == null ? "" : UsersActions.str(user.getString("realName")));
                        row.put("userimages", user == null ? "" : UsersActions.str(user.getString("avatars")));
                        JSONObject role = user == null ? null : store.find("roles", user.getIntValue("roleId"));
                        row.put("role", role == null ? "" : UsersActions.str(role.getString("name")));
                        rows.add(row);
                    }
                    n++;
                }
                JSONArray macRows = new JSONArray();
                for (JSONObject mac : store.where("signmacs", "companyId", companyId)) {
                    macRows.add(Store.pick(mac, "macAddress"));
                }
                JSONObject data = new JSONObject(true);
                data.put("isAddMac", company == null ? 0 : company.getIntValue("isAddMac"));
                data.put("lat", rule == null ? 0 : rule.getDoubleValue("lat"));
                data.put("lng", rule == null ? 0 : rule.getDoubleValue("lng"));
                data.put("isPhoto", rule == null ? 0 : rule.getIntValue("isPhoto"));
                data.put("salaryRange", rule == null ? 0 : rule.getIntValue("salaryRange"));
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("rows", rows);
                data.put("macRows", macRows);
                return AppServer.ok(data);
            }
        });
            // 签到详情（SignDetailsActivity：singinId 的 data.signindate、levedate（未签离时为"未签"）、stayTime、status、address、
        // leaveaddress、userName、role、projectId、projectName、propertyName、floorCode、roomCode、companyName、companyAddress、
        // singinlongitude、signinlatitude、leavelongitude、leavelatitude、fromPhone、phonecode、outfromPhone、outphonecode）
        server.on(SIGN_DETAIL, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject sign = store.find("signs", req.getInt("singinId"));
                if (sign == null || sign.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "签到记录不存在");
                }
                JSONObject data = Store.pick(sign, "signindate", "stayTime", "status", "leaveaddress", "projectId",
                        "singinlongitude", "signinlatitude", "leavelongitude", "leavelatitude", "fromPhone", "outfromPhone", "outphonecode");
                data.put("levedate", UsersActions.str(sign.getString("leavetime")).isEmpty() ? "未签" : sign.getString("leavetime"));
                data.put("address", UsersActions.str(sign.getString("signinAddress")));
                data.put("phonecode", UsersActions.str(sign.getString("phoneCode")));
                JSONObject user = store.find("users", sign.getIntValue("userId"));
                data.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
                JSONObject role = user == null ? null : store.find("roles", user.getIntValue("roleId"));
                data.put("role", role == null ? "" : UsersActions.str(role.getString("name")));
                JSONObject project = store.find("projects", sign.getIntValue("projectId"));
                data.put("projectName", project == null ? "" : UsersActions.str(project.getString("name")));
                data.put("propertyName", project == null ? "" : UsersActions.str(project.getString("propertyName")));
                data.put("floorCode", project == null ? "" : UsersActions.str(project.getString("floorCode")));
                data.put("roomCode", project == null ? "" : UsersActions.str(project.getString("roomCode")));
                JSONObject company = UsersActions.company(store, req.user);
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("companyAddress", company == null ? "" : UsersActions.str(company.getString("address")));
                return AppServer.ok(data);
            }
        });
            // 签离（SignDetailsActivity 请求码0x5188，读 msg）：signinId 的签到记下签离时间、signoutaddress、latitude、longitude、
        // outfromPhone、outphonecode；已签离的不再记
        server.on(SIGN_ADD, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject sign = store.find("signs", req.getInt("signinId"));
                if (sign == null || sign.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "签到记录不存在");
                }
                if (!UsersActions.str(sign.getString("leavetime")).isEmpty()) {
                    return AppServer.result(400, "该签到已签离");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("leavetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                fields.put("leaveaddress", req.get("signoutaddress"));
                fields.put("leavelatitude", req.get("latitude"));
                fields.put("leavelongitude", req.get("longitude"));
                fields.put("outfromPhone", req.get("outfromPhone"));
                fields.put("outphonecode", req.get("outphonecode"));
                store.update("signs", sign.getIntValue("id"), fields);
                return AppServer.result(200, "签离成功");
            }
        });
    }
}
