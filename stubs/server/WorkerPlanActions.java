package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 服务器替身：派工合同表单的付款计划（PaymentPlanLoading）——一期按节点提醒时选项目的施工节点（SelectNodeListActivity，
 * /api/ConstructionSchedule/ScheduleProjectTree，表 projectNodes，按 sort 排列）；保存的合同（AssignWorkActions 的 AddAssignWork）
 * 记下付款计划 costList、payNumberList（各期的 rate、txfs、cspId 提醒节点…）与 paynumber，派工详情（GetAssignWorkInfo）以 payPlanData
 * 列出；待审核的一期可催款（CreatePressForMoneyActivity，/api/Financial/UrgingPayment，表 paymentUrgings），已审核的一期可请款
 * （InitPaidApplyFormByQingKuan 把它交给付款申请；一期的 id 为合同 id×100+期数）。
 */
class WorkerPlanActions {

    static void register(final AppServer server) {
        final Store store = server.store();
        registerApply(server);

        // 施工节点树（请求码355：projectId、parendId；读 data.rows[{id,parentId,name}]）：本公司项目的节点，parendId 之下的
        server.on("/api/ConstructionSchedule/ScheduleProjectTree", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                List<JSONObject> nodes = new ArrayList<>();
                for (JSONObject n : store.where("projectNodes", "projectId", p.getIntValue("id"))) {
                    if (req.getInt("parendId") == 0 || n.getIntValue("parentId") == req.getInt("parendId")) {
                        nodes.add(n);
                    }
                }
                nodes.sort(Comparator.comparingInt(n -> n.getIntValue("sort")));
                JSONArray rows = new JSONArray();
                for (JSONObject n : nodes) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", n.getIntValue("id"));
                    row.put("parentId", n.getIntValue("parentId"));
                    row.put("name", UsersActions.str(n.getString("name")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 催款（CreatePressForMoneyActivity 请求码20872：projectId、remark 催款内容、copyuser 抄送、flowId 审批流程（CheckProcessActivity 的 type 52 所列，流程 type 58）、
        // path 图片；读 msg）：记入 paymentUrgings，待审批
        server.on("/api/Financial/UrgingPayment", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请输入催款内容");
                }
                JSONObject flow = store.find("financeWorkflows", req.getInt("flowId"));
                if (flow == null || flow.getIntValue("type") != 58) {
                    return AppServer.result(400, "请选择一项审批流程");
                }
                JSONObject u = new JSONObject(true);
                u.put("companyId", p.getIntValue("companyId"));
                u.put("projectId", p.getIntValue("id"));
                u.put("remark", req.get("remark").trim());
                u.put("copyUsers", req.get("copyuser"));
                u.put("flowId", flow.getIntValue("id"));
                u.put("path", req.get("path").replaceAll("^,|,$", ""));
                u.put("status", 1);
                u.put("userId", req.userId());
                u.put("createTime", CommonActions.now());
                store.add("paymentUrgings", u);
                return AppServer.result(200, "催款已提交");
            }
        });
    }

