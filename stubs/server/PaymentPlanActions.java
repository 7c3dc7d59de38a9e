package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目详情"财务"标签（FinanceNewFragment，/api/Financial/ProjectFinancialTabList、GetProjectFinancialList）
 * 与其付款计划（/api/FinancialPayment/...）：新增与修改（WorkersPaymentPlanAddActivity、WorkersPaymentPlanEditActivity）、
 * 详情（PaymentPlanDetailsActivity）、提交审批、审核、反审核与删除，以及可扣的单据（ChoseChargingActivity）。
 * 付款类别为项目的付款合同（种子表 paymentContracts：projectId、name、totalAmount）；付款计划记在表 paymentPlans，
 * status 0 待提交、1 审核中、2 已审核。
 */
class PaymentPlanActions {

    static final String PLAN = "/api/FinancialPayment/";
    // 付款计划与付款单（payments 的 status）同用的状态名
    static final String[] STATUS_NAMES = {"待提交", "审核中", "已审核"};
    static final String[] STATUS_COLORS = {"#FF9800", "#1F79FF", "#999999"};
    /**
     * 付款计划的审批流程类型（projectChange.ashx checkischonse 的 type）
     */
    static final int FLOW_TYPE = 63;

    static void register(final AppServer server) {
        final Store store = server.store();
        registerCharges(server);
        registerCollectionPlan(server);

        // 财务标签的分类（请求码357：data.tabRows[{tabType,tabTitle}]），6 为付款计划
        server.on("/api/Financial/ProjectFinancialTabList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray tabs = new JSONArray();
                JSONObject tab = new JSONObject(true);
                tab.put("tabType", 6);
                tab.put("tabTitle", "付款计划");
                tabs.add(tab);
                JSONObject collection = new JSONObject(true);
                collection.put("tabType", 5);
                collection.put("tabTitle", "收款计划");
                tabs.add(collection);
                JSONObject data = new JSONObject(true);
                data.put("tabRows", tabs);
                return AppServer.ok(data);
            }
        });

        // 财务标签的列表（请求码355，分页：data.projectPaymentPlanRows[{id,name,contractName,amount,createTime,remark,
        // status,statusStr,statusFontColor}]），keyWord 查期数与合同名
        server.on("/api/Financial/GetProjectFinancialList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("type") == 5) {
                    return collectionPlans(store, req);
                }
                JSONArray rows = new JSONArray();
                List<JSONObject> plans = new ArrayList<>();
                for (JSONObject p : store.matching("paymentPlans", req, "projectId")) {
                    if (FinanceActions.keyword(req, p, "payName", "typeName")) {
                        plans.add(p);
                    }
                }
                for (JSONObject p : Store.page(plans, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("name", p.getString("payName"));
                    row.put("contractName", p.getString("typeName"));
                    row.put("amount", total(store, p));
                    row.put("createTime", p.getString("createTime"));
                    row.put("remark", p.getString("remark"));
                    row.put("status", p.getIntValue("status"));
                    row.put("statusStr", STATUS_NAMES[p.getIntValue("status")]);
                    row.put("statusFontColor", STATUS_COLORS[p.getIntValue("status")]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("projectPaymentPlanRows", rows);
                data.put("count", plans.size());
                return AppServer.ok(data);
            }
        });

        // 新增付款计划的基础信息（请求码357：data.typeList[{id,name,totalAmount,payableAmount}] 项目的付款合同，
        // 第一个合同的下一期 payName、payNumber，扣维修金 repairAmount）
        server.on(PLAN + "GetAddPaymentBaseInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray types = new JSONArray();
                for (JSONObject c : store.where("paymentContracts", "projectId", req.getInt("projectId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("id"));
                    row.put("name", c.getString("name"));
                    row.put("totalAmount", c.getString("totalAmount"));
                    row.put("payableAmount", FinanceActions.text(FinanceActions.dec(c.getString("totalAmount")).subtract(used(store, c.getIntValue("id"), 0))));
                    types.add(row);
                }
                JSONObject data = nextNumber(store, types.isEmpty() ? 0 : types.getJSONObject(0).getIntValue("id"));
                data.put("typeList", types);
                data.put("repairAmount", "0.00");
                return AppServer.ok(data);
            }
        });

        // 所选合同的下一期（请求码855：data.payName、payNumber）
        server.on(PLAN + "GetPayNumber", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return AppServer.ok(nextNumber(store, req.getInt("id")));
            }
        });

        // 计算直接费（请求码732：data.zjAmount 为合同总额乘应付比例 rate(%) 减扣材料款 goodsAmount，
        // usePrice 为该合同其他各期已计划的直接费）
        server.on(PLAN + "CalZJAmount", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject contract = store.find("paymentContracts", req.getInt("otherId"));
                if (contract == null) {
                    return AppServer.result(400, "请选择付款类别");
                }
                BigDecimal zj = FinanceActions.dec(contract.getString("totalAmount")).multiply(FinanceActions.dec(req.get("rate")))
                        .divide(new BigDecimal(100)).subtract(FinanceActions.dec(req.get("goodsAmount")));
                JSONObject data = new JSONObject(true);
                data.put("zjAmount", FinanceActions.text(zj));
                data.put("usePrice", FinanceActions.text(used(store, contract.getIntValue("id"), req.getInt("payNumber"))));
                return AppServer.ok(data);
            }
        });

        // 保存付款计划（请求码20872，JSON 请求体：id（0 为新增）、projectId、type/otherId 合同、payName/payNumber、payRate、
        // zjAmount、jjAmount、applyPrice、wxAmount、各扣款 xxAmount 与所选单据 xxId、totalInsurance、accountList、txFS、
        // scheduleProjectIds、txDate、txUserId、remark、Files）；应付比例与间接费必填
        server.on(PLAN + "AddOrUpdatePaymentPlan", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = req.json;
                if (with == null || with.getString("payRate") == null || with.getString("payRate").trim().isEmpty()) {
                    return AppServer.result(400, "请填写应付比例");
                }
                JSONObject contract = store.find("paymentContracts", with.getIntValue("otherId"));
                JSONObject plan = with.getIntValue("id") > 0 ? store.find("paymentPlans", with.getIntValue("id")) : new JSONObject(true);
                if (plan == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (with.getIntValue("id") > 0 && plan.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的付款计划不能修改");
                }
                with.remove("id");
                plan.putAll(with);
                plan.put("typeName", contract == null ? "" : contract.getString("name"));
                if (!plan.containsKey("id")) {
                    plan.put("companyId", req.user.getIntValue("companyId"));
                    plan.put("status", 0);
                    plan.put("userName", UsersActions.str(req.user.getString("realName")));
                    plan.put("createTime", CommonActions.now());
                    store.add("paymentPlans", plan);
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 付款计划详情（PaymentPlanDetailsActivity 与修改页请求码357）
        server.on(PLAN + "GetPaymentPlanDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("paymentPlans", req.getInt("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject project = store.find("projects", p.getIntValue("projectId"));
                int status = p.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("id", p.getIntValue("id"));
                data.put("name", p.getString("payName"));
                data.put("projectName", project == null ? "" : project.getString("name"));
                data.put("contractName", p.getString("typeName"));
                data.put("typeName", p.getString("typeName"));
                data.put("otherContract", p.getIntValue("otherId"));
                data.put("payName", p.getString("payName"));
                data.put("payNumber", p.getIntValue("payNumber"));
                data.put("paymentScale", p.getString("payRate"));
                data.put("totalAmount", total(store, p));
                data.put("totalPrimeCost", p.getString("zjAmount"));
                data.put("totalIndirectCost", p.getString("jjAmount"));
                data.put("applyPrice", p.getString("applyPrice"));
                data.put("totalRepair", p.getString("wxAmount"));
                data.put("totalChange", FinanceActions.text(changes(store, p)));
                data.put("totalPenalty", FinanceActions.text(penalties(store, p)));
                data.put("totalGoods", p.getString("clAmount"));
                data.put("totalLabor", p.getString("lwAmount"));
                data.put("totalBillFee", p.getString("xdfAmount"));
                data.put("workerFeeAmount", p.getString("gfAmount"));
                data.put("totalInsurance", p.getString("totalInsurance"));
                data.put("projectChangeId", UsersActions.str(p.getString("bgId")));
                data.put("projectPenaltyId", UsersActions.str(p.getString("sfId")));
                data.put("projectGoodsId", UsersActions.str(p.getString("clId")));
                data.put("projectLaborId", UsersActions.str(p.getString("lwId")));
                data.put("projectBillFeeId", UsersActions.str(p.getString("xdfId")));
                data.put("workerFeeId", UsersActions.str(p.getString("gfId")));
                JSONArray fees = new JSONArray();
                JSONArray accounts = p.getJSONArray("accountList");
                for (int i = 0; accounts != null && i < accounts.size(); i++) {
                    JSONObject a = accounts.getJSONObject(i);
                    JSONObject fee = new JSONObject(true);
                    fee.put("id", a.getIntValue("acctId"));
                    fee.put("amount", a.getString("price"));
                    fee.put("remark", a.getString("remarks"));
                    fees.add(fee);
                }
                data.put("qtFeeList", fees);
                data.put("TXFS", p.getIntValue("txFS"));
                data.put("TXFSStr", p.getIntValue("txFS") == 0 ? "进度节点" : "自定义日期");
                StringBuilder stages = new StringBuilder();
                for (String id : UsersActions.str(p.getString("scheduleProjectIds")).split(",")) {
                    JSONObject node = store.find("projectNodes", FinanceActions.dec(id).intValue());
                    stages.append(node == null ? "" : (stages.length() == 0 ? "" : ",") + node.getString("name"));
                }
                data.put("paymentTXData", p.getIntValue("txFS") == 0 ? stages.toString() : UsersActions.str(p.getString("txDate")));
                data.put("scheduleProjectIdStr", UsersActions.str(p.getString("scheduleProjectIds")));
                data.put("scheduleProjectUserId", UsersActions.str(p.getString("txUserId")));
                data.put("scheduleProjectUserName", "");
                data.put("createUserName", p.getString("userName"));
                data.put("creaTimeStr", p.getString("createTime"));
                data.put("remark", UsersActions.str(p.getString("remark")));
                data.put("workFlowInfo", p.getIntValue("flowId"));
                data.put("myWorkFlowInfo", 0);
                data.put("workFlowNodeName", STATUS_NAMES[status]);
                data.put("fileList", p.containsKey("Files") ? p.getJSONArray("Files") : new JSONArray());
                data.put("status", status);
                data.put("editBtn", status == 0 ? 1 : 0);
                data.put("delBtn", status == 0 ? 1 : 0);
                data.put("submitFlowBtn", status == 0 ? 1 : 0);
                data.put("auditBtn", status == 1 ? 1 : 0);
                data.put("unAuditBtn", status == 2 ? 1 : 0);
                return AppServer.ok(data);
            }
        });

        // 付款提醒阶段可选的进度节点（ChoseNodeActivity 请求码355，分页：data.rows[{id,nodeName}]），projectid 的节点，KeyWord 查名称
        server.on("/mobileHandle/myproject/newconstructionschedule.ashx", "csplist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> nodes = new ArrayList<>();
                for (JSONObject n : store.where("projectNodes", "projectId", req.getInt("projectid"))) {
                    if (n.getString("name").contains(req.get("KeyWord"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", n.getIntValue("id"));
                        row.put("nodeName", n.getString("name"));
                        nodes.add(row);
                    }
                }
                return rows(Store.page(nodes, req));
            }
        });

        // 提交审批（请求码20872：id、flowid）：待提交的计划进入审核中
        server.on(PLAN + "SubmitWorkFlow", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("paymentPlans", req.getInt("id"));
                if (p == null || p.getIntValue("status") != 0) {
                    return AppServer.result(400, p == null ? "记录不存在或已删除" : "该付款计划已提交");
                }
                p.put("flowId", req.getInt("flowid"));
                p.put("status", 1);
                return AppServer.result(200, "已提交审批");
            }
        });

        // 审核（ToExamineJsonDialog 请求码20872：id、actionType 2 审核通过、3 反审核，remark 意见）；没有审批流程时
        // 提交即审核通过
        server.on(PLAN + "ActionPaymentPlan", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("paymentPlans", req.getInt("id"));
                if (p == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (req.getInt("actionType") == 3) {
                    if (p.getIntValue("status") != 2) {
                        return AppServer.result(400, "该付款计划未审核");
                    }
                    p.put("status", 0);
                    return AppServer.result(200, "已反审核");
                }
                if (p.getIntValue("status") == 2) {
                    return AppServer.result(400, "该付款计划已审核");
                }
                p.put("status", 2);
                p.put("auditRemark", req.get("remark"));
                return AppServer.result(200, "审核通过");
            }
        });

        // 删除（请求码732：id）：只删待提交的
        server.on(PLAN + "DeletePaymentPlan", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("paymentPlans", req.getInt("id"));
                if (p != null && p.getIntValue("status") != 0) {
                    return AppServer.result(400, "已提交的付款计划不能删除");
                }
                return store.remove("paymentPlans", req.getInt("id")) ? AppServer.result(200, "删除成功")
                        : AppServer.result(400, "记录不存在或已删除");
            }
        });
    }

    /**
     * 财务标签"收款计划"（type 5，分页：data.collectionRows[{id,name,contractName,amount,createTime,remark,status,statusStr,
     * statusFontColor}]）：项目的各期应收（shouldGatherings），keyWord 查期名；status 0 未收、1 部分收款、2 已收齐
     */
    static Object collectionPlans(Store store, Req req) {
        List<JSONObject> plans = new ArrayList<>();
        for (JSONObject g : store.matching("shouldGatherings", req, "projectId")) {
            if (FinanceActions.keyword(req, g, "title", "byTypeStr")) {
                plans.add(g);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject g : Store.page(plans, req)) {
            JSONObject row = new JSONObject(true);
            row.put("id", g.getIntValue("id"));
            row.put("name", g.getString("title"));
            row.put("contractName", g.getString("byTypeStr"));
            row.put("amount", FinanceActions.text(FinanceActions.dec(g.getString("receivable"))));
            row.put("createTime", g.getString("createDate"));
            row.put("remark", UsersActions.str(g.getString("remark")));
            int status = collectionStatus(g);
            row.put("status", status);
            row.put("statusStr", COLLECTION_STATUS[status]);
            row.put("statusFontColor", STATUS_COLORS[status]);
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("collectionRows", rows);
        data.put("count", plans.size());
        return AppServer.ok(data);
    }

    static final String[] COLLECTION_STATUS = {"未收款", "部分收款", "已收齐"};

    static int collectionStatus(JSONObject g) {
        if (FinanceActions.unpaid(g).signum() <= 0) {
            return 2;
        }
        return FinanceActions.dec(g.getString("received")).signum() > 0 ? 1 : 0;
    }

    /**
     * 一期应收的收款计划详情（ReceivablesPlanDetailsActivity 请求码357：data{name,isShowFuKuanBtn,type,projectName,contractName,
     * categoryName,primeCostScaleFormat,totalAmountFormat,totalPrimeCost,totalIndirectCostFormat,totalChange,totalLetter,
     * totalAdvance,totalActivityDiscount,amount,realPrice,discountPrice,notRecivePrice,returnPrice,receiptTypeStr,receiptContent,
     * planDate,TXFS,TXFSStr,paymentTXData,scheduleProjectUserName,createUserName,createTimeStr,remark,workFlowInfo,
     * myWorkFlowInfo,fileList,workFlowNodeName,status,editBtn,delBtn,submitFlowBtn,auditBtn,unAuditBtn}）；未收完时可收款
     * （isShowFuKuanBtn），收款计划的修改、删除与审核不在此页（按钮为0）
     */
    static void registerCollectionPlan(final AppServer server) {
        final Store store = server.store();
        server.on("/api/FinancialCollectionPlan/GetShouKuanPlanDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject g = store.find("shouldGatherings", req.getInt("id"));
                if (g == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject project = store.find("projects", g.getIntValue("projectId"));
                BigDecimal receivable = FinanceActions.dec(g.getString("receivable"));
                BigDecimal unpaid = FinanceActions.unpaid(g);
                int status = collectionStatus(g);
                JSONObject data = new JSONObject(true);
                data.put("id", g.getIntValue("id"));
                data.put("name", g.getString("title"));
                data.put("isShowFuKuanBtn", unpaid.signum() > 0 && g.getIntValue("disabled") == 0 ? 1 : 0);
                data.put("type", g.getIntValue("byTypeID"));
                data.put("projectName", project == null ? "" : project.getString("name"));
                data.put("contractName", g.getString("byTypeStr"));
                data.put("categoryName", g.getString("byTypeStr"));
                data.put("primeCostScaleFormat", "");
                data.put("totalAmountFormat", FinanceActions.text(receivable));
                data.put("totalPrimeCost", FinanceActions.text(receivable));
                data.put("totalIndirectCostFormat", "0.00");
                data.put("totalChange", "0.00");
                data.put("totalLetter", "0.00");
                data.put("totalAdvance", "0.00");
                data.put("totalActivityDiscount", "0.00");
                data.put("amount", FinanceActions.text(receivable));
                data.put("realPrice", FinanceActions.text(FinanceActions.dec(g.getString("received"))));
                data.put("discountPrice", FinanceActions.text(FinanceActions.dec(g.getString("discount"))));
                data.put("notRecivePrice", FinanceActions.text(unpaid));
                data.put("returnPrice", "0.00");
                data.put("receiptTypeStr", g.getIntValue("gatheringType") == 2 ? "增项收款" : "合同收款");
                data.put("receiptContent", UsersActions.str(g.getString("remark")));
                data.put("planDate", UsersActions.str(g.getString("createDate")));
                data.put("TXFS", 1);
                data.put("TXFSStr", "自定义日期");
                data.put("paymentTXData", UsersActions.str(g.getString("createDate")));
                data.put("scheduleProjectUserName", UsersActions.str(g.getString("paymentUser")));
                data.put("createUserName", g.getString("createByName"));
                data.put("createTimeStr", g.getString("createDate"));
                data.put("remark", UsersActions.str(g.getString("remark")));
                data.put("workFlowInfo", 0);
                data.put("myWorkFlowInfo", 0);
                data.put("fileList", new JSONArray());
                data.put("workFlowNodeName", COLLECTION_STATUS[status]);
                data.put("status", status);
                data.put("editBtn", 0);
                data.put("delBtn", 0);
                data.put("submitFlowBtn", 0);
                data.put("auditBtn", 0);
                data.put("unAuditBtn", 0);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 付款计划可扣的单据（ChoseChargingActivity 请求码355：data.rows），本项目的行，keyWord 查单据号与说明：
     * type 1 变更费（projectChanges）、2 巡检赏罚（rewardPenalties）、3 材料款（purchaseOrders，ChoseOtherActivity 同）、
     * 4 劳务款（laborPayments 的各笔）、5 小单费（订单的 billFees）、6 工费（laborCosts）
     */
    static void registerCharges(final AppServer server) {
        final Store store = server.store();
        server.on("/api/CommanManage/GetAddPaymentChangeList", "", true, charges(store, "projectChanges", new Row() {
            public JSONObject of(JSONObject c) {
                JSONObject type = store.find("changeTypes", c.getIntValue("typeId"));
                JSONObject row = charge(store, c, UsersActions.str(c.getString("remark")));
                row.put("category", c.getIntValue("typeId") == 2602 ? 1 : 2);
                row.put("typeStr", type == null ? "" : type.getString("name"));
                row.put("cost", "100");
                row.put("amount", c.getString("amount"));
                row.put("stateStr", c.getIntValue("status") == 2 ? "已审核" : "待审核");
                row.put("paymenAmount", "0.00");
                return row;
            }
        }));
        server.on("/api/CommanManage/GetAddPaymentRewardAndPunishmentList", "", true, charges(store, "rewardPenalties", new Row() {
            public JSONObject of(JSONObject r) {
                boolean fine = FinanceActions.dec(r.getString("fine")).signum() > 0;
                JSONObject row = charge(store, r, UsersActions.str(r.getString("remark")));
                row.put("category", fine ? 1 : 2);
                row.put("typeStr", fine ? "罚款" : "奖励");
                row.put("bigCategoryStr", "巡检");
                row.put("categoryStr", fine ? "处罚" : "奖励");
                row.put("totalAmount", FinanceActions.text(FinanceActions.dec(r.getString(fine ? "fine" : "reward"))));
                row.put("statusStr", "已生效");
                row.put("createTimeStr", r.getString("createTime"));
                return row;
            }
        }));
        AppServer.Action materials = charges(store, "purchaseOrders", new Row() {
            public JSONObject of(JSONObject o) {
                BigDecimal total = BigDecimal.ZERO;
                JSONArray lines = o.getJSONArray("lines");
                for (int i = 0; lines != null && i < lines.size(); i++) {
                    JSONObject goods = store.find("goods", lines.getJSONObject(i).getIntValue("goodsId"));
                    total = total.add(FinanceActions.dec(goods == null ? "" : goods.getString("price"))
                            .multiply(FinanceActions.dec(lines.getJSONObject(i).getString("num"))));
                }
                JSONObject row = charge(store, o, o.getString("billNo"));
                row.put("totalAmountStr", FinanceActions.text(total));
                row.put("totalTaxStr", "0.00");
                row.put("totalTaxAmountStr", FinanceActions.text(total));
                row.put("statusStr", o.getIntValue("status") == 0 ? "待提交" : "已提交");
                row.put("orderSupplierName", "");
                return row;
            }
        });
        server.on(PLAN + "GetAddPaymentMetareList", "", true, materials);
        server.on("/api/CommanManage/GetAddPaymentLaoWuList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject p : store.matching("laborPayments", req, "projectId")) {
                    JSONArray list = p.getJSONArray("items");
                    for (int i = 0; list != null && i < list.size(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        if (UsersActions.str(item.getString("code")).contains(req.get("keyWord"))) {
                            JSONObject row = Store.pick(item, "id", "date", "totalTaxAmount", "remark");
                            row.put("number", item.getString("code"));
                            row.put("personnelName", item.getString("userName"));
                            row.put("totalAmount", item.getString("totalTaxAmount"));
                            row.put("statuStr", item.getString("statusStr"));
                            items.add(row);
                        }
                    }
                }
                return rows(Store.page(items, req));
            }
        });
        server.on("/api/CommanManage/GetAddPaymentBillFeeList", "", true, charges(store, "billFees", new Row() {
            public JSONObject of(JSONObject f) {
                JSONObject fee = SmallFeeActions.row(store, f);
                JSONObject row = charge(store, f, fee.getString("number"));
                row.put("typeStr", fee.getString("typeStr"));
                row.put("price", fee.getString("count"));
                row.put("realPrice", fee.getString("count"));
                row.put("statuStr", fee.getString("statusStr"));
                row.put("supplierName", "");
                row.put("sourceNumber", "");
                return row;
            }
        }));
        server.on("/api/CommanManage/GetAddPaymentWorkFeeList", "", true, charges(store, "laborCosts", new Row() {
            public JSONObject of(JSONObject c) {
                JSONObject row = charge(store, c, c.getString("billNo"));
                row.put("fee", FinanceActions.text(FinanceActions.dec(c.getString("total"))));
                row.put("realPrice", FinanceActions.text(FinanceActions.dec(c.getString("total"))));
                row.put("stockerDetailName", UsersActions.str(c.getString("bankUser")));
                row.put("statuStr", c.getIntValue("status") == 0 ? "待提交" : "已提交");
                return row;
            }
        }));
    }

    interface Row {
        JSONObject of(JSONObject record);
    }

    /**
     * 可扣单据的列表：表中本项目（projectId）的行，按单据号（或说明）查 keyWord，分页，每行由 row 给出
     */
    static AppServer.Action charges(final Store store, final String table, final Row row) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject r : store.matching(table, req, "projectId")) {
                    JSONObject out = row.of(r);
                    if (out.getString("number").contains(req.get("keyWord"))) {
                        found.add(out);
                    }
                }
                return rows(Store.page(found, req));
            }
        };
    }

    /**
     * 单据一行的共同字段：id、单据号或说明 number/name、日期 date、经办人 personnelName、备注 remark
     */
    static JSONObject charge(Store store, JSONObject r, String number) {
        JSONObject row = new JSONObject(true);
        row.put("id", r.getIntValue("id"));
        row.put("number", UsersActions.str(number));
        row.put("name", UsersActions.str(number));
        row.put("date", UsersActions.str(r.getString("createTime")));
        row.put("personnelName", r.containsKey("userName") ? r.getString("userName") : ProjectActions.userName(store, r.getIntValue("userId")));
        row.put("remark", UsersActions.str(r.getString("remark")));
        return row;
    }

    static JSONObject rows(List<JSONObject> rows) {
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        return AppServer.ok(data);
    }

    /**
     * 合同的下一期：该合同已有的计划数加1（data.payName 第N期、payNumber N）
     */
    static JSONObject nextNumber(Store store, int contractId) {
        int n = store.where("paymentPlans", "otherId", contractId).size() + 1;
        JSONObject data = new JSONObject(true);
        data.put("payName", "第" + n + "期");
        data.put("payNumber", n);
        return data;
    }

    /**
     * 合同各期已计划的直接费，不算第 exceptNumber 期
     */
    static BigDecimal used(Store store, int contractId, int exceptNumber) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject p : store.where("paymentPlans", "otherId", contractId)) {
            if (p.getIntValue("payNumber") != exceptNumber) {
                sum = sum.add(FinanceActions.dec(p.getString("zjAmount")));
            }
        }
        return sum;
    }

    /**
     * 计划的合计金额（本期应付，付款计划详情的合计金额与其下各行）：直接费、间接费加所选变更与巡检赏罚（由其单据算出，
     * 见 changes、penalties），减扣维修金、材料款、劳务款、小单费、工费、保险费、定金与其他费
     */
    static String total(Store store, JSONObject p) {
        BigDecimal sum = FinanceActions.dec(p.getString("zjAmount")).add(FinanceActions.dec(p.getString("jjAmount")))
                .add(changes(store, p)).add(penalties(store, p));
        for (String key : new String[]{"wxAmount", "clAmount", "lwAmount", "xdfAmount", "gfAmount", "totalInsurance", "letterAmount"}) {
            sum = sum.subtract(FinanceActions.dec(p.getString(key)).abs());
        }
        JSONArray accounts = p.getJSONArray("accountList");
        for (int i = 0; accounts != null && i < accounts.size(); i++) {
            sum = sum.subtract(FinanceActions.dec(accounts.getJSONObject(i).getString("price")).abs());
        }
        return FinanceActions.text(sum);
    }

    /**
     * 计划所选变更（bgId）之和，如 ChoseChargingActivity 所算：category 1（变更类别 2602）的减，其余加
     */
    static BigDecimal changes(Store store, JSONObject p) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : UsersActions.str(p.getString("bgId")).split(",")) {
            JSONObject c = store.find("projectChanges", FinanceActions.dec(id).intValue());
            BigDecimal amount = c == null ? BigDecimal.ZERO : FinanceActions.dec(c.getString("amount")).abs();
            sum = c != null && c.getIntValue("typeId") == 2602 ? sum.subtract(amount) : sum.add(amount);
        }
        return sum;
    }

    /**
     * 计划所选巡检赏罚（sfId）之和：奖励加、罚款减
     */
    static BigDecimal penalties(Store store, JSONObject p) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : UsersActions.str(p.getString("sfId")).split(",")) {
            JSONObject r = store.find("rewardPenalties", FinanceActions.dec(id).intValue());
            if (r != null) {
                sum = sum.add(FinanceActions.dec(r.getString("reward"))).subtract(FinanceActions.dec(r.getString("fine")));
            }
        }
        return sum;
    }
}
