package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 服务器替身：已付款的详情（/newmobilehandle/Finance.ashx）：会计流水中一笔付款（byType 6、10、18）的已付详情
 * （PaidPaymentDetailsActivity，alreadypaydetail，orderid 为流水）、一组已付（PaidListActivity，alreadypaylist）与该付款已收的票
 * （TicketOpeningListDetailsActivity，projectalreadinvoicelist）。流水的来源为付款单（payments），收票为 billType 2 的开票申请，
 * 其 billId 含该付款单；付款计划的付款（流水 sourceTable paymentPlans）以流水与计划为付款单。
 */
class ContractorPaymentActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 付款计划的付款详情（PaymentDetailsActivity：id 为付款计划 paymentPlans：data{payName,payname,auditstr,valueColor,projectName,
        // typeStr,primecostscale,totalprimecost,totalindirectcost,totalchange,projectchangeid,totalpenalty,projectpenaltyid,totalgoods,
        // projectgoodsid,totallabor,projectlaborid,totalrepair,totalletter,projectletterid,totalamount,realprice,payId,remark,byType,
        // rows}），已付为付这期计划的流水（sourceTable paymentPlans）之和，payId 为这些流水
        server.on(FinanceActions.FINANCE, "paydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("paymentPlans", req.getInt("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject project = store.find("projects", p.getIntValue("projectId"));
                BigDecimal paid = BigDecimal.ZERO;
                StringBuilder flows = new StringBuilder();
                for (JSONObject f : FinanceActions.flows(store, "paymentPlans", p.getIntValue("id"))) {
                    paid = paid.add(FinanceActions.dec(f.getString("price")));
                    flows.append(flows.length() == 0 ? "" : ",").append(f.getIntValue("id"));
                }
                int status = p.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("payName", p.getString("payName"));
                data.put("payname", p.getString("typeName"));
                data.put("auditstr", PaymentPlanActions.STATUS_NAMES[status]);
                data.put("valueColor", PaymentPlanActions.STATUS_COLORS[status]);
                data.put("projectName", project == null ? "" : project.getString("name"));
                data.put("typeStr", p.getString("typeName"));
                data.put("primecostscale", UsersActions.str(p.getString("payRate")) + "%");
                data.put("totalprimecost", FinanceActions.text(FinanceActions.dec(p.getString("zjAmount"))));
                data.put("totalindirectcost", FinanceActions.text(FinanceActions.dec(p.getString("jjAmount"))));
                data.put("totalchange", FinanceActions.text(PaymentPlanActions.changes(store, p)));
                data.put("projectchangeid", UsersActions.str(p.getString("bgId")));
                data.put("totalpenalty", FinanceActions.text(PaymentPlanActions.penalties(store, p)));
                data.put("projectpenaltyid", UsersActions.str(p.getString("sfId")));
                data.put("totalgoods", FinanceActions.text(FinanceActions.dec(p.getString("clAmount"))));
                data.put("projectgoodsid", UsersActions.str(p.getString("clId")));
                data.put("totallabor", FinanceActions.text(FinanceActions.dec(p.getString("lwAmount"))));
                data.put("projectlaborid", UsersActions.str(p.getString("lwId")));
                data.put("totalrepair", FinanceActions.text(FinanceActions.dec(p.getString("wxAmount"))));
                data.put("totalletter", FinanceActions.text(FinanceActions.dec(p.getString("letterAmount"))));
                data.put("projectletterid", UsersActions.str(p.getString("letterId")));
                data.put("totalamount", PaymentPlanActions.total(store, p));
                data.put("realprice", FinanceActions.text(paid));
                data.put("payId", flows.toString());
                data.put("remark", UsersActions.str(p.getString("remark")));
                data.put("byType", 17);
                data.put("rows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 项目的付款（ProjectPaymentDetailsActivity 请求码355，审批的业务详情 xmfk 打开，分页：projectid：data.rows[{id 付款计划,payName,
        // typeStr,totalAmount,realPrice,statusValueColor,statusBackColor,auditStatusStr}]），行点开付款详情（paydetail）
        server.on(FinanceActions.FINANCE, "paylistdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject p : Store.page(store.where("paymentPlans", "projectId", req.getInt("projectid")), req)) {
                    int status = p.getIntValue("status");
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("payName", p.getString("typeName") + " " + p.getString("payName"));
                    row.put("typeStr", p.getString("typeName"));
                    row.put("totalAmount", PaymentPlanActions.total(store, p));
                    row.put("realPrice", FinanceActions.text(paid(store, p)));
                    row.put("statusValueColor", "#ffffff");
                    row.put("statusBackColor", PaymentPlanActions.STATUS_COLORS[status]);
                    row.put("auditStatusStr", PaymentPlanActions.STATUS_NAMES[status]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 项目付款的表头（ProjectPaymentDetailsActivity 请求码357，projectid：data{projectfullname,clientname,clerkname,servicename,
        // designername,totalamount,realpayprice,waitpayprice}），金额为该项目各付款计划的应付、已付与未付之和
        server.on(FinanceActions.FINANCE, "projectpaydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectid"));
                if (project == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal paid = BigDecimal.ZERO;
                for (JSONObject p : store.where("paymentPlans", "projectId", project.getIntValue("id"))) {
                    total = total.add(FinanceActions.dec(PaymentPlanActions.total(store, p)));
                    paid = paid.add(paid(store, p));
                }
                JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                JSONObject data = new JSONObject(true);
                data.put("projectfullname", project.getString("name"));
                data.put("clientname", customer == null ? "" : UsersActions.str(customer.getString("name")));
                data.put("clerkname", ProjectActions.userName(store, project.getIntValue("clerkId")));
                data.put("servicename", ProjectActions.userName(store, project.getIntValue("serviceId")));
                data.put("designername", ProjectActions.userName(store, project.getIntValue("designerId")));
                data.put("totalamount", FinanceActions.text(total));
                data.put("realpayprice", FinanceActions.text(paid));
                data.put("waitpayprice", FinanceActions.text(total.subtract(paid)));
                return AppServer.ok(data);
            }
        });

        // 计划所扣的定金（DeductedGoldListActivity：id 为逗号相连的收款单 receipts（计划的 letterId）：data.rows[{id,costCode,
        // makeTableTime,price,statusValueColor,statusBackColor,auditStatusStr}]）
        server.on(FinanceActions.FINANCE, "letterpaylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (String id : req.get("id").split(",")) {
                    JSONObject r = id.trim().isEmpty() ? null : store.find("receipts", FinanceActions.dec(id).intValue());
                    if (r == null) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("costCode", r.getString("costCode"));
                    row.put("makeTableTime", r.getString("createTime"));
                    row.put("price", FinanceActions.text(FinanceActions.dec(r.getString("total"))));
                    row.put("statusValueColor", "#ffffff");
                    row.put("statusBackColor", r.getIntValue("auditState") == 2 ? "#33CC66" : "#FF9900");
                    row.put("auditStatusStr", FinanceActions.stateName(r.getIntValue("auditState")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 定金的收款单（DeductedGoldPaymentDetailsActivity：id、projectid：data{id,costCode,status,statusStr,makeTableTime,allprice 其各期
        // 应收之和,receivablePrice 已收之和,notReceivablePrice 未收之和,realPrice 本单收款,payId 本单的流水,SKZHName,makeOrderUserName,
        // remark,attachRows[{path}],rows[{id 应收期,title,gatheringProjectName,receivablePrice,realPrice 本单所收}]}）
        server.on(FinanceActions.FINANCE, "letterpaydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("receipts", req.getInt("id"));
                if (r == null || (req.getInt("projectid") > 0 && r.getIntValue("projectId") != req.getInt("projectid"))) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                BigDecimal should = BigDecimal.ZERO;
                BigDecimal received = BigDecimal.ZERO;
                BigDecimal left = BigDecimal.ZERO;
                JSONArray rows = new JSONArray();
                JSONArray details = r.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    JSONObject plan = store.find("shouldGatherings", d.getIntValue("id"));
                    if (plan == null) {
                        continue;
                    }
                    should = should.add(FinanceActions.dec(plan.getString("receivable")));
                    received = received.add(FinanceActions.dec(plan.getString("received")));
                    left = left.add(FinanceActions.unpaid(plan));
                    JSONObject row = new JSONObject(true);
                    row.put("id", plan.getIntValue("id"));
                    row.put("title", d.getString("byType"));
                    row.put("gatheringProjectName", d.getString("incomeProject"));
                    row.put("receivablePrice", FinanceActions.text(FinanceActions.dec(plan.getString("receivable"))));
                    row.put("realPrice", FinanceActions.text(FinanceActions.dec(d.getString("currentPrice"))));
                    rows.add(row);
                }
                StringBuilder flows = new StringBuilder();
                for (JSONObject f : FinanceActions.flows(store, "receipts", r.getIntValue("id"))) {
                    flows.append(flows.length() == 0 ? "" : ",").append(f.getIntValue("id"));
                }
                JSONObject data = new JSONObject(true);
                data.put("id", r.getIntValue("id"));
                data.put("costCode", r.getString("costCode"));
                data.put("status", r.getIntValue("auditState"));
                data.put("statusStr", FinanceActions.stateName(r.getIntValue("auditState")));
                data.put("makeTableTime", r.getString("createTime"));
                data.put("allprice", FinanceActions.text(should));
                data.put("notReceivablePrice", FinanceActions.text(left));
                data.put("payId", flows.toString());
                data.put("receivablePrice", FinanceActions.text(received));
                data.put("realPrice", FinanceActions.text(FinanceActions.dec(r.getString("total"))));
                data.put("SKZHName", FinanceActions.account(store, r.getJSONObject("receiveAccountInfo")));
                data.put("makeOrderUserName", ProjectActions.userName(store, r.getIntValue("userId")));
                data.put("remark", UsersActions.str(r.getString("remark")));
                data.put("attachRows", CustomerActions.images(r.getString("imagePath")));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 定金收款单中的一期应收（DeductedGoldDepositDetailsActivity：id 为应收期 shouldGatherings：data{id,title,gatheringProjectName,
        // creatTime,allPrice,recivePrice,notRecivePrice,discountPrice,realPrice 最近一张收款单所收,remark}）
        server.on(FinanceActions.FINANCE, "letterinfoprojectpaydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject plan = store.find("shouldGatherings", req.getInt("id"));
                if (plan == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                BigDecimal last = BigDecimal.ZERO;
                for (JSONObject r : store.where("receipts", "projectId", plan.getIntValue("projectId"))) {
                    BigDecimal booked = FinanceActions.booked(r, plan.getIntValue("id"));
                    last = booked.signum() > 0 ? booked : last;
                }
                JSONObject data = new JSONObject(true);
                data.put("id", plan.getIntValue("id"));
                data.put("title", plan.getString("byTypeStr"));
                data.put("gatheringProjectName", plan.getString("title"));
                data.put("creatTime", plan.getString("createDate"));
                data.put("allPrice", FinanceActions.text(FinanceActions.dec(plan.getString("receivable"))));
                data.put("recivePrice", FinanceActions.text(FinanceActions.dec(plan.getString("received"))));
                data.put("notRecivePrice", FinanceActions.text(FinanceActions.unpaid(plan)));
                data.put("discountPrice", FinanceActions.text(FinanceActions.dec(plan.getString("discount"))));
                data.put("realPrice", FinanceActions.text(last));
                data.put("remark", UsersActions.str(plan.getString("remark")));
                return AppServer.ok(data);
            }
        });

        // 计划所扣的变更（ChangeListActivity：projectchangeids 为逗号相连的变更 projectChanges、projectid：data{isFree,row[{id,name,
        // amount,typeName}]}）
        server.on("/newmobilehandle/projectChange.ashx", "fenqichangelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (String id : req.get("projectchangeids").split(",")) {
                    JSONObject c = id.trim().isEmpty() ? null : store.find("projectChanges", FinanceActions.dec(id).intValue());
                    if (c == null || c.getIntValue("projectId") != req.getInt("projectid")) {
                        continue;
                    }
                    JSONObject type = store.find("changeTypes", c.getIntValue("typeId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id"));
                    row.put("name", UsersActions.str(c.getString("remark")));
                    row.put("amount", FinanceActions.text(FinanceActions.dec(c.getString("amount"))));
                    row.put("typeName", type == null ? "" : type.getString("name"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isFree", 0);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 计划所扣的劳务费（BuckleLaborPaymentActivity：projectid、ids 为逗号相连的劳务付款 laborPayments 的 items：data.rows[{id,
        // code,date,totalTaxAmount,realPrice,statusStr,valueColor,valueBakColor}]）
        server.on(FinanceActions.FINANCE, "laowupaylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.Set<String> ids = new java.util.HashSet<>();
                for (String id : req.get("ids").split(",")) {
                    ids.add(id.trim());
                }
                JSONArray rows = new JSONArray();
                for (JSONObject labor : store.where("laborPayments", "projectId", req.getInt("projectid"))) {
                    JSONArray items = labor.getJSONArray("items");
                    for (int i = 0; items != null && i < items.size(); i++) {
                        if (ids.contains(items.getJSONObject(i).getString("id"))) {
                            rows.add(Store.pick(items.getJSONObject(i), "id", "code", "date", "totalTaxAmount", "realPrice", "statusStr",
                                    "valueColor", "valueBakColor"));
                        }
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 计划所扣的材料款（MaterialPaymentSheetListActivity：ids 为逗号相连的采购单 purchaseOrders、projectid：data.rows[{id,
        // number,date,totalAmount,status,statusStr,valueColor,valueBakColor}]），金额为各行数量乘材料单价
        server.on(FinanceActions.FINANCE, "getcljslist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (String id : req.get("ids").split(",")) {
                    JSONObject o = id.trim().isEmpty() ? null : store.find("purchaseOrders", FinanceActions.dec(id).intValue());
                    if (o == null || o.getIntValue("projectId") != req.getInt("projectid")) {
                        continue;
                    }
                    JSONObject row = order(store, o);
                    rows.add(Store.pick(row, "id", "number", "date", "totalAmount", "status", "statusStr", "valueColor", "valueBakColor"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 一张采购单（MaterialPaymentDetailsActivity：id：data{id,number,statusStr,valueColor,date,totalAmunt,totalTaxAmount,totalCont,
        // saleUserName,agentUserName,serviceUserName,createByUserName,auditUserName,remark,imageRows,rows[{id 材料,j_name,cName,
        // unitName,unitPrice,count}]}）
        server.on(FinanceActions.FINANCE, "getcljsdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("id"));
                if (o == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject row = order(store, o);
                JSONObject data = Store.pick(row, "id", "number", "statusStr", "valueColor", "date", "totalCont", "rows");
                data.put("totalAmunt", row.getString("totalAmount"));
                data.put("totalTaxAmount", row.getString("totalAmount"));
                data.put("saleUserName", o.getString("userName"));
                data.put("agentUserName", "");
                data.put("serviceUserName", "");
                data.put("createByUserName", o.getString("userName"));
                data.put("auditUserName", o.getIntValue("status") == 2 ? UsersActions.str(o.getString("auditUser")) : "");
                data.put("remark", UsersActions.str(o.getString("remark")));
                data.put("imageRows", CustomerActions.images(o.getString("imagePath")));
                return AppServer.ok(data);
            }
        });

        // 采购单中的一种材料（MaterialDetailsActivity：djId 为采购单、repertoryId 为材料：data.items[{id,j_name,cName,J_barCode,J_Spec1,
        // unitName,quantity,j_salePrice,amount,planTaxRate,summation,j_remark}]）
        server.on("/mobileHandle/materialapply/goodsdistribution.ashx", "repertorydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject o = store.find("purchaseOrders", req.getInt("djId"));
                JSONObject row = o == null ? null : FinanceActions.byId(order(store, o).getJSONArray("rows"), req.getInt("repertoryId"));
                if (row == null && o != null && req.getInt("repertoryId") / 100 == o.getIntValue("id")) {
                    // 配送单的一行（home/material 的 MaterialDetailsActivity num 4，repertoryId 为 djDetail 的行）
                    return ProjectMaterialActions.deliveryLine(store, o, req.getInt("repertoryId") % 100);
                }
                if (o == null && store.find("materialCosts", req.getInt("djId")) != null) {
                    // 材料费用的领用单中的材料（home/material 的 MaterialDetailsActivity num 1，djId 与 repertoryId 为 materialCosts 的记录）
                    return ProjectMaterialActions.costLine(store, req.getInt("djId"), req.getInt("repertoryId"));
                }
                if (row == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject g = store.find("goods", row.getIntValue("id"));
                JSONObject item = Store.pick(row, "id", "j_name", "cName", "unitName");
                item.put("J_barCode", g == null ? "" : g.getString("j_barCode"));
                item.put("J_Spec1", g == null ? "" : g.getString("j_spec"));
                item.put("quantity", row.getString("count"));
                item.put("j_salePrice", row.getString("unitPrice"));
                item.put("amount", row.getString("amount"));
                item.put("planTaxRate", "0%");
                item.put("summation", row.getString("amount"));
                item.put("j_remark", "");
                JSONArray items = new JSONArray();
                items.add(item);
                JSONObject data = new JSONObject(true);
                data.put("items", items);
                return AppServer.ok(data);
            }
        });

        // 计划所扣的巡检奖罚（InspectionListActivity：projectfenqixunjianids 为逗号相连的奖罚 rewardPenalties、projectid：data{
        // totalAddAmount 奖励合计,lastAddAmount 最近一次奖励,totalReduceAmount 罚款合计,lastReduceAmount 最近一次罚款,
        // totalOtherAddAmount,lastOtherAddAmount,totalOtherReduceAmount,lastOtherReduceAmount}），其他奖罚没有记录时为0
        server.on("/mobileHandle/myproject/projectaccountsdetail.ashx", "fenqilist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                BigDecimal rewards = BigDecimal.ZERO;
                BigDecimal fines = BigDecimal.ZERO;
                JSONObject lastReward = null;
                JSONObject lastFine = null;
                for (String id : req.get("projectfenqixunjianids").split(",")) {
                    JSONObject r = id.trim().isEmpty() ? null : store.find("rewardPenalties", FinanceActions.dec(id).intValue());
                    if (r == null || r.getIntValue("projectId") != req.getInt("projectid")) {
                        continue;
                    }
                    BigDecimal reward = FinanceActions.dec(r.getString("reward"));
                    BigDecimal fine = FinanceActions.dec(r.getString("fine"));
                    rewards = rewards.add(reward);
                    fines = fines.add(fine);
                    if (reward.signum() > 0 && (lastReward == null || r.getString("createTime").compareTo(lastReward.getString("createTime")) > 0)) {
                        lastReward = r;
                    }
                    if (fine.signum() > 0 && (lastFine == null || r.getString("createTime").compareTo(lastFine.getString("createTime")) > 0)) {
                        lastFine = r;
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("totalAddAmount", FinanceActions.text(rewards));
                data.put("lastAddAmount", FinanceActions.text(lastReward == null ? BigDecimal.ZERO : FinanceActions.dec(lastReward.getString("reward"))));
                data.put("totalReduceAmount", FinanceActions.text(fines));
                data.put("lastReduceAmount", FinanceActions.text(lastFine == null ? BigDecimal.ZERO : FinanceActions.dec(lastFine.getString("fine"))));
                data.put("totalOtherAddAmount", "0.00");
                data.put("lastOtherAddAmount", "0.00");
                data.put("totalOtherReduceAmount", "0.00");
                data.put("lastOtherReduceAmount", "0.00");
                return AppServer.ok(data);
            }
        });

        // 已付详情（data{id,type,status,statusStr,valueColor,projectName,costCode,createtime,makeCodeName,reciveMoneyUserName,
        // shouldPayAmount,nowPayPrice,totalPayPrice,discountPrice,YuFuPrice,FKAccountName,KHName,accountCode,payInvoicePrice,
        // noInvoicePrice,invoiceCount,remark,imageRows}）
        server.on(FinanceActions.FINANCE, "alreadypaydetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject flow = store.find("financeFlows", req.getInt("orderid"));
                JSONObject p = payment(store, flow);
                if (flow == null || p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject project = store.find("projects", flow.getIntValue("projectId"));
                BigDecimal now = FinanceActions.dec(p.getString("realPrice"));
                BigDecimal discount = BigDecimal.ZERO;
                BigDecimal paid = BigDecimal.ZERO;
                JSONArray details = p.getJSONArray("details");
                for (int i = 0; details != null && i < details.size(); i++) {
                    discount = discount.add(FinanceActions.dec(details.getJSONObject(i).getString("discountPrice")));
                    JSONObject payable = store.find("payables", details.getJSONObject(i).getIntValue("payableId"));
                    paid = paid.add(payable == null ? FinanceActions.dec(details.getJSONObject(i).getString("realPrice"))
                            : FinanceActions.dec(payable.getString("paid")));
                }
                BigDecimal invoiced = FinanceInvoiceActions.issued(store, "payments", p.getIntValue("id"));
                int status = p.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("id", flow.getIntValue("id"));
                data.put("type", p.getString("type"));
                data.put("status", 1);
                data.put("statusStr", PaymentPlanActions.STATUS_NAMES[status]);
                data.put("valueColor", status == 2 ? "#33CC66" : "#FF9900");
                data.put("projectName", project == null ? flow.getString("projectName") : project.getString("name"));
                data.put("costCode", p.getString("costCode"));
                data.put("createtime", p.getString("createTime"));
                data.put("makeCodeName", p.getString("createBy"));
                data.put("reciveMoneyUserName", p.getString("bankUser"));
                data.put("shouldPayAmount", FinanceActions.text(FinanceActions.dec(p.getString("allprice"))));
                data.put("nowPayPrice", FinanceActions.text(now));
                data.put("totalPayPrice", FinanceActions.text(details == null ? now : paid));
                data.put("discountPrice", FinanceActions.text(discount));
                data.put("YuFuPrice", "0.00");
                data.put("FKAccountName", flow.getString("account"));
                data.put("KHName", "");
                data.put("accountCode", "");
                data.put("payInvoicePrice", FinanceActions.text(invoiced));
                data.put("noInvoicePrice", FinanceActions.text(now.subtract(invoiced).max(BigDecimal.ZERO)));
                data.put("invoiceCount", String.valueOf(invoices(store, p.getIntValue("id")).size()));
                data.put("remark", UsersActions.str(p.getString("description")));
                data.put("imageRows", CustomerActions.images(p.getString("file")));
                return AppServer.ok(data);
            }
        });

        // 一组已付（id 为逗号相连的流水，projectid、bytype：data.rows[{id 流水,costCode,createtime,totalamount,realprice,status,
        // statusValueColor,statusBackColor,auditStatusStr}]），只列该项目的付款流水
        server.on(FinanceActions.FINANCE, "alreadypaylist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> rows = new java.util.ArrayList<>();
                for (String id : req.get("id").split(",")) {
                    JSONObject flow = id.trim().isEmpty() ? null : store.find("financeFlows", FinanceActions.dec(id).intValue());
                    JSONObject p = payment(store, flow);
                    if (p == null || (req.getInt("projectid") > 0 && flow.getIntValue("projectId") != req.getInt("projectid"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", flow.getIntValue("id"));
                    row.put("costCode", p.getString("costCode"));
                    row.put("createtime", p.getString("createTime"));
                    row.put("totalamount", FinanceActions.text(FinanceActions.dec(p.getString("allprice"))));
                    row.put("realprice", FinanceActions.text(FinanceActions.dec(p.getString("realPrice"))));
                    row.put("status", p.getIntValue("status"));
                    row.put("statusValueColor", "#ffffff");
                    row.put("statusBackColor", p.getIntValue("status") == 2 ? "#33CC66" : "#FF9900");
                    row.put("auditStatusStr", PaymentPlanActions.STATUS_NAMES[p.getIntValue("status")]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 一笔付款已收的票（projectid、orderid 为流水：data{projectName,companyName,rows[{id,billNo,costCode,createTime,amount,status,
        // statusStr,valueColor,valueBakColor}]}）
        server.on(FinanceActions.FINANCE, "projectalreadinvoicelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject flow = store.find("financeFlows", req.getInt("orderid"));
                JSONObject p = payment(store, flow);
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject v : invoices(store, p.getIntValue("id"))) {
                    JSONObject row = Store.pick(v, "id", "createTime");
                    row.put("billNo", v.getString("invoiceApplyNo"));
                    row.put("costCode", p.getString("costCode"));
                    row.put("amount", FinanceActions.text(FinanceActions.dec(v.getString("invoiceAmount"))));
                    row.put("status", v.getIntValue("state"));
                    row.put("statusStr", FinanceActions.stateName(v.getIntValue("state")));
                    row.put("valueColor", "#ffffff");
                    row.put("valueBakColor", v.getIntValue("state") == 2 ? "#33CC66" : "#FF9900");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("projectName", flow.getString("projectName"));
                data.put("companyName", FinanceActions.companyName(store, req));
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 采购单的各项：number、date、status 文字与颜色、rows[{id 材料,j_name,cName,unitName,unitPrice,count,amount}]、totalCont、
     * totalAmount（数量乘材料单价之和）
     */
    static JSONObject order(Store store, JSONObject o) {
        JSONArray rows = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        JSONArray lines = o.getJSONArray("lines");
        for (int i = 0; lines != null && i < lines.size(); i++) {
            JSONObject g = store.find("goods", lines.getJSONObject(i).getIntValue("goodsId"));
            if (g == null) {
                continue;
            }
            JSONObject category = store.find("materialCategories", g.getIntValue("categoryId"));
            BigDecimal price = FinanceActions.dec(g.getString("price"));
            int num = lines.getJSONObject(i).getIntValue("num");
            JSONObject row = new JSONObject(true);
            row.put("id", g.getIntValue("id"));
            row.put("j_name", g.getString("goodsName"));
            row.put("cName", category == null ? "" : category.getString("name"));
            row.put("unitName", g.getString("unit"));
            row.put("unitPrice", FinanceActions.text(price));
            row.put("count", String.valueOf(num));
            row.put("amount", FinanceActions.text(price.multiply(new BigDecimal(num))));
            rows.add(row);
            total = total.add(price.multiply(new BigDecimal(num)));
            count += num;
        }
        int status = o.getIntValue("status");
        JSONObject data = new JSONObject(true);
        data.put("id", o.getIntValue("id"));
        data.put("number", o.getString("billNo"));
        data.put("date", UsersActions.str(o.getString("createTime")).length() >= 10 ? o.getString("createTime").substring(0, 10) : "");
        data.put("totalAmount", FinanceActions.text(total));
        data.put("totalCont", String.valueOf(count));
        data.put("status", status);
        data.put("statusStr", status == 2 ? "已审核" : "待审核");
        data.put("valueColor", "#ffffff");
        data.put("valueBakColor", status == 2 ? "#33CC66" : "#FF9900");
        data.put("rows", rows);
        return data;
    }

    /**
     * 流水的来源付款单；流水不是付款单的时为 null
     */
    static JSONObject payment(Store store, JSONObject flow) {
        if (flow != null && "paymentPlans".equals(flow.getString("sourceTable"))) {
            // 付款计划的付款：以流水与计划为付款单的各项
            JSONObject plan = store.find("paymentPlans", flow.getIntValue("sourceId"));
            if (plan == null) {
                return null;
            }
            JSONObject p = new JSONObject(true);
            p.put("id", 0);
            p.put("type", "付款计划");
            p.put("status", 2);
            p.put("costCode", flow.getString("title"));
            p.put("createTime", flow.getString("createTime"));
            p.put("createBy", flow.getString("userName"));
            p.put("bankUser", plan.getString("typeName"));
            p.put("allprice", PaymentPlanActions.total(store, plan));
            p.put("realPrice", flow.getString("price"));
            p.put("description", plan.getString("remark"));
            return p;
        }
        if (flow == null || !"payments".equals(flow.getString("sourceTable"))) {
            return null;
        }
        return store.find("payments", flow.getIntValue("sourceId"));
    }

    /**
     * 付款单已收的票：billType 2 的开票申请中 billId 含该付款单的
     */
    static java.util.List<JSONObject> invoices(Store store, int paymentId) {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (JSONObject v : store.list("invoices")) {
            if (v.getIntValue("billType") == 2) {
                for (String b : UsersActions.str(v.getString("billId")).split(",")) {
                    if (b.trim().equals(String.valueOf(paymentId))) {
                        rows.add(v);
                        break;
                    }
                }
            }
        }
        return rows;
    }

    /** 付款计划已付的金额：付它的流水之和 */
    static BigDecimal paid(Store store, JSONObject plan) {
        BigDecimal paid = BigDecimal.ZERO;
        for (JSONObject f : FinanceActions.flows(store, "paymentPlans", plan.getIntValue("id"))) {
            paid = paid.add(FinanceActions.dec(f.getString("price")));
        }
        return paid;
    }
}
