package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：IP 电话的客户跟进页（CustomerFollowActivity，我的客户 → 名单组 → 客户）的跟进、拨号记录与转有效。
 * 跟进记入表 trackingLogs（跟进页 newlist 列出，见 CustomerActions），拨号记入表 callRecords（通话记录列出，见 ToolActions）。
 */
class IpFollowActions {

    static final String FLOW_UP = "/mobileHandle/myproject/mobileflowup.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 写跟进（请求码20872，projectId 在地址中，表单 type、remarks：显示 msg 并重载跟进页）
        server.on("/mobileHandle/client/mymerchandisdetail.ashx", "traceclient", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req, req.getInt("projectId"));
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "请输入跟进内容");
                }
                JSONObject log = new JSONObject(true);
                log.put("companyId", c.getIntValue("companyId"));
                log.put("projectInfoId", c.getIntValue("id"));
                log.put("userId", req.userId());
                log.put("remarks", req.get("remarks").trim());
                log.put("nextTrackingDate", "");
                log.put("photoList", "");
                log.put("createTime", CommonActions.now());
                store.add("trackingLogs", log);
                return AppServer.result(200, "跟进成功");
            }
        });

        // 拨号前记下的通话（请求码291，projectId、isnew、second 在地址中，表单 status（1 拨出）、content、clientMobile、flowUpMobile：
        // 回应 id，挂断后以它更新）
        server.on(FLOW_UP, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req, req.getInt("projectId"));
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject call = new JSONObject(true);
                call.put("companyId", c.getIntValue("companyId"));
                call.put("userId", req.userId());
                call.put("projectId", c.getIntValue("id"));
                call.put("name", c.getString("name"));
                call.put("contactMobile", req.get("clientMobile").isEmpty() ? c.getString("mobile") : req.get("clientMobile"));
                call.put("duration", String.valueOf(Math.max(req.getInt("second"), 0)));
                call.put("createTime", CommonActions.now());
                call.put("level", c.getIntValue("level"));
                call.put("callType", req.getInt("status"));
                call.put("url", "");
                call.put("typeName", CustomerActions.STATE_NAMES[c.getIntValue("state")]);
                call.put("content", req.get("content"));
                int id = store.add("callRecords", call);
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("callCount", c.getIntValue("callCount") + 1);
                store.update("customers", c.getIntValue("id"), fields);
                JSONObject answer = AppServer.result(200, "记录成功");
                answer.put("id", id);
                return answer;
            }
        });

        // 挂断后更新那次通话（请求码4691，id、second 在地址中，表单 status（0 未接 1 来电 2 拨出）、content）
        server.on(FLOW_UP, "updaterecordstate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject call = store.find("callRecords", req.getInt("id"));
                if (call == null || call.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "通话记录不存在");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("duration", String.valueOf(Math.max(req.getInt("second"), 0)));
                fields.put("callType", req.getInt("status"));
                fields.put("content", req.get("content"));
                store.update("callRecords", call.getIntValue("id"), fields);
                return AppServer.result(200, "记录成功");
            }
        });

        // 转为目标或有效客户（CustomerFollowActivity 请求码20872、客户列表请求码563，projectid；弃单、签单客户不能转；projectType 为要转成的类型（2 目标），没有时转为有效（3），flowId 为所选流程）
        server.on(CustomerActions.CLIENT_DETAIL_ACTIONS, "youxiao", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req, req.getInt("projectid"));
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                int state = req.has("projectType") ? req.getInt("projectType") : 3;
                if (state != 2 && state != 3) {
                    return AppServer.result(400, "客户类型有误");
                }
                if (c.getIntValue("state") == state) {
                    return AppServer.result(400, "该客户已是" + CustomerActions.STATE_NAMES[state]);
                }
                if (c.getIntValue("state") == 4 || c.getIntValue("state") == 5) {
                    return AppServer.result(400, "弃单、签单客户不能转为" + CustomerActions.STATE_NAMES[state]);
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("state", state);
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, "已转为" + CustomerActions.STATE_NAMES[state]);
            }
        });
    }

    /** 本公司的客户，没有时为 null */
    private static JSONObject customer(Store store, Req req, int id) {
        JSONObject c = store.find("customers", id);
        return c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : c;
    }
}
