package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：设备申购（/newmobilehandle/deviceManagement.ashx：NewDevicePurchaseActivity 新建、
 * AuxiliaryGenerateEquipmentActivity 选设备与给单据添设备、PurchaseDeviceListActivity 单据的设备、删行与提交、
 * MaterialPurchaseActivity 删除单据）。
 * 表 deviceOrders：projectId、billNo、type 3（项目的单据列表 newlist 里打开 PurchaseDeviceListActivity）、status 0未提交
 * 1已提交、orderDate、sendDate、remark、imagePath、flowId、userId、userName、createTime、
 * lines[{id 行号（单据 id × 100 + 序号）,deviceId 设备（devices 的 id）,num 1,remark}]。
 */
class DevicePurchaseActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新建设备申购的初始数据（NewDevicePurchaseActivity 请求码357，字段在顶层：num 单据号、companycode）
        server.on(MaterialActions.DEVICE, "requestnumber", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = FinanceActions.numbered(store, req, "deviceOrders", "SB");
                return obj;
            }
        });

        // 可申购的设备（AuxiliaryGenerateEquipmentActivity 请求码355：data.rows[{id,name,barCode,brandName,categoryName,
        // imagePath}]），按 category、brandInfo、keyWord 筛选（0 为全部）；带 orderId 时不列单据里已有的设备
        server.on(MaterialActions.DEVICE, "materiallist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject order = store.find("deviceOrders", req.getInt("orderId"));
                List<Integer> taken = new ArrayList<>();
                for (JSONObject l : lines(order)) {
                    taken.add(l.getIntValue("deviceId"));
                }
                String keyWord = req.get("keyWord").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject d : store.matching("devices", req)) {
                    if (!taken.contains(d.getIntValue("id"))
                            && (req.getInt("brandInfo") == 0 || d.getIntValue("brandId") == req.getInt("brandInfo"))
                            && (req.getInt("category") == 0 || d.getIntValue("categoryId") == req.getInt("category"))
                            && (keyWord.isEmpty() || (d.getString("name") + d.getString("number") + d.getString("barCode")).contains(keyWord))) {
                        found.add(d);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject d : Store.page(found, req)) {
                    JSONObject row = MaterialActions.deviceRow(store, d);
                    row.put("imagePath", photo(d));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 保存新的设备申购单（NewDevicePurchaseActivity 请求码20872：orderNo、orderDate、sendDate、remark、imagePath、
        // json[{deviceId,remark}]；答 data.id）
        server.on(MaterialActions.DEVICE, "requestadd", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在");
                }
                JSONArray devices = req.get("json").isEmpty() ? new JSONArray() : JSON.parseArray(req.get("json"));
                if (devices.isEmpty()) {
                    return AppServer.result(400, "请添加设备");
                }
                JSONObject o = ServicePurchaseActions.newOrder(store, req, project, "deviceOrders", 3, "SB");
                int id = o.getIntValue("id");
                addLines(o, devices);
                JSONObject obj = AppServer.result(200, "保存成功");
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                obj.put("data", data);
                return obj;
            }
        });

        // 给单据添设备（AuxiliaryGenerateEquipmentActivity 请求码20872：orderId、json[{deviceId,remark}]）
        server.on(MaterialActions.DEVICE, "requestmaterialadd", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("deviceOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的单据不能添加设备");
                }
                JSONArray devices = req.get("json").isEmpty() ? new JSONArray() : JSON.parseArray(req.get("json"));
                if (devices.isEmpty()) {
                    return AppServer.result(400, "请选择设备");
                }
                addLines(o, devices);
                return AppServer.result(200, "添加成功");
            }
        });

        // 单据的设备（PurchaseDeviceListActivity 请求码355：data 的 companycode、status、id、isChonse、flowId、myWorkFlow、
        // isRangePerson、isShowLC、flowStr、name 单据号、num 设备数与 rows[{id,deviceId,name,brandName,imagePath,barCode,
        // categoryName}]），keyWord 按名称、条码筛选
        server.on(MaterialActions.DEVICE, "requestmateriallist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("deviceOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                JSONObject company = UsersActions.company(store, req.user);
                String keyWord = req.get("keyWord").trim();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject l : lines(o)) {
                    JSONObject d = store.find("devices", l.getIntValue("deviceId"));
                    if (d != null && (keyWord.isEmpty() || (d.getString("name") + d.getString("barCode")).contains(keyWord))) {
                        JSONObject row = MaterialActions.deviceRow(store, d);
                        row.put("id", l.getIntValue("id"));
                        row.put("deviceId", d.getIntValue("id"));
                        row.put("imagePath", photo(d));
                        found.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("companycode", company == null ? "" : company.getString("companyCode"));
                data.put("status", o.getIntValue("status"));
                data.put("id", o.getIntValue("id"));
                data.put("isChonse", 0);
                data.put("flowId", o.getIntValue("flowId"));
                data.put("myWorkFlow", 0);
                data.put("isRangePerson", 0);
                data.put("isShowLC", 0);
                data.put("flowStr", "");
                data.put("name", o.getString("billNo"));
                data.put("num", lines(o).size());
                data.put("rows", new JSONArray(new ArrayList<Object>(Store.page(found, req))));
                return AppServer.ok(data);
            }
        });

        // 申购单汇总（PurchaseDeviceDetailsActivity 请求码355：data 的 myWorkFlow、nodeName、name 单据号、num 设备数、date、
        // deliveryDate、statusStr、createByName、auditName、description、imageRows[{path}]）
        server.on(MaterialActions.DEVICE, "requestdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("deviceOrders", req.getInt("djId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("myWorkFlow", 0);
                data.put("nodeName", "");
                data.put("name", o.getString("billNo"));
                data.put("num", String.valueOf(lines(o).size()));
                data.put("date", UsersActions.str(o.getString("orderDate")));
                data.put("deliveryDate", UsersActions.str(o.getString("sendDate")));
                data.put("statusStr", MaterialActions.ORDER_STATES[o.getIntValue("status")]);
                data.put("createByName", UsersActions.str(o.getString("userName")));
                data.put("auditName", UsersActions.str(o.getString("auditUser")));
                data.put("description", UsersActions.str(o.getString("remark")));
                JSONArray images = new JSONArray();
                for (String path : UsersActions.str(o.getString("imagePath")).split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject image = new JSONObject(true);
                        image.put("path", path.trim());
                        images.add(image);
                    }
                }
                data.put("imageRows", images);
                return AppServer.ok(data);
            }
        });

        // 删单据的一行设备（PurchaseDeviceListActivity：id 为行号）
        server.on(MaterialActions.DEVICE, "requestmaterialdelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int lineId = req.getInt("id");
                JSONObject o = store.find("deviceOrders", lineId / 100);
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, o == null ? "单据不存在或已删除" : "已提交的单据不能删除设备");
                }
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.getJSONObject(i).getIntValue("id") == lineId) {
                        lines.remove(i);
                        return AppServer.result(200, "删除成功");
                    }
                }
                return AppServer.result(400, "设备不存在或已删除");
            }
        });

        // 提交单据（PurchaseDeviceListActivity 请求码357：orderId、flowId）
        server.on(MaterialActions.DEVICE, "requestsubmit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("deviceOrders", req.getInt("orderId"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "单据已提交");
                }
                if (lines(o).isEmpty()) {
                    return AppServer.result(400, "请添加设备");
                }
                o.put("status", 1);
                o.put("flowId", req.getInt("flowId"));
                return AppServer.result(200, "提交成功");
            }
        });

        // 删除未提交的单据（MaterialPurchaseActivity 请求码18）
        server.on(MaterialActions.DEVICE, "requestdelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("deviceOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的单据不能删除");
                }
                store.remove("deviceOrders", o.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /** 设备的照片（新增与编辑设备所存的 imagePath）中的第一张，行里的图片读一个地址 */
    private static String photo(JSONObject device) {
        JSONArray photos = CustomerActions.images(device.getString("imagePath"));
        return photos.isEmpty() ? "" : photos.getJSONObject(0).getString("path");
    }

    static List<JSONObject> lines(JSONObject order) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray lines = order == null ? null : order.getJSONArray("lines");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            out.add(lines.getJSONObject(i));
        }
        return out;
    }

    static void addLines(JSONObject order, JSONArray devices) {
        JSONArray lines = order.getJSONArray("lines");
        int next = 0;
        for (int i = 0; i < lines.size(); i++) {
            next = Math.max(next, lines.getJSONObject(i).getIntValue("id") % 100);
        }
        for (int i = 0; i < devices.size(); i++) {
            JSONObject d = devices.getJSONObject(i);
            JSONObject line = new JSONObject(true);
            line.put("id", order.getIntValue("id") * 100 + (++next));
            line.put("deviceId", d.getIntValue("deviceId"));
            line.put("num", 1);
            line.put("remark", UsersActions.str(d.getString("remark")));
            lines.add(line);
        }
    }
}
