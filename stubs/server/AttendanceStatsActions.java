/*
 * Registers a set of attendance-statistics handlers on the CLOCK path; register must be called
 * once with the server, and it also calls registerRank. Each handler reads request parameters,
 * reads or updates the Store's tables (users, departments, clockins, signrules, workflowForms,
 * workflows, attendanceLikes) and returns fastjson objects through AppServer.ok or
 * AppServer.result. Shared helpers carry the common steps: people limits users to the caller's
 * company and an optional department, person builds the displayed user row, and paged wraps a page
 * of rows with the total count. The daily and monthly views map category ids to clock-in states
 * through stateOf and count days without clock-ins through unclockedDays. Likes are keyed by
 * liker, target, board type and the day or month string from period, so like lets add refuse a
 * repeat and lets cancel find the record to remove.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：考勤统计的明细（/mobileHandle/myproject/mysinginnew.ashx）——日/月统计各类人员、某人的考勤月历与某日打卡、
 * 管理员修改考勤结果、未排班人员、排行榜与点赞、补卡等系统审批表单。打卡记录为 clockins（state 0 正常、1 迟到、2 早退、
 * 3 外勤、4 旷工；改过的记 modifyRemark），点赞为 attendanceLikes。
 * 统计的类别 id 与 getmanagereport 的行一致：1 未打卡、2 迟到、3 早退、4 外勤（0 为全部）
 */
class AttendanceStatsActions {

    static final String CLOCK = AttendanceActions.CLOCK;

    /** 类别 id（1 未打卡、2 迟到、3 早退、4 外勤）对应的打卡状态；未打卡为 -1 */
    static int stateOf(int category) {
        return category == 2 ? 1 : category == 3 ? 2 : category == 4 ? 3 : -1;
    }

