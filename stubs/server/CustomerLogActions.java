package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：客户的跟单日志（DocumentaryLogActivity num 2 与其"新增跟踪" NewLogActivity num 2）——记入客户跟踪同一张表
 * trackingLogs（projectInfoId 为客户），客户跟踪与跟单日志都列出。
 */
class CustomerLogActions {

    static final String MARKS_LIST = "/mobileHandle/myproject/mybuildingprojectmarkslist.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 跟单日志（请求码355，id 为客户、projectid：同客户跟踪的按年月分组）
        server.on(MARKS_LIST, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req);
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                return AppServer.ok(CustomerActions.trackingData(store, req, c));
            }
        });

        // 新增跟单日志（请求码20872，地址中 id 为客户；表单 remarks（App 已在其后附上定位与机型）、photolist）
        server.on(MARKS_LIST, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = customer(store, req);
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "内容不能为空！");
                }
                JSONObject log = new JSONObject(true);
                log.put("companyId", req.user.getIntValue("companyId"));
                log.put("projectInfoId", c.getIntValue("id"));
                log.put("userId", req.userId());
                log.put("remarks", req.get("remarks"));
                log.put("photoList", req.get("photolist"));
                log.put("createTime", CommonActions.now());
                store.add("trackingLogs", log);
                return AppServer.result(200, "提交成功");
            }
        });
    }

    /**
     * 请求 id 所指的本公司客户，没有时为 null
     */
    static JSONObject customer(Store store, Req req) {
        JSONObject c = store.find("customers", req.getInt("id"));
        return c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : c;
    }
}
