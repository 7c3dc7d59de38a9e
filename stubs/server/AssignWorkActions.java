package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：项目派工——可分配的岗位（ChoseDistributionActivity，/api/AssignWork/GetAssignWorkUserInfo）、
 * 选人列表（XZPersonnelActivity：mypiesingleinfodetail.ashx?action=gcList、calenderprogramme.ashx?action=getUser、
 * ProjectRemould.ashx?action=projectusers、责任人 projectdynamic.ashx?action=personliablev1，
 * 本公司的用户）、分配（/api/AssignWork/SetAssignWorkUser）与派工详情（/api/AssignWork/GetAssignWorkInfo）。分配后项目的该岗位为所选的人，派工状态由待派工（2）转为未接工（0）。
 */
class AssignWorkActions {

    /**
     * 岗位 userType 与项目中记其人员的字段
     */
    static final int[] USER_TYPES = {1, 2};
    static final String[] USER_TYPE_NAMES = {"工长", "监理"};
    static final String[] USER_TYPE_FIELDS = {"gcId", "jlId"};

    /**
     * 选人的 resingle 所指的岗位（DistributionActivity：checkSend 0业务 1设计师 2客服 3材料员 4业务经理 5设计经理 6客服经理
     * 7工程经理 8验收，加 1 为 resingle）
     */
    static final String[] RESINGLE_ROLES = {"", "业务员", "设计师", "客服", "材料员", "业务经理", "设计经理", "客服经理", "工程经理", "验收员"};

    static void register(final AppServer server) {
        final Store store = server.store();
        registerContract(server);

        // 可分配的岗位（请求码355：data[{userType,name}]）
        server.on("/api/AssignWork/GetAssignWorkUserInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int i = 0; i < USER_TYPES.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("userType", USER_TYPES[i]);
                    row.put("name", USER_TYPE_NAMES[i]);
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });

