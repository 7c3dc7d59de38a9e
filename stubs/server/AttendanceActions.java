/*
 * Registers AppServer handlers for attendance endpoints: location sign-in lists, details, sign-in
 * and sign-out, daily clock-in and clock-out, field sign-ins and their settings, monthly and team
 * statistics, and company WiFi entries; register calls registerWifi, registerClock and
 * registerField as well. Each handler reads request parameters and the caller's user record, reads
 * or writes JSON records in the shared Store, and answers through AppServer.ok or
 * AppServer.result. The company's signrules record gives the location, range and work times. Where
 * it is absent, handlers fall back to zeros and empty text or reject the request. A second
 * clock-in on the same day is refused, and a repeated clock-out replaces the earlier one.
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
 * 服务器替身：考勤签到（/mobileHandle/myproject/mysinginlist.ashx）与考勤打卡（mysinginnew.ashx：当日详情、上下班打卡、统计）
 */
class AttendanceActions {

    static final String SIGN_LIST = "/mobileHandle/myproject/mysinginlist.ashx";
    static final String SIGN_ADD = "/mobileHandle/myproject/mysigninadd.ashx";
    static final String SIGN_DETAIL = "/mobileHandle/myproject/mysignindetail.ashx";
    static final String CLOCK = "/mobileHandle/myproject/mysinginnew.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();
        registerWifi(server);

