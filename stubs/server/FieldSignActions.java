package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器替身：外勤签退与删除（/mobileHandle/myproject/Fieldcheckin.ashx，FieldSignOutActivity）——外勤签到为 signs 中
 * isInnerSign 1 的行；签退记下 leavetime、leaveaddress、leavelatitude/leavelongitude、outfromPhone/outphonecode、
 * signoutRemark、signoutImages 与下次跟进 nextDate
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

    static void register(final AppServer server) {
        final Store store = server.store();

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
