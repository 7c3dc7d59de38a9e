package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：付款单（表 payments，FinanceActions 的 PostAddPaid 所存）的单据详情（PaymentOrderDetailsActivity，
 * /api/Financial/GetPaidDetail）、一行明细的详情（PaymentOrderBillDetailsActivity，GetPaidItemDetail，明细的 ID 为
 * 付款单 id × 1000 + 行号，见 GetPaidDetailItem）与修改（NewPaymentOrderEditActivity：GetEditInfo、PostEditPaid）。
 * 付款单的字段：details[{payableId 应付款,appendtitle,gatheringProject 付款项目,navid,receivablePrice,realPrice,
 * discountPrice,remarks}]、account{type 0 单账户 account | 1 accountList[{acctId,price,remarks}]}、buId、bankUser 收款人、
 * description、flowId、file。
 */
class PaymentOrderActions {

    static final int LINE = 1000;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 选源单的筛选项（SelectSourceDocActivity 请求码357，filterModulesCode 为种子表 financeFilters 的 module：data.screeModule）
        server.on("/api/CommanManage/GetFilter", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                return FinanceActions.filters(store, req.get("filterModulesCode"), true).handle(req);
            }
        });

        // 可选的源单（SelectSourceDocActivity 请求码355，分页，JSON 请求体 sqr 收款人（"0" 为未选）、keyword：data 为未付完的
        // 应付款，行同应付款列表，另有 receivablePrice）
        server.on("/api/Financial/GetSourceBillInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> rows = new java.util.ArrayList<>();
                String sqr = req.get("sqr");
                for (JSONObject p : store.matching("payables", req)) {
                    JSONObject row = FinanceActions.payableRow(store, p);
                    if (FinanceActions.dec(row.getString("noPrice")).signum() <= 0
                            || !(sqr.isEmpty() || sqr.equals("0") || sqr.equals(p.getString("sqr")))
                            || !FinanceActions.keyword(req, p, "appendTitle", "sqrUserName")) {
                        continue;
                    }
                    row.put("receivablePrice", row.getString("allprice"));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 付款单详情（请求码357：data{id,projectId,createTime,costCode,bankUser,realPrice,allprice,allRealPrice,createUserName,
        // bankName 付款账户,bankname 折扣账户,auditDate,auditUserName,auditStateStr,invoiceAmount,notInvoiceAmount,invoiceCount,
        // bankAccount,remarks,attachList[{path}],currentNodeName,myWorkFlowId}）
        server.on("/api/Financial/GetPaidDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("payments", req.getInt("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = Store.pick(p, "id", "projectId", "createTime", "costCode", "bankUser");
                BigDecimal real = FinanceActions.dec(p.getString("realPrice"));
                data.put("realPrice", FinanceActions.text(real));
                data.put("allprice", FinanceActions.text(FinanceActions.dec(p.getString("allprice"))));
                BigDecimal paid = BigDecimal.ZERO;
                JSONArray details = p.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    JSONObject payable = store.find("payables", details.getJSONObject(i).getIntValue("payableId"));
                    paid = paid.add(payable == null ? FinanceActions.dec(details.getJSONObject(i).getString("realPrice"))
                            : FinanceActions.dec(payable.getString("paid")));
                }
                data.put("allRealPrice", FinanceActions.text(details == null ? real : paid));
                data.put("createUserName", p.getString("createBy"));
                String account = accountName(store, p.getJSONObject("account"));
                data.put("bankName", account);
                JSONObject discount = store.find("financeAccounts", p.getIntValue("disCountProject"));
                data.put("bankname", discount == null ? "" : discount.getString("name"));
                int status = p.getIntValue("status");
                data.put("auditDate", status == 2 ? UsersActions.str(p.getString("auditDate")) : "");
                data.put("auditUserName", status == 2 ? UsersActions.str(p.getString("auditUserName")) : "");
                data.put("auditStateStr", PaymentPlanActions.STATUS_NAMES[status]);
                data.put("invoiceAmount", "0.00");
                data.put("notInvoiceAmount", FinanceActions.text(real));
                data.put("invoiceCount", "0");
                data.put("bankAccount", "");
                data.put("remarks", UsersActions.str(p.getString("description")));
                data.put("attachList", CustomerActions.images(p.getString("file")));
                data.put("currentNodeName", status == 2 ? "已审核" : status == 1 ? "审核中" : "");
                data.put("myWorkFlowId", 0);
                return AppServer.ok(data);
            }
        });

        // 一行明细（请求码357，id 为 GetPaidDetailItem 的明细 ID：data{appendtitle,gatheringProject,projectAddress,clientName,
        // clientTel,contract,countRealPrice,countHandPrice,countPrice,receivablePrice,yfPrice,realPrice,discountPrice,savePrice,remarks}）
        server.on("/api/Financial/GetPaidItemDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("payments", req.getInt("id") / LINE);
                JSONArray details = p == null ? null : p.getJSONArray("details");
                int index = req.getInt("id") % LINE - 1;
                if (details == null || index < 0 || index >= details.size()) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject d = details.getJSONObject(index);
                JSONObject payable = store.find("payables", d.getIntValue("payableId"));
                JSONObject project = store.find("projects", payable == null ? p.getIntValue("projectId") : payable.getIntValue("projectId"));
                JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                BigDecimal bill = FinanceActions.dec(d.getString("receivablePrice"));
                BigDecimal paid = payable == null ? FinanceActions.dec(d.getString("realPrice")) : FinanceActions.dec(payable.getString("paid"));
                BigDecimal handling = p.getIntValue("status") == 2 ? BigDecimal.ZERO : FinanceActions.dec(d.getString("realPrice"));
                JSONObject data = Store.pick(d, "appendtitle", "gatheringProject");
                data.put("projectAddress", project == null ? "" : UsersActions.str(project.getString("address")));
                data.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                data.put("clientTel", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                data.put("contract", "");
                data.put("countRealPrice", FinanceActions.text(paid.subtract(handling)));
                data.put("countHandPrice", FinanceActions.text(handling));
                data.put("countPrice", FinanceActions.text(paid));
                data.put("receivablePrice", FinanceActions.text(bill));
                data.put("yfPrice", FinanceActions.text(paid));
                data.put("realPrice", FinanceActions.text(FinanceActions.dec(d.getString("realPrice"))));
                data.put("discountPrice", FinanceActions.text(FinanceActions.dec(d.getString("discountPrice"))));
                data.put("savePrice", FinanceActions.text(handling));
                data.put("remarks", UsersActions.str(d.getString("remarks")));
                return AppServer.ok(data);
            }
        });

        // 修改页的单据（请求码357：data{isFromQK,isShowPayunitInfo,costCode,buId,contactName,receiveBranchOffice,...,paymentUser,
        // description,invoice,invoiceBillNo,entries[{id 明细,dataId 应付款,projectInfo,navid,nav,payUnit,payUnitName,level,byTypeID,
        // byType,projectAddress,allprice,receivablePrice,realPrice,noPrice,discountPrice,savePrice,nowCheck,zkPrice,remarks}],
        // workFlow,workFlowName,myWorkFlowId,isRangePerson,account{type,account,accountName,accountList,invoiceRelate},file}）
        server.on("/api/Financial/GetEditInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("payments", req.getInt("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("isFromQK", 0);
                data.put("isShowPayunitInfo", 0);
                data.put("costCode", p.getString("costCode"));
                data.put("buId", UsersActions.str(p.getString("buId")).isEmpty() ? "0" : p.getString("buId"));
                data.put("contactName", UsersActions.str(p.getString("bankUser")));
                data.put("receiveBranchOffice", 0);
                data.put("receiveBranchOfficeName", "");
                data.put("receiveAccountName", "");
                data.put("receiveAccount", "0");
                data.put("transferAmount", "");
                data.put("disCountProject", p.getIntValue("disCountProject"));
                JSONObject discount = store.find("financeAccounts", p.getIntValue("disCountProject"));
                data.put("disCountProjectName", discount == null ? "" : discount.getString("name"));
                data.put("factorageProject", 0);
                data.put("factorageProjectName", "");
                data.put("factorage", "");
                data.put("paymentUser", UsersActions.str(p.getString("paymentUser")));
                data.put("description", UsersActions.str(p.getString("description")));
                data.put("invoice", 0);
                data.put("invoiceBillNo", "");
                JSONArray entries = new JSONArray();
                JSONArray details = p.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    JSONObject payable = store.find("payables", d.getIntValue("payableId"));
                    JSONObject project = store.find("projects", payable == null ? p.getIntValue("projectId") : payable.getIntValue("projectId"));
                    BigDecimal bill = FinanceActions.dec(d.getString("receivablePrice"));
                    BigDecimal now = FinanceActions.dec(d.getString("realPrice"));
                    JSONObject e = new JSONObject(true);
                    e.put("id", p.getIntValue("id") * LINE + i + 1);
                    e.put("dataId", d.getIntValue("payableId"));
                    e.put("projectInfo", project == null ? 0 : project.getIntValue("id"));
                    e.put("datalocalid", 0);
                    e.put("navid", d.getIntValue("navid"));
                    e.put("nav", UsersActions.str(d.getString("gatheringProject")));
                    e.put("payUnit", 0);
                    e.put("payUnitName", "");
                    e.put("level", 0);
                    e.put("byTypeID", payable == null ? 0 : payable.getIntValue("byType"));
                    e.put("byType", UsersActions.str(d.getString("appendtitle")));
                    e.put("projectAddress", project == null ? "" : project.getString("name"));
                    e.put("allprice", FinanceActions.text(bill));
                    e.put("receivablePrice", FinanceActions.text(bill));
                    // 已付（行的 realPrice，新增时为源单的已付）：应付款上别的付款单所付，这张单的本次在保存修改时才再记入
                    BigDecimal paid = payable == null ? BigDecimal.ZERO : FinanceActions.dec(payable.getString("paid")).subtract(now);
                    e.put("realPrice", FinanceActions.text(paid));
                    e.put("noPrice", FinanceActions.text(bill.subtract(paid)));
                    e.put("discountPrice", FinanceActions.text(FinanceActions.dec(d.getString("discountPrice"))));
                    e.put("savePrice", "0.00");
                    e.put("nowCheck", now);
                    e.put("zkPrice", FinanceActions.dec(d.getString("discountPrice")));
                    e.put("remarks", UsersActions.str(d.getString("remarks")));
                    entries.add(e);
                }
                data.put("entries", entries);
                data.put("workFlow", p.getIntValue("flowId"));
                JSONObject flow = store.find("financeWorkflows", p.getIntValue("flowId"));
                data.put("workFlowName", flow == null ? "" : flow.getString("name"));
                data.put("myWorkFlowId", 0);
                data.put("isRangePerson", 0);
                JSONObject account = p.getJSONObject("account") == null ? new JSONObject(true) : p.getJSONObject("account").clone();
                account.put("type", account.getIntValue("type"));
                if (account.getIntValue("type") == 0) {
                    account.put("account", String.valueOf(account.getIntValue("account")));
                    account.put("accountName", accountName(store, account));
                } else {
                    JSONArray list = account.getJSONArray("accountList");
                    for (int i = 0; list != null && i < list.size(); i++) {
                        JSONObject a = store.find("financeAccounts", list.getJSONObject(i).getIntValue("acctId"));
                        list.getJSONObject(i).put("acctName", a == null ? "" : a.getString("name"));
                    }
                }
                account.put("invoiceRelate", p.getJSONArray("invoiceRelate") == null ? new JSONArray() : p.getJSONArray("invoiceRelate"));
                data.put("account", account);
                data.put("file", CustomerActions.images(p.getString("file")));
                return AppServer.ok(data);
            }
        });

        // 保存修改（请求码20872，JSON 请求体同 PostAddPaid，id 为付款单）：只改待提交的；付款单先退回原明细记在应付款上的
        // 已付与折扣，再记入新的明细
        server.on("/api/Financial/PostEditPaid", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject body = req.json;
                JSONObject p = body == null ? null : store.find("payments", body.getIntValue("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (p.getIntValue("status") != 0) {
                    return AppServer.result(400, "单据已提交，不能修改");
                }
                JSONArray entries = body.getJSONArray("entries");
                if (entries == null || entries.isEmpty()) {
                    return AppServer.result(400, "请选择源单");
                }
                boolean order = "付款单".equals(p.getString("type"));
                JSONArray details = new JSONArray();
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal all = BigDecimal.ZERO;
                for (int i = 0; i < entries.size(); i++) {
                    JSONObject e = entries.getJSONObject(i);
                    BigDecimal now = FinanceActions.dec(e.getString("nowCheck"));
                    if (now.signum() == 0) {
                        return AppServer.result(400, "本次支付为必填");
                    }
                    JSONObject payable = store.find("payables", e.getIntValue("dataId"));
                    JSONObject d = new JSONObject(true);
                    d.put("payableId", e.getIntValue("dataId"));
                    d.put("appendtitle", payable == null ? UsersActions.str(e.getString("byType")) : payable.getString("appendTitle"));
                    d.put("gatheringProject", UsersActions.str(e.getString("nav")));
                    d.put("navid", e.getIntValue("navid"));
                    BigDecimal bill = payable == null ? now : FinanceActions.dec(payable.getString("allprice"));
                    d.put("receivablePrice", FinanceActions.text(bill));
                    d.put("realPrice", FinanceActions.text(now));
                    d.put("discountPrice", FinanceActions.text(FinanceActions.dec(e.getString("zkPrice"))));
                    d.put("remarks", UsersActions.str(e.getString("remarks")));
                    details.add(d);
                    total = total.add(now);
                    all = all.add(bill);
                }
                if (order) {
                    book(store, p.getJSONArray("details"), -1);
                    book(store, details, 1);
                    // 其流水随本次支付的合计
                    for (JSONObject f : FinanceActions.flows(store, "payments", p.getIntValue("id"))) {
                        f.put("price", FinanceActions.text(total));
                    }
                }
                p.put("details", details);
                p.put("realPrice", FinanceActions.text(total));
                p.put("allprice", FinanceActions.text(all));
                p.put("buId", UsersActions.str(body.getString("buId")));
                p.put("bankUser", UsersActions.str(body.getString("contactName")));
                p.put("paymentUser", UsersActions.str(body.getString("paymentUser")));
                p.put("disCountProject", body.getIntValue("disCountProject"));
                p.put("description", UsersActions.str(body.getString("description")));
                p.put("flowId", body.getIntValue("workFlow"));
                p.put("file", UsersActions.str(body.getString("file")));
                if (body.getJSONObject("account") != null) {
                    p.put("account", body.getJSONObject("account"));
                }
                p.put("invoiceRelate", body.getJSONArray("invoiceRelate"));
                return AppServer.result(200, "保存成功");
            }
        });
    }

    /**
     * 明细的本次支付与折扣记入（sign 1）或退出（sign -1）各应付款的已付与折扣
     */
    static void book(Store store, JSONArray details, int sign) {
        for (int i = 0; details != null && i < details.size(); i++) {
            JSONObject d = details.getJSONObject(i);
            JSONObject payable = store.find("payables", d.getIntValue("payableId"));
            if (payable != null) {
                BigDecimal s = new BigDecimal(sign);
                payable.put("paid", FinanceActions.text(FinanceActions.dec(payable.getString("paid"))
                        .add(FinanceActions.dec(d.getString("realPrice")).multiply(s))));
                payable.put("discount", FinanceActions.text(FinanceActions.dec(payable.getString("discount"))
                        .add(FinanceActions.dec(d.getString("discountPrice")).multiply(s))));
            }
        }
    }

    /**
     * 付款账户的名称：type 0 为 account 一个账户，否则为 accountList 各账户（acctId）
     */
    static String accountName(Store store, JSONObject account) {
        if (account == null) {
            return "";
        }
        if (account.getIntValue("type") == 0) {
            JSONObject a = store.find("financeAccounts", account.getIntValue("account"));
            return a == null ? "" : a.getString("name");
        }
        StringBuilder names = new StringBuilder();
        JSONArray list = account.getJSONArray("accountList");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject a = store.find("financeAccounts", list.getJSONObject(i).getIntValue("acctId"));
            if (a != null) {
                names.append(names.length() == 0 ? "" : "、").append(a.getString("name"));
            }
        }
        return names.toString();
    }
}
