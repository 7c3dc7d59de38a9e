package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：测量与交定的参加活动页（/aspx/measurementCriterion.aspx 与 /aspx/projectActiveDetail.aspx，
 * TopayForEventDetailsActivity 的 WebView，GET id 为列表给的活动 id）：由活动的记录（clientOptions 中 kind 为 activity 的一行：name、content）拼成的网页。
 * 项目参加的活动记在项目的 activityId。
 */
class MeasureCriterionPageActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 交定列表的参加活动（ToPayForListFragment、ToPayForFragment 打开的活动详情 /aspx/projectActiveDetail.aspx，id 同为活动）同一网页
        server.on("/aspx/projectActiveDetail.aspx", "", false, page(store));
        server.on("/aspx/measurementCriterion.aspx", "", false, page(store));
    }

    private static AppServer.Action page(final Store store) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject activity = store.find("clientOptions", req.getInt("id"));
                if (activity == null || !"activity".equals(activity.getString("kind"))) {
                    return "<html><head><meta charset=\"utf-8\"></head><body>该活动不存在或已删除</body></html>";
                }
                String name = escape(activity.getString("name"));
                return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3><p>"
                        + escape(activity.getString("content")) + "</p></body></html>";
            }
        };
    }

    private static String escape(String s) {
        return UsersActions.str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
