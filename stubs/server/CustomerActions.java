package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：客户（customers 表，客户的 id 即 App 中的 projectId / projectInfoId）——新增客户、我的客户列表、
 * 客户详情、客户跟踪（trackingLogs 表）、客户档案库的分类与数量、添加客户的权限检查。
 * 客户的 state 为客户类型（与 AllModularListActivity 的"客户列表" num 相同：1潜在 2目标 3有效 4弃单 5签单 7定金），
 * userId 为负责的员工（我的客户）。
 */
class CustomerActions {

    static final String ADD_CLIENT = "/mobileHandle/project/addclient.ashx";
    static final String PROJECT_LIST = "/mobileHandle/myproject/myprojectlist.ashx";
    static final String CLIENT_DETAIL = "/mobileHandle/project/clientdetail.ashx";
    static final String TRACKING_LOG = "/mobileHandle/project/trackinglog.ashx";
    static final String TRACKING_LOG_ADD = "/mobileHandle/project/trackinglogadd.ashx";
    static final String CHECK_POWER = "/newmobilehandle/checkPower.ashx";

    /**
     * 客户类型（state）的名称，下标为 state
     */
    static final String[] STATE_NAMES = {"", "潜在客户", "目标客户", "有效客户", "弃单客户", "签单客户", "报备客户", "定金客户", "我的客户"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新增客户页的公司（AddCustomerActivity 请求码291，type 0：data.rows[{id,companyName,companyCode}]）
        server.on(ADD_CLIENT, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                JSONArray rows = new JSONArray();
                if (company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", company.getIntValue("id"));
                    row.put("companyName", UsersActions.str(company.getString("companyName")));
                    row.put("companyCode", UsersActions.str(company.getString("companyCode")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新增客户（AddCustomerActivity 请求码20872：propertyName、floorCode、roomCode、name、phone、houseType、area、
        // remark、companycode、photolist），新客户为提交人的潜在客户
        server.on(ADD_CLIENT, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("name").trim().isEmpty() || req.get("phone").trim().isEmpty()) {
                    return AppServer.result(400, "客户姓名和手机号码不能为空");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("name", req.get("name"));
                row.put("mobile", req.get("phone"));
                row.put("propertyName", req.get("propertyName"));
                row.put("floorCode", req.get("floorCode"));
                row.put("roomCode", req.get("roomCode"));
                row.put("address", req.get("propertyName") + req.get("floorCode") + req.get("roomCode"));
                row.put("houseType", req.get("houseType"));
                row.put("area", req.get("area"));
                row.put("remark", req.get("remark"));
                row.put("joinintention", req.get("joinintention"));
                row.put("isanonymity", req.has("isanonymity") ? req.get("isanonymity") : "1");
                row.put("photolist", req.get("photolist"));
                row.put("userId", req.userId());
                row.put("state", 1);
                row.put("createTime", CommonActions.now());
                JSONObject data = new JSONObject(true);
                data.put("id", store.add("customers", row));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "添加成功");
                return obj;
            }
        });

        // 修改入驻意向与是否匿名（CustomerDetailsActivity 请求码20872：projectId、joinintention、isanonymity）
        server.on(ADD_CLIENT, "update", true, store.editAction("customers", "projectId", "joinintention", "isanonymity"));

        // 我的客户（AllModularListActivity "近一月客户"：tabIndex 0近一月 1近半年 2全部，pageSize、pageindex；
        // data.rows[{projectId,projectname,propertyName,floorCode,roomCode,...,clientname,contactMobile,companyname}]）
        server.on(PROJECT_LIST, "bussionessclientlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int tab = req.getInt("tabIndex");
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.matching("customers", req)) {
                    if (c.getIntValue("userId") == req.userId() && within(c, tab == 0 ? 1 : tab == 1 ? 6 : 0)) {
                        rows.add(listRow(store, c));
                    }
                }
                return page(req, rows);
            }
        });

        // 客户详情（CustomerDetailsActivity 请求码357，projectInfoId：data 的 name、contactMobile、company、createtime、
        // state、area、housetype、joinintention、isanonymity、imagesrows[{path}]）
        server.on(CLIENT_DETAIL, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectInfoId"));
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                JSONObject company = store.find("companies", c.getIntValue("companyId"));
                JSONObject data = new JSONObject(true);
                data.put("id", c.getIntValue("id"));
                data.put("name", UsersActions.str(c.getString("name")));
                data.put("contactMobile", UsersActions.str(c.getString("mobile")));
                data.put("company", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("createtime", UsersActions.str(c.getString("createTime")));
                data.put("state", stateName(c));
                data.put("area", UsersActions.str(c.getString("area")));
                data.put("housetype", UsersActions.str(c.getString("houseType")));
                data.put("joinintention", UsersActions.str(c.getString("joinintention")));
                data.put("isanonymity", c.containsKey("isanonymity") ? c.getString("isanonymity") : "1");
                data.put("imagesrows", images(c.getString("photolist")));
                return AppServer.ok(data);
            }
        });

        // 客户详情第二页：客户所在的合作单位（CustomerDetailsActivity 请求码355，iscloud 0：
        // data.rows[{projectId,companyName,companyCode,companyAddress}]）
        server.on(CLIENT_DETAIL, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectInfoId"));
                JSONArray rows = new JSONArray();
                JSONObject company = c == null ? null : store.find("companies", c.getIntValue("companyId"));
                if (company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", c.getIntValue("id"));
                    row.put("companyName", UsersActions.str(company.getString("companyName")));
                    row.put("companyCode", UsersActions.str(company.getString("companyCode")));
                    row.put("companyAddress", UsersActions.str(company.getString("address")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 客户跟踪（DocumentaryLogActivity num 1，projectInfoId：data.clientname 与按年月分组的
        // data.rows[{year,month,memos[{trackingLogId,avatars,userName,subMemo,time,nextTrackingDate,createTime,imageRows,
        // replyData{replyMemo,replyNextTrackingDate,replyImageRows}}]}]；DocuLogAdapter 要 replyMemo 不为 null）
        server.on(TRACKING_LOG, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectInfoId"));
                if (c == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                Map<String, JSONObject> months = new LinkedHashMap<>();
                for (JSONObject log : store.matching("trackingLogs", req)) {
                    if (log.getIntValue("projectInfoId") != c.getIntValue("id")) {
                        continue;
                    }
                    String time = UsersActions.str(log.getString("createTime"));
                    String ym = time.length() >= 7 ? time.substring(0, 7) : "";
                    JSONObject month = months.get(ym);
                    if (month == null) {
                        month = new JSONObject(true);
                        month.put("year", ym.length() == 7 ? ym.substring(0, 4) : "");
                        month.put("month", ym.length() == 7 ? String.valueOf(Integer.parseInt(ym.substring(5, 7))) : "");
                        month.put("memos", new JSONArray());
                        months.put(ym, month);
                    }
                    JSONObject user = store.find("users", log.getIntValue("userId"));
                    JSONObject memo = new JSONObject(true);
                    memo.put("trackingLogId", log.getIntValue("id"));
                    memo.put("avatars", user == null ? "" : UsersActions.str(user.getString("avatars")));
                    memo.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
                    memo.put("subMemo", UsersActions.str(log.getString("remarks")));
                    memo.put("time", time.length() >= 16 ? time.substring(11, 16) : time);
                    memo.put("nextTrackingDate", UsersActions.str(log.getString("nextTrackingDate")));
                    memo.put("createTime", time);
                    memo.put("imageRows", images(log.getString("photoList")));
                    JSONObject reply = new JSONObject(true);
                    reply.put("replyMemo", UsersActions.str(log.getString("replyMemo")));
                    reply.put("replyNextTrackingDate", UsersActions.str(log.getString("replyNextTrackingDate")));
                    reply.put("replyImageRows", images(log.getString("replyPhotoList")));
                    memo.put("replyData", reply);
                    month.getJSONArray("memos").add(memo);
                }
                JSONObject data = new JSONObject(true);
                data.put("clientname", UsersActions.str(c.getString("name")));
                data.put("rows", new JSONArray(new java.util.ArrayList<Object>(months.values())));
                return AppServer.ok(data);
            }
        });

        // 新增客户跟踪（NewLogActivity num 3，projectInfoId 在地址中，表单 remarks、photoList）
        server.on(TRACKING_LOG_ADD, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("customers", req.getInt("projectInfoId")) == null) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "内容不能为空！");
                }
                JSONObject log = new JSONObject(true);
                log.put("companyId", req.user.getIntValue("companyId"));
                log.put("projectInfoId", req.getInt("projectInfoId"));
                log.put("userId", req.userId());
                log.put("remarks", req.get("remarks"));
                log.put("photoList", req.get("photoList"));
                log.put("createTime", CommonActions.now());
                store.add("trackingLogs", log);
                return AppServer.result(200, "提交成功");
            }
        });

        // 能否添加客户（AllHomeIntentEntityUtils 1010200 请求码5414、ClientArchivesActivity 请求码20872：status 200 时打开新增页）
        server.on(CHECK_POWER, "checkisaddqzmbyxclient", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                return permissions != null && permissions.getIntValue("clientStatus") == 1 ? AppServer.result(200, "")
                        : AppServer.result(400, "您没有添加客户的权限");
            }
        });
    }

    static String stateName(JSONObject c) {
        int state = c.getIntValue("state");
        return state > 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "";
    }

    /**
     * 列表中的一个客户（各客户列表共用的字段）
     */
    static JSONObject listRow(Store store, JSONObject c) {
        JSONObject company = store.find("companies", c.getIntValue("companyId"));
        JSONObject owner = store.find("users", c.getIntValue("userId"));
        String property = UsersActions.str(c.getString("propertyName"));
        JSONObject row = new JSONObject(true);
        row.put("projectId", c.getIntValue("id"));
        row.put("projectname", property.isEmpty() ? UsersActions.str(c.getString("address"))
                : property + UsersActions.str(c.getString("floorCode")) + UsersActions.str(c.getString("roomCode")));
        row.put("propertyName", property);
        row.put("floorCode", UsersActions.str(c.getString("floorCode")));
        row.put("roomCode", UsersActions.str(c.getString("roomCode")));
        row.put("imgPath", "");
        row.put("projectType", stateName(c));
        row.put("clientname", UsersActions.str(c.getString("name")));
        row.put("contactMobile", UsersActions.str(c.getString("mobile")));
        row.put("projectaddress", UsersActions.str(c.getString("address")));
        row.put("clerkname", owner == null ? "" : UsersActions.str(owner.getString("realName")));
        row.put("designname", "");
        row.put("iscloud", 0);
        row.put("companyname", company == null ? "" : UsersActions.str(company.getString("companyName")));
        row.put("createTime", UsersActions.str(c.getString("createTime")));
        return row;
    }

    /**
     * 行的 createTime 是否在最近 months 个月内（months 为0时都算）
     */
    static boolean within(JSONObject row, int months) {
        if (months <= 0) {
            return true;
        }
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -months);
        try {
            Date time = new SimpleDateFormat("yyyy-MM-dd").parse(UsersActions.str(row.getString("createTime")));
            return !time.before(from.getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 分页（pageIndex/pageindex 从1起，pageSize 默认10）：data.rows、data.count 与 data.totalCount
     */
    static JSONObject page(Req req, List<Object> rows) {
        int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 10;
        int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", page);
        data.put("count", rows.size());
        data.put("totalCount", rows.size());
        return AppServer.ok(data);
    }

    /**
     * 以逗号（或分号）分开的图片地址 -> [{path}]
     */
    static JSONArray images(String list) {
        JSONArray rows = new JSONArray();
        for (String p : UsersActions.str(list).split("[,;|]")) {
            if (!p.trim().isEmpty()) {
                JSONObject img = new JSONObject(true);
                img.put("path", p.trim());
                rows.add(img);
            }
        }
        return rows;
    }
}
