package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 服务器替身：项目合同的审核、审批流程、删除与附件（合同详情 NewContractInfoCombinationFragment 与其同类，
 * 合同详情页 ContractCombinationDetailsActivity；/newmobilehandle/ContractManagement.ashx 的 submitv1、deletev1、submitflow、
 * uploadv1，/api/CommanManage/ContractManagementRevokeFlow，/newmobilehandle/checkPower.ashx 的上传权限，分期付款的方式
 * mypiesingleinfodetail.ashx fkpaynumber）。
 * 表 contracts 的 status（DesignActions.CONTRACT_STATES）：0 未提交、1 待审核、2 已审核、3 审核中、4 已驳回、5 审批中（走了
 * 审批流程 flowId，未审完）；files 为附件[{path,title}]。审批流程取自 financeWorkflows（type 为合同的流程类别）。
 */
class DesignContractActions {

    static final String CONTRACT = "/newmobilehandle/ContractManagement.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 其他合同的合同类别（CreatedContractDefinedAddCombinationActivity 请求码5413，projectId：data.rows[{id,name}]）：本公司的
        // contractOtherTypes
        server.on(CONTRACT, "getqttype", true, options(store, "contractOtherTypes"));
        // 其他合同的商家（ChoiseBusinessActivity 请求码355，projectId：data.rows[{id,name}]）：本公司的供应商 suppliers
        server.on(CONTRACT, "supplierlist", true, options(store, "suppliers"));

