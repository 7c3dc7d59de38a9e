package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：工地的延期详情与审批（DelayNewDetailsActivity，/api/Delay/...）。
 * 表 delays 的 status：1待提交 2待审核 3已审核/未签署 4已审核/签署中 5已审核/已签署；rejected 为1时是被驳回的待提交。
 * 详情页的 status：0待提交 1待审核 2已审核 4已驳回（决定底部按钮）。
 * 变更单（AddReduceChangeProjectActivity、ProjectChangeListActivity、OwnerChangeConfirmDetailsActivity）：表 projectChanges
 * （projectId、typeId、name、amount、remark、costrate、category、contractId、addpaytype、isallnk、flowId、status 0待提交 1待审核
 * 2已审核 4已驳回、auditLogs 审批意见）；编辑变更（EditReduceChangeProjectActivity，即 ReduceChangeEditActivity）改它的名称、金额、内容与图片。
 * 赏罚（AddOnSiteInspectionActivity、RewardAndPunishmentListActivity）：表 rewardPenalties（projectId、type 类别 1外联 4供应商
 * 5工人 2内部、itemId 赏罚项目、personId、reward、fine、remark、status 0已保存）；赏罚项目等选项在表 conItems（type、name）。
 */
class SiteActions {

    static void register(final AppServer server) {
        final Store store = server.store();
        registerChanges(server);
        registerRewards(server);
        registerDelayNodes(server);
        registerDelayEdit(server);

        // 延期详情（DelayNewDetailsActivity 请求码357：delayId、projectId；读 data 的各字段与 isShow*Btn）
        server.on("/api/Delay/detail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("delayId"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                int status = d.getIntValue("status");
                boolean draft = status == 1;
                JSONObject node = store.find("projectNodes", d.getIntValue("cspId"));
                JSONObject data = Store.pick(d, "id", "cspId", "projectId", "day", "delayType", "beginDate", "createTime", "remark");
                data.put("status", draft ? (d.getIntValue("rejected") == 1 ? 4 : 0) : status == 2 ? 1 : 2);
                data.put("statusStr", statusName(d));
                data.put("fontColor", "#1F79FF");
                data.put("delayTypeStr", d.getIntValue("delayType") == 2 ? "停工拖期" : "延期");
                data.put("reasonTypeStr", UsersActions.str(d.getString("typeName")));
                data.put("cspNodeName", node == null ? "" : UsersActions.str(node.getString("name")));
                StringBuilder reasons = new StringBuilder();
                for (String id : UsersActions.str(d.getString("reasonId")).split(",")) {
                    JSONObject r = id.trim().isEmpty() ? null : store.find("delayReasons", Integer.parseInt(id.trim()));
                    if (r != null) {
                        reasons.append(reasons.length() == 0 ? "" : "、").append(r.getString("name"));
                    }
                }
                data.put("reasonRemark", reasons.toString());
                data.put("userName", ProjectActions.userName(store, d.getIntValue("userId")));
                JSONArray images = new JSONArray();
                for (Object pic : ProjectActions.pics(d.getString("imagePath"))) {
                    JSONObject image = new JSONObject(true);
                    image.put("path", ((JSONObject) pic).getString("url"));
                    images.add(image);
                }
                data.put("imageRows", images);
                data.put("influenceNodeCount", node == null ? 0 : 1);
                data.put("isShowesign", 0);
                data.put("pdfName", "");
                data.put("htmlPath", "");
                data.put("pdfPath", "");
                data.put("esignStatus", status == 5 ? 2 : status == 4 ? 1 : 0);
                data.put("esignStatusStr", status == 5 ? "已签署" : status == 4 ? "签署中" : "");
                data.put("AccountMsg", "");
                data.put("AccountStatus", 0);
                data.put("workFlow", d.getIntValue("flowId"));
                data.put("myWorkFlowId", 0);
                data.put("isRangePerson", 0);
                data.put("nodeName", "");
                data.put("isStop", 0);
                data.put("isShowEditBtn", draft ? 1 : 0);
                data.put("isShowDeleteBtn", draft ? 1 : 0);
                data.put("isShowSubmitBtn", draft ? 1 : 0);
                data.put("isShowAuditBtn", status == 2 ? 1 : 0);
                data.put("isShowRejectBtn", status == 2 ? 1 : 0);
                data.put("isShowUnAuditBtn", status >= 3 ? 1 : 0);
                data.put("isShowesignbutton", 0);
                return AppServer.ok(data);
            }
        });

        // 提交延期（请求码20872：id、projectid；有审批流程时 submitflow 另带 flowId）：待提交的才能提交，成为待审核
        AppServer.Action submit = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("id"));
                if (d == null || d.getIntValue("status") != 1) {
                    return AppServer.result(400, "该延期不是待提交状态，不能提交");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("status", 2);
                fields.put("rejected", 0);
                if (req.has("flowId")) {
                    fields.put("flowId", req.getInt("flowId"));
                }
                store.update("delays", d.getIntValue("id"), fields);
                return AppServer.result(200, "提交成功");
            }
        };
        server.on("/api/Delay/submit", "", true, submit);
        server.on("/api/Delay/submitflow", "", true, submit);

        // 审核、驳回、反审核（ToExamineJsonDialog 请求码20872：projectid、id、description；读 status、msg）
        server.on("/api/Delay/audit", "", true, auditStep(store, 2, 3, 0, "审核通过"));
        server.on("/api/Delay/reject", "", true, auditStep(store, 2, 1, 1, "驳回成功"));
        server.on("/api/Delay/unaudit", "", true, auditStep(store, 3, 2, 0, "反审核成功"));

        // 删除延期（请求码732，读 msg）：只有待提交的能删
        server.on("/api/Delay/delete", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("id"));
                if (d == null || d.getIntValue("status") != 1) {
                    return AppServer.result(400, "只有待提交的延期可以删除");
                }
                store.remove("delays", d.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    static final String CHANGE = "/api/ProjectChange/";
    static final String[] CHANGE_STATUS = {"待提交", "待审核", "已审核", "", "已驳回"};

    static void registerChanges(final AppServer server) {
        final Store store = server.store();

        // 变更单可关联的合同（请求码5717：data.rows[{contractId,contractType,name}]、fbRows 分包合同），取项目的合同
        server.on(CHANGE + "getprojectcontract", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject c : store.where("contracts", "projectId", req.getInt("projectId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("contractId", c.getIntValue("id"));
                    row.put("contractType", c.getIntValue("type"));
                    row.put("name", UsersActions.str(c.getString("name")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("fbRows", ChangeCostActions.subcontracts(store, req.getInt("projectId")));
                return AppServer.ok(data);
            }
        });

        // 变更收款可选的收款期（请求码732：data.isHideNK、rows[{id,name}]），取项目的应收款（shouldGatherings）；编辑变更
        // （ReduceChangeEditActivity 请求码732）以 projectChange.ashx 取同样的，读 data.rows[{id,name}]
        AppServer.Action payNumbers = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject g : store.where("shouldGatherings", "projectId", req.getInt("projectId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", g.getIntValue("id"));
                    row.put("name", UsersActions.str(g.getString("title")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isHideNK", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
        server.on(CHANGE + "getprojectpaynumber", "", true, payNumbers);
        server.on(FinanceActions.PROJECT_CHANGE, "getprojectpaynumber", true, payNumbers);

        // 新增变更单（请求码20872：name、money、content、projectId、typeId、costrate、category、contractId、addpaytype、
        // imagePath、flowId，分包合同与内控见 ChangeCostActions.keep；读 msg、addUrl、projectName）：新单为待提交
        server.on(CHANGE + "create", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("name").trim().isEmpty() || req.get("money").trim().isEmpty() || store.find("changeTypes", req.getInt("typeId")) == null) {
                    return AppServer.result(400, "请填写变更名称、金额与类型");
                }
                JSONObject row = new JSONObject(true);
                row.put("projectId", p.getIntValue("id"));
                row.put("typeId", req.getInt("typeId"));
                row.put("name", req.get("name"));
                row.put("amount", Double.parseDouble(req.get("money").trim()));
                row.put("remark", req.get("content"));
                row.put("costrate", req.get("costrate"));
                row.put("category", req.getInt("category"));
                row.put("contractId", req.getInt("contractId"));
                row.put("addpaytype", req.getInt("addpaytype"));
                row.put("isallnk", req.getInt("isallnk"));
                row.put("imagePath", req.get("imagePath"));
                String refused = ChangeCostActions.keep(store, req, row);
                if (refused != null) {
                    return AppServer.result(400, refused);
                }
                row.put("status", 0);
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                store.add("projectChanges", row);
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("addUrl", "");
                obj.put("projectName", ProjectActions.name(p));
                return obj;
            }
        });

        // 编辑变更的内容（ReduceChangeEditActivity 请求码355，projectChange.ashx detailv1：id；读 data 的 name、amount、costRate、
        // costPrice、changePayNumber、remark、isAllnk、workFlow、nodeName、rgsRows[{id,name,totalPrice,stockerDetailId}] 人工内控、
        // imageRows[{path}]）
        server.on(FinanceActions.PROJECT_CHANGE, "detailv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("projectChanges", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "变更不存在或已删除");
                }
                JSONObject data = Store.pick(changeRow(store, c), "name", "amount", "costRate", "costPrice", "changePayNumber", "remark");
                data.put("isAllnk", c.getIntValue("isallnk"));
                JSONObject flow = store.find("financeWorkflows", c.getIntValue("flowId"));
                data.put("workFlow", flow == null ? 0 : flow.getIntValue("id"));
                data.put("nodeName", flow == null ? "" : UsersActions.str(flow.getString("name")));
                JSONArray rgs = new JSONArray();
                JSONArray nk = c.getJSONArray("nkPerson");
                for (int i = 0; nk != null && i < nk.size(); i++) {
                    JSONObject type = store.find("workTypes", nk.getJSONObject(i).getIntValue("id"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", i + 1);
                    row.put("name", type == null ? "" : UsersActions.str(type.getString("name")));
                    row.put("totalPrice", UsersActions.str(nk.getJSONObject(i).getString("price")));
                    row.put("stockerDetailId", nk.getJSONObject(i).getIntValue("id"));
                    rgs.add(row);
                }
                data.put("rgsRows", rgs);
                JSONArray images = new JSONArray();
                for (Object pic : ProjectActions.pics(c.getString("imagePath"))) {
                    images.add(Store.pick((JSONObject) pic, "path"));
                }
                data.put("imageRows", images);
                return AppServer.ok(data);
            }
        });

        // 保存变更的修改（ReduceChangeEditActivity 请求码20872，work_site.ashx editchange：地址中 id、projectId、typeId、flowId、
        // costrate、isallnk，表单 isEnableFlow、content、name、money、imagePath；读 msg、addUrl、projectName）：待提交、已驳回的可以修改
        server.on("/haier/work_site.ashx", "editchange", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("projectChanges", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "变更不存在或已删除");
                }
                if (c.getIntValue("status") != 0 && c.getIntValue("status") != 4) {
                    return AppServer.result(400, "变更已提交，不能修改");
                }
                double amount;
                try {
                    amount = Double.parseDouble(req.get("money").trim());
                } catch (NumberFormatException e) {
                    return AppServer.result(400, "请填写变更名称与金额");
                }
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "请填写变更名称与金额");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                if (store.find("changeTypes", req.getInt("typeId")) != null) {
                    fields.put("typeId", req.getInt("typeId"));
                }
                fields.put("name", req.get("name"));
                fields.put("amount", amount);
                fields.put("remark", req.get("content"));
                fields.put("costrate", req.get("costrate"));
                fields.put("isallnk", req.getInt("isallnk"));
                fields.put("flowId", req.getInt("flowId"));
                fields.put("imagePath", req.get("imagePath").replaceAll("^,+|,+$", ""));
                store.update("projectChanges", c.getIntValue("id"), fields);
                JSONObject p = store.find("projects", c.getIntValue("projectId"));
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("addUrl", "");
                obj.put("projectName", p == null ? "" : ProjectActions.name(p));
                return obj;
            }
        });

        // 一类变更的列表（ProjectChangeListActivity 请求码355，projectChange.ashx changedetail：projectId、typeId；
        // data 的 projectid、typeName、amount、totalProjectChangeCount 与 row）
        server.on(FinanceActions.PROJECT_CHANGE, "changedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject type = store.find("changeTypes", req.getInt("typeId"));
                java.util.List<JSONObject> changes = new java.util.ArrayList<>();
                double amount = 0;
                for (JSONObject c : ProjectActions.reversed(store.where("projectChanges", "projectId", req.getInt("projectId")))) {
                    if (c.getIntValue("typeId") == req.getInt("typeId")) {
                        changes.add(c);
                        amount += c.getDoubleValue("amount");
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject c : Store.page(changes, req)) {
                    rows.add(changeRow(store, c));
                }
                JSONObject data = new JSONObject(true);
                data.put("projectid", req.getInt("projectId"));
                data.put("typeName", type == null ? "" : UsersActions.str(type.getString("name")));
                data.put("amount", String.format("%.2f", amount));
                data.put("totalProjectChangeCount", String.valueOf(changes.size()));
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 变更详情（OwnerChangeConfirmDetailsActivity 请求码355：id、projectid；读变更的字段、status、isShow*Btn、
        // dataLogRows 审批意见、personRows、trackRows）
        server.on(CHANGE + "detail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("projectChanges", req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "变更不存在或已删除");
                }
                int status = c.getIntValue("status");
                JSONObject data = changeRow(store, c);
                data.put("projectId", c.getIntValue("projectId"));
                data.put("status", status);
                data.put("showStatusStr", data.getString("statuStr"));
                data.put("showFontColor", data.getString("fontColor"));
                ChangeCostActions.putPayment(store, c, data);
                data.put("isManager", 1);
                data.put("isShowNKBtn", InternalControlActions.manager(store, req.user) ? 1 : 0);
                data.put("isShowesignbutton", 0);
                data.put("isShowesign", 0);
                data.put("esignStatus", 0);
                data.put("pdfName", "");
                data.put("htmlPath", "");
                data.put("pdfPath", "");
                data.put("AccountMsg", "");
                data.put("AccountStatus", 0);
                OrderEsignActions.details(server, OrderEsignActions.CHANGE, c, req.user, data);
                data.put("workFlow", 0);
                data.put("isEnable", 0);
                data.put("shareUrl", "");
                data.put("isShowConfirm", 0);
                data.put("trackRows", ChangeFollowActions.trackRows(store, c));
                data.put("totalTrackCount", data.getJSONArray("trackRows").size());
                data.put("personRows", new JSONArray());
                JSONArray logs = c.getJSONArray("auditLogs");
                data.put("dataLogRows", logs == null ? new JSONArray() : logs);
                data.put("isShowSubmitBtn", status == 0 || status == 4 ? 1 : 0);
                data.put("isShowEditBtn", status == 0 || status == 4 ? 1 : 0);
                data.put("isShowDeleteBtn", status == 0 || status == 4 ? 1 : 0);
                data.put("isShowAuditBtn", status == 1 ? 1 : 0);
                data.put("isShowRejectBtn", status == 1 ? 1 : 0);
                data.put("isShowUnAuditBtn", status == 2 ? 1 : 0);
                data.put("customList", new JSONArray());
                return AppServer.ok(data);
            }
        });

        // 提交、审核、驳回、反审核（请求码20872：id、projectid；读 status、msg）
        server.on(CHANGE + "submit", "", true, changeStep(store, new int[]{0, 4}, 1, "提交成功"));
        server.on(CHANGE + "submitflow", "", true, changeStep(store, new int[]{0, 4}, 1, "提交成功"));
        server.on(CHANGE + "audit", "", true, changeStep(store, new int[]{1}, 2, "审核通过"));
        server.on(CHANGE + "reject", "", true, changeStep(store, new int[]{1}, 4, "驳回成功"));
        server.on(CHANGE + "unaudit", "", true, changeStep(store, new int[]{2}, 1, "反审核成功"));

        // 删除变更（详情页"更多"的删除，请求码732，读 msg）：只有待提交的能删
        server.on(CHANGE + "delete", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("projectChanges", req.getInt("id"));
                if (c == null || c.getIntValue("status") != 0) {
                    return AppServer.result(400, "只有待提交的变更可以删除");
                }
                store.remove("projectChanges", c.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    static final String[] REWARD_STATUS = {"已保存", "已审核", "已提交", "审批中", "已驳回"};

    static void registerRewards(final AppServer server) {
        final Store store = server.store();

        // 选项列表（ChoseTaskPackageActivity 选赏罚项目 type 52，请求码355：data 为 [{id,name}]），表 conItems 中同 type 的行
        server.on("/api/CommanManage/GetConlist", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject item : Store.page(store.where("conItems", "type", req.getInt("type")), req)) {
                    rows.add(Store.pick(item, "id", "name"));
                }
                return AppServer.ok(rows);
            }
        });

        // 新增赏罚（AddOnSiteInspectionActivity 请求码20872：projectid、objtype 类别、type 赏罚项目、userid 责任人、amount、
        // category 2奖励 1罚款、remark、imagepathstr；读 msg、addUrl、projectName、id）
        server.on("/api/ProjectRewardAndPenalty/create", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectid"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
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
                JSONObject row = new JSONObject(true);
                row.put("projectId", p.getIntValue("id"));
                row.put("type", req.getInt("objtype"));
                row.put("itemId", req.getInt("type"));
                row.put("personId", req.getInt("userid"));
                row.put("reward", reward ? amount : 0);
                row.put("fine", reward ? 0 : amount);
                row.put("remark", req.get("remark"));
                row.put("imagePath", req.get("imagepathstr"));
                row.put("wayType", req.getInt("waytype"));
                row.put("packageId", req.getInt("packageId"));
                row.put("taskId", req.getInt("taskId"));
                row.put("status", 0);
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                int id = store.add("rewardPenalties", row);
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("id", id);
                obj.put("addUrl", "");
                obj.put("projectName", ProjectActions.name(p));
                return obj;
            }
        });

        // 一类赏罚的记录（RewardAndPunishmentListActivity 请求码355，projectaccountsdetail.ashx detaillistv1：projectid、objtype、
        // type 0全部 2奖励 1罚款、status 筛选为记录状态加1（0或-1为全部）、keyword；data.rows）
        server.on("/mobileHandle/myproject/projectaccountsdetail.ashx", "detaillistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> rows = new java.util.ArrayList<>();
                for (JSONObject r : ProjectActions.reversed(store.where("rewardPenalties", "projectId", req.getInt("projectid")))) {
                    int category = r.getDoubleValue("reward") > 0 ? 2 : 1;
                    int status = r.getIntValue("status");
                    if (r.getIntValue("type") != req.getInt("objtype") || (req.getInt("type") > 0 && req.getInt("type") != category)
                            || (req.getInt("status") > 0 && req.getInt("status") != status + 1)
                            || !UsersActions.str(r.getString("remark")).contains(req.get("keyword"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("status", status);
                    row.put("statusStr", REWARD_STATUS[status]);
                    row.put("type", category);
                    row.put("personnelName", personnel(store, r));
                    row.put("amount", String.format("%.2f", r.getDoubleValue("reward") + r.getDoubleValue("fine")));
                    row.put("remark", UsersActions.str(r.getString("remark")));
                    row.put("createTime", UsersActions.str(r.getString("createTime")));
                    JSONArray images = new JSONArray();
                    for (Object pic : ProjectActions.pics(r.getString("imagePath"))) {
                        JSONObject image = new JSONObject(true);
                        image.put("path", ((JSONObject) pic).getString("url"));
                        images.add(image);
                    }
                    row.put("imageRows", images);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 赏罚的责任方：内部为员工，供应商、工人取各自的表
     */
    static String personnel(Store store, JSONObject r) {
        String table = r.getIntValue("type") == 2 ? "users" : r.getIntValue("type") == 4 ? "suppliers" : r.getIntValue("type") == 5 ? "workers" : "";
        JSONObject person = table.isEmpty() ? null : store.find(table, r.getIntValue("personId"));
        if (person == null) {
            return "";
        }
        String name = UsersActions.str(person.getString("realName"));
        return name.isEmpty() ? UsersActions.str(person.getString("name")) : name;
    }

    /**
     * 变更列表与详情共用的字段
     */
    static JSONObject changeRow(Store store, JSONObject c) {
        int status = c.getIntValue("status");
        JSONObject row = new JSONObject(true);
        row.put("id", c.getIntValue("id"));
        row.put("name", UsersActions.str(c.getString("name")).isEmpty() ? UsersActions.str(c.getString("remark")) : c.getString("name"));
        row.put("statu", status);
        row.put("statuStr", status >= 0 && status < CHANGE_STATUS.length ? CHANGE_STATUS[status] : "");
        row.put("amount", String.format("%.2f", c.getDoubleValue("amount")));
        double rate = c.getDoubleValue("costrate");
        row.put("costRate", String.format("%.2f", rate));
        row.put("costPrice", String.format("%.2f", c.getDoubleValue("amount") * rate / 100));
        JSONObject pay = store.find("shouldGatherings", c.getIntValue("addpaytype"));
        row.put("changePayNumber", pay == null ? "" : UsersActions.str(pay.getString("title")));
        row.put("remark", UsersActions.str(c.getString("remark")));
        JSONObject u = store.find("users", c.getIntValue("userId"));
        row.put("avatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("yzConfirmStr", "");
        JSONObject contract = store.find("contracts", c.getIntValue("contractId"));
        row.put("contractName", contract == null ? "" : UsersActions.str(contract.getString("name")));
        row.put("createTime", UsersActions.str(c.getString("createTime")));
        row.put("nodeName", "");
        row.put("myWorkFlowId", 0);
        row.put("fontColor", status == 2 ? "#999999" : "#1F79FF");
        row.put("backGroundColor", "#E8F1FF");
        row.put("isShowesign", 0);
        row.put("esignStatus", 0);
        row.put("esignStatusStr", "");
        row.put("imageRows", ProjectActions.pics(c.getString("imagePath")));
        return row;
    }

    /**
     * 变更单的一步审批：状态在 from 中的变为 to，意见（description）记入 auditLogs
     */
    static AppServer.Action changeStep(final Store store, final int[] from, final int to, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("projectChanges", req.getInt("id"));
                boolean allowed = false;
                for (int f : from) {
                    allowed |= c != null && c.getIntValue("status") == f;
                }
                if (!allowed) {
                    return AppServer.result(400, "该变更当前状态不能" + msg.replace("成功", "").replace("通过", ""));
                }
                c.put("status", to);
                if (!req.get("description").isEmpty()) {
                    JSONArray logs = c.getJSONArray("auditLogs") == null ? new JSONArray() : c.getJSONArray("auditLogs");
                    JSONObject log = new JSONObject(true);
                    JSONObject u = req.user;
                    log.put("actionUserName", u == null ? "" : UsersActions.str(u.getString("realName")));
                    log.put("actionUserAvatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    log.put("actionUserTime", CommonActions.now());
                    log.put("description", msg.replace("成功", "").replace("通过", "") + "：" + req.get("description"));
                    logs.add(log);
                    c.put("auditLogs", logs);
                }
                return AppServer.result(200, msg);
            }
        };
    }

    /**
     * 延期的一步审批：状态为 from 的延期变为 to，记下意见（description）
     */
    static AppServer.Action auditStep(final Store store, final int from, final int to, final int rejected, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("id"));
                if (d == null || d.getIntValue("status") != from) {
                    return AppServer.result(400, "该延期当前状态不能" + msg.replace("成功", "").replace("通过", ""));
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("status", to);
                fields.put("rejected", rejected);
                fields.put("auditRemark", req.get("description"));
                fields.put("auditUserId", req.userId());
                store.update("delays", d.getIntValue("id"), fields);
                return AppServer.result(200, msg);
            }
        };
    }

    /**
     * 延期状态的名称：被驳回的待提交为"已驳回"
     */
    static String statusName(JSONObject delay) {
        int status = delay.getIntValue("status");
        if (status == 1 && delay.getIntValue("rejected") == 1) {
            return "已驳回";
        }
        return status > 0 && status < ProjectActions.DELAY_STATUS.length ? ProjectActions.DELAY_STATUS[status] : "";
    }

    /**
     * 延期的类型、复工与受影响的节点（ExtensionRequestActivity、DelayNodeUtils、SeeDelayNodeActivity、DelayNewDetailsActivity）：
     * 受影响的为同一项目中排在所选节点之后（含）、未完工的节点，其计划日期顺延延期天数
     */
    static void registerDelayNodes(final AppServer server) {
        final Store store = server.store();

        // 延期类型（ExtensionRequestActivity 请求码732：data[{id,name}]；id 即延期的 delayType，2 为停工拖期）
        server.on("/api/Delay/getdelaytype", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                String[] names = {"", "延期", "停工拖期"};
                for (int i = 1; i < names.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", i);
                    row.put("name", names[i]);
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });

        // 停工拖期的复工（DelayNewDetailsActivity 请求码20872：delayid、renewdate，读 msg）：天数为停工日到复工日
        server.on("/api/Delay/renew", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("delayid"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                if (d.getIntValue("delayType") != 2) {
                    return AppServer.result(400, "只有停工拖期可以复工");
                }
                java.time.LocalDate begin;
                java.time.LocalDate renew;
                try {
                    begin = java.time.LocalDate.parse(UsersActions.str(d.getString("beginDate")).split(" ")[0]);
                    String[] ymd = req.get("renewdate").split("-");
                    renew = java.time.LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
                } catch (RuntimeException e) {
                    return AppServer.result(400, "请选择复工日期");
                }
                if (renew.isBefore(begin)) {
                    return AppServer.result(400, "复工日期不能早于停工日期");
                }
                d.put("renewDate", renew.toString());
                d.put("day", (int) java.time.temporal.ChronoUnit.DAYS.between(begin, renew));
                return AppServer.result(200, "复工成功");
            }
        });

        // 申请时受影响的节点（DelayNodeUtils 请求码355，分页：cspId、projectId；data.rows、data.totalCount）
        server.on("/api/Delay/influencenodebyapply", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> nodes = influenced(store, req.getInt("projectId"), req.getInt("cspId"));
                JSONArray rows = new JSONArray();
                for (JSONObject n : Store.page(nodes, req)) {
                    rows.add(ScheduleActions.nodeRow(n));
                }
                JSONObject data = new JSONObject(true);
                data.put("totalCount", nodes.size());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 延期详情中受影响的节点（SeeDelayNodeActivity 请求码355：delayId；data[{cspId,cspName,before*,after*,status}]）
        server.on("/api/Delay/influencenodebydetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("delayId"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                int days = d.getIntValue("day");
                JSONArray rows = new JSONArray();
                for (JSONObject n : Store.page(influenced(store, d.getIntValue("projectId"), d.getIntValue("cspId")), req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("cspId", n.getIntValue("id"));
                    row.put("cspName", n.getString("name"));
                    String start = UsersActions.str(n.getString("planStart"));
                    String end = UsersActions.str(n.getString("planEnd"));
                    long planned = ScheduleActions.planDays(n);
                    row.put("beforeStartTime", start);
                    row.put("beforeEndTime", end);
                    row.put("beforeDay", planned);
                    row.put("afterStartTime", shift(start, days));
                    row.put("afterEndTime", shift(end, days));
                    row.put("afterDay", planned);
                    row.put("status", n.getIntValue("status"));
                    row.put("statusColor", n.getIntValue("status") == 2 ? "#1F79FF" : "#999999");
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });
    }

    /**
     * 旧版延期编辑（ExtensionRequestEditActivity、SelectReasonForDelayActivity，projectdynamic.ashx）：延期原因、原因类型、
     * 可选节点、延期内容与保存；延期在表 delays（见 ProjectActions 的 /api/Delay/create），原因在 delayReasons、delayReasonTypes
     */
    static void registerDelayEdit(final AppServer server) {
        final Store store = server.store();

        // 延期原因（请求码357：data.rows[{id,name}]）与原因类型（请求码732：data.rows[{id,name}]）
        server.on(ProjectActions.DYNAMIC, "delayreason", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return rowsOf(store, "delayReasons");
            }
        });
        server.on(ProjectActions.DYNAMIC, "delaytype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                return rowsOf(store, "delayReasonTypes");
            }
        });

        // 可选的节点（请求码355：projectId；data.rows 为项目的节点）
        server.on(ProjectActions.DYNAMIC, "delaynode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject n : ScheduleActions.nodes(store, req.getInt("projectId"))) {
                    rows.add(ScheduleActions.nodeRow(n));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 延期的内容（请求码5682：delayId）
        server.on(ProjectActions.DYNAMIC, "delaydetailv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("delayId"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                JSONObject data = Store.pick(d, "beginDate", "day", "remark", "reasonId");
                data.put("isStop", d.getIntValue("delayType") == 2 ? 1 : 0);
                JSONObject type = store.first("delayReasonTypes", "name", d.getString("typeName"));
                data.put("resonType", type == null ? 0 : type.getIntValue("id"));
                data.put("reasonTypeStr", UsersActions.str(d.getString("typeName")));
                StringBuilder reasons = new StringBuilder();
                for (int id : NodeActions.ids(d.getString("reasonId"))) {
                    JSONObject r = store.find("delayReasons", id);
                    if (r != null) {
                        reasons.append(reasons.length() == 0 ? "" : "，").append(r.getString("name"));
                    }
                }
                data.put("reasonRemark", reasons.toString());
                JSONObject node = store.find("projectNodes", d.getIntValue("cspId"));
                data.put("nodeName", node == null ? "" : node.getString("name"));
                JSONArray images = new JSONArray();
                for (String path : UsersActions.str(d.getString("imagePath")).split(",")) {
                    if (!path.trim().isEmpty()) {
                        JSONObject img = new JSONObject(true);
                        img.put("path", path.trim());
                        images.add(img);
                    }
                }
                data.put("imageRows", images);
                return AppServer.ok(data);
            }
        });

        // 保存延期的修改（请求码20872：id、beginDate、days、isStop（1 停工）、resonType、reasonId、remark、imagePath，flowId 为所选流程；读 msg、
        // addUrl、projectName）：只有待提交的可以修改
        server.on(ProjectActions.DYNAMIC, "editdelay", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject d = store.find("delays", req.getInt("id"));
                if (d == null) {
                    return AppServer.result(400, "延期不存在或已删除");
                }
                if (d.getIntValue("status") != 1) {
                    return AppServer.result(400, "延期已提交，不能修改");
                }
                JSONObject type = store.find("delayReasonTypes", req.getInt("resonType"));
                if (type == null) {
                    return AppServer.result(400, "请选择延期原因类型");
                }
                if (req.get("beginDate").isEmpty()) {
                    return AppServer.result(400, "请选择开始日期");
                }
                boolean stop = req.getInt("isStop") == 1;
                if (!stop && req.getInt("days") <= 0) {
                    return AppServer.result(400, "延期天数不能小于等于0！");
                }
                d.put("delayType", stop ? 2 : 1);
                d.put("beginDate", req.get("beginDate"));
                d.put("day", stop ? 0 : req.getInt("days"));
                d.put("typeName", type.getString("name"));
                d.put("reasonId", req.get("reasonId"));
                d.put("remark", req.get("remark"));
                d.put("imagePath", req.get("imagePath").replaceAll("^,+|,+$", ""));
                if (req.has("flowId")) {
                    d.put("flowId", req.getInt("flowId"));
                }
                JSONObject obj = AppServer.result(200, "保存成功");
                obj.put("addUrl", "");
                JSONObject p = store.find("projects", d.getIntValue("projectId"));
                obj.put("projectName", p == null ? "" : ProjectActions.name(p));
                return obj;
            }
        });
    }

    static JSONObject rowsOf(Store store, String table) {
        JSONArray rows = new JSONArray();
        for (JSONObject r : store.list(table)) {
            rows.add(Store.pick(r, "id", "name"));
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        return AppServer.ok(data);
    }

    /**
     * 项目中排在节点 cspId 之后（含它）、未完工的节点；cspId 不是该项目的节点时为项目所有未完工的节点
     */
    static List<JSONObject> influenced(Store store, int projectId, int cspId) {
        JSONObject from = store.find("projectNodes", cspId);
        int sort = from == null || from.getIntValue("projectId") != projectId ? Integer.MIN_VALUE : from.getIntValue("sort");
        List<JSONObject> rows = new java.util.ArrayList<>();
        for (JSONObject n : ScheduleActions.nodes(store, projectId)) {
            if (n.getIntValue("sort") >= sort && n.getIntValue("status") != 1) {
                rows.add(n);
            }
        }
        return rows;
    }

    static String shift(String date, int days) {
        try {
            return java.time.LocalDate.parse(date).plusDays(days).toString();
        } catch (RuntimeException e) {
            return date;
        }
    }
}
