/*
 * Registers request handlers on the AppServer for finance screens: receivables, receipts,
 * payables, payment orders, invoices, deposits, labor costs, repair funds, payment notices,
 * settlements, petty cash and cash flows. Each handler reads and changes JSON rows in the server's
 * shared Store. Saving or deleting a receipt or payment order changes the received or paid amounts
 * and discounts on the linked receivable or payable rows. It also adds or removes financeFlows
 * rows tagged with sourceTable and sourceId, and the flow lists replay these to build running
 * balances. Amounts are stored as two-decimal strings, read with dec (blank or non-numeric text
 * gives zero) and written with text.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：财务（应收款与收款单 /api/FinancialShouldGathering、/api/FinancialGetReceive，应付款与付款单 /api/Y_Payable、
 * /api/Financial，开票 /api/Invoice，收付款账户等 /api/CommanManage，审批流程检查 /newmobilehandle/projectChange.ashx，
 * 流水、保证金、人工费等 /newmobilehandle/Finance.ashx，合作保证金 /mobileHandle/financial/deposit.ashx）。
 * 种子表：financeAccounts（账户）、financeFilters（各列表的筛选项，module 区分列表）、shouldGatherings（项目收款计划的
 * 各期应收：receivable 应收、received 已收、discount 折扣，未收 = 应收 - 已收 - 折扣）、receipts（收款单）、payables（应付款：
 * allprice、paid、discount）、payments（付款单与付款申请）、invoices（开票申请）、invoiceBases、financeItems（收付款项目）、
 * financeFlows（流水：type 1 收入、2 支出）、financeWorkflows（审批流程，type 为单据类型）、cooperativeUnits 与
 * depositReturns（合作单位的押金与退押金申请）、depositProjects、laborPayments、materialSales、repairFunds、commissions、
 * pettyCash（各列表的行，items 为详情中的明细）。
 */
class FinanceActions {

    static final String SHOULD_GATHERING = "/api/FinancialShouldGathering/";
    static final String RECEIVE = "/api/FinancialGetReceive/";
    static final String PROJECT_CHANGE = "/newmobilehandle/projectChange.ashx";
    static final String FINANCE = "/newmobilehandle/Finance.ashx";
    static final String DEPOSIT = "/mobileHandle/financial/deposit.ashx";
    static final String MYPROJECTLIST = "/mobileHandle/myproject/myprojectlist.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();
        registerFlows(server);
        registerLists(server);
        registerPayments(server);
        registerInvoices(server);
        registerModularLists(server);
        registerPettyCash(server);

