package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 服务器替身：今日计划（TodayPlanActivity，消息页的“今日计划”通知打开，/mobileHandle/myproject/newconstructionschedule.ashx）。
 * 计划即本公司各项目的施工节点（表 projectNodes，planStart～planEnd 为计划起止，status 0未开工 1已完工 2施工中）：
 * 所选日期（presenttime 为“月-日”，年取当年）在计划起止之间的为当日计划，计划完工早于该日而未完工的为过期计划。
 */
class PlanActions {

    static final String SCHEDULE = "/mobileHandle/myproject/newconstructionschedule.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 过期计划（请求码357，参数 presenttime、pageIndex、pageSize：data.postDue[...]）
        server.on(SCHEDULE, "constructiondueplan", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String day = day(req.get("presenttime"));
                List<JSONObject> due = new ArrayList<>();
                for (JSONObject n : nodes(store, req)) {
                    String end = UsersActions.str(n.getString("planEnd"));
                    if (n.getIntValue("status") != 1 && !end.isEmpty() && end.compareTo(day) < 0) {
                        due.add(n);
                    }
                }
                return plans(store, "postDue", due, req);
            }
        });

        // 当日计划（请求码355：data.presentList[...]）
        server.on(SCHEDULE, "constructionimmediateplan", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String day = day(req.get("presenttime"));
                List<JSONObject> present = new ArrayList<>();
                for (JSONObject n : nodes(store, req)) {
                    String start = UsersActions.str(n.getString("planStart"));
                    String end = UsersActions.str(n.getString("planEnd"));
                    if (!start.isEmpty() && start.compareTo(day) <= 0 && (end.isEmpty() || end.compareTo(day) >= 0)) {
                        present.add(n);
                    }
                }
                return plans(store, "presentList", present, req);
            }
        });
    }

    /** 本公司项目的施工节点，按计划开工排 */
    private static List<JSONObject> nodes(Store store, Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : store.matching("projects", req)) {
            rows.addAll(store.where("projectNodes", "projectId", p.getIntValue("id")));
        }
        rows.sort((a, b) -> UsersActions.str(a.getString("planStart")).compareTo(UsersActions.str(b.getString("planStart"))));
        return rows;
    }

    /** “12-5” 为当年的 2026-12-05；读不出时为今天 */
    static String day(String presenttime) {
        Calendar c = Calendar.getInstance();
        String[] md = UsersActions.str(presenttime).trim().split("-");
        try {
            return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), Integer.parseInt(md[0]), Integer.parseInt(md[1]));
        } catch (RuntimeException e) {
            return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        }
    }

    /** 计划的一页：节点名、负责人（姓名、姓、头像）与状态（App 的 0 未开始、1 进行中、2 完成） */
    private static Object plans(Store store, String key, List<JSONObject> nodes, Req req) {
        JSONArray rows = new JSONArray();
        for (JSONObject n : Store.page(nodes, req)) {
            JSONObject row = new JSONObject(true);
            row.put("id", n.getIntValue("id"));
            row.put("projectInfo", n.getIntValue("projectId"));
            int status = n.getIntValue("status");
            row.put("projectFlowStatus", status == 2 ? 1 : status == 1 ? 2 : 0);
            row.put("name", UsersActions.str(n.getString("name")));
            String realname = ProjectActions.userName(store, n.getIntValue("userId"));
            JSONObject u = store.find("users", n.getIntValue("userId"));
            row.put("realname", realname);
            row.put("surname", realname.isEmpty() ? "" : realname.substring(0, 1));
            row.put("Androidcolour", "1F79FF");
            row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
            row.put("plansToStart", UsersActions.str(n.getString("planStart")));
            row.put("plannedCompletion", UsersActions.str(n.getString("planEnd")));
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put(key, rows);
        data.put("count", nodes.size());
        return AppServer.ok(data);
    }
}
