package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：一位同事的汇报页（ReportUserInfoActivity，点汇报行的头像打开），/newmobilehandle/newcalenderprogramme.ashx。
 * 各页签的 ReportFragment（userId 大于0）以 userInfo 为该同事、date 为所示月份的首日（yyyy-MM-01）请求：
 * 该同事已提交、当前用户看得到（自己的或抄送给自己的）的汇报（表 workReports），
 * getpersonallist 为全部（日报、周报、月报），dailylist、weeklylist、monthlylist 为 type 1、2、3；
 * tasklist 为该同事创建或执行、当前用户看得到的任务（type 4）。
 */
class WorkReportUserActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 全部与日报、周报、月报（请求码732：data.rows 同汇报列表，notReadCount，getpersonallist 另读 allCount；
        // workType 1例会，state 2 只看未读，projectInfo 大于0时只看该项目的）
        server.on(WorkReportActions.CALENDER, "getpersonallist", true, reports(store, 0));
        server.on(WorkReportActions.CALENDER, "dailylist", true, reports(store, 1));
        server.on(WorkReportActions.CALENDER, "weeklylist", true, reports(store, 2));
        server.on(WorkReportActions.CALENDER, "monthlylist", true, reports(store, 3));

        // 任务（请求码732：data.rows 同任务列表，allDataCount、notFinishCount、finishCount、notReadCount；
        // taskState 4未完成 3已完成 0全部）
        server.on(WorkReportActions.CALENDER, "tasklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int user = req.getInt("userInfo");
                List<JSONObject> candidates = new ArrayList<>();
                for (JSONObject t : store.matching("workReports", req)) {
                    boolean visible = t.getIntValue("userId") == me || WorkReportActions.ids(t, "executors").contains(me)
                            || WorkReportActions.ids(t, "checkers").contains(me) || WorkReportActions.ids(t, "shareIds").contains(me);
                    boolean theirs = t.getIntValue("userId") == user || WorkReportActions.ids(t, "executors").contains(user);
                    if (t.getIntValue("type") == WorkTaskActions.TASK && t.getIntValue("status") == 1 && visible && theirs
                            && inMonth(t, req)) {
                        candidates.add(t);
                    }
                }
                return WorkTaskActions.taskPage(store, req, candidates);
            }
        });
    }

    /**
     * userInfo 在 date 所在月份提交的汇报（type 为0时日报、周报、月报都列）
     */
    private static AppServer.Action reports(final Store store, final int type) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int project = req.getInt("projectInfo");
                List<JSONObject> candidates = new ArrayList<>();
                for (JSONObject r : store.matching("workReports", req)) {
                    int t = r.getIntValue("type");
                    if (r.getIntValue("userId") == req.getInt("userInfo") && r.getIntValue("status") == 1
                            && (r.getIntValue("userId") == me || WorkReportActions.ids(r, "shareIds").contains(me))
                            && (type == 0 ? t < WorkTaskActions.TASK : t == type)
                            && r.getIntValue("workType") == req.getInt("workType")
                            && (project <= 0 || r.getIntValue("projectInfo") == project) && inMonth(r, req)) {
                        candidates.add(r);
                    }
                }
                return WorkReportActions.reportPage(store, req, candidates);
            }
        };
    }

    /**
     * 行的 createTime 是否在 date（yyyy-MM-dd）所在的月份
     */
    private static boolean inMonth(JSONObject r, Req req) {
        String date = req.get("date");
        return date.length() >= 7 && UsersActions.str(r.getString("createTime")).startsWith(date.substring(0, 7));
    }
}
