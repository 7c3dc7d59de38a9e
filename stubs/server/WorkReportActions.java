package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：工作汇报（日报、周报、月报及例会）与其评论，
 * /newmobilehandle/newcalenderprogramme.ashx 与 /newmobilehandle/calenderprogrammev1.ashx。
 * 种子表：reportTemplates（汇报模板：reportType 1日报 2周报 3月报，titleStr、remark、type 输入类型、checkNunn 必填），
 * reportRules（汇报规则：userId 的汇报默认抄送给 receiverId 或部门 departId），workReports（汇报：userId、type、status 1已提交 0草稿、
 * workType 1例会、contents 模板id -> 内容、shareIds 抄送人id、shareDepartIds 抄送部门id、viewIds/viewDepartIds 可见人与部门、
 * images 图片、readers 已读人id、taskIds 关联任务id），
 * reportReplies（评论：reportId、userId、replyId 回复的评论id、content）；todayWork、tomorrowWork 为填入的工作数据。
 */
class WorkReportActions {

    static final String CALENDER = "/newmobilehandle/newcalenderprogramme.ashx";
    static final String CALENDER_V1 = "/newmobilehandle/calenderprogrammev1.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新增汇报的模板（AddReportActivity 请求码732，参数 type：data.rows[{id,titleStr,remark,type,checkNunn,
        // afterCustomRows,beforeCustomRows}]、calendrCustomRows、todayDataRows、tomorrowDataRows、
        // defaultShareUserRows[{id,personnelName,departmentName,Avatars,isSystem}]、defaultViewUserRows）
        server.on(CALENDER, "addtemplates", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("reportTemplates", "reportType", req.getInt("type"))) {
                    JSONObject row = Store.pick(t, "id", "titleStr", "remark", "type", "checkNunn");
                    row.put("id", String.valueOf(t.getIntValue("id")));
                    row.put("afterCustomRows", new JSONArray());
                    row.put("beforeCustomRows", new JSONArray());
                    rows.add(row);
                }
                JSONArray share = new JSONArray();
                for (JSONObject rule : store.where("reportRules", "userId", req.userId())) {
                    if (rule.getIntValue("module") != 2) {
                        continue;
                    }
                    JSONObject u = store.find("users", rule.getIntValue("receiverId"));
                    if (u != null) {
                        JSONObject p = new JSONObject(true);
                        p.put("id", u.getIntValue("id"));
                        p.put("personnelName", UsersActions.str(u.getString("realName")));
                        p.put("departmentName", "");
                        p.put("Avatars", UsersActions.str(u.getString("avatars")));
                        p.put("isSystem", 1);
                        share.add(p);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("calendrCustomRows", new JSONArray());
                // 今日、明日的工作数据（客户跟进、待跟进客户，见 WorkReportFollowActions）
                data.put("todayDataRows", WorkReportFollowActions.dataRows(store, req, req.getInt("type"), true));
                data.put("tomorrowDataRows", WorkReportFollowActions.dataRows(store, req, req.getInt("type"), false));
                data.put("defaultShareUserRows", share);
                data.put("defaultViewUserRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 提交或保存汇报（AddReportActivity 请求码20872：参数为各模板id的内容、path 图片、shareid "id|2,..."、
        // viewusersid、status 1提交 0草稿、projectInfo；回应 msg、addUrl、projectName）
        server.on(CALENDER, "adddaily", true, addReport(store, 1));
        server.on(CALENDER, "addweekly", true, addReport(store, 2));
        server.on(CALENDER, "addmonthly", true, addReport(store, 3));
        server.on(CALENDER, "editdaily", true, editReport(store, 1));
        server.on(CALENDER, "editweekly", true, editReport(store, 2));
        server.on(CALENDER, "editmonthly", true, editReport(store, 3));

        // 汇报列表（ReportFragment 请求码732：data.rows[{id,type,userInfo,userName,avatars,createTime,title,content,
        // ifRead,readCount,status,projectInfo,projectName...}]、notReadCount、allCount；
        // tabIndex 0全部 1抄送我的 2我提交的 3日报 4周报 5月报 6我的草稿（DraftFragment 请求码0x2dc，另读 username），state 2 只看未读，keyWord 搜索，workType 1例会）
        server.on(CALENDER_V1, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int tab = req.getInt("tabIndex");
                String keyWord = req.get("keyWord");
                List<JSONObject> candidates = new ArrayList<>();
                for (JSONObject r : store.matching("workReports", req)) {
                    boolean mine = r.getIntValue("userId") == me;
                    boolean shared = ids(r, "shareIds").contains(me);
                    boolean ok = r.getIntValue("workType") == req.getInt("workType") && (tab == 6
                            ? mine && r.getIntValue("status") == 0 && r.getIntValue("type") < WorkTaskActions.TASK
                            : r.getIntValue("status") == 1 && (tab == 1 ? shared && !mine : tab == 2 ? mine : mine || shared)
                            && (tab < 3 ? r.getIntValue("type") < WorkTaskActions.TASK : r.getIntValue("type") == tab - 2))
                            && (keyWord.isEmpty() || content(store, r).contains(keyWord));
                    if (ok) {
                        candidates.add(r);
                    }
                }
                return reportPage(store, req, candidates);
            }
        });

        // 汇报详情（ReportDeailActivity 请求码732，参数 id）：打开即记为已读
        server.on(CALENDER, "newdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("workReports", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "该汇报不存在或已删除");
                }
                int me = req.userId();
                if (r.getIntValue("userId") != me && !ids(r, "readers").contains(me)) {
                    ids(r, "readers").add(me);
                }
                return AppServer.ok(r.getIntValue("type") == WorkTaskActions.TASK ? WorkTaskActions.detail(store, r, me) : detail(store, r, me));
            }
        });

        // 日报评分（ScoreCommentActivity 请求码20872：id 汇报id、score 1-5 星、remark、photoUrl；读 status、msg、addUrl、
        // projectName）：写汇报的人不能给自己评分，一份日报只评一次
        server.on(CALENDER_V1, "addscore", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("workReports", req.getInt("id"));
                if (r == null || r.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该汇报不存在或已删除");
                }
                if (r.getIntValue("type") != 1) {
                    return AppServer.result(400, "只有日报可以评分");
                }
                if (r.getIntValue("userId") == req.userId()) {
                    return AppServer.result(400, "不能给自己的汇报评分");
                }
                if (r.getIntValue("score") > 0) {
                    return AppServer.result(400, "该日报已评分");
                }
                int score = req.getInt("score");
                if (score < 1 || score > 5) {
                    return AppServer.result(400, "请选择评分");
                }
                java.util.Map<String, Object> fields = new java.util.HashMap<>();
                fields.put("score", score);
                fields.put("scoreUserId", req.userId());
                fields.put("scoreDate", CommonActions.now());
                fields.put("scoreRemark", req.get("remark").trim());
                fields.put("scorePhotos", req.get("photoUrl"));
                store.update("workReports", r.getIntValue("id"), fields);
                JSONObject obj = AppServer.result(200, "评分成功");
                obj.put("addUrl", "");
                JSONObject project = store.find("projects", r.getIntValue("projectInfo"));
                obj.put("projectName", project == null ? "" : UsersActions.str(project.getString("name")));
                return obj;
            }
        });

        // 评论与回复（ReportDeailActivity、CommentReplyActivity 请求码20872：id 汇报id、replyId 回复的评论、replyContent）
        server.on(CALENDER, "addReply", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("workReports", req.getInt("id")) == null) {
                    return AppServer.result(400, "该汇报不存在或已删除");
                }
                if (req.get("replyContent").trim().isEmpty()) {
                    return AppServer.result(400, "回复内容不能为空！");
                }
                JSONObject row = new JSONObject(true);
                row.put("reportId", req.getInt("id"));
                row.put("userId", req.userId());
                row.put("replyId", req.getInt("replyId"));
                row.put("content", req.get("replyContent"));
                row.put("createTime", CommonActions.now());
                store.add("reportReplies", row);
                return AppServer.result(200, "评论成功");
            }
        });

        // 删除自己的汇报（ReportDeailActivity 请求码357）
        server.on(CALENDER, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("workReports", req.getInt("id"));
                if (r == null || r.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "只能删除自己的汇报");
                }
                store.remove("workReports", r.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 选人（SelectPeopleActivity、CustomerPeopleActivity 请求码732：data.rows 部门[{id,name,personCount,isdefault}]、
        // data.userList[{id,userName,avatars,companyName,isdefault}]；module 为选人用途，2 抄送：isdefault 为汇报规则中的默认接收人
        // 或部门（规则的 departId）；下级（DeailDepartmentActivity）送 departmentid：该部门的下级部门与其（含下级部门的）人员）
        server.on(CALENDER, "userlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                int departmentId = req.getInt("departmentid");
                JSONArray departments = new JSONArray();
                for (JSONObject d : AdminActions.departments(store, companyId, departmentId)) {
                    departments.add(PersonSelectorActions.departmentRow(store, companyId, d,
                            rule(store, req, "departId", d.getIntValue("id")) != null));
                }
                List<JSONObject> members = AdminActions.members(store, companyId, departmentId);
                JSONArray users = new JSONArray();
                String keyWord = req.get("keyWord");
                for (JSONObject u : store.matching("users", req)) {
                    String name = UsersActions.str(u.getString("realName"));
                    if (u.getIntValue("id") == req.userId() || !keyWord.isEmpty() && !name.contains(keyWord)
                            || departmentId > 0 && !members.contains(u)) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", u.getIntValue("id"));
                    row.put("userName", name);
                    row.put("avatars", UsersActions.str(u.getString("avatars")));
                    JSONObject role = UsersActions.role(store, u);
                    row.put("companyName", role == null ? "" : role.getString("name"));
                    row.put("isdefault", rule(store, req, u.getIntValue("id")) == null ? 0 : 1);
                    users.add(0, row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", departments);
                data.put("userList", users);
                return AppServer.ok(data);
            }
        });

        // 设为或取消默认人员（PersonnelInfoAdapter 长按，请求码20872：useridstr、module），即汇报规则；
        // datamodel 为1时是信息发布的默认可见人员（见 AnnounceActions.setDefault）
        server.on(CALENDER, "setdefaultuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("datamodel") == 1) {
                    return AnnounceActions.setDefault(store, req, true);
                }
                String field = field(req);
                int receiver = Integer.parseInt(req.get(field.equals("departId") ? "departidstr" : "useridstr").trim());
                if (store.find(field.equals("departId") ? "departments" : "users", receiver) == null) {
                    return AppServer.result(400, "该人员不存在");
                }
                if (rule(store, req, field, receiver) == null) {
                    JSONObject row = new JSONObject(true);
                    row.put("companyId", req.user.getIntValue("companyId"));
                    row.put("userId", req.userId());
                    row.put(field, receiver);
                    row.put("module", module(req));
                    store.add("reportRules", row);
                }
                return AppServer.result(200, "已设为默认人员");
            }
        });
        server.on(CALENDER, "cancledefaultuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("datamodel") == 1) {
                    return AnnounceActions.setDefault(store, req, false);
                }
                String field = field(req);
                JSONObject rule = rule(store, req, field,
                        Integer.parseInt(req.get(field.equals("departId") ? "departidstr" : "useridstr").trim()));
                if (rule != null) {
                    store.remove("reportRules", rule.getIntValue("id"));
                }
                return AppServer.result(200, "已取消默认人员");
            }
        });

        // 汇报统计（LeaderFrament 请求码732，begintime、endtime 为统计期：data.shouldSubmitCount 向我汇报的人数、submitCount
        // 期内已提交人数、todayNotSubmitCount 未提交人数、weekNotSubmitCount、readCount/notReadCount 期内我收到的已读/未读）
        server.on(CALENDER, "dailystatistics", true, statistics(store, 1));
        server.on(CALENDER, "weeklystatistics", true, statistics(store, 2));
        server.on(CALENDER, "monthlystatistics", true, statistics(store, 3));

        // 统计的已提交（SubmitFragment 请求码732，分页：type 1日 2周 3月、readtype 0全部 1未读 2已读、begintime、endtime；
        // ReportDeailActivity 翻页时以 GET 再取，读 rows 的 id）：向我汇报的人期内提交的该类汇报，
        // data.readCount/notReadCount 为其中我已读/未读的份数，rows[{id,ifRead,readType,readCount,status,headUrl,username,
        // createTime,content,title,labelRows}]
        server.on(CALENDER, "submitdata", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                List<JSONObject> all = submitted(store, req, req.getInt("type"), req.get("begintime"), req.get("endtime"));
                List<JSONObject> rows = new ArrayList<>();
                int read = 0;
                for (JSONObject r : all) {
                    boolean isRead = ids(r, "readers").contains(me);
                    if (isRead) {
                        read++;
                    }
                    if (req.getInt("readtype") == 0 || isRead == (req.getInt("readtype") == 2)) {
                        rows.add(r);
                    }
                }
                JSONArray page = new JSONArray();
                for (JSONObject r : Store.page(rows, req)) {
                    JSONObject u = store.find("users", r.getIntValue("userId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("ifRead", ids(r, "readers").contains(me) ? 1 : 0);
                    row.put("readType", r.getIntValue("type"));
                    row.put("readCount", ids(r, "readers").size());
                    row.put("status", r.getIntValue("status"));
                    row.put("headUrl", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    row.put("username", u == null ? "" : UsersActions.str(u.getString("realName")));
                    row.put("createTime", r.getString("createTime"));
                    row.put("content", content(store, r));
                    row.put("title", reportName(r));
                    row.put("labelRows", new JSONArray());
                    page.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("readCount", read);
                data.put("notReadCount", all.size() - read);
                data.put("rows", page);
                return AppServer.ok(data);
            }
        });

        // 统计的未提交（SubmitFragment 请求码732，分页：type、moduletype 1（或0）本期未提交 2多期未提交、begintime、endtime）：
        // 向我汇报而期内没有提交该类汇报的人，多期为上一期也没有提交的；data.readCount 本期未提交人数、notReadCount 多期未提交人数，
        // rows[{id,username,avatars}]
        server.on(CALENDER, "notsubmitdata", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int type = req.getInt("type");
                List<Integer> now = notSubmitted(store, req, type, false);
                List<Integer> several = notSubmitted(store, req, type, true);
                JSONArray page = new JSONArray();
                for (int id : Store.page(req.getInt("moduletype") == 2 ? several : now, req)) {
                    JSONObject u = store.find("users", id);
                    JSONObject row = new JSONObject(true);
                    row.put("id", id);
                    row.put("username", u == null ? "" : UsersActions.str(u.getString("realName")));
                    row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    page.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("readCount", now.size());
                data.put("notReadCount", several.size());
                data.put("rows", page);
                return AppServer.ok(data);
            }
        });

        // 汇报提醒设置（NextLevelSettingActivity 请求码732：isOpenDayRemind、dayRemindDate、dayReindUserRows[{id}]、
        // dayDepartmentRows，周、月同理），保存（setremindv1 请求码20872：isopendayremind、dayreminddate、
        // dayreminduseridstr、dayreminddepartmentidstr ...），表 reportReminds 每人一行
        server.on(CALENDER, "myremind", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.first("reportReminds", "userId", req.userId());
                JSONObject data = new JSONObject(true);
                String[][] keys = {{"day", "Day", "dayRemindDate"}, {"week", "Week", "weekRemiDate"}, {"month", "Month", "monthReminDate"}};
                for (String[] k : keys) {
                    data.put("isOpen" + k[1] + "Remind", r == null ? 0 : r.getIntValue("isopen" + k[0] + "remind"));
                    data.put(k[2], r == null ? "" : UsersActions.str(r.getString(k[0] + "reminddate")));
                    data.put(k[0] + "ReindUserRows", idRows(r == null ? "" : UsersActions.str(r.getString(k[0] + "reminduseridstr"))));
                    data.put(k[0] + "DepartmentRows", idRows(r == null ? "" : UsersActions.str(r.getString(k[0] + "reminddepartmentidstr"))));
                }
                data.put("isOpenChilRemind", 0);
                return AppServer.ok(data);
            }
        });
        server.on(CALENDER, "setremindv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.first("reportReminds", "userId", req.userId());
                if (r == null) {
                    r = new JSONObject(true);
                    r.put("userId", req.userId());
                    store.add("reportReminds", r);
                }
                for (String k : new String[]{"day", "week", "month"}) {
                    r.put("isopen" + k + "remind", req.getInt("isopen" + k + "remind"));
                    for (String f : new String[]{"reminddate", "reminduseridstr", "reminddepartmentidstr"}) {
                        r.put(k + f, req.get(k + f));
                    }
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 全部标记为已读（ReportFragment 请求码357）
        server.on(CALENDER_V1, "signallread", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                for (JSONObject r : store.matching("workReports", req)) {
                    if (ids(r, "shareIds").contains(me) && !ids(r, "readers").contains(me)) {
                        ids(r, "readers").add(me);
                    }
                }
                return AppServer.result(200, "已全部标记为已读");
            }
        });
    }

    private static JSONArray idRows(String idStr) {
        JSONArray rows = new JSONArray();
        for (String id : idStr.split(",")) {
            if (!id.trim().isEmpty()) {
                JSONObject row = new JSONObject(true);
                row.put("id", Integer.parseInt(id.trim()));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * 汇报时间是否在统计期内（按 begin、end 的长度比较日期前缀；end 为空时同 begin，begin 为空时不限）
     */
    static boolean within(JSONObject r, String begin, String end) {
        String time = UsersActions.str(r.getString("createTime"));
        end = end.isEmpty() ? begin : end;
        return begin.isEmpty() || time.length() >= begin.length() && time.substring(0, begin.length()).compareTo(begin) >= 0
                && time.substring(0, Math.min(end.length(), time.length())).compareTo(end) <= 0;
    }

    /**
     * 向我汇报的人：汇报规则（抄送）中以我为默认接收人的人
     */
    private static List<Integer> reporters(Store store, int me) {
        List<Integer> reporters = new ArrayList<>();
        for (JSONObject rule : store.where("reportRules", "receiverId", me)) {
            if (rule.getIntValue("module") == 2 && !reporters.contains(rule.getIntValue("userId"))) {
                reporters.add(rule.getIntValue("userId"));
            }
        }
        return reporters;
    }

    /**
     * 向我汇报的人在 begin..end 期内提交的该类汇报（id 从大到小）
     */
    private static List<JSONObject> submitted(Store store, Req req, int type, String begin, String end) {
        List<Integer> reporters = reporters(store, req.userId());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : store.matching("workReports", req)) {
            if (r.getIntValue("type") == type && r.getIntValue("status") == 1 && within(r, begin, end)
                    && reporters.contains(r.getIntValue("userId"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /**
     * 向我汇报而统计期（begintime、endtime）内没有提交该类汇报的人；several 时上一期（前一天、前一周、前一月）也没有提交
     */
    private static List<Integer> notSubmitted(Store store, Req req, int type, boolean several) {
        String begin = req.get("begintime");
        String end = req.get("endtime").isEmpty() ? begin : req.get("endtime");
        List<Integer> authors = new ArrayList<>();
        for (JSONObject r : submitted(store, req, type, begin, end)) {
            authors.add(r.getIntValue("userId"));
        }
        if (several && !begin.isEmpty()) {
            String[] before = type == 3
                    ? new String[]{java.time.YearMonth.parse(begin.substring(0, 7)).minusMonths(1).toString(), ""}
                    : new String[]{java.time.LocalDate.parse(begin.substring(0, 10)).minusDays(type == 2 ? 7 : 1).toString(),
                    java.time.LocalDate.parse(end.substring(0, 10)).minusDays(type == 2 ? 7 : 1).toString()};
            for (JSONObject r : submitted(store, req, type, before[0], before[1])) {
                authors.add(r.getIntValue("userId"));
            }
        }
        List<Integer> missing = new ArrayList<>();
        for (int id : reporters(store, req.userId())) {
            if (!authors.contains(id)) {
                missing.add(id);
            }
        }
        return missing;
    }

    private static AppServer.Action statistics(final Store store, final int type) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                List<Integer> reporters = reporters(store, me);
                int read = 0;
                int notRead = 0;
                for (JSONObject r : store.matching("workReports", req)) {
                    if (r.getIntValue("type") != type || r.getIntValue("status") != 1 || !within(r, req.get("begintime"), req.get("endtime"))) {
                        continue;
                    }
                    if (r.getIntValue("userId") != me && ids(r, "shareIds").contains(me)) {
                        if (ids(r, "readers").contains(me)) {
                            read++;
                        } else {
                            notRead++;
                        }
                    }
                }
                int notSubmitted = notSubmitted(store, req, type, false).size();
                JSONObject data = new JSONObject(true);
                data.put("shouldSubmitCount", reporters.size());
                data.put("submitCount", reporters.size() - notSubmitted);
                data.put("todayNotSubmitCount", notSubmitted);
                // 多日（周、月）未提交：本期与上一期都没有提交的人，与未提交列表的"多日未提交"同数
                data.put("weekNotSubmitCount", notSubmitted(store, req, type, true).size());
                data.put("readCount", read);
                data.put("notReadCount", notRead);
                return AppServer.ok(data);
            }
        };
    }

    /**
     * 选人用途：请求的 module，没有时为2（抄送）
     */
    private static int module(Req req) {
        return req.getInt("module") > 0 ? req.getInt("module") : 2;
    }

    /**
     * 当前用户该用途下以 receiver 为默认人员的汇报规则
     */
    private static JSONObject rule(Store store, Req req, int receiver) {
        return rule(store, req, "receiverId", receiver);
    }

    /**
     * 长按的是部门（DailyDepartmentAdapter：useridstr 为空，departidstr 为部门）时规则记 departId，否则 receiverId
     */
    private static String field(Req req) {
        return req.get("useridstr").trim().isEmpty() ? "departId" : "receiverId";
    }

    private static JSONObject rule(Store store, Req req, String field, int id) {
        for (JSONObject r : store.where("reportRules", "userId", req.userId())) {
            if (r.getIntValue(field) == id && r.getIntValue("module") == module(req)) {
                return r;
            }
        }
        return null;
    }

    private static AppServer.Action addReport(final Store store, final int type) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("type", type);
                row.put("workType", 0);
                row.put("projectInfo", req.getInt("projectInfo"));
                row.put("createTime", CommonActions.now());
                row.put("readers", new JSONArray());
                JSONObject refused = fill(store, req, row);
                if (refused != null) {
                    return refused;
                }
                store.add("workReports", row);
                JSONObject project = store.find("projects", req.getInt("projectInfo"));
                JSONObject obj = AppServer.result(200, row.getIntValue("status") == 1 ? "提交成功" : "已保存为草稿");
                obj.put("addUrl", "");
                obj.put("projectName", project == null ? "" : project.getString("name"));
                return obj;
            }
        };
    }

    /**
     * 修改汇报（DraftDetailActivity 草稿、EditDetailActivity 我的汇报，请求码20872：id，其余参数同新增；
     * status 1 提交，0 仍为草稿）
     */
    private static AppServer.Action editReport(final Store store, final int type) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("workReports", req.getInt("id"));
                if (r == null || r.getIntValue("type") != type) {
                    return AppServer.result(400, "该汇报不存在或已删除");
                }
                if (r.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "只能修改自己的汇报");
                }
                JSONObject edited = new JSONObject(true);
                edited.putAll(r);
                JSONObject refused = fill(store, req, edited);
                if (refused != null) {
                    return refused;
                }
                r.putAll(edited);
                return AppServer.result(200, r.getIntValue("status") == 1 ? "提交成功" : "已保存为草稿");
            }
        };
    }

    /**
     * 把请求中的汇报内容写入 row（各模板id的内容、shareid 抄送人、viewusersid 可见人、path 图片、status、taskids 关联任务）；
     * 提交时必填模板为空、内容全空或没有抄送人时不写，回答 status 400
     */
    private static JSONObject fill(Store store, Req req, JSONObject row) {
        int type = row.getIntValue("type");
        boolean submit = req.getInt("status") == 1;
        JSONObject contents = new JSONObject(true);
        boolean any = false;
        for (JSONObject t : store.where("reportTemplates", "reportType", type)) {
            String text = req.get(String.valueOf(t.getIntValue("id"))).trim();
            if (submit && t.getIntValue("checkNunn") == 1 && text.isEmpty()) {
                return AppServer.result(400, t.getString("titleStr") + "不能为空");
            }
            any |= !text.isEmpty();
            contents.put(String.valueOf(t.getIntValue("id")), text);
        }
        if (submit && !any) {
            return AppServer.result(400, "汇报内容不能为空");
        }
        JSONArray share = WorkTaskActions.userIds(req.get("shareid"));
        JSONArray shareDeparts = departIds(req.get("shareid"));
        if (submit && share.isEmpty() && shareDeparts.isEmpty()) {
            return AppServer.result(400, "抄送人不能为空！");
        }
        JSONArray images = new JSONArray();
        for (String p : req.get("path").split("[,|;]")) {
            if (!p.trim().isEmpty()) {
                images.add(p.trim());
            }
        }
        row.put("status", submit ? 1 : 0);
        row.put("contents", contents);
        row.put("shareIds", share);
        row.put("viewIds", WorkTaskActions.userIds(req.get("viewusersid")));
        row.put("shareDepartIds", shareDeparts);
        row.put("viewDepartIds", departIds(req.get("viewusersid")));
        row.put("images", images);
        // 填入汇报的今日、明日工作数据（totaywork、tomorrowwork：[{moduleDataCount,moduleId,moduleContent}]）
        row.put("todayWork", WorkReportFollowActions.workRows(store, req, row, true, "totaywork"));
        row.put("tomorrowWork", WorkReportFollowActions.workRows(store, req, row, false, "tomorrowwork"));
        // 关联的任务（taskids "id,id"，只在有关联任务时送来；修改汇报时不送，保留原有的）
        if (!req.get("taskids").isEmpty()) {
            JSONArray tasks = new JSONArray();
            tasks.addAll(NodeActions.ids(req.get("taskids")));
            row.put("taskIds", tasks);
        }
        return null;
    }

    /**
     * 行中的id数组（没有时放入空数组）
     */
    static List<Integer> ids(JSONObject row, String field) {
        if (!(row.get(field) instanceof JSONArray)) {
            row.put(field, new JSONArray());
        }
        return new IdList(row.getJSONArray(field));
    }

    /**
     * 存储中的 JSONArray 上的id列表：contains 按整数比较，add 写回该数组
     */
    private static class IdList extends java.util.AbstractList<Integer> {
        private final JSONArray array;

        IdList(JSONArray array) {
            this.array = array;
        }

        @Override
        public Integer get(int i) {
            return array.getIntValue(i);
        }

        @Override
        public int size() {
            return array.size();
        }

        @Override
        public boolean add(Integer id) {
            return array.add(id);
        }
    }

    private static String reportName(JSONObject r) {
        String[] names = r.getIntValue("workType") == 1 ? new String[]{"日例会", "周例会", "月例会"} : new String[]{"日报", "周报", "月报"};
        int t = r.getIntValue("type");
        return t >= 1 && t <= 3 ? names[t - 1] : "";
    }

    /**
     * 汇报列表的一页（请求码732）：candidates 中别人的未读汇报计入 notReadCount，state 2 只列未读的；
     * data.rows、count、allCount、notReadCount
     */
    static JSONObject reportPage(Store store, Req req, List<JSONObject> candidates) {
        int me = req.userId();
        List<JSONObject> rows = new ArrayList<>();
        int notRead = 0;
        for (JSONObject r : candidates) {
            boolean read = r.getIntValue("userId") == me || ids(r, "readers").contains(me);
            if (!read) {
                notRead++;
            } else if (req.getInt("state") == 2) {
                continue;
            }
            rows.add(r);
        }
        JSONArray page = new JSONArray();
        for (JSONObject row : Store.page(rows, req)) {
            page.add(listRow(store, row, me));
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", page);
        data.put("count", rows.size());
        data.put("allCount", rows.size());
        data.put("notReadCount", notRead);
        return AppServer.ok(data);
    }

    /**
     * 汇报正文：各模板的标题与内容，一项一行
     */
    private static String content(Store store, JSONObject r) {
        StringBuilder sb = new StringBuilder();
        JSONObject contents = r.getJSONObject("contents");
        for (JSONObject t : store.where("reportTemplates", "reportType", r.getIntValue("type"))) {
            String text = contents == null ? "" : UsersActions.str(contents.getString(String.valueOf(t.getIntValue("id"))));
            if (!text.isEmpty()) {
                sb.append(sb.length() > 0 ? "\n" : "").append(t.getString("titleStr")).append("：").append(text);
            }
        }
        return sb.toString();
    }

    private static JSONObject listRow(Store store, JSONObject r, int me) {
        JSONObject u = store.find("users", r.getIntValue("userId"));
        JSONObject project = store.find("projects", r.getIntValue("projectInfo"));
        JSONObject row = new JSONObject(true);
        row.put("id", r.getIntValue("id"));
        row.put("cspId", 0);
        row.put("type", r.getIntValue("type"));
        row.put("userInfo", r.getIntValue("userId"));
        row.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("username", row.getString("userName"));
        row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("createTime", r.getString("createTime"));
        row.put("title", reportName(r));
        row.put("content", content(store, r));
        row.put("ifRead", r.getIntValue("userId") == me || ids(r, "readers").contains(me) ? 1 : 0);
        row.put("readCount", ids(r, "readers").size());
        row.put("status", r.getIntValue("status"));
        row.put("beginDate", "");
        row.put("endDate", "");
        row.put("projectInfo", r.getIntValue("projectInfo"));
        row.put("projectName", project == null ? "" : project.getString("name"));
        row.put("typeStr", "");
        row.put("color", "");
        row.put("backcolor", "");
        return row;
    }

    static JSONArray people(Store store, List<Integer> userIds) {
        JSONArray list = new JSONArray();
        for (int id : userIds) {
            list.add(person(store, id));
        }
        return list;
    }

    static JSONObject person(Store store, int userId) {
        JSONObject u = store.find("users", userId);
        JSONObject p = new JSONObject(true);
        p.put("id", userId);
        p.put("name", u == null ? "" : UsersActions.str(u.getString("realName")));
        p.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        return p;
    }

    /**
     * shareid、viewusersid 中的部门（"id|1"）
     */
    private static JSONArray departIds(String s) {
        JSONArray ids = new JSONArray();
        for (String p : s.split(",")) {
            if (p.endsWith("|1")) {
                ids.add(Integer.parseInt(p.substring(0, p.length() - 2)));
            }
        }
        return ids;
    }

    /**
     * 抄送或可见的部门，行同 person（avatars 为空）
     */
    private static JSONArray departments(Store store, List<Integer> ids) {
        JSONArray list = new JSONArray();
        for (int id : ids) {
            JSONObject d = store.find("departments", id);
            JSONObject p = new JSONObject(true);
            p.put("id", id);
            p.put("name", d == null ? "" : UsersActions.str(d.getString("name")));
            p.put("avatars", "");
            list.add(p);
        }
        return list;
    }

    static String names(JSONArray people) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < people.size(); i++) {
            sb.append(i > 0 ? "、" : "").append(people.getJSONObject(i).getString("name"));
        }
        return sb.toString();
    }

    /**
     * 汇报详情（ReportDeailActivity 读取的字段）：templatesRow 的 remark 为所填内容，rows 为评论（childList 为其回复）
     */
    private static JSONObject detail(Store store, JSONObject r, int me) {
        JSONObject u = store.find("users", r.getIntValue("userId"));
        JSONObject project = store.find("projects", r.getIntValue("projectInfo"));
        JSONObject data = new JSONObject(true);
        data.put("id", r.getIntValue("id"));
        data.put("type", r.getIntValue("type"));
        // 自己当天提交的汇报可以编辑（EditDetailActivity）
        data.put("isEdit", r.getIntValue("userId") == me && r.getIntValue("status") == 1
                && UsersActions.str(r.getString("createTime")).startsWith(CommonActions.now().substring(0, 10)) ? 1 : 0);
        data.put("isMyRecord", r.getIntValue("userId") == me ? 1 : 0);
        data.put("status", r.getIntValue("status"));
        data.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        data.put("username", u == null ? "" : UsersActions.str(u.getString("realName")));
        data.put("createTime", r.getString("createTime"));
        data.put("projectName", project == null ? "" : project.getString("name"));
        data.put("todayWorkRows", r.getJSONArray("todayWork") == null ? new JSONArray() : r.getJSONArray("todayWork"));
        data.put("tomorrowWorkRows", r.getJSONArray("tomorrowWork") == null ? new JSONArray() : r.getJSONArray("tomorrowWork"));
        JSONArray templates = new JSONArray();
        JSONObject contents = r.getJSONObject("contents");
        for (JSONObject t : store.where("reportTemplates", "reportType", r.getIntValue("type"))) {
            JSONObject row = new JSONObject(true);
            row.put("ctrlid", String.valueOf(t.getIntValue("id")));
            row.put("checkNunn", t.getIntValue("checkNunn"));
            row.put("titleStr", t.getString("titleStr"));
            row.put("remark", contents == null ? "" : UsersActions.str(contents.getString(String.valueOf(t.getIntValue("id")))));
            row.put("type", t.getIntValue("type"));
            row.put("afterCustomRows", new JSONArray());
            row.put("beforeCustomRows", new JSONArray());
            templates.add(row);
        }
        data.put("templatesRow", templates);
        JSONArray tasks = new JSONArray();
        for (int id : ids(r, "taskIds")) {
            JSONObject t = store.find("workReports", id);
            if (t != null) {
                tasks.add(WorkTaskActions.unionRow(store, t));
            }
        }
        data.put("taskRows", tasks);
        data.put("calendrCustomRows", new JSONArray());
        // 日报的评分（ScoreCommentActivity 的 addscore 记下）：score 大于0时显示评分人、时间、意见与星数
        data.put("score", r.getIntValue("score"));
        JSONObject scorer = store.find("users", r.getIntValue("scoreUserId"));
        data.put("scoreUserName", scorer == null ? "" : UsersActions.str(scorer.getString("realName")));
        data.put("scoreUserAvatars", scorer == null ? "" : UsersActions.str(scorer.getString("avatars")));
        data.put("scoreDate", UsersActions.str(r.getString("scoreDate")));
        data.put("scoreRemark", UsersActions.str(r.getString("scoreRemark")));
        JSONArray images = new JSONArray();
        for (Object p : r.getJSONArray("images") == null ? new JSONArray() : r.getJSONArray("images")) {
            JSONObject img = new JSONObject(true);
            img.put("path", p);
            images.add(img);
        }
        data.put("imageRows", images);
        // 抄送、可见的部门在前（如 AddReportActivity 所送），行同人员的 id、name、avatars
        JSONArray shared = departments(store, ids(r, "shareDepartIds"));
        shared.addAll(people(store, ids(r, "shareIds")));
        data.put("allShireId", shared);
        data.put("sharename", names(shared));
        JSONArray viewers = departments(store, ids(r, "viewDepartIds"));
        viewers.addAll(people(store, ids(r, "viewIds")));
        data.put("allViewer", viewers);
        data.put("checkUserArray", new JSONArray());
        JSONArray read = people(store, ids(r, "readers"));
        data.put("allRead", read);
        data.put("readUserName", names(read));
        putReplies(store, r, data);
        return data;
    }

    /**
     * 评论（replyCount 与 rows，rows 的 childList 为对该评论的回复）
     */
    static void putReplies(Store store, JSONObject r, JSONObject data) {
        JSONArray rows = new JSONArray();
        List<JSONObject> replies = store.where("reportReplies", "reportId", r.getIntValue("id"));
        for (JSONObject c : replies) {
            if (c.getIntValue("replyId") > 0) {
                continue;
            }
            JSONObject row = person(store, c.getIntValue("userId"));
            row.put("id", c.getIntValue("id"));
            row.put("createTime", c.getString("createTime"));
            row.put("content", c.getString("content"));
            row.put("attachRows", "[]");
            JSONArray children = new JSONArray();
            // 详情只带前五条回复，第五条下的"查看更多回复"打开全部（replydetail）
            for (JSONObject child : replies) {
                if (child.getIntValue("replyId") == c.getIntValue("id") && children.size() < 5) {
                    JSONObject ch = person(store, child.getIntValue("userId"));
                    ch.put("id", child.getIntValue("id"));
                    ch.put("content", child.getString("content"));
                    ch.put("replyUserName", row.getString("name"));
                    ch.put("attachRows", "[]");
                    children.add(ch);
                }
            }
            row.put("childList", children);
            rows.add(row);
        }
        data.put("replyCount", replies.size());
        data.put("rows", rows);
    }
}