    /**
     * 我要请款（NewWorkersContractInfoFragment 请求码357：id 为所选各期的 id，逗号分隔；读 data.operateUserType、
     * sourceBillDetail[{dataId,datalocalid,appendTitle,byType,sqr,sqrUserName,projectInfo,projectName,allprice,receivablePrice,
     * realPrice,noPrice,discountPrice,savePrice,remark}]，交给付款申请 NewPaymentOrderActivity）：只有已审核的一期可以请款
     */
    static void registerApply(final AppServer server) {
        final Store store = server.store();
        server.on("/api/Financial/InitPaidApplyFormByQingKuan", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (String id : req.get("id").split(",")) {
                    if (!id.trim().matches("\\d+")) {
                        continue;
                    }
                    int instalmentId = Integer.parseInt(id.trim());
                    JSONObject contract = store.find("assignWorks", instalmentId / 100);
                    JSONObject plan = contract == null || contract.getIntValue("companyId") != req.user.getIntValue("companyId") ? null
                            : payPlanData(store, contract, AssignWorkActions.contractAmount(store, contract.getIntValue("projectId")));
                    JSONObject row = null;
                    for (int i = 0; plan != null && i < plan.getJSONArray("pieDetailList").size(); i++) {
                        if (plan.getJSONArray("pieDetailList").getJSONObject(i).getIntValue("id") == instalmentId) {
                            row = plan.getJSONArray("pieDetailList").getJSONObject(i);
                        }
                    }
                    if (row == null) {
                        return AppServer.result(400, "付款计划不存在或已删除");
                    }
                    if (row.getJSONObject("fkjhInfo").getIntValue("status") != 1) {
                        return AppServer.result(400, row.getString("payNumber") + "尚未审核，不能请款");
                    }
                    JSONObject project = store.find("projects", contract.getIntValue("projectId"));
                    JSONObject bill = new JSONObject(true);
                    bill.put("dataId", instalmentId);
                    bill.put("datalocalid", instalmentId);
                    bill.put("appendTitle", "派工合同 " + row.getString("payNumber"));
                    bill.put("byType", 0);
                    bill.put("sqr", req.userId());
                    bill.put("sqrUserName", UsersActions.str(req.user.getString("realName")));
                    bill.put("projectInfo", contract.getIntValue("projectId"));
                    bill.put("projectName", project == null ? "" : ProjectActions.name(project));
                    bill.put("allprice", row.getString("total"));
                    bill.put("receivablePrice", row.getString("total"));
                    bill.put("realPrice", "0.00");
                    bill.put("noPrice", row.getString("total"));
                    bill.put("discountPrice", 0);
                    bill.put("savePrice", "0.00");
                    bill.put("remark", row.getString("remark"));
                    rows.add(bill);
                }
                if (rows.isEmpty()) {
                    return AppServer.result(400, "请选择付款计划");
                }
                JSONObject data = new JSONObject(true);
                data.put("operateUserType", 0);
                data.put("sourceBillDetail", rows);
                return AppServer.ok(data);
            }
        });
    }

    static final String[] INSTALMENT_STATUS = {"待审核", "已审核"};
    static final String[] INSTALMENT_COLOR = {"#FF9800", "#4CAF50"};

    /**
     * 派工详情的付款计划（NewWorkersContractInfoFragment 读 data.payPlanData：合同总额、分包金额、期数、各期合计，
     * piePays 费用结构，pieDetailList 各期（rate 比例、fenqi 分期金额=施工总造价×比例、fkjhInfo 状态与提醒节点））；
     * 合同没有付款计划时为 null。各期随合同审核：合同已审核（status 2）时为已审核，否则待审核。
     */
    static JSONObject payPlanData(Store store, JSONObject contract, java.math.BigDecimal contractAmount) {
        JSONArray instalments = contract == null ? null : contract.getJSONArray("payNumberList");
        if (instalments == null || instalments.isEmpty()) {
            return null;
        }
        int status = contract.getIntValue("status") == 2 ? 1 : 0;
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        JSONArray details = new JSONArray();
        for (int i = 0; i < instalments.size(); i++) {
            JSONObject in = instalments.getJSONObject(i);
            java.math.BigDecimal rate = FinanceActions.dec(in.getString("rate"));
            java.math.BigDecimal fenqi = contractAmount.multiply(rate).divide(java.math.BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP);
            total = total.add(fenqi);
            JSONObject info = new JSONObject(true);
            info.put("status", status);
            info.put("statusStr", INSTALMENT_STATUS[status]);
            info.put("statusFontColor", INSTALMENT_COLOR[status]);
            for (String key : new String[]{"zjAmount", "jjAmount", "bgPrice", "sfPrice", "clPrice", "lwPrice", "gfAmount", "xdfAmount", "wxAmount"}) {
                info.put(key, "0.00");
            }
            info.put("txfs", in.getIntValue("txfs"));
            info.put("TXDate", UsersActions.str(in.getString("txDate")));
            info.put("txfsStr", in.getIntValue("txfs") == 0 ? "按节点提醒" : "按日期提醒");
            JSONArray nodes = new JSONArray();
            for (String id : UsersActions.str(in.getString("cspId")).split(",")) {
                JSONObject n = id.trim().matches("\\d+") ? store.find("projectNodes", Integer.parseInt(id.trim())) : null;
                if (n != null) {
                    JSONObject node = new JSONObject(true);
                    node.put("id", n.getIntValue("id"));
                    node.put("name", n.getString("name"));
                    node.put("status", n.getIntValue("status"));
                    nodes.add(node);
                }
            }
            info.put("fkRemindNodeArray", nodes);
            info.put("scheduleProjectUserArray", new JSONArray());
            JSONObject row = new JSONObject(true);
            row.put("id", contract.getIntValue("id") * 100 + in.getIntValue("number"));
            row.put("payNumber", "第" + in.getIntValue("number") + "期");
            row.put("remark", UsersActions.str(in.getString("remark")));
            row.put("rate", rate.stripTrailingZeros().toPlainString());
            row.put("fenqi", FinanceActions.text(fenqi));
            row.put("guding", "0.00");
            row.put("total", FinanceActions.text(fenqi));
            row.put("fkjhInfo", info);
            details.add(row);
        }
        JSONArray costs = new JSONArray();
        JSONArray costList = contract.getJSONArray("costList");
        for (int i = 0; costList != null && i < costList.size(); i++) {
            JSONObject c = costList.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("id", i + 1);
            row.put("costName", c.getString("costName"));
            row.put("cost", c.getString("cost"));
            row.put("remark", UsersActions.str(c.getString("remark")));
            row.put("payNumberName", "第" + c.getIntValue("number") + "期");
            costs.add(row);
        }
        JSONObject plan = new JSONObject(true);
        plan.put("contractAmount", FinanceActions.text(contractAmount));
        plan.put("fenbaoAmount", FinanceActions.text(FinanceActions.dec(contract.getString("fenbao"))));
        plan.put("fenbao", FinanceActions.text(FinanceActions.dec(contract.getString("fenbao"))));
        plan.put("isEx", 0);
        plan.put("propsedName", "");
        plan.put("number", instalments.size());
        plan.put("fenqitotal", FinanceActions.text(total));
        plan.put("jianjietotal", "0.00");
        plan.put("total", FinanceActions.text(total));
        // 审批流程一行：公司设了派工付款计划审批流程（companies.assignWorkFlowId）时
        plan.put("isShowWorkflow", AssignWorkActions.companyFlow(store, contract) == null ? 0 : 1);
        plan.put("piePays", costs);
        plan.put("pieDetailList", details);
        return plan;
    }

    /**
     * 保存派工合同时记下其付款计划（表单参数 costList、payNumberList 为 JSON 数组，计划关闭时为空）
     */
    static void keepPlan(Req req, JSONObject contract) {
        for (String key : new String[]{"costList", "payNumberList"}) {
            String json = req.get(key).trim();
            contract.put(key, json.startsWith("[") ? JSONArray.parseArray(json) : new JSONArray());
        }
        contract.put("paynumber", req.getInt("paynumber"));
    }
}
