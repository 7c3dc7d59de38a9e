package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 服务器替身：公司自己的主机上的 BOSS 看板网页（/login/appreport/bossReport.aspx，BossBoardListActivity）：
 * "网页版"按钮在 BoosWebViewActivity 中打开它（GET，ucompany 分公司、uid 用户：本公司显示的看板报表的名称）；
 * 一张报表取数失败时，App 把失败的回应（表单 result）POST 到这里，记在表 bossReportErrors（uid、ucompany、result、createTime）。
 * 以及自定义报表横屏页点一格时的查看客户权限（/api/CommanManage/GetCheckPower checkistoclientdetail）。
 */
class BossReportPageActions {

    static void register(final AppServer server) {
        final Store store = server.store();
        registerCheckPower(server);

        server.on("/login/appreport/bossReport.aspx", "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject user = store.find("users", req.getInt("uid"));
                if ("POST".equalsIgnoreCase(req.method) && req.has("result")) {
                    JSONObject row = new JSONObject(true);
                    row.put("uid", req.getInt("uid"));
                    row.put("ucompany", req.get("ucompany"));
                    row.put("result", req.get("result"));
                    row.put("createTime", CommonActions.now());
                    store.add("bossReportErrors", row);
                    return AppServer.result(200, "已记录");
                }
                if (user == null) {
                    return "<html><head><meta charset=\"utf-8\"></head><body>请先登录</body></html>";
                }
                JSONObject company = UsersActions.company(store, user);
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject r : store.list("bossReports")) {
                    if (r.getIntValue("show") != 0 && (!r.containsKey("companyId") || r.getIntValue("companyId") == user.getIntValue("companyId"))) {
                        shown.add(r);
                    }
                }
                shown.sort(Comparator.comparingInt(r -> r.getIntValue("sort")));
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>BOSS看板</title></head><body><h3>");
                html.append(escape(company == null ? "" : company.getString("companyName"))).append(" BOSS看板</h3><ul>");
                for (JSONObject r : shown) {
                    html.append("<li>").append(escape(r.getString("name"))).append("</li>");
                }
                return html.append("</ul></body></html>").toString();
            }
        });
    }

    /**
     * 查看客户权限（ReportLandscapeActivity 请求码732：projectId 为报表格子的项目；data{id 客户,projectType 客户类型}，
     * 本公司的项目与客户才可看）
     */
    static void registerCheckPower(final AppServer server) {
        final Store store = server.store();
        server.on("/api/CommanManage/GetCheckPower", "checkistoclientdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                if (customer == null || customer.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "您没有查看该客户的权限");
                }
                JSONObject data = new JSONObject(true);
                data.put("id", customer.getIntValue("id"));
                data.put("projectType", customer.getIntValue("state"));
                return AppServer.ok(data);
            }
        });
    }

    private static String escape(String s) {
        return UsersActions.str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
