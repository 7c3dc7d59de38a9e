package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：外勤签退与删除（/mobileHandle/myproject/Fieldcheckin.ashx，FieldSignOutActivity）——外勤签到为 signs 中
 * isInnerSign 1 的行；签退记下 leavetime、leaveaddress、leavelatitude/leavelongitude、outfromPhone/outphonecode、
 * signoutRemark、signoutImages 与下次跟进 nextDate；签到地图（SignHistoryMapActivity）的人员与某人的签到点
 */
class FieldSignActions {

    static final String FIELD = "/mobileHandle/myproject/Fieldcheckin.ashx";

    /** 我本人的外勤签到；不是时为 null */
    static JSONObject mine(Store store, Req req) {
        JSONObject sign = store.find("signs", req.getInt("id"));
        return sign == null || sign.getIntValue("userId") != req.userId() || sign.getIntValue("isInnerSign") != 1 ? null : sign;
    }

    /** 外勤当日列表行的标签（Remark[{flowNameStr,color,fontColor}]，颜色不带 #，FlowLayout 自己加）：已签退的显示签退时间 */
    static JSONArray labels(JSONObject sign) {
        JSONArray labels = new JSONArray();
        String leave = UsersActions.str(sign.getString("leavetime"));
        if (!leave.isEmpty()) {
            JSONObject label = new JSONObject(true);
            label.put("flowNameStr", "已签退 " + leave.substring(11, 16));
            label.put("color", "1F79FF");
            label.put("fontColor", "FFFFFF");
            labels.add(label);
        }
        return labels;
    }

    /**
     * 签到地图的外勤签到：type 0 那天、1 那月（统计页）、2 我那月（我的）；projectid 大于0时只取该项目的；mobile 不为 null 时只取该人的；
     * 新的在前
     */
    static List<JSONObject> mapSigns(Store store, Req req, String mobile) {
        int type = req.getInt("type"), projectId = req.getInt("projectid");
        String time = req.get("time").trim();
        String prefix = type == 0 ? AttendanceActions.day(time) : AttendanceActions.day(time.length() <= 7 ? time + "-1" : time).substring(0, 7);
        List<JSONObject> signs = new ArrayList<>();
        for (JSONObject sign : store.where("signs", "companyId", req.user.getIntValue("companyId"))) {
            JSONObject user = store.find("users", sign.getIntValue("userId"));
            if (sign.getIntValue("isInnerSign") == 1 && UsersActions.str(sign.getString("signindate")).startsWith(prefix)
                    && (projectId <= 0 || sign.getIntValue("projectId") == projectId)
                    && (type != 2 || sign.getIntValue("userId") == req.userId())
                    && (mobile == null || (user != null && mobile.equals(user.getString("mobile"))))) {
                signs.add(sign);
            }
        }
        signs.sort((a, b) -> b.getString("signindate").compareTo(a.getString("signindate")));
        return signs;
    }

    static void register(final AppServer server) {
        final Store store = server.store();

        // 签到地图的人员（SignHistoryMapActivity 请求码357：type、time、projectid、pageIndex；data.rows[{id,UserName 手机号,Name,Img,
        // Longitude,Latitude}]，每人一行，位置为其最近一次外勤签到）
        server.on(FIELD, "historical", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<Integer, JSONObject> latest = new LinkedHashMap<>();
                for (JSONObject sign : mapSigns(store, req, null)) {
                    latest.putIfAbsent(sign.getIntValue("userId"), sign);
                }
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject sign : latest.values()) {
                    JSONObject user = store.find("users", sign.getIntValue("userId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", sign.getIntValue("userId"));
                    row.put("UserName", user == null ? "" : UsersActions.str(user.getString("mobile")));
                    row.put("Name", user == null ? "" : UsersActions.str(user.getString("realName")));
                    row.put("Img", user == null ? "" : UsersActions.str(user.getString("avatars")));
                    row.put("Longitude", sign.getDoubleValue("singinlongitude"));
                    row.put("Latitude", sign.getDoubleValue("signinlatitude"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", new JSONArray(new ArrayList<Object>(Store.page(rows, req))));
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        });

        // 某人的签到点（SignHistoryMapActivity 请求码355：type、time、projectid、username 手机号、x/y 地图中心；data.totalCount、
        // rows[{IsException,UserName,Name,Avatar,Longitude,Latitude}]）
        server.on(FIELD, "site", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> signs = mapSigns(store, req, req.get("username").trim());
                JSONArray rows = new JSONArray();
                for (JSONObject sign : signs) {
                    JSONObject user = store.find("users", sign.getIntValue("userId"));
                    JSONObject row = new JSONObject(true);
                    row.put("IsException", 0);
                    row.put("UserName", user == null ? "" : UsersActions.str(user.getString("mobile")));
                    row.put("Name", user == null ? "" : UsersActions.str(user.getString("realName")));
                    row.put("Avatar", user == null ? "" : UsersActions.str(user.getString("avatars")));
                    row.put("Longitude", sign.getDoubleValue("singinlongitude"));
                    row.put("Latitude", sign.getDoubleValue("signinlatitude"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalCount", signs.size());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 外勤签退（请求码20872：id、remark、adress、url 照片、latitude、longitude、fromPhone、PhoneCode、date 下次跟进；读 status、msg）
        server.on(FIELD, "signout", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject sign = mine(store, req);
                if (sign == null) {
                    return AppServer.result(400, "该外勤签到不存在或已删除");
                }
                if (!UsersActions.str(sign.getString("leavetime")).isEmpty()) {
                    return AppServer.result(400, "该外勤签到已签退");
                }
                try {
                    if (Double.parseDouble(req.get("latitude")) == 0) {
                        return AppServer.result(400, "定位失败，无法签退");
                    }
                } catch (NumberFormatException e) {
                    return AppServer.result(400, "定位失败，无法签退");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("leavetime", CommonActions.now());
                fields.put("leaveaddress", req.get("adress"));
                fields.put("leavelatitude", req.get("latitude"));
                fields.put("leavelongitude", req.get("longitude"));
                fields.put("outfromPhone", req.get("fromPhone"));
                fields.put("outphonecode", req.get("PhoneCode"));
                fields.put("signoutRemark", req.get("remark"));
                fields.put("signoutImages", req.get("url"));
                String next = req.get("date").trim();
                fields.put("nextDate", next.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*") ? next : "");
                store.update("signs", sign.getIntValue("id"), fields);
                return AppServer.result(200, "签退成功");
            }
        });

        // 删除外勤签到（请求码732：id；读 status、msg）：只删本人的
        server.on(FIELD, "del", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject sign = mine(store, req);
                if (sign == null) {
                    return AppServer.result(400, "该外勤签到不存在或已删除");
                }
                store.remove("signs", sign.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }
}