        // 分配（请求码20872：userId、userType、projectId，读 msg）
        server.on("/api/AssignWork/SetAssignWorkUser", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                JSONObject user = store.find("users", req.getInt("userId"));
                if (p == null || user == null) {
                    return AppServer.result(400, p == null ? "项目不存在或已删除" : "请选择人员");
                }
                for (int i = 0; i < USER_TYPES.length; i++) {
                    if (USER_TYPES[i] == req.getInt("userType")) {
                        p.put(USER_TYPE_FIELDS[i], user.getIntValue("id"));
                        if (p.getIntValue("dispatchState") == 2) {
                            p.put("dispatchState", 0);
                        }
                        return AppServer.result(200, "分配成功");
                    }
                }
                return AppServer.result(400, "岗位不存在");
            }
        });

        // 派工详情（WorkMangementDetailsActivity 请求码357 读 isManager、isManagerCheck、isManagerEdit、isShowNK，
        // NewWorkersContractInfoFragment 与派工单 WorkerDetailsActivity 读同一回应的 data.data：项目、施工总造价（合同收款）、分包金额、
        // 工期、面积、合同状态 status（-1 暂无分包合同）与各岗位的人 gcid、gcName...；付款计划 payPlanData 见 WorkerPlanActions）
        server.on("/api/AssignWork/GetAssignWorkInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject c = store.find("customers", p.getIntValue("customerId"));
                JSONObject company = UsersActions.company(store, req.user);
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                java.math.BigDecimal amount = contractAmount(store, p.getIntValue("id"));
                JSONObject info = new JSONObject(true);
                info.put("isManager", permissions != null && permissions.getIntValue("jingli") == 1 ? 1 : 0);
                info.put("isManagerCheck", 0);
                info.put("isManagerEdit", 0);
                // 内控标签：公司的内控设置开关（companies.isShowNK，种子公司开着）
                info.put("isShowNK", company == null ? 0 : company.getIntValue("isShowNK"));
                info.put("status", -1);
                info.put("isShowConstuctionMoney", 1);
                info.put("propertyName", ProjectActions.name(p));
                info.put("contractAmount", FinanceActions.text(amount));
                info.put("fenbao", FinanceActions.text(java.math.BigDecimal.ZERO));
                info.put("durationStart", UsersActions.str(p.getString("beginTime")));
                info.put("durationEnd", UsersActions.str(p.getString("endTime")));
                info.put("planDay", ProjectActions.days(p));
                info.put("area", c == null ? "" : UsersActions.str(c.getString("area")));
                info.put("clientname", c == null ? "" : UsersActions.str(c.getString("name")));
                info.put("clientMobile", c == null ? "" : UsersActions.str(c.getString("mobile")));
                info.put("floorCode", c == null ? "" : UsersActions.str(c.getString("floorCode")));
                info.put("roomCode", c == null ? "" : UsersActions.str(c.getString("roomCode")));
                info.put("companyname", company == null || p.getIntValue("dispatchState") == 2 ? "" : UsersActions.str(company.getString("companyName")));
                info.put("templateTypeName", ProjectActions.STATE_NAMES[ProjectActions.state(p)]);
                info.put("remark", "");
                info.put("isaccept", p.getIntValue("dispatchState") == 1 ? 1 : 0);
                // 各岗位的人：id、姓名、手机、头像（工长 gc、监理 jl、业务员 clerk、设计师 designer、客服 service，
                // 合同所定的执行人 ex、材料负责人 cl、售后 onSaleServerUser）
                person(store, info, p.getIntValue("gcId"), "gcid", "gcName", "gcMobile", "gcAvatars");
                person(store, info, p.getIntValue("jlId"), "jlid", "jlName", "jlMobile", "jlAvatars");
                person(store, info, p.getIntValue("clerkId"), "clerkid", "clerkName", "clerkMobile", "clerkAvatars");
                person(store, info, p.getIntValue("designerId"), "designerid", "designerName", "designerMobile", "designerAvatars");
                person(store, info, p.getIntValue("serviceId"), "serviceID", "serviceName", "serviceMobile", "serviceAvatars");
                info.put("serviceNameText", "客服");
                info.put("szServerName", "售后服务");
                JSONObject w = contract(store, p.getIntValue("id"));
                settle(store, w);
                person(store, info, w == null ? 0 : w.getIntValue("exId"), "exid", "projectmaster", "exMobile", "exAvatars");
                person(store, info, w == null ? 0 : w.getIntValue("clid"), "clid", "clName", "clMobile", "clAvatars");
                person(store, info, w == null ? 0 : w.getIntValue("serverid"), "onSaleServerUserId", "onSaleServerUserName",
                        "onSaleServerUserMobile", "onSaleServerUserAvatars");
                // 派工合同（assignWorks，每个项目一份）：status 0 草稿、1 审核中、2 已审核、4 已退回；没有时 -1
                info.put("isShowAccept", w == null && p.getIntValue("dispatchState") == 0 ? 1 : 0);
                // 公司的派工付款计划审批流程（companies.assignWorkFlowId）：有付款计划的合同提交时照它发起审批，
                // 审批中（myWorkFlowId）时审核按钮不可用（isShowButton 1），由审批的节点审批
                JSONObject flow = w == null ? null : companyFlow(store, w);
                info.put("isChonseFlow", 0);
                info.put("workFlow", flow == null ? 0 : flow.getIntValue("id"));
                info.put("myWorkFlowId", w == null ? 0 : w.getIntValue("approvalId"));
                info.put("isShowButton", w != null && w.getIntValue("approvalId") > 0 ? 1 : 0);
                info.put("isUnAuditRole", info.getIntValue("isManager"));
                if (w != null) {
                    info.put("status", w.getIntValue("status"));
                    info.put("fenbao", FinanceActions.text(FinanceActions.dec(w.getString("fenbao"))));
                    info.put("durationStart", UsersActions.str(w.getString("beginDateTime")));
                    info.put("durationEnd", UsersActions.str(w.getString("endDateTime")));
                    info.put("planDay", w.getIntValue("planday"));
                    info.put("remark", UsersActions.str(w.getString("contract")));
                    JSONArray images = new JSONArray();
                    for (String path : UsersActions.str(w.getString("path")).split("[,;^]")) {
                        if (!path.trim().isEmpty()) {
                            JSONObject image = new JSONObject(true);
                            image.put("path", path.trim());
                            images.add(image);
                        }
                    }
                    info.put("imagesrows", images);
                }
                JSONObject data = new JSONObject(true);
                data.put("data", info);
                data.put("payPlanData", WorkerPlanActions.payPlanData(store, w, amount));
                return AppServer.ok(data);
            }
        });

        // 选人（XZPersonnelActivity 的 Bind：data.rows[{id,name,pinyin,avatars,type,mobile}]，type N 为本公司人员）：本公司的用户，
        // resingle 为岗位时（批量分配 DistributionActivity 的 checkSend 加 1）只列该角色的；
        // 整改的责任人（ProjectRemould.ashx?action=projectusers）同答
        AppServer.Action users = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                int resingle = req.getInt("resingle");
                String post = resingle > 0 && resingle < RESINGLE_ROLES.length ? RESINGLE_ROLES[resingle] : null;
                for (JSONObject u : store.where("users", "companyId", req.user.getIntValue("companyId"))) {
                    JSONObject role = store.find("roles", u.getIntValue("roleId"));
                    if (post != null && (role == null || !post.equals(role.getString("name")))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", u.getIntValue("id"));
                    row.put("name", UsersActions.str(u.getString("realName")));
                    row.put("pinyin", Store.pinyin(u.getString("realName")));
                    row.put("avatars", UsersActions.str(u.getString("avatars")));
                    row.put("type", "N");
                    row.put("mobile", UsersActions.str(u.getString("mobile")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isShowGroup", 0);
                data.put("rows", Store.byPinyin(rows, "name"));
                return AppServer.ok(data);
            }
        };
        server.on("/mobileHandle/myproject/mypiesingleinfodetail.ashx", "gcList", true, users);
        server.on("/mobileHandle/myproject/calenderprogramme.ashx", "getUser", true, users);
        server.on("/newmobilehandle/ProjectRemould.ashx", "projectusers", true, users);
        // 派工付款计划的说明（CreatedWorkersActivity、EditWorkersActivity 打开付款计划时请求码5717，CreatedWorkersReceivablesPlanActivity
        // 请求码732：projectId；data.str 为"无预算付款计划说明"的内容，totalAmount 为施工总造价）
        server.on("/mobileHandle/myproject/mypiesingleinfodetail.ashx", "getpayplandesc", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                String total = FinanceActions.text(contractAmount(store, p.getIntValue("id")));
                JSONObject data = new JSONObject(true);
                data.put("str", ProjectActions.name(p) + "没有派工预算：付款计划按施工总造价¥" + total + "分期，各期金额为总造价乘以该期比例，合计不超过总造价。");
                data.put("totalAmount", total);
                return AppServer.ok(data);
            }
        });

        // 责任人的选人（PickGroupActivity 的 ChosePersonnelListFragment，单选读 data.rows 的 id、name、pinyin、avatars、type、mobile）：
        // 页签 type 0 全部、1 在职员工为本公司的用户；承包方、工人的页签没有本公司的用户
        server.on(ProjectActions.DYNAMIC, "personliablev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                if (req.getInt("type") <= 1) {
                    return users.handle(req);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", new JSONArray());
                return AppServer.ok(data);
            }
        });
    }

    static final String PIE = "/mobileHandle/myproject/mypiesingleinfodetail.ashx";

    /** 项目的施工总造价：合同收款（shouldGatherings 中 byTypeID 1）的应收之和 */
    static java.math.BigDecimal contractAmount(Store store, int projectId) {
        java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
        for (JSONObject plan : store.where("shouldGatherings", "projectId", projectId)) {
            if (plan.getIntValue("byTypeID") == 1) {
                amount = amount.add(FinanceActions.dec(plan.getString("receivable")));
            }
        }
        return amount;
    }
    static final String[] CONTRACT_STATES = {"草稿", "审核中", "已审核", "", "已退回"};

    /** 项目的派工合同（assignWorks 中 projectId 为该项目的一行），没有时为 null */
    static JSONObject contract(Store store, int projectId) {
        return store.first("assignWorks", "projectId", projectId);
    }

    /** 把用户的 id、姓名、手机、头像写入 info 的四个字段（没有该用户时为 0 与空） */
    static void person(Store store, JSONObject info, int userId, String id, String name, String mobile, String avatars) {
        JSONObject u = userId > 0 ? store.find("users", userId) : null;
        info.put(id, u == null ? 0 : u.getIntValue("id"));
        info.put(name, u == null ? "" : UsersActions.str(u.getString("realName")));
        info.put(mobile, u == null ? "" : UsersActions.str(u.getString("mobile")));
        info.put(avatars, u == null ? "" : UsersActions.str(u.getString("avatars")));
    }

    /** 本公司的项目（请求的 projectId），不是时为 null */
    static JSONObject project(Store store, Req req) {
        JSONObject p = store.find("projects", req.getInt("projectId"));
        return p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : p;
    }

    /**
     * 派工合同：创建与修改（CreatedWorkersActivity、EditWorkersActivity，/api/AssignWork/AddAssignWork）、
     * 提交（submit、选了流程时 submitflow，变更派单 submitflowsq）、审核（audit）、退回（return）、反审核（unaudit）、删除（delete），
     * 接工（update：项目的派工状态转为已接工 1）。状态见 CONTRACT_STATES。
     */
    static void registerContract(final AppServer server) {
        final Store store = server.store();

        // 创建、修改（请求码20872：读 msg、id）：补充事项 contract 与工程主管 gcId 必填，执行人 exId 与监理 jlid 至少一个；
        // 已提交或已审核的合同不能再改。所选的工长、监理记为项目的岗位
        server.on("/api/AssignWork/AddAssignWork", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("contract").trim().isEmpty()) {
                    return AppServer.result(400, "请输入补充事项");
                }
                if (req.getInt("gcId") <= 0 || req.getInt("exId") <= 0 && req.getInt("jlid") <= 0) {
                    return AppServer.result(400, "请选择派工人员");
                }
                JSONObject w = contract(store, p.getIntValue("id"));
                if (w != null && w.getIntValue("status") != 0 && w.getIntValue("status") != 4) {
                    return AppServer.result(400, "派工合同已" + CONTRACT_STATES[w.getIntValue("status")] + "，不能修改");
                }
                if (w == null) {
                    w = new JSONObject(true);
                    w.put("projectId", p.getIntValue("id"));
                    w.put("companyId", p.getIntValue("companyId"));
                    w.put("userId", req.userId());
                    w.put("createTime", CommonActions.now());
                    w.put("status", 0);
                    store.add("assignWorks", w);
                }
                for (String key : new String[]{"exId", "gcId", "jlid", "clid", "serverid", "templateId", "calculationholiday", "planday"}) {
                    w.put(key, req.getInt(key));
                }
                for (String key : new String[]{"fenbao", "beginDateTime", "endDateTime", "contract", "path"}) {
                    w.put(key, req.get(key).trim());
                }
                WorkerPlanActions.keepPlan(req, w);
                p.put("gcId", req.getInt("gcId"));
                if (req.getInt("jlid") > 0) {
                    p.put("jlId", req.getInt("jlid"));
                }
                JSONObject r = AppServer.result(200, "保存成功");
                r.put("id", w.getIntValue("id"));
                return r;
            }
        });

        // 提交（请求码20872，读 msg）：草稿或退回的合同转为审核中；submitflow 记下所选流程 flowid（变更派单的 submitflowsq 与客户转有效同一接口，在 CustomerListActions）。
        // 有付款计划的合同、公司设了派工付款计划审批流程（companies.assignWorkFlowId）时，照流程的节点发起一条审批（表 approvals，
        // assignWorkId 为合同，approvalId 记在合同上）：审批通过时合同为已审核，驳回、作废或撤销时为已退回（settle）
        final AppServer.Action toReview = contractState(store, new int[]{0, 4}, 1, "提交成功");
        AppServer.Action submit = new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                JSONObject r = (JSONObject) toReview.handle(req);
                JSONObject w = r.getIntValue("status") == 200 ? contract(store, project(store, req).getIntValue("id")) : null;
                JSONObject flow = w == null ? null : companyFlow(store, w);
                if (flow != null && w.getJSONArray("payNumberList") != null && !w.getJSONArray("payNumberList").isEmpty()) {
                    JSONObject a = ApprovalActions.approval(req, flow, flow.getIntValue("formId"), 0,
                            w.getIntValue("projectId"), UsersActions.str(w.getString("contract")), new JSONArray(), new JSONArray());
                    a.put("assignWorkId", w.getIntValue("id"));
                    store.add("approvals", a);
                    w.put("approvalId", a.getIntValue("id"));
                    w.put("flowId", flow.getIntValue("id"));
                    settle(store, w);
                    r.put("msg", "已提交审批");
                }
                return r;
            }
        };
        server.on(PIE, "submit", true, submit);
        server.on(PIE, "submitflow", true, submit);
        // 审核通过、退回（ToExamineDialog 的 description 为意见）、反审核
        server.on(PIE, "audit", true, contractState(store, new int[]{1}, 2, "审核成功"));
        server.on(PIE, "return", true, contractState(store, new int[]{1}, 4, "退回成功"));
        server.on(PIE, "unaudit", true, contractState(store, new int[]{2}, 0, "反审核成功"));

        // 派工合同的审批（NewWorkersContractInfoFragment 的审批流程，请求码5717，JSON 请求体 projectId：data[{id,name}]，
        // 点一项以 id 打开审批详情）：项目的派工合同所发起的审批，先发起的在前
        server.on("/api/Financial/GetFBCKMyWorkFlowInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject w = contract(store, p.getIntValue("id"));
                settle(store, w);
                JSONArray rows = new JSONArray();
                for (JSONObject a : w == null ? new java.util.ArrayList<JSONObject>() : store.where("approvals", "assignWorkId", w.getIntValue("id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", a.getIntValue("id"));
                    row.put("name", ApprovalActions.workName(store, a) + "（" + ApprovalActions.STATUS[a.getIntValue("status")] + "）");
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });

        // 删除（请求码20872）：草稿或退回的合同
        server.on(PIE, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = project(store, req);
                JSONObject w = p == null ? null : contract(store, p.getIntValue("id"));
                if (w == null) {
                    return AppServer.result(400, "派工合同不存在或已删除");
                }
                if (w.getIntValue("status") != 0 && w.getIntValue("status") != 4) {
                    return AppServer.result(400, "派工合同已" + CONTRACT_STATES[w.getIntValue("status")] + "，不能删除");
                }
                store.remove("assignWorks", w.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 接工（NewWorkersContractInfoFragment 的关联进度计划、LeafletActivity 的接工，读 msg）：未接工的项目转为已接工
        server.on(PIE, "update", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = project(store, req);
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (p.getIntValue("dispatchState") != 0) {
                    return AppServer.result(400, p.getIntValue("dispatchState") == 1 ? "该项目已接工" : "该项目尚未派工");
                }
                p.put("dispatchState", 1);
                return AppServer.result(200, "接工成功");
            }
        });
    }

    /** 合同状态由 from 中的一个转为 to（派工合同没有或不在 from 中时答400），意见 description 记在 remark */
    static AppServer.Action contractState(final Store store, final int[] from, final int to, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = project(store, req);
                JSONObject w = p == null ? null : contract(store, p.getIntValue("id"));
                if (w == null) {
                    return AppServer.result(400, "派工合同不存在或已删除");
                }
                settle(store, w);
                if (w.getIntValue("approvalId") > 0) {
                    return AppServer.result(400, "派工合同正在审批流程中");
                }
                for (int state : from) {
                    if (w.getIntValue("status") == state) {
                        w.put("status", to);
                        if (req.has("flowid")) {
                            w.put("flowId", req.getInt("flowid"));
                        }
                        if (req.has("description")) {
                            w.put("auditRemark", req.get("description"));
                            w.put("auditUserId", req.userId());
                        }
                        return AppServer.result(200, msg);
                    }
                }
                return AppServer.result(400, "派工合同" + CONTRACT_STATES[w.getIntValue("status")] + "，不能" + msg.substring(0, msg.length() - 2));
            }
        };
    }

    /** 合同所属公司的派工付款计划审批流程（companies.assignWorkFlowId，financeWorkflows 中派工合同的流程 type 19；没有时为 null） */
    static JSONObject companyFlow(Store store, JSONObject w) {
        JSONObject company = store.find("companies", w.getIntValue("companyId"));
        JSONObject flow = company == null ? null : store.find("financeWorkflows", company.getIntValue("assignWorkFlowId"));
        return flow == null || flow.getIntValue("type") != 19 || flow.getIntValue("companyId") != w.getIntValue("companyId") ? null : flow;
    }

    /** 审批中的合同随其审批结束：通过为已审核，驳回、作废或撤销为已退回 */
    static void settle(Store store, JSONObject w) {
        if (w == null || w.getIntValue("approvalId") == 0) {
            return;
        }
        JSONObject a = store.find("approvals", w.getIntValue("approvalId"));
        int status = a == null ? 3 : a.getIntValue("status");
        if (status != 1) {
            w.put("status", status == 2 ? 2 : 4);
            w.put("approvalId", 0);
        }
    }

    static java.time.LocalDate date(String s) {
        try {
            return java.time.LocalDate.parse(UsersActions.str(s).trim().replaceAll(" .*", ""));
        } catch (Exception e) {
            return null;
        }
    }
}
