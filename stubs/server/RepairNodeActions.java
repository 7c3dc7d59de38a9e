package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务器替身：维修单的任务节点（TaskNodeDetailsPagerActivity 的页签与提交按钮，/api/AfterSaleRepair/...）。
 * 维修单（表 repairs）按它的节点链 nodes（没有时为 DEFAULT_CHAIN）一步步走：step 为当前节点在链中的位置，
 * 每个节点的提交（派工、预约、勘察、维修过程、质检、回访...）须在该节点时才收，记下所填（nodeData 中以节点码为键），
 * 进入下一步并记入服务进程；链走完为已完成。做完的节点在详情中成为页签（GetRepairNodeTab），各页签读回所记。
 * 维修过程记录与回复在表 repairMarks（repairId、replyId 所回复的记录、userId、content、path、createTime）。
 * 问题类别在表 repairQuestionTypes，满意度在表 repairAppraiseRanks，节点表单的自定义字段在表 repairCustomFields（number 为表单）。
 */
class RepairNodeActions {

    static final String REPAIR = RepairActions.REPAIR;
    static final String[] DEFAULT_CHAIN = {"StartService", "StartMaintain", "FinishMaintain", "FinishTask"};
    static final String[] CODES = {"TaskAssignment", "SendSupplier", "SendExternalStaff", "StartService", "BookingCustomers",
            "Investigation", "FillReceipt", "StartMaintain", "MaintenanceProcess", "FinishMaintain", "ServiceQuotation",
            "CostAudit", "ServiceInspection", "InternalSettlement", "ClientReview", "FinishTask"};
    static final String[] NAMES = {"任务派工", "派发供应商", "派发外部人员", "开始服务", "预约客户",
            "上门勘察", "填写回单", "开始维修", "维修过程", "结束维修", "服务报价",
            "费用审核", "服务质检", "内部结算", "客户回访", "完成任务"};
    /** 做完后在详情中有页签的节点（TaskNodeDetailsPagerActivity.initFragment 认得的） */
    static final List<String> TAB_CODES = Arrays.asList("TaskAssignment", "SendSupplier", "SendExternalStaff", "Investigation",
            "FillReceipt", "MaintenanceProcess", "ServiceQuotation", "CostAudit", "ServiceInspection", "InternalSettlement", "ClientReview");

    static String name(String code) {
        int i = Arrays.asList(CODES).indexOf(code);
        return i < 0 ? code : NAMES[i];
    }

    /** 维修单的节点链 */
    static List<String> chain(JSONObject r) {
        JSONArray nodes = r.getJSONArray("nodes");
        return nodes == null || nodes.isEmpty() ? Arrays.asList(DEFAULT_CHAIN) : nodes.toJavaList(String.class);
    }

    /** 维修单当前的节点码；已完成、已关闭或链已走完时为 null */
    static String current(JSONObject r) {
        List<String> chain = chain(r);
        int step = r.getIntValue("step");
        return r.getIntValue("status") >= 2 || step >= chain.size() ? null : chain.get(step);
    }

    /** 节点已做完（在链中位于当前一步之前） */
    static boolean done(JSONObject r, String code) {
        int i = chain(r).indexOf(code);
        return i >= 0 && i < r.getIntValue("step");
    }

    /** 回答中的下一步（isShowBtn、nextTaskNodeCode、nextTaskNodeName），各页签同样带上 */
    static void next(JSONObject data, JSONObject r) {
        String code = current(r);
        data.put("isShowBtn", code == null ? 0 : 1);
        data.put("nextTaskNodeCode", code == null ? "" : code);
        data.put("nextTaskNodeName", code == null ? "" : name(code));
    }

    /** 详情的页签（GetRepairNodeTab：[{taskNodeId,code,name}]）：服务过程、做完的有页签的节点，为它申购过材料时另有材料汇总 */
    static JSONArray tabs(Store store, JSONObject r) {
        JSONArray tabs = new JSONArray();
        tabs.add(tab(0, "ServiceProcess", "服务过程"));
        List<String> chain = chain(r);
        for (int i = 0; i < chain.size() && i < r.getIntValue("step"); i++) {
            if (TAB_CODES.contains(chain.get(i))) {
                tabs.add(tab(i + 1, chain.get(i), name(chain.get(i))));
            }
        }
        if (!RepairReceiptActions.purchases(store, r).isEmpty()) {
            tabs.add(tab(chain.size() + 1, "GoodsSummary", "材料汇总"));
        }
        return tabs;
    }

