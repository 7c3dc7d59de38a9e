package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：采购订单的修改（PurchaseOrderDetailActivity 的“修改” → EditPurchaseOrderActivity，/newmobilehandle/newGoodsOrder.ashx
 * 的 editdetail、editv1）、选择采购合同与劳务合同（SelectPurchaseOrderContractActivity：newGoodsOrder.ashx shopcontactlist，
 * 消耗与劳务订购的 LaborExpendHandler.ashx contactlist）和销售单选仓库时各材料在该仓库的可用库存（SelectPurchaseOrderSupplierActivity
 * type 5：/api/ProjectSale/getRepertoryByStore）。
 * 订单在表 goodsOrders（见 OrderActions、SupplierOrderActions）；修改另记 shopContactId 采购合同、billType 单据类型、imprest 预付款、
 * imagePath 附件。合同在表 supplierContracts（projectId、partyType 0供应商 1承包方（外联人员 outreachUsers）、partyId、name、amountTotal）。
 */
class PurchaseOrderEditActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 修改订单时的订单（EditPurchaseOrderActivity 请求码732，取消超额/特批时5717：id、projectId）：单头与各行
        server.on(OrderActions.ORDER, "editdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject flow = store.find("financeWorkflows", o.getIntValue("flowId"));
                JSONObject billType = store.find("orderTypes", o.getIntValue("billType"));
                JSONObject contract = store.find("supplierContracts", o.getIntValue("shopContactId"));
                JSONObject storehouse = store.find("storehouses", o.getIntValue("storehouseId"));
                JSONObject data = new JSONObject(true);
                data.put("typeIsMustInput", 0);
                data.put("workFlow", o.getIntValue("flowId"));
                data.put("myWorkFlowId", 0);
                data.put("workFlowName", flow == null ? "" : UsersActions.str(flow.getString("name")));
                data.put("type", o.getIntValue("deliveryType"));
                data.put("billType", billType == null ? "" : String.valueOf(billType.getIntValue("id")));
                data.put("billTypeName", billType == null ? "" : UsersActions.str(billType.getString("name")));
                data.put("supplierId", o.getIntValue("supplierId"));
                data.put("supplierName", UsersActions.str(o.getString("supplierName")));
                data.put("shopContactId", contract == null ? 0 : contract.getIntValue("id"));
                data.put("shopContactName", contract == null ? "" : UsersActions.str(contract.getString("name")));
                data.put("storehouseId", storehouse == null ? 0 : storehouse.getIntValue("id"));
                data.put("storehouseName", storehouse == null ? "" : UsersActions.str(storehouse.getString("name")));
                data.put("sendDate", UsersActions.str(o.getString("sendDate")));
                data.put("imprest", UsersActions.str(o.getString("imprest")));
                data.put("consigneeUser", UsersActions.str(o.getString("consigneeUser")));
                data.put("consigneeIphone", UsersActions.str(o.getString("consigneeIphone")));
                data.put("remark", UsersActions.str(o.getString("remark")));
                data.put("billNo", UsersActions.str(o.getString("billNo")));
                data.put("companycode", company == null ? "" : company.getString("companyCode"));
                data.put("viewPrice", 1);
                data.put("isQYGoodsOrderDiscount", 0);
                JSONArray rows = new JSONArray();
                JSONArray lines = OrderActions.lines(o);
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    String amount = OrderActions.amount(line).toPlainString();
                    JSONObject row = new JSONObject(true);
                    row.put("id", line.getIntValue("id"));
                    row.put("goodsId", line.getIntValue("goodsId"));
                    row.put("localid", line.getIntValue("goodsId"));
                    row.put("j_property", g == null ? 0 : g.getIntValue("j_property"));
                    row.put("goodsName", g == null ? "" : UsersActions.str(g.getString("goodsName")));
                    row.put("spec", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                    row.put("imagePath", OrderActions.picture(g));
                    row.put("brandCode", g == null ? "" : UsersActions.str(g.getString("j_number")));
                    // 单价
                    row.put("amount", OrderActions.plain(BigDecimal.valueOf(line.getDoubleValue("price"))));
                    row.put("originalPrice", row.getString("amount"));
                    row.put("originalAmount", amount);
                    row.put("discountRate", "100");
                    row.put("deduction", "0");
                    row.put("supplierName", UsersActions.str(o.getString("supplierName")));
                    row.put("remarks", UsersActions.str(line.getString("remark")));
                    row.put("qty", line.getDoubleValue("qty"));
                    row.put("proposedId", 0);
                    row.put("totalAmount", amount);
                    row.put("taxRate", "0");
                    row.put("tax", "0");
                    row.put("taxAmount", amount);
                    rows.add(row);
                }
                data.put("rows", rows);
                data.put("totalNum", OrderActions.plain(BigDecimal.valueOf(OrderActions.qty(o, "qty"))));
                data.put("totalAmount", OrderActions.total(o).toPlainString());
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

        // 保存修改（EditPurchaseOrderActivity 请求码20872：地址 id、projectId、flowId；表单 orderNo、sendDate、consigneeUser、
        // consigneeIphone、remark、billType、type 0入仓库 1送工地 2询价单、supplierId、storehouseId、shopContactId、imprest、
        // imagePath、isSaveSubmit 1保存并提交、goodsjson[{id 订单行（新加的为0）,goodsId,goodsNum,price,goodsRemark}]）：只有草稿可改
        server.on(OrderActions.ORDER, "editv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("goodsOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订单不存在或已删除");
                }
                if (OrderActions.status(o) != 0) {
                    return AppServer.result(400, "订单当前为" + OrderActions.STATUS_NAMES[OrderActions.status(o)] + "，不能修改");
                }
                JSONArray goods = JSON.parseArray(req.get("goodsjson").isEmpty() ? "[]" : req.get("goodsjson"));
                if (goods.isEmpty()) {
                    return AppServer.result(400, "请添加材料");
                }
                if (req.get("sendDate").isEmpty()) {
                    return AppServer.result(400, "请选择日期");
                }
                if (req.getInt("type") == 0 && store.find("storehouses", req.getInt("storehouseId")) == null) {
                    return AppServer.result(400, "请选择材料仓库");
                }
                JSONObject contract = store.find("supplierContracts", req.getInt("shopContactId"));
                if (req.getInt("shopContactId") > 0 && (contract == null || contract.getIntValue("projectId") != o.getIntValue("projectId"))) {
                    return AppServer.result(400, "采购合同不存在或不属于该项目");
                }
                // 原有的行按行 id 留下已确认数，新加的行另编行 id
                JSONArray old = OrderActions.lines(o);
                int next = o.getIntValue("id") * 100;
                for (int i = 0; i < old.size(); i++) {
                    next = Math.max(next, old.getJSONObject(i).getIntValue("id"));
                }
                JSONArray lines = new JSONArray();
                for (int i = 0; i < goods.size(); i++) {
                    JSONObject g = goods.getJSONObject(i);
                    if (g.getDoubleValue("goodsNum") <= 0) {
                        return AppServer.result(400, "数量不能为0");
                    }
                    JSONObject line = null;
                    for (int j = 0; j < old.size(); j++) {
                        if (old.getJSONObject(j).getIntValue("id") == g.getIntValue("id") && g.getIntValue("id") > 0) {
                            line = old.getJSONObject(j);
                        }
                    }
                    if (line == null) {
                        line = new JSONObject(true);
                        line.put("id", ++next);
                        line.put("confirmCount", 0);
                    }
                    line.put("goodsId", g.getIntValue("goodsId"));
                    line.put("qty", g.getDoubleValue("goodsNum"));
                    line.put("price", g.getDoubleValue("price"));
                    line.put("remark", UsersActions.str(g.getString("goodsRemark")));
                    lines.add(line);
                }
                JSONObject supplier = store.find("suppliers", req.getInt("supplierId"));
                if (supplier != null) {
                    o.put("supplierId", supplier.getIntValue("id"));
                    o.put("supplierName", supplier.getString("name"));
                }
                o.put("lines", lines);
                o.put("deliveryType", req.getInt("type"));
                o.put("storehouseId", req.getInt("type") == 0 ? req.getInt("storehouseId") : 0);
                o.put("shopContactId", contract == null ? 0 : contract.getIntValue("id"));
                o.put("billType", req.getInt("billType"));
                o.put("sendDate", req.get("sendDate"));
                o.put("consigneeUser", req.get("consigneeUser"));
                o.put("consigneeIphone", req.get("consigneeIphone"));
                o.put("remark", req.get("remark"));
                o.put("imprest", req.get("imprest"));
                o.put("imagePath", req.get("imagePath").replaceAll("^,|,$", ""));
                if (req.getInt("flowId") > 0) {
                    o.put("flowId", req.getInt("flowId"));
                }
                if (req.getInt("isSaveSubmit") == 1) {
                    o.put("status", 1);
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 选择采购合同（SelectPurchaseOrderContractActivity 请求码355 分页：projectId、KeyWord；data.rows[{id,name,contact 供应商,amountTotal}]）：
        // 项目与供应商的合同
        server.on(OrderActions.ORDER, "shopcontactlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return contracts(store, req, 0, 0);
            }
        });

        // 选择劳务合同（同上，消耗与劳务订购：projectId、userType 0供应商 1承包方、userId 所选的一方）
        server.on(MaterialActions.LABOR_EXPEND, "contactlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return contracts(store, req, req.getInt("userType"), req.getInt("userId"));
            }
        });

        // 所选仓库里各材料的可用库存（SelectPurchaseOrderSupplierActivity type 5 请求码357：projectId、storehouseId、goodsIds 逗号相连；
        // data[{id,validQty}]）：本替身的库存记在材料（goods 的 repertoryBlance）上，为各仓库的同一份
        server.on("/api/ProjectSale/getRepertoryByStore", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("storehouses", req.getInt("storehouseId")) == null) {
                    return AppServer.result(400, "仓库不存在");
                }
                JSONArray data = new JSONArray();
                for (String id : req.get("goodsIds").split(",")) {
                    JSONObject g = id.trim().matches("\\d+") ? store.find("goods", Integer.parseInt(id.trim())) : null;
                    if (g != null) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", g.getIntValue("id"));
                        row.put("validQty", FinanceActions.dec(g.getString("repertoryBlance")).doubleValue());
                        data.add(row);
                    }
                }
                return AppServer.ok(data);
            }
        });
    }

    /** 项目的合同，partyId 为0时为该类对方的全部 */
    private static Object contracts(Store store, Req req, int partyType, int partyId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : store.matching("supplierContracts", req, "projectId")) {
            if (c.getIntValue("partyType") == partyType && (partyId == 0 || c.getIntValue("partyId") == partyId)
                    && UsersActions.str(c.getString("name")).contains(req.get("KeyWord").trim())) {
                found.add(c);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject c : Store.page(found, req)) {
            JSONObject party = store.find(partyType == 0 ? "suppliers" : "outreachUsers", c.getIntValue("partyId"));
            JSONObject row = Store.pick(c, "id", "name", "amountTotal");
            row.put("contact", party == null ? "" : UsersActions.str(party.getString(partyType == 0 ? "name" : "RealName")));
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        return AppServer.ok(data);
    }
}