        // 应收款的筛选项（CollectionListNewActivity 请求码357：data[{name,childArray[{id,str}]}]，按 name 取"单据日期"、"客户类别"（本公司的
        // 客户等级 clientGrades）与种子的"收款状态"、"完工状态"、"禁用状态"（shouldGathering））
        final AppServer.Action gatheringFilters = filters(store, "shouldGathering", false);
        server.on(SHOULD_GATHERING + "GetFilterModule", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                JSONObject answer = (JSONObject) gatheringFilters.handle(req);
                answer.getJSONArray("data").add(0, ProjectActions.dateRanges("单据日期"));
                answer.getJSONArray("data").add(1, choices("客户类别", store.matching("clientGrades", req)));
                return answer;
            }
        });

        // 应收款列表（CollectionListNewActivity 请求码355：data 为行的数组，每行 id、dataId、byTypeID、byTypeStr、defineType、
        // title、cId、projectId、projectName、cName、receivablePrice、noPrice、realPrice、discountPrice、createByName、
        // paymentUser、createDate、isShowYSHXBtn、gatheringType、allprice、remark、custmoUserID、gatheringProject、
        // gatheringProjectName）；receiveState 1 未收完、2 已收完，disabledState 1 未禁用、2 已禁用，finishState 1 未完工、2 已完工
        // （项目 state 3），customerType 为业主的客户等级，dateRange 1今天 2本周 3本月 5自定义（beginDate 到 endDate）按 createDate，
        // keyword 查项目名与收款方
        server.on(SHOULD_GATHERING + "GetList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                String keyword = req.get("keyword").trim();
                // 审批中的合同先随其审批结束（DesignContractActions.settle），审核通过的设计合同的回款计划也在应收中
                store.where("contracts", "status", 5).forEach(c -> DesignContractActions.settle(store, c));
                for (JSONObject plan : store.matching("shouldGatherings", req)) {
                    JSONObject row = gatheringRow(store, plan);
                    int receiveState = req.getInt("receiveState");
                    int disabledState = req.getInt("disabledState");
                    JSONObject project = store.find("projects", plan.getIntValue("projectId"));
                    boolean finished = project != null && project.getIntValue("state") == 3;
                    if ((receiveState == 1 && dec(row.getString("noPrice")).signum() == 0)
                            || (receiveState == 2 && dec(row.getString("noPrice")).signum() != 0)
                            || (disabledState > 0 && plan.getIntValue("disabled") != disabledState - 1)
                            || (req.getInt("finishState") > 0 && finished != (req.getInt("finishState") == 2))
                            || !ProjectActions.among(req.get("customerType"), MaterialActions.grade(store, plan.getIntValue("projectId")))
                            || !ProjectActions.dated(req, row.getString("createDate"))
                            || (!keyword.isEmpty() && !row.getString("projectName").contains(keyword)
                            && !row.getString("paymentUser").contains(keyword))) {
                        continue;
                    }
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 应收款详情（CollectionDetailsActivity 请求码357，id 为应收行：列表行的字段，另有 isShowSKBtn（未收完时为1）、openState、
        // isIndirectNext、contractCode、designerName、clientMobile 等说明字段与 attachList）
        server.on(SHOULD_GATHERING + "GetDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject plan = store.find("shouldGatherings", req.getInt("id"));
                if (plan == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = gatheringRow(store, plan);
                JSONObject project = store.find("projects", plan.getIntValue("projectId"));
                JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                data.put("isShowSKBtn", unpaid(plan).signum() > 0 ? 1 : 0);
                data.put("openState", plan.getIntValue("disabled") == 0 ? 1 : 0);
                data.put("isIndirectNext", unpaid(plan).signum() > 0 && next(store, plan) != null ? 1 : 0);
                data.put("clientMobile", customer == null ? "" : customer.getString("mobile"));
                data.put("receiptContent", data.getString("title"));
                for (String f : new String[]{"clientType", "designerName", "contractCode", "externalName", "zjScale", "receiptType",
                        "branchOfficeName"}) {
                    data.put(f, UsersActions.str(plan.getString(f)));
                }
                data.put("applyReturnPrice", text(BigDecimal.ZERO));
                data.put("realReturnPrice", text(BigDecimal.ZERO));
                data.put("attachList", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 应收款（type 0）与应付款（type 1，PaymentDetailsActivity）的禁用与启用（请求码732：id；禁用的 openState 为0）
        server.on(SHOULD_GATHERING + "ChangeState", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject plan = store.find(req.getInt("type") == 1 ? "payables" : "shouldGatherings", req.getInt("id"));
                if (plan == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                plan.put("disabled", plan.getIntValue("disabled") == 0 ? 1 : 0);
                return AppServer.result(200, plan.getIntValue("disabled") == 1 ? "已禁用" : "已启用");
            }
        });

        // 结转下期（请求码732：id）：本期未收的金额转入同一项目的下一期应收，本期应收减为已收加折扣
        server.on(SHOULD_GATHERING + "ChangeToNext", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject plan = store.find("shouldGatherings", req.getInt("id"));
                JSONObject next = plan == null ? null : next(store, plan);
                if (next == null || unpaid(plan).signum() <= 0) {
                    return AppServer.result(400, plan == null ? "记录不存在或已删除" : "没有可结转的下一期");
                }
                next.put("receivable", text(dec(next.getString("receivable")).add(unpaid(plan))));
                plan.put("receivable", text(dec(plan.getString("received")).add(dec(plan.getString("discount")))));
                return AppServer.result(200, "已结转到" + next.getString("title"));
            }
        });

        // 按应收行取收款单的明细（请求码5717：ids 以逗号相隔；data 为各行，字段同列表）
        server.on(SHOULD_GATHERING + "GetProjectGatheringDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (String id : req.get("ids").split(",")) {
                    JSONObject plan = store.find("shouldGatherings", dec(id).intValue());
                    if (plan != null) {
                        rows.add(gatheringRow(store, plan));
                    }
                }
                return AppServer.ok(rows);
            }
        });

        // 新增收款前检查所选项目能否收款（CollectionListNewActivity 请求码732：status 200 时继续）
        server.on(SHOULD_GATHERING + "CheckProjectPaymentState", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (String id : req.get("projectId").split(",")) {
                    if (!id.trim().isEmpty() && store.find("projects", Integer.parseInt(id.trim())) == null) {
                        return AppServer.result(400, "项目不存在或已删除");
                    }
                }
                return AppServer.ok(null);
            }
        });

        // 收付款账户（SelectPaymentAccountPopup 请求码355：data[{id,name,platformAccount}]，type 2 收款、1 付款）
        server.on("/api/CommanManage/GetAccontlist", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject a : Store.page(store.matching("financeAccounts", req), req)) {
                    rows.add(Store.pick(a, "id", "name", "platformAccount"));
                }
                return AppServer.ok(rows);
            }
        });

        // 新单据编号（NewCollectionActivity 请求码357：data 为编号字符串，type 0 收款单、1 预收款单）
        server.on(RECEIVE + "GetReceiptNumber", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return AppServer.ok(number(store, "receipts", req.getInt("type") == 1 ? "YS" : "SK"));
            }
        });

        // 单据是否需要审批流程（NewCollectionActivity 请求码355、CollectionOrderActivity 请求码5682：data 的 isEnable、
        // workFlowCount、workFlowId、workFlowName、isRangePerson、msgStr）；流程来自种子表 financeWorkflows 中同 type 的行
        server.on(PROJECT_CHANGE, "checkischonse", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> flows = store.where("financeWorkflows", "type", req.getInt("type"));
                JSONObject data = new JSONObject(true);
                data.put("isEnable", flows.isEmpty() ? 0 : 1);
                data.put("workFlowCount", flows.size());
                data.put("workFlowId", flows.isEmpty() ? 0 : flows.get(0).getIntValue("id"));
                data.put("workFlowName", flows.isEmpty() ? "" : flows.get(0).getString("name"));
                data.put("isRangePerson", 0);
                data.put("msgStr", flows.isEmpty() ? "" : "请选择审批流程");
                return AppServer.ok(data);
            }
        });

        // 单据可选的审批流程（CollectionOrderActivity 请求码5475：data.row[{id,name,isRangePerson}]）
        server.on(PROJECT_CHANGE, "flowlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject f : store.where("financeWorkflows", "type", req.getInt("type"))) {
                    JSONObject row = Store.pick(f, "id", "name");
                    row.put("isRangePerson", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 保存收款单（NewCollectionActivity 请求码0x5188，JSON 请求体：dataId 编号、customDetailId 项目、paymentUser 收款人、
        // receiveAccountInfo{type,accountId|accountList}、sourceInfo[{dataId 应收行,nowCheck 本次收款,zkPrice 折扣,remark}]、
        // remark、flowId）：本次收款与折扣记入各期应收，收入记入流水；回应 data.id 为收款单的 id
        server.on(RECEIVE + "SaveReceipt", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject body = req.json;
                JSONArray sources = body == null ? null : body.getJSONArray("sourceInfo");
                if (sources == null || sources.isEmpty()) {
                    return AppServer.result(400, "请选择源单");
                }
                // id 为已有的收款单时是修改（NewCollectionOrderEditActivity）：只改待提交的，原明细的收款先算回各期应收
                JSONObject old = body.getIntValue("id") > 0 ? store.find("receipts", body.getIntValue("id")) : null;
                if (body.getIntValue("id") > 0 && old == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (old != null && old.getIntValue("auditState") != 0) {
                    return AppServer.result(400, "已提交的收款单不能修改");
                }
                BigDecimal total = BigDecimal.ZERO;
                for (int i = 0; i < sources.size(); i++) {
                    JSONObject s = sources.getJSONObject(i);
                    JSONObject plan = store.find("shouldGatherings", s.getIntValue("dataId"));
                    if (plan == null) {
                        return AppServer.result(400, "源单不存在或已删除");
                    }
                    BigDecimal now = dec(s.getString("nowCheck"));
                    if (now.signum() == 0) {
                        return AppServer.result(400, "本次收款为必填");
                    }
                    BigDecimal left = unpaid(plan).add(booked(old, plan.getIntValue("id")));
                    if (now.add(dec(s.getString("zkPrice"))).compareTo(left) > 0) {
                        return AppServer.result(400, plan.getString("title") + "：本次收款超过未收金额" + text(left));
                    }
                    total = total.add(now);
                }
                if (old != null) {
                    JSONArray was = old.getJSONArray("details");
                    for (int i = 0; was != null && i < was.size(); i++) {
                        JSONObject plan = store.find("shouldGatherings", was.getJSONObject(i).getIntValue("id"));
                        if (plan != null) {
                            plan.put("received", text(dec(plan.getString("received")).subtract(dec(was.getJSONObject(i).getString("currentPrice")))));
                            plan.put("discount", text(dec(plan.getString("discount")).subtract(dec(was.getJSONObject(i).getString("discountPrice")))));
                        }
                    }
                }
                JSONObject project = store.find("projects", body.getIntValue("customDetailId"));
                JSONObject receipt = old != null ? old : new JSONObject(true);
                receipt.put("companyId", req.user.getIntValue("companyId"));
                if (old == null) {
                    receipt.put("costCode", body.getString("dataId"));
                }
                receipt.put("projectId", project == null ? 0 : project.getIntValue("id"));
                receipt.put("projectName", project == null ? "" : project.getString("name"));
                String payee = UsersActions.str(body.getString("paymentUser"));
                receipt.put("clientName", payee.isEmpty() ? UsersActions.str(
                        store.find("shouldGatherings", sources.getJSONObject(0).getIntValue("dataId")).getString("paymentUser")) : payee);
                receipt.put("receiveAccountInfo", body.getJSONObject("receiveAccountInfo"));
                receipt.put("remark", UsersActions.str(body.getString("remark")));
                receipt.put("flowId", body.getIntValue("flowId"));
                receipt.put("auditState", 0);
                receipt.put("total", text(total));
                receipt.put("discountAccountId", body.getIntValue("discountAccountId"));
                receipt.put("invoice", body.getIntValue("invoice"));
                receipt.put("imagePath", UsersActions.str(body.getString("imagePath")));
                if (old == null) {
                    receipt.put("userId", req.userId());
                    receipt.put("createTime", CommonActions.now());
                }
                JSONArray details = new JSONArray();
                for (int i = 0; i < sources.size(); i++) {
                    JSONObject s = sources.getJSONObject(i);
                    JSONObject plan = store.find("shouldGatherings", s.getIntValue("dataId"));
                    plan.put("received", text(dec(plan.getString("received")).add(dec(s.getString("nowCheck")))));
                    plan.put("discount", text(dec(plan.getString("discount")).add(dec(s.getString("zkPrice")))));
                    JSONObject d = new JSONObject(true);
                    d.put("id", plan.getIntValue("id"));
                    d.put("byType", UsersActions.str(plan.getString("byTypeStr")));
                    d.put("incomeProject", UsersActions.str(plan.getString("title")));
                    d.put("currentPrice", text(dec(s.getString("nowCheck"))));
                    d.put("discountPrice", text(dec(s.getString("zkPrice"))));
                    d.put("remark", UsersActions.str(s.getString("remark")));
                    details.add(d);
                }
                receipt.put("details", details);
                if (old != null) {
                    // 修改：该单的流水改为新的金额与账户
                    for (JSONObject f : flows(store, "receipts", old.getIntValue("id"))) {
                        f.put("price", text(total));
                        f.put("account", account(store, receipt.getJSONObject("receiveAccountInfo")));
                    }
                    return AppServer.result(200, "保存成功");
                }
                int id = store.add("receipts", receipt);
                flow(store, req, 1, receipt.getIntValue("projectId"), "收款单 " + receipt.getString("costCode"), total,
                        account(store, receipt.getJSONObject("receiveAccountInfo")), "receipts", id);
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "保存成功");
                return obj;
            }
        });

        // 收款单详情（CollectionOrderActivity 请求码357：data 的 projectName、costCode、clientName、currentReceiveMoney、
        // shouldReceiveMoney、totalReceiveMoney、detailArray[{id,projectName,byType,incomeProject,billPrice,receivePrice,
        // noReceivePrice,discountPrice,currentPrice,remark}]、projectId、flowId、myWorkFlowId、isRangePerson、auditState、invoiceBtnType）；
        // 单据明细（CollectionOrderDetailsActivity 请求码357）另读 id、invoice、costCodeDate、createUserName、bankname、discountPrice、
        // auditStateStr、invoiceAmount、notInvoiceAmount、invoiceCount（所选的票 invoice）、remark、attachList[{path}]
        server.on(RECEIVE + "GetInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject receipt = store.find("receipts", req.getInt("id"));
                if (receipt == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = Store.pick(receipt, "id", "projectName", "costCode", "clientName", "projectId", "flowId", "auditState", "remark");
                data.put("currentReceiveMoney", receipt.getString("total"));
                data.put("invoice", receipt.getIntValue("invoice"));
                data.put("costCodeDate", receipt.getString("createTime"));
                data.put("createUserName", ProjectActions.userName(store, receipt.getIntValue("userId")));
                data.put("bankname", account(store, receipt.getJSONObject("receiveAccountInfo")));
                data.put("auditStateStr", stateName(receipt.getIntValue("auditState")));
                JSONObject bill = store.find("invoices", receipt.getIntValue("invoice"));
                BigDecimal invoiced = bill == null ? BigDecimal.ZERO : dec(bill.getString("invoiceAmount")).min(dec(receipt.getString("total")));
                data.put("invoiceAmount", text(invoiced));
                data.put("notInvoiceAmount", text(dec(receipt.getString("total")).subtract(invoiced)));
                data.put("invoiceCount", bill == null ? "0" : "1");
                data.put("attachList", CustomerActions.images(receipt.getString("imagePath")));
                BigDecimal should = BigDecimal.ZERO;
                BigDecimal received = BigDecimal.ZERO;
                BigDecimal discount = BigDecimal.ZERO;
                JSONArray rows = new JSONArray();
                JSONArray details = receipt.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    JSONObject plan = store.find("shouldGatherings", d.getIntValue("id"));
                    JSONObject row = Store.pick(d, "id", "byType", "incomeProject", "currentPrice", "discountPrice", "remark");
                    row.put("projectName", receipt.getString("projectName"));
                    discount = discount.add(dec(d.getString("discountPrice")));
                    if (plan != null) {
                        row.put("billPrice", text(dec(plan.getString("receivable"))));
                        row.put("receivePrice", text(dec(plan.getString("received"))));
                        row.put("noReceivePrice", text(unpaid(plan)));
                        should = should.add(dec(plan.getString("receivable")));
                        received = received.add(dec(plan.getString("received")));
                    }
                    rows.add(row);
                }
                data.put("shouldReceiveMoney", text(should));
                data.put("totalReceiveMoney", text(received));
                data.put("discountPrice", text(discount));
                data.put("detailArray", rows);
                data.put("myWorkFlowId", 0);
                data.put("isRangePerson", 0);
                data.put("invoiceBtnType", 0);
                return AppServer.ok(data);
            }
        });

        // 收款单提交审批、审核与反审核（CollectionOrderActivity 请求码20872）：提交后 auditState 为3（待审核），
        // 审核 operatetype 1 通过为2（已审核）、2 反审核回到0（待提交）
        server.on(RECEIVE + "SubmitReceipt", "", true, audit(store, "receipts", 1));
        server.on(RECEIVE + "AuditReceipt", "", true, audit(store, "receipts", -1));

        // 删除收款单（CollectionOrderActivity 请求码732）：未提交的收款单，其收款从各期应收与流水中退回
        server.on(RECEIVE + "DeleteReceipt", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject receipt = store.find("receipts", req.getInt("id"));
                if (receipt == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (receipt.getIntValue("auditState") != 0) {
                    return AppServer.result(400, "单据已提交，不能删除");
                }
                JSONArray details = receipt.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    JSONObject plan = store.find("shouldGatherings", d.getIntValue("id"));
                    if (plan != null) {
                        plan.put("received", text(dec(plan.getString("received")).subtract(dec(d.getString("currentPrice")))));
                        plan.put("discount", text(dec(plan.getString("discount")).subtract(dec(d.getString("discountPrice")))));
                    }
                }
                for (JSONObject f : flows(store, "receipts", receipt.getIntValue("id"))) {
                    store.remove("financeFlows", f.getIntValue("id"));
                }
                store.remove("receipts", receipt.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 一张单据（sourceTable 中 id 的行）记下的流水（financeFlows）
     */
    static List<JSONObject> flows(Store store, String sourceTable, int id) {
        List<JSONObject> flows = new ArrayList<>();
        for (JSONObject f : store.where("financeFlows", "sourceId", id)) {
            if (sourceTable.equals(f.getString("sourceTable"))) {
                flows.add(f);
            }
        }
        return flows;
    }

    /**
     * 付款单与付款申请（/api/Financial/、/api/CommanManage/）：应付款 payables 一键生成的付款单记入其已付金额与流水，
     * 提交后进入审批
     */
    static void registerPayments(final AppServer server) {
        final Store store = server.store();

        // 新单据编号（NewPaymentOrderActivity 请求码357：data 为编号，xmlsort 1 付款单、2 付款申请）
        server.on("/api/CommanManage/GetCode", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return AppServer.ok(number(store, "payments", req.getInt("xmlsort") == 2 ? "FKSQ" : "FK"));
            }
        });

        // 收付款项目（SelectOrderBaseActivity type 3 付款项目、5 收入项目，type 为 baseType 1 收入、2 支出，id 为上级：
        // data.topProjectList 与 data.allProjectList[{id,hasChild,name}]；keyword 时在全部中查找）
        server.on("/api/CommanManage/GetSKOrFKProjectData", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray all = new JSONArray();
                String keyword = req.get("keyword").trim();
                for (JSONObject item : store.where("financeItems", "baseType", req.getInt("type"))) {
                    if (keyword.isEmpty() ? item.getIntValue("parentId") != req.getInt("id") : !item.getString("name").contains(keyword)) {
                        continue;
                    }
                    JSONObject row = Store.pick(item, "id", "name");
                    row.put("hasChild", store.where("financeItems", "parentId", item.getIntValue("id")).isEmpty() ? 0 : 1);
                    all.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("topProjectList", new JSONArray());
                data.put("allProjectList", all);
                return AppServer.ok(data);
            }
        });

        // 选折扣账户与手续费类型（SelectOrderBaseActivity type 1、2，请求码355，分页：data[{id,name}]），keyword 查名称：
        // 折扣账户为公司的收付款账户（financeAccounts），手续费类型为种子表 poundageTypes
        server.on("/api/CommanManage/GetReceiptDiscountAccount", "", true, named(store, "financeAccounts"));
        server.on("/api/CommanManage/GetReceiptPoundage", "", true, named(store, "poundageTypes"));

        // 收款分公司（NewPaymentOrderActivity、NewPaymentActivity 请求码732，ChoseReceivingBranchActivity 的树：
        // data[{id,parentNode,name}]，extend1 为1时是总公司、不用选）：公司本身为唯一的一级
        server.on("/api/CommanManage/GetBranchOfficeDataList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject company = UsersActions.company(store, req.user);
                JSONArray rows = new JSONArray();
                if (company != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", company.getIntValue("id"));
                    row.put("parentNode", 0);
                    row.put("name", company.getString("companyName"));
                    rows.add(row);
                }
                JSONObject obj = AppServer.ok(rows);
                obj.put("extend1", company != null && company.getIntValue("isGroup") == 1 ? 0 : 1);
                return obj;
            }
        });

        // 选施工项目（SelectOrderBaseActivity type 6、7，请求码355，分页：data.rows[{projectId,projectName}]），keyword 查项目名
        AppServer.Action projects = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject p : store.matching("projects", req)) {
                    if (UsersActions.str(p.getString("name")).contains(req.get("keyword").trim())) {
                        found.add(p);
                    }
                }
                for (JSONObject p : Store.page(found, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", p.getIntValue("id"));
                    row.put("projectName", p.getString("name"));
                    rows.add(row);
                }
                return rowsData(rows, found.size());
            }
        };
        server.on("/api/Y_project/GetProjectList", "", true, projects);
        server.on("/api/Y_project/GetGongdiProjectList", "", true, projects);

        // 保存付款单或付款申请（NewPaymentOrderActivity 请求码20872，JSON 请求体：transType 0 付款单、1 付款申请，buId 收款人，
        // contactName，account{type,account|accountList[{acctId,price}]}，entries[{dataId 应付款,projectInfo 项目,navid,nav 付款项目,
        // nowCheck 本次支付,zkPrice 折扣,remarks}]，description，workFlow）：付款单的本次支付记入应付款的已付与流水（支出）
        server.on("/api/Financial/PostAddPaid", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject body = req.json;
                JSONArray entries = body == null ? null : body.getJSONArray("entries");
                if (entries == null || entries.isEmpty()) {
                    return AppServer.result(400, "请选择源单");
                }
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal all = BigDecimal.ZERO;
                JSONArray details = new JSONArray();
                for (int i = 0; i < entries.size(); i++) {
                    JSONObject e = entries.getJSONObject(i);
                    JSONObject payable = store.find("payables", e.getIntValue("dataId"));
                    BigDecimal now = dec(e.getString("nowCheck"));
                    if (now.signum() == 0) {
                        return AppServer.result(400, "本次支付为必填");
                    }
                    total = total.add(now);
                    all = all.add(payable == null ? now : dec(payable.getString("allprice")));
                    JSONObject d = new JSONObject(true);
                    d.put("payableId", e.getIntValue("dataId"));
                    d.put("appendtitle", payable == null ? "" : payable.getString("appendTitle"));
                    d.put("gatheringProject", UsersActions.str(e.getString("nav")));
                    d.put("navid", e.getIntValue("navid"));
                    d.put("receivablePrice", text(payable == null ? now : dec(payable.getString("allprice"))));
                    d.put("realPrice", text(now));
                    d.put("discountPrice", text(dec(e.getString("zkPrice"))));
                    d.put("remarks", UsersActions.str(e.getString("remarks")));
                    details.add(d);
                }
                boolean order = body.getIntValue("transType") == 0;
                JSONObject first = store.find("payables", entries.getJSONObject(0).getIntValue("dataId"));
                JSONObject payment = new JSONObject(true);
                payment.put("companyId", req.user.getIntValue("companyId"));
                payment.put("projectId", first == null ? entries.getJSONObject(0).getIntValue("projectInfo") : first.getIntValue("projectId"));
                payment.put("status", 0);
                payment.put("type", order ? "付款单" : "付款申请");
                payment.put("costCode", number(store, "payments", order ? "FK" : "FKSQ"));
                payment.put("realPrice", text(total));
                payment.put("allprice", text(all));
                payment.put("createBy", UsersActions.str(req.user.getString("realName")));
                payment.put("bankUser", UsersActions.str(body.getString("contactName")));
                payment.put("buId", UsersActions.str(body.getString("buId")));
                payment.put("paymentUser", UsersActions.str(body.getString("paymentUser")));
                payment.put("disCountProject", body.getIntValue("disCountProject"));
                payment.put("file", UsersActions.str(body.getString("file")));
                payment.put("account", body.getJSONObject("account"));
                payment.put("description", UsersActions.str(body.getString("description")));
                payment.put("flowId", body.getIntValue("workFlow"));
                payment.put("details", details);
                payment.put("createTime", CommonActions.now());
                int id = store.add("payments", payment);
                if (order) {
                    PaymentOrderActions.book(store, details, 1);
                    JSONObject account = body.getJSONObject("account");
                    JSONObject info = new JSONObject();
                    info.put("accountId", account == null ? 0 : account.getIntValue("account"));
                    flow(store, req, 2, payment.getIntValue("projectId"), "付款单 " + payment.getString("costCode"), total,
                            account(store, info), "payments", id);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "保存成功");
                return obj;
            }
        });

        // 付款单详情（PaymentOrderActivity 请求码357：data 的 createTime、costCode、bankUser、realPrice、allprice、allRealPrice、
        // details[{ID,appendtitle,gatheringProject,payUnit,payUnitName,receivablePrice,allRealPrice,discountPrice,realPrice}]、
        // isShowPayunitInfo、projectId、flowId、myWorkFlowId、auditState、invoiceBtnType）
        server.on("/api/Financial/GetPaidDetailItem", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("payments", req.getInt("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = Store.pick(p, "createTime", "costCode", "bankUser", "realPrice", "allprice", "projectId", "flowId");
                data.put("auditState", p.getIntValue("status") == 1 ? 3 : p.getIntValue("status"));
                JSONArray rows = new JSONArray();
                BigDecimal paid = BigDecimal.ZERO;
                JSONArray details = p.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    JSONObject payable = store.find("payables", d.getIntValue("payableId"));
                    JSONObject row = Store.pick(d, "appendtitle", "gatheringProject", "receivablePrice", "discountPrice", "realPrice");
                    row.put("ID", p.getIntValue("id") * PaymentOrderActions.LINE + i + 1);
                    row.put("payUnit", 0);
                    row.put("payUnitName", "");
                    row.put("allRealPrice", text(payable == null ? dec(d.getString("realPrice")) : dec(payable.getString("paid"))));
                    paid = paid.add(dec(row.getString("allRealPrice")));
                    rows.add(row);
                }
                data.put("allRealPrice", text(paid));
                data.put("details", rows);
                data.put("isShowPayunitInfo", 0);
                data.put("myWorkFlowId", 0);
                data.put("invoiceBtnType", 0);
                return AppServer.ok(data);
            }
        });

        // 付款单提交审批（PostSubmitPaid，flowId 为所选流程：status 0 -> 1 审批中）、审核（PostAudit：-> 2 已审核）、
        // 反审核（PostUnAudit：-> 0）与删除（DeletePaid，只删待提交的；付款单记在各应付款上的已付与折扣及其流水一并退回）
        // （PaymentOrderActivity 请求码20872、732）
        server.on("/api/Financial/PostSubmitPaid", "", true, paymentState(store, 1, "已提交审批"));
        server.on("/api/Financial/PostAudit", "", true, paymentState(store, 2, "审核通过"));
        server.on("/api/Financial/PostUnAudit", "", true, paymentState(store, 0, "已反审核"));
        server.on("/api/Financial/DeletePaid", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("payments", req.getInt("id"));
                if (p == null || p.getIntValue("status") != 0) {
                    return AppServer.result(400, p == null ? "记录不存在或已删除" : "单据已提交，不能删除");
                }
                if ("付款单".equals(p.getString("type"))) {
                    PaymentOrderActions.book(store, p.getJSONArray("details"), -1);
                }
                for (JSONObject f : flows(store, "payments", p.getIntValue("id"))) {
                    store.remove("financeFlows", f.getIntValue("id"));
                }
                store.remove("payments", p.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 开票与收票申请（/api/Invoice/）：开票类型、税率、归档类别与可开票的项目来自种子表 invoiceBases（kind 区分），
     * 保存的申请进入开票列表
     */
    static void registerInvoices(final AppServer server) {
        final Store store = server.store();

        // 开票类型（NewInvoicingActivity 请求码732）、税率（SelectInvoicingBaseActivity type 1）、归档类别（type 2）：
        // data[{id,name}]
        server.on("/api/Invoice/GetInvoiceType", "", true, invoiceBases(store, "invoiceType"));
        server.on("/api/Invoice/GetTaxRate", "", true, invoiceBases(store, "taxRate"));
        server.on("/api/Invoice/GetArchiveCategory", "", true, invoiceBases(store, "archiveCategory"));
        // 新增归档类别（SelectInvoicingBaseActivity 请求码20872，content 为名称）
        server.on("/api/Invoice/AddArchiveType", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "请输入类别名称");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("kind", "archiveCategory");
                row.put("name", req.get("content").trim());
                store.add("invoiceBases", row);
                return AppServer.result(200, "添加成功");
            }
        });

        // 开票申请详情（InvoicingBillingActivity 请求码357：data 的 invoiceApplyNo、projectAddress、accountName、amount、billingDate、
        // taxRate、invoiceNumber、invoiceTypeStr、archiveTypeStr、invoiceHeader、yikaijine（该项目已开金额合计）等）
        server.on("/api/Invoice/GetEditInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject v = store.find("invoices", req.getInt("id"));
                if (v == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = Store.pick(v, "invoiceApplyNo", "billingDate", "taxRate", "invoiceNumber", "invoiceHeader", "remark",
                        "expirationDate", "taxIdentificationNumber", "bank", "bankAccount", "bankAddress", "vat", "invoiceSource");
                JSONObject project = store.find("projects", v.getIntValue("projectId"));
                data.put("projectAddress", project == null ? "" : project.getString("address"));
                data.put("accountName", "");
                data.put("amount", text(dec(v.getString("invoiceAmount"))));
                BigDecimal issued = BigDecimal.ZERO;
                for (JSONObject o : store.where("invoices", "projectId", v.getIntValue("projectId"))) {
                    issued = issued.add(dec(o.getString("invoiceAmount")));
                }
                data.put("yikaijine", text(issued));
                data.put("weikaijine", "");
                data.put("bencishoufukuan", "");
                JSONObject type = store.find("invoiceBases", v.getIntValue("invoiceTypeId"));
                JSONObject archive = store.find("invoiceBases", v.getIntValue("archiveTypeId"));
                data.put("invoiceTypeStr", type == null ? "" : type.getString("name"));
                data.put("archiveTypeStr", archive == null ? "" : archive.getString("name"));
                data.put("workFlowName", "");
                // 修改页（NewInvoicingEditActivity）再保存时带回的各 id；未关联单据的可改项目或收款人
                data.put("id", v.getIntValue("id"));
                for (String f : new String[]{"projectId", "accountId", "invoiceTypeId", "archiveTypeId", "headerTypeId"}) {
                    data.put(f, v.getIntValue(f));
                }
                data.put("billId", UsersActions.str(v.getString("billId")));
                data.put("fromModule", UsersActions.str(v.getString("fromModule")));
                boolean free = UsersActions.str(v.getString("billId")).isEmpty();
                data.put("isShowKPProject", free ? 1 : 0);
                data.put("isShowSPAccount", free ? 1 : 0);
                return AppServer.ok(data);
            }
        });

        // 可开票的项目（SelectInvoicingBaseActivity type 3：data[{cId,projectId,projectAddress}]，keyword 查地址与名称）
        server.on("/api/Invoice/GetInvoiceProject", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject project : store.matching("projects", req)) {
                    if (!keyword(req, project, "name", "address")) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("cId", project.getIntValue("id"));
                    row.put("projectId", project.getIntValue("id"));
                    row.put("projectAddress", project.getString("address"));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 保存开票（type 1，projectId）或收票（type 2，accountId）申请（NewInvoicingActivity 请求码20872，JSON 请求体：amount、
        // invoiceTypeId、archiveTypeId、taxRate、invoiceHeader、invoiceNumber、billingDate、remark、flowId 等）：待提交的申请；
        // 带 id 时（NewInvoicingEditActivity）改这张待提交的申请
        server.on("/api/Invoice/SaveInvoice", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject body = req.json;
                if (body == null || dec(body.getString("amount")).signum() <= 0) {
                    return AppServer.result(400, "请输入本次开票金额");
                }
                JSONObject old = body.getIntValue("id") > 0 ? store.find("invoices", body.getIntValue("id")) : null;
                if (body.getIntValue("id") > 0 && (old == null || old.getIntValue("state") != 0)) {
                    return AppServer.result(400, old == null ? "记录不存在或已删除" : "单据已提交，不能修改");
                }
                int type = old == null ? body.getIntValue("type") : old.getIntValue("billType");
                if (type == 1 && store.find("projects", body.getIntValue("projectId")) == null) {
                    return AppServer.result(400, "请选择施工项目");
                }
                JSONObject v = old == null ? new JSONObject(true) : old;
                if (old == null) {
                    v.put("companyId", req.user.getIntValue("companyId"));
                    v.put("billType", type);
                    v.put("invoiceApplyNo", number(store, "invoices", type == 1 ? "KP" : "SP"));
                    v.put("state", 0);
                    v.put("createUserName", UsersActions.str(req.user.getString("realName")));
                    v.put("createTime", CommonActions.now());
                }
                for (String f : new String[]{"projectId", "accountId"}) {
                    if (old == null || body.containsKey(f)) {
                        v.put(f, body.getIntValue(f));
                    }
                }
                v.put("invoiceAmount", text(dec(body.getString("amount"))));
                for (String f : new String[]{"invoiceTypeId", "archiveTypeId", "headerTypeId", "taxRate", "invoiceHeader", "invoiceNumber",
                        "billingDate", "remark", "flowId", "billId", "fromModule", "invoiceSource", "vat", "bank", "expirationDate",
                        "taxIdentificationNumber", "bankAccount", "bankAddress"}) {
                    v.put(f, body.get(f));
                }
                JSONObject data = new JSONObject(true);
                data.put("id", old == null ? store.add("invoices", v) : old.getIntValue("id"));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "保存成功");
                return obj;
            }
        });
    }

    static AppServer.Action invoiceBases(final Store store, final String kind) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject b : store.matching("invoiceBases", req)) {
                    if (kind.equals(b.getString("kind"))) {
                        rows.add(0, Store.pick(b, "id", "name"));
                    }
                }
                return AppServer.ok(rows);
            }
        };
    }

    static AppServer.Action paymentState(final Store store, final int status, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("payments", req.getInt("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (status == 1) {
                    p.put("flowId", req.getInt("flowId"));
                }
                p.put("status", status);
                return AppServer.result(200, msg);
            }
        };
    }

    /**
     * 财务各列表：收款单、应付款、付款单、发票（/api/ 下，data 为行的数组），以及项目保证金、人工费、主材销售、履约保证金、
     * 资金管理、申请开票、合作保证金、业务提成与项目备用金（data.rows 或 data.items）
     */
    static void registerLists(final AppServer server) {
        final Store store = server.store();

        // 收款单列表（ProjectCollectionListNewActivity 请求码357 筛选项、355 列表：data[{id,state,type,typeColor,stateColor,
        // costCode,projectName,createTime,currentReceiveMoney,shouldReceiveMoney,createUserName,paymentUser}]，
        // state 0 待提交、3 待审核、2 已审核；auditStatus 为所选状态的 id（1 待提交、2 待审核、3 已审核）
        server.on(RECEIVE + "GetFilterModule", "", true, filters(store, "receipt", false));
        server.on(RECEIVE + "GetList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int[] states = {-1, 0, 3, 2};
                int want = req.getInt("auditStatus") > 0 && req.getInt("auditStatus") < 4 ? states[req.getInt("auditStatus")] : -1;
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : store.matching("receipts", req)) {
                    if ((want >= 0 && r.getIntValue("auditState") != want) || !keyword(req, r, "projectName", "clientName", "costCode")) {
                        continue;
                    }
                    JSONObject row = Store.pick(r, "id", "costCode", "projectName", "createTime");
                    row.put("state", r.getIntValue("auditState"));
                    row.put("type", 0);
                    row.put("typeColor", "#1F79FF");
                    row.put("stateColor", r.getIntValue("auditState") == 2 ? "#33CC66" : "#FF9900");
                    row.put("currentReceiveMoney", r.getString("total"));
                    BigDecimal should = BigDecimal.ZERO;
                    JSONArray details = r.getJSONArray("details");
                    for (int i = 0; details != null && i < details.size(); i++) {
                        JSONObject plan = store.find("shouldGatherings", details.getJSONObject(i).getIntValue("id"));
                        should = should.add(plan == null ? BigDecimal.ZERO : dec(plan.getString("receivable")));
                    }
                    row.put("shouldReceiveMoney", text(should));
                    JSONObject user = store.find("users", r.getIntValue("userId"));
                    row.put("createUserName", user == null ? "" : user.getString("realName"));
                    row.put("paymentUser", r.getString("clientName"));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 应付款（PaymentListNewActivity 请求码357 筛选项、355 列表：data[{id,dataId,datalocalid,byType,defineType,sqr,
        // projectInfo,projectId,projectName,fksqrUserName,sqrUserName,appendTitle,remark,allprice,noPrice,realPrice,
        // discountPrice,savePrice,createTime}]，未付 noPrice = 总金额 - 已付 - 折扣）；yfk 的筛选项按 name 取"时间"与种子的
        // "付款类别"（byType）、"完工状态"、"禁用状态"、"对账状态"、"审核状态"：dateRange 1今天 2本周 3本月 5自定义（beginDate 到
        // endDate）按 createTime，type 为 byType，finishedStatus 1 未完工、2 已完工（项目 state 3），disableStatus、
        // reconciliationStatus、auditStatus 1 为否、2 为是（disabled、reconciled、audited）
        server.on("/api/CommanManage/GetFilterModule", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                JSONObject answer = (JSONObject) filters(store, req.get("filterModulesCode"), false).handle(req);
                if ("yfk".equals(req.get("filterModulesCode"))) {
                    answer.getJSONArray("data").add(0, ProjectActions.dateRanges("时间"));
                }
                return answer;
            }
        });
        server.on("/api/Y_Payable/GetPayBill", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : store.matching("payables", req)) {
                    JSONObject project = store.find("projects", p.getIntValue("projectId"));
                    boolean finished = project != null && project.getIntValue("state") == 3;
                    if ((req.getInt("finishedStatus") > 0 && finished != (req.getInt("finishedStatus") == 2))
                            || !ProjectActions.among(req.get("type"), p.getIntValue("byType"))
                            || !ProjectActions.dated(req, p.getString("createTime"))
                            || (req.getInt("disableStatus") > 0 && p.getIntValue("disabled") != req.getInt("disableStatus") - 1)
                            || (req.getInt("reconciliationStatus") > 0 && p.getIntValue("reconciled") != req.getInt("reconciliationStatus") - 1)
                            || (req.getInt("auditStatus") > 0 && p.getIntValue("audited") != req.getInt("auditStatus") - 1)
                            || !keyword(req, p, "appendTitle", "sqrUserName")) {
                        continue;
                    }
                    rows.add(payableRow(store, p));
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 应付款详情（payment/PaymentDetailsActivity 请求码357：列表行的字段，另有 isShowFKBtn（未付完时为1）、openState、
        // supplierName、payType、createByName、company、clientGradeName、attachList、currentNodeName、myWorkFlowId）
        server.on("/api/Y_Payable/GetPayBillInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("payables", req.getInt("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = payableRow(store, p);
                data.put("isShowFKBtn", dec(data.getString("noPrice")).signum() > 0 ? 1 : 0);
                data.put("openState", p.getIntValue("disabled") == 0 ? 1 : 0);
                data.put("supplierName", data.getString("fksqrUserName"));
                data.put("payType", UsersActions.str(p.getString("payType")));
                data.put("createByName", data.getString("sqrUserName"));
                data.put("company", companyName(store, req));
                data.put("clientGradeName", "");
                data.put("attachList", new JSONArray());
                data.put("currentNodeName", "");
                data.put("myWorkFlowId", 0);
                return AppServer.ok(data);
            }
        });

        // 付款单（ProjectPaymentListNewActivity、PaymentPlanListActivity 请求码357 筛选项 data.screeModule：种子的"状态"（paid），
        // 另有日期类型（单据日期、审核日期）、时间、付款类型（付款单、付款申请）与供应商（本公司的 suppliers）；355 列表：data[{id,status,
        // state,color,bgcolor,stateColor,type,costCode,projectName,createTime,realPrice,allprice,createBy,bankUser}]，按 auditStatus
        // （状态 status 加1）、gatherBillType、dateType 与 dateRange（5 为 beginDate 到 endDate）、sid（buId）筛选）
        final AppServer.Action paidFilters = filters(store, "paid", true);
        server.on("/api/Financial/GetPaidMoreScreen", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                JSONObject answer = (JSONObject) paidFilters.handle(req);
                JSONArray groups = answer.getJSONObject("data").getJSONArray("screeModule");
                groups.add(0, paidGroup(DesignActions.module("name", "日期类型", "childArray", PAID_DATES)));
                groups.add(1, ProjectActions.dateRanges("时间"));
                groups.add(2, paidGroup(DesignActions.module("name", "付款类型", "childArray", PAID_TYPES)));
                groups.add(choices("供应商", store.matching("suppliers", req)));
                return answer;
            }
        });
        server.on("/api/Financial/GetPaidList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : store.matching("payments", req)) {
                    String date = req.getInt("dateType") == 2 ? p.getString("auditDate") : p.getString("createTime");
                    if (!keyword(req, p, "costCode", "bankUser")
                            || (req.getInt("auditStatus") > 0 && p.getIntValue("status") != req.getInt("auditStatus") - 1)
                            || (req.getInt("gatherBillType") > 0 && !PAID_TYPES[req.getInt("gatherBillType") - 1].equals(p.getString("type")))
                            || (req.getInt("sid") > 0 && !String.valueOf(req.getInt("sid")).equals(p.getString("buId")))
                            || !ProjectActions.dated(req, date)) {
                        continue;
                    }
                    JSONObject project = store.find("projects", p.getIntValue("projectId"));
                    JSONObject row = Store.pick(p, "id", "status", "type", "costCode", "createTime", "createBy", "bankUser");
                    String[] states = {"待提交", "审批中", "已审核"};
                    row.put("state", states[Math.min(Math.max(p.getIntValue("status"), 0), 2)]);
                    row.put("color", "#1F79FF");
                    row.put("bgcolor", "#1F79FF");
                    row.put("stateColor", p.getIntValue("status") == 2 ? "#33CC66" : "#FF9900");
                    row.put("projectName", project == null ? "" : project.getString("name"));
                    row.put("realPrice", text(dec(p.getString("realPrice"))));
                    row.put("allprice", text(dec(p.getString("allprice"))));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 开票申请（InvoicingListNewActivity 请求码357 筛选项、355 列表：data[{id,billType,invoiceApplyNo,state,stateColor,
        // projectAddress,invoiceAmount,createUserName,createTime}]）
        server.on("/api/Invoice/GetFilterModule", "", true, filters(store, "invoice", false));
        server.on("/api/Invoice/GetList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject v : store.matching("invoices", req)) {
                    JSONObject project = store.find("projects", v.getIntValue("projectId"));
                    if (!keyword(req, v, "invoiceApplyNo") && !(project != null && project.getString("address").contains(req.get("keyword")))) {
                        continue;
                    }
                    JSONObject row = Store.pick(v, "id", "billType", "invoiceApplyNo", "state", "createUserName", "createTime");
                    row.put("stateColor", v.getIntValue("state") == 2 ? "#33CC66" : "#FF9900");
                    row.put("projectAddress", project == null ? "" : project.getString("address"));
                    row.put("invoiceAmount", text(dec(v.getString("invoiceAmount"))));
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 申请开票的项目（TicketOpeningListActivity：data.rows[{id,projectfullname,companyName,totalInvoice}]），
        // totalInvoice 为该项目各开票申请金额之和
        server.on(FINANCE, "invoiceprojectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject project : store.matching("projects", req)) {
                    List<JSONObject> invoices = store.where("invoices", "projectId", project.getIntValue("id"));
                    if (invoices.isEmpty()) {
                        continue;
                    }
                    BigDecimal sum = BigDecimal.ZERO;
                    for (JSONObject v : invoices) {
                        sum = sum.add(dec(v.getString("invoiceAmount")));
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", project.getIntValue("id"));
                    row.put("projectfullname", project.getString("name"));
                    row.put("companyName", companyName(store, req));
                    row.put("totalInvoice", text(sum));
                    rows.add(row);
                }
                return rowsData(Store.page(rows, req), rows.size());
            }
        });

        // 项目保证金（ProjectListActivity：data.rows[{id,projectFullName,companyName,clerkName,designerName,serviceName}]），
        // keyWord 查项目名称与项目客户的姓名、电话
        server.on(FINANCE, "djprojectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String key = req.get("keyWord").trim();
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject d : store.matching("depositProjects", req)) {
                    JSONObject project = store.find("projects", d.getIntValue("projectId"));
                    JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                    if (UsersActions.str(d.getString("projectFullName")).contains(key)
                            || (customer != null && CustomerActions.hasKeyword(customer, key))) {
                        rows.add(Store.pick(d, "id", "projectFullName", "companyName", "clerkName", "designerName", "serviceName"));
                    }
                }
                return rowsData(Store.page(rows, req), rows.size());
            }
        });
        // 人工费（LaborPaymentListActivity：data.rows[{id,projectFullName,clientName,companyName,allPrice,realPrice,clerkName,
        // serviceName,designerName}]），见 labor
        server.on(FINANCE, "laowuprojectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject labor : store.matching("laborPayments", req)) {
                    rows.add(labor(store, req, labor));
                }
                return rowsData(Store.page(rows, req), rows.size());
            }
        });
        // 主材销售（MainMaterialSalesListActivity：data.rows[{id,costCode,projectFullName,makeTableTime,totalRealPrice,status,
        // statusStr,valueColor,valueBakColor}]）
        server.on(FINANCE, "zcxsorderlist", true, store.listAction("materialSales", null,
                "id", "costCode", "projectFullName", "makeTableTime", "totalRealPrice", "status", "statusStr", "valueColor", "valueBakColor"));
        // 履约保证金的合作单位（CooperativeUnitActivity，tabindex 0 合作中、1 终止合作：data.rows[{id,logo,companyName,
        // companyCode,companyAddress,companyTel,status,statusStr,valueColor,valueBakColor}]）
        server.on(FINANCE, "depositcompanylist", true, store.listAction("cooperativeUnits", new String[]{"tabindex"},
                "id", "logo", "companyName", "companyCode", "companyAddress", "companyTel", "status", "statusStr", "valueColor", "valueBakColor"));
        // 资金管理（FundListActivity，tabindex 0 保期内、1 保期外、2 退款记录：data.rows[{id,projectfullname,companyName,
        // totalAmount,balance}]，退款记录为 {id,orderNo,companyName,returnAmount,paidAmount,status,statusStr,valueColor,valueBakColor}）
        server.on(FINANCE, "repaireprojectlist", true, store.listAction("repairFunds", new String[]{"tabindex"},
                "id", "projectfullname", "orderNo", "companyName", "totalAmount", "balance", "returnAmount", "paidAmount",
                "status", "statusStr", "valueColor", "valueBakColor"));

        // 各列表行的详情：data 为行的字段（"显示名=字段"），rows 为行的明细 items（各自的字段见调用方）
        // 项目保证金（ProjectDepositListActivity：projectFullName、companyName、clerkName、serviceName、designerName、
        // totaleRceivableDeposit 应交、totaleRealPrice 已交、notRceivablePrice 未交，rows[{id,type,name,receivableDeposit,
        // notRceivablePrice,status,statusStr,valueColor,valueBakColor}]），应交、已交与未交由明细相加
        server.on(FINANCE, "projectdjlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = store.find("depositProjects", req.getInt("projectid"));
                if (row == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = Store.pick(row, "projectFullName", "companyName", "clerkName", "serviceName", "designerName");
                BigDecimal should = BigDecimal.ZERO;
                BigDecimal notPaid = BigDecimal.ZERO;
                JSONArray items = row.getJSONArray("items") == null ? new JSONArray() : row.getJSONArray("items");
                for (int i = 0; i < items.size(); i++) {
                    should = should.add(dec(items.getJSONObject(i).getString("receivableDeposit")));
                    notPaid = notPaid.add(dec(items.getJSONObject(i).getString("notRceivablePrice")));
                }
                data.put("totaleRceivableDeposit", text(should));
                data.put("totaleRealPrice", text(should.subtract(notPaid)));
                data.put("notRceivablePrice", text(notPaid));
                data.put("rows", items);
                return AppServer.ok(data);
            }
        });
        // 项目的开票申请（TicketOpeningListDetailsActivity：projectName、companyName，rows[{id,billNo,costCode,createTime,amount,
        // status,statusStr,valueColor,valueBakColor}]）
        server.on(FINANCE, "projectinvoicelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectid"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在");
                }
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject v : store.where("invoices", "projectId", project.getIntValue("id"))) {
                    JSONObject row = Store.pick(v, "id", "createTime");
                    row.put("billNo", v.getString("invoiceApplyNo"));
                    row.put("costCode", v.getString("invoiceApplyNo"));
                    row.put("amount", text(dec(v.getString("invoiceAmount"))));
                    row.put("status", v.getIntValue("state"));
                    row.put("statusStr", stateName(v.getIntValue("state")));
                    row.put("valueColor", "#ffffff");
                    row.put("valueBakColor", v.getIntValue("state") == 2 ? "#33CC66" : "#FF9900");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("projectName", project.getString("name"));
                data.put("companyName", companyName(store, req));
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });
        // 项目的人工费（LaborPaymentActivity：列表行的字段与 rows[{id,code,date,totalTaxAmount,realPrice,status,statusStr,
        // valueColor,valueBakColor}]）
        server.on(FINANCE, "projectlaowulist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject labor = store.find("laborPayments", req.getInt("projectid"));
                if (labor == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = labor(store, req, labor);
                data.put("rows", labor.getJSONArray("items") == null ? new JSONArray() : labor.getJSONArray("items"));
                return AppServer.ok(data);
            }
        });
        // 维修基金详情（FundListDetailsActivity：projectfullname、accptanceTime、serverDateTime、companyName、wxjj 基金、duesAmount 已用、
        // balance 余额，rows[{id,content,repairDate,repairAmount}]）
        // 人工费单据详情（LaborPaymentDetailsActivity：projectid 为人工费行、id 为其中一笔 items，type 1 复核、2 申请；
        // data 的单据字段与 rows：复核为劳务行 lines，申请为同样各行的合同金额）
        server.on(FINANCE, "getproejctlaowulistdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject labor = store.find("laborPayments", req.getInt("projectid"));
                JSONObject item = labor == null ? null : byId(labor.getJSONArray("items"), req.getInt("id"));
                if (item == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = Store.pick(item, "id", "status", "statusStr", "valueColor");
                data.put("orderCode", item.getString("code"));
                data.put("costCode", item.getString("code"));
                data.put("projectName", ProjectActions.name(store.find("projects", labor.getIntValue("projectId"))));
                data.put("orderBillDate", item.getString("date"));
                data.put("totalAmount", item.getString("totalTaxAmount"));
                data.put("taxTotalAmount", item.getString("totalTaxAmount"));
                data.put("allprice", item.getString("totalTaxAmount"));
                data.put("disCountPrice", "0.00");
                data.put("payment", item.getString("realPrice"));
                data.put("totalRealPrice", item.getString("realPrice"));
                data.put("payId", dec(item.getString("realPrice")).signum() > 0 ? item.getString("id") : "");
                data.put("makeOrderUserName", item.getString("userName"));
                data.put("accountName", "");
                data.put("requestOrderId", 0);
                data.put("requestOrderNo", "");
                data.put("orderRemark", UsersActions.str(item.getString("remark")));
                data.put("byType", 0);
                data.put("attachRows", new JSONArray());
                JSONArray rows = new JSONArray();
                JSONArray lines = item.getJSONArray("lines");
                for (int i = 0; lines != null && i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject row = Store.pick(line, "id", "name", "categoryName", "typeName", "number", "unitPrice", "basePrice", "amount");
                    row.put("appendtitle", line.getString("categoryName"));
                    row.put("allprice", line.getString("amount"));
                    row.put("realPrice", item.getString("realPrice"));
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 人工费的一行劳务（LaborDetailsActivity 复核：stockerorderdetial 的 Id；申请：getlaowupaydetail 的 id）
        AppServer.Action laborLine = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject labor : store.matching("laborPayments", req)) {
                    JSONArray items = labor.getJSONArray("items");
                    for (int i = 0; items != null && i < items.size(); i++) {
                        JSONObject line = byId(items.getJSONObject(i).getJSONArray("lines"), req.getInt("id"));
                        if (line != null) {
                            JSONObject data = Store.pick(line, "id", "name", "typeName", "number", "spec", "unitName", "quotaType",
                                    "qty", "basePrice", "description");
                            data.put("marketPrice", line.getString("unitPrice"));
                            data.put("totalTaxAmount", line.getString("amount"));
                            data.put("appendtitle", line.getString("categoryName"));
                            data.put("payProjectName", line.getString("name"));
                            data.put("allprice", line.getString("amount"));
                            data.put("realPrice", items.getJSONObject(i).getString("realPrice"));
                            data.put("compnayId", labor.getIntValue("companyId"));
                            data.put("discountPrice", "0.00");
                            data.put("amount", "0.00");
                            data.put("remarks", line.getString("description"));
                            return AppServer.ok(data);
                        }
                    }
                }
                return AppServer.result(400, "记录不存在或已删除");
            }
        };
        server.on(FINANCE, "stockerorderdetial", true, laborLine);
        server.on(FINANCE, "getlaowupaydetail", true, laborLine);

        server.on(FINANCE, "repairedetail", true, rowDetail(store, "repairFunds", "projectid", "projectfullname", "accptanceTime",
                "serverDateTime", "companyName", "wxjj=totalAmount", "duesAmount", "balance"));
        // 主材销售单详情（SalesDetailsListActivity：statusStr、valueColor、number、date、totalAmount、address、remarks、imageRows，
        // rows[{id,number,makeOrderName,date,totalAmount,status,statusStr,valueColor,valueBakColor}]）
        server.on(FINANCE, "zcxsorderdetail", true, rowDetail(store, "materialSales", "id", "statusStr", "valueColor", "number=costCode",
                "date=makeTableTime", "totalAmount=totalRealPrice", "address", "remarks", "imageRows"));

        // 合作保证金（DepositActivity，tabIndex 0 合作中、1 已终止：data.items[{ID,companyAddress,companyName,tel,companyid,
        // CompanyCode,commonTelephone,applyreturnstate,applystopstate,logo,personnelName}]）
        server.on(DEPOSIT, "companyList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : store.matching("cooperativeUnits", req)) {
                    if (c.getIntValue("tabindex") != req.getInt("tabIndex")) {
                        continue;
                    }
                    JSONObject row = Store.pick(c, "companyAddress", "companyName", "logo", "personnelName", "applyreturnstate", "applystopstate");
                    row.put("ID", c.getIntValue("id"));
                    row.put("tel", c.getString("companyTel"));
                    row.put("commonTelephone", c.getString("companyTel"));
                    row.put("companyid", c.getString("companyCode"));
                    row.put("CompanyCode", c.getString("companyCode"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("items", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 合作单位的保证金（ApplyDepositDetailsActivity、DepositDetailsActivity 请求码357/355：data 的 ID、companycode、
        // paidDeposit、isSeparation、applystopstate、applyreturnstate、personnelName）
        server.on(DEPOSIT, "exDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.first("cooperativeUnits", "companyCode", req.get("companycode"));
                if (c == null) {
                    return AppServer.result(400, "合作单位不存在");
                }
                JSONObject data = Store.pick(c, "isSeparation", "applystopstate", "applyreturnstate", "personnelName");
                data.put("ID", c.getIntValue("id"));
                data.put("companycode", c.getString("companyCode"));
                data.put("paidDeposit", text(dec(c.getString("paidDeposit"))));
                return AppServer.ok(data);
            }
        });
        // 申请退还押金与取消申请（ApplyDepositDetailsActivity 请求码20872，reason 为理由）、申请终止合作与取消
        // （DepositDetailsActivity 请求码357，action=exStop）：各自的申请状态在0与1之间切换，理由记在行上
        server.on(DEPOSIT, "exReturn", true, depositApply(store, "applyreturnstate", "已申请退还押金", "已取消退还押金申请"));
        server.on(DEPOSIT, "exStop", true, depositApply(store, "applystopstate", "已申请终止合作", "已取消终止合作申请"));

        // 合作单位的履约保证金（contractor/deposit/DepositActivity 请求码355，表单 companycode：data 的 id、companyName、
        // companyAddress、companyTel、logo、applystopstateStr、deposit 应交、paidAmount 已交、imageRows，退押金申请的 returnId、
        // status（-1 未申请、0 申请中、1 审核通过、2 退款中、3 退款成功、4 审核不通过）、applyTime、auditTime、auditRemark）
        server.on(FINANCE, "depositdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.first("cooperativeUnits", "companyCode", req.get("companycode"));
                if (c == null) {
                    return AppServer.result(400, "合作单位不存在");
                }
                JSONObject data = Store.pick(c, "id", "companyName", "companyAddress", "companyTel", "logo");
                data.put("applystopstateStr", UsersActions.str(c.getString("statusStr")));
                data.put("deposit", text(dec(c.getString("deposit"))));
                data.put("paidAmount", text(dec(c.getString("paidDeposit"))));
                data.put("imageRows", new JSONArray());
                JSONObject r = store.find("depositReturns", c.getIntValue("returnId"));
                data.put("returnId", r == null ? 0 : r.getIntValue("id"));
                data.put("status", r == null ? -1 : r.getIntValue("status"));
                data.put("applyTime", r == null ? "" : r.getString("applyTime"));
                data.put("auditTime", r == null ? "" : UsersActions.str(r.getString("auditTime")));
                data.put("auditRemark", r == null ? "" : UsersActions.str(r.getString("auditRemark")));
                return AppServer.ok(data);
            }
        });

        // 申请退还保证金（请求码20872）：module 1 为合作单位的押金（companycode；带 id 时为被驳回后重新申请），记一条申请中的
        // 退款申请 depositReturns；不带 module 时为资金管理所选项目（projectidstr）的维修基金，各记一条退款记录（tabindex 2）
        server.on(FINANCE, "applyreturn", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("module") == 1) {
                    JSONObject c = store.first("cooperativeUnits", "companyCode", req.get("companycode"));
                    if (c == null) {
                        return AppServer.result(400, "合作单位不存在");
                    }
                    JSONObject r = store.find("depositReturns", req.getInt("id"));
                    if (r == null) {
                        r = new JSONObject(true);
                        r.put("companyId", req.user.getIntValue("companyId"));
                        r.put("companyCode", c.getString("companyCode"));
                        r.put("amount", text(dec(c.getString("paidDeposit"))));
                        c.put("returnId", store.add("depositReturns", r));
                    }
                    r.put("status", 0);
                    r.put("applyTime", CommonActions.now());
                    return AppServer.result(200, "已申请退押金");
                }
                int n = 0;
                for (String id : req.get("projectidstr").split(",")) {
                    JSONObject fund = id.trim().isEmpty() ? null : store.find("repairFunds", Integer.parseInt(id.trim()));
                    if (fund == null || fund.containsKey("orderNo") || dec(fund.getString("balance")).signum() == 0) {
                        continue;
                    }
                    JSONObject r = Store.pick(fund, "companyId", "projectId", "companyName");
                    r.put("tabindex", 2);
                    r.put("orderNo", number(store, "repairFunds", "TK"));
                    r.put("returnAmount", text(dec(fund.getString("balance"))));
                    r.put("paidAmount", text(BigDecimal.ZERO));
                    r.put("status", 0);
                    r.put("statusStr", "申请中");
                    r.put("valueColor", "#ffffff");
                    r.put("valueBakColor", "#FF9900");
                    store.add("repairFunds", r);
                    n++;
                }
                return n == 0 ? AppServer.result(400, "请选择有余额的项目") : AppServer.result(200, "已申请退款");
            }
        });

        // 业务提成（AllModularListActivity，tabIndex 0 近一月、1 近半年、2 全部：data.totalCount 与 data.rows[{id,projectid,
        // imgPath,propertyName,projectname,floorCode,roomCode,commission 佣金,companyname,price 造价}]，金额为数字）
        server.on(MYPROJECTLIST, "tclist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int days = req.getInt("tabIndex") == 0 ? 30 : req.getInt("tabIndex") == 1 ? 183 : 0;
                String from = days == 0 ? "" : java.time.LocalDate.now().minusDays(days).toString();
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : store.matching("commissions", req)) {
                    JSONObject project = store.find("projects", c.getIntValue("projectId"));
                    if (UsersActions.str(c.getString("createTime")).compareTo(from) < 0 || project == null) {
                        continue;
                    }
                    JSONObject row = Store.pick(c, "id", "commission", "price");
                    row.put("projectid", project.getIntValue("id"));
                    row.put("imgPath", "");
                    row.put("projectname", project.getString("name"));
                    row.put("propertyName", project.getString("address"));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    row.put("companyname", companyName(store, req));
                    rows.add(row);
                }
                return rowsData(Store.page(rows, req), rows.size());
            }
        });

        // 项目备用金（AllModularListActivity，tabIndex 0 在建、1 完工（项目 state 3）、2 全部：data.totalCount 与
        // data.rows[{projectId,projectname,propertyName,floorCode,roomCode,imgPath,clientname,contactMobile,companyname,readstatus}]），
        // 列出本公司的项目（还没有备用金的也列出，以便申请第一笔）
        server.on(MYPROJECTLIST, "byjList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject project : store.matching("projects", req)) {
                    boolean done = project.getIntValue("state") == 3;
                    if ((req.getInt("tabIndex") == 0 && done) || (req.getInt("tabIndex") == 1 && !done)) {
                        continue;
                    }
                    JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", project.getIntValue("id"));
                    row.put("projectname", project.getString("name"));
                    row.put("propertyName", project.getString("address"));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    row.put("imgPath", "");
                    row.put("clientname", customer == null ? "" : customer.getString("name"));
                    row.put("contactMobile", customer == null ? "" : customer.getString("mobile"));
                    row.put("companyname", companyName(store, req));
                    row.put("readstatus", "");
                    rows.add(row);
                }
                return rowsData(Store.page(rows, req), rows.size());
            }
        });
    }

    /**
     * 工作台 AllModularListActivity 的财务列表（请求码355，按模块标题分支）：账户明细、项目付款、付款通知、材料费用、
     * 项目结算、维修基金，以及它们的行点开的详情；种子表 paymentNotices（付款通知：gatheringId 为应收的一期，skqsid
     * 2 实际、3 预估、4 结算，ishandle 已标识）、materialCosts（项目的材料费用：quantity、amount）、settlements（项目结算）
     */
    static void registerModularLists(final AppServer server) {
        final Store store = server.store();

        // 账户明细（type 0 全部、1 收入、2 支出：顶层 allmoney 为账户余额，顶层 rows[{ID,type,FinancialDes,Cash,allmoney,
        // CreateTime}]，allmoney 为记入该笔后的余额），出自流水表 financeFlows
        server.on("/mobileHandle/financial/accountinfo.ashx", "list", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> flows = store.matching("financeFlows", req);
                flows.sort((a, b) -> UsersActions.str(a.getString("createTime")).compareTo(UsersActions.str(b.getString("createTime"))));
                BigDecimal balance = BigDecimal.ZERO;
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject f : flows) {
                    boolean in = f.getIntValue("type") == 1;
                    balance = in ? balance.add(dec(f.getString("price"))) : balance.subtract(dec(f.getString("price")));
                    if (req.getInt("type") != 0 && req.getInt("type") != f.getIntValue("type")) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("ID", String.valueOf(f.getIntValue("id")));
                    row.put("type", in ? "收入" : "支出");
                    row.put("FinancialDes", f.getString("title"));
                    row.put("Cash", (in ? "+" : "-") + text(dec(f.getString("price"))));
                    row.put("allmoney", text(balance));
                    row.put("CreateTime", f.getString("createTime"));
                    rows.add(0, row);
                }
                JSONObject reply = AppServer.ok(null);
                reply.put("allmoney", text(balance));
                reply.put("rows", Store.page(rows, req));
                return reply;
            }
        });

        // 账户明细的一笔（AccountDetaActivity：rows[{ID,title,amount,remark,company,CreateTime}]）
        server.on("/mobileHandle/financial/accountinfo.ashx", "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = store.find("financeFlows", req.getInt("id"));
                if (f == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject row = new JSONObject(true);
                row.put("ID", f.getIntValue("id"));
                row.put("title", f.getString("projectName"));
                row.put("amount", (f.getIntValue("type") == 1 ? "+" : "-") + text(dec(f.getString("price"))));
                row.put("remark", f.getString("title"));
                row.put("company", f.getString("account"));
                row.put("CreateTime", f.getString("createTime"));
                JSONObject reply = AppServer.ok(null);
                reply.put("rows", new JSONArray(java.util.Collections.singletonList(row)));
                return reply;
            }
        });

        // 工作台"财务流水"一笔的详情（RevenueActivity：data 的 byTypeName、createTime、allprice、createBy、remarks、costCode、companyname）
        server.on("/mobileHandle/financial/financialWater.ashx", "fwDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = store.find("financeFlows", req.getInt("payId"));
                if (f == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("ID", f.getIntValue("id"));
                data.put("byType", f.getIntValue("type"));
                data.put("byTypeName", f.getIntValue("type") == 1 ? "收入" : "支出");
                data.put("createTime", f.getString("createTime"));
                data.put("allprice", text(dec(f.getString("price"))));
                data.put("realPrice", text(dec(f.getString("price"))));
                data.put("createBy", UsersActions.str(f.getString("userName")));
                data.put("remarks", f.getString("projectName"));
                data.put("costCode", f.getString("title"));
                data.put("companyname", f.getString("account"));
                return AppServer.ok(data);
            }
        });

        // 项目付款（tabindex 0 在建、1 完工（项目 state 3）、2 全部：data.items[{pID,allmoney 合同造价,yfPrice 当前造价,
        // realPrice 已付,wk 未付,zzj 增减项,ImagePath,imgPath,projectName,propertyName,floorCode,roomCode}]，整数），
        // 出自项目各期应收 shouldGatherings：合同收款（byTypeID 1）为合同造价，其余为增减项
        server.on(MYPROJECTLIST, "projectwaterlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject project : projects(store, req, "tabindex")) {
                    List<JSONObject> plans = store.where("shouldGatherings", "projectId", project.getIntValue("id"));
                    if (plans.isEmpty()) {
                        continue;
                    }
                    BigDecimal contract = BigDecimal.ZERO;
                    BigDecimal changes = BigDecimal.ZERO;
                    BigDecimal paid = BigDecimal.ZERO;
                    BigDecimal unpaid = BigDecimal.ZERO;
                    for (JSONObject plan : plans) {
                        if (plan.getIntValue("byTypeID") == 1) {
                            contract = contract.add(dec(plan.getString("receivable")));
                        } else {
                            changes = changes.add(dec(plan.getString("receivable")));
                        }
                        paid = paid.add(dec(plan.getString("received")));
                        unpaid = unpaid.add(unpaid(plan));
                    }
                    JSONObject item = projectRow(project, "projectName");
                    item.put("pID", project.getIntValue("id"));
                    item.put("allmoney", contract.intValue());
                    item.put("yfPrice", contract.add(changes).intValue());
                    item.put("realPrice", paid.intValue());
                    item.put("wk", unpaid.intValue());
                    item.put("zzj", changes.intValue());
                    item.put("ImagePath", "");
                    items.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("items", Store.page(items, req));
                return AppServer.ok(data);
            }
        });

        // 项目付款的详情（ProjectPaymentActivity，pId 为项目：data.rows 各期 [{id,name,yingf 应付,yif 已付}]，data.pdata 的
        // comanyname、projectName、allmoney 合同造价、bg 增减项、yingf 应付合计、wfk 未付）
        server.on("/mobileHandle/financial/projectFinancialWater.ashx", "waterDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("pId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                BigDecimal contract = BigDecimal.ZERO;
                BigDecimal changes = BigDecimal.ZERO;
                BigDecimal unpaid = BigDecimal.ZERO;
                JSONArray rows = new JSONArray();
                for (JSONObject plan : store.where("shouldGatherings", "projectId", project.getIntValue("id"))) {
                    if (plan.getIntValue("byTypeID") == 1) {
                        contract = contract.add(dec(plan.getString("receivable")));
                    } else {
                        changes = changes.add(dec(plan.getString("receivable")));
                    }
                    unpaid = unpaid.add(unpaid(plan));
                    JSONObject row = new JSONObject(true);
                    row.put("id", plan.getIntValue("id"));
                    row.put("name", plan.getString("title"));
                    row.put("yingf", text(dec(plan.getString("receivable"))));
                    row.put("yif", text(dec(plan.getString("received"))));
                    rows.add(row);
                }
                JSONObject pdata = projectRow(project, "projectName");
                pdata.put("ID", project.getIntValue("id"));
                pdata.put("clientContractCode", "HT" + project.getIntValue("id"));
                pdata.put("jungongdate", UsersActions.str(project.getString("endTime")));
                pdata.put("projectAddress", project.getString("address"));
                pdata.put("comanyname", companyName(store, req));
                pdata.put("allmoney", text(contract));
                pdata.put("bg", text(changes));
                pdata.put("yingf", text(contract.add(changes)));
                pdata.put("wfk", text(unpaid));
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("pdata", pdata);
                return AppServer.ok(data);
            }
        });

        // 项目付款一期的收款（PaymentDetailsActivity num 1，dataId 为应收的一期、pId 为项目：data 的 paytypename 款项名、
        // companyname、projectName，items[{ID,createTime,realPrice,companyname,createBy}] 为记在这一期的收款单）
        server.on("/mobileHandle/financial/projectFinancialWater.ashx", "waterPayDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject plan = store.find("shouldGatherings", req.getInt("dataId"));
                JSONObject project = plan == null ? null : store.find("projects", plan.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONArray items = new JSONArray();
                for (JSONObject receipt : store.where("receipts", "projectId", project.getIntValue("id"))) {
                    JSONArray details = receipt.getJSONArray("details");
                    for (int i = 0; details != null && i < details.size(); i++) {
                        if (details.getJSONObject(i).getIntValue("id") == plan.getIntValue("id")) {
                            JSONObject user = store.find("users", receipt.getIntValue("userId"));
                            JSONObject item = new JSONObject(true);
                            item.put("ID", receipt.getIntValue("id"));
                            item.put("createTime", receipt.getString("createTime"));
                            item.put("realPrice", text(dec(details.getJSONObject(i).getString("currentPrice"))));
                            item.put("companyname", companyName(store, req));
                            item.put("createBy", user == null ? "" : UsersActions.str(user.getString("realName")));
                            items.add(item);
                        }
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("paytypename", plan.getString("title"));
                data.put("companyname", companyName(store, req));
                data.put("projectName", project.getString("name"));
                data.put("items", items);
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                return AppServer.ok(data);
            }
        });

        // 付款通知（tabIndex 0 未处理、1 已处理、2 全部：data.totalCount 与 data.rows[{id,pID,projectname,addmoney,skqsid,skqs,
        // ishandle,imgPath,createTime}]，skqs 为应收那一期的名称）
        server.on(MYPROJECTLIST, "noteslistios", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject n : store.matching("paymentNotices", req)) {
                    int tab = req.getInt("tabIndex");
                    JSONObject project = store.find("projects", n.getIntValue("projectId"));
                    JSONObject plan = store.find("shouldGatherings", n.getIntValue("gatheringId"));
                    if ((tab < 2 && n.getIntValue("ishandle") != tab) || project == null || plan == null) {
                        continue;
                    }
                    JSONObject row = Store.pick(n, "id", "skqsid", "ishandle", "createTime");
                    row.put("pID", project.getIntValue("id"));
                    row.put("projectname", project.getString("name"));
                    row.put("addmoney", text(dec(n.getString("addmoney"))));
                    row.put("skqs", plan.getString("title"));
                    row.put("imgPath", "");
                    rows.add(row);
                }
                return rowsData(Store.page(rows, req), rows.size());
            }
        });

        // 付款通知的详情（NoticeDetailsActivity，SKQS 为通知的 skqsid、pId 为项目：data.items、data.pdata 项目与款项、data.cwdata
        // 本期金额：allmoney 合同造价、realPrice 已付、bqysk 本期应付与各项的金额，金额之外的计算式为空）
        server.on("/mobileHandle/financial/paymentNotice.ashx", "cwDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = null;
                for (JSONObject row : store.where("paymentNotices", "projectId", req.getInt("pId"))) {
                    n = row.getIntValue("skqsid") == req.getInt("SKQS") ? row : n;
                }
                JSONObject project = n == null ? null : store.find("projects", n.getIntValue("projectId"));
                JSONObject plan = n == null ? null : store.find("shouldGatherings", n.getIntValue("gatheringId"));
                if (project == null || plan == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                JSONObject pdata = projectRow(project, "projectName");
                pdata.put("ID", project.getIntValue("id"));
                pdata.put("clientContractCode", "HT" + project.getIntValue("id"));
                pdata.put("start", UsersActions.str(project.getString("beginTime")));
                pdata.put("endtime", UsersActions.str(project.getString("endTime")));
                pdata.put("jungongdate", UsersActions.str(project.getString("endTime")));
                pdata.put("SKQSName", plan.getString("title"));
                pdata.put("cName", customer == null ? "" : customer.getString("name"));
                pdata.put("contactMobile", customer == null ? "" : customer.getString("mobile"));
                pdata.put("jsName", plan.getString("createByName"));
                pdata.put("ishandle", n.getIntValue("ishandle"));
                pdata.put("createtime", n.getString("createTime"));
                pdata.put("projectAddress", project.getString("address"));
                BigDecimal contract = BigDecimal.ZERO;
                BigDecimal changes = BigDecimal.ZERO;
                BigDecimal paid = BigDecimal.ZERO;
                for (JSONObject p : store.where("shouldGatherings", "projectId", project.getIntValue("id"))) {
                    if (p.getIntValue("byTypeID") == 1) {
                        contract = contract.add(dec(p.getString("receivable")));
                    } else {
                        changes = changes.add(dec(p.getString("receivable")));
                    }
                    paid = paid.add(dec(p.getString("received")));
                }
                JSONObject cwdata = new JSONObject(true);
                for (String f : new String[]{"type2_2", "type3_2", "type4_2", "type5_2", "type2_3", "type3_3", "type4_3", "type5_3",
                        "type2_4", "type3_4", "type4_4", "type5_4", "gcglf3", "gcglf4", "bg", "realPrice4"}) {
                    cwdata.put(f, "0.00");
                }
                for (String f : new String[]{"bqyskgs2", "bqyskgs3", "gcglgs3", "xjgs", "sjgs", "zjzjgs", "glgs", "zzjgs", "gcwkgs"}) {
                    cwdata.put(f, "");
                }
                cwdata.put("type3_2", text(changes));
                cwdata.put("type3_3", text(changes));
                cwdata.put("type3_4", text(changes));
                cwdata.put("allmoney", text(contract));
                cwdata.put("xj", text(changes));
                cwdata.put("zjzj", text(contract.add(changes)));
                cwdata.put("gczzj", text(contract.add(changes)));
                for (String f : new String[]{"realPrice", "realPrice2", "realPrice3"}) {
                    cwdata.put(f, text(paid));
                }
                cwdata.put("bqysk", text(dec(n.getString("addmoney"))));
                cwdata.put("bqysk3", text(dec(n.getString("addmoney"))));
                cwdata.put("wk", text(contract.add(changes).subtract(paid)));
                JSONObject data = new JSONObject(true);
                data.put("items", new JSONArray());
                data.put("pdata", pdata);
                data.put("cwdata", cwdata);
                return AppServer.ok(data);
            }
        });

        // 付款通知标识为已处理（NoticeDetailsActivity 请求码20872，cwId 为通知）
        server.on("/mobileHandle/financial/paymentNotice.ashx", "cwSign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("paymentNotices", req.getInt("cwId"));
                if (n == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (n.getIntValue("ishandle") == 1) {
                    return AppServer.result(400, "该付款通知已标识");
                }
                n.put("ishandle", 1);
                return AppServer.result(200, "标识成功");
            }
        });

        // 材料费用（tabIndex 0 在建、1 完工、2 全部：data.totalCount 与 data.rows[{projectId,projectname,propertyName,floorCode,
        // roomCode,summation 金额,expend 数量,imgPath,companyname,...}]，按项目合计 materialCosts）
        server.on(MYPROJECTLIST, "pList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject project : projects(store, req, "tabIndex")) {
                    List<JSONObject> costs = store.where("materialCosts", "projectId", project.getIntValue("id"));
                    if (costs.isEmpty()) {
                        continue;
                    }
                    BigDecimal quantity = BigDecimal.ZERO;
                    BigDecimal amount = BigDecimal.ZERO;
                    for (JSONObject c : costs) {
                        quantity = quantity.add(dec(c.getString("quantity")));
                        amount = amount.add(dec(c.getString("amount")));
                    }
                    JSONObject row = projectRow(project, "projectname");
                    row.put("projectId", project.getIntValue("id"));
                    row.put("summation", text(amount));
                    row.put("expend", quantity.stripTrailingZeros().toPlainString());
                    row.put("companyname", companyName(store, req));
                    rows.add(row);
                }
                return rowsData(Store.page(rows, req), rows.size());
            }
        });

        // 项目的材料费用清单（BillOfMaterialActivity num 1，pId 为项目：data.items[{goodsId,GetListByFuKuanTongzhi,j_name,j_spec,
        // expend 数量,summation 金额}]，data.expend 总数量、totalPrice 总金额，data.data 项目与客户）
        server.on("/mobileHandle/financial/materialmoney.ashx", "cList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("pId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                BigDecimal quantity = BigDecimal.ZERO;
                BigDecimal amount = BigDecimal.ZERO;
                JSONArray items = new JSONArray();
                for (JSONObject c : store.where("materialCosts", "projectId", project.getIntValue("id"))) {
                    quantity = quantity.add(dec(c.getString("quantity")));
                    amount = amount.add(dec(c.getString("amount")));
                    JSONObject item = new JSONObject(true);
                    item.put("goodsId", String.valueOf(c.getIntValue("id")));
                    item.put("GetListByFuKuanTongzhi", "");
                    item.put("j_name", c.getString("name"));
                    item.put("j_spec", UsersActions.str(c.getString("spec")));
                    item.put("expend", dec(c.getString("quantity")).stripTrailingZeros().toPlainString());
                    item.put("summation", text(dec(c.getString("amount"))));
                    items.add(item);
                }
                JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                JSONObject info = projectRow(project, "projectname");
                info.put("ID", project.getIntValue("id"));
                info.put("clientName", customer == null ? "" : customer.getString("name"));
                info.put("clientMobile", customer == null ? "" : customer.getString("mobile"));
                info.put("companyname", companyName(store, req));
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("expend", quantity.intValue());
                data.put("totalPrice", text(amount));
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                data.put("data", info);
                return AppServer.ok(data);
            }
        });

        // 项目结算（tabIndex 0 已确认、1 未确认、2 全部；调用方以 tabIndex 200 为成功：data.items[{ID,pactPrice,states,state,
        // realprice 已收（整数，出自 shouldGatherings）,ImagePath,isConfirm,projectname,companyname,propertyName,floorCode,roomCode}]）
        server.on(MYPROJECTLIST, "xmjslist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject s : store.matching("settlements", req)) {
                    int tab = req.getInt("tabIndex");
                    JSONObject project = store.find("projects", s.getIntValue("projectId"));
                    if ((tab < 2 && s.getIntValue("isConfirm") != 1 - tab) || project == null) {
                        continue;
                    }
                    items.add(settlementRow(store, req, s, project));
                }
                JSONObject data = new JSONObject(true);
                data.put("items", Store.page(items, req));
                JSONObject reply = new JSONObject(true);
                reply.put("tabIndex", 200);
                reply.put("msg", "操作成功");
                reply.put("data", data);
                return reply;
            }
        });

        // 项目结算的详情（SettlementActivity，pId 为结算行：tabIndex 200，data 为列表行的字段与 pettyPrice、maintainPrice、
        // paragraphPrice、finePrice、otherPrice、awardPrice、endPayPrice 等金额）
        server.on("/mobileHandle/financial/Settlement.ashx", "sDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject s = store.find("settlements", req.getInt("pId"));
                JSONObject project = s == null ? null : store.find("projects", s.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = settlementRow(store, req, s, project);
                for (String f : new String[]{"pettyPrice", "maintainPrice", "paragraphPrice", "finePrice", "otherPrice", "awardPrice", "endPayPrice"}) {
                    data.put(f, text(dec(s.getString(f))));
                }
                JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                data.put("clientName", customer == null ? "" : customer.getString("name"));
                data.put("clientMobile", customer == null ? "" : customer.getString("mobile"));
                JSONObject reply = new JSONObject(true);
                reply.put("tabIndex", 200);
                reply.put("msg", "操作成功");
                reply.put("data", data);
                return reply;
            }
        });

        // 维修基金（tabIndex 0 保期、1 过保（保修期 serverDateTime 已过）、2 全部：data.items[{ID,maintainPrice 维修基金,usedAmount 已用,
        // duesAmount 余额,imgPath,projectName,companyname,propertyName,floorCode,roomCode,isRefund,state}]），出自 repairFunds 中项目的基金行
        server.on(MYPROJECTLIST, "repair", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String today = java.time.LocalDate.now().toString();
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject r : store.matching("repairFunds", req)) {
                    JSONObject project = store.find("projects", r.getIntValue("projectId"));
                    boolean over = UsersActions.str(r.getString("serverDateTime")).compareTo(today) < 0;
                    int tab = req.getInt("tabIndex");
                    if (r.containsKey("orderNo") || project == null || (tab == 0 && over) || (tab == 1 && !over)) {
                        continue;
                    }
                    JSONObject item = projectRow(project, "projectName");
                    item.put("ID", r.getIntValue("id"));
                    item.put("maintainPrice", text(dec(r.getString("totalAmount"))));
                    item.put("usedAmount", text(dec(r.getString("duesAmount"))));
                    item.put("duesAmount", text(dec(r.getString("balance"))));
                    item.put("companyname", r.getString("companyName"));
                    item.put("isRefund", store.where("repairFunds", "projectId", project.getIntValue("id")).stream()
                            .anyMatch(o -> o.containsKey("orderNo")) ? "1" : "0");
                    item.put("state", over ? "1" : "0");
                    items.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("items", Store.page(items, req));
                return AppServer.ok(data);
            }
        });
        // 维修基金的详情（RepairDetailsActivity，pId 为基金行：data 的 pInfo、companyname、maintainPrice、duesAmount 余额、保修期
        // repairStartDate/repairEndDate、isRefund，items 维修记录 [{ID,receptionPeople,repairDate,content,maintainer,repairType,
        // paidAmount,repairAmount,duesAmount}]）
        server.on("/mobileHandle/projectmanagerrepairInfo/projectRepair.ashx", "rList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairFunds", req.getInt("pId"));
                JSONObject project = r == null ? null : store.find("projects", r.getIntValue("projectId"));
                if (project == null || r.containsKey("orderNo")) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONArray items = new JSONArray();
                JSONArray repairs = r.getJSONArray("items");
                for (int i = 0; repairs != null && i < repairs.size(); i++) {
                    JSONObject repair = repairs.getJSONObject(i);
                    JSONObject item = new JSONObject(true);
                    item.put("ID", repair.getIntValue("id"));
                    item.put("receptionPeople", UsersActions.str(repair.getString("receptionPeople")));
                    item.put("repairDate", repair.getString("repairDate"));
                    item.put("content", repair.getString("content"));
                    item.put("maintainer", UsersActions.str(repair.getString("maintainer")));
                    item.put("repairType", "维修");
                    item.put("paidAmount", text(dec(repair.getString("repairAmount"))));
                    item.put("repairAmount", text(dec(repair.getString("repairAmount"))));
                    item.put("duesAmount", text(dec(repair.getString("repairAmount"))));
                    items.add(item);
                }
                JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                JSONObject data = new JSONObject(true);
                data.put("isRefund", "0");
                data.put("items", items);
                data.put("maintainPrice", text(dec(r.getString("totalAmount"))));
                data.put("repairStartDate", UsersActions.str(r.getString("accptanceTime")));
                data.put("repairEndDate", UsersActions.str(r.getString("serverDateTime")));
                data.put("duesAmount", text(dec(r.getString("balance"))));
                data.put("pInfo", project.getString("address"));
                data.put("companyname", r.getString("companyName"));
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                data.put("clientName", customer == null ? "" : customer.getString("name"));
                data.put("clientMobile", customer == null ? "" : customer.getString("mobile"));
                return AppServer.ok(data);
            }
        });

        // 一次维修（RepairActivity，rId 为维修基金行 items 中的一条：data 的 ID、receptionPeople、repairDate、content、maintainer、
        // repairType、repairAmount 维修费、payRepairAmount 基金支付、duesAmount 应扣）
        server.on("/mobileHandle/projectmanagerrepairInfo/projectRepair.ashx", "rDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject r : store.matching("repairFunds", req)) {
                    JSONArray repairs = r.getJSONArray("items");
                    for (int i = 0; repairs != null && i < repairs.size(); i++) {
                        JSONObject repair = repairs.getJSONObject(i);
                        if (repair.getIntValue("id") == req.getInt("rId")) {
                            JSONObject data = new JSONObject(true);
                            data.put("ID", repair.getIntValue("id"));
                            data.put("receptionPeople", UsersActions.str(repair.getString("receptionPeople")));
                            data.put("repairDate", repair.getString("repairDate"));
                            data.put("content", repair.getString("content"));
                            data.put("maintainer", UsersActions.str(repair.getString("maintainer")));
                            data.put("repairType", "维修");
                            data.put("repairAmount", text(dec(repair.getString("repairAmount"))));
                            data.put("payRepairAmount", text(dec(repair.getString("repairAmount"))));
                            data.put("duesAmount", text(dec(repair.getString("repairAmount"))));
                            return AppServer.ok(data);
                        }
                    }
                }
                return AppServer.result(400, "记录不存在或已删除");
            }
        });
    }

    static final String[] PETTY_STATES = {"未提交", "已提交", "已审核"};

    /**
     * 项目备用金（/mobileHandle/projectreservegold/projectreservegold.ashx）：项目的备用金申请（pettyCash：price 申请金额、
     * realPrice 已付、payMentState 0 未提交、1 已提交、2 已审核）的列表、申请、详情、修改、提交与审核、删除
     */
    static void registerPettyCash(final AppServer server) {
        final Store store = server.store();
        final String path = "/mobileHandle/projectreservegold/projectreservegold.ashx";

        // 用户的权限（PettyCashActivity、ApplyDetailsActivity 请求码357：顶层 jingliStatus 可申请与修改，zongjingli、
        // gongchengguanli 可审核），取自用户角色的 permissions
        server.on("/mobileHandle/ccuser/usrmain.ashx", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                JSONObject reply = AppServer.ok(null);
                for (String f : new String[]{"jingliStatus", "zongjingli", "gongchengguanli"}) {
                    reply.put(f, permissions == null ? 0 : permissions.getIntValue(f));
                }
                return reply;
            }
        });

        // 项目的备用金列表（PettyCashActivity 请求码355，pId 为项目：data.items[{ID,addtime,year,dayandmonth,title,applyPrice,
        // realPrice,payMentState（"1" 为已提交）,style}]，data 的 pInfo、companyname、clientName、clientMobile、totalsize、pageCount）
        server.on(path, "rList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("pId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONArray items = new JSONArray();
                for (JSONObject c : store.where("pettyCash", "projectId", project.getIntValue("id"))) {
                    String time = UsersActions.str(c.getString("createTime"));
                    JSONObject item = new JSONObject(true);
                    item.put("ID", c.getIntValue("id"));
                    item.put("addtime", time);
                    item.put("year", time.length() >= 4 ? time.substring(0, 4) : "");
                    item.put("dayandmonth", time.length() >= 10 ? time.substring(5, 10) : "");
                    item.put("title", UsersActions.str(c.getString("title")));
                    item.put("applyPrice", text(dec(c.getString("price"))));
                    item.put("realPrice", text(dec(c.getString("realPrice"))));
                    item.put("payMentState", String.valueOf(c.getIntValue("payMentState")));
                    item.put("style", "");
                    items.add(0, item);
                }
                JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                data.put("pInfo", project.getString("address"));
                data.put("totalsize", items.size());
                data.put("pageCount", 1);
                data.put("companyname", companyName(store, req));
                data.put("clientName", customer == null ? "" : customer.getString("name"));
                data.put("clientMobile", customer == null ? "" : customer.getString("mobile"));
                return AppServer.ok(data);
            }
        });

        // 申请备用金页的项目（ApplyPettyCashActivity 请求码355：data 的 ID、cname、contactMobile、projectName、projectAddress、
        // companyname、ImagePath、floorCode、roomCode）
        server.on(path, "pDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("pId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                JSONObject data = projectRow(project, "projectName");
                data.put("ID", project.getIntValue("id"));
                data.put("cname", customer == null ? "" : customer.getString("name"));
                data.put("contactMobile", customer == null ? "" : customer.getString("mobile"));
                data.put("ImagePath", "");
                data.put("projectAddress", project.getString("address"));
                data.put("companyname", companyName(store, req));
                return AppServer.ok(data);
            }
        });

        // 申请备用金（ApplyPettyCashActivity 请求码20872：applyPrice、pId、remarks、title；金额须为大于0的数字，标题必填）
        server.on(path, "addr", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("pId"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("title").trim().isEmpty()) {
                    return AppServer.result(400, "请填写备用金标题");
                }
                BigDecimal price;
                try {
                    price = new BigDecimal(req.get("applyPrice").trim());
                } catch (NumberFormatException e) {
                    return AppServer.result(400, "请输入正确的申请金额");
                }
                if (price.signum() <= 0) {
                    return AppServer.result(400, "请输入正确的申请金额");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", project.getIntValue("companyId"));
                row.put("projectId", project.getIntValue("id"));
                row.put("price", text(price));
                row.put("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                row.put("title", req.get("title").trim());
                row.put("realPrice", "0.00");
                row.put("payMentState", 0);
                row.put("remarks", req.get("remarks"));
                store.add("pettyCash", row);
                return AppServer.result(200, "申请成功");
            }
        });

        // 备用金申请的详情（ApplyDetailsActivity 请求码355，rId：data 的 title、applyPrice、realPrice、remarks、companyname、
        // propertyName、floorCode、roomCode、payMentState（状态名，"已提交" 时审批人可审核））
        server.on(path, "detailr", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("pettyCash", req.getInt("rId"));
                JSONObject project = c == null ? null : store.find("projects", c.getIntValue("projectId"));
                if (project == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = projectRow(project, "projectname");
                data.put("ID", c.getIntValue("id"));
                data.put("addtime", c.getString("createTime"));
                data.put("title", UsersActions.str(c.getString("title")));
                data.put("applyPrice", text(dec(c.getString("price"))));
                data.put("realPrice", text(dec(c.getString("realPrice"))));
                data.put("discountprice", "0.00");
                data.put("remarks", UsersActions.str(c.getString("remarks")));
                data.put("companyname", companyName(store, req));
                data.put("payMentState", PETTY_STATES[Math.min(c.getIntValue("payMentState"), 2)]);
                return AppServer.ok(data);
            }
        });

        // 修改未提交的申请（ApplyDetailsActivity：rId、strname 为 remarks 或 applyPrice、strvalue）
        server.on(path, "update", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("pettyCash", req.getInt("rId"));
                if (c == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (c.getIntValue("payMentState") != 0) {
                    return AppServer.result(400, "已提交备用金不可修改");
                }
                if (req.get("strname").equals("applyPrice")) {
                    BigDecimal price = dec(req.get("strvalue"));
                    if (price.signum() <= 0) {
                        return AppServer.result(400, "请输入正确的申请金额");
                    }
                    c.put("price", text(price));
                } else if (req.get("strname").equals("remarks")) {
                    c.put("remarks", req.get("strvalue"));
                } else {
                    return AppServer.result(400, "不能修改该项");
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 提交（payMentState 1，回答 "已经提交"）与审核通过（payMentState 2，付给申请的金额）；审核时 isreject=1 为驳回，
        // 申请回到未提交（ApplyDetailsActivity：rId、isreject）
        server.on(path, "audit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("pettyCash", req.getInt("rId"));
                if (c == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                int to = req.getInt("payMentState");
                if (to != c.getIntValue("payMentState") + 1 || to > 2) {
                    return AppServer.result(400, to == 1 ? "该申请已提交" : "该申请未提交或已审核");
                }
                if (to == 2 && req.getInt("isreject") == 1) {
                    c.put("payMentState", 0);
                    return AppServer.result(200, "已驳回");
                }
                c.put("payMentState", to);
                if (to == 2) {
                    c.put("realPrice", text(dec(c.getString("price"))));
                }
                return AppServer.result(200, to == 1 ? "已经提交" : "审核通过");
            }
        });

        // 删除未提交的申请（PettyCashActivity 请求码732，rId）
        server.on(path, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("pettyCash", req.getInt("rId"));
                if (c == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (c.getIntValue("payMentState") != 0) {
                    return AppServer.result(400, "已提交备用金不可删除");
                }
                store.remove("pettyCash", c.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 本公司的项目，按请求的 tabParam 分：0 在建、1 完工（state 3）、其余全部
     */
    static List<JSONObject> projects(Store store, Req req, String tabParam) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject project : store.matching("projects", req)) {
            boolean done = project.getIntValue("state") == 3;
            int tab = req.getInt(tabParam);
            if ((tab == 0 && !done) || (tab == 1 && done) || tab > 1) {
                result.add(project);
            }
        }
        return result;
    }

    /**
     * 列表行中项目的名称与地址（nameField 为项目名称的字段名），房号与图片为空
     */
    static JSONObject projectRow(JSONObject project, String nameField) {
        JSONObject row = new JSONObject(true);
        row.put(nameField, project.getString("name"));
        row.put("propertyName", project.getString("address"));
        row.put("floorCode", "");
        row.put("roomCode", "");
        row.put("imgPath", "");
        return row;
    }

    static JSONObject settlementRow(Store store, Req req, JSONObject s, JSONObject project) {
        BigDecimal received = BigDecimal.ZERO;
        for (JSONObject plan : store.where("shouldGatherings", "projectId", project.getIntValue("id"))) {
            received = received.add(dec(plan.getString("received")));
        }
        JSONObject row = projectRow(project, "projectname");
        row.put("ID", s.getIntValue("id"));
        row.put("pactPrice", text(dec(s.getString("pactPrice"))));
        row.put("isConfirm", String.valueOf(s.getIntValue("isConfirm")));
        row.put("states", s.getIntValue("isConfirm") == 1 ? "已确认" : "未确认");
        row.put("state", String.valueOf(s.getIntValue("isConfirm")));
        row.put("realprice", received.intValue());
        row.put("ImagePath", "");
        row.put("companyname", companyName(store, req));
        return row;
    }

    static AppServer.Action depositApply(final Store store, final String field, final String on, final String off) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.first("cooperativeUnits", "companyCode", req.get("companycode"));
                if (c == null) {
                    return AppServer.result(400, "合作单位不存在");
                }
                if (req.get("reason").trim().isEmpty()) {
                    return AppServer.result(400, "请填写理由");
                }
                int state = c.getIntValue(field) == 1 ? 0 : 1;
                c.put(field, state);
                c.put(field + "Reason", req.get("reason"));
                return AppServer.result(200, state == 1 ? on : off);
            }
        };
    }

    /**
     * 一行的详情：行 id 取自请求参数 idParam，data 为行的 fields（"名称=字段" 时以另一名称给出），rows 为行的明细 items
     */
    static AppServer.Action rowDetail(final Store store, final String table, final String idParam, final String... fields) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = store.find(table, req.getInt(idParam));
                if (row == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                for (String f : fields) {
                    String[] pair = f.split("=");
                    Object v = row.get(pair[pair.length - 1]);
                    data.put(pair[0], v == null ? "" : v);
                }
                data.put("rows", row.getJSONArray("items") == null ? new JSONArray() : row.getJSONArray("items"));
                return AppServer.ok(data);
            }
        };
    }

    /**
     * 一个项目的人工费行：应付 allPrice、已付 realPrice 为其各笔单据 items 的 totalTaxAmount、realPrice 之和，项目名、业主与
     * 业务、客服、设计取自项目 projectId
     */
    static JSONObject labor(Store store, Req req, JSONObject labor) {
        BigDecimal all = BigDecimal.ZERO;
        BigDecimal paid = BigDecimal.ZERO;
        JSONArray items = labor.getJSONArray("items") == null ? new JSONArray() : labor.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            all = all.add(dec(items.getJSONObject(i).getString("totalTaxAmount")));
            paid = paid.add(dec(items.getJSONObject(i).getString("realPrice")));
        }
        JSONObject project = store.find("projects", labor.getIntValue("projectId"));
        JSONObject row = new JSONObject(true);
        row.put("id", labor.getIntValue("id"));
        row.put("projectFullName", project == null ? "" : ProjectActions.name(project));
        row.put("companyName", companyName(store, req));
        row.put("allPrice", text(all));
        row.put("realPrice", text(paid));
        JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
        row.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
        row.put("clerkName", project == null ? "" : ProjectActions.userName(store, project.getIntValue("clerkId")));
        row.put("serviceName", project == null ? "" : ProjectActions.userName(store, project.getIntValue("serviceId")));
        row.put("designerName", project == null ? "" : ProjectActions.userName(store, project.getIntValue("designerId")));
        return row;
    }

    static JSONObject rowsData(List<JSONObject> rows, int total) {
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        data.put("count", total);
        data.put("totalCount", total);
        return AppServer.ok(data);
    }

    static String companyName(Store store, Req req) {
        JSONObject company = UsersActions.company(store, req.user);
        return company == null ? "" : UsersActions.str(company.getString("companyName"));
    }

    /**
     * 请求的 keyword 为空，或出现在行的某个字段中
     */
    static boolean keyword(Req req, JSONObject row, String... fields) {
        String k = req.get("keyword").trim();
        for (String f : fields) {
            if (UsersActions.str(row.getString(f)).contains(k)) {
                return true;
            }
        }
        return k.isEmpty();
    }

    /**
     * 财务流水：会计流水（/newmobilehandle/Finance.ashx?action=financewaterlist）与工作台"财务流水"
     * （/mobileHandle/financial/financialWater.ashx?action=fwList），都出自流水表 financeFlows
     */
    static void registerFlows(final AppServer server) {
        final Store store = server.store();

        // 会计流水（FinancialFlowListActivity 请求码355，表单 date 为月份 yyyy-MM：data 的 sumRecivePrice、sumPayPrice
        // 为该月收入、支出合计，rows[{id,dataId,projectId,byType,appendtitle,projectName,createTime,realPrice}]）
        server.on(FINANCE, "financewaterlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> month = new ArrayList<>();
                BigDecimal in = BigDecimal.ZERO;
                BigDecimal out = BigDecimal.ZERO;
                for (JSONObject f : store.matching("financeFlows", req)) {
                    if (UsersActions.str(f.getString("createTime")).startsWith(req.get("date"))) {
                        month.add(f);
                        if (f.getIntValue("type") == 1) {
                            in = in.add(dec(f.getString("price")));
                        } else {
                            out = out.add(dec(f.getString("price")));
                        }
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject f : Store.page(month, req)) {
                    JSONObject row = Store.pick(f, "id", "projectId", "projectName", "createTime");
                    // 付款计划的付款（byType 17）一行打开计划的付款详情（paydetail），其 id 为计划
                    if ("paymentPlans".equals(f.getString("sourceTable"))) {
                        row.put("id", f.getIntValue("sourceId"));
                    }
                    row.put("dataId", f.getIntValue("sourceId"));
                    row.put("byType", f.getIntValue("byType"));
                    row.put("appendtitle", f.getString("title"));
                    row.put("realPrice", (f.getIntValue("type") == 1 ? "+" : "-") + f.getString("price"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("sumRecivePrice", text(in));
                data.put("sumPayPrice", text(out));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 工作台"财务流水"（AllModularListActivity 请求码355，tabIndex 0 近一月、1 近半年、2 全部：data.items[{ID,sort,
        // project,byTypeName,realPrice,ye,companyname,createTime,year,month,time}]，ye 为记入该笔后的余额）
        server.on("/mobileHandle/financial/financialWater.ashx", "fwList", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> flows = store.matching("financeFlows", req);
                java.util.Collections.reverse(flows);
                flows.sort((a, b) -> UsersActions.str(a.getString("createTime")).compareTo(UsersActions.str(b.getString("createTime"))));
                int days = req.getInt("tabIndex") == 0 ? 30 : req.getInt("tabIndex") == 1 ? 183 : 0;
                String from = days == 0 ? "" : java.time.LocalDate.now().minusDays(days).toString();
                BigDecimal balance = BigDecimal.ZERO;
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject f : flows) {
                    BigDecimal price = dec(f.getString("price"));
                    balance = f.getIntValue("type") == 1 ? balance.add(price) : balance.subtract(price);
                    String time = UsersActions.str(f.getString("createTime"));
                    if (time.compareTo(from) < 0) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("ID", f.getIntValue("id"));
                    item.put("sort", f.getIntValue("type"));
                    item.put("project", f.getString("projectName"));
                    item.put("byTypeName", f.getString("title"));
                    item.put("realPrice", (f.getIntValue("type") == 1 ? "+" : "-") + text(price));
                    item.put("ye", text(balance));
                    item.put("companyname", f.getString("account"));
                    item.put("createTime", time);
                    item.put("year", time.length() >= 4 ? time.substring(0, 4) : "");
                    item.put("month", time.length() >= 7 ? time.substring(5, 7) : "");
                    item.put("time", time.length() >= 16 ? time.substring(5, 16) : time);
                    items.add(0, item);
                }
                JSONObject data = new JSONObject(true);
                data.put("items", Store.page(items, req));
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 一期应收在列表中的行；未收 noPrice = 应收 - 已收 - 折扣
     */
    static JSONObject gatheringRow(Store store, JSONObject plan) {
        JSONObject project = store.find("projects", plan.getIntValue("projectId"));
        String projectName = project == null ? "" : UsersActions.str(project.getString("name"));
        JSONObject row = Store.pick(plan, "id", "byTypeID", "byTypeStr", "defineType", "title", "paymentUser", "createByName",
                "createDate", "gatheringType", "remark", "custmoUserID", "isShowYSHXBtn");
        row.put("dataId", plan.getIntValue("id"));
        row.put("cId", plan.getIntValue("projectId"));
        row.put("projectId", plan.getIntValue("projectId"));
        row.put("projectName", projectName);
        row.put("cName", projectName);
        row.put("gatheringProject", plan.getIntValue("projectId"));
        row.put("gatheringProjectName", projectName);
        row.put("receivablePrice", text(dec(plan.getString("receivable"))));
        row.put("allprice", text(dec(plan.getString("receivable"))));
        row.put("realPrice", text(dec(plan.getString("received"))));
        row.put("discountPrice", text(dec(plan.getString("discount"))));
        row.put("noPrice", text(unpaid(plan)));
        return row;
    }

    /**
     * 一笔应付款在列表与详情中的字段；未付 noPrice = 总金额 - 已付 - 折扣
     */
    static JSONObject payableRow(Store store, JSONObject p) {
        JSONObject project = store.find("projects", p.getIntValue("projectId"));
        JSONObject row = Store.pick(p, "id", "byType", "defineType", "sqr", "projectId", "fksqrUserName", "sqrUserName",
                "appendTitle", "remark", "createTime");
        row.put("dataId", p.getIntValue("id"));
        row.put("datalocalid", p.getIntValue("id"));
        row.put("projectInfo", p.getIntValue("projectId"));
        row.put("projectName", project == null ? "" : project.getString("name"));
        row.put("allprice", text(dec(p.getString("allprice"))));
        row.put("realPrice", text(dec(p.getString("paid"))));
        row.put("discountPrice", text(dec(p.getString("discount"))));
        row.put("savePrice", text(dec(p.getString("paid"))));
        row.put("noPrice", text(dec(p.getString("allprice")).subtract(dec(p.getString("paid"))).subtract(dec(p.getString("discount")))));
        return row;
    }

    /**
     * 表中本公司名称含请求的 keyword 的行（分页：data[{id,name}]）
     */
    static AppServer.Action named(final Store store, final String table) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject r : store.matching(table, req)) {
                    if (r.getString("name").contains(req.get("keyword").trim())) {
                        found.add(0, Store.pick(r, "id", "name"));
                    }
                }
                return AppServer.ok(Store.page(found, req));
            }
        };
    }

    /**
     * 收款单（可为 null）中记在该期应收上的收款与折扣
     */
    static BigDecimal booked(JSONObject receipt, int planId) {
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray details = receipt == null ? null : receipt.getJSONArray("details");
        for (int i = 0; details != null && i < details.size(); i++) {
            if (details.getJSONObject(i).getIntValue("id") == planId) {
                sum = sum.add(dec(details.getJSONObject(i).getString("currentPrice"))).add(dec(details.getJSONObject(i).getString("discountPrice")));
            }
        }
        return sum;
    }

    /**
     * 数组中 id 为该值的行，没有时为 null
     */
    static JSONObject byId(JSONArray rows, int id) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.getJSONObject(i).getIntValue("id") == id) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * 同一项目中排在该期之后的第一期应收，没有时为 null
     */
    static JSONObject next(Store store, JSONObject plan) {
        for (JSONObject p : store.where("shouldGatherings", "projectId", plan.getIntValue("projectId"))) {
            if (p.getIntValue("id") > plan.getIntValue("id")) {
                return p;
            }
        }
        return null;
    }

    static BigDecimal unpaid(JSONObject plan) {
        return dec(plan.getString("receivable")).subtract(dec(plan.getString("received"))).subtract(dec(plan.getString("discount")));
    }

    /**
     * 金额文本的值，空或不是数字时为0
     */
    static BigDecimal dec(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * 金额的文本，两位小数，如 40000.00
     */
    static String text(BigDecimal d) {
        return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }


    static final String[] PAID_DATES = {"单据日期", "审核日期"};
    static final String[] PAID_TYPES = {"付款单", "付款申请"};

    /**
     * 付款单的一组筛选项：childArray 与同样的 chilModuleArr
     */
    static JSONObject paidGroup(JSONObject group) {
        group.put("chilModuleArr", group.getJSONArray("childArray"));
        return group;
    }

    /**
     * 以表中各行（id、name）为选项 {id,str} 的一组筛选项（付款单的供应商、应收款的客户类别）
     */
    static JSONObject choices(String name, List<JSONObject> rows) {
        JSONArray items = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject item = new JSONObject(true);
            item.put("id", row.getIntValue("id"));
            item.put("str", row.getString("name"));
            items.add(item);
        }
        JSONObject group = new JSONObject(true);
        group.put("name", name);
        group.put("childArray", items);
        return paidGroup(group);
    }

    /**
     * 列表的筛选项：种子表 financeFilters 中该 module 的行（data[{name,childArray[{id,str}],chilModuleArr}]，screeModule 时为 data.screeModule）
     */
    static AppServer.Action filters(final Store store, final String module, final boolean screeModule) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray groups = new JSONArray();
                for (JSONObject f : store.where("financeFilters", "module", module)) {
                    JSONObject g = Store.pick(f, "name", "childArray");
                    g.put("chilModuleArr", f.getJSONArray("childArray"));
                    groups.add(g);
                }
                if (screeModule) {
                    JSONObject data = new JSONObject(true);
                    data.put("screeModule", groups);
                    return AppServer.ok(data);
                }
                return AppServer.ok(groups);
            }
        };
    }

    /**
     * 新单据编号：前缀、日期与该表的行数加1，如 SK20261213003
     */
    static String number(Store store, String table, String prefix) {
        return prefix + CommonActions.now().substring(0, 10).replace("-", "") + String.format("%03d", store.list(table).size() + 1);
    }

    /**
     * 新建单据的初始数据（字段在顶层）：num 为 table 的新单据编号、companycode 为用户公司的编码
     */
    static JSONObject numbered(Store store, Req req, String table, String prefix) {
        JSONObject company = UsersActions.company(store, req.user);
        JSONObject obj = AppServer.ok(null);
        obj.put("num", number(store, table, prefix));
        obj.put("companycode", company == null ? "" : company.getString("companyCode"));
        return obj;
    }

    /**
     * 收付款账户信息（receiveAccountInfo 或付款的同类字段）中各账户的名称，以"、"相连
     */
    static String account(Store store, JSONObject info) {
        StringBuilder names = new StringBuilder();
        JSONArray list = info == null ? null : info.getJSONArray("accountList");
        if (info != null && list == null) {
            list = new JSONArray();
            list.add(Store.pick(info, "accountId"));
        }
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject a = store.find("financeAccounts", list.getJSONObject(i).getIntValue("accountId"));
            if (a != null) {
                names.append(names.length() == 0 ? "" : "、").append(a.getString("name"));
            }
        }
        return names.toString();
    }

    /**
     * 记一笔流水（type 1 收入、2 支出），来源为 sourceTable 表中 id 为 sourceId 的单据
     */
    static void flow(Store store, Req req, int type, int projectId, String title, BigDecimal price, String account,
                     String sourceTable, int sourceId) {
        JSONObject project = store.find("projects", projectId);
        JSONObject f = new JSONObject(true);
        f.put("companyId", req.user.getIntValue("companyId"));
        f.put("type", type);
        f.put("projectId", projectId);
        f.put("projectName", project == null ? "" : project.getString("name"));
        f.put("title", title);
        f.put("price", text(price));
        f.put("account", account);
        f.put("userName", UsersActions.str(req.user.getString("realName")));
        f.put("createTime", CommonActions.now());
        f.put("sourceTable", sourceTable);
        f.put("sourceId", sourceId);
        store.add("financeFlows", f);
    }

    /**
     * 单据的提交与审核：state 为1时提交（auditState 0 -> 3 待审核，记下 flowId）；为-1时按 operatetype 审核
     * （1 通过：3 -> 2 已审核；2 反审核：回到0 待提交）
     */
    static AppServer.Action audit(final Store store, final String table, final int state) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject row = store.find(table, req.getInt("id"));
                if (row == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (state == 1) {
                    row.put("auditState", 3);
                    row.put("flowId", req.getInt("flowId"));
                    return AppServer.result(200, "已提交审批");
                }
                row.put("auditState", req.getInt("operatetype") == 2 ? 0 : 2);
                return AppServer.result(200, req.getInt("operatetype") == 2 ? "已反审核" : "审核通过");
            }
        };
    }

    /**
     * 单据（收款单的 auditState、开票申请的 state）的状态名：0 待提交、3 待审核、2 已审核
     */
    static String stateName(int state) {
        return state == 2 ? "已审核" : state == 3 ? "待审核" : "待提交";
    }
}
