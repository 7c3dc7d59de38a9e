package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：电子签章（合同详情的发起签章 NewContractInfoCombinationFragment、合同详情页 ContractCombinationDetailsActivity，
 * 签章页 ESignPDFWebViewActivity，签署方资料 CreateLaunchSignActivity；/newmobilehandle/ContractManagement.ashx 的 templatelist、
 * createpdf、certificatetlist、createsign 与 /api/Esign 的 RevokeEsign、OfflineSigning）。
 * 真正的签章服务在外面：这里不签任何东西，只把签署记在 esigns 表（module、type、contractId 为所签的单据，templateId、pdfName，
 * 签署方 signType、name、mobile、idType、idNumber、email、orgName...，status：0 未签署（已生成合同文件）、1 签署中、2 已签署、
 * 3 已撤销）。种子表 esignTemplates（公司的签章模板：companyId、type 合同类型、name）、esignCertTypes（证件类型：org 为 1 时
 * 是机构证件，name、value、defaultValue），公司的 esignOpen 为 1 时开通了签章账户。
 */
class EsignActions {

    static final String CONTRACT = "/newmobilehandle/ContractManagement.ashx";
    static final String PAGE = "/esign/contract.aspx";
    static final String[] STATES = {"未签署", "签署中", "已签署", "已撤销"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 签章模板（NewContractInfoCombinationFragment 请求码0x1523：data.rows[{name,contractIndex}]），type 为合同类型
        server.on(CONTRACT, "templatelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("esignTemplates", "companyId", req.user.getIntValue("companyId"))) {
                    if (t.getIntValue("type") == req.getInt("type")) {
                        JSONObject row = new JSONObject(true);
                        row.put("name", t.getString("name"));
                        row.put("contractIndex", t.getIntValue("id"));
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 按模板生成合同文件（请求码0x1932：data{pdfName,pdfPath,htmlPath}），module、type、id、templateId：记一条未签署的签章，
        // 签署中或已签署时给那一条的文件
        server.on(CONTRACT, "createpdf", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("contracts", req.getInt("id"));
                JSONObject t = store.find("esignTemplates", req.getInt("templateId"));
                if (c == null || t == null) {
                    return AppServer.result(400, "合同或模板不存在");
                }
                JSONObject e = latest(store, req.getInt("module"), req.getInt("type"), c.getIntValue("id"));
                if (e == null || e.getIntValue("status") == 3) {
                    e = new JSONObject(true);
                    e.put("module", req.getInt("module"));
                    e.put("type", req.getInt("type"));
                    e.put("contractId", c.getIntValue("id"));
                    e.put("projectId", c.getIntValue("projectId"));
                    e.put("status", 0);
                    e.put("createTime", CommonActions.now());
                    store.add("esigns", e);
                }
                if (e.getIntValue("status") == 0) {
                    e.put("templateId", t.getIntValue("id"));
                    e.put("pdfName", c.getString("name") + "（" + t.getString("name") + "）");
                }
                JSONObject data = new JSONObject(true);
                data.put("pdfName", e.getString("pdfName"));
                data.put("pdfPath", page(server, e));
                data.put("htmlPath", page(server, e));
                return AppServer.ok(data);
            }
        });

        // 签署方资料（CreateLaunchSignActivity 请求码355：data{name,mobile,isShowIdInfoInput,isShowEmailInput,companyName,
        // certificateType[{name,value}],orgCertificateType[{name,value,defaultValue}]}）：项目的业主与公司名
        server.on(CONTRACT, "certificatetlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject project = store.find("projects", req.getInt("projectId"));
                JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                if (customer == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONArray psn = new JSONArray();
                JSONArray org = new JSONArray();
                for (JSONObject t : store.list("esignCertTypes")) {
                    (t.getIntValue("org") == 1 ? org : psn).add(Store.pick(t, "name", "value", "defaultValue"));
                }
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject data = new JSONObject(true);
                data.put("name", customer.getString("name"));
                data.put("mobile", customer.getString("mobile"));
                data.put("isShowIdInfoInput", psn.isEmpty() ? 0 : 1);
                data.put("isShowEmailInput", 1);
                data.put("companyName", company == null ? "" : company.getString("companyName"));
                data.put("certificateType", psn);
                data.put("orgCertificateType", org);
                return AppServer.ok(data);
            }
        });

