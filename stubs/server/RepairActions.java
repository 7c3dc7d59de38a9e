package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：我要维保（RepairListActivity，/api/AfterSaleRepair/...）——筛选条件与维修单列表。
 * 维修单在表 repairs（projectId、taskId、taskName、desc、person、telephone、status 0待处理 1处理中 2已完成 3已关闭、
 * flows 服务进程、nodes 节点链与 step 处理到的节点（见 RepairNodeActions.chain）、createTime）；新增维修单（AddRepairOrderActivity）、维修单详情的服务过程（TaskNodeDetailsPagerActivity、
 * ServiceProcessFragment）与关闭任务。维修类型在表 repairTaskTypes（id、name）。
 */
class RepairActions {

    static final String REPAIR = "/api/AfterSaleRepair/";
    static final String[] STATUS_NAMES = {"待处理", "处理中", "已完成", "已关闭"};
    static final String[] STATUS_COLORS = {"#FF9800", "#1F79FF", "#999999", "#999999"};

    static void register(final AppServer server) {
        final Store store = server.store();
        registerRequests(server);

        // 筛选条件（请求码357：data.screeModule[{name,childArray[{id,str}],chilModuleArr[{id,str}]}]，RepairListActivity 按 name
        // 取"日期"（今天、本周、本月、自定义，dateRange）、"任务类型"（维修类型 repairTaskTypes，taskId）、"状态"（status）、"客户类别"（本公司的客户等级，clientGradeId）的选项）
        server.on(REPAIR + "GetAfterSaleRepairMoreScreen", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> states = new ArrayList<>();
                for (int s = 0; s < STATUS_NAMES.length; s++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s + 1);
                    row.put("name", STATUS_NAMES[s]);
                    states.add(row);
                }
                JSONArray screeModule = new JSONArray();
                screeModule.add(ProjectActions.dateRanges("日期"));
                String[] names = {"任务类型", "状态", "客户类别"};
                List<List<JSONObject>> options = java.util.Arrays.asList(store.list("repairTaskTypes"), states, store.matching("clientGrades", req));
                for (int m = 0; m < names.length; m++) {
                    JSONArray children = new JSONArray();
                    for (JSONObject o : options.get(m)) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", o.getIntValue("id"));
                        row.put("str", UsersActions.str(o.getString("name")));
                        children.add(row);
                    }
                    JSONObject module = new JSONObject(true);
                    module.put("name", names[m]);
                    module.put("childArray", children);
                    module.put("chilModuleArr", children);
                    screeModule.add(module);
                }
                JSONObject data = new JSONObject(true);
                data.put("screeModule", screeModule);
                return AppServer.ok(data);
            }
        });

        // 维修单列表（请求码355：data 为行的数组）；status 为筛选的状态（1起，0为全部），dateRange 按 createTime（5 为 beginDate
        // 到 endDate），keyWord 查地址与说明；
        // 项目详情的维修标签（RepairFragment 请求码357，GetList）同样读取，并带 projectId
        AppServer.Action list = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : store.matching("repairs", req, "projectId")) {
                    JSONObject p = store.find("projects", r.getIntValue("projectId"));
                    String address = p == null ? "" : UsersActions.str(p.getString("address"));
                    int status = r.getIntValue("status");
                    JSONObject owner = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                    // 维修标签的筛选（RepairScreenActivity）：维修类型 taskId、业主的客户等级 clientGradeId
                    if ((req.getInt("taskId") > 0 && r.getIntValue("taskId") != req.getInt("taskId"))
                            || (req.getInt("clientGradeId") > 0 && (owner == null || owner.getIntValue("gradeId") != req.getInt("clientGradeId")))) {
                        continue;
                    }
                    if ((req.getInt("status") > 0 && req.getInt("status") != status + 1)
                            || !ProjectActions.dated(req, r.getString("createTime"))
                            || !(address + UsersActions.str(r.getString("desc"))).contains(req.get("keyWord"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("projectInfo", r.getIntValue("projectId"));
                    row.put("repairDataId", r.getIntValue("id"));
                    row.put("taskId", r.getIntValue("taskId"));
                    row.put("status", status);
                    row.put("statusStr", STATUS_NAMES[status]);
                    row.put("statusColor", STATUS_COLORS[status]);
                    row.put("taskName", UsersActions.str(r.getString("taskName")));
                    row.put("code", "WX" + (100000 + r.getIntValue("id")));
                    row.put("projectAddress", address);
                    row.put("desc", UsersActions.str(r.getString("desc")));
                    row.put("createTime", UsersActions.str(r.getString("createTime")));
                    JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                    row.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                    row.put("clerkerName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("clerkId")));
                    row.put("dutyPerson", p == null ? "" : ProjectActions.userName(store, p.getIntValue("gcId")));
                    row.put("designerName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("designerId")));
                    row.put("externalName", RepairReceiptActions.external(store, r));
                    row.put("servererName", "");
                    row.put("createName", ProjectActions.userName(store, r.getIntValue("userId")));
                    row.put("gcName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("gcId")));
                    row.put("propertyName", p == null ? "" : ProjectActions.name(p));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        };
        server.on(REPAIR + "GetAfterSaleRepairList", "", true, list);
        server.on(REPAIR + "GetList", "", true, list);

        // 维修标签的状态筛选（RepairFragment 请求码732：data[{id,name}]）
        server.on(REPAIR + "GetRepairStatusData", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int s = 0; s < STATUS_NAMES.length; s++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s + 1);
                    row.put("name", STATUS_NAMES[s]);
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });
    }

    static void registerRequests(final AppServer server) {
        final Store store = server.store();

        // 选项目（SelectProjectActivity，请求码355 分页：keyword；data 为 [{projectId,projectAddress}]）
        server.on("/api/FinancialGetReceive/GetReceiptProject", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                // 分公司筛选（SelectCompanyListActivity 选出的 branchOfficeInfos，逗号相隔）：业主所属的分公司
                List<String> branches = new ArrayList<>();
                for (String b : req.get("branchOfficeInfos").split(",")) {
                    if (!b.trim().isEmpty()) {
                        branches.add(b.trim());
                    }
                }
                for (JSONObject p : store.matching("projects", req)) {
                    String address = UsersActions.str(p.getString("address"));
                    JSONObject owner = store.find("customers", p.getIntValue("customerId"));
                    if (!branches.isEmpty() && (owner == null || !branches.contains(String.valueOf(owner.getIntValue("branchOfficeId"))))) {
                        continue;
                    }
                    if ((ProjectActions.name(p) + address).contains(req.get("keyword"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("projectId", p.getIntValue("id"));
                        row.put("projectAddress", address.isEmpty() ? ProjectActions.name(p) : address);
                        rows.add(row);
                    }
                }
                return AppServer.ok(Store.page(rows, req));
            }
        });

        // 分公司（SelectCompanyListActivity 请求码355：data.rows[{id,pid,name,nextLevelIds}]）：本公司的分公司（表 branchOffices），同一级
        server.on("/api/CommanManage/GetCurrentCompanyList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject b : store.matching("branchOffices", req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", b.getIntValue("id"));
                    row.put("pid", 0);
                    row.put("name", UsersActions.str(b.getString("name")));
                    row.put("nextLevelIds", "");
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 维修类型（ChoseRepairDataActivity type 1，请求码355：data 为 [{id,name}]）
        server.on(REPAIR + "GetRepairTaskData", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.list("repairTaskTypes")) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                return AppServer.ok(rows);
            }
        });

        // 维修单的表单（AddRepairOrderActivity 请求码355：projectId；data.systemList 固定字段、customList）：
        // 联系人与电话取项目的业主，问题描述必填
        server.on(REPAIR + "GetRepairForm", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                JSONArray fields = new JSONArray();
                fields.add(field(1, "Person", "联系人", "请输入联系人", 1, customer == null ? "" : customer.getString("name"), 1));
                fields.add(field(2, "Telephone", "联系电话", "请输入联系电话", 1, customer == null ? "" : customer.getString("mobile"), 1));
                fields.add(field(3, "ProblemDescription", "问题描述", "请输入问题描述", 2, "", 1));
                JSONObject data = new JSONObject(true);
                data.put("systemList", fields);
                data.put("customList", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 编辑维修单的表单（AddRepairOrderEditActivity 请求码355：projectId、id；同新增的表单，值取自维修单，附件在 attachList）
        server.on(REPAIR + "GetRepairFormEdit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                JSONArray fields = new JSONArray();
                fields.add(field(1, "Person", "联系人", "请输入联系人", 1, r.getString("person"), 1));
                fields.add(field(2, "Telephone", "联系电话", "请输入联系电话", 1, r.getString("telephone"), 1));
                fields.add(field(3, "ProblemDescription", "问题描述", "请输入问题描述", 2, r.getString("desc"), 1));
                JSONArray attachList = new JSONArray();
                for (Object pic : ProjectActions.pics(r.getString("imagePath"))) {
                    JSONObject attach = new JSONObject(true);
                    attach.put("path", ((JSONObject) pic).getString("url"));
                    attachList.add(attach);
                }
                JSONObject data = new JSONObject(true);
                data.put("systemList", fields);
                data.put("customList", new JSONArray());
                data.put("attachList", attachList);
                return AppServer.ok(data);
            }
        });

        // 保存维修单（请求码20872：请求体为 With_array 的 JSON：projectId、taskId 维修类型、person、telephone、remark、imagePath，
        // 编辑时另有 id；读 msg、addUrl、projectName）：新单为待处理
        server.on(REPAIR + "SaveRepair", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = req.has("With_array") ? com.alibaba.fastjson.JSON.parseObject(req.get("With_array")) : req.json;
                JSONObject p = with == null ? null : store.find("projects", with.getIntValue("projectId"));
                JSONObject type = with == null ? null : store.find("repairTaskTypes", with.getIntValue("taskId"));
                // 编辑（id 为维修单）：没有重选类型时沿用维修单的
                JSONObject old = with == null || with.getIntValue("id") <= 0 ? null : store.find("repairs", with.getIntValue("id"));
                if (with != null && with.getIntValue("id") > 0 && old == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                if (old != null && type == null) {
                    type = store.find("repairTaskTypes", old.getIntValue("taskId"));
                }
                if (p == null || (type == null && (old == null || old.getIntValue("taskId") != 0))) {
                    return AppServer.result(500, "请选择项目与维修类型");
                }
                if (UsersActions.str(with.getString("remark")).trim().isEmpty()) {
                    return AppServer.result(500, "请输入问题描述");
                }
                if (old != null) {
                    if (type != null) {
                        old.put("taskId", type.getIntValue("id"));
                        old.put("taskName", UsersActions.str(type.getString("name")));
                        // 还没走任何节点时，节点链随所选的维修类型
                        if (old.getIntValue("step") == 0 && type.containsKey("nodes")) {
                            old.put("nodes", type.getJSONArray("nodes"));
                        }
                    }
                    old.put("desc", with.getString("remark"));
                    old.put("person", UsersActions.str(with.getString("person")));
                    old.put("telephone", UsersActions.str(with.getString("telephone")));
                    old.put("imagePath", UsersActions.str(with.getString("imagePath")).replaceAll("^,+|,+$", ""));
                    flow(old, "编辑维修单", ProjectActions.userName(store, req.userId()) + "编辑了维修单");
                    JSONObject obj = AppServer.result(200, "保存成功");
                    obj.put("addUrl", "");
                    obj.put("projectName", ProjectActions.name(p));
                    return obj;
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", p.getIntValue("companyId"));
                row.put("projectId", p.getIntValue("id"));
                row.put("taskId", type.getIntValue("id"));
                row.put("taskName", UsersActions.str(type.getString("name")));
                // 维修单按所选维修类型的节点链走（没有时为 RepairNodeActions.DEFAULT_CHAIN）
                row.put("nodes", type.getJSONArray("nodes"));
                row.put("desc", with.getString("remark"));
                row.put("person", UsersActions.str(with.getString("person")));
                row.put("telephone", UsersActions.str(with.getString("telephone")));
                row.put("imagePath", UsersActions.str(with.getString("imagePath")));
                row.put("status", 0);
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                row.put("flows", new JSONArray());
                store.add("repairs", row);
                flow(row, "新增维修单", ProjectActions.userName(store, req.userId()) + "创建了维修单");
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("addUrl", "");
                obj.put("projectName", ProjectActions.name(p));
                return obj;
            }
        });

        // 维修单的任务节点（TaskNodeDetailsPagerActivity 请求码357，GET id：data 为 [{taskNodeId,code,name}]）：服务过程、做完的节点与材料汇总
        server.on(REPAIR + "GetRepairNodeTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("repairs", req.getInt("id")) == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                return AppServer.ok(RepairNodeActions.tabs(store, store.find("repairs", req.getInt("id"))));
            }
        });

        // 服务过程（ServiceProcessFragment 请求码355：id；data 的 isShowBtn、nextTaskNode*、repairBasicInfoArray、
        // repairApplyArray、repairInfoArray、serverFlowInfoArray、serviceHistoryArray）
        server.on(REPAIR + "ServiceProcessTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                JSONObject p = store.find("projects", r.getIntValue("projectId"));
                JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                int status = r.getIntValue("status");
                JSONObject basic = new JSONObject(true);
                basic.put("statusStr", STATUS_NAMES[status]);
                basic.put("statusColor", STATUS_COLORS[status]);
                // 保修期与维修基金出自项目的基金行（repairFunds 中不是退款单的一行）
                JSONObject fund = p == null ? null : store.where("repairFunds", "projectId", p.getIntValue("id")).stream()
                        .filter(o -> !o.containsKey("orderNo")).findFirst().orElse(null);
                String end = fund == null ? "" : UsersActions.str(fund.getString("serverDateTime"));
                basic.put("day", end.isEmpty() ? 0 : Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(end))));
                basic.put("guaranteeBeginDate", fund != null ? UsersActions.str(fund.getString("accptanceTime")) : p == null ? "" : UsersActions.str(p.getString("endTime")));
                basic.put("guaranteeEndDate", end);
                basic.put("totalAmount", FinanceActions.text(FinanceActions.dec(fund == null ? null : fund.getString("totalAmount"))));
                // 已用与结余另计各维修单内部结算所结的维修基金
                BigDecimal settled = p == null ? BigDecimal.ZERO : RepairReceiptActions.settledDues(store, p.getIntValue("id"));
                basic.put("useAmount", FinanceActions.text(FinanceActions.dec(fund == null ? null : fund.getString("duesAmount")).add(settled)));
                basic.put("noUseAmount", FinanceActions.text(FinanceActions.dec(fund == null ? null : fund.getString("balance")).subtract(settled)));
                basic.put("clerkerName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("clerkId")));
                basic.put("designerName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("designerId")));
                basic.put("externalName", RepairReceiptActions.external(store, r));
                basic.put("servererName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("serviceId")));
                // 关系人：派工时的协同人员
                basic.put("relateUserName", RepairNodeActions.users(store, RepairNodeActions.record(r, "TaskAssignment").getString("teamPersonId"))
                        .stream().map(u -> UsersActions.str(u.getString("realName"))).collect(java.util.stream.Collectors.joining(",")));
                JSONObject apply = new JSONObject(true);
                apply.put("customerUserName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                apply.put("projectAddress", p == null ? "" : UsersActions.str(p.getString("address")));
                apply.put("contactName", UsersActions.str(r.getString("person")));
                apply.put("contactPhone", UsersActions.str(r.getString("telephone")));
                apply.put("repairTime", UsersActions.str(r.getString("createTime")));
                apply.put("commonProblemValue", "");
                apply.put("desc", UsersActions.str(r.getString("desc")));
                JSONArray images = new JSONArray();
                for (Object pic : ProjectActions.pics(r.getString("imagePath"))) {
                    JSONObject image = new JSONObject(true);
                    image.put("path", ((JSONObject) pic).getString("url"));
                    images.add(image);
                }
                apply.put("repairApplyAttachList", images);
                JSONObject info = new JSONObject(true);
                info.put("taskName", UsersActions.str(r.getString("taskName")));
                info.put("assignName", ProjectActions.userName(store, r.getIntValue("userId")));
                info.put("assignTime", UsersActions.str(r.getString("createTime")));
                info.put("customList", new JSONArray());
                info.put("relateTask", new JSONArray());
                JSONArray flows = r.getJSONArray("flows") == null ? new JSONArray() : r.getJSONArray("flows");
                JSONObject data = new JSONObject(true);
                // 下一步：维修单的节点链（RepairNodeActions.chain）中它所在的一步；已完成与已关闭的没有
                RepairNodeActions.next(data, r);
                data.put("repairBasicInfoArray", basic);
                data.put("repairApplyArray", apply);
                data.put("repairInfoArray", info);
                data.put("serverFlowInfoArray", ProjectActions.reversed(flows.toJavaList(JSONObject.class)));
                data.put("serviceHistoryArray", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 关闭任务（请求码5717，GET id；读 msg）：已完成或已关闭的不能再关闭
        server.on(REPAIR + "CloseTask", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null || r.getIntValue("status") >= 2) {
                    return AppServer.result(400, "该维修单已完成或已关闭");
                }
                r.put("status", 3);
                flow(r, "关闭任务", ProjectActions.userName(store, req.userId()) + "关闭了任务");
                return AppServer.result(200, "任务已关闭");
            }
        });

        // 任务节点的操作（请求码20872，GET id；读 msg）：维修单须在该步，做完进入下一步；完成任务后为已完成
        server.on(REPAIR + "StartService", "", true, step(store, "StartService", "开始服务", "已开始服务"));
        server.on(REPAIR + "StartMaintain", "", true, step(store, "StartMaintain", "开始维修", "已开始维修"));
        server.on(REPAIR + "FinishMaintain", "", true, step(store, "FinishMaintain", "结束维修", "已结束维修"));
        // 完成维修（task_complete_tx）同结束维修
        server.on(REPAIR + "MaintenanceProcess1", "", true, step(store, "FinishMaintain", "完成维修", "已完成维修"));
        server.on(REPAIR + "FinishTask", "", true, step(store, "FinishTask", "完成任务", "任务已完成"));

        // 删除任务（请求码732，GET id；读 msg）
        server.on(REPAIR + "DeleteTask", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return store.remove("repairs", req.getInt("id")) ? AppServer.result(200, "删除成功")
                        : AppServer.result(400, "维修单不存在或已删除");
            }
        });
    }

    /**
     * 维修单的一步：维修单在节点 code（未完成、未关闭）时做完它，进入下一步，记入服务进程
     */
    static AppServer.Action step(final Store store, final String code, final String module, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("repairs", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "维修单不存在或已删除");
                }
                String refused = RepairNodeActions.advance(store, r, code, null, req.userId(), module);
                return refused != null ? AppServer.result(400, refused) : AppServer.result(200, msg);
            }
        };
    }

    /**
     * 维修单表单的一个固定字段（类型 1单行 2多行文本）
     */
    static JSONObject field(int id, String keyName, String title, String placeholder, int type, String value, int checkNull) {
        JSONObject f = new JSONObject(true);
        f.put("ID", id);
        f.put("keyId", 0);
        f.put("sort", id);
        f.put("keyName", keyName);
        f.put("title", title);
        f.put("placeholder", placeholder);
        f.put("type", type);
        f.put("status", 1);
        f.put("value", UsersActions.str(value));
        f.put("valueid", "");
        f.put("checkNull", checkNull);
        f.put("number", 0);
        f.put("category", 0);
        return f;
    }

    /**
     * 维修单的服务进程加一条
     */
    static void flow(JSONObject repair, String module, String description) {
        JSONArray flows = repair.getJSONArray("flows") == null ? new JSONArray() : repair.getJSONArray("flows");
        JSONObject f = new JSONObject(true);
        f.put("moduleName", module);
        f.put("description", description);
        f.put("createTime", CommonActions.now());
        flows.add(f);
        repair.put("flows", flows);
    }
}