    static JSONObject tab(int id, String code, String name) {
        JSONObject tab = new JSONObject(true);
        tab.put("taskNodeId", id);
        tab.put("code", code);
        tab.put("name", name);
        return tab;
    }

    /**
     * 做完节点 code：维修单须在该节点，记下 record（可为 null），进入下一步（走完为已完成，否则处理中），记入服务进程；
     * 不能做时答拒绝的话，做完答 null
     */
    static String advance(Store store, JSONObject r, String code, JSONObject record, int userId, String module) {
        if (!code.equals(current(r))) {
            return "该维修单当前不能" + module;
        }
        if (record != null) {
            record.put("userId", userId);
            record.put("createTime", CommonActions.now());
            nodeData(r).put(code, record);
        }
        int step = r.getIntValue("step") + 1;
        r.put("step", step);
        r.put("status", step < chain(r).size() ? 1 : 2);
        RepairActions.flow(r, module, ProjectActions.userName(store, userId) + module);
        return null;
    }

    static JSONObject nodeData(JSONObject r) {
        JSONObject data = r.getJSONObject("nodeData");
        if (data == null) {
            data = new JSONObject(true);
            r.put("nodeData", data);
        }
        return data;
    }

    /** 维修单某节点所记（没有时为空对象） */
    static JSONObject record(JSONObject r, String code) {
        JSONObject record = nodeData(r).getJSONObject(code);
        return record == null ? new JSONObject(true) : record;
    }

    /** 请求体的 With_array（JSON 字符串），没有时为请求体本身 */
    static JSONObject with(Req req) {
        return req.has("With_array") ? JSON.parseObject(req.get("With_array")) : (req.json == null ? new JSONObject() : req.json);
    }

    /** 所填自定义字段（customLabel：[{id,value}]）为页签读的 [{title,remark}] 与表单读的字段 */
    static JSONArray customList(Store store, int number, String customLabel) {
        JSONArray values = customLabel == null || customLabel.isEmpty() ? new JSONArray() : JSON.parseArray(customLabel);
        JSONArray rows = new JSONArray();
        for (JSONObject f : store.where("repairCustomFields", "number", number)) {
            String value = "";
            for (Object v : values) {
                if (((JSONObject) v).getIntValue("id") == f.getIntValue("id")) {
                    value = UsersActions.str(((JSONObject) v).getString("value"));
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("id", f.getIntValue("id"));
            row.put("title", UsersActions.str(f.getString("title")));
            row.put("defaultContent", UsersActions.str(f.getString("defaultContent")));
            row.put("type", f.getIntValue("type"));
            row.put("checkNull", f.getIntValue("checkNull"));
            row.put("status", 1);
            row.put("number", number);
            row.put("customLabelDataID", f.getIntValue("id"));
            row.put("customLableItemInfo", 0);
            row.put("muliteItemID", "");
            row.put("code", "");
            row.put("remark", value);
            row.put("childRows", new JSONArray());
            rows.add(row);
        }
        return rows;
    }

    /** 以逗号相隔的用户 id 为用户的行，没有该用户的略去 */
    static List<JSONObject> users(Store store, String ids) {
        List<JSONObject> users = new ArrayList<>();
        for (String id : UsersActions.str(ids).split(",")) {
            JSONObject u = id.trim().matches("\\d+") ? store.find("users", Integer.parseInt(id.trim())) : null;
            if (u != null) {
                users.add(u);
            }
        }
        return users;
    }

    interface Node {
        /** 所填的记录，不收时答拒绝的话（放在 record 的 refused 中） */
        JSONObject record(Req req, JSONObject r);
    }

    /** 节点的提交：维修单在该节点时收下 Node 所记，进入下一步；编辑（edit）时维修单须已做完该节点，改所记 */
    static AppServer.Action save(final Store store, final String code, final boolean edit, final String msg, final Node node) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = with(req);
                JSONObject r = store.find("repairs", with.getIntValue("id") > 0 ? with.getIntValue("id") : req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                JSONObject record = node.record(req, r);
                if (record.containsKey("refused")) {
                    return AppServer.result(400, record.getString("refused"));
                }
                if (edit) {
                    if (!done(r, code)) {
                        return AppServer.result(400, "该维修单还没有" + name(code));
                    }
                    JSONObject old = record(r, code);
                    record.put("userId", old.getIntValue("userId"));
                    record.put("createTime", UsersActions.str(old.getString("createTime")));
                    nodeData(r).put(code, record);
                    RepairActions.flow(r, "编辑" + name(code), ProjectActions.userName(store, req.userId()) + "编辑了" + name(code));
                    return AppServer.result(200, msg);
                }
                String refused = advance(store, r, code, record, req.userId(), name(code));
                return refused != null ? AppServer.result(400, refused) : AppServer.result(200, msg);
            }
        };
    }

