package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：任务（/newmobilehandle/newcalenderprogramme.ashx 与 /newmobilehandle/calenderprogrammev1.ashx）。
 * 任务与汇报同在表 workReports（type 4；详情 newdetail、评论 addReply、删除 delete 见 WorkReportActions）：
 * title、remark 内容、beginDate、endDate、executors 执行人id、checkers 审核人id、shareIds 抄送人id、
 * taskState 4未完成 3已完成、completionRate 完工率（整数）。
 */
class WorkTaskActions {

    static final int TASK = 4;
    static final int NOT_FINISHED = 4;
    static final int FINISHED = 3;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 任务列表（ReportFragment tasklist 请求码732：data.rows[{id,cspId,userInfo,userName,avatars,createTime,beginDate,
        // endDate,title,content,executorStr,ifRead,readCount,taskStateStr,color,backcolor,projectInfo,projectName}]、
        // allDataCount、notFinishCount、finishCount、notReadCount；tabIndex 5当前任务 1我执行的 2抄送给我的 3我创建的 0全部，
        // taskState 4未完成 3已完成 0全部）
        server.on(WorkReportActions.CALENDER_V1, "tasklistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int tab = req.getInt("tabIndex");
                String keyWord = req.get("keyWord");
                List<JSONObject> candidates = new ArrayList<>();
                for (JSONObject t : tasks(store, req)) {
                    boolean mine = t.getIntValue("userId") == me;
                    boolean executor = WorkReportActions.ids(t, "executors").contains(me);
                    boolean shared = WorkReportActions.ids(t, "shareIds").contains(me) || WorkReportActions.ids(t, "checkers").contains(me);
                    boolean ok = tab == 1 ? executor : tab == 2 ? shared : tab == 3 ? mine : tab == 5 ? (mine || executor) : (mine || executor || shared);
                    if (ok && t.getIntValue("status") == 1 && (keyWord.isEmpty() || t.getString("title").contains(keyWord))) {
                        candidates.add(t);
                    }
                }
                return taskPage(store, req, candidates);
            }
        });

