/*
 * Registers the handlers for node workers, work hours and worker sign-in on the server, and all of
 * them read and write its shared Store. A node's workers are kept as the id list workerIds on its
 * projectNodes row. Adding and editing work hours both go through putHour, which checks the
 * request and sets totalPrice to unitPrice times amount. An edit runs putHour on a clone and
 * merges it back only on success, so a refused edit leaves the record as it was. Signing in is
 * refused while the same user has a record on that node with an empty signOutTime, and the sign
 * list groups rows by day, newest day first.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务器替身：节点的工人与工时（SinglePlanWorkerMainFragment、CheckWorkPersonActivity、AddOrEditWorkHourActivity、
 * WorkerHourDetailActivity、MachineDetailActivity）。节点的工人为 projectNodes 的 workerIds（表 workers 的 id），
 * 工时在表 workHours（cspId、projectId、workPersonId、workTypeId、checkDate、unitPrice、workTime、amount、remark）。
 */
class ManHourActions {

    static final String HOUR = "/mobileHandle/myproject/workPersonHourHandler.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 可选的工人（CheckWorkPersonActivity、XZPersonnelActivity、SelectCorrectWorkerPersonActivity 请求码355：data.workPersonRows），
        // keyword（或 keyWord）按姓名、手机，stockerId 按工种，按拼音排列（字母条的分组）
        server.on(HOUR, "checkworkperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                String keyword = req.get("keyword").trim().isEmpty() ? req.get("keyWord").trim() : req.get("keyword").trim();
                for (JSONObject w : store.where("workers", "companyId", req.user.getIntValue("companyId"))) {
                    if (!keyword.isEmpty() && !UsersActions.str(w.getString("name")).contains(keyword)
                            && !UsersActions.str(w.getString("mobile")).contains(keyword)) {
                        continue;
                    }
                    if (req.getInt("stockerId") > 0 && w.getIntValue("typeId") != req.getInt("stockerId")) {
                        continue;
                    }
                    rows.add(personRow(store, w));
                }
                JSONObject data = new JSONObject(true);
                data.put("workPersonRows", Store.byPinyin(rows, "userName"));
                return AppServer.ok(data);
            }
        });

        // 节点已有的工人（请求码355，id 为节点），按拼音排列（字母条的分组）
        server.on(HOUR, "selectedperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                for (int id : workerIds(node)) {
                    JSONObject w = store.find("workers", id);
                    if (w != null) {
                        rows.add(personRow(store, w));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("workPersonRows", Store.byPinyin(rows, "userName"));
                return AppServer.ok(data);
            }
        });

        // 工种筛选（CheckWorkPersonActivity、ChoseTypeOfWorkActivity 请求码732：data.rows[{stockerid,stockerName}]）
        server.on(HOUR, "stockerlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("workTypes", "companyId", req.user.getIntValue("companyId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("stockerid", t.getIntValue("id"));
                    row.put("stockerName", t.getString("name"));
                    row.put("id", t.getIntValue("id"));
                    row.put("name", t.getString("name"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 节点的工人设为所选（请求码20872：id 为节点，workPersonId 为逗号分隔的工人 id；isdel=1 时为移除后余下的）
        server.on(HOUR, "addworkperson", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                List<Integer> ids = NodeActions.ids(req.get("workPersonId"));
                if (ids.isEmpty() && !"1".equals(req.get("isdel"))) {
                    return AppServer.result(400, "工人不能为空！");
                }
                JSONArray workers = new JSONArray();
                for (int id : ids) {
                    if (store.find("workers", id) != null && !workers.contains(id)) {
                        workers.add(id);
                    }
                }
                node.put("workerIds", workers);
                return AppServer.result(200, "1".equals(req.get("isdel")) ? "移除成功" : "添加成功");
            }
        });

        // 工料机的类别设置（MachineDetailActivity 请求码357：data 为 [{ID,Name}]），即工种
        server.on(HOUR, "getquotatypeconfig", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("workTypes", "companyId", req.user.getIntValue("companyId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", t.getIntValue("id"));
                    row.put("Name", t.getString("name"));
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });

        // 新增与修改工时（AddOrEditWorkHourActivity 请求码20872：新增时 id 为节点，修改时 id 为工时；workPersonId、workTypeId、
        // checkDate、unitPrice、workTime、amount、remark，读 msg）
        server.on(HOUR, "addworkhour", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                JSONObject h = new JSONObject(true);
                h.put("companyId", req.user.getIntValue("companyId"));
                h.put("cspId", node.getIntValue("id"));
                h.put("projectId", node.getIntValue("projectId"));
                JSONObject bad = putHour(store, h, req);
                if (bad != null) {
                    return bad;
                }
                h.put("userId", req.userId());
                h.put("createTime", CommonActions.now());
                store.add("workHours", h);
                return AppServer.result(200, "添加成功");
            }
        });
        server.on(HOUR, "updateworkhour", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject h = store.find("workHours", req.getInt("id"));
                if (h == null) {
                    return AppServer.result(400, "工时不存在或已删除");
                }
                JSONObject copy = h.clone();
                JSONObject bad = putHour(store, copy, req);
                if (bad != null) {
                    return bad;
                }
                h.putAll(copy);
                return AppServer.result(200, "修改成功");
            }
        });

        // 工时详情（AddOrEditWorkHourActivity、WorkerHourDetailActivity 请求码732）
        server.on(HOUR, "workhourdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject h = store.find("workHours", req.getInt("id"));
                if (h == null) {
                    return AppServer.result(400, "工时不存在或已删除");
                }
                return AppServer.ok(hourRow(store, h));
            }
        });

        // 删除工时（请求码20872，读 msg）
        server.on(HOUR, "deleteworkhour", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return store.remove("workHours", req.getInt("id")) ? AppServer.result(200, "删除成功")
                        : AppServer.result(400, "工时不存在或已删除");
            }
        });
        // 工人签到（SignManhourDetailsActivity 请求码20872：cspid，signinxy、signinaddress、signinimage；签退另有 id 与 signout*，
        // 读 msg）：签到记在表 nodeSigns（cspId、userId、signTime、signAddress、signImage、signOutTime、signOutImage）
        server.on("/newmobilehandle/workerSign.ashx", "sign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspid"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                if (req.get("signinaddress").trim().isEmpty()) {
                    return AppServer.result(400, "未获取到定位，请稍后再签到");
                }
                for (JSONObject s : store.where("nodeSigns", "cspId", node.getIntValue("id"))) {
                    if (s.getIntValue("userId") == req.userId() && UsersActions.str(s.getString("signOutTime")).isEmpty()) {
                        return AppServer.result(400, "您已签到，请先签退");
                    }
                }
                JSONObject s = new JSONObject(true);
                s.put("cspId", node.getIntValue("id"));
                s.put("projectId", node.getIntValue("projectId"));
                s.put("userId", req.userId());
                s.put("str", "签到");
                s.put("signTime", CommonActions.now());
                s.put("signAddress", req.get("signinaddress"));
                s.put("signXy", req.get("signinxy"));
                s.put("signImage", req.get("signinimage"));
                s.put("signOutTime", "");
                store.add("nodeSigns", s);
                return AppServer.result(200, "签到成功");
            }
        });
        server.on("/newmobilehandle/workerSign.ashx", "signout", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("nodeSigns", req.getInt("id"));
                if (s == null || s.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "没有您的签到记录");
                }
                if (!UsersActions.str(s.getString("signOutTime")).isEmpty()) {
                    return AppServer.result(400, "您已签退");
                }
                s.put("signOutTime", CommonActions.now());
                s.put("signOutAddress", req.get("signoutaddress"));
                s.put("signOutImage", req.get("signoutimage"));
                return AppServer.result(200, "签退成功");
            }
        });

        // 工人签到列表（SignManhourListActivity 请求码355：cspid 或 projectId，signDate 为某日；data.isSignIn 与按日期分组的
        // rows[{signDate,chilRows[{id,exId,avatar,realName,stayTime,signInTime,signOutTime}]}]）
        server.on("/newmobilehandle/workerSign.ashx", "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> signs = req.getInt("cspid") > 0 ? store.where("nodeSigns", "cspId", req.getInt("cspid"))
                        : store.where("nodeSigns", "projectId", req.getInt("projectId"));
                java.util.Map<String, JSONArray> days = new java.util.TreeMap<>(java.util.Collections.<String>reverseOrder());
                for (JSONObject s : signs) {
                    String time = UsersActions.str(s.getString("signTime"));
                    String day = time.length() >= 10 ? time.substring(0, 10) : time;
                    if (!req.get("signDate").isEmpty() && !day.equals(req.get("signDate"))) {
                        continue;
                    }
                    JSONObject u = store.find("users", s.getIntValue("userId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", s.getIntValue("id"));
                    row.put("exId", s.getIntValue("userId"));
                    row.put("avatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    row.put("realName", u == null ? "" : UsersActions.str(u.getString("realName")));
                    row.put("signInTime", time.length() > 11 ? time.substring(11) : time);
                    String out = UsersActions.str(s.getString("signOutTime"));
                    row.put("signOutTime", out.length() > 11 ? out.substring(11) : out);
                    row.put("stayTime", stay(stayMinutes(s)));
                    if (!days.containsKey(day)) {
                        days.put(day, new JSONArray());
                    }
                    days.get(day).add(row);
                }
                JSONArray rows = new JSONArray();
                for (java.util.Map.Entry<String, JSONArray> e : days.entrySet()) {
                    JSONObject group = new JSONObject(true);
                    group.put("signDate", e.getKey());
                    group.put("chilRows", e.getValue());
                    rows.add(group);
                }
                JSONObject data = new JSONObject(true);
                data.put("isSignIn", 1);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });
    }

    /** 签到（signTime）到签离（signOutTime）停留的分钟数，未签离为 -1 */
    static long stayMinutes(JSONObject sign) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return (f.parse(UsersActions.str(sign.getString("signOutTime"))).getTime()
                    - f.parse(UsersActions.str(sign.getString("signTime"))).getTime()) / 60000;
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    /** 停留时间，写法同 FieldSignOutActivity（2小时30分钟）；没有时为空 */
    static String stay(long minutes) {
        return minutes < 0 ? "" : minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    static List<Integer> workerIds(JSONObject node) {
        JSONArray ids = node == null ? null : node.getJSONArray("workerIds");
        return ids == null ? new java.util.ArrayList<Integer>() : ids.toJavaList(Integer.class);
    }

    static JSONObject personRow(Store store, JSONObject w) {
        JSONObject row = new JSONObject(true);
        row.put("userId", w.getIntValue("id"));
        row.put("userName", UsersActions.str(w.getString("name")));
        row.put("userAvatar", UsersActions.str(w.getString("avatars")));
        row.put("pinyin", UsersActions.str(w.getString("pinyin")));
        JSONObject type = store.find("workTypes", w.getIntValue("typeId"));
        row.put("stockerName", type == null ? UsersActions.str(w.getString("stockerName")) : type.getString("name"));
        row.put("mobile", UsersActions.str(w.getString("mobile")));
        JSONArray served = new JSONArray();
        for (JSONObject h : store.where("workHours", "workPersonId", w.getIntValue("id"))) {
            JSONObject node = store.find("projectNodes", h.getIntValue("cspId"));
            JSONObject p = store.find("projects", h.getIntValue("projectId"));
            JSONObject s = new JSONObject(true);
            s.put("createTime", UsersActions.str(h.getString("checkDate")));
            s.put("pName", p == null ? "" : ProjectActions.name(p));
            s.put("cspName", node == null ? "" : node.getString("name"));
            served.add(s);
        }
        row.put("serverList", served);
        return row;
    }

    /**
     * 工时的字段取自请求：工料机（工种）、日期、工人、单价、工时、工程量不能为空，金额为单价乘工程量
     */
    static JSONObject putHour(Store store, JSONObject h, Req req) {
        if (store.find("workTypes", req.getInt("workTypeId")) == null) {
            return AppServer.result(400, "工料机不能为空！");
        }
        if (req.get("checkDate").isEmpty()) {
            return AppServer.result(400, "日期不能为空！");
        }
        if (store.find("workers", req.getInt("workPersonId")) == null) {
            return AppServer.result(400, "工人不能为空！");
        }
        BigDecimal price = decimal(req.get("unitPrice"));
        BigDecimal amount = decimal(req.get("amount"));
        if (req.get("unitPrice").isEmpty() || req.get("workTime").isEmpty() || req.get("amount").isEmpty()) {
            return AppServer.result(400, "单价、工时与工程量不能为空！");
        }
        h.put("workTypeId", req.getInt("workTypeId"));
        h.put("checkDate", req.get("checkDate"));
        h.put("workPersonId", req.getInt("workPersonId"));
        h.put("unitPrice", price.toPlainString());
        h.put("workTime", req.get("workTime"));
        h.put("amount", amount.toPlainString());
        h.put("totalPrice", price.multiply(amount).stripTrailingZeros().toPlainString());
        h.put("remark", req.get("remark"));
        return null;
    }

    static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.replace("元", "").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static JSONObject hourRow(Store store, JSONObject h) {
        JSONObject row = new JSONObject(true);
        row.put("id", h.getIntValue("id"));
        JSONObject type = store.find("workTypes", h.getIntValue("workTypeId"));
        row.put("stockerId", h.getIntValue("workTypeId"));
        row.put("stockerName", type == null ? "" : type.getString("name"));
        JSONObject w = store.find("workers", h.getIntValue("workPersonId"));
        row.put("userId", h.getIntValue("workPersonId"));
        row.put("userName", w == null ? "" : UsersActions.str(w.getString("name")));
        row.put("userAvatar", w == null ? "" : UsersActions.str(w.getString("avatars")));
        row.put("dateTime", UsersActions.str(h.getString("checkDate")));
        row.put("unitName", "工日");
        row.put("unitPrice", h.getString("unitPrice") + "元");
        row.put("workTime", UsersActions.str(h.getString("workTime")));
        row.put("amount", h.getString("amount"));
        row.put("totalPrice", h.getString("totalPrice") + "元");
        row.put("remark", UsersActions.str(h.getString("remark")));
        row.put("payment", "");
        return row;
    }
}
