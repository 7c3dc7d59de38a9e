package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：制作 720° 全景（overallview.ashx addvrv1 工地全景、adddesignitemvrv1 设计项的全景，各用去本人一次全景次数
 * panoramaCount）、关联 VR 链接（publicHandler.ashx linkvr，不用次数）、全景的使用记录（overallview.ashx orderlist），
 * 与分享全景时项目所属公司的信息（company.ashx companyinfobyprojectid）。
 * 做成的全景记入表 panoramas（与我的全景同一张表：menuId 1 工地全景、2 设计全景，Title、projectId、cspId、ImgPath 首张图、
 * isVR 为其 VR 页地址、images 为各张图{uri,name}），一次制作另记在表 panoramaUses（userId、title、count、createTime）；
 * 购买次数的订单（payOrders，见 MineActions，替身的订单都未付款）也在使用记录中列出。
 */
class PanoramaMakeActions {

    static final String OVERALLVIEW = "/mobileHandle/overallview/overallview.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 制作工地全景（Make720PanoramaFragment 请求码20872：地址中 id 为项目、module；表单 title、vrdata 为[{uri,name}]；
        // data{ImgPath,VrPath}，msg）：没有全景次数时 status 400
        server.on(OVERALLVIEW, "addvrv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return make(store, req, req.getInt("id"), 0, 1);
            }
        });

        // 为设计项制作全景（同上，makeType 0：地址中 id 为设计项、projectid、module 7）
        server.on(OVERALLVIEW, "adddesignitemvrv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return make(store, req, req.getInt("projectid"), req.getInt("id"), 2);
            }
        });

        // 关联 VR 链接（MakeVRLinkFragment 请求码20872：地址中 id、projectid、type（0 与 3 为设计项）；表单 name、vrpath、image 缩略图；
        // data{ImgPath,VrPath}，msg）
        server.on("/mobileHandle/publicHandler.ashx", "linkvr", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String title = req.get("name").trim();
                String link = req.get("vrpath").trim();
                if (title.isEmpty() || link.isEmpty()) {
                    return AppServer.result(400, "请填写全景名称与VR链接");
                }
                JSONObject row = panorama(store, req, req.getInt("projectid"), req.getInt("id"), req.getInt("type") == 3 ? 2 : 1, title);
                row.put("ImgPath", req.get("image"));
                row.put("isVR", link);
                store.add("panoramas", row);
                return answer(row, "关联成功");
            }
        });

        // 使用记录（PanoramaRechargeBalanceListActivity 请求码732，分页：data{amount,remaincount,inallcount 制作的次数,
        // item[{time 月份,allcount,data[{remark,paytype,amount,datetime,count}]}]}），新的在前
        server.on(OVERALLVIEW, "orderlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> records = new ArrayList<>();
                int made = 0;
                for (JSONObject u : store.where("panoramaUses", "userId", req.userId())) {
                    records.add(record(u.getString("title"), 0, u.getString("createTime"), -u.getIntValue("count")));
                    made += u.getIntValue("count");
                }
                for (JSONObject o : store.where("payOrders", "userId", req.userId())) {
                    if (UsersActions.str(o.getString("orderNo")).startsWith("QJ")) {
                        records.add(record(o.getString("title") + (o.getIntValue("state") == 1 ? "" : "（未支付）"),
                                (int) Math.round(o.getDoubleValue("money")), o.getString("createTime"), o.getIntValue("state") == 1 ? o.getIntValue("count") : 0));
                    }
                }
                records.sort((a, b) -> b.getString("datetime").compareTo(a.getString("datetime")));
                Map<String, JSONObject> months = new LinkedHashMap<>();
                for (JSONObject r : Store.page(records, req)) {
                    String month = r.getString("datetime").length() >= 7 ? r.getString("datetime").substring(0, 7) : "";
                    JSONObject m = months.get(month);
                    if (m == null) {
                        m = new JSONObject(true);
                        m.put("time", month);
                        m.put("allcount", 0);
                        m.put("data", new JSONArray());
                        months.put(month, m);
                    }
                    m.put("allcount", m.getIntValue("allcount") + Math.max(r.getIntValue("count"), 0));
                    m.getJSONArray("data").add(r);
                }
                JSONObject data = new JSONObject(true);
                data.put("amount", req.user.getIntValue("panoramaCount"));
                data.put("remaincount", req.user.getIntValue("panoramaCount"));
                data.put("inallcount", made);
                data.put("item", new JSONArray(new ArrayList<Object>(months.values())));
                return AppServer.ok(data);
            }
        });

        // 分享全景时项目所属公司的信息（MyPanoramaAdapter 请求码732、Make720FindWebView(New)Activity 请求码357，projectid：
        // data{companyName,logo,remark 分享的说明}）
        server.on("/mobileHandle/company/company.ashx", "companyinfobyprojectid", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectid"));
                JSONObject company = project == null ? null : store.find("companies", project.getIntValue("companyId"));
                if (company == null || company.getIntValue("id") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("companyName", UsersActions.str(company.getString("companyName")));
                data.put("logo", UsersActions.str(company.getString("logo")));
                data.put("remark", UsersActions.str(company.containsKey("remark") ? company.getString("remark") : company.getString("companyName")));
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 做一个全景：用去本人一次全景次数，记下全景与这次制作
     */
    private static JSONObject make(Store store, Req req, int projectId, int cspId, int menuId) {
        String title = req.get("title").trim();
        JSONArray images;
        try {
            images = JSON.parseArray(req.get("vrdata"));
        } catch (Exception e) {
            images = null;
        }
        if (title.isEmpty() || images == null || images.isEmpty()) {
            return AppServer.result(400, "请填写全景名称并选择全景图片");
        }
        int left = req.user.getIntValue("panoramaCount");
        if (left <= 0) {
            return AppServer.result(400, "当前制作720°全景次数为0，请先充值");
        }
        req.user.put("panoramaCount", left - 1);
        JSONObject row = panorama(store, req, projectId, cspId, menuId, title);
        row.put("ImgPath", images.getJSONObject(0).getString("uri"));
        row.put("images", images);
        int id = store.add("panoramas", row);
        Map<String, Object> vr = new LinkedHashMap<>();
        vr.put("isVR", "/vr/" + id + "/index.html");
        store.update("panoramas", id, vr);
        row.put("isVR", vr.get("isVR"));
        JSONObject use = new JSONObject(true);
        use.put("userId", req.userId());
        use.put("title", "制作全景：" + title);
        use.put("count", 1);
        use.put("createTime", CommonActions.now());
        store.add("panoramaUses", use);
        return answer(row, "全景制作成功");
    }

    private static JSONObject panorama(Store store, Req req, int projectId, int cspId, int menuId, String title) {
        JSONObject row = new JSONObject(true);
        row.put("companyId", req.user.getIntValue("companyId"));
        row.put("userId", req.userId());
        row.put("menuId", menuId);
        row.put("projectId", projectId);
        row.put("cspId", cspId);
        row.put("ProjectType", 1);
        row.put("Sort", 1);
        row.put("Title", title);
        row.put("DateTime", CommonActions.now().substring(0, 16));
        row.put("DataID", cspId);
        JSONObject menu = store.first("panoramaMenus", "ID", menuId);
        row.put("ModuleName", menu == null ? "" : menu.getString("Name"));
        row.put("Color", "#1F79FF");
        return row;
    }

    private static JSONObject answer(JSONObject row, String msg) {
        JSONObject data = new JSONObject(true);
        data.put("ImgPath", row.getString("ImgPath"));
        data.put("VrPath", row.getString("isVR"));
        JSONObject obj = AppServer.ok(data);
        obj.put("msg", msg);
        return obj;
    }

    private static JSONObject record(String remark, int amount, String time, int count) {
        JSONObject r = new JSONObject(true);
        r.put("remark", UsersActions.str(remark));
        r.put("paytype", UsersActions.str(remark));
        r.put("amount", amount);
        r.put("datetime", UsersActions.str(time));
        r.put("count", count);
        return r;
    }
}
