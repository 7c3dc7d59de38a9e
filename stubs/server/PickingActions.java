package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：领料出库单（申购单的“生成领料”NewPickingPurchaseActivity、PickingMaterialListActivity），
 * /newmobilehandle/SaleBill.ashx 的 getnumber、detail、submitflow、delete、deletesinglematerial、sorcebilllist、
 * materialdetail、editsinglematerial、savesinglematerial（PickingMaterialDetailsActivity）与
 * /api/SaleBill/ 的 GetBuildMaterial、AddSaleBillOrder、operation。
 * 领料单在表 pickingBills（projectId、billNo、sourceId 来源申购单、storehouseId、billType、remark、status 0未提交 1已提交、
 * userId、createTime、lines[{id 单据 id×100+序号,goodsId,orderDetailId 申购单的行,qty,remark}]）；材料取自表 goods。
 */
class PickingActions {

    static final String BILL = "/newmobilehandle/SaleBill.ashx";
    static final String API = "/api/SaleBill/";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 领料单编号（NewPickingPurchaseActivity 请求码357：num、typeIsMustInput）
        server.on(BILL, "getnumber", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject obj = AppServer.ok(null);
                obj.put("num", FinanceActions.number(store, "pickingBills", "LL"));
                obj.put("typeIsMustInput", 0);
                return obj;
            }
        });

        // 由申购单带出的材料（请求码732，id 为申购单：data 的 orderNo、billType、billTypeName、remark、viewPrice 与
        // rows[{id 申购单的行,goodsId,storeHouseId,storeHouseIdStr,j_property,goodsName,spec,amount 单价,qty,remarks,...}]）
        server.on(API + "GetBuildMaterial", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "申购单不存在或已删除");
                }
                String houses = houses(store);
                JSONArray rows = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    if (g == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", o.getIntValue("id") * 100 + i);
                    row.put("goodsId", g.getIntValue("id"));
                    row.put("storeHouseId", 0);
                    row.put("storeHouseIdStr", houses);
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("goodsName", g.getString("goodsName"));
                    row.put("spec", UsersActions.str(g.getString("j_spec")));
                    row.put("imagePath", OrderActions.picture(g));
                    row.put("brandCode", UsersActions.str(g.getString("j_number")));
                    row.put("amount", g.getString("price"));
                    row.put("qty", line.getDoubleValue("num"));
                    row.put("remarks", UsersActions.str(line.getString("remark")));
                    row.put("totalAmount", g.getBigDecimal("price").multiply(line.getBigDecimal("num")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                    row.put("taxRate", "0");
                    row.put("tax", "0");
                    row.put("deduction", "0");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("orderNo", o.getString("billNo"));
                data.put("billType", "");
                data.put("billTypeName", "");
                data.put("remark", UsersActions.str(o.getString("remark")));
                data.put("viewPrice", 1);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 保存领料单（请求码20872：JSON 的 id 编辑时为领料单、orderId 来源申购单、number、billType、storehouseId、remark、projectId、
        // attachList[{path}] 图片（编辑时含原有的）、details[{orderDetailId,goodsId,goodsNum,goodsRemark}]）：答 data.id；
        // 新单的来源申购单改为 status 3（可下查单据），编辑（NewPickingPurchaseEditActivity）换下未提交单据的仓库、类型、备注、图片与各行
        server.on(API + "AddSaleBillOrder", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                // 请求体即该 JSON（选节点审批人时 With_array 为其 JSON 串）
                JSONObject form = !req.get("With_array").isEmpty() ? JSON.parseObject(req.get("With_array"))
                        : req.json == null ? new JSONObject() : req.json;
                JSONArray details = form.getJSONArray("details");
                if (form.getIntValue("storehouseId") == 0) {
                    return AppServer.result(400, "请选择仓库");
                }
                if (details == null || details.isEmpty()) {
                    return AppServer.result(400, "请添加材料");
                }
                JSONObject b = store.find("pickingBills", form.getIntValue("id"));
                if (form.getIntValue("id") != 0 && (b == null || b.getIntValue("status") != 0)) {
                    return AppServer.result(400, b == null ? "领料单不存在或已删除" : "已提交不能修改");
                }
                JSONObject source = store.find("purchaseOrders", form.getIntValue("orderId"));
                if (b == null && source != null && source.getIntValue("status") != 2) {
                    return AppServer.result(400, "申购单未审核或已生成单据");
                }
                if (b == null) {
                    b = new JSONObject(true);
                    b.put("companyId", req.user.getIntValue("companyId"));
                    b.put("projectId", form.getIntValue("projectId"));
                    b.put("billNo", UsersActions.str(form.getString("number")).isEmpty()
                            ? FinanceActions.number(store, "pickingBills", "LL") : form.getString("number"));
                    b.put("sourceId", source == null ? 0 : source.getIntValue("id"));
                    b.put("status", 0);
                    b.put("userId", req.userId());
                    b.put("createTime", CommonActions.now());
                    store.add("pickingBills", b);
                }
                b.put("storehouseId", form.getIntValue("storehouseId"));
                b.put("billType", UsersActions.str(form.getString("billType")));
                b.put("remark", UsersActions.str(form.getString("remark")));
                b.put("attachList", form.getJSONArray("attachList"));
                JSONArray lines = new JSONArray();
                b.put("lines", lines);
                int id = b.getIntValue("id");
                for (int i = 0; i < details.size(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    JSONObject line = new JSONObject(true);
                    line.put("id", id * 100 + i + 1);
                    line.put("goodsId", d.getIntValue("goodsId"));
                    line.put("orderDetailId", d.getIntValue("orderDetailId"));
                    line.put("qty", d.getDoubleValue("goodsNum"));
                    line.put("remark", UsersActions.str(d.getString("goodsRemark")));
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

        // 领料单详情（PickingMaterialListActivity 请求码355 分页：id、tabIndex -1全部 0主材 1辅材、keyWord 搜名称或型号；data 的
        // isApp、storehouseId、sourceRequestOrderId、status、projectId、orderId、workFlow、billTypeName、imageRows、isShowSourceBill、
        // isShowUnAuditBtn、projectName、billNo、date、createUser 与 rows[{id,goodsId,name,spec,imgPath,barCode,amount,num}]；
        // 编辑 NewPickingPurchaseEditActivity 请求码732 另读 storehouseName、billType、remark、sourceRequestOrder 与行的
        // requestOrderDetail、j_property、storeHouseId、storeHouseIdStr、j_salePrice、qty、repertoryBlance）
        server.on(BILL, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("pickingBills", req.getInt("id"));
                if (b == null) {
                    return AppServer.result(400, "领料单不存在或已删除");
                }
                String tab = req.get("tabIndex");
                String key = req.get("keyWord").trim();
                String houses = houses(store);
                List<JSONObject> rows = new ArrayList<>();
                JSONArray lines = b.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    if (g == null || ((tab.equals("0") || tab.equals("1")) && !tab.equals(g.getString("j_property")))
                            || !(g.getString("goodsName") + UsersActions.str(g.getString("j_number"))).contains(key)) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", line.getIntValue("id"));
                    row.put("goodsId", g.getIntValue("id"));
                    row.put("name", g.getString("goodsName"));
                    row.put("spec", UsersActions.str(g.getString("j_spec")));
                    row.put("imgPath", OrderActions.picture(g));
                    row.put("barCode", UsersActions.str(g.getString("j_number")));
                    row.put("amount", g.getString("price"));
                    row.put("num", MaterialActions.number(line.getBigDecimal("qty")) + UsersActions.str(g.getString("unit")));
                    row.put("requestOrderDetail", line.getIntValue("orderDetailId"));
                    row.put("j_property", g.getIntValue("j_property"));
                    row.put("storeHouseId", b.getIntValue("storehouseId"));
                    row.put("storeHouseIdStr", houses);
                    row.put("j_salePrice", g.getString("price"));
                    row.put("qty", line.getDoubleValue("qty"));
                    row.put("repertoryBlance", g.getDoubleValue("repertoryBlance"));
                    rows.add(row);
                }
                int status = b.getIntValue("status");
                JSONObject p = store.find("projects", b.getIntValue("projectId"));
                JSONObject house = store.find("storehouses", b.getIntValue("storehouseId"));
                JSONObject source = store.find("purchaseOrders", b.getIntValue("sourceId"));
                JSONObject data = new JSONObject(true);
                data.put("isApp", 1);
                data.put("storehouseId", b.getIntValue("storehouseId"));
                data.put("storehouseName", house == null ? "" : house.getString("name"));
                data.put("billType", UsersActions.str(b.getString("billType")));
                data.put("remark", UsersActions.str(b.getString("remark")));
                data.put("sourceRequestOrder", source == null ? "" : source.getString("billNo"));
                data.put("sourceRequestOrderId", b.getIntValue("sourceId") == 0 ? "" : String.valueOf(b.getIntValue("sourceId")));
                data.put("status", status);
                data.put("projectId", b.getIntValue("projectId"));
                data.put("orderId", b.getIntValue("id"));
                data.put("goodsorderId", 0);
                data.put("workFlow", 0);
                data.put("myWorkFlow", 0);
                data.put("workFlowName", "");
                data.put("billTypeName", PurchaseLineActions.typeNames(store, b.getString("billType")));
                data.put("imageRows", b.getJSONArray("attachList") == null ? new JSONArray() : b.getJSONArray("attachList"));
                data.put("notViewImage", 0);
                data.put("notViewImageErrorMsg", "");
                data.put("isShowSourceBill", b.getIntValue("sourceId") == 0 ? 0 : 1);
                // 已提交的可反审核
                data.put("isShowUnAuditBtn", status == 1 ? 1 : 0);
                data.put("projectName", p == null ? "" : ProjectActions.name(p));
                data.put("billNo", b.getString("billNo"));
                data.put("date", UsersActions.str(b.getString("createTime")).replaceAll(" .*", ""));
                data.put("createUser", ProjectActions.userName(store, b.getIntValue("userId")));
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 提交领料单（请求码357：id）：未提交的改为已提交
        server.on(BILL, "submitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("pickingBills", req.getInt("id"));
                if (b == null || b.getIntValue("status") != 0) {
                    return AppServer.result(400, b == null ? "领料单不存在或已删除" : "领料单已提交");
                }
                if (b.getJSONArray("lines").isEmpty()) {
                    return AppServer.result(400, "请添加材料");
                }
                b.put("status", 1);
                return AppServer.result(200, "提交成功");
            }
        });

        // 反审核（请求码357：id、actionType 3）：已提交的改回未提交
        server.on(API + "operation", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("pickingBills", req.getInt("id"));
                if (b == null || req.getInt("actionType") != 3 || b.getIntValue("status") != 1) {
                    return AppServer.result(400, b == null ? "领料单不存在或已删除" : "单据状态已变更，请刷新");
                }
                b.put("status", 0);
                return AppServer.result(200, "反审核成功");
            }
        });

        // 删除未提交的领料单（请求码6021：id）
        server.on(BILL, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("pickingBills", req.getInt("id"));
                if (b == null || b.getIntValue("status") != 0) {
                    return AppServer.result(400, b == null ? "领料单不存在或已删除" : "已提交的领料单不能删除");
                }
                store.remove("pickingBills", b.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 删除未提交领料单的一行（请求码732：id 为行）
        server.on(BILL, "deletesinglematerial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("pickingBills", req.getInt("id") / 100);
                JSONObject line = line(store, req.getInt("id"));
                if (line == null || b.getIntValue("status") != 0) {
                    return AppServer.result(400, line == null ? "材料不存在或已删除" : "已提交不能删除");
                }
                b.getJSONArray("lines").remove(line);
                return AppServer.result(200, "删除成功");
            }
        });

        // 领料单一行或一种材料的详情（PickingMaterialDetailsActivity 请求码357：detailId 为行，或只有 goodsId；data 的 id、name、j_number、
        // barCode、spec、brandname、categoryName、locality、unitName、imgPath、salePrice、number、totalamount、remarks、
        // repertoryBlance、repertoryBlanceStr、isViewPrice、isKeepInt、issendStr）
        server.on(BILL, "materialdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = req.getInt("detailId") == 0 ? null : line(store, req.getInt("detailId"));
                JSONObject g = store.find("goods", line == null ? req.getInt("goodsId") : line.getIntValue("goodsId"));
                if (g == null || (req.getInt("detailId") != 0 && line == null)) {
                    return AppServer.result(400, "材料不存在或已删除");
                }
                BigDecimal qty = line == null ? BigDecimal.ZERO : line.getBigDecimal("qty");
                JSONObject data = new JSONObject(true);
                data.put("id", g.getIntValue("id"));
                data.put("name", g.getString("goodsName"));
                data.put("j_number", UsersActions.str(g.getString("j_number")));
                data.put("barCode", UsersActions.str(g.getString("j_barCode")));
                data.put("spec", UsersActions.str(g.getString("j_spec")));
                data.put("brandname", MaterialActions.name(store, "materialBrands", g.getIntValue("brandId")));
                data.put("categoryName", MaterialActions.name(store, "materialCategories", g.getIntValue("categoryId")));
                data.put("locality", "");
                data.put("unitName", UsersActions.str(g.getString("unit")));
                data.put("imgPath", OrderActions.picture(g));
                data.put("salePrice", g.getBigDecimal("price"));
                data.put("number", qty);
                data.put("totalamount", g.getBigDecimal("price").multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP));
                data.put("remarks", line == null ? "" : UsersActions.str(line.getString("remark")));
                data.put("repertoryBlance", g.getDoubleValue("repertoryBlance"));
                data.put("repertoryBlanceStr", UsersActions.str(g.getString("repertoryBlance")));
                data.put("isViewPrice", 1);
                data.put("isKeepInt", 0);
                data.put("issendStr", "");
                return AppServer.ok(data);
            }
        });

        // 改未提交领料单的一行（请求码732：id 为行，表单 num、remark）
        server.on(BILL, "editsinglematerial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject line = line(store, req.getInt("id"));
                JSONObject b = store.find("pickingBills", req.getInt("id") / 100);
                if (line == null || b.getIntValue("status") != 0 || num(req) <= 0) {
                    return AppServer.result(400, line == null ? "材料不存在或已删除" : b.getIntValue("status") != 0 ? "已提交不能修改" : "材料数量不能为0");
                }
                line.put("qty", num(req));
                line.put("remark", req.get("remark"));
                return AppServer.result(200, "保存成功");
            }
        });

        // 向未提交的领料单加一种材料（请求码732：orderId、goodsId，表单 num、remark），已有的加上数量
        server.on(BILL, "savesinglematerial", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("pickingBills", req.getInt("orderId"));
                if (b == null || b.getIntValue("status") != 0 || store.find("goods", req.getInt("goodsId")) == null || num(req) <= 0) {
                    return AppServer.result(400, b == null ? "领料单不存在或已删除" : b.getIntValue("status") != 0 ? "已提交不能添加" : "材料数量不能为0");
                }
                JSONArray lines = b.getJSONArray("lines");
                int next = 0;
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    if (line.getIntValue("goodsId") == req.getInt("goodsId")) {
                        line.put("qty", line.getDoubleValue("qty") + num(req));
                        return AppServer.result(200, "添加成功");
                    }
                    next = Math.max(next, line.getIntValue("id") % 100);
                }
                JSONObject line = new JSONObject(true);
                line.put("id", b.getIntValue("id") * 100 + next + 1);
                line.put("goodsId", req.getInt("goodsId"));
                line.put("qty", num(req));
                line.put("remark", req.get("remark"));
                lines.add(line);
                return AppServer.result(200, "添加成功");
            }
        });

        // 参照的申购单（请求码5411：id 为领料单；data.rows[{id,billno}]）
        server.on(BILL, "sorcebilllist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("pickingBills", req.getInt("id"));
                JSONObject source = b == null ? null : store.find("purchaseOrders", b.getIntValue("sourceId"));
                JSONArray rows = new JSONArray();
                if (source != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", source.getIntValue("id"));
                    row.put("billno", source.getString("billNo"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /** 领料单的一行（行 id 为单据 id×100 + 序号），没有时为 null */
    static JSONObject line(Store store, int id) {
        JSONObject b = store.find("pickingBills", id / 100);
        JSONArray lines = b == null ? new JSONArray() : b.getJSONArray("lines");
        for (int i = 0; i < lines.size(); i++) {
            if (lines.getJSONObject(i).getIntValue("id") == id) {
                return lines.getJSONObject(i);
            }
        }
        return null;
    }

    /** 各仓库的 id，以逗号相连 */
    private static String houses(Store store) {
        StringBuilder houses = new StringBuilder();
        for (JSONObject h : store.list("storehouses")) {
            houses.append(houses.length() == 0 ? "" : ",").append(h.getIntValue("id"));
        }
        return houses.toString();
    }

    /** 表单的数量 num，不是数时为0 */
    private static double num(Req req) {
        try {
            return Double.parseDouble(req.get("num").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
