/*
 * register pairs each route with a Spec, and action turns that Spec into a handler that resolves
 * the record and then builds the flow response. record takes the row by id, or the last of the
 * project's rows when idParam is projectId. It rejects the row when its company differs from the
 * caller's; the company comes from the row, else from its project, else from the caller. stage
 * reads the numeric status as a position in stages. With "DRA X", status 4 gives X, while status 3
 * (a blank), 5 or a negative value gives A. flow uses the first non-empty name field and the first
 * non-zero amount field. It adds an audit node only after stage D. That node names the stored
 * auditor, or else the first company user whose role has jingli set to 1.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：审批流程（ChangeApprovalProcessActivity，审批流程页按 type 取各类单据的流程节点）。每类单据一条路由，
 * 指明其表、请求中记录的 id 参数（或 projectId：取该项目的那一份）、状态字段与状态值的含义（stages 中第 N 个字符为
 * 状态值 N：D 未提交、R 审批中、A 已审核、X 已驳回；超出时为 A）。回应 data：myWorkFlow、isSelfFlow（自己提交且在审批中时为1，可催办）、
 * isShowReturn（0）、单据名（changeName、typeName、itemName、accountsName）、amount、qty、day、isShowMoney 与
 * flowRows[{NodeName,isCurrentNode,isAudit,userName,auditUserId,userListType,ApprovalIdea,auditTime,attachRows}]：
 * 提交节点（提交人，意见“提交申请”：审批页把意见的前四个字作为结论着色）与审核节点（审批中时为公司有审批权限的人，审过后为审核人与其意见）。
 */
class ChangeActions {

    /** 一类单据：表、id 参数、状态字段、状态含义、显示名称的字段与金额的字段（依次取第一个有值的） */
    static final class Spec {
        final String table, idParam, statusField, stages;
        final String[] names, amounts;

        Spec(String table, String idParam, String statusField, String stages, String names, String amounts) {
            this.table = table;
            this.idParam = idParam;
            this.statusField = statusField;
            this.stages = stages;
            this.names = names.split(",");
            this.amounts = amounts.split(",");
        }
    }

    static final String NAMES = "name,contractName,title,j_name,billNo,costCode,invoiceApplyNo,remark,remarks";
    static final String AMOUNTS = "amount,price,total,totalRealPrice,realPrice,invoiceAmount,allprice";

