package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：后台服务。网络电话的通话记录（CallListenService 摘机时 CustomerFollowActivity 提交的
 * /mobileHandle/myproject/myProjectCall.ashx addcallrecord），记入 callRecords（ToolActions 的 callrecord 列出）。
 */
class PushActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 记一通电话（CustomerFollowActivity 请求码732，回应不读：projectId 为客户，duration 秒（摘机时为0，挂断后为通话时长），
        // oneselfPhone 本人号码，callPhone 客户号码）：记入 callRecords（呼出，callType 0），客户记为已拨打（callCount）
        server.on(ToolActions.PROJECT_CALL, "addcallrecord", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject call = new JSONObject(true);
                call.put("companyId", c.getIntValue("companyId"));
                call.put("userId", req.userId());
                call.put("projectId", c.getIntValue("id"));
                call.put("name", c.getString("name"));
                call.put("contactMobile", req.get("callPhone"));
                call.put("duration", String.valueOf(Math.max(req.getInt("duration"), 0)));
                call.put("createTime", CommonActions.now());
                call.put("level", c.getIntValue("level"));
                call.put("callType", 0);
                call.put("url", "");
                call.put("typeName", CustomerActions.STATE_NAMES[c.getIntValue("state")]);
                store.add("callRecords", call);
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("callCount", c.getIntValue("callCount") + 1);
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, "记录成功");
            }
        });
    }
}