        // 发起签署（CreateLaunchSignActivity 请求码20872，id、type、module、templateId 与表单 IsUseOrg,Name,IdType,IdNumber,mobile,
        // Email,OrgName,OrgIdType,OrgIdNumber,OrgLegalName,OrgLegalIdNumber）：签章记为签署中；没有生成文件、已在签署或已签署时回答400
        server.on(CONTRACT, "createsign", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject e = latest(store, req.getInt("module"), req.getInt("type"), req.getInt("id"));
                if (e == null || e.getIntValue("status") == 3) {
                    return AppServer.result(400, "请先生成合同文件");
                }
                if (e.getIntValue("status") != 0) {
                    return AppServer.result(400, "该合同" + STATES[e.getIntValue("status")] + "，不能再发起签署");
                }
                if (req.get("Name").trim().isEmpty() || req.get("mobile").trim().isEmpty()
                        || (req.getInt("IsUseOrg") == 1 && req.get("OrgName").trim().isEmpty())) {
                    return AppServer.result(400, "必填项不能为空！");
                }
                for (String key : new String[]{"Name", "IdType", "IdNumber", "mobile", "Email", "OrgName", "OrgIdType", "OrgIdNumber",
                        "OrgLegalName", "OrgLegalIdNumber"}) {
                    e.put(Character.toLowerCase(key.charAt(0)) + key.substring(1), req.get(key).trim());
                }
                e.put("signType", req.getInt("IsUseOrg"));
                e.put("launchUserId", req.userId());
                e.put("launchTime", CommonActions.now());
                e.put("status", 1);
                return AppServer.result(200, "发起签署成功");
            }
        });

        // 撤销签署（ESignPDFWebViewActivity 请求码20872，JSON 请求体 projectId、id、module、type）：只有签署中的可撤销
        server.on("/api/Esign/RevokeEsign", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject e = latest(store, req.getInt("module"), req.getInt("type"), req.getInt("id"));
                if (e == null || e.getIntValue("status") != 1) {
                    return AppServer.result(400, "该合同没有签署中的签署，无法撤销");
                }
                e.put("status", 3);
                e.put("revokeUserId", req.userId());
                e.put("revokeTime", CommonActions.now());
                return AppServer.result(200, "撤销成功");
            }
        });

        // 线下签署（ESignPDFWebViewActivity 请求码5717，With_array 的 {projectId,id,module,type,templateId,fileList}）：
        // 签好的合同照片或文件，签章记为已签署
        server.on("/api/Esign/OfflineSigning", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject e = latest(store, req.getInt("module"), req.getInt("type"), req.getInt("id"));
                JSONArray files = req.json == null ? null : req.json.getJSONArray("fileList");
                if (e == null || e.getIntValue("status") == 2 || e.getIntValue("status") == 3) {
                    return AppServer.result(400, "请先生成合同文件");
                }
                if (files == null || files.isEmpty()) {
                    return AppServer.result(400, "请上传签署好的合同");
                }
                e.put("offline", 1);
                e.put("fileList", files);
                e.put("signTime", CommonActions.now());
                e.put("status", 2);
                return AppServer.result(200, "提交成功");
            }
        });

        // 签章的合同页（ESignPDFWebViewActivity 显示的 htmlPath，也是 checkEsignUrl）：合同与签署状态
        server.on(PAGE, "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject e = store.find("esigns", req.getInt("id"));
                JSONObject c = e == null ? null : store.find("contracts", e.getIntValue("contractId"));
                if (c == null) {
                    return "<html><body>该合同不存在或已删除</body></html>";
                }
                return "<html><head><meta charset=\"utf-8\"><title>" + e.getString("pdfName") + "</title></head><body><h3>"
                        + e.getString("pdfName") + "</h3><p>合同编号：" + c.getString("clientContractCode") + "</p><p>合同金额："
                        + c.getString("price") + "</p><p>签署方：" + UsersActions.str(e.getString("name")) + "</p><p>签署状态："
                        + STATES[e.getIntValue("status")] + "</p></body></html>";
            }
        });
    }

    /** 单据最近的一条签章 */
    static JSONObject latest(Store store, int module, int type, int contractId) {
        JSONObject found = null;
        for (JSONObject e : store.where("esigns", "contractId", contractId)) {
            if (e.getIntValue("module") == module && e.getIntValue("type") == type) {
                found = e;
            }
        }
        return found;
    }

    static String page(AppServer server, JSONObject e) {
        return server.getUrl() + PAGE + "?id=" + e.getIntValue("id");
    }

    /**
     * 合同的签章状态，写进合同详情（/api/ContractManagement/GetContractDetil，DesignActions）的 data：
     * isShowesignbutton（已审核、未在签署也未签好的可发起签章）、esignBottomButton（签署中2 可撤销，已签署1 只复制链接）、
     * checkEsignUrl、AccountStatus、AccountMsg、esignStatus、templateId，与合同详情页读的 moreContractInfo{isShowesign,
     * pdfName,htmlPath,pdfPath,esignStatus,esignStatusStr,AccountStatus,AccountMsg,myWorkFlowId,nodeName,returnStatusStr,
     * systemList[{label,keyName,valueInfo,valueId,valueIdStr}],customList,fileRows}
     */
    static void contractDetails(AppServer server, JSONObject c, JSONObject data) {
        Store store = server.store();
        JSONObject e = latest(store, 1, c.getIntValue("type"), c.getIntValue("id"));
        int state = e == null ? 0 : e.getIntValue("status");
        JSONObject company = store.find("companies", c.getIntValue("companyId"));
        boolean open = company != null && company.getIntValue("esignOpen") == 1;
        data.put("isShowesignbutton", c.getIntValue("status") == 2 && state != 1 && state != 2 ? 1 : 0);
        data.put("esignBottomButton", state == 1 ? 2 : state == 2 ? 1 : 0);
        data.put("checkEsignUrl", state == 1 || state == 2 ? page(server, e) : "");
        data.put("AccountStatus", open ? 200 : 400);
        data.put("AccountMsg", open ? "" : "公司未开通电子签章账户");
        data.put("esignStatus", state);
        data.put("templateId", e == null ? 0 : e.getIntValue("templateId"));
        JSONObject more = new JSONObject(true);
        for (String key : new String[]{"AccountStatus", "AccountMsg", "esignStatus"}) {
            more.put(key, data.get(key));
        }
        more.put("isShowesign", e == null ? 0 : 1);
        more.put("pdfName", e == null ? "" : e.getString("pdfName"));
        more.put("htmlPath", e == null ? "" : page(server, e));
        more.put("pdfPath", e == null ? "" : page(server, e));
        more.put("esignStatusStr", STATES[state]);
        // 合同的流程与所在节点：详情所答的（DesignContractActions.flowDetails）
        more.put("myWorkFlowId", data.getIntValue("myWorkFlowId"));
        more.put("nodeName", UsersActions.str(data.getString("nodeName")));
        more.put("returnStatusStr", "");
        // 合同表单的各字段（contractFields，keyName 供编辑页 CreatedContractDefinedEditCombinationActivity 回填；选择类字段带
        // valueId、valueIdStr），与创建时间
        JSONArray system = new JSONArray();
        for (JSONObject f : store.where("contractFields", "formType", c.getIntValue("type"))) {
            String[] key = DesignActions.contractKey(f.getString("keyName"));
            JSONObject row = new JSONObject(true);
            row.put("label", f.getString("title"));
            row.put("keyName", f.getString("keyName"));
            row.put("valueInfo", key == null ? "" : UsersActions.str(c.getString(key[1])));
            if (key != null && key.length > 2) {
                JSONObject chosen = store.find(key[2], c.getIntValue(key[1]));
                row.put("valueInfo", chosen == null ? "" : chosen.getString("name"));
                row.put("valueId", c.getIntValue(key[1]));
                row.put("valueIdStr", "" + c.getIntValue(key[1]));
            }
            system.add(row);
        }
        system.add(new JSONObject(true).fluentPut("label", "创建时间").fluentPut("keyName", "CreateTimeFormat")
                .fluentPut("valueInfo", UsersActions.str(c.getString("createTime"))));
        more.put("systemList", system);
        more.put("customList", new JSONArray());
        more.put("fileRows", c.getJSONArray("files") == null ? new JSONArray() : c.getJSONArray("files"));
        data.put("moreContractInfo", more);
    }

    /** 合同列表一行的签章标记（ContractAdapter：isShowesign、esignStatus、esignStatusStr） */
    static void contractRow(Store store, JSONObject c, JSONObject row) {
        JSONObject e = latest(store, 1, c.getIntValue("type"), c.getIntValue("id"));
        row.put("isShowesign", e == null ? 0 : 1);
        row.put("esignStatus", e == null ? 0 : e.getIntValue("status"));
        row.put("esignStatusStr", STATES[e == null ? 0 : e.getIntValue("status")]);
    }
}
