package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 服务器替身：项目详情的“交底”页（DiscloseDetailsFragment）与新增/编辑开工交底（AddDiscloseDetailsActivity）。
 * 每个项目至多一份开工交底，在表 discloses（projectId、date 交底日期、remark、imagePath 上传接口回答的地址以逗号分隔、
 * customLabels、status 0 待提交 1 审批中 2 已同意 4 已驳回 5 已完成、flowId、description 审批意见、userId、createTime）。
 */
class DiscloseActions {

    static final String DISCLOSE = "/api/ProjectDisclose/";

    /** 提交类型（submitype）：1 提交，2 同意，3 完成，4 驳回，及各自要求的现状态与之后的状态 */
    static final int[][] FROM = {{}, {0, 4}, {1, 3}, {2}, {1, 3}};
    static final int[] TO = {0, 1, 2, 5, 4};
    static final String[] DONE = {"", "提交成功", "审核通过", "已完成交底", "已驳回"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 交底详情（请求码357，projectId：data 的 id（0 为未建）、status、isSubmitFlow、项目信息 projectName、projectAddress、
        // companyName、clientName、area、mobile、projectStyle、floorCode、roomCode、beginDate、planDay、endDate，date、remark、
        // 付款 isShowMoneyInfo、totalAmount、firstPrice、paidPrice，流程 workFlow、myWorkFlow、isChonseFlow、isRangePerson、
        // rangePersonnodeId、nodeName，userRows[{roleName,userName,avatars,mobile}]、imageRows[{path}]、customlabels，
        // 各类附件 projectFile、designFile、depositFile、amountFile、budgetFile、contractFile、materialFile[{fileName,url}]）
        server.on(DISCLOSE + "GetDetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject d = store.first("discloses", "projectId", p.getIntValue("id"));
                JSONObject customer = store.find("customers", p.getIntValue("customerId"));
                JSONObject company = store.find("companies", p.getIntValue("companyId"));
                JSONObject data = new JSONObject(true);
                data.put("id", d == null ? 0 : d.getIntValue("id"));
                data.put("status", d == null ? 0 : d.getIntValue("status"));
                // 公司有交底的审批流程（financeWorkflows 类别 53，与详情的流程请求 type=53 相同）时走流程
                data.put("isSubmitFlow", store.where("financeWorkflows", "type", 53).isEmpty() ? 0 : 1);
                data.put("projectName", ProjectActions.name(p));
                data.put("projectAddress", UsersActions.str(p.getString("address")));
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                data.put("area", customer == null ? "" : UsersActions.str(customer.getString("area")));
                data.put("mobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                data.put("projectStyle", UsersActions.str(p.getString("style")));
                data.put("floorCode", customer == null ? "" : UsersActions.str(customer.getString("floorCode")));
                data.put("roomCode", customer == null ? "" : UsersActions.str(customer.getString("roomCode")));
                data.put("beginDate", UsersActions.str(p.getString("beginTime")));
                data.put("planDay", ProjectActions.days(p) + "天");
                data.put("endDate", UsersActions.str(p.getString("endTime")));
                data.put("date", d == null ? "" : UsersActions.str(d.getString("date")));
                data.put("remark", d == null ? "" : UsersActions.str(d.getString("remark")));
                data.put("isShowMoneyInfo", InternalControlActions.manager(store, req.user) ? 1 : 0);
                // 付款出自项目的合同收款（shouldGatherings 中 byTypeID 1）：应收之和、首期的应收、已收之和
                List<JSONObject> plans = store.where("shouldGatherings", "projectId", p.getIntValue("id")).stream()
                        .filter(o -> o.getIntValue("byTypeID") == 1).collect(Collectors.toList());
                data.put("totalAmount", FinanceActions.text(AssignWorkActions.contractAmount(store, p.getIntValue("id"))));
                data.put("firstPrice", FinanceActions.text(FinanceActions.dec(plans.isEmpty() ? null : plans.get(0).getString("receivable"))));
                data.put("paidPrice", FinanceActions.text(ToolActions.sum(plans, "received")));
                data.put("workFlow", d == null ? 0 : d.getIntValue("flowId"));
                data.put("myWorkFlow", 0);
                data.put("isChonseFlow", 0);
                data.put("isRangePerson", 0);
                data.put("rangePersonnodeId", 0);
                data.put("nodeName", "");
                data.put("userRows", members(store, p));
                JSONArray images = new JSONArray();
                for (Object pic : ProjectActions.pics(d == null ? "" : d.getString("imagePath"))) {
                    images.add(Store.pick((JSONObject) pic, "path"));
                }
                data.put("imageRows", images);
                data.put("customlabels", new JSONArray());
                for (String files : new String[]{"projectFile", "designFile", "depositFile", "amountFile", "budgetFile", "contractFile", "materialFile"}) {
                    data.put(files, new JSONArray());
                }
                return AppServer.ok(data);
            }
        });