    static JSONObject refused(String msg) {
        JSONObject r = new JSONObject();
        r.put("refused", msg);
        return r;
    }

    static void register(final AppServer server) {
        final Store store = server.store();
        registerPickers(server);

        // 派工（CreateTaskDispatchingActivity：id、dutyPersonId 责任人、teamPersonId 协同人员、remark；读 msg）
        server.on(REPAIR + "TaskAssign", "", true, save(store, "TaskAssignment", false, "派工成功", new Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                JSONObject duty = store.find("users", req.getInt("dutyPersonId"));
                if (duty == null) {
                    return refused("请选择责任人");
                }
                JSONObject record = new JSONObject(true);
                record.put("dutyPersonId", duty.getIntValue("id"));
                record.put("teamPersonId", req.get("teamPersonId"));
                record.put("remark", req.get("remark"));
                return record;
            }
        }));
        // 派发供应商、外部人员（同上，dutyPersonId 为供应商或外部人员：工人、项目经理，见 WorkerActions.external）
        server.on(REPAIR + "SendSupplier", "", true, save(store, "SendSupplier", false, "派发成功", dispatch(store, "suppliers")));
        server.on(REPAIR + "SendExternalStaff", "", true, save(store, "SendExternalStaff", false, "派发成功", dispatch(store, "external")));

        // 派工的页签（TaskDispatchingFragment 请求码357：id；data.remark、taskAssignment[{userName,positionName,roleName,
        // assignUserName,assignTime}]）：责任人与协同人员；派发外部人员的表单（CreateTaskDispatchingActivity）另读 externalStaffId、externalStaffName
        server.on(REPAIR + "TaskAssignTab", "", true, dispatchTab(store, "TaskAssignment", "users"));
        server.on(REPAIR + "SendSupplierTab", "", true, dispatchTab(store, "SendSupplier", "suppliers"));
        server.on(REPAIR + "SendExternalStaffTab", "", true, dispatchTab(store, "SendExternalStaff", "external"));

        // 预约客户（CreateAppointmentCustomerActivity：id、bookDateStr；读 msg）
        server.on(REPAIR + "BookingCustomers", "", true, save(store, "BookingCustomers", false, "预约成功", new Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                if (req.get("bookDateStr").trim().isEmpty()) {
                    return refused("请选择预约时间");
                }
                JSONObject record = new JSONObject(true);
                record.put("bookDate", req.get("bookDateStr"));
                r.put("bookDate", req.get("bookDateStr"));
                return record;
            }
        }));

        // 上门勘察与其编辑（CreateDoorSurveyActivity、CreateDoorSurveyEditActivity：With_array 的 projectId、id、
        // questionCategoryId、remark、imagePath、customLabel；读 msg）
        Node survey = new Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                JSONObject with = with(req);
                JSONObject type = store.find("repairQuestionTypes", with.getIntValue("questionCategoryId"));
                if (type == null) {
                    return refused("请选择问题类别");
                }
                JSONObject record = new JSONObject(true);
                record.put("questionCategoryId", type.getIntValue("id"));
                record.put("remark", UsersActions.str(with.getString("remark")));
                record.put("imagePath", UsersActions.str(with.getString("imagePath")).replaceAll("^,+|,+$", ""));
                record.put("customLabel", UsersActions.str(with.getString("customLabel")));
                return record;
            }
        };
        server.on(REPAIR + "Investigation", "", true, save(store, "Investigation", false, "提交成功", survey));
        server.on(REPAIR + "EditInvestigation", "", true, save(store, "Investigation", true, "保存成功", survey));

        // 勘察的页签与编辑表单（SurveyFragment、CreateDoorSurveyEditActivity：id、operType；data 的 questionCategoryId、
        // questionCategoryName、remark、imageList[{path}]、customList、isShowEditBtn 与下一步）
        server.on(REPAIR + "InvestigationTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null || !done(r, "Investigation")) {
                    return AppServer.result(400, "该维修单还没有上门勘察");
                }
                JSONObject record = record(r, "Investigation");
                JSONObject type = store.find("repairQuestionTypes", record.getIntValue("questionCategoryId"));
                JSONObject data = new JSONObject(true);
                next(data, r);
                data.put("isShowEditBtn", r.getIntValue("status") < 2 ? 1 : 0);
                // 挂起（SetPutupTime）：维修单未完成、勘察未挂起时可挂起
                data.put("isShowPutupTimeBtn", r.getIntValue("status") < 2 && UsersActions.str(record.getString("putupTime")).isEmpty() ? 1 : 0);
                data.put("putupTime", UsersActions.str(record.getString("putupTime")));
                data.put("questionCategoryId", record.getIntValue("questionCategoryId"));
                data.put("questionCategoryName", type == null ? "" : UsersActions.str(type.getString("name")));
                data.put("remark", UsersActions.str(record.getString("remark")));
                data.put("imageList", CustomerActions.images(record.getString("imagePath")));
                data.put("customList", customList(store, 24, record.getString("customLabel")));
                return AppServer.ok(data);
            }
        });

        // 挂起（TaskNodeDetailsPagerActivity 更多操作的“挂起”，请求码5717：id、taskId、nodeCode 为当前页签的节点；读 msg）：
        // 维修单未完成、该节点已做完且未挂起时，记下挂起时间
        server.on(REPAIR + "SetPutupTime", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                String code = req.get("nodeCode");
                if (r == null || r.getIntValue("status") >= 2 || !done(r, code)) {
                    return AppServer.result(400, "该维修单当前不能挂起");
                }
                JSONObject record = record(r, code);
                if (!UsersActions.str(record.getString("putupTime")).isEmpty()) {
                    return AppServer.result(400, "已挂起");
                }
                record.put("putupTime", CommonActions.now());
                nodeData(r).put(code, record);
                RepairActions.flow(r, "挂起", ProjectActions.userName(store, req.userId()) + "挂起了" + name(code));
                return AppServer.result(200, "挂起成功");
            }
        });

        // 节点表单的自定义字段（CreateDoorSurveyActivity number 24、CreateClientReviewActivity number 27：data.customList）
        server.on(REPAIR + "GetCustomField", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("repairs", req.getInt("id")) == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("customList", customList(store, req.getInt("number"), ""));
                return AppServer.ok(data);
            }
        });

        // 维修过程：记一条或回复一条（CreateMaintenanceProcessActivity、MaintenanceProcessFollowUpUtils：With_array 的 id、
        // replyId、calleduser、replyContent、path；读 msg）。维修单在维修过程一步时，第一条记录做完这一步；
        // 打开表单时（只带 id、number，没有 replyContent）答成功而不记
        server.on(REPAIR + "AddMark/addmark", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = with(req);
                JSONObject r = store.find("repairs", with.getIntValue("id") > 0 ? with.getIntValue("id") : req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                if (!with.containsKey("replyContent")) {
                    return AppServer.result(200, "");
                }
                String content = UsersActions.str(with.getString("replyContent")).trim();
                if (content.isEmpty()) {
                    return AppServer.result(400, "请输入维修过程记录");
                }
                int replyId = with.getIntValue("replyId");
                if (replyId > 0 && store.find("repairMarks", replyId) == null) {
                    return AppServer.result(400, "该记录不存在或已删除");
                }
                if (replyId == 0 && "MaintenanceProcess".equals(current(r))) {
                    advance(store, r, "MaintenanceProcess", null, req.userId(), "维修过程");
                } else if (replyId == 0 && !done(r, "MaintenanceProcess")) {
                    return AppServer.result(400, "该维修单当前不能记维修过程");
                }
                JSONObject mark = new JSONObject(true);
                mark.put("repairId", r.getIntValue("id"));
                mark.put("replyId", replyId);
                mark.put("userId", req.userId());
                mark.put("content", content);
                mark.put("path", UsersActions.str(with.getString("path")).replaceAll("^,+|,+$", ""));
                mark.put("createTime", CommonActions.now());
                store.add("repairMarks", mark);
                return AppServer.result(200, replyId > 0 ? "回复成功" : "提交成功");
            }
        });

        // 维修过程的页签（MaintenanceProcessFragment 请求码357 分页：id；data 的 rows[{id,userID,TrackNum,profilePicture,userName,
        // CreateTime,Description,attachList[{path}],replyList[...]}] 与下一步）：新的在前
        server.on(REPAIR + "MaintenanceProcessTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject mark : ProjectActions.reversed(store.where("repairMarks", "repairId", r.getIntValue("id")))) {
                    if (mark.getIntValue("replyId") == 0) {
                        JSONObject row = markRow(store, mark, "userID", "profilePicture", "CreateTime", "Description", "attachList");
                        JSONArray replies = new JSONArray();
                        for (JSONObject reply : store.where("repairMarks", "replyId", mark.getIntValue("id"))) {
                            replies.add(markRow(store, reply, "userID", "profilePicture", "CreateTime", "Description", "attachList"));
                        }
                        row.put("TrackNum", replies.size());
                        row.put("replyList", replies);
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                next(data, r);
                data.put("isShowEditBtn", 0);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 一条维修过程记录的回复（MaintenanceProcessFollowUpUtils 请求码355，GET repairDataId、id：data.sourceData 与 replyRow）
        server.on(REPAIR + "GetReplyList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject mark = store.find("repairMarks", req.getInt("id"));
                if (mark == null || mark.getIntValue("repairId") != req.getInt("repairDataId")) {
                    return AppServer.result(400, "该记录不存在或已删除");
                }
                JSONArray replies = new JSONArray();
                for (JSONObject reply : store.where("repairMarks", "replyId", mark.getIntValue("id"))) {
                    JSONObject row = markRow(store, reply, "userId", "avatar", "createTime", "remark", "imageRows");
                    row.put("replyCount", 0);
                    row.put("replyUserName", ProjectActions.userName(store, mark.getIntValue("userId")));
                    replies.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("sourceData", markRow(store, mark, "userId", "avatar", "createTime", "remark", "imageRows"));
                data.put("replyRow", replies);
                return AppServer.ok(data);
            }
        });

        // 服务质检与其编辑（CreateServiceQualityInspectionActivity、...EditActivity：id、isPass 1合格 0不合格、userId 质检人员（逗号相隔）、remark）
        Node inspection = new Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                if (users(store, req.get("userId")).isEmpty()) {
                    return refused("请选择质检人员");
                }
                JSONObject record = new JSONObject(true);
                record.put("isPass", req.getInt("isPass") == 1 ? 1 : 0);
                record.put("userIds", req.get("userId"));
                record.put("remark", req.get("remark"));
                return record;
            }
        };
        server.on(REPAIR + "ServiceInspection", "", true, save(store, "ServiceInspection", false, "提交成功", inspection));
        server.on(REPAIR + "EditServiceInspection", "", true, save(store, "ServiceInspection", true, "保存成功", inspection));

        // 质检的页签与编辑表单（ServiceQualityInspectionFragment、...EditActivity：id；data 的 userInfo[{userId,userName}]、isPass、remark）
        server.on(REPAIR + "ServiceInspectionTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null || !done(r, "ServiceInspection")) {
                    return AppServer.result(400, "该维修单还没有服务质检");
                }
                JSONObject record = record(r, "ServiceInspection");
                JSONArray userInfo = new JSONArray();
                for (JSONObject u : users(store, record.getString("userIds"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("userId", u.getIntValue("id"));
                    row.put("userName", UsersActions.str(u.getString("realName")));
                    userInfo.add(row);
                }
                JSONObject data = new JSONObject(true);
                next(data, r);
                data.put("isShowEditBtn", r.getIntValue("status") < 2 ? 1 : 0);
                data.put("userInfo", userInfo);
                data.put("isPass", record.getIntValue("isPass"));
                data.put("remark", UsersActions.str(record.getString("remark")));
                return AppServer.ok(data);
            }
        });

        // 服务报价、费用审核（CreateServiceQuotationActivity、CreateExpenseReviewActivity 与其编辑）
        server.on(REPAIR + "ServiceQuotationTab", "", true, costTab(store, "ServiceQuotation"));
        server.on(REPAIR + "SaveServiceQuotation", "", true, costSave(store, "ServiceQuotation"));
        server.on(REPAIR + "CostAuditTab", "", true, costTab(store, "CostAudit"));
        server.on(REPAIR + "SaveCostAudit", "", true, costSave(store, "CostAudit"));

        // 客户回访（CreateClientReviewActivity：With_array 的 id、questionFinishResult、feeCheckResult（1是 0否）、appraiseRankID、
        // remark、customLabel；读 msg）
        server.on(REPAIR + "ClientReview", "", true, save(store, "ClientReview", false, "提交成功", new Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                JSONObject with = with(req);
                if (store.find("repairAppraiseRanks", with.getIntValue("appraiseRankID")) == null) {
                    return refused("请选择满意度");
                }
                JSONObject record = new JSONObject(true);
                record.put("questionFinishResult", with.getIntValue("questionFinishResult"));
                record.put("feeCheckResult", with.getIntValue("feeCheckResult"));
                record.put("appraiseRankID", with.getIntValue("appraiseRankID"));
                record.put("remark", UsersActions.str(with.getString("remark")));
                record.put("customLabel", UsersActions.str(with.getString("customLabel")));
                return record;
            }
        }));

        // 回访的页签（ClientReviewFragment：id；data 的 questionFinishResultStr、feeCheckResultStr、appraiseRankStr、remark、customList）
        server.on(REPAIR + "ClientReviewTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null || !done(r, "ClientReview")) {
                    return AppServer.result(400, "该维修单还没有客户回访");
                }
                JSONObject record = record(r, "ClientReview");
                JSONObject rank = store.find("repairAppraiseRanks", record.getIntValue("appraiseRankID"));
                JSONObject data = new JSONObject(true);
                next(data, r);
                data.put("isShowEditBtn", 0);
                data.put("questionFinishResultStr", record.getIntValue("questionFinishResult") == 1 ? "已解决" : "未解决");
                data.put("feeCheckResultStr", record.getIntValue("feeCheckResult") == 1 ? "无误" : "有误");
                data.put("appraiseRankStr", rank == null ? "" : UsersActions.str(rank.getString("name")));
                data.put("remark", UsersActions.str(record.getString("remark")));
                data.put("customList", customList(store, 27, record.getString("customLabel")));
                return AppServer.ok(data);
            }
        });
    }

    /** 服务报价、费用审核的费用行（serverDataJson：[{tid,serverId,goodsId,serverName,price,number,realAmount,remark}]），不合时为 null */
    static JSONArray costRows(Store store, String json) {
        JSONArray rows;
        try {
            rows = JSON.parseArray(UsersActions.str(json));
        } catch (Exception e) {
            return null;
        }
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            java.math.BigDecimal price, number, amount;
            try {
                price = new java.math.BigDecimal(r.getString("price").trim());
                number = new java.math.BigDecimal(r.getString("number").trim());
                amount = new java.math.BigDecimal(r.getString("realAmount").trim());
            } catch (Exception e) {
                return null;
            }
            // 服务名称：表单送来的，或服务项目表中 serverId 的
            JSONObject service = store.find("repairServices", r.getIntValue("serverId"));
            String name = UsersActions.str(r.getString("serverName")).trim();
            if (name.isEmpty() && service == null) {
                return null;
            }
            JSONObject row = new JSONObject(true);
            row.put("tid", i + 1);
            row.put("serverId", r.getIntValue("serverId"));
            row.put("serverName", name.isEmpty() ? UsersActions.str(service.getString("name")) : name);
            row.put("price", price.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            row.put("number", number.stripTrailingZeros().toPlainString());
            row.put("amount", price.multiply(number).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            row.put("realAmount", amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            row.put("remark", UsersActions.str(r.getString("remark")));
            out.add(row);
        }
        return out;
    }

    /**
     * 服务报价、费用审核的页签与表单（ServiceQuotationOrExpenseReviewFragment operType 0、Create... operType 2、...Edit operType 1：
     * data 的 serviceData、totalRealAmount、workflow、workflowName、myWorkFlowId 与下一步）：所记的费用行；
     * 新建表单中，费用审核取服务报价的行，服务报价取服务项目表 repairServices（数量 1）
     */
    static AppServer.Action costTab(final Store store, final String code) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                JSONArray rows = record(r, code).getJSONArray("serviceData");
                if (rows == null && req.getInt("operType") == 2) {
                    rows = record(r, "ServiceQuotation").getJSONArray("serviceData");
                    if (rows == null) {
                        rows = new JSONArray();
                        for (JSONObject service : store.list("repairServices")) {
                            JSONObject row = new JSONObject(true);
                            row.put("tid", 0);
                            row.put("serverId", service.getIntValue("id"));
                            row.put("serverName", UsersActions.str(service.getString("name")));
                            row.put("price", UsersActions.str(service.getString("price")));
                            row.put("number", "1");
                            row.put("amount", UsersActions.str(service.getString("price")));
                            row.put("realAmount", UsersActions.str(service.getString("price")));
                            row.put("remark", "");
                            rows.add(row);
                        }
                    }
                }
                if (rows == null) {
                    return AppServer.result(400, "该维修单还没有" + name(code));
                }
                java.math.BigDecimal total = java.math.BigDecimal.ZERO;
                for (int i = 0; i < rows.size(); i++) {
                    total = total.add(FinanceActions.dec(rows.getJSONObject(i).getString("realAmount")));
                }
                JSONObject data = new JSONObject(true);
                next(data, r);
                data.put("isShowEditBtn", done(r, code) && r.getIntValue("status") < 2 ? 1 : 0);
                data.put("isShowPutupTimeBtn", 0);
                data.put("putupTime", "");
                data.put("reSubmit", 0);
                data.put("myWorkFlowId", 0);
                data.put("flowStatus", 0);
                data.put("workflow", 0);
                data.put("workflowName", "");
                data.put("totalRealAmount", total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                data.put("serviceData", rows);
                return AppServer.ok(data);
            }
        };
    }

    /** 服务报价、费用审核的保存（With_array 的 id、operType、flowId、serverDataJson）：在该节点时做完它，已做完时改所记 */
    static AppServer.Action costSave(final Store store, final String code) {
        final Node node = new Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                JSONArray rows = costRows(store, with(req).getString("serverDataJson"));
                if (rows == null) {
                    return refused("请填写服务项目的单价、数量与应收金额");
                }
                JSONObject record = new JSONObject(true);
                record.put("serviceData", rows);
                return record;
            }
        };
        final AppServer.Action add = save(store, code, false, "提交成功", node);
        final AppServer.Action edit = save(store, code, true, "保存成功", node);
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                JSONObject r = store.find("repairs", with(req).getIntValue("id"));
                return r != null && done(r, code) ? edit.handle(req) : add.handle(req);
            }
        };
    }

    /** 维修过程的一条记录为行，各处所读的字段名不同（用户、头像、时间、内容、附件） */
    static JSONObject markRow(Store store, JSONObject mark, String user, String avatar, String time, String content, String attach) {
        JSONObject u = store.find("users", mark.getIntValue("userId"));
        JSONObject row = new JSONObject(true);
        row.put("id", mark.getIntValue("id"));
        row.put(user, mark.getIntValue("userId"));
        row.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put(avatar, u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put(time, UsersActions.str(mark.getString("createTime")));
        row.put(content, UsersActions.str(mark.getString("content")));
        row.put("type", 0);
        row.put("typeStr", "");
        row.put("state", 0);
        row.put(attach, CustomerActions.images(mark.getString("path")));
        return row;
    }

    /** 派发供应商、外部人员：dutyPersonId 为表 table 的行 */
    static Node dispatch(final Store store, final String table) {
        return new Node() {
            @Override
            public JSONObject record(Req req, JSONObject r) {
                if (duty(store, table, req.getInt("dutyPersonId")) == null) {
                    return refused("请选择责任人");
                }
                JSONObject record = new JSONObject(true);
                record.put("dutyPersonId", req.getInt("dutyPersonId"));
                record.put("remark", req.get("remark"));
                return record;
            }
        };
    }

    /** 责任人：table 为 external 时是外部人员（工人或项目经理），否则是表 table 的记录 */
    static JSONObject duty(Store store, String table, int id) {
        return "external".equals(table) ? WorkerActions.external(store, id) : store.find(table, id);
    }

    /** 派工、派发的页签：责任人（表 table，见 duty）与协同人员 */
    static AppServer.Action dispatchTab(final Store store, final String code, final String table) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                JSONObject record = record(r, code);
                JSONObject data = new JSONObject(true);
                next(data, r);
                JSONObject duty = record.getIntValue("dutyPersonId") > 0 ? duty(store, table, record.getIntValue("dutyPersonId")) : null;
                String dutyName = duty == null ? "" : UsersActions.str(duty.containsKey("realName") ? duty.getString("realName") : duty.getString("name"));
                data.put("externalStaffId", duty == null ? 0 : duty.getIntValue("id"));
                data.put("externalStaffName", dutyName);
                data.put("remark", UsersActions.str(record.getString("remark")));
                JSONArray people = new JSONArray();
                if (duty != null) {
                    people.add(person(store, dutyName, "责任人", record));
                }
                for (JSONObject u : users(store, record.getString("teamPersonId"))) {
                    people.add(person(store, UsersActions.str(u.getString("realName")), "协同人员", record));
                }
                data.put("taskAssignment", people);
                return AppServer.ok(data);
            }
        };
    }

    static JSONObject person(Store store, String name, String role, JSONObject record) {
        JSONObject row = new JSONObject(true);
        row.put("userName", name);
        row.put("positionName", role);
        row.put("roleName", role);
        row.put("assignUserName", ProjectActions.userName(store, record.getIntValue("userId")));
        row.put("assignTime", UsersActions.str(record.getString("createTime")));
        return row;
    }

    /**
     * 节点表单的选择（人员为 PersonSelectorActions 的 getinsideuserlist）：问题类别、满意度、维修板块与来源渠道、优先级的新增
     */
    static void registerPickers(final AppServer server) {
        final Store store = server.store();

        // 问题类别（ChoseRepairDataActivity type 5，GET id：data[{id,name}]）与其新增（AddQuestionType：name；读 msg）
        server.on(REPAIR + "GetQuestionTypeData", "", true, names(store, "repairQuestionTypes"));
        server.on(REPAIR + "AddQuestionType", "", true, addName(store, "repairQuestionTypes", 0, "问题类别"));
        // 工程维修板块（type 4）、内部维修类型（type 6）
        server.on(REPAIR + "GetRepairTypeData", "", true, names(store, "repairTaskTypes"));
        server.on(REPAIR + "GetInternalSettlementRepairType", "", true, names(store, "repairTaskTypes"));
        // 来源渠道、优先级的新增（type 2、3 的列表为 GetConlist 的表 conItems，type 42、40）
        server.on(REPAIR + "AddRepairSource", "", true, addName(store, "conItems", 42, "来源渠道"));
        server.on(REPAIR + "AddRepairPriority", "", true, addName(store, "conItems", 40, "优先级"));

        // 满意度（CreateClientReviewActivity 请求码357，GET id：data[{id,name}]）
        server.on(REPAIR + "GetAppraiseRank", "", true, names(store, "repairAppraiseRanks"));
        // 常见问题（SelectCommonProblemActivity 请求码355：data[{id,name}]）
        server.on(REPAIR + "GetCommonProblem", "", true, names(store, "repairCommonProblems"));
        // 维修标签筛选的客户等级（RepairScreenActivity 请求码357：data[{id,name}]）：本公司的客户等级
        server.on(REPAIR + "GetRepairClientGradeData", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject g : store.matching("clientGrades", req)) {
                    rows.add(Store.pick(g, "id", "name"));
                }
                return AppServer.ok(rows);
            }
        });
    }

    static AppServer.Action names(final Store store, final String table) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject row : store.list(table)) {
                    rows.add(Store.pick(row, "id", "name"));
                }
                return AppServer.ok(rows);
            }
        };
    }

    static AppServer.Action addName(final Store store, final String table, final int type, final String what) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, what + "不能为空");
                }
                JSONObject row = new JSONObject(true);
                row.put("name", name);
                if (type > 0) {
                    row.put("type", type);
                }
                store.add(table, row);
                return AppServer.result(200, "添加成功");
            }
        };
    }
}