        // 签到记录（SignListActivity 请求码355 的 Bind：data.isAddMac、lat、lng、isPhoto、salaryRange、companyName、
        // rows[{id,signindate,levedate,stayTime,signinAddress,userimages,username,role,createTime,memo,fromPhone,
        // phoneCode,isInnerSign,imageList[{imagepath}],projectId}]、macRows[{macAddress}]）；
        // 签到位置与范围取本公司的考勤规则（signrules），projectid 大于0时只列该项目的签到，isInner 不小于0时只列该类签到，
        // keyword 非空时只列签到人姓名或签到地址含它的
        server.on(SIGN_LIST, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject rule = store.first("signrules", "companyId", companyId);
                int projectId = req.getInt("projectid");
                boolean byInner = !req.get("isInner").isEmpty() && req.getInt("isInner") >= 0;
                int size = req.getInt("pagesize") > 0 ? req.getInt("pagesize") : 10;
                int from = Math.max(req.getInt("pageIndex") - 1, 0) * size;
                JSONArray rows = new JSONArray();
                int n = 0;
                String keyword = req.get("keyword").trim();
                for (JSONObject sign : store.matching("signs", req)) {
                    JSONObject signer = store.find("users", sign.getIntValue("userId"));
                    if ((projectId > 0 && sign.getIntValue("projectId") != projectId)
                            || (byInner && sign.getIntValue("isInnerSign") != req.getInt("isInner"))
                            || !(UsersActions.str(sign.getString("signinAddress")).contains(keyword)
                            || signer != null && UsersActions.str(signer.getString("realName")).contains(keyword))) {
                        continue;
                    }
                    if (n >= from && n < from + size) {
                        JSONObject row = Store.pick(sign, "id", "signindate", "levedate", "stayTime", "signinAddress", "memo",
                                "fromPhone", "phoneCode", "isInnerSign", "imageList", "projectId");
                        row.put("createTime", sign.getString("signindate"));
                        JSONObject user = store.find("users", sign.getIntValue("userId"));
                        row.put("username", user == null ? "" : UsersActions.str(user.getString("realName")));
                        row.put("userimages", user == null ? "" : UsersActions.str(user.getString("avatars")));
                        JSONObject role = user == null ? null : store.find("roles", user.getIntValue("roleId"));
                        row.put("role", role == null ? "" : UsersActions.str(role.getString("name")));
                        rows.add(row);
                    }
                    n++;
                }
                JSONArray macRows = new JSONArray();
                for (JSONObject mac : store.where("signmacs", "companyId", companyId)) {
                    macRows.add(Store.pick(mac, "macAddress"));
                }
                JSONObject data = new JSONObject(true);
                data.put("isAddMac", company == null ? 0 : company.getIntValue("isAddMac"));
                data.put("lat", rule == null ? 0 : rule.getDoubleValue("lat"));
                data.put("lng", rule == null ? 0 : rule.getDoubleValue("lng"));
                data.put("isPhoto", rule == null ? 0 : rule.getIntValue("isPhoto"));
                data.put("salaryRange", rule == null ? 0 : rule.getIntValue("salaryRange"));
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("rows", rows);
                data.put("macRows", macRows);
                return AppServer.ok(data);
            }
        });
            // 签到详情（SignDetailsActivity：singinId 的 data.signindate、levedate（未签离时为"未签"）、stayTime、status、address、
        // leaveaddress、userName、role、projectId、projectName、propertyName、floorCode、roomCode、companyName、companyAddress、
        // singinlongitude、signinlatitude、leavelongitude、leavelatitude、fromPhone、phonecode、outfromPhone、outphonecode）
        server.on(SIGN_DETAIL, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject sign = store.find("signs", req.getInt("singinId"));
                if (sign == null || sign.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "签到记录不存在");
                }
                JSONObject data = Store.pick(sign, "signindate", "stayTime", "status", "leaveaddress", "projectId",
                        "singinlongitude", "signinlatitude", "leavelongitude", "leavelatitude", "fromPhone", "outfromPhone", "outphonecode");
                data.put("levedate", UsersActions.str(sign.getString("leavetime")).isEmpty() ? "未签" : sign.getString("leavetime"));
                data.put("address", UsersActions.str(sign.getString("signinAddress")));
                data.put("phonecode", UsersActions.str(sign.getString("phoneCode")));
                JSONObject user = store.find("users", sign.getIntValue("userId"));
                data.put("userName", user == null ? "" : UsersActions.str(user.getString("realName")));
                JSONObject role = user == null ? null : store.find("roles", user.getIntValue("roleId"));
                data.put("role", role == null ? "" : UsersActions.str(role.getString("name")));
                JSONObject project = store.find("projects", sign.getIntValue("projectId"));
                data.put("projectName", project == null ? "" : UsersActions.str(project.getString("name")));
                data.put("propertyName", project == null ? "" : UsersActions.str(project.getString("propertyName")));
                data.put("floorCode", project == null ? "" : UsersActions.str(project.getString("floorCode")));
                data.put("roomCode", project == null ? "" : UsersActions.str(project.getString("roomCode")));
                JSONObject company = UsersActions.company(store, req.user);
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("companyAddress", company == null ? "" : UsersActions.str(company.getString("address")));
                return AppServer.ok(data);
            }
        });
            // 签离（SignDetailsActivity 请求码0x5188，读 msg）：signinId 的签到记下签离时间、signoutaddress、latitude、longitude、
        // outfromPhone、outphonecode；已签离的不再记
        server.on(SIGN_ADD, "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if ("add".equalsIgnoreCase(req.get("type"))) {
                    return addSign(store, req);
                }
                JSONObject sign = store.find("signs", req.getInt("signinId"));
                if (sign == null || sign.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "签到记录不存在");
                }
                if (!UsersActions.str(sign.getString("leavetime")).isEmpty()) {
                    return AppServer.result(400, "该签到已签离");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("leavetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                fields.put("leaveaddress", req.get("signoutaddress"));
                fields.put("leavelatitude", req.get("latitude"));
                fields.put("leavelongitude", req.get("longitude"));
                fields.put("outfromPhone", req.get("outfromPhone"));
                fields.put("outphonecode", req.get("outphonecode"));
                store.update("signs", sign.getIntValue("id"), fields);
                return AppServer.result(200, "签离成功");
            }
        });
        registerClock(server);
        registerField(server);
    }

    /**
     * 签到（mysigninadd.ashx?type=add：SignAMapProjecCustActivity 的电子签到、FieldSignActivity 的外勤签到，读 status、msg）：
     * 记下 projectId、address、memo、latitude、longitude、isinnerSign（1 外勤）、fromPhone、PhoneCode 与 imageurl 的照片
     */
    static Object addSign(Store store, Req req) {
        try {
            if (Double.parseDouble(req.get("latitude")) == 0) {
                return AppServer.result(400, "定位失败，无法签到");
            }
        } catch (NumberFormatException e) {
            return AppServer.result(400, "定位失败，无法签到");
        }
        JSONObject sign = new JSONObject(true);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        sign.put("companyId", req.user.getIntValue("companyId"));
        sign.put("userId", req.userId());
        sign.put("signindate", now);
        sign.put("levedate", now);
        sign.put("stayTime", "");
        sign.put("signinAddress", req.get("address"));
        sign.put("memo", req.get("memo"));
        sign.put("fromPhone", req.get("fromPhone"));
        sign.put("phoneCode", req.get("PhoneCode"));
        sign.put("isInnerSign", req.getInt("isinnerSign") == 1 ? 1 : 0);
        JSONArray images = new JSONArray();
        for (String path : req.get("imageurl").split("[,;^]")) {
            if (!path.trim().isEmpty()) {
                JSONObject image = new JSONObject(true);
                image.put("imagepath", path.trim());
                images.add(image);
            }
        }
        sign.put("imageList", images);
        sign.put("projectId", req.getInt("projectId"));
        sign.put("signinlatitude", req.get("latitude"));
        sign.put("singinlongitude", req.get("longitude"));
        store.add("signs", sign);
        return AppServer.result(200, "签到成功");
    }

    /** 某人某日（yyyy-MM-dd）的外勤签到 */
    static List<JSONObject> fieldSigns(Store store, int userId, String day) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sign : store.where("signs", "userId", userId)) {
            if (sign.getIntValue("isInnerSign") == 1 && UsersActions.str(sign.getString("signindate")).startsWith(day)) {
                rows.add(sign);
            }
        }
        return rows;
    }

    /** 外勤打卡拜访的客户：projectId 为打卡页的客户选择（ChoseCustomerProjectActivity，客户列表的 id）所给的客户 */
    static String clientName(Store store, JSONObject sign) {
        JSONObject client = store.find("customers", sign.getIntValue("projectId"));
        return client == null ? "" : UsersActions.str(client.getString("name"));
    }

    /** 签到与签离两处的距离（公里，一位小数，同 DistanceUtil 的球面距离与签离页的 0.0），未签离为 0 */
    static double distance(JSONObject sign) {
        if (UsersActions.str(sign.getString("leavetime")).isEmpty()) {
            return 0;
        }
        // ToolActions.km's sphere, scaled to DistanceUtil's radius (6371.0088 km)
        double km = ToolActions.km(sign.getDoubleValue("singinlongitude"), sign.getDoubleValue("signinlatitude"),
                sign.getDoubleValue("leavelongitude"), sign.getDoubleValue("leavelatitude")) / 6371 * 6371.0088;
        return new java.math.BigDecimal(km).setScale(1, java.math.RoundingMode.HALF_EVEN).doubleValue();
    }

    static void registerField(final AppServer server) {
        final Store store = server.store();
        final String path = "/mobileHandle/myproject/Fieldcheckin.ashx";

        // 外勤设置入口（FieldPunchTheClockStatisticsActivity 请求码355：data.Result 为 1 时标题栏显示“设置”；管理员角色为 1）
        server.on(path, "check", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("Result", req.user.getIntValue("roleId") == 1 ? 1 : 0);
                return AppServer.ok(data);
            }
        });

        // 外勤当日详情（FragmentPunchTheClockField 请求码355：attendancetime 那天的 data.signId、isSetRange、latitude、longitude、setRange、
        // isNeedWorkOutFile、addressList、totalCount、workStateStr、attendanceState、attendanceType、isInner、sysFlowList、
        // rows[{ID,SigninDate,Time,ClientName,FromPhone,PhoneCode,SignInAdress,SigninLatitude,SigninLongitude,Remark[{flowNameStr,color,fontColor}] 已签退的标签}]；
        // Time 为签到的完整时间，外勤拜访交给 FieldSignOutActivity 按 yyyy-MM-dd HH:mm:ss 算停留时长）
        server.on(path, "signinlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject rule = store.first("signrules", "companyId", req.user.getIntValue("companyId"));
                List<JSONObject> signs = fieldSigns(store, req.userId(), day(req.get("attendancetime")));
                JSONObject data = new JSONObject(true);
                data.put("signId", 0);
                data.put("isSetRange", 0);
                data.put("latitude", rule == null ? 0 : rule.getDoubleValue("lat"));
                data.put("longitude", rule == null ? 0 : rule.getDoubleValue("lng"));
                data.put("setRange", rule == null ? 0 : rule.getIntValue("salaryRange"));
                data.put("isNeedWorkOutFile", rule == null ? 0 : rule.getIntValue("fieldPhoto"));
                data.put("addressList", new JSONArray());
                data.put("totalCount", "今日外勤" + signs.size() + "次");
                data.put("workStateStr", "外勤打卡");
                data.put("attendanceState", 1);
                data.put("attendanceType", 0);
                data.put("isInner", 1);
                data.put("sysFlowList", new JSONArray());
                JSONArray rows = new JSONArray();
                for (JSONObject sign : signs) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", sign.getIntValue("id"));
                    row.put("SigninDate", sign.getString("signindate"));
                    row.put("Time", sign.getString("signindate"));
                    row.put("ClientName", clientName(store, sign));
                    row.put("FromPhone", UsersActions.str(sign.getString("fromPhone")));
                    row.put("PhoneCode", UsersActions.str(sign.getString("phoneCode")));
                    row.put("SignInAdress", UsersActions.str(sign.getString("signinAddress")));
                    row.put("SigninLatitude", sign.getDoubleValue("signinlatitude"));
                    row.put("SigninLongitude", sign.getDoubleValue("singinlongitude"));
                    row.put("Remark", FieldSignActions.labels(sign));
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 外勤统计的栏目（FragmentFieldStatistics 请求码355：data.rows[{ID,Name}]，1 日统计、2 月统计、3 我的；日、月统计仅管理员角色）
        server.on(path, "menu", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                String[] names = {"日统计", "月统计", "我的"};
                for (int i = req.user.getIntValue("roleId") == 1 ? 0 : 2; i < names.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", i + 1);
                    row.put("Name", names[i]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 外勤统计（type 3 time=yyyy-MM：FieldStatisticsMineFragment 的本人按日分组 data.list[{day,yearmonth,time,data[{SignID,
        // _SigninDate,Avatar,IsEnable,Name,SigninTime,ProjectID,ProjectType,ClientName,State,SigninPhone,SigninCode,SigninAdress,
        // SigninMemo,VisitDuration,Remark,SigninImg,SignoutTime,trackingTime,SignoutMemo,SignoutPhone,SignoutCode,SignoutAdress,
        // SignoutLatitude,SignoutLongitude,SignoutImg,Distance 签到签离相距公里,SigninLatitude,SigninLongitude}]}]，IsEnable 为 1 时本人未签退的可外勤拜访，签退后 VisitDuration 为停留时长；
        // type 4 那月、username 手机号：FieldSignStatisticsDetailsActivity 的该人按日分组，同 type 3；type 1 那天、2 那月：
        // FieldStatisticsCountFragment 的每人 data.rows[{guid,UserName 手机号,Name,ImgUrl,Remark,VisitCount,IsException}]）；
        // 都有 depart、signinCount（外勤次数）、visitCount（拜访客户的次数）
        server.on(path, "statis", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId"), type = req.getInt("type"), projectId = req.getInt("projectid");
                String time = req.get("time").trim();
                String prefix = type == 1 ? day(time) : day(time.length() <= 7 ? time + "-1" : time).substring(0, 7);
                JSONObject person = type == 4 ? store.first("users", "mobile", req.get("username").trim()) : null;
                List<JSONObject> signs = new ArrayList<>();
                for (JSONObject sign : store.where("signs", "companyId", companyId)) {
                    if (sign.getIntValue("isInnerSign") == 1 && UsersActions.str(sign.getString("signindate")).startsWith(prefix)
                            && (projectId <= 0 || sign.getIntValue("projectId") == projectId)
                            && (type != 3 || sign.getIntValue("userId") == req.userId())
                            && (type != 4 || (person != null && sign.getIntValue("userId") == person.getIntValue("id")))) {
                        signs.add(sign);
                    }
                }
                signs.sort((a, b) -> b.getString("signindate").compareTo(a.getString("signindate")));
                int visits = 0;
                Map<Integer, Integer> perUser = new java.util.LinkedHashMap<>();
                Map<String, JSONArray> perDay = new java.util.LinkedHashMap<>();
                for (JSONObject sign : signs) {
                    visits += sign.getIntValue("projectId") > 0 ? 1 : 0;
                    perUser.merge(sign.getIntValue("userId"), 1, Integer::sum);
                    JSONObject user = store.find("users", sign.getIntValue("userId"));
                    JSONObject child = new JSONObject(true);
                    child.put("SignID", sign.getIntValue("id"));
                    child.put("_SigninDate", sign.getString("signindate"));
                    child.put("Avatar", user == null ? "" : UsersActions.str(user.getString("avatars")));
                    String leave = UsersActions.str(sign.getString("leavetime"));
                    child.put("IsEnable", sign.getIntValue("userId") == req.userId() && leave.isEmpty() ? 1 : 0);
                    child.put("Name", user == null ? "" : UsersActions.str(user.getString("realName")));
                    child.put("SigninTime", sign.getString("signindate").substring(11, 16));
                    child.put("ProjectID", sign.getIntValue("projectId"));
                    child.put("ProjectType", 0);
                    child.put("ClientName", clientName(store, sign));
                    child.put("State", "外勤");
                    child.put("SigninPhone", UsersActions.str(sign.getString("fromPhone")));
                    child.put("SigninCode", UsersActions.str(sign.getString("phoneCode")));
                    child.put("SigninAdress", UsersActions.str(sign.getString("signinAddress")));
                    child.put("SigninMemo", UsersActions.str(sign.getString("memo")));
                    child.put("Distance", distance(sign));
                    child.put("SigninLatitude", sign.getDoubleValue("signinlatitude"));
                    child.put("SigninLongitude", sign.getDoubleValue("singinlongitude"));
                    child.put("VisitDuration", ManHourActions.stay(ManHourActions.stayMinutes(new JSONObject()
                            .fluentPut("signTime", sign.getString("signindate")).fluentPut("signOutTime", leave))));
                    child.put("Remark", new JSONArray());
                    JSONArray images = new JSONArray();
                    JSONArray imageList = sign.getJSONArray("imageList");
                    for (int i = 0; imageList != null && i < imageList.size(); i++) {
                        images.add(imageList.getJSONObject(i).getString("imagepath"));
                    }
                    child.put("SigninImg", images);
                    child.put("SignoutTime", leave.isEmpty() ? "" : leave.substring(11, 16));
                    child.put("trackingTime", UsersActions.str(sign.getString("nextDate")));
                    child.put("SignoutMemo", UsersActions.str(sign.getString("signoutRemark")));
                    child.put("SignoutPhone", UsersActions.str(sign.getString("outfromPhone")));
                    child.put("SignoutCode", UsersActions.str(sign.getString("outphonecode")));
                    child.put("SignoutAdress", UsersActions.str(sign.getString("leaveaddress")));
                    child.put("SignoutLatitude", sign.getDoubleValue("leavelatitude"));
                    child.put("SignoutLongitude", sign.getDoubleValue("leavelongitude"));
                    JSONArray outImages = new JSONArray();
                    for (String p : UsersActions.str(sign.getString("signoutImages")).split("[,;^]")) {
                        if (!p.trim().isEmpty()) {
                            outImages.add(p.trim());
                        }
                    }
                    child.put("SignoutImg", outImages);
                    perDay.computeIfAbsent(sign.getString("signindate").substring(0, 10), k -> new JSONArray()).add(child);
                }
                JSONObject data = new JSONObject(true);
                data.put("depart", "全公司");
                data.put("signinCount", signs.size());
                data.put("visitCount", visits);
                JSONArray list = new JSONArray(), rows = new JSONArray();
                if (req.getInt("pageIndex") <= 1) {
                    for (Map.Entry<String, JSONArray> e : perDay.entrySet()) {
                        JSONObject group = new JSONObject(true);
                        group.put("day", e.getKey().substring(8));
                        group.put("yearmonth", e.getKey().substring(0, 7));
                        group.put("time", e.getKey());
                        group.put("data", e.getValue());
                        list.add(group);
                    }
                    for (Map.Entry<Integer, Integer> e : perUser.entrySet()) {
                        JSONObject user = store.find("users", e.getKey());
                        JSONObject role = user == null ? null : store.find("roles", user.getIntValue("roleId"));
                        JSONObject row = new JSONObject(true);
                        row.put("guid", e.getKey());
                        row.put("UserName", user == null ? "" : UsersActions.str(user.getString("mobile")));
                        row.put("Name", user == null ? "" : UsersActions.str(user.getString("realName")));
                        row.put("ImgUrl", user == null ? "" : UsersActions.str(user.getString("avatars")));
                        row.put("Remark", role == null ? "" : UsersActions.str(role.getString("name")));
                        row.put("VisitCount", e.getValue() + "次");
                        row.put("IsException", 0);
                        rows.add(row);
                    }
                }
                data.put("list", list);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 外勤签到的设置（FieldSignActivity、FieldSignSetUpActivity 请求码357：data.CanChooseImg、CanMustSelectClient、LocaltionRule、
        // AdjustRange、CanSiteAdjust），存于本公司的考勤规则
        server.on(path, "setting", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject rule = store.first("signrules", "companyId", req.user.getIntValue("companyId"));
                if (rule == null) {
                    return AppServer.result(400, "管理员未设置考勤规则");
                }
                JSONObject data = new JSONObject(true);
                data.put("CanChooseImg", rule.getIntValue("canChooseImg"));
                data.put("CanMustSelectClient", rule.getIntValue("mustSelectClient"));
                data.put("LocaltionRule", rule.getIntValue("locationRule"));
                data.put("AdjustRange", rule.getIntValue("adjustRange"));
                data.put("CanSiteAdjust", rule.getIntValue("siteAdjust"));
                return AppServer.ok(data);
            }
        });

        // 保存外勤签到的设置（FieldSignSetUpActivity 请求码20872，读 status、msg：canchooseimg、canmustselectclient、localtionrule、
        // cansiteadjust、adjustrange）；仅管理员角色（1）可改
        server.on(path, "authority", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject rule = store.first("signrules", "companyId", req.user.getIntValue("companyId"));
                if (rule == null) {
                    return AppServer.result(400, "管理员未设置考勤规则");
                }
                if (req.user.getIntValue("roleId") != 1) {
                    return AppServer.result(400, "没有修改外勤设置的权限");
                }
                Map<String, Object> fields = new HashMap<>();
                fields.put("canChooseImg", req.getInt("canchooseimg"));
                fields.put("mustSelectClient", req.getInt("canmustselectclient"));
                fields.put("locationRule", req.getInt("localtionrule"));
                fields.put("siteAdjust", req.getInt("cansiteadjust"));
                fields.put("adjustRange", req.getInt("adjustrange"));
                store.update("signrules", rule.getIntValue("id"), fields);
                return AppServer.result(200, "保存成功");
            }
        });
    }

    /** 请求中的日期（attendancetime、time 形如 2026-12-5）规整为 yyyy-MM-dd；没有或不合法时为今天 */
    static String day(String value) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(value.trim()));
        } catch (ParseException e) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
    }

    /** 某人某日的打卡记录（clockins：signType 1 上班、2 下班） */
    static List<JSONObject> clockins(Store store, int userId, String day) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.where("clockins", "userId", userId)) {
            if (day.equals(row.getString("day"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static JSONObject clockin(List<JSONObject> rows, int signType) {
        for (JSONObject row : rows) {
            if (row.getIntValue("signType") == signType) {
                return row;
            }
        }
        return null;
    }

    /** 是否工作日（周一至周五） */
    static boolean workday(String day) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
            int w = c.get(Calendar.DAY_OF_WEEK);
            return w != Calendar.SATURDAY && w != Calendar.SUNDAY;
        } catch (ParseException e) {
            return false;
        }
    }

    /** 打卡状态的文字：0 正常、1 迟到、2 早退、3 外勤、4 旷工（管理员改的考勤结果） */
    static final String[] STATES = {"正常", "迟到", "早退", "外勤", "旷工"};

    /**
     * 某人一个月的统计（到今天为止）：出勤天数、迟到、早退、外勤次数与旷工天数（过去的工作日没有上班卡）；
     * 每项为 {id,name,desc,count,childRow[{signDate,signDateStr,remark}]}
     */
    static JSONArray monthStats(Store store, int userId, String anyDay) {
        String month = anyDay.substring(0, 7), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray[] children = new JSONArray[5];
        for (int i = 0; i < children.length; i++) {
            children[i] = new JSONArray();
        }
        java.util.Set<String> days = new java.util.TreeSet<>();
        for (JSONObject row : store.where("clockins", "userId", userId)) {
            String day = row.getString("day");
            if (day == null || !day.startsWith(month)) {
                continue;
            }
            days.add(day);
            int state = row.getIntValue("state");
            if (state >= 1 && state <= 4) {
                JSONObject child = new JSONObject(true);
                child.put("signDate", day);
                child.put("signDateStr", row.getString("signTime"));
                child.put("remark", (row.getIntValue("signType") == 1 ? "上班" : "下班") + STATES[state] + " " + UsersActions.str(row.getString("address")));
                children[state].add(child);
            }
        }
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(month + "-01"));
        } catch (ParseException e) {
            return new JSONArray();
        }
        for (; new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()).startsWith(month) && new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()).compareTo(today) < 0; c.add(Calendar.DATE, 1)) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            if (workday(day) && clockin(clockins(store, userId, day), 1) == null) {
                JSONObject child = new JSONObject(true);
                child.put("signDate", day);
                child.put("signDateStr", day);
                child.put("remark", "旷工一天");
                children[4].add(child);
            }
        }
        for (String day : days) {
            JSONObject child = new JSONObject(true);
            child.put("signDate", day);
            child.put("signDateStr", day);
            child.put("remark", "出勤");
            children[0].add(child);
        }
        String[] names = {"出勤天数", "迟到", "早退", "外勤", "旷工"};
        JSONArray rows = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            JSONObject row = new JSONObject(true);
            row.put("id", i + 1);
            row.put("name", names[i]);
            row.put("count", children[i].size());
            row.put("desc", children[i].size() + (i == 0 || i == 4 ? "天" : "次"));
            row.put("childRow", children[i]);
            rows.add(row);
        }
        return rows;
    }

    static void registerClock(final AppServer server) {
        final Store store = server.store();

        // 当日考勤详情（FragmentPunchTheClockBD 请求码355：attendancetime 那天的 data.signId、addressList[{ID,name,address,
        // distance,lat,lng}]、workStateStr、attendanceState（1 上班打卡、2 下班打卡、3 不打卡）、attendanceType（打卡时 0 文字、1 拍照；
        // 不打卡时 2 未排班、3 旷工）、isAddMac、isInner、hasAttendanceGroup、isHoliday、lastWorkSignOutDate、attendanceTipStr、
        // wifiList[{mac}]、sysFlowList、signList[{signID,signType,isShowLine,signDate,signDateStr,workSignDate,signStateStr,
        // signStateColorStr,signAddress,isInnerSign,memo,memoStr,timeStr,exceptionStr,imageList[{path}]}]）；
        // 考勤地点、范围、上下班时间取本公司的考勤规则（signrules）
        server.on(CLOCK, "attendancedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                JSONObject rule = store.first("signrules", "companyId", companyId);
                JSONObject company = UsersActions.company(store, req.user);
                String day = day(req.get("attendancetime")), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                List<JSONObject> rows = clockins(store, req.userId(), day);
                JSONObject in = clockin(rows, 1), out = clockin(rows, 2);
                JSONObject data = new JSONObject(true);
                data.put("signId", in == null ? 0 : in.getIntValue("id"));
                JSONArray addressList = new JSONArray();
                if (rule != null) {
                    JSONObject place = new JSONObject(true);
                    place.put("ID", rule.getIntValue("id"));
                    place.put("name", UsersActions.str(rule.getString("name")));
                    place.put("address", UsersActions.str(rule.getString("address")));
                    place.put("distance", rule.getIntValue("salaryRange"));
                    place.put("lat", rule.getDoubleValue("lat"));
                    place.put("lng", rule.getDoubleValue("lng"));
                    addressList.add(place);
                }
                data.put("addressList", addressList);
                data.put("workStateStr", rule == null ? "" : "上班 " + rule.getString("workOn") + " - 下班 " + rule.getString("workOff"));
                int state, type;
                if (rule == null || (!day.equals(today) && in == null && (day.compareTo(today) > 0 || !workday(day)))) {
                    state = 3;
                    type = 2;
                } else if (!day.equals(today)) {
                    state = 3;
                    type = in == null ? 3 : 0;
                } else {
                    state = in == null ? 1 : out == null ? 2 : 3;
                    type = state == 3 ? 0 : rule.getIntValue("isPhoto");
                }
                data.put("attendanceState", state);
                data.put("attendanceType", type);
                data.put("isAddMac", company == null ? 0 : company.getIntValue("isAddMac"));
                data.put("isInner", rule == null ? 0 : rule.getIntValue("isInner"));
                data.put("hasAttendanceGroup", rule == null ? 0 : 1);
                data.put("isHoliday", workday(day) ? 0 : 1);
                data.put("lastWorkSignOutDate", "");
                data.put("attendanceTipStr", rule == null ? "管理员未设置考勤规则" : "管理员今日未给你排班");
                JSONArray wifiList = new JSONArray();
                for (JSONObject mac : store.where("signmacs", "companyId", companyId)) {
                    JSONObject w = new JSONObject(true);
                    w.put("mac", mac.getString("macAddress"));
                    wifiList.add(w);
                }
                data.put("wifiList", wifiList);
                data.put("sysFlowList", new JSONArray());
                JSONArray signList = new JSONArray();
                for (JSONObject row : new JSONObject[]{in, out}) {
                    if (row == null) {
                        continue;
                    }
                    int signType = row.getIntValue("signType"), s = row.getIntValue("state");
                    JSONObject sign = new JSONObject(true);
                    sign.put("signID", row.getIntValue("id"));
                    sign.put("signType", signType);
                    sign.put("isShowLine", signType == 1 && out != null ? 1 : 0);
                    sign.put("signDate", row.getString("signTime").substring(11, 16));
                    sign.put("signDateStr", row.getString("signTime"));
                    sign.put("workSignDate", day + " " + (rule == null ? "" : rule.getString(signType == 1 ? "workOn" : "workOff")));
                    sign.put("signStateStr", STATES[s]);
                    sign.put("signStateColorStr", s == 0 ? "#1F79FF" : s == 3 ? "#00b8a9" : "#f6564d");
                    sign.put("signAddress", UsersActions.str(row.getString("address")));
                    sign.put("isInnerSign", row.getIntValue("isInnerSign"));
                    sign.put("memo", UsersActions.str(row.getString("memo")));
                    sign.put("memoStr", UsersActions.str(row.getString("memo")));
                    sign.put("timeStr", "");
                    sign.put("exceptionStr", "");
                    JSONArray images = new JSONArray();
                    if (!UsersActions.str(row.getString("imageurl")).isEmpty()) {
                        for (String path : row.getString("imageurl").split("[,;^]")) {
                            JSONObject image = new JSONObject(true);
                            image.put("path", path);
                            images.add(image);
                        }
                    }
                    sign.put("imageList", images);
                    signList.add(sign);
                }
                data.put("signList", signList);
                return AppServer.ok(data);
            }
        });

        // 上下班打卡（FragmentPunchTheClockBD、FragmentPunchTheClockField 请求码20872/732，读 status、msg）：type=add 为今天的上班卡
        // （address、latitude、longitude、isinnerSign、memo、imageurl、fromPhone），否则为 signinId 那张上班卡的下班卡（signoutaddress、
        // leavereset=1 时重打）；不是外勤（isinnerSign=1）时须在考勤规则的范围（salaryRange 米）内；上班晚于 workOn 记迟到，下班早于 workOff 记早退
        server.on(CLOCK, "sign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject rule = store.first("signrules", "companyId", req.user.getIntValue("companyId"));
                if (rule == null) {
                    return AppServer.result(400, "管理员未设置考勤规则");
                }
                boolean add = "add".equalsIgnoreCase(req.get("type"));
                int inner = req.getInt("isinnerSign") == 1 ? 1 : 0;
                double lat, lng;
                try {
                    lat = Double.parseDouble(req.get("latitude"));
                    lng = Double.parseDouble(req.get("longitude"));
                } catch (NumberFormatException e) {
                    return AppServer.result(400, "定位失败，无法打卡");
                }
                double far = ToolActions.km(lng, lat, rule.getDoubleValue("lng"), rule.getDoubleValue("lat")) * 1000;
                if (inner == 0 && far > rule.getIntValue("salaryRange")) {
                    return AppServer.result(400, "未进入考勤范围，距离" + (int) far + "米");
                }
                if (inner == 1 && rule.getIntValue("isInner") != 1) {
                    return AppServer.result(400, "当前考勤规则不允许外勤打卡");
                }
                Date now = new Date();
                String day = new SimpleDateFormat("yyyy-MM-dd").format(now), time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
                List<JSONObject> rows = clockins(store, req.userId(), day);
                JSONObject in = clockin(rows, 1), out = clockin(rows, 2);
                if (add && in != null) {
                    return AppServer.result(400, "今日已打上班卡");
                }
                if (!add && (in == null || in.getIntValue("id") != req.getInt("signinId"))) {
                    return AppServer.result(400, "今日还未打上班卡");
                }
                if (!add && out != null && req.getInt("leavereset") != 1) {
                    return AppServer.result(400, "今日已打下班卡");
                }
                String clock = time.substring(11, 16);
                int state = inner == 1 ? 3 : add ? (clock.compareTo(rule.getString("workOn")) > 0 ? 1 : 0)
                        : (clock.compareTo(rule.getString("workOff")) < 0 ? 2 : 0);
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("userId", req.userId());
                row.put("day", day);
                row.put("signType", add ? 1 : 2);
                row.put("signTime", time);
                row.put("state", state);
                row.put("address", req.get(add ? "address" : "signoutaddress"));
                row.put("latitude", lat);
                row.put("longitude", lng);
                row.put("isInnerSign", inner);
                row.put("memo", req.get("memo"));
                row.put("imageurl", req.get("imageurl"));
                row.put("fromPhone", req.get(add ? "fromPhone" : "outfromPhone"));
                if (out != null) {
                    store.remove("clockins", out.getIntValue("id"));
                }
                store.add("clockins", row);
                return AppServer.result(200, (add ? "上班" : "下班") + "打卡成功，" + STATES[state]);
            }
        });

        // 统计的栏目（FragmentStatistics 请求码355：data.rows[{id,name}]，1 我的、2 日统计、3 月统计）
        server.on(CLOCK, "getreportmodule", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                String[] names = {"我的", "日统计", "月统计"};
                for (int i = 0; i < names.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("name", names[i]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 我的月统计（StatisticsMineFragment 请求码0x163，PersonageStatisticsActivity 带 userid 看那人的：time 那月的 data.rankMsg、rows[{id,name,desc,count,childRow[{signDate,
        // signDateStr,remark}]}]）
        server.on(CLOCK, "getattendancemonthall", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = monthStats(store, req.getInt("userid") > 0 ? req.getInt("userid") : req.userId(), day(req.get("time")));
                JSONObject data = new JSONObject(true);
                data.put("rankMsg", "本月出勤" + rows.getJSONObject(0).getIntValue("count") + "天");
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 团队的日/月统计（StatisticsCountFragment 请求码355：department（0 全公司）、attendancetime 那天（fliterdatetype=2 时那月）的
        // data.signPersonQuantity、totalQuantity、zdRankQuantity（早到榜）、qfRankQuantity（勤奋榜）所列的人数（同 rankValue）、
        // cdRankQuantity（迟到）、rows[{id,content,quantity,fontColor}]）
        server.on(CLOCK, "getmanagereport", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId"), department = req.getInt("department");
                String day = day(req.get("attendancetime"));
                String prefix = req.getInt("fliterdatetype") == 2 ? day.substring(0, 7) : day;
                int total = 0, signed = 0, unclocked = 0, early = 0, hard = 0;
                int[] counts = new int[4];
                for (JSONObject user : store.where("users", "companyId", companyId)) {
                    if (department > 0 && user.getIntValue("departmentId") != department) {
                        continue;
                    }
                    total++;
                    unclocked += AttendanceStatsActions.unclockedDays(store, user.getIntValue("id"), day) > 0 ? 1 : 0;
                    early += AttendanceStatsActions.rankValue(store, user.getIntValue("id"), 1, prefix) == null ? 0 : 1;
                    hard += AttendanceStatsActions.rankValue(store, user.getIntValue("id"), 2, prefix) == null ? 0 : 1;
                    boolean any = false;
                    java.util.Set<Integer> states = new java.util.HashSet<>();
                    for (JSONObject row : store.where("clockins", "userId", user.getIntValue("id"))) {
                        if (UsersActions.str(row.getString("day")).startsWith(prefix)) {
                            any = true;
                            states.add(row.getIntValue("state"));
                        }
                    }
                    if (any) {
                        signed++;
                    }
                    for (int s : states) {
                        counts[s]++;
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("signPersonQuantity", signed);
                data.put("totalQuantity", total);
                data.put("zdRankQuantity", early);
                data.put("qfRankQuantity", hard);
                data.put("cdRankQuantity", counts[1]);
                JSONArray rows = new JSONArray();
                String[] names = {"未打卡", "迟到", "早退", "外勤"};
                // 未打卡：日统计为那天没有打卡的人，月统计为那月有未打卡之天的人（与其名单同）
                int[] quantities = {req.getInt("fliterdatetype") == 2 ? unclocked : total - signed, counts[1], counts[2], counts[3]};
                for (int i = 0; i < names.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("content", names[i]);
                    row.put("quantity", quantities[i] + "人");
                    row.put("fontColor", i == 3 ? "#00b8a9" : "#f6564d");
                    rows.add(row);
                }
                // 未排班（id 8，点开为 NotArrangeActivity）：公司没有考勤规则时人人未排班
                JSONObject unplanned = new JSONObject(true);
                unplanned.put("id", 8);
                unplanned.put("content", "未排班");
                unplanned.put("quantity", (store.first("signrules", "companyId", companyId) == null ? total : 0) + "人");
                unplanned.put("fontColor", "#f6564d");
                rows.add(unplanned);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 统计的部门筛选（StatisticsCountFragment 请求码357：data.rows[{id,name,quantity}]，第一项为全公司）
        server.on(CLOCK, "getdepartmentfliter", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                JSONArray rows = new JSONArray();
                JSONObject all = new JSONObject(true);
                all.put("id", 0);
                all.put("name", "全公司");
                all.put("quantity", store.where("users", "companyId", companyId).size());
                rows.add(all);
                for (JSONObject dept : store.where("departments", "companyId", companyId)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", dept.getIntValue("id"));
                    row.put("name", dept.getString("name"));
                    row.put("quantity", store.where("users", "departmentId", dept.getIntValue("id")).size());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 打卡 WiFi（/newmobilehandle/wifiMac.ashx，AddWifiSignInActivity）：公司登记的 WiFi 为 signmacs
     * （name 名称、macAddress 为 BSSID），打卡页的 wifiList 由此给出
     */
    static void registerWifi(final AppServer server) {
        final Store store = server.store();
        final String path = "/newmobilehandle/wifiMac.ashx";

        // 列表（请求码355：pageIndex、pageSize；data.rows[{id,name,mac}]）
        server.on(path, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> macs = store.matching("signmacs", req);
                JSONArray rows = new JSONArray();
                for (JSONObject m : Store.page(macs, req)) {
                    JSONObject row = Store.pick(m, "id", "name");
                    row.put("mac", UsersActions.str(m.getString("macAddress")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", macs.size());
                return AppServer.ok(data);
            }
        });

        // 添加当前连接的 WiFi（请求码20872：name 为 SSID、mac 为 BSSID，同一 BSSID 只登记一次）
        server.on(path, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String mac = req.get("mac").trim();
                if (mac.isEmpty() || "02:00:00:00:00:00".equals(mac)) {
                    return AppServer.result(400, "未取得当前WiFi的MAC地址");
                }
                for (JSONObject m : store.matching("signmacs", req)) {
                    if (mac.equalsIgnoreCase(UsersActions.str(m.getString("macAddress")))) {
                        return AppServer.result(400, "该WiFi已添加");
                    }
                }
                JSONObject m = new JSONObject(true);
                m.put("companyId", req.user.getIntValue("companyId"));
                m.put("name", req.get("name").trim());
                m.put("macAddress", mac);
                m.put("userId", req.userId());
                m.put("createTime", CommonActions.now());
                store.add("signmacs", m);
                return AppServer.result(200, "添加成功");
            }
        });

        // 删除（请求码732：id）
        server.on(path, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject m = store.find("signmacs", req.getInt("id"));
                if (m == null || m.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该WiFi不存在或已删除");
                }
                store.remove("signmacs", m.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }
}