        // 保存交底（请求码20872，请求体为 With_array 的 {projectId,date,remark,imagePath,customLabels}）：项目没有交底时新建，
        // 待提交或已驳回的改写，审批中及之后的不能改
        server.on(DISCLOSE + "save", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("date").trim().isEmpty()) {
                    return AppServer.result(400, "请选择开工交底日期");
                }
                JSONObject d = store.first("discloses", "projectId", p.getIntValue("id"));
                if (d != null && d.getIntValue("status") != 0 && d.getIntValue("status") != 4) {
                    return AppServer.result(400, "交底已提交，不能修改");
                }
                Map<String, Object> fields = fields(req);
                if (d == null) {
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", p.getIntValue("id"));
                    row.putAll(fields);
                    row.put("status", 0);
                    row.put("userId", req.userId());
                    row.put("createTime", CommonActions.now());
                    store.add("discloses", row);
                } else {
                    store.update("discloses", d.getIntValue("id"), fields);
                }
                return AppServer.result(200, "保存成功");
            }
        });

        // 提交与审批（DiscloseDetailsFragment 请求码20872：提交时请求体为 With_array 的 {projectId,date,remark,imagePath,
        // customLabels,submitype 1,flowId,description}；同意、完成、驳回由审批框发 {projectId,submitype 2|3|4,description,remark}）
        server.on(DISCLOSE + "submit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int type = req.getInt("submitype");
                if (type < 1 || type > 4) {
                    return AppServer.result(400, "提交类型不正确");
                }
                JSONObject d = store.first("discloses", "projectId", req.getInt("projectId"));
                if (d == null) {
                    return AppServer.result(400, "请先创建交底");
                }
                boolean allowed = false;
                for (int s : FROM[type]) {
                    allowed |= d.getIntValue("status") == s;
                }
                if (!allowed) {
                    return AppServer.result(400, "交底当前状态不能" + (type == 1 ? "提交" : "审批"));
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                if (type == 1) {
                    if (req.get("date").trim().isEmpty()) {
                        return AppServer.result(400, "请选择开工交底日期");
                    }
                    fields.putAll(fields(req));
                    fields.put("flowId", req.getInt("flowId"));
                }
                fields.put("status", TO[type]);
                fields.put("description", req.get("description"));
                store.update("discloses", d.getIntValue("id"), fields);
                return AppServer.result(200, DONE[type]);
            }
        });
    }

    /** 表单的字段：交底日期、备注、图片（去掉空的地址）与自定义字段 */
    static Map<String, Object> fields(Req req) {
        StringBuilder paths = new StringBuilder();
        for (String path : req.get("imagePath").split(",")) {
            if (!path.trim().isEmpty()) {
                paths.append(paths.length() == 0 ? "" : ",").append(path.trim());
            }
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("date", req.get("date").trim());
        fields.put("remark", req.get("remark"));
        fields.put("imagePath", paths.toString());
        fields.put("customLabels", req.get("customLabels"));
        return fields;
    }

    /** 项目成员：业务员、设计师、客服、工长、监理中有人的岗位 */
    static JSONArray members(Store store, JSONObject p) {
        String[] fields = {"clerkId", "designerId", "serviceId", "gcId", "jlId"};
        String[] roles = {"业务员", "设计师", "客服", "工长", "监理"};
        JSONArray rows = new JSONArray();
        for (int i = 0; i < fields.length; i++) {
            JSONObject u = store.find("users", p.getIntValue(fields[i]));
            if (u != null) {
                JSONObject row = new JSONObject(true);
                row.put("roleName", roles[i]);
                row.put("userName", UsersActions.str(u.getString("realName")));
                row.put("avatars", UsersActions.str(u.getString("avatars")));
                row.put("mobile", UsersActions.str(u.getString("mobile")));
                rows.add(row);
            }
        }
        return rows;
    }
}
