package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：由已审核的申购单生成采购订单（PurchaseMaterialListActivity 的“生成采购订单”“下查单据”、
 * NewPurchaseOrderActivity、SelectPurchaseOrderSupplierActivity），/newmobilehandle/newGoodsOrder.ashx 的
 * getcode、supplierlist（及新增供应商 getsuppliercode、suppliercategorylist、addsupplier）、storehouselist、addv1、getorderlist（下查单据另列由它生成的领料单，见 PickingActions；type 1 为采购订单的采购核对，列它的来源申购单）。
 * 生成的订单记入表 goodsOrders（与 OrderActions 同表：type 1采购订单、billNo、supplierId、supplierName、storehouseId、
 * deliveryType 0入仓库 1送工地 2询价单、sourceId 来源申购单、lines[{id,goodsId,qty,price,confirmCount,remark}]），
 * 来源申购单（purchaseOrders）随之改为 status 3（已生成订单，可下查单据）。
 */
class SupplierOrderActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 采购订单编号（NewPurchaseOrderActivity 请求码357：num、companycode）
        server.on(OrderActions.ORDER, "getcode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = FinanceActions.numbered(store, req, "goodsOrders", "CGDD");
                return obj;
            }
        });

        // 选择供应商（SelectPurchaseOrderSupplierActivity 请求码355 分页：KeyWord 搜名称；data.rows[{id,name,supplierlocalid,
        // number,userName 采购主管,mobile}]）
        server.on(OrderActions.ORDER, "supplierlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject s : Store.page(named(store.matching("suppliers", req), req.get("KeyWord")), req)) {
                    JSONObject row = Store.pick(s, "id", "name");
                    row.put("supplierlocalid", s.getIntValue("id"));
                    row.put("number", String.format("GYS%03d", s.getIntValue("id")));
                    row.put("userName", UsersActions.str(s.getString("userName")));
                    row.put("mobile", UsersActions.str(s.getString("mobile")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新供应商的编号（NewAddSupplierActivity 请求码732：num）
        server.on(OrderActions.ORDER, "getsuppliercode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int next = 0;
                for (JSONObject s : store.list("suppliers")) {
                    next = Math.max(next, s.getIntValue("id"));
                }
                JSONObject obj = AppServer.ok(null);
                obj.put("num", String.format("GYS%03d", next + 1));
                return obj;
            }
        });

        // 供应商类别的一层（CheckSupplierTypeActivity 请求码355：parentId、keyWord；data.rows 为有下级的、categoryRows 为没有的）
        server.on(OrderActions.ORDER, "suppliercategorylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray branches = new JSONArray();
                JSONArray ends = new JSONArray();
                for (JSONObject c : named(store.matching("supplierCategories", req), req.get("keyWord"))) {
                    if (c.getIntValue("pid") == req.getInt("parentId")) {
                        (store.where("supplierCategories", "pid", c.getIntValue("id")).isEmpty() ? ends : branches)
                                .add(Store.pick(c, "id", "name"));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", branches);
                data.put("categoryRows", ends);
                return AppServer.ok(data);
            }
        });

        // 新增供应商（NewAddSupplierActivity 请求码20872：number、name、customerType 类别、name1 第一联系人、mobile1、address 必填，
        // 另有 position1、name2、mobile2、telephone、email、remark 等）：答 supplierId；名称不可重复
        server.on(OrderActions.ORDER, "addsupplier", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty() || req.get("name1").trim().isEmpty() || req.get("mobile1").trim().isEmpty()
                        || req.get("address").trim().isEmpty() || req.getInt("customerType") == 0) {
                    return AppServer.result(400, "必填项不能为空");
                }
                for (JSONObject s : store.matching("suppliers", req)) {
                    if (name.equals(s.getString("name"))) {
                        return AppServer.result(400, "供应商名称已存在");
                    }
                }
                JSONObject s = new JSONObject(true);
                s.put("companyId", req.user.getIntValue("companyId"));
                s.put("name", name);
                s.put("number", req.get("number"));
                s.put("categoryId", req.getInt("customerType"));
                s.put("userName", req.get("name1").trim());
                s.put("mobile", req.get("mobile1").trim());
                s.put("address", req.get("address").trim());
                for (String field : new String[]{"position1", "name2", "mobile2", "position2", "telephone", "telephoneTwo",
                        "telautogram", "web", "email", "QQ", "weChat", "remark", "imagesPath"}) {
                    s.put(field, req.get(field));
                }
                JSONObject obj = AppServer.result(200, "添加成功");
                obj.put("supplierId", store.add("suppliers", s));
                return obj;
            }
        });

        // 选择材料仓库（同上，type 1：data.rows[{id,name}]）
        server.on(OrderActions.ORDER, "storehouselist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject s : Store.page(named(store.matching("storehouses", req), req.get("KeyWord")), req)) {
                    rows.add(Store.pick(s, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 保存采购订单（NewPurchaseOrderActivity 请求码20872，projectId；表单 orderNo、sendDate、supplierId、storehouseId、type、
        // sourceId 来源申购单、consigneeUser、consigneeIphone、remark、isSaveSubmit 1提交 0保存、goodsjson[{goodsId,goodsNum,price,
        // goodsRemark}]）：答 data.id
        server.on(OrderActions.ORDER, "addv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject source = store.find("purchaseOrders", req.getInt("sourceId"));
                if (source != null && source.getIntValue("status") != 2) {
                    return AppServer.result(400, "申购单未审核或已生成订单");
                }
                JSONArray goods = JSON.parseArray(req.get("goodsjson").isEmpty() ? "[]" : req.get("goodsjson"));
                if (goods.isEmpty()) {
                    return AppServer.result(400, "请添加材料");
                }
                if (req.get("sendDate").isEmpty()) {
                    return AppServer.result(400, "请选择日期");
                }
                JSONObject supplier = store.find("suppliers", req.getInt("supplierId"));
                JSONObject o = new JSONObject(true);
                o.put("companyId", req.user.getIntValue("companyId"));
                o.put("projectId", req.getInt("projectId"));
                o.put("type", 1);
                o.put("billNo", req.get("orderNo").isEmpty() ? FinanceActions.number(store, "goodsOrders", "CGDD") : req.get("orderNo"));
                o.put("supplierId", supplier == null ? 0 : supplier.getIntValue("id"));
                o.put("supplierName", supplier == null ? "" : supplier.getString("name"));
                o.put("storehouseId", req.getInt("storehouseId"));
                o.put("deliveryType", req.getInt("type"));
                o.put("sourceId", source == null ? 0 : source.getIntValue("id"));
                o.put("userId", req.userId());
                o.put("status", req.getInt("isSaveSubmit") == 1 ? 1 : 0);
                o.put("sendDate", req.get("sendDate"));
                o.put("remark", req.get("remark"));
                o.put("consigneeUser", req.get("consigneeUser"));
                o.put("consigneeIphone", req.get("consigneeIphone"));
                // 修改订单时读回（PurchaseOrderEditActions editdetail）：采购合同、单据类型、预付款、附件
                o.put("shopContactId", req.getInt("shopContactId"));
                o.put("billType", req.getInt("billType"));
                o.put("imprest", req.get("imprest"));
                o.put("imagePath", req.get("imagePath"));
                o.put("createTime", CommonActions.now());
                JSONArray lines = new JSONArray();
                o.put("lines", lines);
                int id = store.add("goodsOrders", o);
                for (int i = 0; i < goods.size(); i++) {
                    JSONObject g = goods.getJSONObject(i);
                    JSONObject line = new JSONObject(true);
                    line.put("id", id * 100 + i + 1);
                    line.put("goodsId", g.getIntValue("goodsId"));
                    line.put("qty", g.getDoubleValue("goodsNum"));
                    line.put("price", g.getDoubleValue("price"));
                    line.put("confirmCount", 0);
                    line.put("remark", UsersActions.str(g.getString("goodsRemark")));
                    lines.add(line);
                }
                if (source != null) {
                    source.put("status", 3);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("data", data);
                return obj;
            }
        });

        // 下查单据（PurchaseMaterialListActivity 请求码5411，type 0：id 为申购单；data.rows[{id,billno,orderType 0采购订单 1领料单}]）；
        // 采购核对（PurchaseOrderDetailActivity 请求码5411，type 1：id 为采购订单；data.rows[{id,billno}] 为它的来源申购单）
        server.on(OrderActions.ORDER, "getorderlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                if (req.getInt("type") == 1) {
                    for (JSONObject o : store.matching("goodsOrders", req, "projectId")) {
                        JSONObject source = o.getIntValue("id") == req.getInt("id") ? store.find("purchaseOrders", o.getIntValue("sourceId")) : null;
                        if (source != null) {
                            JSONObject row = new JSONObject(true);
                            row.put("id", source.getIntValue("id"));
                            row.put("billno", UsersActions.str(source.getString("billNo")));
                            rows.add(row);
                        }
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("rows", rows);
                    return AppServer.ok(data);
                }
                for (JSONObject o : store.matching("goodsOrders", req, "projectId")) {
                    if (req.getInt("id") != 0 && o.getIntValue("sourceId") == req.getInt("id")) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", o.getIntValue("id"));
                        row.put("billno", UsersActions.str(o.getString("billNo")));
                        row.put("orderType", 0);
                        rows.add(row);
                    }
                }
                // 由它生成的领料单（PickingActions）
                for (JSONObject b : store.matching("pickingBills", req, "projectId")) {
                    if (req.getInt("id") != 0 && b.getIntValue("sourceId") == req.getInt("id")) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", b.getIntValue("id"));
                        row.put("billno", UsersActions.str(b.getString("billNo")));
                        row.put("orderType", 1);
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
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