    /**
     * 月统计的未打卡：某人那月今天以前的工作日中没有一张卡的天数（如日统计，那天没有打卡记录即未打卡）。
     * 月统计的未打卡格子数有这种天的人，点开的名单列这些人与天数
     */
    static int unclockedDays(Store store, int userId, String anyDay) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String month = anyDay.substring(0, 7), today = f.format(new Date());
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(month + "-01"));
        } catch (ParseException e) {
            return 0;
        }
        int days = 0;
        for (; f.format(c.getTime()).startsWith(month) && f.format(c.getTime()).compareTo(today) < 0; c.add(Calendar.DATE, 1)) {
            String day = f.format(c.getTime());
            if (AttendanceActions.workday(day) && AttendanceActions.clockins(store, userId, day).isEmpty()) {
                days++;
            }
        }
        return days;
    }

    /** 本公司某部门（0 为全公司）的人员 */
    static List<JSONObject> people(Store store, Req req, int department) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject user : store.where("users", "companyId", req.user.getIntValue("companyId"))) {
            if (department <= 0 || user.getIntValue("departmentId") == department) {
                rows.add(user);
            }
        }
        return rows;
    }

    /** 人员行：id、name、avatars、departmentName */
    static JSONObject person(Store store, JSONObject user) {
        JSONObject row = new JSONObject(true);
        row.put("id", user.getIntValue("id"));
        row.put("name", UsersActions.str(user.getString("realName")));
        row.put("avatars", UsersActions.str(user.getString("avatars")));
        JSONObject dept = store.find("departments", user.getIntValue("departmentId"));
        row.put("departmentName", dept == null ? "" : UsersActions.str(dept.getString("name")));
        return row;
    }

    static JSONObject remark(String content, String color) {
        JSONObject r = new JSONObject(true);
        r.put("content", content);
        r.put("borderColor", color);
        r.put("fontColor", color);
        r.put("backColor", color);
        return r;
    }

    static String color(int state) {
        return state == 0 ? "#1F79FF" : state == 3 ? "#00b8a9" : "#f6564d";
    }

    static String stateName(int state) {
        return state >= 0 && state < AttendanceActions.STATES.length ? AttendanceActions.STATES[state] : "";
    }

    static JSONObject paged(List<JSONObject> rows, Req req) {
        JSONObject data = new JSONObject(true);
        data.put("rows", new JSONArray(new ArrayList<Object>(Store.page(rows, req))));
        data.put("count", rows.size());
        return data;
    }

    static void register(final AppServer server) {
        final Store store = server.store();

        // 日统计的打卡明细（StatisticeDetailActivity 的 ClockAlreadyFragment 请求码355：attendancetime 那天、department、
        // issign（0 已打卡、1 未打卡）、state 类别、pageIndex；data.tabs[{id,name,count}]、rows[{id,name,avatars,
        // departmentName,remarks[{content,borderColor,fontColor,backColor}]}]）
        server.on(CLOCK, "getattendancetodaybystate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String day = AttendanceActions.day(req.get("attendancetime"));
                boolean signed = req.getInt("issign") == 0;
                int category = req.getInt("state");
                int[] tabIds = signed ? new int[]{0, 2, 3, 4} : new int[]{1};
                String[] tabNames = signed ? new String[]{"全部", "迟到", "早退", "外勤"} : new String[]{"未打卡"};
                if (signed && stateOf(category) < 0) {
                    category = 0;
                }
                int[] counts = new int[tabIds.length];
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject user : people(store, req, req.getInt("department"))) {
                    List<JSONObject> clocks = AttendanceActions.clockins(store, user.getIntValue("id"), day);
                    if (signed != !clocks.isEmpty()) {
                        continue;
                    }
                    boolean shown = !signed || category == 0;
                    for (int i = 0; i < tabIds.length; i++) {
                        boolean in = tabIds[i] <= 1;
                        for (JSONObject c : clocks) {
                            in |= c.getIntValue("state") == stateOf(tabIds[i]);
                        }
                        if (in) {
                            counts[i]++;
                            shown |= tabIds[i] == category;
                        }
                    }
                    if (!shown) {
                        continue;
                    }
                    JSONObject row = person(store, user);
                    JSONArray remarks = new JSONArray();
                    for (JSONObject c : clocks) {
                        int s = c.getIntValue("state");
                        remarks.add(remark((c.getIntValue("signType") == 1 ? "上班 " : "下班 ")
                                + UsersActions.str(c.getString("signTime")).substring(11, 16) + " " + stateName(s), color(s)));
                    }
                    if (clocks.isEmpty()) {
                        remarks.add(remark("未打卡", "#f6564d"));
                    }
                    row.put("remarks", remarks);
                    rows.add(row);
                }
                JSONArray tabs = new JSONArray();
                for (int i = 0; i < tabIds.length; i++) {
                    JSONObject tab = new JSONObject(true);
                    tab.put("id", tabIds[i]);
                    tab.put("name", tabNames[i]);
                    tab.put("count", counts[i]);
                    tabs.add(tab);
                }
                JSONObject data = paged(rows, req);
                data.put("tabs", tabs);
                return AppServer.ok(data);
            }
        });

        // 月统计某类的人员（ClockInClassifyDetailActivity 请求码355：attendancetime 那月、department、state 类别；
        // data.rows[{id,name,avatars,departmentName,columnStr,util,quantity}]，只列该类次数大于0的人）
        server.on(CLOCK, "getattendancemonthbystate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String day = AttendanceActions.day(req.get("attendancetime"));
                int category = req.getInt("state");
                // monthStats 的行：0 出勤天数、1 迟到、2 早退、3 外勤；未打卡（1）为 unclockedDays，与月统计的格子同
                int index = category >= 2 && category <= 4 ? category - 1 : 0;
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject user : people(store, req, req.getInt("department"))) {
                    JSONObject stat = AttendanceActions.monthStats(store, user.getIntValue("id"), day).getJSONObject(index);
                    int count = category == 1 ? unclockedDays(store, user.getIntValue("id"), day) : stat.getIntValue("count");
                    if (count == 0) {
                        continue;
                    }
                    JSONObject row = person(store, user);
                    row.put("columnStr", category == 1 ? "未打卡" : stat.getString("name"));
                    row.put("util", index == 0 ? "天" : "次");
                    row.put("quantity", count);
                    rows.add(row);
                }
                return AppServer.ok(paged(rows, req));
            }
        });

        // 某人的考勤月历（CalendarCheckOnWorkActivity 请求码355：userid、time 那月；data.rows[{id,signDate,workName,state,
        // isSign}]，state 1 有迟到/早退/旷工、2 外勤；过去的工作日没有打卡的记 isSign 0、state 1）
        server.on(CLOCK, "getattendancemonth", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int userId = req.getInt("userid") > 0 ? req.getInt("userid") : req.userId();
                String month = AttendanceActions.day(req.get("time")).substring(0, 7);
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                JSONObject rule = store.first("signrules", "companyId", req.user.getIntValue("companyId"));
                JSONArray rows = new JSONArray();
                Calendar c = Calendar.getInstance();
                try {
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(month + "-01"));
                } catch (ParseException e) {
                    return AppServer.result(400, "日期不正确");
                }
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                for (; f.format(c.getTime()).startsWith(month) && f.format(c.getTime()).compareTo(today) <= 0; c.add(Calendar.DATE, 1)) {
                    String day = f.format(c.getTime());
                    List<JSONObject> clocks = AttendanceActions.clockins(store, userId, day);
                    boolean absent = clocks.isEmpty() && AttendanceActions.workday(day) && day.compareTo(today) < 0;
                    if (clocks.isEmpty() && !absent) {
                        continue;
                    }
                    int state = absent ? 1 : 0;
                    for (JSONObject clock : clocks) {
                        int s = clock.getIntValue("state");
                        state = s == 1 || s == 2 || s == 4 ? 1 : state == 0 && s == 3 ? 2 : state;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.get(Calendar.DAY_OF_MONTH));
                    row.put("signDate", day);
                    row.put("workName", rule == null ? "" : UsersActions.str(rule.getString("name")));
                    row.put("state", state);
                    row.put("isSign", clocks.isEmpty() ? 0 : 1);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 某人某日的打卡（CalendarCheckOnWorkActivity 请求码357：userid、attendancetime；data.userId、userName、modifyRemark、
        // attendanceState（3 不再打卡）、attendanceType（2 无排班、3 旷工、0 有记录）、isHoliday、lastWorkSignOutDate、
        // attendanceTipStr、workStateStr、sysFlowList、signList[{signID,signType,isShowLine,signDate,signDateStr,workSignDate,
        // signState,signStateStr,signStateColorStr,signStateRemark,signAddress,isInnerSign,memo,memoStr,timeStr,isToFlow,
        // exceptionStr,exceptionColor,exceptionIcon,exceptionStateStr,signBlockStr,signBlockColor,imageList[{path}]}]）；
        // isToFlow：改过的为3（看修改理由），别人的异常记录为2（管理员修改考勤结果），自己的异常为0（选补卡等审批）
        server.on(CLOCK, "getmonthattendancedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int userId = req.getInt("userid") > 0 ? req.getInt("userid") : req.userId();
                JSONObject user = store.find("users", userId);
                if (user == null || user.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该人员不存在");
                }
                String day = AttendanceActions.day(req.get("attendancetime"));
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                JSONObject rule = store.first("signrules", "companyId", req.user.getIntValue("companyId"));
                List<JSONObject> clocks = AttendanceActions.clockins(store, userId, day);
                JSONObject in = AttendanceActions.clockin(clocks, 1), out = AttendanceActions.clockin(clocks, 2);
                JSONObject data = new JSONObject(true);
                data.put("userId", userId);
                data.put("userName", UsersActions.str(user.getString("realName")));
                String modifyRemark = "";
                JSONArray signList = new JSONArray();
                for (JSONObject row : new JSONObject[]{in, out}) {
                    if (row == null) {
                        continue;
                    }
                    int signType = row.getIntValue("signType"), s = row.getIntValue("state");
                    boolean modified = row.containsKey("modifyRemark");
                    if (modified && modifyRemark.isEmpty()) {
                        modifyRemark = UsersActions.str(row.getString("modifyRemark"));
                    }
                    boolean abnormal = s == 1 || s == 2 || s == 4;
                    String work = day + " " + (rule == null ? "" : rule.getString(signType == 1 ? "workOn" : "workOff"));
                    JSONObject sign = new JSONObject(true);
                    sign.put("signID", row.getIntValue("id"));
                    sign.put("signType", signType);
                    sign.put("isShowLine", signType == 1 && out != null ? 1 : 0);
                    sign.put("signDate", row.getString("signTime").substring(11, 16));
                    sign.put("signDateStr", row.getString("signTime"));
                    sign.put("workSignDate", work);
                    sign.put("signState", s);
                    sign.put("signStateStr", stateName(s));
                    sign.put("signStateColorStr", color(s));
                    sign.put("signStateRemark", "打卡时间" + row.getString("signTime").substring(11, 16) + "（" + (signType == 1 ? "上班" : "下班")
                            + (rule == null ? "" : rule.getString(signType == 1 ? "workOn" : "workOff")) + "）");
                    sign.put("signAddress", UsersActions.str(row.getString("address")));
                    sign.put("isInnerSign", row.getIntValue("isInnerSign"));
                    sign.put("memo", UsersActions.str(row.getString("memo")));
                    sign.put("memoStr", UsersActions.str(row.getString("memo")));
                    sign.put("timeStr", "");
                    sign.put("isToFlow", modified ? 3 : abnormal && userId != req.userId() ? 2 : 0);
                    sign.put("exceptionStr", modified ? "考勤结果已修改" : !abnormal ? "" : userId != req.userId() ? "修改考勤结果" : "申请补卡");
                    sign.put("exceptionColor", "#f6564d");
                    sign.put("exceptionIcon", "");
                    sign.put("exceptionStateStr", stateName(s));
                    sign.put("signBlockStr", modified ? "已修改" : "");
                    sign.put("signBlockColor", "#1F79FF");
                    JSONArray images = new JSONArray();
                    for (String path : UsersActions.str(row.getString("imageurl")).split("[,;^]")) {
                        if (!path.isEmpty()) {
                            JSONObject image = new JSONObject(true);
                            image.put("path", path);
                            images.add(image);
                        }
                    }
                    sign.put("imageList", images);
                    signList.add(sign);
                }
                boolean absent = in == null && AttendanceActions.workday(day) && day.compareTo(today) < 0;
                data.put("modifyRemark", modifyRemark);
                data.put("attendanceState", 3);
                data.put("attendanceType", rule == null || (in == null && !absent) ? 2 : in == null ? 3 : 0);
                data.put("isHoliday", AttendanceActions.workday(day) ? 0 : 1);
                data.put("lastWorkSignOutDate", "");
                data.put("attendanceTipStr", rule == null ? "管理员未设置考勤规则" : absent ? "当日旷工" : "当日没有打卡记录");
                data.put("workStateStr", rule == null ? "" : "上班 " + rule.getString("workOn") + " - 下班 " + rule.getString("workOff"));
                data.put("sysFlowList", new JSONArray());
                data.put("signList", signList);
                return AppServer.ok(data);
            }
        });

        // 管理员修改考勤结果（EditClockInResultActivity 请求码20872：userid、signType、state（0 正常、1 早退、2 迟到、3 旷工）、
        // value 分钟、remark、exceptionstr、worksigndate；读 status、msg）：worksigndate 那天该人那张卡记下新结果与修改理由
        server.on(CLOCK, "manageupdatesignstate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String workDay = req.get("worksigndate").trim();
                if (workDay.length() < 10) {
                    return AppServer.result(400, "考勤日期不正确");
                }
                JSONObject user = store.find("users", req.getInt("userid"));
                if (user == null || user.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该人员不存在");
                }
                JSONObject clock = AttendanceActions.clockin(
                        AttendanceActions.clockins(store, user.getIntValue("id"), workDay.substring(0, 10)), req.getInt("signType"));
                if (clock == null) {
                    return AppServer.result(400, "该打卡记录不存在");
                }
                int[] states = {0, 2, 1, 4};
                int state = req.getInt("state");
                if (state < 0 || state > 3) {
                    return AppServer.result(400, "请选择考勤结果");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("state", states[state]);
                fields.put("modifyMinutes", state == 0 ? 0 : req.getInt("value"));
                fields.put("modifyRemark", req.get("remark").trim().isEmpty() ? "由" + UsersActions.str(req.user.getString("realName"))
                        + "改为" + stateName(states[state]) : req.get("remark").trim());
                fields.put("modifyUserId", req.userId());
                store.update("clockins", clock.getIntValue("id"), fields);
                return AppServer.result(200, "修改成功");
            }
        });

        // 未排班的人员（NotArrangeActivity 请求码355：data.totalCount、rows[{id,name,avatars,departmentName}]）：公司没有考勤规则时
        // 人人未排班，有规则时规则排给全公司
        server.on(CLOCK, "getnoplanworkuser", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                boolean planned = store.first("signrules", "companyId", req.user.getIntValue("companyId")) != null;
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject user : planned ? new ArrayList<JSONObject>() : people(store, req, 0)) {
                    rows.add(person(store, user));
                }
                JSONObject data = paged(rows, req);
                data.put("totalCount", rows.size());
                return AppServer.ok(data);
            }
        });

        // 补卡等考勤的系统审批表单（打卡页、考勤月历请求码732：data.rows[{id,formName,isFrontWork,workFlowFromId,workFlowName,
        // workFlowInfoCount,signCardTomorrowTime}]）：本公司 systemType 大于0 的审批表单
        server.on(CLOCK, "getsysworkflowform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject form : store.matching("workflowForms", req)) {
                    List<JSONObject> flows = store.where("workflows", "formId", form.getIntValue("id"));
                    if (form.getIntValue("systemType") <= 0 || flows.isEmpty()) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", flows.get(0).getIntValue("id"));
                    row.put("formName", UsersActions.str(form.getString("formName")));
                    row.put("isFrontWork", form.getIntValue("isFrontWork"));
                    row.put("workFlowFromId", String.valueOf(form.getIntValue("id")));
                    row.put("workFlowName", UsersActions.str(form.getString("formName")));
                    row.put("workFlowInfoCount", flows.size());
                    row.put("signCardTomorrowTime", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        registerRank(server);
    }

    /** 排行的时段：fliterDateType/datetype 为2时是那月（yyyy-MM），否则那天 */
    static String period(String time, int dateType) {
        String day = AttendanceActions.day(time);
        return dateType == 2 ? day.substring(0, 7) : day;
    }

    /**
     * 某人某时段的排行值：1 早到（按时上班，日榜为上班时间越早越前，月榜为按时上班的天数）、2 勤奋（上下班之间的小时数）、
     * 3 迟到（日榜为上班时间，月榜为迟到次数）；不在该榜的为 null
     */
    static Double rankValue(Store store, int userId, int type, String period) {
        double total = 0;
        boolean any = false;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Set<String> days = new java.util.TreeSet<>();
        for (JSONObject row : store.where("clockins", "userId", userId)) {
            if (UsersActions.str(row.getString("day")).startsWith(period)) {
                days.add(row.getString("day"));
            }
        }
        for (String day : days) {
            List<JSONObject> clocks = AttendanceActions.clockins(store, userId, day);
            JSONObject in = AttendanceActions.clockin(clocks, 1), out = AttendanceActions.clockin(clocks, 2);
            if (in == null) {
                continue;
            }
            String clock = in.getString("signTime").substring(11, 16);
            double minutes = Integer.parseInt(clock.substring(0, 2)) * 60 + Integer.parseInt(clock.substring(3, 5));
            if (type == 1 && in.getIntValue("state") == 0) {
                total += period.length() == 7 ? 1 : minutes;
                any = true;
            } else if (type == 3 && in.getIntValue("state") == 1) {
                total += period.length() == 7 ? 1 : minutes;
                any = true;
            } else if (type == 2 && out != null) {
                try {
                    total += (f.parse(out.getString("signTime")).getTime() - f.parse(in.getString("signTime")).getTime()) / 3600000.0;
                    any = true;
                } catch (ParseException e) {
                    // 时间不合法的记录不计
                }
            }
        }
        return any ? total : null;
    }

    static void registerRank(final AppServer server) {
        final Store store = server.store();

        // 排行榜（RankFragment 请求码355：flitertype 1 早到、2 勤奋、3 迟到，fliterDateType 1 日榜、2 月榜，attendanceTime；
        // data.self 与 rows[{id,printCount,isPrint,avatars,name,departmentName,unit,value,rank}]，printCount 为点赞数、
        // isPrint 为我是否点过赞）
        server.on(CLOCK, "getattendancerank", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                final int type = req.getInt("flitertype") > 0 ? req.getInt("flitertype") : 1;
                int dateType = req.getInt("fliterDateType") == 2 ? 2 : 1;
                String period = period(req.get("attendanceTime"), dateType);
                final Map<Integer, Double> values = new HashMap<>();
                List<JSONObject> users = new ArrayList<>();
                for (JSONObject user : people(store, req, 0)) {
                    Double v = rankValue(store, user.getIntValue("id"), type, period);
                    if (v != null) {
                        values.put(user.getIntValue("id"), v);
                        users.add(user);
                    }
                }
                // 早到的日榜越早越前；月榜与勤奋、迟到的越多越前（迟到日榜越晚越前）
                final boolean ascending = type == 1 && dateType == 1;
                users.sort((a, b) -> ascending ? Double.compare(values.get(a.getIntValue("id")), values.get(b.getIntValue("id")))
                        : Double.compare(values.get(b.getIntValue("id")), values.get(a.getIntValue("id"))));
                List<JSONObject> rows = new ArrayList<>();
                JSONObject self = new JSONObject(true);
                self.put("id", 0);
                for (int i = 0; i < users.size(); i++) {
                    JSONObject user = users.get(i);
                    double v = values.get(user.getIntValue("id"));
                    JSONObject row = person(store, user);
                    if (dateType == 1 && type != 2) {
                        row.put("value", String.format("%02d:%02d", (int) v / 60, (int) v % 60));
                        row.put("unit", "");
                    } else {
                        row.put("value", type == 2 ? String.format("%.1f", v) : String.valueOf((int) v));
                        row.put("unit", type == 2 ? "小时" : type == 1 ? "天" : "次");
                    }
                    row.put("rank", String.valueOf(i + 1));
                    int likes = 0, mine = 0;
                    for (JSONObject like : store.where("attendanceLikes", "targetId", user.getIntValue("id"))) {
                        if (like.getIntValue("type") == type && period.equals(like.getString("period"))) {
                            likes++;
                            mine |= like.getIntValue("userId") == req.userId() ? 1 : 0;
                        }
                    }
                    row.put("printCount", likes);
                    row.put("isPrint", mine);
                    rows.add(row);
                    if (user.getIntValue("id") == req.userId()) {
                        self = row;
                    }
                }
                JSONObject data = paged(rows, req);
                data.put("self", self);
                return AppServer.ok(data);
            }
        });

        // 点赞（RankFragment 请求码732/20872：type 榜、userid 被赞的人、datetype 日/月榜、time；读 status、msg）
        server.on(CLOCK, "addattendanceprintgoods", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject user = store.find("users", req.getInt("userid"));
                if (user == null || user.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该人员不存在");
                }
                String period = period(req.get("time"), req.getInt("datetype"));
                if (like(store, req, period) != null) {
                    return AppServer.result(400, "已经点过赞了");
                }
                JSONObject like = new JSONObject(true);
                like.put("companyId", req.user.getIntValue("companyId"));
                like.put("userId", req.userId());
                like.put("targetId", user.getIntValue("id"));
                like.put("type", req.getInt("type"));
                like.put("period", period);
                like.put("createTime", CommonActions.now());
                store.add("attendanceLikes", like);
                return AppServer.result(200, "点赞成功");
            }
        });

        // 取消点赞（同上）
        server.on(CLOCK, "cancelattendanceprintgoods", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject like = like(store, req, period(req.get("time"), req.getInt("datetype")));
                if (like == null) {
                    return AppServer.result(400, "还没有点赞");
                }
                store.remove("attendanceLikes", like.getIntValue("id"));
                return AppServer.result(200, "已取消点赞");
            }
        });
    }

    /** 我在该榜该时段给 userid 点的赞 */
    static JSONObject like(Store store, Req req, String period) {
        for (JSONObject like : store.where("attendanceLikes", "targetId", req.getInt("userid"))) {
            if (like.getIntValue("userId") == req.userId() && like.getIntValue("type") == req.getInt("type")
                    && period.equals(like.getString("period"))) {
                return like;
            }
        }
        return null;
    }
}
