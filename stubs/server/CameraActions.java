package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 服务器替身：远程视频与设备监控（/mobileHandle/camera/camera.ashx、mokancamera.ashx）。
 * 摄像头记在 cameras（绑定的项目 projectid、品牌 brandInfo、序列号 deviceCode、在线 isonline、到期日 deadline），
 * 公司的接口数记在 monitorAccounts（allCount、usedCount），充值套餐为 monitorPackages
 */
class CameraActions {

    static final String CAMERA = "/mobileHandle/camera/camera.ashx";
    static final String MOKAN = "/mobileHandle/camera/mokancamera.ashx";
    static final String SHARE = "/api/callbacksynchronization/other";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 有摄像头的项目（VideoListActivity 请求码355，项目监控：data.totalCount 与 data.rows[{projectId、projectname、
        // propertyName+floorCode+roomCode（列表的标题）、projectaddress、clientname、contactMobile、companyCode、serialNumber…}]，serialNumber 为空时点开项目的摄像头）
        server.on(CAMERA, "projectList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject project : store.matching("projects", req)) {
                    if (!store.where("cameras", "projectid", project.getIntValue("id")).isEmpty()) {
                        found.add(project);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject project : Store.page(found, req)) {
                    JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", project.getIntValue("id"));
                    row.put("projectname", UsersActions.str(project.getString("name")));
                    row.put("propertyName", UsersActions.str(project.getString("name")));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    row.put("projectaddress", UsersActions.str(project.getString("address")));
                    row.put("clientname", customer == null ? "" : UsersActions.str(customer.getString("name")));
                    row.put("contactMobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                    row.put("CurrentProjectStatus", project.getIntValue("state"));
                    row.put("companyname", company == null ? "" : UsersActions.str(company.getString("companyName")));
                    row.put("companyCode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
                    row.put("serialNumber", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalCount", found.size());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 修改设备名称与密码（EditContactActivity、ModifyNpcPasswordActivity 请求码20872：id；contactName、contactPassword）
        server.on(CAMERA, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject camera = store.find("cameras", req.getInt("id"));
                if (camera == null || camera.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "设备不存在或已删除");
                }
                if (req.has("contactName") && req.get("contactName").trim().isEmpty()) {
                    return AppServer.result(400, "设备名称不能为空");
                }
                if (req.has("contactName")) {
                    camera.put("deviceName", req.get("contactName").trim());
                }
                if (req.has("contactPassword") && !req.get("contactPassword").trim().isEmpty()) {
                    camera.put("password", req.get("contactPassword").trim());
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 给项目添加设备（AddProjectContactActivity 请求码20872：projectid、contactId 设备号、contactName、contactpassword；
        // 同一设备号只能添加一次）
        server.on(CAMERA, "add", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String code = req.get("contactId").trim();
                if (code.isEmpty() || req.get("contactName").trim().isEmpty()) {
                    return AppServer.result(400, "设备ID和设备名称不能为空");
                }
                JSONObject project = store.find("projects", req.getInt("projectid"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (store.first("cameras", "deviceCode", code) != null) {
                    return AppServer.result(400, "该设备已添加");
                }
                JSONObject camera = new JSONObject(true);
                camera.put("companyId", req.user.getIntValue("companyId"));
                camera.put("projectid", project.getIntValue("id"));
                camera.put("brandInfo", 1);
                camera.put("deviceName", req.get("contactName").trim());
                camera.put("deviceCode", code);
                camera.put("password", req.get("contactpassword"));
                camera.put("isonline", req.getInt("onlinestate"));
                camera.put("deadline", "");
                store.add("cameras", camera);
                return AppServer.result(200, "添加成功");
            }
        });

        // 摄像头（VideoListActivity 演示监控、ProjectVideoListActivity 的 pId：data.rows[{id、contactname、contactid、
        // contactpassword、contactpasstype、onlinestate、ispublic…}]）
        server.on(CAMERA, "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                List<JSONObject> found = cameras(store, req, req.getInt("pId"));
                for (JSONObject camera : Store.page(found, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", camera.getIntValue("id"));
                    row.put("contactname", UsersActions.str(camera.getString("deviceName")));
                    row.put("contactid", UsersActions.str(camera.getString("deviceCode")));
                    row.put("contactpassword", UsersActions.str(camera.getString("password")));
                    row.put("contactpasstype", 1);
                    row.put("messagecount", 0);
                    row.put("onlinestate", camera.getIntValue("isonline"));
                    row.put("isMyContact", 1);
                    row.put("ispublic", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalCount", found.size());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 删除（VideoListActivity 请求码357：projectid 为项目的全部摄像头，id 为一个摄像头）
        server.on(CAMERA, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> gone = req.getInt("projectid") > 0 ? cameras(store, req, req.getInt("projectid"))
                        : single(store, req.getInt("id"));
                if (gone.isEmpty()) {
                    return AppServer.result(400, "设备不存在或已删除");
                }
                for (JSONObject camera : gone) {
                    store.remove("cameras", camera.getIntValue("id"));
                }
                return AppServer.result(200, "删除成功");
            }
        });

        // 设备列表（VideoMonitoringFragment 请求码355：地址 projectid、state、deviceFliter1 为 -1 时不筛选，表单 keyWords
        // 查设备名称、序列号或项目；data.rows[{id、projectid、brandInfo、deviceName、projectName、deviceCode、isonline、
        // lastday、deadline、status 1过期 2将过期、isEdit、isShare…}]）；项目详情的监控页（VideoFileFragment 的 projectmonitor）同此
        AppServer.Action list = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String key = req.get("keyWords").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject camera : cameras(store, req, req.getInt("projectid"))) {
                    String project = projectName(store, camera);
                    if ((req.getInt("state") < 0 || req.get("state").isEmpty() || camera.getIntValue("isonline") == req.getInt("state"))
                            && (req.getInt("deviceFliter1") <= 0 || camera.getIntValue("brandInfo") == req.getInt("deviceFliter1"))
                            && (key.isEmpty() || camera.getString("deviceName").contains(key) || camera.getString("deviceCode").contains(key)
                            || project.contains(key))) {
                        found.add(camera);
                    }
                }
                JSONObject company = UsersActions.company(store, req.user);
                boolean manage = AdminActions.allowed(store, req.user, "1040900");
                JSONArray rows = new JSONArray();
                for (JSONObject camera : Store.page(found, req)) {
                    long days = daysLeft(camera.getString("deadline"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", camera.getIntValue("id"));
                    row.put("projectid", camera.getIntValue("projectid"));
                    row.put("type", 1);
                    row.put("brandInfo", camera.getIntValue("brandInfo"));
                    row.put("deviceName", UsersActions.str(camera.getString("deviceName")));
                    row.put("projectName", projectName(store, camera));
                    row.put("companyCode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
                    row.put("deadline", UsersActions.str(camera.getString("deadline")));
                    row.put("lastday", String.valueOf(days));
                    row.put("status", days <= 0 ? 1 : days <= 30 ? 2 : 0);
                    // 设置（改名、解绑、删除）与购买接口：有设备监控模块的人；分享实时画面：在线且未过期的设备
                    row.put("isEdit", manage ? 1 : 0);
                    row.put("isPay", manage ? 1 : 0);
                    row.put("isShowZoomBtn", 0);
                    row.put("isShare", streams(camera) ? 1 : 0);
                    row.put("deviceCode", UsersActions.str(camera.getString("deviceCode")));
                    // 设备的登录名与密码（添加与修改所存）、封面与回放页（记录有时）
                    row.put("username", UsersActions.str(camera.getString("username")));
                    row.put("userpwd", UsersActions.str(camera.getString("password")));
                    row.put("isonline", camera.getIntValue("isonline"));
                    row.put("image", UsersActions.str(camera.getString("image")));
                    row.put("playbackURL", UsersActions.str(camera.getString("playbackURL")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        };
        server.on(MOKAN, "listv1", true, list);
        server.on(MOKAN, "projectmonitor", true, list);

        // 分享实时画面（VideoMonitoringFragment、VideoFileFragment 请求码5476，JSON：action、devicode、mobile，发到
        // 公司自己的主机，以 Authorization 头识别用户）：本公司在线且未过期的设备，url 为替身主机上该设备的观看页
        server.on(SHARE, "getcamarashareurl", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject camera = store.first("cameras", "deviceCode", req.get("devicode").trim());
                if (camera == null || camera.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "设备不存在或已删除");
                }
                if (!streams(camera)) {
                    return AppServer.result(400, "设备离线或已过期，不能分享");
                }
                JSONObject obj = AppServer.result(200, "");
                obj.put("url", server.getUrl() + "/camerashare?devicode=" + camera.getString("deviceCode")
                        + "&mobile=" + req.get("mobile").trim());
                return obj;
            }
        });

        // 筛选（VideoMonitoringFragment 请求码20872：data.deviceFliter 项目、deviceFliter1 品牌、deviceStateFliter 状态，各为[{id,name}]）
        server.on(MOKAN, "fliter", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray projects = new JSONArray();
                projects.add(item(-1, "全部"));
                for (JSONObject project : store.matching("projects", req)) {
                    if (!store.where("cameras", "projectid", project.getIntValue("id")).isEmpty()) {
                        projects.add(item(project.getIntValue("id"), UsersActions.str(project.getString("name"))));
                    }
                }
                JSONArray brands = new JSONArray();
                brands.add(item(-1, "全部"));
                for (JSONObject brand : store.list("cameraBrands")) {
                    brands.add(item(brand.getIntValue("id"), UsersActions.str(brand.getString("name"))));
                }
                JSONArray states = new JSONArray();
                states.add(item(-1, "全部"));
                states.add(item(1, "在线"));
                states.add(item(0, "离线"));
                JSONObject data = new JSONObject(true);
                data.put("deviceFliter", projects);
                data.put("deviceFliter1", brands);
                data.put("deviceStateFliter", states);
                return AppServer.ok(data);
            }
        });

        // 平台令牌（VideoMonitoringFragment 请求码357、294：data.tokentype 与 data.token）：每次一个新令牌，识别该用户
        // （回放列表 getvodlistv1 的请求不带会话，只以 Authorization 头带回它）
        server.on(MOKAN, "tokenv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("tokentype", "Bearer");
                data.put("token", server.issueToken(req.user));
                return AppServer.ok(data);
            }
        });

        // 账户信息（VideoMonitoringAccountFragment 请求码732：data.userid、remainCount、allCount、usedCount）
        server.on(MOKAN, "getmonitorplatform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject account = account(store, req);
                JSONObject data = new JSONObject(true);
                data.put("userid", req.userId());
                data.put("remainCount", String.valueOf(remain(account)));
                data.put("allCount", String.valueOf(account.getIntValue("allCount")));
                data.put("usedCount", String.valueOf(account.getIntValue("usedCount")));
                return AppServer.ok(data);
            }
        });

        // 剩余接口数（AddDeviceNewActivity 请求码357：data.count）
        server.on(MOKAN, "getmonitorapicount", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("count", remain(account(store, req)));
                return AppServer.ok(data);
            }
        });

        // 品牌（CheckDeviceBrandActivity 请求码355：data.rows[{id,name}]，表单 keyWord）
        server.on(MOKAN, "getmonitorbrandlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject brand : store.list("cameraBrands")) {
                    if (brand.getString("name").contains(req.get("keyWord").trim())) {
                        found.add(brand);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject brand : Store.page(found, req)) {
                    rows.add(Store.pick(brand, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 可绑定的项目（CheckDeviceProjectActivity 请求码355：data.rows[{id,projectName}]，表单 keyWord）
        server.on(MOKAN, "projectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject project : store.matching("projects", req)) {
                    if (project.getString("name").contains(req.get("keyWord").trim())) {
                        found.add(project);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject project : Store.page(found, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", project.getIntValue("id"));
                    row.put("projectName", UsersActions.str(project.getString("name")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 绑定设备（AddDeviceNewActivity 请求码20872：地址 projectid、brandInfo，表单 deviceCode、password、deviceName）：
        // 扣一次接口数；新设备一年后到期
        server.on(MOKAN, "addv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String code = req.get("deviceCode").trim();
                if (code.isEmpty()) {
                    return AppServer.result(400, "序列号不能为空");
                }
                if (store.first("cameras", "deviceCode", code) != null) {
                    return AppServer.result(400, "该设备已被绑定");
                }
                if (store.find("projects", req.getInt("projectid")) == null) {
                    return AppServer.result(400, "请选择项目");
                }
                JSONObject account = account(store, req);
                if (remain(account) <= 0) {
                    return AppServer.result(400, "接口数不足，请先充值");
                }
                JSONObject camera = new JSONObject(true);
                camera.put("companyId", req.user.getIntValue("companyId"));
                camera.put("projectid", req.getInt("projectid"));
                camera.put("brandInfo", req.getInt("brandInfo"));
                camera.put("deviceName", req.get("deviceName"));
                camera.put("deviceCode", code);
                camera.put("password", req.get("password"));
                camera.put("isonline", 1);
                camera.put("deadline", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
                store.add("cameras", camera);
                Map<String, Object> used = new LinkedHashMap<>();
                used.put("usedCount", account.getIntValue("usedCount") + 1);
                store.update("monitorAccounts", account.getIntValue("id"), used);
                return AppServer.result(200, "绑定成功");
            }
        });

        // 设备详情（EditDeviceActivity 请求码355：data.projectid）
        server.on(MOKAN, "detail", true, store.detailsAction("cameras", "id", "id", "projectid", "deviceName", "deviceCode", "brandInfo"));

        // 改名（EditDeviceActivity 请求码20872：地址 id、projectid，表单 deviceName）
        server.on(MOKAN, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("deviceName").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, "设备昵称不能为空");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("deviceName", name);
                if (req.has("projectid")) {
                    fields.put("projectid", req.getInt("projectid"));
                }
                return store.update("cameras", req.getInt("id"), fields) ? AppServer.result(200, "修改成功")
                        : AppServer.result(400, "设备不存在或已删除");
            }
        });

        // 监控截图（GalleryActivity 请求码355：deviceid 为设备，或 projectid 为项目；startTime、endTime 为日期范围，空为全部；
        // data 为 [{url,createTime}]（先按数组读），新的在前）
        server.on(MOKAN, "getimglist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int deviceId = req.getInt("deviceid");
                String from = req.get("startTime").trim();
                String to = req.get("endTime").trim();
                List<JSONObject> shots = new ArrayList<>();
                for (JSONObject shot : store.matching("cameraShots", req)) {
                    JSONObject camera = store.find("cameras", shot.getIntValue("deviceId"));
                    boolean mine = deviceId > 0 ? shot.getIntValue("deviceId") == deviceId
                            : camera != null && camera.getIntValue("projectid") == req.getInt("projectid");
                    String day = UsersActions.str(shot.getString("createTime"));
                    day = day.length() >= 10 ? day.substring(0, 10) : day;
                    if (mine && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                        shots.add(0, shot);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject shot : shots) {
                    rows.add(Store.pick(shot, "url", "createTime"));
                }
                return AppServer.ok(rows);
            }
        });

        // 监控的购买明细与使用明细（DeviceRechargeRecordActivity 的两页，请求码732）
        server.on(MOKAN, "getbuydetails", true, records(store, "cameraBuys"));
        server.on(MOKAN, "getusedetails", true, records(store, "cameraUses"));

        // 删除设备（EditDeviceActivity 请求码357：id）
        server.on(MOKAN, "delete", true, store.removeAction("cameras", "id"));

        // 解除绑定（EditDeviceActivity 请求码732：id）：设备留下，不再属于项目
        server.on(MOKAN, "removebind", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("projectid", 0);
                return store.update("cameras", req.getInt("id"), fields) ? AppServer.result(200, "解除绑定成功")
                        : AppServer.result(400, "设备不存在或已删除");
            }
        });

        // 充值套餐（DeviceRechargeNewActivity 请求码355：data.rows[{money、getsmsnumber、zfprice、count、youhuiCount、youhui}]、
        // data.content 说明）
        server.on(MOKAN, "buymonitorapidetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject p : store.list("monitorPackages")) {
                    rows.add(Store.pick(p, "id", "money", "getsmsnumber", "zfprice", "count", "youhuiCount", "youhui"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("content", "每绑定一台设备扣除一次接口数，接口数购买后不退还");
                return AppServer.ok(data);
            }
        });

        // 支付结果（DeviceRechargeNewActivity 请求码20872：orderno、state 1成功 2失败 3取消、id）：替身的支付从不成功，
        // 接口数不变，订单记下所报的状态；报成功的回答订单未支付
        server.on(MOKAN, "updateorderstate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject order = store.find("payOrders", req.getInt("id"));
                if (order != null && req.getInt("state") != 1) {
                    Map<String, Object> fields = new LinkedHashMap<>();
                    fields.put("state", req.getInt("state"));
                    store.update("payOrders", order.getIntValue("id"), fields);
                }
                return req.getInt("state") == 1 ? AppServer.result(400, "订单未支付") : AppServer.result(200, "已记录");
            }
        });
    }

    /**
     * 监控接口的订单（DeviceRechargeNewActivity 请求码732 经 overallview.ashx getordernov1，orderType 2：count 为套餐的
     * count+youhuiCount，表单 type 1支付宝 2微信；orderNo、money、title、id、content 在顶层）：价格取自该套餐，订单记在 payOrders，未支付
     */
    static JSONObject order(Store store, Req req) {
        JSONObject plan = null;
        for (JSONObject p : store.list("monitorPackages")) {
            if (p.getIntValue("count") + p.getIntValue("youhuiCount") == req.getInt("count")) {
                plan = p;
            }
        }
        if (plan == null) {
            return AppServer.result(500, "请选择套餐");
        }
        JSONObject order = new JSONObject(true);
        order.put("userId", req.userId());
        order.put("orderNo", "JK" + System.currentTimeMillis());
        order.put("title", "购买监控接口" + req.getInt("count") + "次");
        order.put("count", req.getInt("count"));
        order.put("money", plan.getString("zfprice"));
        order.put("payType", req.get("type"));
        order.put("state", 0);
        order.put("createTime", CommonActions.now());
        int id = store.add("payOrders", order);
        JSONObject obj = AppServer.result(200, "");
        obj.put("id", id);
        obj.put("orderNo", order.getString("orderNo"));
        obj.put("money", order.getString("money"));
        obj.put("title", order.getString("title"));
        obj.put("content", "out_trade_no=" + order.getString("orderNo") + "&subject=" + order.getString("title")
                + "&total_amount=" + order.getString("money"));
        return obj;
    }

    /** 设备有实时画面可分享：在线且未过期（列表的 isShare 与分享接口同此） */
    private static boolean streams(JSONObject camera) {
        return camera.getIntValue("isonline") == 1 && daysLeft(camera.getString("deadline")) > 0;
    }

    /** 本公司的摄像头，projectId 大于0时只取该项目的，id 从新到旧 */
    private static List<JSONObject> cameras(Store store, Req req, int projectId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject camera : store.matching("cameras", req)) {
            if (projectId <= 0 || camera.getIntValue("projectid") == projectId) {
                found.add(camera);
            }
        }
        return found;
    }

    private static List<JSONObject> single(Store store, int id) {
        List<JSONObject> found = new ArrayList<>();
        JSONObject camera = store.find("cameras", id);
        if (camera != null) {
            found.add(camera);
        }
        return found;
    }

    private static String projectName(Store store, JSONObject camera) {
        JSONObject project = store.find("projects", camera.getIntValue("projectid"));
        return project == null ? "" : UsersActions.str(project.getString("name"));
    }


    private static JSONObject item(int id, String name) {
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("name", name);
        return item;
    }

    /** 本公司的接口数记录，没有时记一条空的 */
    private static JSONObject account(Store store, Req req) {
        int companyId = req.user.getIntValue("companyId");
        JSONObject account = store.first("monitorAccounts", "companyId", companyId);
        if (account == null) {
            account = new JSONObject(true);
            account.put("companyId", companyId);
            account.put("allCount", 0);
            account.put("usedCount", 0);
            store.add("monitorAccounts", account);
        }
        return account;
    }

    private static int remain(JSONObject account) {
        return Math.max(account.getIntValue("allCount") - account.getIntValue("usedCount"), 0);
    }

    /** 到期日（yyyy-MM-dd）距今的天数，过期为0 */
    private static long daysLeft(String deadline) {
        try {
            long ms = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(deadline).getTime() - System.currentTimeMillis();
            return Math.max((ms + 24L * 3600 * 1000 - 1) / (24L * 3600 * 1000), 0);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 按期间列出的明细：fliterdatetype 1 为月、3 为年（其他为全部），prevornext 1/2 从上次的 begindate 前后移一期，0 为本期；
     * pageIndex、pageSize 分页。data 为 fliterBeginDate、fliterEndDate、fliterDateText 与
     * group[{date(yyyy-MM),count,chilRows[{id,content,createTime,count}]}]，新的在前
     */
    static AppServer.Action records(final Store store, final String table) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int type = req.getInt("fliterdatetype");
                String begin = req.get("begindate").trim();
                java.time.LocalDate base = begin.length() >= 10 ? java.time.LocalDate.parse(begin.substring(0, 10))
                        : java.time.LocalDate.parse(CommonActions.now().substring(0, 10));
                int step = req.getInt("prevornext") == 1 ? -1 : req.getInt("prevornext") == 2 ? 1 : 0;
                String from = "";
                String to = "";
                String text = "全部";
                if (type == 1) {
                    java.time.LocalDate first = base.withDayOfMonth(1).plusMonths(step);
                    from = first.toString();
                    to = first.plusMonths(1).minusDays(1).toString();
                    text = first.getYear() + "年" + first.getMonthValue() + "月";
                } else if (type == 3) {
                    java.time.LocalDate first = base.withDayOfYear(1).plusYears(step);
                    from = first.toString();
                    to = first.plusYears(1).minusDays(1).toString();
                    text = first.getYear() + "年";
                }
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject r : store.matching(table, req)) {
                    String day = UsersActions.str(r.getString("createTime"));
                    day = day.length() >= 10 ? day.substring(0, 10) : day;
                    if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                        found.add(r);
                    }
                }
                found.sort((a, b) -> UsersActions.str(b.getString("createTime")).compareTo(UsersActions.str(a.getString("createTime"))));
                int size = req.getInt("pageSize") > 0 ? req.getInt("pageSize") : 20;
                int start = Math.max(req.getInt("pageIndex") - 1, 0) * size;
                JSONArray group = new JSONArray();
                for (int i = start; i < found.size() && i < start + size; i++) {
                    JSONObject r = found.get(i);
                    String month = UsersActions.str(r.getString("createTime"));
                    month = month.length() >= 7 ? month.substring(0, 7) : month;
                    JSONObject g = group.isEmpty() ? null : group.getJSONObject(group.size() - 1);
                    if (g == null || !month.equals(g.getString("date"))) {
                        g = new JSONObject(true);
                        g.put("date", month);
                        g.put("count", "0");
                        g.put("chilRows", new JSONArray());
                        group.add(g);
                    }
                    g.getJSONArray("chilRows").add(Store.pick(r, "id", "content", "createTime", "count"));
                    g.put("count", String.valueOf(Integer.parseInt(g.getString("count")) + r.getIntValue("count")));
                }
                JSONObject data = new JSONObject(true);
                data.put("fliterBeginDate", from);
                data.put("fliterEndDate", to);
                data.put("fliterDateText", text);
                data.put("group", group);
                return AppServer.ok(data);
            }
        };
    }
}