        // 我的任务草稿（DraftFragment 请求码0x2dc，tabIndex 4：data.rows，字段同任务列表，另读 username、type）
        server.on(WorkReportActions.CALENDER_V1, "tasklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : tasks(store, req)) {
                    if (t.getIntValue("status") == 0 && t.getIntValue("userId") == req.userId()) {
                        JSONObject row = listRow(store, t, req.userId());
                        row.put("username", row.getString("userName"));
                        row.put("type", TASK);
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", rows.size());
                return AppServer.ok(data);
            }
        });

        // 汇报可关联的任务（AddReportActivity 请求码355：我执行或创建的未完成任务，
        // data.rows[{id,cspId,title,content,projectName,taskState,createTime,lastTrackTime,noTrackDays,labelRows}]）
        server.on(WorkReportActions.CALENDER, "uniontasklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                JSONArray rows = new JSONArray();
                for (JSONObject t : tasks(store, req)) {
                    if (t.getIntValue("status") == 1 && t.getIntValue("taskState") != FINISHED
                            && (t.getIntValue("userId") == me || WorkReportActions.ids(t, "executors").contains(me))) {
                        rows.add(unionRow(store, t));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新建任务（AddMissionActivity 请求码20872：title、begindate、enddate、remark、executor/checkerid/shareid 为
        // "id|1部门,id|2人员"、status 1提交 0草稿、projectInfo、path）
        server.on(WorkReportActions.CALENDER, "addtask", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                boolean submit = req.getInt("status") == 1;
                JSONArray executors = userIds(req.get("executor"));
                if (submit && req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "标题不能为空！");
                }
                if (submit && executors.isEmpty()) {
                    return AppServer.result(400, "执行人不能为空！");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("type", TASK);
                row.put("status", submit ? 1 : 0);
                row.put("title", req.get("title"));
                row.put("remark", req.get("remark"));
                row.put("beginDate", req.get("begindate"));
                row.put("endDate", req.get("enddate"));
                row.put("projectInfo", req.getInt("projectInfo"));
                row.put("path", req.get("path"));
                row.put("createTime", CommonActions.now());
                row.put("executors", executors);
                row.put("checkers", userIds(req.get("checkerid")));
                row.put("shareIds", userIds(req.get("shareid")));
                row.put("readers", new JSONArray());
                row.put("taskState", NOT_FINISHED);
                row.put("completionRate", 0);
                store.add("workReports", row);
                JSONObject obj = AppServer.result(200, submit ? "任务创建成功" : "已保存为草稿");
                obj.put("addUrl", "");
                obj.put("projectName", "");
                return obj;
            }
        });

        // 修改任务（DraftDetailActivity 任务草稿、EditDetailActivity，请求码20872：id，title、begindate、enddate、remark、
        // executor/checkerid/shareid 同新建，status 1 提交 0 仍为草稿，path 为全部图片）
        server.on(WorkReportActions.CALENDER, "edittask", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("workReports", req.getInt("id"));
                if (t == null || t.getIntValue("type") != TASK) {
                    return AppServer.result(400, "该任务不存在或已删除");
                }
                if (t.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "只能修改自己创建的任务");
                }
                boolean submit = req.getInt("status") == 1;
                JSONArray executors = userIds(req.get("executor"));
                if (submit && req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "标题不能为空！");
                }
                if (submit && executors.isEmpty()) {
                    return AppServer.result(400, "执行人不能为空！");
                }
                t.put("status", submit ? 1 : 0);
                t.put("title", req.get("title"));
                t.put("remark", req.get("remark"));
                t.put("beginDate", req.get("begindate"));
                t.put("endDate", req.get("enddate"));
                t.put("path", req.get("path"));
                t.put("executors", executors);
                t.put("checkers", userIds(req.get("checkerid")));
                t.put("shareIds", userIds(req.get("shareid")));
                return AppServer.result(200, submit ? "提交成功" : "已保存为草稿");
            }
        });

        // 更新完工率（MissionDeailActivity 请求码293：id、completionRate，执行人可改；100 即完成）
        server.on(WorkReportActions.CALENDER, "setcompletionrate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("workReports", req.getInt("id"));
                if (t == null || t.getIntValue("type") != TASK) {
                    return AppServer.result(400, "该任务不存在或已删除");
                }
                int rate = req.getInt("completionRate");
                if (!WorkReportActions.ids(t, "executors").contains(req.userId()) || t.getIntValue("taskState") == FINISHED) {
                    return AppServer.result(400, "只有执行人可以更新未完成任务的完工率");
                }
                if (rate <= t.getIntValue("completionRate") || rate > 100) {
                    return AppServer.result(400, "提交的完工率必须大于当前完工率");
                }
                t.put("completionRate", rate);
                if (rate == 100) {
                    t.put("taskState", FINISHED);
                }
                return AppServer.result(200, "完工率已更新");
            }
        });

        // 结束任务（MissionDeailActivity 请求码357：id，创建人可结束）
        server.on(WorkReportActions.CALENDER, "finishtask", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("workReports", req.getInt("id"));
                if (t == null || t.getIntValue("type") != TASK) {
                    return AppServer.result(400, "该任务不存在或已删除");
                }
                if (t.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "只有创建人可以结束任务");
                }
                t.put("taskState", FINISHED);
                return AppServer.result(200, "任务已结束");
            }
        });
    }

    /**
     * 任务列表的一页（请求码732）：candidates 按 taskState 筛选（4未完成 3已完成 0全部），state 2 只列未读的；
     * data.rows、count、allDataCount、notFinishCount、finishCount、notReadCount
     */
    static JSONObject taskPage(Store store, Req req, List<JSONObject> candidates) {
        int me = req.userId();
        int state = req.getInt("taskState");
        List<JSONObject> rows = new ArrayList<>();
        int finished = 0;
        int notRead = 0;
        for (JSONObject t : candidates) {
            boolean done = t.getIntValue("taskState") == FINISHED;
            finished += done ? 1 : 0;
            if (state == FINISHED && !done || state == NOT_FINISHED && done) {
                continue;
            }
            boolean read = t.getIntValue("userId") == me || WorkReportActions.ids(t, "readers").contains(me);
            notRead += read ? 0 : 1;
            if (!read || req.getInt("state") != 2) {
                rows.add(t);
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject row : Store.page(rows, req)) {
            page.add(listRow(store, row, me));
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", page);
        data.put("count", rows.size());
        data.put("allDataCount", candidates.size());
        data.put("notFinishCount", candidates.size() - finished);
        data.put("finishCount", finished);
        data.put("notReadCount", notRead);
        return AppServer.ok(data);
    }

    private static List<JSONObject> tasks(Store store, Req req) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject r : store.matching("workReports", req)) {
            if (r.getIntValue("type") == TASK) {
                result.add(r);
            }
        }
        return result;
    }

    /**
     * "id|1,id|2" 中的人员（|2）id
     */
    static JSONArray userIds(String s) {
        JSONArray ids = new JSONArray();
        for (String p : s.split(",")) {
            if (p.endsWith("|2")) {
                ids.add(Integer.parseInt(p.substring(0, p.length() - 2)));
            }
        }
        return ids;
    }

    /**
     * 关联任务的一行（汇报可关联的任务、汇报详情的 taskRows）
     */
    static JSONObject unionRow(Store store, JSONObject t) {
        JSONObject project = store.find("projects", t.getIntValue("projectInfo"));
        JSONObject row = new JSONObject(true);
        row.put("id", t.getIntValue("id"));
        row.put("cspId", 0);
        row.put("title", t.getString("title"));
        row.put("content", t.getString("remark"));
        row.put("projectName", project == null ? "" : project.getString("name"));
        row.put("taskState", t.getIntValue("taskState"));
        row.put("createTime", t.getString("createTime"));
        row.put("lastTrackTime", t.getString("createTime"));
        row.put("noTrackDays", 0);
        row.put("labelRows", new JSONArray());
        return row;
    }

    private static String stateStr(JSONObject t) {
        return t.getIntValue("taskState") == FINISHED ? "已完成" : "未完成";
    }

    private static JSONObject listRow(Store store, JSONObject t, int me) {
        JSONObject u = store.find("users", t.getIntValue("userId"));
        JSONObject project = store.find("projects", t.getIntValue("projectInfo"));
        boolean done = t.getIntValue("taskState") == FINISHED;
        JSONObject row = new JSONObject(true);
        row.put("id", t.getIntValue("id"));
        row.put("cspId", 0);
        row.put("cspStatus", 0);
        row.put("userInfo", t.getIntValue("userId"));
        row.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("createTime", t.getString("createTime"));
        row.put("beginDate", t.getString("beginDate"));
        row.put("endDate", t.getString("endDate"));
        row.put("title", t.getString("title"));
        row.put("content", UsersActions.str(t.getString("remark")));
        row.put("executorStr", WorkReportActions.names(WorkReportActions.people(store, WorkReportActions.ids(t, "executors"))));
        row.put("ifRead", t.getIntValue("userId") == me || WorkReportActions.ids(t, "readers").contains(me) ? 1 : 0);
        row.put("readCount", WorkReportActions.ids(t, "readers").size());
        row.put("taskStateStr", stateStr(t));
        row.put("color", done ? "#4CAF50" : "#FF9800");
        row.put("backcolor", done ? "#E8F5E9" : "#FFF3E0");
        row.put("projectInfo", t.getIntValue("projectInfo"));
        row.put("projectName", project == null ? "" : project.getString("name"));
        return row;
    }

    /**
     * 任务详情（MissionDeailActivity 请求码732 读取的字段）
     */
    static JSONObject detail(Store store, JSONObject t, int me) {
        JSONObject u = store.find("users", t.getIntValue("userId"));
        JSONObject project = store.find("projects", t.getIntValue("projectInfo"));
        boolean executor = WorkReportActions.ids(t, "executors").contains(me);
        JSONObject data = new JSONObject(true);
        data.put("id", t.getIntValue("id"));
        data.put("isMyRecord", t.getIntValue("userId") == me ? 1 : 0);
        data.put("isEdit", 0);
        data.put("status", t.getIntValue("status"));
        data.put("canUpdateCompletionRate", executor && t.getIntValue("taskState") != FINISHED ? 1 : 0);
        data.put("isSetChecker", WorkReportActions.ids(t, "checkers").isEmpty() ? 0 : 1);
        data.put("taskState", t.getIntValue("taskState"));
        data.put("taskStateStr", stateStr(t));
        data.put("title", t.getString("title"));
        data.put("content", UsersActions.str(t.getString("remark")));
        data.put("beginDate", t.getString("beginDate"));
        data.put("endDate", t.getString("endDate"));
        data.put("completionRate", t.getIntValue("completionRate") + "%");
        data.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        data.put("username", u == null ? "" : UsersActions.str(u.getString("realName")));
        data.put("createTime", t.getString("createTime"));
        data.put("projectName", project == null ? "" : project.getString("name"));
        data.put("imageRows", CustomerActions.images(t.getString("path")));
        data.put("calendrCustomRows", new JSONArray());
        JSONArray executors = WorkReportActions.people(store, WorkReportActions.ids(t, "executors"));
        data.put("allExecutor", executors);
        data.put("exeCutorUserName", WorkReportActions.names(executors));
        JSONArray checkers = WorkReportActions.people(store, WorkReportActions.ids(t, "checkers"));
        data.put("checkUserArray", checkers);
        data.put("checkerName", WorkReportActions.names(checkers));
        JSONArray shared = WorkReportActions.people(store, WorkReportActions.ids(t, "shareIds"));
        data.put("allShireId", shared);
        data.put("sharename", WorkReportActions.names(shared));
        JSONArray read = WorkReportActions.people(store, WorkReportActions.ids(t, "readers"));
        data.put("allRead", read);
        data.put("readUserName", WorkReportActions.names(read));
        WorkReportActions.putReplies(store, t, data);
        return data;
    }
}
