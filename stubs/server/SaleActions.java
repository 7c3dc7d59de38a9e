package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目详情的销售标签（SaleListFragment、SaleDetailsActivity、SaleOrderDetailsActivity、
 * NewSaleOrderActivity、NewSaleOrderEditActivity，/api/ProjectSale/...）。
 * 销售单在表 saleBills（projectId、billType 1销售出库单 2销售订单、billNo、deliveryDate、status 0未提交 1审核中 2已审核 3已反审核、
 * goods[{goodsId,qty,remark,storehouseId}]、imprest 预收金额、description 备注、saleUser 业务员、flowId、imagePath、userId、
 * auditUserId、auditTime、createTime）；材料取自表 goods（price 为售价）。
 */
class SaleActions {

    static final String SALE = "/api/ProjectSale/";
    static final String[] STATUS_NAMES = {"未提交", "审核中", "已审核", "已反审核"};
    static final String[] STATUS_COLORS = {"#FF9800", "#1F79FF", "#33CC66", "#999999"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 销售列表（请求码357 分页：projectId；data 的 isAddXSCK、isAddXSDD 与 rows）
        server.on(SALE + "list", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject b : Store.page(store.matching("saleBills", req, "projectId"), req)) {
                    JSONObject row = new JSONObject(true);
                    int status = status(b);
                    row.put("id", b.getIntValue("id"));
                    row.put("datatype", b.getIntValue("billType"));
                    row.put("projectInfo", b.getIntValue("projectId"));
                    row.put("ststus", status);
                    row.put("billNo", UsersActions.str(b.getString("billNo")));
                    row.put("date", UsersActions.str(b.getString("deliveryDate")));
                    row.put("externalstaffuser", UsersActions.str(b.getString("saleUser")));
                    row.put("totalQty", qty(b));
                    row.put("sendQty", b.getIntValue("billType") == 1 ? qty(b) : 0);
                    row.put("totalAmount", total(store, b));
                    row.put("totalAmountStr", total(store, b).toPlainString());
                    row.put("totalTaxAmount", total(store, b));
                    row.put("totalTaxAmountStr", total(store, b).toPlainString());
                    row.put("imprest", money(b.getString("imprest")));
                    row.put("imprestStr", money(b.getString("imprest")).toPlainString());
                    row.put("imprestRealPrice", money(b.getString("imprest")).toPlainString());
                    row.put("typecolor", b.getIntValue("billType") == 1 ? "#FF9800" : "#1F79FF");
                    row.put("statusStr", STATUS_NAMES[status]);
                    row.put("statusColor", STATUS_COLORS[status]);
                    row.put("storehousestatusStr", b.getIntValue("billType") == 1 ? "已出库" : "未出库");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                // 新增销售出库单与销售订单的权限：与内控按钮（isShowNKBtn）同为角色的经理权限
                int manager = InternalControlActions.manager(store, req.user) ? 1 : 0;
                data.put("isAddXSCK", manager);
                data.put("isAddXSDD", manager);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 销售出库单与销售订单的详情（请求码357、0x165：id、projectId）
        server.on(SALE + "GetSaleBillDetail", "", true, details(store, 1));
        server.on(SALE + "GetSaleOrderDetail", "", true, details(store, 2));

        // 新单的编号（NewSaleOrderActivity 请求码357：data.num、OrderTypeRequired）
        server.on(SALE + "GetSaleBillNumber", "", true, number(store, "XSCK"));
        server.on(SALE + "GetSaleOrderNumber", "", true, number(store, "XSDD"));

        // 新增与修改（请求码20872、0x5188：With_array 的 JSON，见 save）
        server.on(SALE + "SaleBillCreate", "", true, save(store, 1, false));
        server.on(SALE + "SaleOrderCreate", "", true, save(store, 2, false));
        server.on(SALE + "SaleBillEdit", "", true, save(store, 1, true));
        server.on(SALE + "SaleOrderEdit", "", true, save(store, 2, true));

        // 删除（请求码732：id）：已提交的不能删
        AppServer.Action delete = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("saleBills", req.getInt("id"));
                if (b == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (status(b) == 1 || status(b) == 2) {
                    return AppServer.result(400, "单据已提交，不能删除");
                }
                store.remove("saleBills", b.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        };
        server.on(SALE + "SaleBillDelete", "", true, delete);
        server.on(SALE + "SaleOrderDelete", "", true, delete);

        // 提交审批（请求码20872：id，SubmitFlow 另带 flowId）：未提交或已反审核的单据进入审核中
        AppServer.Action submit = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("saleBills", req.getInt("id"));
                if (b == null || (status(b) != 0 && status(b) != 3)) {
                    return AppServer.result(400, b == null ? "单据不存在或已删除" : "单据已提交");
                }
                b.put("status", 1);
                if (req.has("flowId")) {
                    b.put("flowId", req.getInt("flowId"));
                }
                return AppServer.result(200, "提交成功");
            }
        };
        server.on(SALE + "SaleBillSubmit", "", true, submit);
        server.on(SALE + "SaleOrderSubmit", "", true, submit);
        server.on(SALE + "SaleBillSubmitFlow", "", true, submit);
        server.on(SALE + "SaleOrderSubmitFlow", "", true, submit);

        // 审核、驳回、反审核（ToExamineJsonDialog 请求码20872：id、projectId、description）
        server.on(SALE + "SaleBillAudit", "", true, change(store, new int[]{0, 1, 3}, 2, "审核通过"));
        server.on(SALE + "SaleOrderAudit", "", true, change(store, new int[]{0, 1, 3}, 2, "审核通过"));
        server.on(SALE + "SaleBillReject", "", true, change(store, new int[]{1}, 0, "驳回成功"));
        server.on(SALE + "SaleOrderReject", "", true, change(store, new int[]{1}, 0, "驳回成功"));
        server.on(SALE + "SaleBillUnAudit", "", true, change(store, new int[]{1, 2}, 3, "反审核成功"));
        server.on(SALE + "SaleOrderUnAudit", "", true, change(store, new int[]{1, 2}, 3, "反审核成功"));

        // 选择预收款单（SelectAdvancePaymentReceiptActivity 请求码355 分页：projectId、keyword；data 为行的数组）：
        // 项目的预收款单（receipts 中编号以 YS 起的）
        server.on("/api/FinancialGetReceive/GetListByProject", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : store.matching("receipts", req, "projectId")) {
                    String code = UsersActions.str(r.getString("costCode"));
                    JSONArray details = r.getJSONArray("details");
                    String item = details == null || details.isEmpty() ? "" : UsersActions.str(details.getJSONObject(0).getString("incomeProject"));
                    if (!code.startsWith("YS") || !(code + item).contains(req.get("keyword"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("costCode", code);
                    row.put("incomeProject", item);
                    row.put("shouldReceiveMoney", UsersActions.str(r.getString("total")));
                    // 已核销的为预收核销（CollectionOrderActions 的 OperateYSHX）记下的 writeOff
                    java.math.BigDecimal written = FinanceActions.dec(r.getString("writeOff"));
                    row.put("noWriteOffAmount", FinanceActions.text(FinanceActions.dec(r.getString("total")).subtract(written)));
                    row.put("writeOffAmount", FinanceActions.text(written));
                    row.put("createTime", UsersActions.str(r.getString("createTime")));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });
    }

    static AppServer.Action details(final Store store, final int billType) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("saleBills", req.getInt("id"));
                if (b == null || b.getIntValue("billType") != billType) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                JSONObject p = store.find("projects", b.getIntValue("projectId"));
                JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                int status = status(b);
                JSONObject data = new JSONObject(true);
                data.put("id", b.getIntValue("id"));
                data.put("projectId", b.getIntValue("projectId"));
                data.put("projectName", p == null ? "" : ProjectActions.name(p));
                data.put("billNo", UsersActions.str(b.getString("billNo")));
                data.put("billType", 0);
                data.put("billTypeStr", "");
                data.put("deliveryDateStr", UsersActions.str(b.getString("deliveryDate")));
                data.put("createTimeStr", UsersActions.str(b.getString("createTime")));
                data.put("status", status);
                data.put("statusStr", STATUS_NAMES[status]);
                data.put("statusColor", STATUS_COLORS[status]);
                data.put("storehousestatusStr", billType == 1 ? "已出库" : "未出库");
                String total = total(store, b).toPlainString();
                String imprest = money(b.getString("imprest")).toPlainString();
                data.put("totalAmountStr", total);
                data.put("totalTaxAmountStr", total);
                data.put("imprestStr", imprest);
                data.put("imprestRealPriceStr", imprest);
                data.put("realPriceStr", imprest);
                data.put("writeOffAmountStr", imprest);
                data.put("totalQtyStr", String.valueOf(qty(b)));
                data.put("saleCountStr", String.valueOf(billType == 1 ? qty(b) : 0));
                data.put("rkCountStr", "0");
                data.put("cgCountStr", "0");
                JSONObject client = new JSONObject(true);
                client.put("customerCode", customer == null ? "" : "KH" + (10000 + customer.getIntValue("id")));
                client.put("customerUserName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                client.put("gradeInfoName", "");
                data.put("clientInfo", client);
                data.put("companyName", "");
                data.put("nextRequest", new JSONArray());
                data.put("createUsers", ProjectActions.userName(store, b.getIntValue("userId")));
                data.put("stuffUser", 0);
                data.put("stuffUserName", "");
                data.put("clerkUser", UsersActions.str(b.getString("saleUser")));
                data.put("saleUser", UsersActions.str(b.getString("saleUser")));
                data.put("externalstaffuserName", UsersActions.str(b.getString("saleUser")));
                data.put("agentUser", 0);
                data.put("agentUserStr", "");
                data.put("serviceUser", 0);
                data.put("serviceUserStr", "");
                data.put("projectPayList", 0);
                data.put("auditUserName", ProjectActions.userName(store, b.getIntValue("auditUserId")));
                data.put("auditTimeStr", UsersActions.str(b.getString("auditTime")));
                data.put("description", UsersActions.str(b.getString("description")));
                data.put("remark", UsersActions.str(b.getString("description")));
                data.put("htcode", "");
                data.put("outType", "");
                data.put("sourceSaleOrder", "");
                data.put("sourceSaleOrderId", 0);
                data.put("ProgramManagerName", "");
                data.put("projectRoleInfo", new JSONArray());
                JSONArray images = new JSONArray();
                for (Object pic : ProjectActions.pics(b.getString("imagePath"))) {
                    JSONObject image = new JSONObject(true);
                    image.put("path", ((JSONObject) pic).getString("url"));
                    images.add(image);
                }
                data.put("imageRows", images);
                JSONArray goodsRows = new JSONArray();
                JSONArray goods = b.getJSONArray("goods");
                for (int i = 0; goods != null && i < goods.size(); i++) {
                    JSONObject line = goods.getJSONObject(i);
                    JSONObject g = store.find("goods", line.getIntValue("goodsId"));
                    JSONObject house = store.find("storehouses", line.getIntValue("storehouseId"));
                    JSONObject row = new JSONObject(true);
                    row.put("goodsInfo", line.getIntValue("goodsId"));
                    row.put("j_property", g == null ? 0 : g.getIntValue("j_property"));
                    row.put("image_url", "");
                    row.put("j_name", g == null ? "" : UsersActions.str(g.getString("goodsName")));
                    row.put("j_spec", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                    row.put("j_number", g == null ? "" : UsersActions.str(g.getString("j_number")));
                    row.put("csStr", g == null ? "" : UsersActions.str(g.getString("j_spec")));
                    row.put("brandname", "");
                    row.put("inventory", g == null ? 0 : g.getIntValue("repertoryBlance"));
                    row.put("inventoryStr", g == null ? "" : UsersActions.str(g.getString("repertoryBlance")));
                    row.put("j_salePrice", g == null ? "0" : UsersActions.str(g.getString("price")));
                    row.put("j_location", line.getIntValue("storehouseId"));
                    row.put("j_locationName", house == null ? "" : UsersActions.str(house.getString("name")));
                    row.put("qty", line.getDoubleValue("qty"));
                    goodsRows.add(row);
                }
                data.put("goodsRows", goodsRows);
                data.put("flowId", b.getIntValue("flowId"));
                data.put("workFlow", b.getIntValue("flowId"));
                data.put("workFlowName", "");
                data.put("myWorkFlowId", 0);
                data.put("nodeName", "");
                data.put("isRangePerson", 0);
                data.put("isDelete", status == 0 || status == 3 ? 1 : 0);
                data.put("isEdit", status == 0 || status == 3 ? 1 : 0);
                data.put("isSubmit", status == 0 || status == 3 ? 1 : 0);
                data.put("isAudit", status == 1 ? 1 : 0);
                data.put("isUnAudit", status == 1 || status == 2 ? 1 : 0);
                data.put("isReject", status == 1 ? 1 : 0);
                // 有审批流程时走提交审批，否则直接审核
                data.put("isSubmitFlow", store.where("financeWorkflows", "type", billType == 1 ? 61 : 60).isEmpty() ? 0 : 1);
                data.put("isUse", 0);
                data.put("isBuy", 0);
                return AppServer.ok(data);
            }
        };
    }

    static AppServer.Action number(final Store store, final String prefix) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("num", FinanceActions.number(store, "saleBills", prefix));
                data.put("OrderTypeRequired", 0);
                return AppServer.ok(data);
            }
        };
    }

    /**
     * 保存销售单：With_array 的 projectid、deliveryDate、reports[{goodsId,goodsNum,goodsRemark,storehouseId}]、
     * imprestRealPrice（订单）或 writeOffAmount、saleUser/serverPerson 业务员、remark/description、flowid、imagePath；
     * 修改时 id 为单据，只有未提交或已反审核的能改
     */
    static AppServer.Action save(final Store store, final int billType, final boolean edit) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = req.has("With_array") ? JSON.parseObject(req.get("With_array")) : req.json;
                if (with == null) {
                    return AppServer.result(400, "请填写完整信息");
                }
                JSONObject b = edit ? store.find("saleBills", with.getIntValue("id")) : new JSONObject(true);
                if (b == null || (edit && b.getIntValue("billType") != billType)) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                if (edit && status(b) != 0 && status(b) != 3) {
                    return AppServer.result(400, "单据已提交，不能修改");
                }
                JSONObject p = store.find("projects", with.getIntValue("projectid"));
                JSONArray reports = with.getJSONArray("reports");
                if (p == null || UsersActions.str(with.getString("deliveryDate")).isEmpty()) {
                    return AppServer.result(400, "请选择项目与交货日期");
                }
                if (reports == null || reports.isEmpty()) {
                    return AppServer.result(400, "请选择材料");
                }
                JSONArray goods = new JSONArray();
                for (int i = 0; i < reports.size(); i++) {
                    JSONObject r = reports.getJSONObject(i);
                    if (store.find("goods", r.getIntValue("goodsId")) == null || r.getDoubleValue("goodsNum") <= 0) {
                        return AppServer.result(400, "材料不存在或数量为0");
                    }
                    JSONObject line = new JSONObject(true);
                    line.put("goodsId", r.getIntValue("goodsId"));
                    line.put("qty", r.getDoubleValue("goodsNum"));
                    line.put("remark", UsersActions.str(r.getString("goodsRemark")));
                    line.put("storehouseId", r.getIntValue("storehouseId"));
                    goods.add(line);
                }
                b.put("companyId", p.getIntValue("companyId"));
                b.put("projectId", p.getIntValue("id"));
                b.put("billType", billType);
                b.put("deliveryDate", with.getString("deliveryDate"));
                b.put("goods", goods);
                String imprest = billType == 2 ? with.getString("imprestRealPrice") : with.getString("writeOffAmount");
                b.put("imprest", money(imprest).toPlainString());
                String saleUser = billType == 2 ? with.getString("serverPerson") : with.getString("saleUser");
                b.put("saleUser", UsersActions.str(saleUser));
                String remark = billType == 2 ? with.getString("description") : with.getString("remark");
                b.put("description", UsersActions.str(remark));
                b.put("flowId", with.getIntValue("flowid"));
                b.put("imagePath", UsersActions.str(with.getString("imagePath")).replaceAll("^,+|,+$", ""));
                if (!edit) {
                    b.put("billNo", FinanceActions.number(store, "saleBills", billType == 1 ? "XSCK" : "XSDD"));
                    b.put("status", 0);
                    b.put("userId", req.userId());
                    b.put("createTime", CommonActions.now());
                    store.add("saleBills", b);
                }
                return AppServer.result(200, "保存成功");
            }
        };
    }

    /**
     * 单据状态的变更：from 中的状态改为 to，记下审核人与时间
     */
    static AppServer.Action change(final Store store, final int[] from, final int to, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject b = store.find("saleBills", req.getInt("id"));
                if (b == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                boolean allowed = false;
                for (int s : from) {
                    allowed |= status(b) == s;
                }
                if (!allowed) {
                    return AppServer.result(400, "单据当前为" + STATUS_NAMES[status(b)] + "，不能操作");
                }
                b.put("status", to);
                b.put("auditUserId", req.userId());
                b.put("auditTime", CommonActions.now());
                b.put("auditRemark", req.get("description"));
                return AppServer.result(200, msg);
            }
        };
    }

    static int status(JSONObject b) {
        int s = b.getIntValue("status");
        return s >= 0 && s < STATUS_NAMES.length ? s : 0;
    }

    static double qty(JSONObject b) {
        double n = 0;
        JSONArray goods = b.getJSONArray("goods");
        for (int i = 0; goods != null && i < goods.size(); i++) {
            n += goods.getJSONObject(i).getDoubleValue("qty");
        }
        return n;
    }

    /**
     * 单据金额：各材料售价乘数量之和
     */
    static BigDecimal total(Store store, JSONObject b) {
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray goods = b.getJSONArray("goods");
        for (int i = 0; goods != null && i < goods.size(); i++) {
            JSONObject line = goods.getJSONObject(i);
            JSONObject g = store.find("goods", line.getIntValue("goodsId"));
            BigDecimal price = g == null ? BigDecimal.ZERO : money(g.getString("price"));
            sum = sum.add(price.multiply(BigDecimal.valueOf(line.getDoubleValue("qty"))));
        }
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(UsersActions.str(s).trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }
}
