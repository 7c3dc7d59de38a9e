package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：新增设备与删除设备（AllEquipmentActivity 的“新增在库设备/新增未购设备”CreateInLibraryEquipmentActivity、
 * EquipmentDetailsActivity）及其选择页（CheckEquipmentTypeActivity、CheckEquipmentBrandActivity、CheckEquipmentUnitActivity、
 * CheckEquipmentBelongingToActivity），/newmobilehandle/deviceManagement.ashx 的 getlabels、categorylist、brandlist、unitlist、
 * parentdevicelist、deviceadd、deviceedit、devicedelete、usedetail（领用归还单详情）与 /mobileHandle/materialapply/goodsdictionary.ashx 的 addunit。
 * 设备在表 devices（MaterialActions 的 devicelist、devicedetail：type 1在库 0未购、name、number、categoryId、parentId、brandId、
 * barCode、unitId、status 1在库 2借出、storehouseId、remark）；类别 deviceCategories 与品牌 deviceBrands 为树（pid），
 * 单位在表 deviceUnits，公司自定义的设备字段在表 deviceLabels（没有时表单只有固定字段）。
 */
class EquipmentActions {

    /** 在库设备（type 1）表单的购入与折旧字段（EquipmentContentProvider.getListOneData），原样存取 */
    static final String[] ASSET_FIELDS = {"buyDate", "rawValue", "planServiceLife", "realServiceLife", "planScrapValue", "deValue",
            "amortizeCost", "currentValue", "deValueRate", "planCost", "checkCycle", "lastCheckDate"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 自定义字段（CreateInLibraryEquipmentActivity 请求码732：data.labels[{id,title,defaultContent,type,checkNull,status,number}]）
        server.on(MaterialActions.DEVICE, "getlabels", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray labels = new JSONArray();
                labels.addAll(store.matching("deviceLabels", req));
                JSONObject data = new JSONObject(true);
                data.put("labels", labels);
                return AppServer.ok(data);
            }
        });

        // 设备类别的一层（CheckEquipmentTypeActivity 请求码355：parentId，keyWord 搜名称；data.rows 为有下级的、categoryRows 为没有的，
        // 各 [{id,name}]）
        server.on(MaterialActions.DEVICE, "categorylist", true, tree(store, "deviceCategories", "categoryRows"));
        // 品牌的一层（CheckEquipmentBrandActivity：同上，没有下级的在 brandrows）
        server.on(MaterialActions.DEVICE, "brandlist", true, tree(store, "deviceBrands", "brandrows"));

        // 单位（CheckEquipmentUnitActivity 请求码355 分页：keyWord；data.rows[{id,name}]）
        server.on(MaterialActions.DEVICE, "unitlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return AppServer.ok(rows(Store.page(named(store.matching("deviceUnits", req), req.get("keyWord")), req)));
            }
        });

        // 新增单位（CheckEquipmentUnitActivity、CheckEquipmentBelongingToActivity 请求码732：name、description；答 data.id）
        server.on("/mobileHandle/materialapply/goodsdictionary.ashx", "addunit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, "请输入名称");
                }
                for (JSONObject u : store.matching("deviceUnits", req)) {
                    if (name.equals(u.getString("name"))) {
                        return AppServer.result(400, "该单位已存在");
                    }
                }
                JSONObject u = new JSONObject(true);
                u.put("companyId", req.user.getIntValue("companyId"));
                u.put("name", name);
                u.put("description", req.get("description"));
                JSONObject data = new JSONObject(true);
                data.put("id", store.add("deviceUnits", u));
                JSONObject obj = AppServer.result(200, "添加成功");
                obj.put("data", data);
                return obj;
            }
        });

        // 所属设备（CheckEquipmentBelongingToActivity 请求码355 分页：keyWord；data.rows[{id,name}]）
        server.on(MaterialActions.DEVICE, "parentdevicelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return AppServer.ok(rows(Store.page(named(store.matching("devices", req), req.get("keyWord")), req)));
            }
        });

        // 新增设备（请求码20872：type 1在库 0未购、name、number、category、parentInfo、brandInfo、barCode、unitInfo、storehouse、remark、
        // imagePath）：名称、编号、类别必填，编号不可重复
        server.on(MaterialActions.DEVICE, "deviceadd", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("name").trim().isEmpty() || req.get("number").trim().isEmpty() || req.getInt("category") == 0) {
                    return AppServer.result(400, "必填项不能为空！");
                }
                if (store.find("deviceCategories", req.getInt("category")) == null) {
                    return AppServer.result(400, "设备类别不存在");
                }
                for (JSONObject d : store.matching("devices", req)) {
                    if (req.get("number").trim().equals(d.getString("number"))) {
                        return AppServer.result(400, "设备编号已存在");
                    }
                }
                JSONObject d = new JSONObject(true);
                d.put("companyId", req.user.getIntValue("companyId"));
                d.put("type", req.getInt("type") == 1 ? 1 : 0);
                d.put("name", req.get("name").trim());
                d.put("number", req.get("number").trim());
                d.put("categoryId", req.getInt("category"));
                d.put("parentId", req.getInt("parentInfo"));
                d.put("brandId", req.getInt("brandInfo"));
                d.put("barCode", req.get("barCode"));
                d.put("unitId", req.getInt("unitInfo"));
                d.put("status", req.getInt("type") == 1 ? 1 : 0);
                d.put("storehouseId", req.getInt("storehouse"));
                d.put("projectId", 0);
                d.put("remark", req.get("remark"));
                d.put("imagePath", req.get("imagePath"));
                for (String field : ASSET_FIELDS) {
                    d.put(field, req.get(field));
                }
                store.add("devices", d);
                return AppServer.result(200, "保存成功");
            }
        });

        // 编辑设备（CreateInLibraryEquipmentEditActivity 请求码20872：id，其余同新增）：名称、编号、类别必填，编号不可与别的设备重复
        server.on(MaterialActions.DEVICE, "deviceedit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("devices", req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "设备不存在或已删除");
                }
                if (req.get("name").trim().isEmpty() || req.get("number").trim().isEmpty() || req.getInt("category") == 0) {
                    return AppServer.result(400, "必填项不能为空！");
                }
                for (JSONObject other : store.matching("devices", req)) {
                    if (other != d && req.get("number").trim().equals(other.getString("number"))) {
                        return AppServer.result(400, "设备编号已存在");
                    }
                }
                if (req.getInt("parentInfo") == d.getIntValue("id")) {
                    return AppServer.result(400, "所属设备不能是它自己");
                }
                d.put("name", req.get("name").trim());
                d.put("number", req.get("number").trim());
                d.put("categoryId", req.getInt("category"));
                d.put("parentId", req.getInt("parentInfo"));
                d.put("brandId", req.getInt("brandInfo"));
                d.put("barCode", req.get("barCode"));
                d.put("unitId", req.getInt("unitInfo"));
                if (req.has("storehouse")) {
                    d.put("storehouseId", req.getInt("storehouse"));
                }
                d.put("remark", req.get("remark"));
                d.put("imagePath", req.get("imagePath"));
                for (String field : ASSET_FIELDS) {
                    if (req.has(field)) {
                        d.put(field, req.get(field));
                    }
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 领用归还单详情（CollectionReturnDetailsActivity 请求码357：id 为 deviceUses 的记录；data 的 billId、name、number、categoryName、
        // billNo、date、brandName、barCode、unitName、useDate、department、managerName、returnStateStr、statusStr、createBy、
        // auditUser、myWorkFlowId、description、imageRows）
        server.on(MaterialActions.DEVICE, "usedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject u = store.find("deviceUses", req.getInt("id"));
                JSONObject d = u == null ? null : store.find("devices", u.getIntValue("deviceId"));
                if (d == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                boolean returned = !UsersActions.str(u.getString("returnDate")).isEmpty();
                JSONObject data = MaterialActions.deviceRow(store, d);
                data.put("billId", u.getIntValue("id"));
                data.put("billNo", u.getString("billNo"));
                data.put("date", UsersActions.str(u.getString("useDate")));
                data.put("unitName", d.getIntValue("unitId") == 0 ? "台" : MaterialActions.name(store, "deviceUnits", d.getIntValue("unitId")));
                data.put("useDate", UsersActions.str(u.getString("useDate")));
                data.put("department", "");
                data.put("managerName", ProjectActions.userName(store, u.getIntValue("userId")));
                data.put("returnStateStr", returned ? "已归还（" + u.getString("returnDate") + "）" : "未归还");
                data.put("statusStr", "已审核");
                data.put("createBy", ProjectActions.userName(store, u.getIntValue("userId")));
                data.put("auditUser", "");
                data.put("myWorkFlowId", 0);
                data.put("description", UsersActions.str(u.getString("remark")));
                data.put("imageRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 删除设备（EquipmentDetailsActivity 请求码20872：id）：借出中或有领用记录的不能删除
        server.on(MaterialActions.DEVICE, "devicedelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("devices", req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "设备不存在或已删除");
                }
                if (!deletable(store, d)) {
                    return AppServer.result(400, "设备有领用记录，不能删除");
                }
                store.remove("devices", d.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /** 没有借出、也没有领用归还记录的设备可删除 */
    static boolean deletable(Store store, JSONObject d) {
        return d.getIntValue("status") != 2 && store.where("deviceUses", "deviceId", d.getIntValue("id")).isEmpty();
    }

    /** 树形表中 parentId 之下的一层，按名称搜；有下级的在 rows，没有的在 leaves */
    private static AppServer.Action tree(final Store store, final String table, final String leaves) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray branches = new JSONArray();
                JSONArray ends = new JSONArray();
                for (JSONObject c : named(store.matching(table, req), req.get("keyWord"))) {
                    if (c.getIntValue("pid") != req.getInt("parentId")) {
                        continue;
                    }
                    JSONObject row = Store.pick(c, "id", "name");
                    (store.where(table, "pid", c.getIntValue("id")).isEmpty() ? ends : branches).add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", branches);
                data.put(leaves, ends);
                return AppServer.ok(data);
            }
        };
    }

    private static JSONObject rows(List<JSONObject> found) {
        JSONArray rows = new JSONArray();
        for (JSONObject r : found) {
            rows.add(Store.pick(r, "id", "name"));
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        return data;
    }

    /** 名称含 keyword 的行 */
    private static List<JSONObject> named(List<JSONObject> rows, String keyword) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : rows) {
            if (UsersActions.str(r.getString("name")).contains(keyword.trim())) {
                found.add(r);
            }
        }
        return found;
    }
}
