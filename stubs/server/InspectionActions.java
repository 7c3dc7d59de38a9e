package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：项目赏罚的详情与其状态（RewardDetailsActivity、EditOnSiteInspectionActivity，/api/ProjectRewardAndPenalty/）——
 * 详情 detail、修改 edit、提交 submit（选了流程时 submitflow）、审核 audit、驳回 reject、反审核 unaudit、删除 delete。
 * 表 rewardPenalties（新增见 SiteActions）：status 0已保存 2已提交（待审核）1已审核 4已驳回（SiteActions.REWARD_STATUS）；
 * type 为类别（1外部 4供应商 5工人 2内部），itemId 为赏罚项目（conItems），personId 为责任方。
 */
class InspectionActions {

    static final String REWARD = "/api/ProjectRewardAndPenalty/";
    static final String[] STATUS_COLORS = {"#999999", "#33CC66", "#1F79FF", "#1F79FF", "#FF3D3E"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 详情（RewardDetailsActivity 请求码357、EditOnSiteInspectionActivity 请求码355：data），按状态与身份给出按钮
        server.on(REWARD + "detail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = reward(store, req);
                if (r == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject p = store.find("projects", r.getIntValue("projectId"));
                JSONObject item = store.find("conItems", r.getIntValue("itemId"));
                JSONObject company = UsersActions.company(store, req.user);
                boolean reward = r.getDoubleValue("reward") > 0;
                int status = r.getIntValue("status");
                boolean mine = r.getIntValue("userId") == req.userId();
                boolean manager = manager(store, req);
                String amount = String.format("%.2f", r.getDoubleValue("reward") + r.getDoubleValue("fine"));
                JSONObject data = new JSONObject(true);
                data.put("id", r.getIntValue("id"));
                data.put("category", reward ? 2 : 1);
                data.put("objType", r.getIntValue("type") - 1);
                data.put("orderNo", "");
                // 提交后有审批流程（ChangeApprovalProcessActivity 按 type 8 读其节点）：当前节点
                data.put("nodeName", status == 0 ? "" : status == 2 || status == 3 ? "审核" : SiteActions.REWARD_STATUS[status]);
                data.put("myWorkFlowId", status == 0 ? 0 : r.getIntValue("id"));
                data.put("workFlow", 0);
                data.put("workFlowName", "");
                data.put("isRangePerson", 0);
                data.put("rangePersonnodeId", 0);
                data.put("amount", (reward ? "+" : "-") + amount);
                data.put("realPrice", amount);
                data.put("companyName", company == null ? "" : UsersActions.str(company.getString("companyName")));
                data.put("projectName", p == null ? "" : ProjectActions.name(p));
                // 工人赏罚所属的任务包与工序（ChoseTaskPackageActivity 所选）
                JSONObject pack = store.find("taskPackages", r.getIntValue("packageId"));
                JSONObject task = store.find("taskPackageItems", r.getIntValue("taskId"));
                data.put("packageName", pack == null ? "" : UsersActions.str(pack.getString("name")));
                data.put("taskName", task == null ? "" : UsersActions.str(task.getString("name")));
                data.put("packageId", pack == null ? 0 : pack.getIntValue("id"));
                data.put("taskId", task == null ? 0 : task.getIntValue("id"));
                data.put("type", r.getIntValue("itemId"));
                data.put("typeName", item == null ? "" : UsersActions.str(item.getString("name")));
                data.put("userId", String.valueOf(r.getIntValue("personId")));
                data.put("userName", SiteActions.personnel(store, r));
                data.put("wayType", r.getIntValue("wayType"));
                data.put("balance", "");
                data.put("status", status);
                data.put("workFlowStatus", SiteActions.REWARD_STATUS[status]);
                data.put("statusColor", STATUS_COLORS[status]);
                data.put("createTime", UsersActions.str(r.getString("createTime")));
                data.put("createUsers", ProjectActions.userName(store, r.getIntValue("userId")));
                data.put("remark", UsersActions.str(r.getString("remark")));
                JSONArray images = new JSONArray();
                for (Object pic : ProjectActions.pics(r.getString("imagePath"))) {
                    JSONObject image = new JSONObject(true);
                    image.put("path", ((JSONObject) pic).getString("url"));
                    images.add(image);
                }
                data.put("imageRows", images);
                boolean open = status == 0 || status == 4;
                data.put("isEdit", open && mine ? 1 : 0);
                data.put("isDelete", open && mine ? 1 : 0);
                data.put("isSubmit", open && mine ? 1 : 0);
                data.put("isSubmitFlow", 0);
                data.put("isAudit", status == 2 && manager ? 1 : 0);
                data.put("isReject", status == 2 && manager ? 1 : 0);
                data.put("isUnAudit", status == 1 && manager ? 1 : 0);
                return AppServer.ok(data);
            }
        });