    static void register(final AppServer server) {
        final Store store = server.store();
        server.on("/newmobilehandle/projectChange.ashx", "flowdetail", true, action(store, new Spec("projectChanges", "id", "status", "DRA X", NAMES, AMOUNTS)));
        server.on(ProjectActions.DYNAMIC, "delayflowdetail", true, action(store, new Spec("delays", "id", "status", "DDRAAA", "typeName," + NAMES, AMOUNTS)));
        server.on("/newmobilehandle/ProjectRemould.ashx", "flowdetail", true, action(store, new Spec("rectifications", "id", "status", "RRRRA", NAMES, AMOUNTS)));
        server.on("/mobileHandle/designphase/designSchemeHandle.ashx", "schemeflowdetail", true, action(store, new Spec("designItems", "itemid", "currentState", "DRAXAD", NAMES, AMOUNTS)));
        server.on("/mobileHandle/designphase/designSchemeDelayHandle.ashx", "delayflowdetail", true, action(store, new Spec("designItems", "itemid", "currentState", "DRAXAD", NAMES, AMOUNTS)));
        server.on("/newmobilehandle/ContractManagement.ashx", "flowdetail", true, action(store, new Spec("contracts", "id", "status", "DRAXX", NAMES, AMOUNTS)));
        server.on("/mobileHandle/myproject/projectaccountsdetail.ashx", "accountsflowdetail", true, action(store, new Spec("rewardPenalties", "id", "status", "DARRX", "remark", "fine,reward")));
        server.on("/newmobilehandle/newRequestOrder.ashx", "checkworkflow", true, action(store, new Spec("purchaseOrders", "orderId", "status", "DRA", NAMES, AMOUNTS)));
        server.on("/newmobilehandle/newRequestOrder.ashx", "checklabourworkflow", true, action(store, new Spec("laborCosts", "orderId", "status", "DRA", NAMES, AMOUNTS)));
        server.on("/newmobilehandle/JGHandler.ashx", "checkworkflow", true, action(store, new Spec("purchaseOrders", "orderId", "status", "DRA", NAMES, AMOUNTS)));
        server.on(AssignWorkActions.PIE, "workflowdeail", true, action(store, new Spec("assignWorks", "projectId", "status", "DRA X", "contract", "fenbao")));
        server.on("/newmobilehandle/newGoodsOrder.ashx", "workflowdeail", true, action(store, new Spec("purchaseOrders", "id", "status", "DRA", NAMES, AMOUNTS)));
        server.on("/newmobilehandle/deviceManagement.ashx", "workflowdeail", true, action(store, new Spec("deviceUses", "id", "status", "A", NAMES, AMOUNTS)));
        server.on("/newmobilehandle/SaleBill.ashx", "workflowdeail", true, action(store, new Spec("materialSales", "id", "status", "DA", NAMES, AMOUNTS)));
        server.on("/mobilehandle/tender/tenderProject.ashx", "workflowdeail", true, action(store, new Spec("bidProjects", "id", "state", "DRA", NAMES, AMOUNTS)));
        server.on("/mobileHandle/materialcategory/clientchosematerial.ashx", "workflowdeail", true, action(store, new Spec("ownerMaterials", "stageid", "j_status", "DRA", NAMES, AMOUNTS)));
        server.on("/mobileHandle/designphase/proposedBookInfoHandle.ashx", "workflowdeail", true, action(store, new Spec("budgets", "id", "status", "DRA", "receivableDeposit,type," + NAMES, AMOUNTS)));
        server.on("/mobilehandle/materialapply/goodsdistribution.ashx", "workflowdeail", true, action(store, new Spec("consumptions", "signid", "status", "DRA", NAMES, AMOUNTS)));
        server.on("/newmobilehandle/LaborExpendHandler.ashx", "workflowdeail", true, action(store, new Spec("laborCosts", "id", "status", "DRA", NAMES, AMOUNTS)));
        server.on("/newmobilehandle/constructionAccept.ashx", "checkworkflow", true, action(store, new Spec("acceptances", "projectId", "status", "RA", NAMES, AMOUNTS)));
        server.on("/api/Financial/GetReceiptWorkFlowNodeInfo", "", true, action(store, new Spec("payments", "id", "status", "DRA", "type," + NAMES, AMOUNTS)));
        server.on("/api/FinancialGetReceive/GetReceiptWorkFlowNodeInfo", "", true, action(store, new Spec("receipts", "id", "auditState", "DRA", NAMES, AMOUNTS)));
        server.on("/api/Invoice/GetInvoiceWorkFlowNodeInfo", "", true, action(store, new Spec("invoices", "id", "state", "DRA", NAMES, AMOUNTS)));
    }

