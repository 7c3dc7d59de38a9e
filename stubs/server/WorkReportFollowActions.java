package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 服务器替身：工作汇报中的"今日工作数据"与评论的回复详情，/newmobilehandle/newcalenderprogramme.ashx。
 * 汇报期（type 1日报 当天、2周报 本周、3月报 本月）内当前用户的客户跟进（trackingLogs）为今日数据（模块 1），
 * 下一期（明天、下周、下月）要跟进的客户（trackingLogs 的 nextTrackingDate）为明日数据（模块 2）；
 * 填入汇报的内容随汇报记下（workReports 的 todayWork、tomorrowWork）。
 */
class WorkReportFollowActions {

    /** 今日数据：汇报期内的客户跟进 */
    static final int FOLLOWED = 1;
    /** 明日数据：下一期要跟进的客户 */
    static final int TO_FOLLOW = 2;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 预览一项工作数据（AddReportActivity、DraftDetailActivity、EditDetailActivity 请求码123/124：地址中 module，
        // 参数 type 汇报类型；读 data.str，"填入"时以"标题:str"写入汇报）
        server.on(WorkReportActions.CALENDER, "todaywork", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int module = req.getInt("module");
                if (module != FOLLOWED && module != TO_FOLLOW) {
                    return AppServer.result(400, "没有该项工作数据");
                }
                StringBuilder sb = new StringBuilder();
                for (JSONObject log : logs(store, req, req.getInt("type"), module)) {
                    JSONObject c = store.find("customers", log.getIntValue("projectInfoId"));
                    String name = c == null ? "" : UsersActions.str(c.getString("name"));
                    sb.append(sb.length() > 0 ? "\n" : "").append(name).append("：").append(module == FOLLOWED
                            ? UsersActions.str(log.getString("remarks")) : "下次跟进 " + UsersActions.str(log.getString("nextTrackingDate")));
                }
                JSONObject data = new JSONObject(true);
                data.put("str", sb.length() == 0 ? "暂无数据" : sb.toString());
                return AppServer.ok(data);
            }
        });

        // 一条评论的全部回复（CommentReplyDetailsActivity 请求码357：id 为评论，分页；data.rows[{id,name,avatars,createTime,
        // content,attachRows,chilliRows[{id,createName,content,replyName,attachRows}]}]）
        server.on(WorkReportActions.CALENDER, "replydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("reportReplies", req.getInt("id"));
                if (c == null || store.find("workReports", c.getIntValue("reportId")) == null) {
                    return AppServer.result(400, "该评论不存在或已删除");
                }
                JSONObject row = WorkReportActions.person(store, c.getIntValue("userId"));
                row.put("id", c.getIntValue("id"));
                row.put("createTime", c.getString("createTime"));
                row.put("content", c.getString("content"));
                row.put("attachRows", "[]");
                JSONArray children = new JSONArray();
                for (JSONObject child : Store.page(store.where("reportReplies", "replyId", c.getIntValue("id")), req)) {
                    JSONObject ch = new JSONObject(true);
                    ch.put("id", child.getIntValue("id"));
                    ch.put("createName", WorkReportActions.person(store, child.getIntValue("userId")).getString("name"));
                    ch.put("content", child.getString("content"));
                    ch.put("replyName", row.getString("name"));
                    ch.put("attachRows", "[]");
                    children.add(ch);
                }
                row.put("chilliRows", children);
                JSONArray rows = new JSONArray();
                rows.add(row);
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 新增汇报时的工作数据：今日 [{count,title,moduleId}]（today）或明日 [{peopleCount,title,module}]，只列有数据的模块
     */
    static JSONArray dataRows(Store store, Req req, int type, boolean today) {
        JSONArray rows = new JSONArray();
        int module = today ? FOLLOWED : TO_FOLLOW;
        int count = count(store, req, type, module);
        if (count > 0) {
            JSONObject row = new JSONObject(true);
            row.put(today ? "count" : "peopleCount", count);
            row.put("title", title(module));
            row.put(today ? "moduleId" : "module", module);
            rows.add(row);
        }
        return rows;
    }

    /**
     * 汇报所记的工作数据：当时有数据的模块 [{module,title,count,moduleContent}]，moduleContent 为请求 field
     * （[{moduleDataCount,moduleId,moduleContent}]）中填入的内容，编辑时未再填入的保留原内容
     */
    static JSONArray workRows(Store store, Req req, JSONObject report, boolean today, String field) {
        int module = today ? FOLLOWED : TO_FOLLOW;
        JSONArray old = report.getJSONArray(today ? "todayWork" : "tomorrowWork");
        JSONObject row = old != null && !old.isEmpty() ? old.getJSONObject(0) : null;
        int count = count(store, req, report.getIntValue("type"), module);
        if (row == null && count > 0) {
            row = new JSONObject(true);
            row.put("module", module);
            row.put("title", title(module));
            row.put("count", count);
            row.put("moduleContent", "");
        }
        JSONArray rows = new JSONArray();
        if (row == null) {
            return rows;
        }
        String posted = req.get(field).trim();
        JSONArray filled = posted.startsWith("[") ? JSON.parseArray(posted) : new JSONArray();
        for (int i = 0; i < filled.size(); i++) {
            JSONObject f = filled.getJSONObject(i);
            if (f.getIntValue("moduleId") == module && !UsersActions.str(f.getString("moduleContent")).isEmpty()) {
                row.put("moduleContent", f.getString("moduleContent"));
                row.put("count", f.getIntValue("moduleDataCount"));
            }
        }
        rows.add(row);
        return rows;
    }

    private static String title(int module) {
        return module == FOLLOWED ? "客户跟进" : "待跟进客户";
    }

    /**
     * 模块的数：跟进为条数，待跟进为客户数
     */
    private static int count(Store store, Req req, int type, int module) {
        List<Integer> customers = new ArrayList<>();
        List<JSONObject> logs = logs(store, req, type, module);
        for (JSONObject log : logs) {
            if (!customers.contains(log.getIntValue("projectInfoId"))) {
                customers.add(log.getIntValue("projectInfoId"));
            }
        }
        return module == FOLLOWED ? logs.size() : customers.size();
    }

    /**
     * 当前用户在汇报期内写的跟进（模块1），或下次跟进落在下一期的跟进（模块2）；对跟进的回复不算
     */
    private static List<JSONObject> logs(Store store, Req req, int type, int module) {
        String[] period = period(type, module == TO_FOLLOW);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject log : store.where("trackingLogs", "userId", req.userId())) {
            String day = UsersActions.str(log.getString(module == FOLLOWED ? "createTime" : "nextTrackingDate"));
            day = day.length() >= 10 ? day.substring(0, 10) : "";
            if (log.getIntValue("replyId") > 0 || log.getIntValue("companyId") != req.user.getIntValue("companyId")
                    || day.isEmpty() || day.compareTo(period[0]) < 0 || day.compareTo(period[1]) > 0) {
                continue;
            }
            found.add(log);
        }
        return found;
    }

    /**
     * 汇报期的首末日（yyyy-MM-dd）：日报为今天，周报为本周（周一至周日），月报为本月；next 时为下一期
     */
    private static String[] period(int type, boolean next) {
        Calendar c = Calendar.getInstance();
        Calendar end;
        if (type == 2) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            if (next) {
                c.add(Calendar.DATE, 7);
            }
            end = (Calendar) c.clone();
            end.add(Calendar.DATE, 6);
        } else if (type == 3) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (next) {
                c.add(Calendar.MONTH, 1);
            }
            end = (Calendar) c.clone();
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            if (next) {
                c.add(Calendar.DATE, 1);
            }
            end = c;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return new String[]{f.format(c.getTime()), f.format(end.getTime())};
    }
}
