package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：收款单（表 receipts，FinanceActions 的 SaveReceipt 所存，details[{id 应收期,byType,incomeProject,currentPrice,
 * discountPrice,remark}]）的修改页（NewCollectionOrderEditActivity，/api/FinancialGetReceive/GetEditInfo）；保存仍走
 * SaveReceipt（带 id 时为修改）。
 */
class CollectionOrderActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 收款单可选的源单（SelectCollectionSourceDocActivity 请求码355，分页：id 为付款方项目、keyword：data 为该项目未收完、
        // 未禁用的各期应收[{dataId,byTypeStr,byType,isShowYSHXBtn,custmoUserID,custmoUserName,projectId,gatheringType,projectAddress,
        // receivablePrice,realPrice,noPrice,discountPrice,applyReturnPrice,realReturnPrice,takeReceivablePrice,takeRealPrice,
        // takeDiscountPrice,takeNoPrice,allprice,remark}]）
        server.on(FinanceActions.RECEIVE + "GetSourceBillInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> rows = new java.util.ArrayList<>();
                for (JSONObject plan : store.where("shouldGatherings", "projectId", req.getInt("id"))) {
                    if (FinanceActions.unpaid(plan).signum() <= 0 || plan.getIntValue("disabled") == 1
                            || !FinanceActions.keyword(req, plan, "title", "byTypeStr")) {
                        continue;
                    }
                    JSONObject row = FinanceActions.gatheringRow(store, plan);
                    row.put("byType", plan.getIntValue("byTypeID"));
                    row.put("custmoUserName", UsersActions.str(plan.getString("paymentUser")));
                    row.put("projectAddress", row.getString("projectName") + "·" + plan.getString("title"));
                    row.put("applyReturnPrice", "0.00");
                    row.put("realReturnPrice", "0.00");
                    row.put("takeReceivablePrice", row.getString("receivablePrice"));
                    row.put("takeRealPrice", row.getString("realPrice"));
                    row.put("takeDiscountPrice", row.getString("discountPrice"));
                    row.put("takeNoPrice", row.getString("noPrice"));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 收款单可关联的开票（SelectBillDocumentActivity 请求码355，分页：id 为项目、keyword：data 为该项目的开票申请（billType 1）
        // [{invoiceID,cId,projectId,invoiceApplyNo,statusStr,stateColor,billNoSource,projectAddress,invoiceAmount,realPrice 已收,vat,
        // unReceiptAmount,userName}]，已收为关联该票的收款单之和）
        server.on(FinanceActions.RECEIVE + "GetMakeInvoiceInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> rows = new java.util.ArrayList<>();
                for (JSONObject v : store.where("invoices", "projectId", req.getInt("id"))) {
                    if (v.getIntValue("billType") != 1 || !FinanceActions.keyword(req, v, "invoiceApplyNo", "invoiceSource")) {
                        continue;
                    }
                    JSONObject project = store.find("projects", v.getIntValue("projectId"));
                    BigDecimal amount = FinanceActions.dec(v.getString("invoiceAmount"));
                    BigDecimal received = BigDecimal.ZERO;
                    for (JSONObject r : store.where("receipts", "invoice", v.getIntValue("id"))) {
                        received = received.add(FinanceActions.dec(r.getString("total")));
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("invoiceID", v.getIntValue("id"));
                    row.put("cId", v.getIntValue("projectId"));
                    row.put("projectId", v.getIntValue("projectId"));
                    row.put("invoiceApplyNo", v.getString("invoiceApplyNo"));
                    row.put("statusStr", FinanceActions.stateName(v.getIntValue("state")));
                    row.put("stateColor", v.getIntValue("state") == 2 ? "#33CC66" : "#FF9900");
                    row.put("billNoSource", UsersActions.str(v.getString("invoiceSource")));
                    row.put("projectAddress", project == null ? "" : project.getString("name"));
                    row.put("invoiceAmount", FinanceActions.text(amount));
                    row.put("realPrice", FinanceActions.text(received));
                    row.put("vat", FinanceActions.text(FinanceActions.dec(v.getString("vat"))));
                    row.put("unReceiptAmount", FinanceActions.text(amount.subtract(received)));
                    row.put("userName", v.getString("createUserName"));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 修改页的收款单（请求码357：data{dataId 单号,projectName,projectId,customDetailId,discountAccountId,discountAccountName,
        // isFactorage,factorageProjectId,factorageProjectName,factoragePrice,paymentUser,remark,invoice,invoiceApplyNo,
        // sourceInfo[{id,dataId 应收期,byTypeStr,byTypeId,isShowYSHXBtn,custmoUserID,gatheringProject,gatheringProjectName,
        // gatheringType,projectGathering,invoiceDataId,invoiceByType,projectName,receivablePrice,realPrice,zkPrice,nowCheck,noPrice,
        // allprice,remark}],flowId,flowName,myWorkFlowId,isRangePerson,isOpen,receiveAccountInfo{type,accountId,bankName|accountList
        // [{accountId,bankName,price,remark}]},imageList[{path}]}）；未收 noPrice 不含本单已记的收款
        server.on(FinanceActions.RECEIVE + "GetEditInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("receipts", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("id", r.getIntValue("id"));
                data.put("dataId", r.getString("costCode"));
                data.put("projectName", r.getString("projectName"));
                data.put("projectId", r.getIntValue("projectId"));
                data.put("customDetailId", r.getIntValue("projectId"));
                data.put("discountAccountId", r.getIntValue("discountAccountId"));
                JSONObject discount = store.find("financeAccounts", r.getIntValue("discountAccountId"));
                data.put("discountAccountName", discount == null ? "" : discount.getString("name"));
                data.put("isFactorage", 0);
                data.put("factorageProjectId", 0);
                data.put("factorageProjectName", "");
                data.put("factoragePrice", "");
                data.put("paymentUser", UsersActions.str(r.getString("clientName")));
                data.put("remark", UsersActions.str(r.getString("remark")));
                data.put("invoice", r.getIntValue("invoice"));
                JSONObject invoice = store.find("invoices", r.getIntValue("invoice"));
                data.put("invoiceApplyNo", invoice == null ? "" : invoice.getString("invoiceApplyNo"));
                JSONArray sources = new JSONArray();
                JSONArray details = r.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    JSONObject plan = store.find("shouldGatherings", d.getIntValue("id"));
                    if (plan == null) {
                        continue;
                    }
                    JSONObject row = FinanceActions.gatheringRow(store, plan);
                    BigDecimal now = FinanceActions.dec(d.getString("currentPrice"));
                    BigDecimal zk = FinanceActions.dec(d.getString("discountPrice"));
                    JSONObject s = new JSONObject(true);
                    s.put("id", i + 1);
                    s.put("dataId", plan.getIntValue("id"));
                    s.put("byTypeStr", plan.getString("byTypeStr"));
                    s.put("byTypeId", plan.getIntValue("byTypeID"));
                    s.put("isShowYSHXBtn", plan.getIntValue("isShowYSHXBtn"));
                    s.put("custmoUserID", plan.getIntValue("custmoUserID"));
                    s.put("gatheringProject", plan.getIntValue("projectId"));
                    s.put("gatheringProjectName", row.getString("gatheringProjectName"));
                    s.put("gatheringType", plan.getIntValue("gatheringType"));
                    s.put("projectGathering", 0);
                    s.put("invoiceDataId", 0);
                    s.put("invoiceByType", 0);
                    s.put("projectName", plan.getString("title"));
                    s.put("receivablePrice", row.getString("receivablePrice"));
                    s.put("realPrice", FinanceActions.text(FinanceActions.dec(plan.getString("received")).subtract(now)));
                    s.put("zkPrice", zk);
                    s.put("nowCheck", now);
                    s.put("noPrice", FinanceActions.text(FinanceActions.unpaid(plan).add(now).add(zk)));
                    s.put("allprice", row.getString("allprice"));
                    s.put("remark", UsersActions.str(d.getString("remark")));
                    sources.add(s);
                }
                data.put("sourceInfo", sources);
                data.put("flowId", r.getIntValue("flowId"));
                JSONObject flow = store.find("financeWorkflows", r.getIntValue("flowId"));
                data.put("flowName", flow == null ? "" : flow.getString("name"));
                data.put("myWorkFlowId", 0);
                data.put("isRangePerson", 0);
                data.put("isOpen", store.where("financeWorkflows", "type", 47).isEmpty() ? 0 : 1);
                JSONObject info = r.getJSONObject("receiveAccountInfo") == null ? new JSONObject(true)
                        : r.getJSONObject("receiveAccountInfo").clone();
                if (info.getIntValue("type") == 0) {
                    JSONObject a = store.find("financeAccounts", info.getIntValue("accountId"));
                    info.put("type", 0);
                    info.put("accountId", String.valueOf(info.getIntValue("accountId")));
                    info.put("bankName", a == null ? "" : a.getString("name"));
                } else {
                    JSONArray list = info.getJSONArray("accountList");
                    for (int i = 0; list != null && i < list.size(); i++) {
                        JSONObject a = store.find("financeAccounts", list.getJSONObject(i).getIntValue("accountId"));
                        list.getJSONObject(i).put("bankName", a == null ? "" : a.getString("name"));
                    }
                }
                data.put("receiveAccountInfo", info);
                data.put("imageList", CustomerActions.images(r.getString("imagePath")));
                return AppServer.ok(data);
            }
        });

        // 预收核销（CollectionSourceListDetailsActivity、AdvanceCollectionSourceListDetailsActivity 请求码357，JSON：dataId 应收期、
        // byTypeID、nav 收款方项目、receivablePrice、remark、buId 付款方项目：data{payment}）：以付款方项目的预收款单（receipts 中编号
        // 以 YS 起的，未核销的为 total - writeOff）依次冲这一期应收的未收，至多冲完；核销的金额记入该期的已收与预收款单的 writeOff
        server.on(FinanceActions.RECEIVE + "OperateYSHX", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject plan = store.find("shouldGatherings", req.getInt("dataId"));
                if (plan == null || plan.getIntValue("isShowYSHXBtn") != 1) {
                    return AppServer.result(400, "该单据不可预收核销");
                }
                BigDecimal due = FinanceActions.unpaid(plan);
                BigDecimal payment = BigDecimal.ZERO;
                for (JSONObject r : store.where("receipts", "projectId", req.getInt("buId"))) {
                    if (!UsersActions.str(r.getString("costCode")).startsWith("YS") || payment.compareTo(due) >= 0) {
                        continue;
                    }
                    BigDecimal left = FinanceActions.dec(r.getString("total")).subtract(FinanceActions.dec(r.getString("writeOff")));
                    BigDecimal take = left.min(due.subtract(payment));
                    if (take.signum() > 0) {
                        r.put("writeOff", FinanceActions.text(FinanceActions.dec(r.getString("writeOff")).add(take)));
                        payment = payment.add(take);
                    }
                }
                if (payment.signum() <= 0) {
                    return AppServer.result(400, "没有可核销的预收款");
                }
                plan.put("received", FinanceActions.text(FinanceActions.dec(plan.getString("received")).add(payment)));
                JSONObject data = new JSONObject(true);
                data.put("payment", payment);
                return AppServer.ok(data);
            }
        });
    }
}