        // 提交与审核（请求码0x5188 与 ToExamineDialog 的20872，id、projectid、type，actiontype 1 提交、2 审核通过、3 反审核、4 驳回，
        // description 为意见）：提交由未提交或已驳回到待审核，审核与驳回由待审核或审核中，反审核由已审核回到待审核（已签章的不能）
        server.on(CONTRACT, "submitv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                if (c == null) {
                    return AppServer.result(400, "合同不存在或已删除");
                }
                int status = c.getIntValue("status");
                int action = req.getInt("actiontype");
                int[][] moves = {{}, {0, 4, 1}, {1, 3, 2}, {2, 2, 1}, {1, 3, 4}};
                String[] verbs = {"", "提交", "审核", "反审核", "驳回"};
                if (action < 1 || action > 4 || (status != moves[action][0] && status != moves[action][1])) {
                    return AppServer.result(400, "该合同" + state(status) + "，不能" + verbs[action < 1 || action > 4 ? 0 : action]);
                }
                JSONObject e = EsignActions.latest(store, 1, c.getIntValue("type"), c.getIntValue("id"));
                if (action == 3 && e != null && e.getIntValue("status") == 2) {
                    return AppServer.result(400, "该项目合同已签署盖章，无法反审核。");
                }
                c.put("status", moves[action][2]);
                gather(store, c);
                if (req.has("description")) {
                    c.put("auditRemark", req.get("description"));
                }
                return AppServer.result(200, verbs[action] + "成功");
            }
        });

        // 合同详情（旧版合同页：ContractInfoFragment、DesignOtherContractDetailsActivity 请求码357，由审批的业务详情 IntentBusiness
        // 打开，id、projectId、type 为页面的合同类型：data 为 status、contractType、contractTypeStr、createTime、totalAmount、firstPrice、
        // paidPrice、clientContractCode、billDate、discountPrice、dateOfReceipt、price、designCost、memo、name、contractName、qtTypeName、
        // qttypetxt、supplierName、date、labels、rows 附件[{path,title}]、dataLogRows 审核意见，与审批、电子签章的字段）
        server.on(CONTRACT, "detailv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                if (c == null) {
                    return AppServer.result(400, "合同不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                for (String key : new String[]{"rangePersonnodeId", "isRangePerson", "isReturn", "isManager", "isChonseDJTDFlow",
                        "returnStatus", "isShowesign", "isShowSend"}) {
                    data.put(key, 0);
                }
                JSONObject company = store.find("companies", c.getIntValue("companyId"));
                data.put("isSDLL", company == null ? 0 : company.getIntValue("isSDLL"));
                data.put("isShowOpenBank", company == null ? 0 : company.getIntValue("isShowOpenBank"));
                data.put("isShowMoney", 1);
                data.put("returnStatusStr", "");
                EsignActions.contractDetails(server, c, data);
                JSONObject more = data.getJSONObject("moreContractInfo");
                for (String key : new String[]{"isShowesign", "pdfName", "htmlPath", "pdfPath", "esignStatusStr"}) {
                    data.put(key, more == null ? "" : more.get(key));
                }
                data.remove("moreContractInfo");
                flowDetails(store, c, data, req);
                data.put("status", c.getIntValue("status"));
                data.put("contractType", c.getIntValue("type"));
                JSONObject qtType = store.find("contractOtherTypes", c.getIntValue("qtTypeId"));
                JSONObject supplier = store.find("suppliers", c.getIntValue("supplierId"));
                String date = UsersActions.str(c.getString("createTime"));
                data.put("contractTypeStr", c.getIntValue("type") == 1 ? "设计合同" : "其他合同");
                data.put("createTime", date);
                data.put("name", c.getString("name"));
                data.put("contractName", c.getString("contractName"));
                data.put("clientContractCode", c.getString("clientContractCode"));
                data.put("totalAmount", c.getString("price"));
                data.put("price", c.getString("price"));
                data.put("designCost", c.getString("price"));
                JSONObject plan = c.getJSONObject("collectionPlan");
                JSONArray costs = plan == null ? null : plan.getJSONArray("costList");
                data.put("firstPrice", costs == null || costs.isEmpty() ? "0.00" : UsersActions.str(costs.getJSONObject(0).getString("money")));
                // 已付金额：合同各期在项目应收（shouldGatherings 中 contractId 为该合同的行）中已收之和
                data.put("paidPrice", FinanceActions.text(ToolActions.sum(store.where("shouldGatherings", "contractId", c.getIntValue("id")), "received")));
                data.put("discountPrice", "0.00");
                data.put("billDate", date.length() >= 10 ? date.substring(0, 10) : date);
                data.put("date", date.length() >= 10 ? date.substring(0, 10) : date);
                data.put("dateOfReceipt", "");
                data.put("memo", UsersActions.str(c.getString("remark")));
                data.put("qtTypeName", qtType == null ? "" : qtType.getString("name"));
                data.put("qttypetxt", qtType == null ? "" : qtType.getString("name"));
                data.put("supplierName", supplier == null ? "" : supplier.getString("name"));
                data.put("labels", new JSONArray());
                data.put("rows", c.getJSONArray("files") == null ? new JSONArray() : c.getJSONArray("files"));
                data.put("dataLogRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 合同的收款计划（旧版合同页的收款计划页 ReceivablesPlanFragment 请求码357、EditReceivablesPlanActivity 请求码355，id：data 为
        // totalAmount、payNumber、proposedItemId、proposedItemName、totalFQ、totalGD、contractStatus（0 可改：未提交或已驳回）、
        // gatheringRows 费用构成[{id,name,amount,remark,str,number}]、detailrows 各期[{id,payName,remark,primeCostScale,totalPrimeCost,
        // totalIndirectCost,totalAmount,isShowFuKuanBtn}]）：合同的 collectionPlan（与新版合同页同一份回款计划）
        server.on(CONTRACT, "payplandetailv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                if (c == null) {
                    return AppServer.result(400, "合同不存在或已删除");
                }
                JSONObject plan = c.getJSONObject("collectionPlan");
                JSONArray costs = plan == null || plan.getJSONArray("costList") == null ? new JSONArray() : plan.getJSONArray("costList");
                BigDecimal total = BigDecimal.ZERO;
                for (int i = 0; i < costs.size(); i++) {
                    total = total.add(money(costs.getJSONObject(i).getString("money")));
                }
                JSONArray details = new JSONArray();
                for (int i = 0; i < costs.size(); i++) {
                    JSONObject cost = costs.getJSONObject(i);
                    BigDecimal amount = money(cost.getString("money"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("payName", "第" + (i + 1) + "期 " + UsersActions.str(cost.getString("name")));
                    row.put("remark", UsersActions.str(cost.getString("remark")));
                    row.put("primeCostScale", scale(amount, total));
                    row.put("totalPrimeCost", amount.toPlainString());
                    row.put("totalIndirectCost", "0.00");
                    row.put("totalAmount", amount.toPlainString());
                    row.put("isShowFuKuanBtn", 0);
                    details.add(row);
                }
                // 费用构成：录入时的 fees；新版合同页录入的计划为一项分期收款的合同款
                JSONArray fees = plan == null || plan.getJSONArray("fees") == null ? new JSONArray() : plan.getJSONArray("fees");
                if (fees.isEmpty() && !costs.isEmpty()) {
                    JSONObject fee = new JSONObject(true);
                    fee.put("name", "合同款");
                    fee.put("money", total.toPlainString());
                    fee.put("hireId", 0);
                    fee.put("remark", "");
                    fees.add(fee);
                }
                JSONArray gathering = new JSONArray();
                BigDecimal fixed = BigDecimal.ZERO;
                for (int i = 0; i < fees.size(); i++) {
                    JSONObject fee = fees.getJSONObject(i);
                    int hire = fee.getIntValue("hireId");
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("name", fee.getString("name"));
                    row.put("amount", money(fee.getString("money")).toPlainString());
                    row.put("remark", UsersActions.str(fee.getString("remark")));
                    row.put("str", hire == 0 ? "分期收款" : "固定第" + hire + "收款");
                    row.put("number", hire);
                    gathering.add(row);
                    if (hire > 0) {
                        fixed = fixed.add(money(fee.getString("money")));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("totalAmount", plan == null ? c.getString("price") : total.setScale(2, RoundingMode.HALF_UP).toPlainString());
                data.put("payNumber", costs.size());
                data.put("proposedItemId", plan == null ? 0 : plan.getIntValue("proposedItemId"));
                data.put("proposedItemName", proposedItemName(store, plan));
                data.put("totalFQ", total.subtract(fixed).setScale(2, RoundingMode.HALF_UP).toPlainString());
                data.put("totalGD", fixed.setScale(2, RoundingMode.HALF_UP).toPlainString());
                data.put("contractStatus", editable(c) ? 0 : c.getIntValue("status"));
                data.put("gatheringRows", gathering);
                data.put("detailrows", details);
                return AppServer.ok(data);
            }
        });

        // 删除收款计划（ReceivablesPlanFragment 请求码732，id）：未提交或已驳回的合同
        server.on(CONTRACT, "deletepayplanv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                if (c == null || !editable(c)) {
                    return AppServer.result(400, c == null ? "合同不存在或已删除" : "合同只有保存状态下，才允许进行此操作。");
                }
                if (c.getJSONObject("collectionPlan") == null) {
                    return AppServer.result(400, "该合同没有收款计划");
                }
                c.remove("collectionPlan");
                return AppServer.result(200, "删除成功");
            }
        });

        // 录入、修改收款计划（CreatedReceivablesPlanActivity、EditReceivablesPlanActivity 请求码20872，id、paynumber、proposeditem 所选预算；coststructure 为
        // “名称|金额|固定的期数（0 分期）|备注”以逗号相隔，primecostscalestr 为各期“比例|备注|金额”）：未提交或已驳回的合同的
        // collectionPlan，各期的金额之和为计划的总额，也是合同的金额（总额与合同不同时录入页问过：收款金额将覆盖合同金额）
        server.on(CONTRACT, "addpaymentplanv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                if (c == null || !editable(c)) {
                    return AppServer.result(400, c == null ? "合同不存在或已删除" : "合同只有保存状态下，才允许进行此操作。");
                }
                JSONArray fees = new JSONArray();
                for (String item : req.get("coststructure").split(",")) {
                    String[] parts = item.split("\\|", -1);
                    if (parts.length < 2 || parts[0].trim().isEmpty()) {
                        continue;
                    }
                    JSONObject fee = new JSONObject(true);
                    fee.put("name", parts[0].trim());
                    fee.put("money", money(parts[1]).toPlainString());
                    fee.put("hireId", parts.length > 2 && parts[2].trim().matches("\\d+") ? Integer.parseInt(parts[2].trim()) : 0);
                    fee.put("remark", parts.length > 3 ? parts[3] : "");
                    fees.add(fee);
                }
                JSONArray costs = new JSONArray();
                BigDecimal total = BigDecimal.ZERO;
                String[] periods = req.get("primecostscalestr").split(",");
                for (int i = 0; i < periods.length; i++) {
                    String[] parts = periods[i].split("\\|", -1);
                    if (parts.length < 3) {
                        continue;
                    }
                    JSONObject cost = new JSONObject(true);
                    cost.put("name", "分期款");
                    cost.put("money", money(parts[2]).setScale(2, RoundingMode.HALF_UP).toPlainString());
                    cost.put("remark", parts[1]);
                    costs.add(cost);
                    total = total.add(money(parts[2]));
                }
                if (fees.isEmpty() || costs.isEmpty()) {
                    return AppServer.result(400, fees.isEmpty() ? "请添加费用构成" : "请填写分期收款比例");
                }
                JSONObject plan = new JSONObject(true);
                plan.put("paynumber", costs.size());
                plan.put("proposedItemId", req.getInt("proposeditem"));
                plan.put("totalAmount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
                plan.put("costList", costs);
                plan.put("fees", fees);
                c.put("collectionPlan", plan);
                c.put("price", plan.getString("totalAmount"));
                return AppServer.result(200, "保存成功");
            }
        });

        // 录入收款计划时选预算（SelectContractProposedBookActivity 请求码355，JSON 请求体 name、projectId，分页：data.rows[{ID,
        // proposedbookName,totalAmount,rows[{ID,proposedBookItem,name,amount,remark}]}]）：项目的预算（名称含 name 的），其费用构成为
        // 预算的合计
        server.on("/api/Contract/GetProposeList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> found = new java.util.ArrayList<>();
                String name = req.get("name").trim();
                for (JSONObject b : store.matching("budgets", req, "projectId")) {
                    String bookName = UsersActions.str(b.getString("receivableDeposit"));
                    if (!name.isEmpty() && !bookName.contains(name)) {
                        continue;
                    }
                    String total = DesignActions.budgetTotal(store, b.getIntValue("id"));
                    JSONObject item = new JSONObject(true);
                    item.put("ID", b.getIntValue("id"));
                    item.put("proposedBookItem", b.getIntValue("id"));
                    item.put("name", UsersActions.str(b.getString("type")));
                    item.put("amount", total);
                    item.put("remark", UsersActions.str(b.getString("remark")));
                    JSONArray items = new JSONArray();
                    items.add(item);
                    JSONObject row = new JSONObject(true);
                    row.put("ID", b.getIntValue("id"));
                    row.put("proposedbookName", bookName);
                    row.put("totalAmount", total);
                    row.put("rows", items);
                    found.add(row);
                }
                return AppServer.ok(DesignActions.page(found, req));
            }
        });

        // 删除合同（请求码0x2dc，id）：未提交或已驳回的
        server.on(CONTRACT, "deletev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                if (c == null) {
                    return AppServer.result(400, "合同不存在或已删除");
                }
                if (c.getIntValue("status") != 0 && c.getIntValue("status") != 4) {
                    return AppServer.result(400, "该合同" + state(c.getIntValue("status")) + "，不能删除");
                }
                store.remove("contracts", c.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 提交审批流程（请求码0x163，id、type、flowid、projectId）：未提交或已驳回的合同进到审批中，记下流程与提交人
        server.on(CONTRACT, "submitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                JSONObject flow = store.find("financeWorkflows", req.getInt("flowid"));
                if (c == null || flow == null) {
                    return AppServer.result(400, c == null ? "合同不存在或已删除" : "请选择审批流程");
                }
                if (c.getIntValue("status") != 0 && c.getIntValue("status") != 4) {
                    return AppServer.result(400, "该合同" + state(c.getIntValue("status")) + "，不能提交审批");
                }
                // 流程的节点发起一条审批（approvals），typeStr、typeModelId 让审批详情的业务详情打开这份合同（IntentBusiness：
                // 设计合同 sjht、其他合同 qtht）；审批结束后 settle 改合同的状态
                JSONObject a = ApprovalActions.approval(req, flow, flow.getIntValue("formId"), 0,
                        c.getIntValue("projectId"), c.getString("name"), new JSONArray(), new JSONArray());
                a.put("typeStr", c.getIntValue("type") == 3 ? "qtht" : "sjht");
                a.put("typeModelId", c.getIntValue("id"));
                store.add("approvals", a);
                c.put("status", 5);
                c.put("flowId", flow.getIntValue("id"));
                c.put("flowBy", req.userId());
                c.put("approvalId", a.getIntValue("id"));
                settle(store, c);
                return AppServer.result(200, "提交成功");
            }
        });

        // 撤回审批（请求码0x5188，JSON 请求体 id、type、myWorkFlowId）：提交人撤回审批中的合同，回到未提交
        server.on("/api/CommanManage/ContractManagementRevokeFlow", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                if (c == null || c.getIntValue("status") != 5) {
                    return AppServer.result(400, c == null ? "合同不存在或已删除" : "该合同不在审批中");
                }
                if (c.getIntValue("flowBy") != req.userId()) {
                    return AppServer.result(400, "只有提交人可以撤回");
                }
                if (c.getIntValue("approvalId") > 0) {
                    store.remove("approvals", c.getIntValue("approvalId"));
                }
                c.put("status", 0);
                c.remove("flowId");
                c.remove("approvalId");
                return AppServer.result(200, "撤回成功");
            }
        });

        // 合同附件（ContractCombinationDetailsActivity 请求码20872、合同详情的 0x5188，id、type、projectId，pathstr 为上传回答的
        // 以逗号相隔的地址）：记进合同的 files，合同详情的 fileRows 列出
        server.on(CONTRACT, "uploadv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = settle(store, store.find("contracts", req.getInt("id")));
                if (c == null) {
                    return AppServer.result(400, "合同不存在或已删除");
                }
                JSONArray files = c.getJSONArray("files") == null ? new JSONArray() : c.getJSONArray("files");
                int added = 0;
                for (String path : req.get("pathstr").split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject file = new JSONObject(true);
                        file.put("path", path.trim());
                        file.put("title", path.trim().replaceAll(".*/", ""));
                        files.add(file);
                        added++;
                    }
                }
                if (added == 0) {
                    return AppServer.result(400, "请选择附件");
                }
                c.put("files", files);
                return AppServer.result(200, "上传成功");
            }
        });

        // 分期付款的方式（录入、修改合同与派工合同的回款计划，选择分期付款，请求码5718、733，projectId）：data.rows 为项目所在公司的
        // 分期方式（表 payNumbers）[{id 期数,name,rate 名称含“固”的各期固定比例}]
        server.on("/mobileHandle/myproject/mypiesingleinfodetail.ashx", "fkpaynumber", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                JSONArray rows = new JSONArray();
                for (JSONObject r : store.where("payNumbers", "companyId", p == null ? 0 : p.getIntValue("companyId"))) {
                    rows.add(Store.pick(r, "id", "name", "rate"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 上传合同附件的权限（ContractCombinationDetailsActivity 请求码4707，projectId：cc 合同、oc 审计合同、dc 其他合同）：
        // 项目所在公司的人员可以上传
        for (String action : new String[]{"checkisccupload", "checkisocupload", "checkisdcupload"}) {
            server.on("/newmobilehandle/checkPower.ashx", action, true, new AppServer.Action() {
                @Override
                public Object handle(Req req) {
                    JSONObject project = store.find("projects", req.getInt("projectId"));
                    if (project == null || project.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                        return AppServer.result(400, "您没有上传该项目合同附件的权限");
                    }
                    return AppServer.result(200, "");
                }
            });
        }
    }

    /**
     * 合同所发起的审批结束时改合同的状态：通过为已审核，驳回为已驳回，作废或审批已不在为未提交；回答该合同
     */
    static JSONObject settle(Store store, JSONObject c) {
        if (c == null || c.getIntValue("status") != 5 || c.getIntValue("approvalId") == 0) {
            return c;
        }
        JSONObject approval = store.find("approvals", c.getIntValue("approvalId"));
        int status = approval == null ? 3 : approval.getIntValue("status");
        if (status != 1) {
            c.put("status", status == 2 ? 2 : status == 0 ? 4 : 0);
            c.remove("approvalId");
            gather(store, c);
        }
        return c;
    }

    /** 回款计划所选的预算（录入时 SelectContractProposedBookActivity 所选、proposeditem 送来的 budgets）的名称，没有时为空 */
    static String proposedItemName(Store store, JSONObject plan) {
        JSONObject budget = plan == null ? null : store.find("budgets", plan.getIntValue("proposedItemId"));
        return budget == null ? "" : UsersActions.str(budget.getString("receivableDeposit"));
    }

    /**
     * 设计合同的回款计划与项目的应收（shouldGatherings 中 contractId 为该合同的行）：审核通过时各期成为项目的合同收款（期名与金额），
     * 已有的不再加；不再是已审核时（反审核）去掉其中还未收款的
     */
    static void gather(Store store, JSONObject c) {
        JSONObject plan = c.getJSONObject("collectionPlan");
        JSONArray costs = plan == null ? null : plan.getJSONArray("costList");
        List<JSONObject> gathered = store.where("shouldGatherings", "contractId", c.getIntValue("id"));
        if (c.getIntValue("status") != 2) {
            gathered.stream().filter(g -> money(g.getString("received")).signum() == 0)
                    .forEach(g -> store.remove("shouldGatherings", g.getIntValue("id")));
            return;
        }
        if (c.getIntValue("type") != 1 || costs == null || !gathered.isEmpty()) {
            return;
        }
        JSONObject project = store.find("projects", c.getIntValue("projectId"));
        JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
        for (int i = 0; i < costs.size(); i++) {
            JSONObject g = new JSONObject(true);
            g.put("companyId", c.getIntValue("companyId"));
            g.put("projectId", c.getIntValue("projectId"));
            g.put("contractId", c.getIntValue("id"));
            g.put("byTypeID", 1);
            g.put("byTypeStr", "合同收款");
            g.put("defineType", 1);
            g.put("title", UsersActions.str(costs.getJSONObject(i).getString("name")));
            g.put("receivable", money(costs.getJSONObject(i).getString("money")).toPlainString());
            g.put("received", "0");
            g.put("discount", "0");
            g.put("paymentUser", customer == null ? "" : UsersActions.str(customer.getString("name")));
            g.put("createByName", ProjectActions.userName(store, c.getIntValue("createUserId")));
            g.put("createDate", CommonActions.now().substring(0, 10));
            g.put("gatheringType", 1);
            g.put("custmoUserID", c.getIntValue("createUserId"));
            g.put("isShowYSHXBtn", 0);
            g.put("disabled", 0);
            g.put("remark", UsersActions.str(costs.getJSONObject(i).getString("remark")));
            store.add("shouldGatherings", g);
        }
    }

    /** 未提交或已驳回的合同可改 */
    static boolean editable(JSONObject c) {
        return c.getIntValue("status") == 0 || c.getIntValue("status") == 4;
    }

    /** 金额文字为数，不是数的为0 */
    static BigDecimal money(String text) {
        String t = UsersActions.str(text).trim();
        return t.matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(t) : BigDecimal.ZERO;
    }

    /** 收款比例：amount 占 whole 的百分数（whole 为0时 0%） */
    static String scale(BigDecimal amount, BigDecimal whole) {
        return (whole.signum() == 0 ? BigDecimal.ZERO
                : amount.multiply(new BigDecimal(100)).divide(whole, 2, RoundingMode.HALF_UP)).stripTrailingZeros().toPlainString() + "%";
    }

    static String state(int status) {
        return DesignActions.CONTRACT_STATES[status % DesignActions.CONTRACT_STATES.length];
    }

    /**
     * 合同详情（GetContractDetil）的审批字段：有该类合同的审批流程时 isChonseFlow 为1，审批中时 isShowButton 为1（不能改），
     * 提交人可撤回（isShowRevokeBth）；myWorkFlowId 为合同的流程
     */
    static void flowDetails(Store store, JSONObject c, JSONObject data, Req req) {
        int[] types = {0, 5, 6};
        int type = c.getIntValue("type") < types.length ? types[c.getIntValue("type")] : 0;
        boolean flows = type > 0 && !store.where("financeWorkflows", "type", type).isEmpty();
        boolean inFlow = c.getIntValue("status") == 5;
        data.put("isChonseFlow", flows ? 1 : 0);
        JSONObject approval = inFlow && c.getIntValue("approvalId") > 0 ? store.find("approvals", c.getIntValue("approvalId")) : null;
        JSONObject node = approval == null ? null : ApprovalActions.currentNode(approval);
        data.put("workFlow", c.getIntValue("flowId"));
        data.put("myWorkFlowId", approval != null ? approval.getIntValue("id") : inFlow ? c.getIntValue("id") : 0);
        data.put("nodeName", node == null ? "" : node.getString("nodeName"));
        data.put("isShowButton", inFlow ? 1 : 0);
        data.put("isShowRevokeBth", inFlow && c.getIntValue("flowBy") == req.userId() ? 1 : 0);
    }

    /** 本公司某表的 {id,name}，按 id 为 data.rows */
    static AppServer.Action options(final Store store, final String table) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject o : store.matching(table, req)) {
                    rows.add(0, Store.pick(o, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
    }
}