        // 修改（请求码20872：id 与新增同样的字段；读 msg、addUrl、projectName、id）：已保存或已驳回的记录
        server.on(REWARD + "edit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = reward(store, req);
                if (r == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (r.getIntValue("status") != 0 && r.getIntValue("status") != 4) {
                    return AppServer.result(400, "记录" + SiteActions.REWARD_STATUS[r.getIntValue("status")] + "，不能修改");
                }
                double amount;
                try {
                    amount = Double.parseDouble(req.get("amount").trim());
                } catch (NumberFormatException e) {
                    return AppServer.result(400, "请输入正确的金额");
                }
                if (store.find("conItems", req.getInt("type")) == null || amount <= 0) {
                    return AppServer.result(400, "请选择赏罚项目并输入大于0的金额");
                }
                boolean reward = req.getInt("category") == 2;
                r.put("itemId", req.getInt("type"));
                r.put("personId", req.getInt("userid"));
                r.put("reward", reward ? amount : 0);
                r.put("fine", reward ? 0 : amount);
                r.put("remark", req.get("remark"));
                r.put("imagePath", req.get("imagepathstr").replaceAll("^,|,$", ""));
                r.put("wayType", req.getInt("waytype"));
                JSONObject p = store.find("projects", r.getIntValue("projectId"));
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("id", r.getIntValue("id"));
                obj.put("addUrl", "");
                obj.put("projectName", p == null ? "" : ProjectActions.name(p));
                return obj;
            }
        });

        // 提交、审核、驳回、反审核（请求码20872，ToExamineJsonDialog 的 remark 为意见）
        AppServer.Action submit = state(store, new int[]{0, 4}, 2, "提交成功", false);
        server.on(REWARD + "submit", "", true, submit);
        server.on(REWARD + "submitflow", "", true, submit);
        server.on(REWARD + "audit", "", true, state(store, new int[]{2}, 1, "审核成功", true));
        server.on(REWARD + "reject", "", true, state(store, new int[]{2}, 4, "驳回成功", true));
        server.on(REWARD + "unaudit", "", true, state(store, new int[]{1}, 0, "反审核成功", true));

        // 工人赏罚的任务包（ChoseTaskPackageActivity type 1，请求码355：projectId、keyWord、pageIndex/pageSize；
        // data.rows[{id,name,workerId,workerName}]，所选任务包的工人即为责任人）：项目的任务包 taskPackages
        server.on(REWARD + "gettaskpackage", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> found = new java.util.ArrayList<>();
                for (JSONObject t : store.where("taskPackages", "projectId", req.getInt("projectId"))) {
                    if (UsersActions.str(t.getString("name")).contains(req.get("keyWord").trim())) {
                        found.add(t);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject t : Store.page(found, req)) {
                    JSONObject worker = store.find("workers", t.getIntValue("workerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", t.getIntValue("id"));
                    row.put("name", UsersActions.str(t.getString("name")));
                    row.put("workerId", worker == null ? 0 : worker.getIntValue("id"));
                    row.put("workerName", worker == null ? "" : UsersActions.str(worker.getString("name")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 任务包的工序（type 2，请求码355：id 为任务包、keyWord；data.rows[{id,name}]）：taskPackageItems
        server.on(REWARD + "gettaskpackageitem", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> found = new java.util.ArrayList<>();
                for (JSONObject t : store.where("taskPackageItems", "packageId", req.getInt("id"))) {
                    if (UsersActions.str(t.getString("name")).contains(req.get("keyWord").trim())) {
                        found.add(t);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject t : Store.page(found, req)) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", found.size());
                return AppServer.ok(data);
            }
        });

        // 通知关联整改单位人员（AddOnSiteInspectionActivity 等保存后，请求码291，回应不读：id 为新记录，mobileStr 为
        // NotifyPartyActivity 选定的项目关系人的手机号，逗号分隔）：记在该记录的 pushMobiles
        server.on("/mobileHandle/myproject/projectaccountsdetail.ashx", "pushmessage", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = reward(store, req);
                if (r == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONArray mobiles = new JSONArray();
                for (String mobile : req.get("mobileStr").split(",")) {
                    if (!mobile.trim().isEmpty() && UsersActions.findUser(store, mobile.trim()) != null) {
                        mobiles.add(mobile.trim());
                    }
                }
                if (mobiles.isEmpty()) {
                    return AppServer.result(400, "请选择通知的人员");
                }
                r.put("pushMobiles", mobiles);
                return AppServer.result(200, "通知成功");
            }
        });

        // 删除（请求码732）：已保存或已驳回的记录
        server.on(REWARD + "delete", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = reward(store, req);
                if (r == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (r.getIntValue("status") != 0 && r.getIntValue("status") != 4) {
                    return AppServer.result(400, "记录" + SiteActions.REWARD_STATUS[r.getIntValue("status")] + "，不能删除");
                }
                store.remove("rewardPenalties", r.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    /** 请求 id 所指、属本公司项目的赏罚记录 */
    static JSONObject reward(Store store, Req req) {
        JSONObject r = store.find("rewardPenalties", req.getInt("id"));
        JSONObject p = r == null ? null : store.find("projects", r.getIntValue("projectId"));
        return p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId") ? null : r;
    }

    /** 角色有审批权限（permissions.jingli 为1）的人审核 */
    static boolean manager(Store store, Req req) {
        JSONObject role = UsersActions.role(store, req.user);
        JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
        return permissions != null && permissions.getIntValue("jingli") == 1;
    }

    static AppServer.Action state(final Store store, final int[] from, final int to, final String msg, final boolean audit) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = reward(store, req);
                if (r == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                if (audit && !manager(store, req)) {
                    return AppServer.result(400, "您没有审核权限");
                }
                for (int state : from) {
                    if (r.getIntValue("status") == state) {
                        r.put("status", to);
                        if (audit) {
                            r.put("auditRemark", req.get("remark"));
                            r.put("auditUserId", req.userId());
                            r.put("auditTime", CommonActions.now());
                        }
                        return AppServer.result(200, msg);
                    }
                }
                return AppServer.result(400, "记录" + SiteActions.REWARD_STATUS[r.getIntValue("status")] + "，不能" + msg.substring(0, msg.length() - 2));
            }
        };
    }
}
