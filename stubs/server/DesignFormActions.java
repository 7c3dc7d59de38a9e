/*
 * Registers stub handlers on the shared Store for filling, viewing and editing a design stage's
 * form, and for agreeing to and transferring an approval. A stage in designItems points through
 * formId to a workflowForms record. addform takes the form's first flow, or the one whose id
 * matches flowId. It parses the sent values, adds an approval to approvals and stores its id as
 * the stage's formApprovalId. approval() reads that id back for formdetail, editform and putForm,
 * and values() with sent() splits the "fieldId|value" pairs. editform on an approval with status 0
 * resets every node and restarts at node 0. agreenandtransferflow audits the current node and
 * inserts a transfer node right after it.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：设计阶段的表单（ProgressDetailsActivity 的“去填写/去编辑”与表单查看：ProgressApprovalProcessNewActivity、
 * ProgressApprovalProcessNewEditorActivity、ProgressApprovalDetailsActivity；/mobileHandle/designphase/designSchemeHandle.ashx 的
 * getformfield、addform、formdetail、editform）与审批的同意并转交（workflowhandle.ashx agreenandtransferflow）。
 * 阶段（designItems）的 formId 为其表单，是审批表单（ApprovalActions 的 workflowForms，其流程在 workflows）；填好的表单照所选
 * 流程发起一条审批（表 approvals），其id记在阶段的 formApprovalId，阶段详情的 designForm、designFormWork、designFormStatus 与
 * designFormData 由它得出；撤销的审批不再算数，阶段回到“去填写”。
 */
class DesignFormActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 表单与其流程（请求码355，formid）：新建页读 data.row[{id,formName,content}] 为可选的流程（流程名、申请指引），编辑页读
        // data 的 restSetting、IsForceRemark、IsForceUploadFile、isRangePersonSubmit 与 rows（字段，同 newformfieldv2 的 rows）
        server.on(DesignActions.SCHEME, "getformfield", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject form = store.find("workflowForms", req.getInt("formid"));
                if (form == null || form.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "表单不存在或已删除");
                }
                JSONArray flows = new JSONArray();
                for (JSONObject flow : flows(store, form)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", flow.getIntValue("id"));
                    row.put("formName", flow.getString("name"));
                    row.put("content", UsersActions.str(flow.getString("content")));
                    flows.add(row);
                }
                JSONArray rows = new JSONArray();
                for (JSONObject f : ApprovalActions.list(form, "fields")) {
                    JSONObject item = Store.pick(f, "id", "name", "type", "checkNull", "typeStr");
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
                data.put("row", flows);
                data.put("IsForceRemark", form.getIntValue("IsForceRemark"));
                data.put("IsForceUploadFile", form.getIntValue("IsForceUploadFile"));
                data.put("restSetting", form.getIntValue("restSetting"));
                data.put("isRangePersonSubmit", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 填写阶段的表单（新建页请求码20872，itemid；value 为“字段id|值”以^相连，chilValue 为选择类的“字段id|所选id”以-相连，remark、
        // copyusers、imagePath；flowId 为所选流程，没有时用表单的第一个流程）：必填字段为空、已有表单时回答400
        server.on(DesignActions.SCHEME, "addform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("itemid"));
                JSONObject design = item == null ? null : store.find("designs", item.getIntValue("designId"));
                JSONObject form = item == null ? null : store.find("workflowForms", item.getIntValue("formId"));
                if (design == null || form == null) {
                    return AppServer.result(400, "该设计阶段没有表单");
                }
                if (approval(store, item) != null) {
                    return AppServer.result(400, "该阶段的表单已填写");
                }
                JSONObject flow = null;
                for (JSONObject f : flows(store, form)) {
                    if (flow == null || f.getIntValue("id") == req.getInt("flowId")) {
                        flow = f;
                    }
                }
                if (flow == null) {
                    return AppServer.result(400, "该表单暂无流程");
                }
                Object filled = values(form, req);
                if (filled instanceof JSONObject) {
                    return filled;
                }
                JSONObject a = ApprovalActions.approval(req, flow, form.getIntValue("id"), flow.getIntValue("id"),
                        design.getIntValue("projectId"), req.get("remark"), filled, ApprovalActions.users(req.get("copyusers")));
                a.put("images", paths(req.get("imagePath")));
                store.add("approvals", a);
                item.put("formApprovalId", a.getIntValue("id"));
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("addUrl", "");
                JSONObject project = store.find("projects", design.getIntValue("projectId"));
                obj.put("projectName", project == null ? "" : project.getString("name"));
                return obj;
            }
        });

        // 阶段表单的详情（ProgressApprovalDetailsActivity、编辑页请求码357，itemid 为阶段）：其审批的详情（同 newmyworkdetailv2），
        // 另有编辑页读的 content（流程的申请指引）、state、isSys、leaveUnit、isRangePersonSubmit、copyArrayList 与 imageRows
        server.on(DesignActions.SCHEME, "formdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("itemid"));
                JSONObject a = item == null ? null : approval(store, item);
                if (a == null) {
                    return AppServer.result(400, "该阶段的表单还没有填写");
                }
                JSONObject data = ApprovalActions.details(store, a, req.userId());
                JSONObject flow = store.find("workflows", a.getIntValue("flowId"));
                data.put("content", flow == null ? "" : UsersActions.str(flow.getString("content")));
                data.put("state", "");
                data.put("isSys", 0);
                data.put("leaveUnit", 0);
                data.put("isRangePersonSubmit", 0);
                data.put("copyArrayList", new JSONArray());
                JSONArray images = new JSONArray();
                for (Object path : a.getJSONArray("images") == null ? new JSONArray() : a.getJSONArray("images")) {
                    JSONObject image = new JSONObject(true);
                    image.put("path", path);
                    image.put("isPdf", 0);
                    image.put("isEdit", 0);
                    images.add(image);
                }
                data.put("imageRows", images);
                return AppServer.ok(data);
            }
        });

        // 修改阶段的表单（编辑页请求码20872，itemid；value、chilValue、remark、copyusers、imagePath 同填写）：已通过或已作废的不能改；
        // 未通过（被驳回）的改后重新从第一个节点审批
        server.on(DesignActions.SCHEME, "editform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("itemid"));
                JSONObject a = item == null ? null : approval(store, item);
                if (a == null) {
                    return AppServer.result(400, "该阶段的表单还没有填写");
                }
                if (a.getIntValue("status") >= 2) {
                    return AppServer.result(400, "该表单" + ApprovalActions.STATUS[a.getIntValue("status")] + "，不能修改");
                }
                Object filled = values(store.find("workflowForms", a.getIntValue("formId")), req);
                if (filled instanceof JSONObject) {
                    return filled;
                }
                a.put("values", filled);
                a.put("remark", req.get("remark"));
                a.put("copyUsers", ApprovalActions.users(req.get("copyusers")));
                a.put("images", paths(req.get("imagePath")));
                if (a.getIntValue("status") == 0) {
                    for (JSONObject n : ApprovalActions.list(a, "nodes")) {
                        n.put("state", 0);
                        n.put("remark", "");
                        n.put("auditTime", "");
                    }
                    a.put("node", 0);
                    a.put("status", ApprovalActions.list(a, "nodes").isEmpty() ? 2 : 1);
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 同意并转交（ProgressApprovalDetailsActivity 请求码20872，myworkflowid、userid 为所选的人、remark）：当前节点的审批人同意，
        // 审批接着交给所选的人审批（在当前节点后添一个“转交审批”节点）
        server.on(ApprovalActions.WORKFLOW, "agreenandtransferflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("approvals", req.getInt("myworkflowid"));
                JSONObject node = a == null ? null : ApprovalActions.currentNode(a);
                if (node == null || node.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "该审批当前不需要您审批");
                }
                JSONObject to = store.find("users", req.getInt("userid"));
                if (to == null || to.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "请选择转交的人");
                }
                ApprovalActions.audit(node, 1, req);
                int max = 0;
                for (JSONObject n : ApprovalActions.list(a, "nodes")) {
                    max = Math.max(max, n.getIntValue("id"));
                }
                JSONObject next = new JSONObject(true);
                next.put("id", max + 1);
                next.put("nodeName", "转交审批");
                next.put("userId", to.getIntValue("id"));
                next.put("state", 0);
                next.put("remark", "");
                next.put("auditTime", "");
                a.put("node", a.getIntValue("node") + 1);
                a.getJSONArray("nodes").add(a.getIntValue("node"), next);
                JSONObject obj = AppServer.result(200, "已同意并转交" + to.getString("realName"));
                obj.put("nextMyWorkFlow", 0);
                return obj;
            }
        });
    }

    /**
     * 阶段详情的表单字段（设计阶段详情 detailv1）：designForm、formName、flowId、designFormWork（已填 1）、designFormStatus（0 填写中、
     * 1 审批中、2 已通过、-1 不通过）与 designFormData[{type,name,value}]
     */
    static void putForm(Store store, JSONObject item, JSONObject data) {
        JSONObject form = store.find("workflowForms", item.getIntValue("formId"));
        if (form == null) {
            return;
        }
        JSONObject a = approval(store, item);
        data.put("designForm", form.getIntValue("id"));
        data.put("formName", form.getString("formName"));
        data.put("designFormWork", a == null ? 0 : 1);
        if (a == null) {
            return;
        }
        int status = a.getIntValue("status");
        data.put("flowId", a.getIntValue("flowId"));
        data.put("designFormStatus", status == 1 ? 1 : status == 2 ? 2 : -1);
        data.put("designFormRemark", UsersActions.str(a.getString("remark")));
        JSONArray rows = new JSONArray();
        for (JSONObject f : ApprovalActions.list(form, "fields")) {
            JSONObject row = Store.pick(f, "type", "name");
            row.put("value", "");
            for (JSONObject v : ApprovalActions.list(a, "values")) {
                if (v.getIntValue("id") == f.getIntValue("id")) {
                    row.put("value", v.getString("value"));
                }
            }
            rows.add(row);
        }
        data.put("designFormData", rows);
    }

    /** 阶段已填的表单的审批；没有或已撤销时为 null */
    static JSONObject approval(Store store, JSONObject item) {
        return item.getIntValue("formApprovalId") > 0 ? store.find("approvals", item.getIntValue("formApprovalId")) : null;
    }

    /** 表单所在公司的流程 */
    private static List<JSONObject> flows(Store store, JSONObject form) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject flow : store.where("workflows", "formId", form.getIntValue("id"))) {
            if (flow.getIntValue("companyId") == form.getIntValue("companyId")) {
                out.add(flow);
            }
        }
        return out;
    }

    /**
     * 表单各字段的值 [{id,value}]：value 的“字段id|值”（^相连）与 chilValue 的“字段id|所选id”（-相连）；必填字段为空时为 status 400 的回答
     */
    private static Object values(JSONObject form, Req req) {
        JSONArray values = new JSONArray();
        for (JSONObject f : ApprovalActions.list(form, "fields")) {
            String value = sent(req.get("value"), "\\^", f.getIntValue("id"));
            String chosen = sent(req.get("chilValue"), "-", f.getIntValue("id"));
            value = value.isEmpty() ? chosen : value;
            if (f.getIntValue("checkNull") == 1 && value.isEmpty()) {
                return AppServer.result(400, "必填项不能为空：" + f.getString("name"));
            }
            JSONObject v = new JSONObject(true);
            v.put("id", f.getIntValue("id"));
            v.put("value", value);
            if (!chosen.isEmpty()) {
                v.put("chilId", chosen);
            }
            values.add(v);
        }
        return values;
    }

    private static String sent(String joined, String separator, int id) {
        for (String pair : joined.split(separator)) {
            int bar = pair.indexOf('|');
            if (bar > 0 && pair.substring(0, bar).trim().equals(String.valueOf(id))) {
                return pair.substring(bar + 1).trim();
            }
        }
        return "";
    }

    static JSONArray paths(String joined) {
        JSONArray paths = new JSONArray();
        for (String path : joined.split(",")) {
            if (!path.trim().isEmpty()) {
                paths.add(path.trim());
            }
        }
        return paths;
    }
}
