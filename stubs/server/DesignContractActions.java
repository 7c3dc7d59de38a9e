package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：项目合同的审核、审批流程、删除与附件（合同详情 NewContractInfoCombinationFragment 与其同类，
 * 合同详情页 ContractCombinationDetailsActivity；/newmobilehandle/ContractManagement.ashx 的 submitv1、deletev1、submitflow、
 * uploadv1，/api/CommanManage/ContractManagementRevokeFlow，/newmobilehandle/checkPower.ashx 的上传权限，合同类别的付款期数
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
                JSONObject c = store.find("contracts", req.getInt("id"));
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
                if (req.has("description")) {
                    c.put("auditRemark", req.get("description"));
                }
                return AppServer.result(200, verbs[action] + "成功");
            }
        });

        // 删除合同（请求码0x2dc，id）：未提交或已驳回的
        server.on(CONTRACT, "deletev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("contracts", req.getInt("id"));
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
                JSONObject c = store.find("contracts", req.getInt("id"));
                JSONObject flow = store.find("financeWorkflows", req.getInt("flowid"));
                if (c == null || flow == null) {
                    return AppServer.result(400, c == null ? "合同不存在或已删除" : "请选择审批流程");
                }
                if (c.getIntValue("status") != 0 && c.getIntValue("status") != 4) {
                    return AppServer.result(400, "该合同" + state(c.getIntValue("status")) + "，不能提交审批");
                }
                c.put("status", 5);
                c.put("flowId", flow.getIntValue("id"));
                c.put("flowBy", req.userId());
                return AppServer.result(200, "提交成功");
            }
        });

        // 撤回审批（请求码0x5188，JSON 请求体 id、type、myWorkFlowId）：提交人撤回审批中的合同，回到未提交
        server.on("/api/CommanManage/ContractManagementRevokeFlow", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("contracts", req.getInt("id"));
                if (c == null || c.getIntValue("status") != 5) {
                    return AppServer.result(400, c == null ? "合同不存在或已删除" : "该合同不在审批中");
                }
                if (c.getIntValue("flowBy") != req.userId()) {
                    return AppServer.result(400, "只有提交人可以撤回");
                }
                c.put("status", 0);
                c.remove("flowId");
                return AppServer.result(200, "撤回成功");
            }
        });

        // 合同附件（ContractCombinationDetailsActivity 请求码20872、合同详情的 0x5188，id、type、projectId，pathstr 为上传回答的
        // 以逗号相隔的地址）：记进合同的 files，合同详情的 fileRows 列出
        server.on(CONTRACT, "uploadv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("contracts", req.getInt("id"));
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

        // 合同类别的付款期数（录入、修改合同打开回款计划时，请求码5718，projectId、type；回答不读）：项目该类合同中最近一份的回款计划期数
        server.on("/mobileHandle/myproject/mypiesingleinfodetail.ashx", "fkpaynumber", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int payNumber = 0;
                for (JSONObject c : store.where("contracts", "projectId", req.getInt("projectId"))) {
                    JSONObject plan = c.getJSONObject("collectionPlan");
                    if (c.getIntValue("type") == req.getInt("type") && plan != null && plan.getJSONArray("costList") != null) {
                        payNumber = plan.getJSONArray("costList").size();
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("type", req.getInt("type"));
                data.put("payNumber", payNumber);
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
        data.put("workFlow", c.getIntValue("flowId"));
        data.put("myWorkFlowId", inFlow ? c.getIntValue("id") : 0);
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
