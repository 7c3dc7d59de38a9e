package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：审批（/mobilehandle/workflow/workflowhandle.ashx）；流程设置（/newmobilehandle/WorkFlowManager.ashx）在 AdminActions，同一张表 workflows。
 * <p>
 * 表：workflowForms（审批表单与其字段 fields[{id,name,type,checkNull,typeStr}]）、workflows（公司流程设置中的流程，
 * formId 指向表单，nodes[{id,nodeName,userId}] 为依次审批的人）、approvals（发起的审批：status 1 审批中、2 已通过、
 * 0 未通过（驳回，可重新提交）、3 已作废；node 为当前节点下标；nodes 为发起时从流程复制的节点，state 0 未审、1 同意、2 驳回，
 * imagePath 为审批人随意见上传的图片；values 为表单字段值；imagePath 为发起人上传的图片（上传的地址以逗号相隔）；comments 评论
 * （path 为评论的图片）；reminds 催办记录；copyUsers 抄送人）。
 * 审批按流程的节点依次流转：当前节点的审批人同意后到下一节点，最后一个节点同意即通过；任一节点驳回即结束（未通过）。
 */
class ApprovalActions {

    static final String WORKFLOW = "/mobilehandle/workflow/workflowhandle.ashx";

    static final String[] STATUS = {"未通过", "审批中", "已通过", "已作废"};
    /** 选择类字段（type 11 起）所选id所在的表：11 项目、12 至 16 各选择页的列表、19 审批（其名称另取） */
    private static final String[] PICKED = {"projects", "users", "workers", "suppliers", "users", "departments", null, null, "approvals"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 审批首页的提醒（ApprovalHomeActivity 请求码20872：data.isRemind 与 data.remindObj{remindMsg,remindWorkFlow}）：
        // 有人催办、仍停在我这一节点的审批
        server.on(WORKFLOW, "getremindworkflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                JSONObject remind = new JSONObject(true);
                for (JSONObject a : store.matching("approvals", req)) {
                    JSONObject node = currentNode(a);
                    if (node != null && node.getIntValue("userId") == req.userId() && !list(a, "reminds").isEmpty()) {
                        remind.put("remindMsg", list(a, "reminds").get(list(a, "reminds").size() - 1).getString("content"));
                        remind.put("remindWorkFlow", a.getIntValue("id"));
                        break;
                    }
                }
                data.put("isRemind", remind.isEmpty() ? 0 : 1);
                data.put("remindObj", remind);
                return AppServer.ok(data);
            }
        });

        // 审批列表（FragmentApprovalAll/Pending/Received/Issued：data.rows[{id,workName,icon,remarks,auditUserName,
        // isShowAuditUserName,formId,status,time,projectAddress,isShowRequestOrderBillType,requestOrderBillTypeStr}]）。
        // tabIndex：0 待我审批、1 我经办的、3 归档（已结束且与我有关）、4 抄送我的、5/6/7 我发起的审批中/已通过/未通过、2 我发起的全部；
        // 另按 keyWord、starttime、endtime、stateids、formids 筛选，pageindex/pageSize 分页
        server.on(WORKFLOW, "myworklistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                int tab = req.getInt("tabIndex");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : store.matching("approvals", req)) {
                    int status = a.getIntValue("status");
                    boolean mine = a.getIntValue("userId") == me;
                    boolean ok;
                    if (tab == 0) {
                        ok = waitsOn(a, me);
                    } else if (tab == 1) {
                        ok = handledBy(a, me);
                    } else if (tab == 3) {
                        ok = status != 1 && (mine || handledBy(a, me));
                    } else if (tab == 4) {
                        ok = a.getJSONArray("copyUsers") != null && a.getJSONArray("copyUsers").contains(me);
                    } else if (tab == 5 || tab == 6 || tab == 7) {
                        ok = mine && status == (tab == 5 ? 1 : tab == 6 ? 2 : 0);
                    } else {
                        ok = mine;
                    }
                    if (ok && matches(store, a, req)) {
                        rows.add(row(store, a));
                    }
                }
                return page(req, rows);
            }
        });

        // 筛选项（ApprovalHomeActivity 请求码357：data.rows[{moduleStr,chilModuleArr[{id,str}]}]），组名为提交时读取的键
        server.on(WORKFLOW, "filterlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray states = new JSONArray();
                for (int i = 0; i < STATUS.length; i++) {
                    states.add(option(i, STATUS[i]));
                }
                JSONArray forms = new JSONArray();
                for (JSONObject f : store.matching("workflowForms", req)) {
                    forms.add(option(f.getIntValue("id"), f.getString("formName")));
                }
                JSONArray rows = new JSONArray();
                rows.add(group("审批状态", states));
                rows.add(group("审批表单", forms));
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 发起审批的表单分组（InitiateApprovalListActivity 请求码355：data.rows[{typeName,formRows[{id,formName,isFrontWork,
        // workFlowFromId,workFlowName,workFlowInfoCount,icon}]}]）：id 为表单的第一个流程，workFlowFromId 为表单
        server.on(WORKFLOW, "groupformlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String key = req.get("keyWord").trim();
                JSONArray rows = new JSONArray();
                for (JSONObject f : store.list("workflowForms")) {
                    List<JSONObject> flows = store.where("workflows", "formId", f.getIntValue("id"));
                    if (flows.isEmpty() || f.getIntValue("companyId") != req.user.getIntValue("companyId")
                            || !f.getString("formName").contains(key)) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("id", flows.get(0).getIntValue("id"));
                    item.put("formName", f.getString("formName"));
                    item.put("isFrontWork", f.getIntValue("isFrontWork"));
                    item.put("workFlowFromId", String.valueOf(f.getIntValue("id")));
                    item.put("workFlowName", f.getString("formName"));
                    item.put("workFlowInfoCount", flows.size());
                    item.put("icon", UsersActions.str(f.getString("icon")));
                    JSONObject group = null;
                    for (int i = 0; i < rows.size(); i++) {
                        if (rows.getJSONObject(i).getString("typeName").equals(f.getString("typeName"))) {
                            group = rows.getJSONObject(i);
                        }
                    }
                    if (group == null) {
                        group = new JSONObject(true);
                        group.put("typeName", f.getString("typeName"));
                        group.put("formRows", new JSONArray());
                        rows.add(group);
                    }
                    group.getJSONArray("formRows").add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 表单的流程（ApprovalProcessActivity、ChoiseProcessActivity 请求码355：data.row[{id,formName,content}]，formName 为流程名称）
        server.on(WORKFLOW, "workflowinfolist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray row = new JSONArray();
                for (JSONObject w : store.where("workflows", "formId", req.getInt("formId"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", w.getIntValue("id"));
                    item.put("formName", w.getString("name"));
                    item.put("content", UsersActions.str(w.getString("content")));
                    row.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", row);
                return AppServer.ok(data);
            }
        });

        // 表单字段（ApprovalProcessActivity 请求码357：data{IsForceRemark,IsForceUploadFile,userName,department,systemType,
        // leaveUnit,restSetting,rows[{id,name,type,typeAttr,systemType,isSystem,checkNull,isShow,typeStr,typeName,controlId,
        // labelId,children}],sharidUserRows}）；controlId、labelId 为界面上的控件id，由字段id得出
        server.on(WORKFLOW, "newformfieldv2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = store.find("workflowForms", req.getInt("formId"));
                if (form == null) {
                    return AppServer.result(400, "审批表单不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject f : list(form, "fields")) {
                    JSONObject item = Store.pick(f, "id", "name", "type", "checkNull", "typeStr");
                    // 考勤的系统字段（补卡、加班表单）带 typeAttr（时间字段为1）、systemType、isSystem、typeName（beginDate、endDate…）与选项
                    item.put("typeAttr", f.getIntValue("typeAttr"));
                    item.put("systemType", f.getIntValue("systemType"));
                    item.put("isSystem", f.getIntValue("isSystem"));
                    item.put("isShow", 0);
                    item.put("typeName", UsersActions.str(f.getString("typeName")));
                    item.put("controlId", 30000000 + f.getIntValue("id") * 2);
                    item.put("labelId", 30000001 + f.getIntValue("id") * 2);
                    item.put("children", f.containsKey("children") ? f.getJSONArray("children") : new JSONArray());
                    rows.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("IsForceRemark", form.getIntValue("IsForceRemark"));
                data.put("IsForceUploadFile", form.getIntValue("IsForceUploadFile"));
                data.put("userName", UsersActions.str(req.user.getString("realName")));
                data.put("department", department(store, req.user));
                data.put("systemType", form.getIntValue("systemType"));
                data.put("leaveUnit", 0);
                data.put("restSetting", form.getIntValue("restSetting"));
                data.put("rows", rows);
                data.put("sharidUserRows", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 选择项目（ChoseProjectActivity 请求码355：data.rows[{id,projectName}]），按 keyWord 搜索，pageIndex/pageSize 分页
        server.on(WORKFLOW, "projectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : store.matching("projects", req)) {
                    if (p.getString("name").contains(req.get("keyWord").trim())) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", p.getIntValue("id"));
                        item.put("projectName", p.getString("name"));
                        rows.add(0, item);
                    }
                }
                return page(req, rows);
            }
        });

        // 查看流程（FindApprovalProcessActivity：data.row[{nodeName,isCurrentNode,isAudit,userName,statuLabel}]）
        server.on(WORKFLOW, "workflownode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject flow = store.find("workflows", req.getInt("flowid"));
                JSONArray row = new JSONArray();
                for (JSONObject n : flow == null ? new ArrayList<JSONObject>() : list(flow, "nodes")) {
                    JSONObject item = new JSONObject(true);
                    item.put("nodeName", n.getString("nodeName"));
                    item.put("isCurrentNode", 0);
                    item.put("isAudit", 0);
                    item.put("userName", ProjectActions.userName(store, n.getIntValue("userId")));
                    item.put("statuLabel", new JSONArray());
                    row.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", row);
                return AppServer.ok(data);
            }
        });

        // 提交审批（ApprovalProcessActivity 请求码20872）：formId、flowId，json 为字段值 [{id,type,value,chilId}]，
        // remark、copyusers、imagePath；必填字段为空时回答 status 400。审批复制流程的节点，从第一个节点开始
        server.on(WORKFLOW, "newaddv2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = store.find("workflowForms", req.getInt("formId"));
                JSONObject flow = store.find("workflows", req.getInt("flowId"));
                if (form == null || flow == null || flow.getIntValue("formId") != form.getIntValue("id")) {
                    return AppServer.result(400, "审批流程不存在或已删除");
                }
                Object filled = values(form, req);
                if (filled instanceof JSONObject) {
                    return filled;
                }
                JSONArray values = (JSONArray) filled;
                int projectId = projectOf(form, values);
                JSONObject a = approval(req, flow, form.getIntValue("id"), flow.getIntValue("id"), projectId, req.get("remark"),
                        values, users(req.get("copyusers")));
                // 补卡表单由 getworktime 带出的考勤组与时段（workmanagetime 为“1,所选/0,其他”），与所选的前置审批
                if (!req.get("workmanagetime").isEmpty()) {
                    a.put("workManageName", req.get("workmanagename"));
                    a.put("workManageTime", req.get("workmanagetime"));
                }
                if (req.getInt("frontworkid") > 0) {
                    a.put("frontWorkId", req.getInt("frontworkid"));
                }
                a.put("imagePath", req.get("imagePath"));
                store.add("approvals", a);
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("addUrl", "");
                obj.put("projectName", projectName(store, projectId));
                return obj;
            }
        });

        // 再提交（ApprovalProcessEditorActivity 请求码20872：flowId 为被驳回的审批id，formId，json、remark、copyusers 同提交）：
        // 发起人改过的字段写回审批，节点重新从第一个开始
        server.on(WORKFLOW, "neweditv2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("flowId"));
                if (a == null || a.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "审批不存在或已撤销");
                }
                if (a.getIntValue("status") != 0) {
                    return AppServer.result(400, "只有未通过的审批可以再提交");
                }
                JSONObject form = store.find("workflowForms", a.getIntValue("formId"));
                Object filled = values(form, req);
                if (filled instanceof JSONObject) {
                    return filled;
                }
                JSONArray nodes = a.getJSONArray("nodes");
                for (int i = 0; i < nodes.size(); i++) {
                    nodes.getJSONObject(i).put("state", 0);
                    nodes.getJSONObject(i).put("remark", "");
                    nodes.getJSONObject(i).put("auditTime", "");
                    nodes.getJSONObject(i).put("imagePath", "");
                }
                a.put("values", filled);
                a.put("projectId", projectOf(form, (JSONArray) filled));
                a.put("remark", req.get("remark"));
                a.put("imagePath", req.get("imagePath"));
                a.put("copyUsers", users(req.get("copyusers")));
                a.put("node", 0);
                a.put("status", nodes.isEmpty() ? 2 : 1);
                return AppServer.result(200, "提交成功");
            }
        });

        // 审批详情（ApprovalDetailsActivity 请求码357），workId 为审批id
        server.on(WORKFLOW, "newmyworkdetailv2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("workId"));
                return a == null ? AppServer.result(400, "审批不存在或已撤销") : AppServer.ok(details(store, a, req.userId()));
            }
        });

        // 同意（ApprovalDetailsActivity 请求码20872：status、msg、nextMyWorkFlow）：当前节点记为同意，流转到下一节点，
        // 最后一个节点同意时审批通过
        server.on(WORKFLOW, "agreen", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("workId"));
                JSONObject node = a == null ? null : currentNode(a);
                if (node == null || node.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "该审批当前不需要您审批");
                }
                audit(node, 1, req);
                a.put("node", a.getIntValue("node") + 1);
                if (a.getIntValue("node") >= list(a, "nodes").size()) {
                    a.put("status", 2);
                }
                JSONObject obj = AppServer.result(200, "审批成功");
                obj.put("nextMyWorkFlow", 0);
                return obj;
            }
        });

        // 可退回的节点（ChoiseNodeNameActivity 请求码355：myworkflowid；data.rows[{id,nodeName,isRangePerson}]）：发起人（id 0）
        // 与当前节点之前的节点
        server.on(WORKFLOW, "rejectnodelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("myworkflowid"));
                if (a == null || a.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "该审批不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                JSONObject applicant = new JSONObject(true);
                applicant.put("id", 0);
                applicant.put("nodeName", "发起人");
                applicant.put("isRangePerson", 0);
                rows.add(applicant);
                List<JSONObject> nodes = list(a, "nodes");
                for (int i = 0; i < a.getIntValue("node") && i < nodes.size(); i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", nodes.get(i).getIntValue("id"));
                    row.put("nodeName", nodes.get(i).getString("nodeName"));
                    row.put("isRangePerson", 0);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 驳回（请求码20872）：当前节点记为驳回，审批结束（未通过），之后的节点不再审批；退回（带 nodeid，ChoiseNodeNameActivity 选的
        // 节点）到之前的节点时，该节点起重新审批（审批中），退回发起人（nodeid 0）即未通过
        server.on(WORKFLOW, "disagreen", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("workId"));
                JSONObject node = a == null ? null : currentNode(a);
                if (node == null || node.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "该审批当前不需要您审批");
                }
                audit(node, 2, req);
                List<JSONObject> nodes = list(a, "nodes");
                int back = -1;
                for (int i = 0; req.getInt("nodeid") > 0 && i < a.getIntValue("node") && i < nodes.size(); i++) {
                    if (nodes.get(i).getIntValue("id") == req.getInt("nodeid")) {
                        back = i;
                    }
                }
                if (back >= 0) {
                    for (int i = back; i < nodes.size(); i++) {
                        if (nodes.get(i) != node) {
                            nodes.get(i).put("state", 0);
                        }
                    }
                    a.put("node", back);
                    JSONObject obj = AppServer.result(200, "已退回" + nodes.get(back).getString("nodeName"));
                    obj.put("nextMyWorkFlow", 0);
                    return obj;
                }
                a.put("status", 0);
                JSONObject obj = AppServer.result(200, req.has("nodeid") ? "已退回发起人" : "已驳回");
                obj.put("nextMyWorkFlow", 0);
                return obj;
            }
        });

        // 作废（请求码20872）：当前节点的审批人作废，审批结束
        server.on(WORKFLOW, "cancel", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("workId"));
                JSONObject node = a == null ? null : currentNode(a);
                if (node == null || node.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "该审批当前不需要您审批");
                }
                audit(node, 2, req);
                a.put("status", 3);
                return AppServer.result(200, "已作废");
            }
        });

        // 撤销（ApprovalDetailsActivity 请求码732）：发起人撤销审批中的申请
        server.on(WORKFLOW, "deletev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("workId"));
                if (a == null || a.getIntValue("userId") != req.userId() || a.getIntValue("status") != 1) {
                    return AppServer.result(400, "只有发起人可以撤销审批中的申请");
                }
                store.remove("approvals", a.getIntValue("id"));
                return AppServer.result(200, "撤销成功");
            }
        });

        // 评论（RejectCommentActivity 请求码20872）：myworkflowid 为审批，nodeid 为节点，remark、path
        server.on(WORKFLOW, "addreplyv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("myworkflowid"));
                if (a == null) {
                    return AppServer.result(400, "审批不存在或已撤销");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "内容不能为空");
                }
                JSONObject c = new JSONObject(true);
                c.put("id", a.getJSONArray("comments").size() + 1);
                c.put("nodeid", req.getInt("nodeid"));
                c.put("userId", req.userId());
                c.put("remark", req.get("remark"));
                c.put("path", req.get("path"));
                c.put("createTime", CommonActions.now());
                a.getJSONArray("comments").add(c);
                return AppServer.result(200, "评论成功");
            }
        });

        // 催办记录（ApprovalUrgeNoticeActivity 请求码355：data.status 0 可发送、1 已发送、2 不能催办，
        // data.rows[{content,createdate,isread,readStr,readStrColor}]），myWorkFlow 为审批
        server.on(WORKFLOW, "getworkflowremind", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("myWorkFlow"));
                if (a == null) {
                    return AppServer.result(400, "审批不存在或已撤销");
                }
                JSONObject node = currentNode(a);
                int status = node == null ? 2 : 0;
                JSONArray rows = new JSONArray();
                for (JSONObject r : list(a, "reminds")) {
                    if (node != null && r.getIntValue("node") == a.getIntValue("node")) {
                        status = 1;
                    }
                    JSONObject item = Store.pick(r, "content", "createdate");
                    item.put("isread", 0);
                    item.put("readStr", "未读");
                    item.put("readStrColor", "#FF3D3E");
                    rows.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("status", status);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 催办（ApprovalUrgeNoticeActivity 请求码20872）：myworkflow 为审批，催当前节点的审批人
        server.on(WORKFLOW, "createworkflowremind", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("myworkflow"));
                JSONObject node = a == null ? null : currentNode(a);
                if (node == null) {
                    return AppServer.result(400, "该审批已结束，无需催办");
                }
                JSONObject r = new JSONObject(true);
                r.put("node", a.getIntValue("node"));
                r.put("userId", node.getIntValue("userId"));
                r.put("content", UsersActions.str(req.user.getString("realName")) + "催办：请尽快审批" + workName(store, a));
                r.put("createdate", CommonActions.now());
                a.getJSONArray("reminds").add(r);
                return AppServer.result(200, "催办已发送");
            }
        });
    }

    /** 审批中的当前节点；审批已结束时为 null */
    static JSONObject currentNode(JSONObject a) {
        List<JSONObject> nodes = list(a, "nodes");
        int i = a.getIntValue("node");
        return a.getIntValue("status") == 1 && i < nodes.size() ? nodes.get(i) : null;
    }

    /** 待我审批（列表 tabIndex 0，工作台审批管理的数量）：停在我这一节点的审批 */
    static boolean waitsOn(JSONObject a, int me) {
        JSONObject node = currentNode(a);
        return node != null && node.getIntValue("userId") == me;
    }

    private static boolean handledBy(JSONObject a, int me) {
        for (JSONObject n : list(a, "nodes")) {
            if (n.getIntValue("userId") == me && n.getIntValue("state") != 0) {
                return true;
            }
        }
        return false;
    }

    static void audit(JSONObject node, int state, Req req) {
        node.put("state", state);
        node.put("remark", req.get("remark"));
        node.put("imagePath", req.get("imagePath"));
        node.put("auditTime", CommonActions.now());
    }

    /**
     * 按流程（flow）的节点发起的一条审批，还未记入 approvals：表单 formId、流程 flowId、项目、备注、填写的值与抄送人；
     * 流程没有节点时直接通过
     */
    static JSONObject approval(Req req, JSONObject flow, int formId, int flowId, int projectId, String remark, Object values,
                               JSONArray copyUsers) {
        JSONArray nodes = new JSONArray();
        for (JSONObject n : list(flow, "nodes")) {
            JSONObject node = Store.pick(n, "id", "nodeName", "userId");
            node.put("state", 0);
            node.put("remark", "");
            node.put("auditTime", "");
            nodes.add(node);
        }
        JSONObject a = new JSONObject(true);
        a.put("companyId", req.user.getIntValue("companyId"));
        a.put("formId", formId);
        a.put("flowId", flowId);
        a.put("userId", req.userId());
        a.put("status", nodes.isEmpty() ? 2 : 1);
        a.put("node", 0);
        a.put("createTime", CommonActions.now());
        a.put("projectId", projectId);
        a.put("remark", remark);
        a.put("values", values);
        a.put("nodes", nodes);
        a.put("comments", new JSONArray());
        a.put("reminds", new JSONArray());
        a.put("copyUsers", copyUsers);
        return a;
    }

    /**
     * 以逗号相隔的用户 id（抄送人）
     */
    static JSONArray users(String ids) {
        JSONArray users = new JSONArray();
        for (String id : ids.split(",")) {
            if (id.trim().matches("\\d+")) {
                users.add(Integer.parseInt(id.trim()));
            }
        }
        return users;
    }

    static List<JSONObject> list(JSONObject row, String field) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = row.getJSONArray(field);
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** 关键字（审批名称、字段值）、申请日期范围、状态与表单 */
    private static boolean matches(Store store, JSONObject a, Req req) {
        String key = req.get("keyWord").trim();
        String text = workName(store, a);
        for (JSONObject v : list(a, "values")) {
            text += " " + v.getString("value");
        }
        String day = a.getString("createTime").substring(0, 10);
        return text.contains(key)
                && (req.get("starttime").isEmpty() || day.compareTo(req.get("starttime")) >= 0)
                && (req.get("endtime").isEmpty() || day.compareTo(req.get("endtime")) <= 0)
                && (req.get("stateids").isEmpty() || ("," + req.get("stateids") + ",").contains("," + a.getIntValue("status") + ","))
                && (req.get("formids").isEmpty() || ("," + req.get("formids") + ",").contains("," + a.getIntValue("formId") + ","));
    }

    private static JSONObject row(Store store, JSONObject a) {
        JSONObject node = currentNode(a);
        JSONObject item = new JSONObject(true);
        item.put("id", a.getIntValue("id"));
        item.put("workName", workName(store, a));
        item.put("icon", "");
        item.put("remarks", STATUS[a.getIntValue("status")]);
        item.put("auditUserName", node == null ? "" : ProjectActions.userName(store, node.getIntValue("userId")));
        item.put("isShowAuditUserName", node == null ? 0 : 1);
        item.put("formId", String.valueOf(a.getIntValue("formId")));
        item.put("status", a.getIntValue("status"));
        item.put("time", a.getString("createTime"));
        item.put("projectAddress", projectName(store, a.getIntValue("projectId")));
        item.put("isShowRequestOrderBillType", 0);
        item.put("requestOrderBillTypeStr", "");
        return item;
    }

    /** 审批详情（ApprovalDetailsActivity.setContent 读取的字段） */
    static JSONObject details(Store store, JSONObject a, int me) {
        JSONObject owner = store.find("users", a.getIntValue("userId"));
        JSONObject form = store.find("workflowForms", a.getIntValue("formId"));
        JSONObject current = currentNode(a);
        int status = a.getIntValue("status");
        List<JSONObject> nodes = list(a, "nodes");
        // isHandle（ApprovalDetailsActivity 据此不给发起人撤销、重新提交）：已有审批人处理过，且审批不在发起人手里；
        // 驳回到发起人（未通过）时为 0，发起人可重新提交
        boolean handled = false;
        for (JSONObject n : nodes) {
            handled |= status != 0 && n.getIntValue("state") != 0;
        }
        JSONObject data = new JSONObject(true);
        data.put("id", a.getIntValue("id"));
        data.put("formId", a.getIntValue("formId"));
        data.put("flowId", a.getIntValue("flowId"));
        data.put("workName", workName(store, a));
        data.put("userName", owner == null ? "" : UsersActions.str(owner.getString("realName")));
        data.put("avatars", owner == null ? "" : UsersActions.str(owner.getString("avatars")));
        data.put("department", department(store, owner));
        data.put("auditName", STATUS[status]);
        data.put("typeTitle", form == null ? "" : form.getString("formName"));
        data.put("status", status);
        data.put("createTime", a.getString("createTime"));
        data.put("flowNo", "SP" + a.getString("createTime").substring(0, 10).replace("-", "") + a.getIntValue("id"));
        data.put("projectId", a.getIntValue("projectId"));
        data.put("projectAddress", projectName(store, a.getIntValue("projectId")));
        data.put("projectType", 0);
        data.put("isMyRecord", a.getIntValue("userId") == me ? 1 : 0);
        data.put("isShowRemind", a.getIntValue("userId") == me && current != null ? 1 : 0);
        data.put("isHandle", handled ? 1 : 0);
        data.put("workFlowNode", nodes.isEmpty() ? 0 : nodes.get(Math.min(a.getIntValue("node"), nodes.size() - 1)).getIntValue("id"));
        // 流程允许转交（workflows 的 workFlowSetup 1）时，审批人的节点有“转交”（agreenandtransferflow）
        JSONObject flow = store.find("workflows", a.getIntValue("flowId"));
        data.put("workFlowSetup", flow == null ? 0 : flow.getIntValue("workFlowSetup"));
        // 流程允许退回到选定节点（workflows 的 returnToNode）时，驳回先选退回的节点（ChoiseNodeNameActivity）
        data.put("isChonseNode", flow == null ? 0 : flow.getIntValue("returnToNode"));
        data.put("isRangePersonAgreen", 0);
        data.put("isRangePersonLXAgreen", 0);
        data.put("isApplyBackOut", 0);
        data.put("isEnbleApplyBackOut", 0);
        data.put("backOutStatus", -1);
        data.put("backoutMyWorkFlow", 0);
        data.put("backOuntStatuStr", "");
        // 业务单据发起的审批（记录的 typeStr、typeModelId，如付款计划的 xmfk）点开其业务详情
        data.put("typeModelId", a.getIntValue("typeModelId"));
        data.put("typeStr", UsersActions.str(a.getString("typeStr")));
        JSONArray rows = new JSONArray();
        for (JSONObject f : form == null ? new ArrayList<JSONObject>() : list(form, "fields")) {
            String value = "";
            for (JSONObject v : list(a, "values")) {
                if (v.getIntValue("id") == f.getIntValue("id")) {
                    value = v.getString("value");
                }
            }
            // 选择类字段所选的id（ApprovalProcessEditorActivity 再提交时带回）
            List<JSONObject> options = list(f, "children");
            int type = f.getIntValue("type");
            String table = type >= 11 && type < 11 + PICKED.length ? PICKED[type - 11] : null;
            String chosen = table != null || !options.isEmpty() ? value : "";
            if (!options.isEmpty() && !value.isEmpty()) {
                // 有选项的字段（children[{chilId,chilName}]，如加班补偿方式）：所选选项的id，以逗号分隔，显示其名称
                StringBuilder names = new StringBuilder();
                for (String id : value.split(",")) {
                    String name = id;
                    for (JSONObject option : options) {
                        name = option.getString("chilId").equals(id.trim()) ? option.getString("chilName") : name;
                    }
                    names.append(names.length() > 0 ? "," : "").append(name);
                }
                value = names.toString();
            } else if (f.getIntValue("type") == 11 && !value.isEmpty()) {
                value = projectName(store, Integer.parseInt(value));
            } else if (table != null && !value.isEmpty()) {
                // 关联审批（19）、选人（12 内部成员、13 工人、15 审批选人的在职员工）、供应商（14）、部门（16）：所选的id，
                // 以逗号分隔，显示其在选择列表所出的表中的名称
                StringBuilder names = new StringBuilder();
                for (String id : value.split(",")) {
                    JSONObject picked = store.find(table, Integer.parseInt(id.trim()));
                    String name = picked == null ? id : type == 19 ? workName(store, picked)
                            : UsersActions.str(picked.getString("users".equals(table) ? "realName" : "name"));
                    names.append(names.length() > 0 ? "," : "").append(name);
                }
                value = names.toString();
            }
            // 补卡的考勤组与时段随表单另行提交（workmanagename、workmanagetime 中标 1 的一项）
            if (value.isEmpty() && "workManageName".equals(f.getString("typeName"))) {
                value = UsersActions.str(a.getString("workManageName"));
            } else if (value.isEmpty() && "workManageTime".equals(f.getString("typeName"))) {
                for (String option : UsersActions.str(a.getString("workManageTime")).split("/")) {
                    value = option.startsWith("1,") ? option.substring(2) : value;
                }
            }
            JSONObject item = Store.pick(f, "id", "name", "type");
            item.put("value", value);
            item.put("chilId", chosen);
            rows.add(item);
        }
        data.put("rows", rows);
        data.put("PriceItemRows", new JSONArray());
        StringBuilder copy = new StringBuilder();
        JSONArray copyUsers = a.getJSONArray("copyUsers");
        for (int i = 0; copyUsers != null && i < copyUsers.size(); i++) {
            copy.append(i > 0 ? "," : "").append(ProjectActions.userName(store, copyUsers.getIntValue(i)));
        }
        data.put("copyUsersName", copy.toString());
        data.put("copyUsersId", copyUsers == null ? "" : copyUsers.toJavaList(Integer.class).toString().replaceAll("[\\[\\] ]", ""));
        data.put("remark", UsersActions.str(a.getString("remark")));
        data.put("imageRows", CustomerActions.images(a.getString("imagePath")));
        JSONArray flowItems = new JSONArray();
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject n = nodes.get(i);
            boolean audit = current != null && i == a.getIntValue("node");
            JSONObject item = new JSONObject(true);
            int state = n.getIntValue("state");
            item.put("NodeName", n.getString("nodeName"));
            item.put("isAudit", audit ? 1 : 0);
            item.put("isCurrentNode", audit && n.getIntValue("userId") == me ? 1 : 0);
            item.put("auditUserId", n.getIntValue("userId"));
            item.put("userListType", 0);
            item.put("approvalIdeaId", n.getIntValue("id"));
            item.put("myWorkFlowInfoStatus", state);
            item.put("userName", ProjectActions.userName(store, n.getIntValue("userId")));
            item.put("guide", "");
            item.put("writestr", "");
            String remark = UsersActions.str(n.getString("remark"));
            item.put("ApprovalIdea", state == 1 ? "审批通过 " + remark : state == 2 ? "审批驳回 " + remark : "");
            item.put("auditTime", UsersActions.str(n.getString("auditTime")));
            item.put("waitDateStr", "");
            // 审批人随意见提交的图片（退回后重审的节点还没有意见，也不出图片）
            item.put("attachRows", CustomerActions.images(state == 0 ? "" : n.getString("imagePath")));
            JSONArray comments = new JSONArray();
            for (JSONObject c : list(a, "comments")) {
                if (c.getIntValue("nodeid") == n.getIntValue("id")) {
                    JSONObject reply = Store.pick(c, "id", "remark", "createTime");
                    reply.put("personName", ProjectActions.userName(store, c.getIntValue("userId")));
                    reply.put("pathRows", CustomerActions.images(c.getString("path")));
                    comments.add(reply);
                }
            }
            item.put("commentRows", comments);
            flowItems.add(item);
        }
        data.put("flowItemRows", flowItems);
        return data;
    }

    /** 分页（pageindex 从1起，pageSize 默认10）：data.rows 与 data.count */
    private static JSONObject page(Req req, List<JSONObject> rows) {
        JSONArray out = new JSONArray();
        out.addAll(Store.page(rows, req));
        JSONObject data = new JSONObject(true);
        data.put("rows", out);
        data.put("count", rows.size());
        return AppServer.ok(data);
    }

    private static JSONObject option(int id, String str) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("str", str);
        return o;
    }

    private static JSONObject group(String name, JSONArray children) {
        JSONObject g = new JSONObject(true);
        g.put("moduleStr", name);
        g.put("chilModuleArr", children);
        return g;
    }

    /** 审批名称：发起人_表单名称（详情页去掉"发起人_"作评论用） */
    static String workName(Store store, JSONObject a) {
        return ProjectActions.userName(store, a.getIntValue("userId")) + "_" + formName(store, a.getIntValue("formId"));
    }

    private static String formName(Store store, int formId) {
        JSONObject f = store.find("workflowForms", formId);
        return f == null ? "" : f.getString("formName");
    }


    private static String projectName(Store store, int projectId) {
        JSONObject p = projectId > 0 ? store.find("projects", projectId) : null;
        return p == null ? "" : p.getString("name");
    }

    /** 用户的部门：没有部门时为其角色名称 */
    private static String department(Store store, JSONObject user) {
        JSONObject role = UsersActions.role(store, user);
        return user != null && user.getString("department") != null ? user.getString("department")
                : role == null ? "" : UsersActions.str(role.getString("name"));
    }

    /**
     * 请求 json 中表单各字段的值 [{id,value}]；必填字段为空时为 status 400 的回答
     */
    static Object values(JSONObject form, Req req) {
        JSONArray sent = req.get("json").isEmpty() ? new JSONArray() : JSON.parseArray(req.get("json"));
        JSONArray values = new JSONArray();
        for (JSONObject f : list(form, "fields")) {
            String value = "";
            for (int i = 0; i < sent.size(); i++) {
                JSONObject one = sent.getJSONObject(i);
                if (one.getIntValue("id") == f.getIntValue("id")) {
                    value = UsersActions.str(one.getString("value")).trim();
                    // 编辑页的选择类字段（如所属项目）把所选id放在 chilId，value 为空
                    String chosen = UsersActions.str(one.getString("chilId")).trim();
                    if (value.isEmpty() && f.getIntValue("type") != 1 && f.getIntValue("type") != 2 && !chosen.matches("0?")) {
                        value = chosen;
                    }
                }
            }
            if (f.getIntValue("checkNull") == 1 && value.isEmpty()) {
                return AppServer.result(400, "必填项不能为空：" + f.getString("name"));
            }
            JSONObject v = new JSONObject(true);
            v.put("id", f.getIntValue("id"));
            v.put("value", value);
            values.add(v);
        }
        return values;
    }

    /**
     * 表单中选择项目的字段（type 11）所填的项目id，没有时为0
     */
    static int projectOf(JSONObject form, JSONArray values) {
        for (JSONObject f : list(form, "fields")) {
            for (int i = 0; f.getIntValue("type") == 11 && i < values.size(); i++) {
                String v = values.getJSONObject(i).getString("value");
                if (values.getJSONObject(i).getIntValue("id") == f.getIntValue("id") && v.matches("\\d+")) {
                    return Integer.parseInt(v);
                }
            }
        }
        return 0;
    }
}
