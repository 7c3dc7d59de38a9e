package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器替身：劳务订购单（/api/LaborOrder/：由已提交的服务申购单生成，NewLabourPurchaseListActivity；编辑
 * NewLabourPurchaseListEditActivity；详情、提交、反审核与删除 LabourPurchaseDetailsActivity；税率 NewChoseTaxTateActivity）。
 * 表 laborOrders：projectId、srcOrderId 来源的服务申购单（serviceOrders）、billNo、date、status 0编辑中 1已审核、supplierId、
 * exterId、workId（三者之一为对方）、imprest 预付款、description、imagePath、flowId、userId、createTime、
 * lines[{srcOrderEntryId 服务申购单的行号,invId 劳务（goods 的 id）,qty,price,taxRate,description}]。税率为 conItems 的 type 22。
 */
class LaborPurchaseActions {

    static final String LABOR_ORDER = "/api/LaborOrder/";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 由服务申购单生成订购单的初始数据（NewLabourPurchaseListActivity 请求码732：id 为服务申购单、projectId；data 的 billNo、
        // isShowTaxRate、companyCode、contactName、date、tenderingId、buId、cghtId、cghtName、supplierId、supplierName、description
        // 与 laborOrderDetails[...]）
        server.on(LABOR_ORDER + "GetLaborOrderInfoBysSG", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("serviceOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "服务申购单不存在或已删除");
                }
                JSONObject project = store.find("projects", o.getIntValue("projectId"));
                JSONObject company = UsersActions.company(store, req.user);
                JSONArray rows = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = new JSONObject(true);
                    line.put("srcOrderEntryId", lines.getJSONObject(i).getIntValue("id"));
                    line.put("invId", lines.getJSONObject(i).getIntValue("goodsId"));
                    line.put("qty", lines.getJSONObject(i).getBigDecimal("num"));
                    line.put("description", UsersActions.str(lines.getJSONObject(i).getString("remark")));
                    JSONObject row = row(store, line);
                    if (row != null) {
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("billNo", FinanceActions.number(store, "laborOrders", "LD"));
                data.put("isShowTaxRate", 0);
                data.put("companyCode", company == null ? "" : company.getString("companyCode"));
                data.put("contactName", project == null ? "" : ProjectActions.name(project));
                data.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                data.put("tenderingId", 0);
                data.put("buId", 0);
                data.put("cghtId", 0);
                data.put("cghtName", "");
                data.put("supplierId", 0);
                data.put("supplierName", "");
                data.put("description", UsersActions.str(o.getString("remark")));
                data.put("laborOrderDetails", rows);
                return AppServer.ok(data);
            }
        });

        // 保存订购单（NewLabourPurchaseListActivity、NewLabourPurchaseListEditActivity 请求码20872：请求体为订购单的 JSON，id 为0时新建；
        // 答 data.id）
        server.on(LABOR_ORDER + "Save", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject body = req.json == null ? new JSONObject() : req.json;
                JSONObject project = store.find("projects", body.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "请选择施工项目");
                }
                if (body.getIntValue("supplierId") + body.getIntValue("exterId") + body.getIntValue("workId") == 0) {
                    return AppServer.result(400, "请选择供应商");
                }
                JSONArray details = body.getJSONArray("laborOrderDetails");
                if (details == null || details.isEmpty()) {
                    return AppServer.result(400, "请先选择工料机");
                }
                JSONObject o = body.getIntValue("id") > 0 ? store.find("laborOrders", body.getIntValue("id")) : new JSONObject(true);
                if (o == null || o.getIntValue("status") != 0) {
                    return AppServer.result(400, "只有编辑中的订购单可以保存");
                }
                JSONArray lines = new JSONArray();
                for (int i = 0; i < details.size(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    JSONObject line = new JSONObject(true);
                    line.put("srcOrderEntryId", d.getIntValue("srcOrderEntryId"));
                    line.put("invId", d.getIntValue("invId"));
                    line.put("qty", FinanceActions.dec(d.getString("qty")));
                    line.put("price", FinanceActions.dec(d.getString("price")));
                    line.put("taxRate", FinanceActions.dec(d.getString("taxRate")));
                    line.put("description", UsersActions.str(d.getString("description")));
                    lines.add(line);
                }
                for (String key : new String[]{"supplierId", "exterId", "workId", "cghtId", "flowId"}) {
                    o.put(key, body.getIntValue(key));
                }
                for (String key : new String[]{"billNo", "date", "imprest", "description", "imagePath"}) {
                    o.put(key, UsersActions.str(body.getString(key)));
                }
                o.put("lines", lines);
                int id = o.getIntValue("id");
                if (id == 0) {
                    o.put("companyId", project.getIntValue("companyId"));
                    o.put("projectId", project.getIntValue("id"));
                    o.put("srcOrderId", store.find("serviceOrders", lines.getJSONObject(0).getIntValue("srcOrderEntryId") / 100) == null ? 0
                            : lines.getJSONObject(0).getIntValue("srcOrderEntryId") / 100);
                    o.put("status", 0);
                    o.put("userId", req.userId());
                    o.put("createTime", CommonActions.now());
                    if (o.getString("billNo").isEmpty()) {
                        o.put("billNo", FinanceActions.number(store, "laborOrders", "LD"));
                    }
                    id = store.add("laborOrders", o);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("data", data);
                return obj;
            }
        });

        // 订购单详情（LabourPurchaseDetailsActivity 请求码357：id；data 的 contactName、billNo、date、showTotalAmount、showTypeCount、
        // showQtyCount、projectId、workflow、myWorkFlowId、status、isShowExpandBtn 与 laborOrderDetailsByDetail[...]）
        server.on(LABOR_ORDER + "GetDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("laborOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订购单不存在或已删除");
                }
                JSONObject data = header(store, o);
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal qty = BigDecimal.ZERO;
                JSONArray rows = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject row = row(store, lines.getJSONObject(i));
                    if (row != null) {
                        row.put("stockerModuleName", row.getString("spec"));
                        row.put("stockerNumber", row.getString("number"));
                        rows.add(row);
                        total = total.add(new BigDecimal(row.getString("taxAmount")));
                        qty = qty.add(lines.getJSONObject(i).getBigDecimal("qty"));
                    }
                }
                data.put("showTotalAmount", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                data.put("showTypeCount", String.valueOf(rows.size()));
                data.put("showQtyCount", MaterialActions.number(qty));
                data.put("workflow", o.getIntValue("flowId"));
                data.put("myWorkFlowId", 0);
                // 已审核的可生成消耗单（ConsumptionSourceActions），公司开了劳务消耗时
                JSONObject company = UsersActions.company(store, req.user);
                data.put("isShowExpandBtn", o.getIntValue("status") == 1 && company != null && company.getIntValue("labourConsumption") == 1 ? 1 : 0);
                data.put("laborOrderDetailsByDetail", rows);
                return AppServer.ok(data);
            }
        });

        // 编辑订购单的数据（NewLabourPurchaseListEditActivity 请求码732：id；data 的 isOpen、workflow、workflowName、projectId、billNo、
        // isShowTaxRate、companyCode、contactName、date、imprest、paymentImprest、tenderingId、buId、cghtId、cghtName、supplierId/
        // supplierName、exterId/exterName、workId/workName、description、attachList[{path}] 与 laborOrderDetailsByEditDetail[...]）
        server.on(LABOR_ORDER + "GetEditDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("laborOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订购单不存在或已删除");
                }
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject data = header(store, o);
                data.put("isOpen", 0);
                data.put("workflow", o.getIntValue("flowId"));
                data.put("workflowName", "");
                data.put("isShowTaxRate", 0);
                data.put("companyCode", company == null ? "" : company.getString("companyCode"));
                data.put("imprest", UsersActions.str(o.getString("imprest")));
                data.put("paymentImprest", "0");
                data.put("tenderingId", 0);
                data.put("buId", 0);
                // 所选的合同（LaborExpendHandler contactlist，PurchaseOrderEditActions）
                JSONObject contract = store.find("supplierContracts", o.getIntValue("cghtId"));
                data.put("cghtId", o.getIntValue("cghtId"));
                data.put("cghtName", contract == null ? "" : UsersActions.str(contract.getString("name")));
                JSONArray attach = new JSONArray();
                for (String p : UsersActions.str(o.getString("imagePath")).split(",")) {
                    if (!p.isEmpty()) {
                        JSONObject a = new JSONObject(true);
                        a.put("path", p);
                        attach.add(a);
                    }
                }
                data.put("attachList", attach);
                JSONArray rows = new JSONArray();
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject row = row(store, lines.getJSONObject(i));
                    if (row != null) {
                        rows.add(row);
                    }
                }
                data.put("laborOrderDetailsByEditDetail", rows);
                return AppServer.ok(data);
            }
        });

        // 提交（LabourPurchaseDetailsActivity 请求码20872：id、flowId）：编辑中的订购单提交后为已审核
        server.on(LABOR_ORDER + "Submit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("laborOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订购单不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "订购单已提交");
                }
                o.put("status", 1);
                o.put("flowId", req.getInt("flowId"));
                return AppServer.result(200, "提交成功");
            }
        });

        // 审核（operateType 1）与反审核（2，已审核的回到编辑中）（LabourPurchaseDetailsActivity 请求码20872：id、operateType）
        server.on(LABOR_ORDER + "Audit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("laborOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订购单不存在或已删除");
                }
                if (req.getInt("operateType") == 2) {
                    if (o.getIntValue("status") != 1) {
                        return AppServer.result(400, "只有已审核的订购单可以反审核");
                    }
                    o.put("status", 0);
                    return AppServer.result(200, "反审核成功");
                }
                if (o.getIntValue("status") == 1) {
                    return AppServer.result(400, "订购单已审核");
                }
                o.put("status", 1);
                return AppServer.result(200, "审核成功");
            }
        });

        // 删除编辑中的订购单（LabourPurchaseDetailsActivity 请求码732，GET id）
        server.on(LABOR_ORDER + "Delete", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("laborOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "订购单不存在或已删除");
                }
                if (o.getIntValue("status") != 0) {
                    return AppServer.result(400, "已审核的订购单不能删除");
                }
                store.remove("laborOrders", o.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 新增税率（NewChoseTaxTateActivity 请求码20872，GET taxRate）：conItems 中 type 22 的一行，税率列表（GetConlist type 22）随之列出
        server.on(LABOR_ORDER + "AddTaxRate", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String rate = req.get("taxRate").trim().replace("%", "");
                if (!rate.matches("\\d+(\\.\\d+)?")) {
                    return AppServer.result(400, "请输入税率");
                }
                for (JSONObject item : store.where("conItems", "type", 22)) {
                    if (rate.equals(item.getString("name"))) {
                        return AppServer.result(400, "该税率已存在");
                    }
                }
                JSONObject item = new JSONObject(true);
                item.put("type", 22);
                item.put("name", rate);
                store.add("conItems", item);
                return AppServer.result(200, "添加成功");
            }
        });
    }

    /** 订购单的表头：contactName 项目、billNo、date、status、projectId 与对方（supplierName、exterName、workName） */
    static JSONObject header(Store store, JSONObject o) {
        JSONObject project = store.find("projects", o.getIntValue("projectId"));
        JSONObject data = new JSONObject(true);
        data.put("id", o.getIntValue("id"));
        data.put("projectId", o.getIntValue("projectId"));
        data.put("contactName", project == null ? "" : ProjectActions.name(project));
        data.put("billNo", o.getString("billNo"));
        data.put("date", UsersActions.str(o.getString("date")));
        data.put("status", o.getIntValue("status"));
        data.put("description", UsersActions.str(o.getString("description")));
        JSONObject supplier = store.find("suppliers", o.getIntValue("supplierId"));
        JSONObject worker = store.find("workers", o.getIntValue("workId"));
        JSONObject exter = store.find("users", o.getIntValue("exterId"));
        data.put("supplierId", o.getIntValue("supplierId"));
        data.put("supplierName", supplier == null ? "" : supplier.getString("name"));
        data.put("exterId", o.getIntValue("exterId"));
        data.put("exterName", exter == null ? "" : UsersActions.str(exter.getString("realName")));
        data.put("workId", o.getIntValue("workId"));
        data.put("workName", worker == null ? "" : worker.getString("name"));
        return data;
    }

    /**
     * 订购单的一行（srcOrderEntryId、invId、qty、price、taxRate、description）连同劳务的字段：stocker、stockerCategoryName、number、
     * unitName、spec、price（未填时为劳务单价）、amount、taxRate、tax、taxAmount、salesPrice、salesAmount、costPrice、profits
     */
    static JSONObject row(Store store, JSONObject line) {
        JSONObject g = store.find("goods", line.getIntValue("invId"));
        if (g == null) {
            return null;
        }
        BigDecimal price = line.getBigDecimal("price") == null || line.getBigDecimal("price").signum() == 0 ? g.getBigDecimal("price")
                : line.getBigDecimal("price");
        BigDecimal qty = line.getBigDecimal("qty");
        BigDecimal rate = line.getBigDecimal("taxRate") == null ? BigDecimal.ZERO : line.getBigDecimal("taxRate");
        BigDecimal amount = price.multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal tax = amount.multiply(rate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        JSONObject row = new JSONObject(true);
        row.put("grgsId", 0);
        row.put("qingId", 0);
        row.put("source", 0);
        row.put("proposedBookItem", 0);
        row.put("externalStaffId", 0);
        row.put("srcOrderEntryId", line.getIntValue("srcOrderEntryId"));
        row.put("tid", 0);
        row.put("invId", g.getIntValue("id"));
        row.put("stocker", g.getString("goodsName"));
        row.put("stockerCategoryName", g.getIntValue("j_property") == 0 ? "主材" : "辅材");
        row.put("number", g.getString("j_number"));
        row.put("unitName", g.getString("unit"));
        row.put("spec", g.getString("j_spec"));
        row.put("price", MaterialActions.number(price));
        row.put("qty", qty);
        row.put("amount", amount.toPlainString());
        row.put("taxRate", MaterialActions.number(rate));
        row.put("tax", tax.toPlainString());
        row.put("taxAmount", amount.add(tax).toPlainString());
        row.put("salesPrice", MaterialActions.number(g.getBigDecimal("price")));
        row.put("salesAmount", g.getBigDecimal("price").multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        row.put("costPrice", MaterialActions.number(price));
        row.put("profits", g.getBigDecimal("price").subtract(price).multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        row.put("description", UsersActions.str(line.getString("description")));
        return row;
    }
}
