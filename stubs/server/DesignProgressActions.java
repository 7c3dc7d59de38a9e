package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器替身：设计进度的提交与审核、阶段的修改、删除与设计图（DesignProgressFragment、ProgressDetailsActivity、
 * EditDesignProgressActivity；/mobileHandle/designphase/designSchemeHandle.ashx 的 submit、audit、reject、unaudit、edit、delete、
 * additemattach）。
 * 表 designs 的 flowStatus 为设计进度的审核：0 未提交、1 待审核、2 已审核、3 审核中、4 已驳回（submitDate、rejectDate）；
 * 各阶段（designItems）都完成后才能提交。
 * <p>
 * 阶段的审批与验收：needApproval 的阶段完成设计后为 currentState 2（提交审批），选流程（projectChange.ashx flowlist 的 type 3，
 * 表 financeWorkflows，其 formId、nodes）后 submitflow 照流程的节点发起一条审批（ApprovalActions 的表 approvals，approvalId
 * 记在阶段上）；审批通过后，needAcceptance 的阶段为 currentState 4（验收设计），否则 5（设计完成）；审批被驳回、作废或撤销时
 * 阶段回到待提交审批。验收（acceptance）通过为 5，不通过回到 1（设计中）；验收记录在阶段的 acceptances。
 */
class DesignProgressActions {