    /** 一类单据的审批流程（请求码355：读 data，status 不为200时显示 msg） */
    static AppServer.Action action(final Store store, final Spec spec) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = record(store, req, spec);
                if (r == null) {
                    return AppServer.result(400, "单据不存在或已删除");
                }
                return AppServer.ok(flow(store, req, r, spec));
            }
        };
    }

    /** 请求所指的单据（本公司的）：idParam 为 projectId 时取该项目最新的一份 */
    static JSONObject record(Store store, Req req, Spec spec) {
        JSONObject r = null;
        if ("projectId".equals(spec.idParam)) {
            List<JSONObject> rows = store.where(spec.table, "projectId", req.getInt("projectId"));
            r = rows.isEmpty() ? null : rows.get(rows.size() - 1);
        } else {
            r = store.find(spec.table, req.getInt(spec.idParam));
        }
        if (r == null) {
            return null;
        }
        int company = r.getIntValue("companyId");
        if (company == 0) {
            JSONObject p = store.find("projects", r.getIntValue("projectId"));
            company = p == null ? req.user.getIntValue("companyId") : p.getIntValue("companyId");
        }
        return company == req.user.getIntValue("companyId") ? r : null;
    }

    /** 单据的状态：D 未提交、R 审批中、A 已审核、X 已驳回 */
    static char stage(JSONObject r, Spec spec) {
        int status = r.getIntValue(spec.statusField);
        return status >= 0 && status < spec.stages.length() && spec.stages.charAt(status) != ' ' ? spec.stages.charAt(status) : 'A';
    }

    static String first(JSONObject r, String[] fields) {
        for (String f : fields) {
            String v = UsersActions.str(r.getString(f)).trim();
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    /** 提交人：userId，或记下的姓名 */
    static JSONObject creator(Store store, JSONObject r) {
        JSONObject u = store.find("users", r.getIntValue("userId"));
        if (u == null) {
            String name = first(r, new String[]{"userName", "createBy", "createUserName"});
            for (JSONObject x : store.where("users", "realName", name)) {
                u = x;
            }
        }
        return u;
    }

    /** 公司中角色有审批权限（permissions.jingli）的第一个人 */
    static JSONObject approver(Store store, int companyId) {
        for (JSONObject u : store.where("users", "companyId", companyId)) {
            JSONObject role = UsersActions.role(store, u);
            JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
            if (permissions != null && permissions.getIntValue("jingli") == 1) {
                return u;
            }
        }
        return null;
    }

    static JSONObject flow(Store store, Req req, JSONObject r, Spec spec) {
        char stage = stage(r, spec);
        JSONObject creator = creator(store, r);
        boolean mine = creator != null && creator.getIntValue("id") == req.userId();
        String name = first(r, spec.names);
        if ("projectChanges".equals(spec.table)) {
            JSONObject type = store.find("changeTypes", r.getIntValue("typeId"));
            name = type == null ? name : UsersActions.str(type.getString("name")) + "：" + name;
        }
        String amount = "";
        for (String f : spec.amounts) {
            if (amount.isEmpty() && FinanceActions.dec(r.getString(f)).signum() != 0) {
                amount = r.getString(f);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("myWorkFlow", String.valueOf(r.getIntValue("id")));
        data.put("isSelfFlow", stage == 'R' && mine ? 1 : 0);
        data.put("isShowReturn", 0);
        for (String key : new String[]{"changeName", "typeName", "itemName", "accountsName"}) {
            data.put(key, name);
        }
        data.put("amount", amount.isEmpty() ? "0.00" : FinanceActions.text(FinanceActions.dec(amount)));
        data.put("isShowMoney", 1);
        data.put("day", r.getIntValue("day"));
        JSONArray lines = r.getJSONArray("lines");
        data.put("qty", lines == null ? 1 : lines.size());

        JSONArray rows = new JSONArray();
        JSONObject submit = node("提交", creator == null ? first(r, new String[]{"userName", "createBy", "createUserName"}) : creator.getString("realName"),
                creator == null ? 0 : creator.getIntValue("id"), stage == 'D' ? "" : "提交申请", UsersActions.str(r.getString("createTime")));
        rows.add(submit);
        if (stage != 'D') {
            JSONObject auditor = store.find("users", r.getIntValue("auditUserId"));
            if (auditor == null) {
                auditor = approver(store, req.user.getIntValue("companyId"));
            }
            String remark = UsersActions.str(r.getString("auditRemark"));
            String idea = stage == 'A' ? ("审批通过 " + remark).trim() : stage == 'X' ? ("审批驳回 " + remark).trim() : "";
            JSONObject audit = node("审核", auditor == null ? "" : auditor.getString("realName"), auditor == null ? 0 : auditor.getIntValue("id"),
                    idea, stage == 'R' ? "" : UsersActions.str(r.getString("auditTime")));
            audit.put("isAudit", stage == 'R' ? 1 : 0);
            audit.put("isCurrentNode", stage == 'R' && auditor != null && auditor.getIntValue("id") == req.userId() ? 1 : 0);
            rows.add(audit);
        }
        data.put("flowRows", rows);
        return data;
    }

    static JSONObject node(String name, String user, int userId, String idea, String time) {
        JSONObject n = new JSONObject(true);
        n.put("NodeName", name);
        n.put("isCurrentNode", 0);
        n.put("isAudit", 0);
        n.put("userName", UsersActions.str(user));
        n.put("auditUserId", userId);
        n.put("userListType", 0);
        n.put("ApprovalIdea", idea);
        n.put("auditTime", time);
        n.put("attachRows", new JSONArray());
        return n;
    }
}
