package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：客户详情页的小查询——业务提成的一项提成详情（commissions 表，项目的客户）、项目状态页（项目节点的跟进 nodeMarks）。
 */
class CustomerDetailActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 一项提成的详情（CustomerDetailsActivity num 2，业务提成列表的一行，请求码357，id 为项目：data 的 id、companyname、phone、
        // name、date（签单日期）、status（跟进状态）、price、commssion、propertyName、floorCode、roomCode）
        server.on("/mobileHandle/project/commissiondetail.ashx", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("id"));
                if (project == null || project.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject commission = store.first("commissions", "projectId", project.getIntValue("id"));
                if (commission == null) {
                    return AppServer.result(400, "该项目没有提成");
                }
                JSONObject c = store.find("customers", project.getIntValue("customerId"));
                JSONObject data = new JSONObject(true);
                data.put("id", commission.getIntValue("id"));
                data.put("companyname", FinanceActions.companyName(store, req));
                data.put("phone", c == null ? "" : UsersActions.str(c.getString("mobile")));
                data.put("name", c == null ? UsersActions.str(project.getString("name")) : UsersActions.str(c.getString("name")));
                String time = UsersActions.str(commission.getString("createTime"));
                data.put("date", time.length() >= 10 ? time.substring(0, 10) : time);
                data.put("status", c == null ? "" : CustomerActions.stateName(c));
                data.put("price", UsersActions.str(commission.getString("price")));
                data.put("commssion", UsersActions.str(commission.getString("commission")));
                data.put("propertyName", c == null ? UsersActions.str(project.getString("address")) : UsersActions.str(c.getString("propertyName")));
                data.put("floorCode", c == null ? "" : UsersActions.str(c.getString("floorCode")));
                data.put("roomCode", c == null ? "" : UsersActions.str(c.getString("roomCode")));
                return AppServer.ok(data);
            }
        });
    
        // 项目状态（客户详情"合作单位"页的一行 → DocumentaryLogActivity num 4，请求码355：id 为进度节点、type 为跟进的类别；
        // 同客户跟踪的按年月分组，data.projectName）：该节点（nodeMarks 的 cspId）该类别（module）的跟进
        server.on("/mobileHandle/myproject/newconstructionschedule.ashx", "marklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, JSONObject> months = new LinkedHashMap<>();
                String projectName = "";
                for (JSONObject m : store.matching("nodeMarks", req)) {
                    if (m.getIntValue("cspId") != req.getInt("id") || m.getIntValue("module") != req.getInt("type")) {
                        continue;
                    }
                    JSONObject project = store.find("projects", m.getIntValue("projectId"));
                    if (project == null || project.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                        continue;
                    }
                    projectName = UsersActions.str(project.getString("name"));
                    String time = UsersActions.str(m.getString("createTime"));
                    String ym = time.length() >= 7 ? time.substring(0, 7) : "";
                    JSONObject month = months.get(ym);
                    if (month == null) {
                        month = new JSONObject(true);
                        month.put("year", ym.length() == 7 ? ym.substring(0, 4) : "");
                        month.put("month", ym.length() == 7 ? String.valueOf(Integer.parseInt(ym.substring(5, 7))) : "");
                        month.put("memos", new JSONArray());
                        months.put(ym, month);
                    }
                    JSONObject user = store.find("users", m.getIntValue("userId"));
                    JSONObject memo = new JSONObject(true);
                    memo.put("trackingLogId", m.getIntValue("id"));
                    memo.put("avatars", user == null ? "" : UsersActions.str(user.getString("avatars")));
                    memo.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
                    memo.put("subMemo", UsersActions.str(m.getString("memo")));
                    memo.put("time", time.length() >= 16 ? time.substring(11, 16) : time);
                    memo.put("nextTrackingDate", "");
                    memo.put("createTime", time);
                    memo.put("imageRows", CustomerActions.images(m.getString("photoList")));
                    JSONObject reply = new JSONObject(true);
                    reply.put("replyMemo", "");
                    reply.put("replyNextTrackingDate", "");
                    reply.put("replyImageRows", new JSONArray());
                    memo.put("replyData", reply);
                    month.getJSONArray("memos").add(memo);
                }
                JSONObject data = new JSONObject(true);
                data.put("projectName", projectName);
                data.put("rows", new JSONArray(new ArrayList<Object>(months.values())));
                return AppServer.ok(data);
            }
        });
    }
}