    static final String[] FLOW_STATES = {"未提交", "待审核", "已审核", "审核中", "已驳回"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 提交设计进度（DesignProgressFragment 请求码732，id 为设计、projectid）：各阶段都已完成时，未提交或已驳回的进到待审核
        server.on(DesignActions.SCHEME, "submit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject design = store.find("designs", req.getInt("id"));
                if (design == null) {
                    return AppServer.result(400, "设计不存在或已删除");
                }
                for (JSONObject item : store.where("designItems", "designId", design.getIntValue("id"))) {
                    if (DesignActions.itemStatus(item) != 3) {
                        return AppServer.result(400, "该项目还有进度项未完成");
                    }
                }
                return move(design, new int[]{0, 4}, 1, "提交", req);
            }
        });
        // 审核通过、驳回、反审核（ToExamineDialog 请求码20872，id 为设计，description 为意见）
        server.on(DesignActions.SCHEME, "audit", true, flow(store, new int[]{1, 3}, 2, "审核"));
        server.on(DesignActions.SCHEME, "reject", true, flow(store, new int[]{1, 3}, 4, "驳回"));
        server.on(DesignActions.SCHEME, "unaudit", true, flow(store, new int[]{2}, 1, "反审核"));

        // 阶段提交审批（ProgressDetailsActivity 请求码357，itemid、projectid、flowid 为 CheckProcessActivity 所选的流程）：待提交审批的
        // 阶段照流程的节点发起一条审批，当前用户为发起人
        server.on(DesignActions.SCHEME, "submitflow", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("itemid"));
                JSONObject design = item == null ? null : store.find("designs", item.getIntValue("designId"));
                if (design == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                settle(store, item);
                if (item.getIntValue("currentState") != 2 || item.getIntValue("approvalId") > 0) {
                    return AppServer.result(400, item.getIntValue("approvalId") > 0 ? "该阶段已在审批中" : "该阶段现在不能提交审批");
                }
                JSONObject flow = store.find("financeWorkflows", req.getInt("flowid"));
                if (flow == null || flow.getIntValue("type") != 3 || flow.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "请先选择流程");
                }
                JSONObject a = ApprovalActions.approval(req, flow, flow.getIntValue("formId"), 0,
                        design.getIntValue("projectId"), item.getString("name"), new JSONArray(), new JSONArray());
                store.add("approvals", a);
                item.put("approvalId", a.getIntValue("id"));
                item.put("flowId", flow.getIntValue("id"));
                return AppServer.result(200, "提交审批成功");
            }
        });

        // 验收设计（ProgressAcceptanceDesignActivity 请求码20872，itemid、state 1 通过 0 不通过；remark、acceptancedate、imagepath 为
        // 上传回答的以逗号相隔的地址）：待验收的阶段通过为设计完成，不通过回到设计中；备注为空时回答400
        server.on(DesignActions.SCHEME, "acceptance", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("itemid"));
                if (item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                settle(store, item);
                if (item.getIntValue("currentState") != 4) {
                    return AppServer.result(400, "该阶段现在不能验收");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请先填写内容信息");
                }
                boolean passed = req.getInt("state") == 1;
                int max = 0;
                for (JSONObject other : store.list("designItems")) {
                    for (JSONObject a : ApprovalActions.list(other, "acceptances")) {
                        max = Math.max(max, a.getIntValue("id"));
                    }
                }
                JSONObject record = new JSONObject(true);
                record.put("id", max + 1);
                record.put("userId", req.userId());
                record.put("status", passed ? 1 : 0);
                record.put("createTime", CommonActions.now());
                record.put("date", req.get("acceptancedate"));
                record.put("mark", req.get("remark").trim());
                record.put("path", req.get("imagepath"));
                JSONArray records = item.getJSONArray("acceptances") == null ? new JSONArray() : item.getJSONArray("acceptances");
                records.add(record);
                item.put("acceptances", records);
                item.put("currentState", passed ? 5 : 1);
                return AppServer.result(200, passed ? "验收通过" : "验收不通过，该阶段回到设计中");
            }
        });

        // 修改阶段（EditDesignProgressActivity 请求码20872，id 为阶段；name、planStartDate、planFinishDate、predictDate、remark）：
        // 名称或计划日期为空、完成早于开始时回答400
        server.on(DesignActions.SCHEME, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                if (item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                if (req.get("name").trim().isEmpty() || req.get("planStartDate").isEmpty() || req.get("planFinishDate").isEmpty()) {
                    return AppServer.result(400, "请填写设计进度名称和计划日期");
                }
                if (req.get("planStartDate").compareTo(req.get("planFinishDate")) > 0) {
                    return AppServer.result(400, "计划完成日期不能早于开始日期");
                }
                item.put("name", req.get("name").trim());
                for (String key : new String[]{"planStartDate", "planFinishDate", "predictDate", "remark"}) {
                    item.put(key, req.get(key));
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除阶段（ProgressDetailsActivity 请求码732，id）：未开始的阶段
        server.on(DesignActions.SCHEME, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                if (item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                if (item.getIntValue("currentState") != 0) {
                    return AppServer.result(400, "已开始的设计阶段不能删除");
                }
                store.remove("designItems", item.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 删除设计图（ProgressImgItemAdapter 的删除，请求码20872，id 为设计图）：已完成的阶段的设计图不能删
        server.on(DesignActions.SCHEME, "deleteattach", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("type") == 1) {
                    // type 1 为业主选材区域材料的附件
                    return OwnerRegionActions.deleteAttach(store, req);
                }
                for (JSONObject item : store.list("designItems")) {
                    JSONArray attaches = item.getJSONArray("attachRows");
                    for (int i = 0; attaches != null && i < attaches.size(); i++) {
                        if (attaches.getJSONObject(i).getIntValue("id") == req.getInt("id")) {
                            if (DesignActions.itemStatus(item) == 3) {
                                return AppServer.result(400, "该设计阶段已完成，不能删除设计图");
                            }
                            attaches.remove(i);
                            return AppServer.result(200, "删除成功");
                        }
                    }
                }
                return AppServer.result(400, "设计图不存在或已删除");
            }
        });

        // 阶段的设计图（ProgressDetailsActivity 上传后请求码20872，id 为阶段，path 为上传回答的以逗号相隔的地址）：加进 attachRows
        server.on(DesignActions.SCHEME, "additemattach", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.getInt("type") == 1) {
                    // type 1 为业主选材区域材料的附件
                    return OwnerRegionActions.attach(store, req);
                }
                JSONObject item = store.find("designItems", req.getInt("id"));
                if (item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                JSONArray attaches = item.getJSONArray("attachRows") == null ? new JSONArray() : item.getJSONArray("attachRows");
                int added = 0;
                for (String path : req.get("path").split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", nextAttachId(store));
                        row.put("path", path.trim());
                        row.put("title", item.getString("name") + "设计图");
                        row.put("isVR", "");
                        attaches.add(row);
                        added++;
                    }
                }
                if (added == 0) {
                    return AppServer.result(400, "请选择设计图");
                }
                item.put("attachRows", attaches);
                return AppServer.result(200, "上传成功");
            }
        });
    }

    /**
     * 阶段所发起的审批结束时改阶段的状态：通过后进到待验收（needAcceptance）或设计完成；驳回、作废或撤销后回到待提交审批
     */
    static void settle(Store store, JSONObject item) {
        if (item.getIntValue("currentState") != 2 || item.getIntValue("approvalId") == 0) {
            return;
        }
        JSONObject approval = store.find("approvals", item.getIntValue("approvalId"));
        int status = approval == null ? 3 : approval.getIntValue("status");
        if (status == 2) {
            item.put("currentState", item.getIntValue("needAcceptance") == 1 ? 4 : 5);
        } else if (status != 1) {
            item.put("approvalId", 0);
        }
    }

    /**
     * 阶段详情的审批与验收：myWorkFlowId 为审批中的审批（nodeName 为其当前节点），workFlow、workFlowName 为所选的流程；
     * acceptanceRows[{id,avatars,userName,status,statusStr,createTime,mark,replyCount,imageRows[{path,title}],chilMarkRows}]
     */
    static void putFlow(Store store, JSONObject item, JSONObject data) {
        JSONObject approval = item.getIntValue("approvalId") > 0 ? store.find("approvals", item.getIntValue("approvalId")) : null;
        JSONObject node = approval == null ? null : ApprovalActions.currentNode(approval);
        JSONObject flow = store.find("financeWorkflows", item.getIntValue("flowId"));
        if (approval != null && item.getIntValue("currentState") == 2) {
            data.put("myWorkFlowId", approval.getIntValue("id"));
            data.put("nodeName", node == null ? ApprovalActions.STATUS[approval.getIntValue("status")] : node.getString("nodeName"));
        }
        data.put("workFlow", flow == null ? 0 : flow.getIntValue("id"));
        data.put("workFlowName", flow == null ? "" : flow.getString("name"));
        JSONArray rows = new JSONArray();
        for (JSONObject a : ApprovalActions.list(item, "acceptances")) {
            JSONObject user = store.find("users", a.getIntValue("userId"));
            JSONObject row = Store.pick(a, "id", "status", "createTime", "mark");
            row.put("avatars", user == null ? "" : UsersActions.str(user.getString("avatars")));
            row.put("userName", ProjectActions.userName(store, a.getIntValue("userId")));
            row.put("statusStr", a.getIntValue("status") == 1 ? "验收通过" : "验收不通过");
            row.put("replyCount", 0);
            JSONArray images = new JSONArray();
            for (String path : UsersActions.str(a.getString("path")).split(",")) {
                if (!path.trim().isEmpty()) {
                    JSONObject img = new JSONObject(true);
                    img.put("path", path.trim());
                    img.put("title", item.getString("name") + "验收");
                    images.add(img);
                }
            }
            row.put("imageRows", images);
            row.put("chilMarkRows", new JSONArray());
            rows.add(0, row);
        }
        data.put("acceptanceRows", rows);
        data.put("acceptanceCount", rows.size());
    }

    /** 设计图的 id 在各阶段间唯一（deleteattach 只带设计图的 id） */
    static int nextAttachId(Store store) {
        int max = 0;
        for (JSONObject item : store.list("designItems")) {
            JSONArray attaches = item.getJSONArray("attachRows");
            for (int i = 0; attaches != null && i < attaches.size(); i++) {
                max = Math.max(max, attaches.getJSONObject(i).getIntValue("id"));
            }
        }
        return max + 1;
    }

    static AppServer.Action flow(final Store store, final int[] from, final int to, final String verb) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject design = store.find("designs", req.getInt("id"));
                return design == null ? AppServer.result(400, "设计不存在或已删除") : move(design, from, to, verb, req);
            }
        };
    }

    /**
     * 设计进度的审核状态由 from 之一改为 to（提交记 submitDate，驳回记 rejectDate，意见记 flowRemark）；否则回答400
     */
    static JSONObject move(JSONObject design, int[] from, int to, String verb, Req req) {
        int status = design.getIntValue("flowStatus");
        for (int s : from) {
            if (status == s) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                design.put("flowStatus", to);
                if (to == 1 && verb.equals("提交")) {
                    design.put("submitDate", today);
                    design.put("rejectDate", "");
                } else if (to == 4) {
                    design.put("rejectDate", today);
                }
                if (req.has("description")) {
                    design.put("flowRemark", req.get("description"));
                }
                return AppServer.result(200, verb + "成功");
            }
        }
        return AppServer.result(400, "该设计进度" + FLOW_STATES[status % FLOW_STATES.length] + "，不能" + verb);
    }
}
