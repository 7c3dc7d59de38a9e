package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 服务器替身：项目的施工进度——进度节点列表（ProgressFragment）、节点详情及其动态、工人、签到、更多
 * （SinglePlanOrNodeProgressDetailsActivity 与其各页，/api/ConstructionScheduleDetail/...）、节点开工与完工。
 * 节点在表 projectNodes（status：0未开工 1已完工 2施工中），跟进在表 nodeMarks（见 ProjectActions）。
 * 同一项目的节点按 sort 排；节点只能由未开工转为施工中、由施工中转为已完工。
 */
class ScheduleActions {

    static final String DETAIL = "/api/ConstructionScheduleDetail/";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 进度筛选项（ProgressFragment 请求码355：data.screeModule[{name,chilModuleRows[{id,str}]}]）
        server.on(ProjectActions.DYNAMIC, "constructionschedulefliter", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray states = new JSONArray();
                for (int s : new int[]{0, 2, 1}) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s);
                    row.put("str", ProjectActions.NODE_STATUS[s]);
                    states.add(row);
                }
                JSONObject module = new JSONObject(true);
                module.put("name", "状态");
                module.put("chilModuleRows", states);
                JSONArray screeModule = new JSONArray();
                screeModule.add(module);
                JSONObject data = new JSONObject(true);
                data.put("screeModule", screeModule);
                return AppServer.ok(data);
            }
        });

        // 项目的进度节点（ProgressFragment 请求码357，GET 与带标签筛选的 POST 同答）：按 sort 排；
        // nostart、alreadystarted、complete 有值时只取这些状态，labelIdStr 有值时只取带其中标签的节点
        AppServer.Action schedule = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                boolean filtered = !(req.get("nostart") + req.get("alreadystarted") + req.get("complete")).isEmpty();
                List<JSONObject> rows = new ArrayList<>();
                List<Integer> labels = NodeActions.ids(req.get("labelIdStr"));
                for (JSONObject n : nodes(store, p.getIntValue("id"))) {
                    if (!labels.isEmpty() && !hasLabel(store, n.getIntValue("id"), labels)) {
                        continue;
                    }
                    int s = n.getIntValue("status");
                    if (!filtered || (s == 0 && !req.get("nostart").isEmpty()) || (s == 2 && !req.get("alreadystarted").isEmpty())
                            || (s == 1 && !req.get("complete").isEmpty())) {
                        rows.add(nodeRow(n));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("cbHoliday", 0);
                data.put("projectIsEnd", ProjectActions.state(p) == 3 ? 1 : 0);
                data.put("userType", 0);
                data.put("isCreate", 1);
                // 公司可导入的施工进度模板数（有时进度页的“导入模板”打开模板列表）
                data.put("templateCount", store.matching("progressTemplates", req).size());
                data.put("isAddworker", 1);
                // 公司可批量修正填报人员（工人派单，WorkerDispatchActions）时为 1
                JSONObject company = UsersActions.company(store, req.user);
                data.put("isAddworkerbatch", company == null ? 0 : company.getIntValue("isAddworkerbatch"));
                JSONObject approval = approval(store, p.getIntValue("id"));
                data.put("id", approval.getIntValue("id"));
                data.put("status", approval.getIntValue("status"));
                data.put("workFlow", approval.getIntValue("workFlow"));
                data.put("myWorkFlow", 0);
                data.put("isRangePerson", 0);
                data.put("switchOpen", UsersActions.str(p.getString("startDate")).isEmpty() ? 0 : 1);
                data.put("isShowTemplate", 0);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        };
        server.on(ProjectActions.DYNAMIC, "constructionschedule", true, schedule);
        server.on(ProjectActions.SCHEDULE, "constructionschedule", true, schedule);

        // 进度的审核（ProgressFragment 请求码5717，id 为列表回应的 id，读 msg）：待提交(0)提交为待审核(1)，
        // 待审核审核通过为已审核(2)或驳回回到待提交，已审核反审核回到待审核；SubmitFlow 为按所选流程（workFlow）审核
        server.on("/api/ConstructionSchedule/Submit", "", true, approvalStep(store, 0, 1, "提交成功"));
        server.on("/api/ConstructionSchedule/Audit", "", true, approvalStep(store, 1, 2, "审核通过"));
        server.on("/api/ConstructionSchedule/SubmitFlow", "", true, approvalStep(store, 1, 2, "审核通过"));
        server.on("/api/ConstructionSchedule/Reject", "", true, approvalStep(store, 1, 0, "驳回成功"));
        server.on("/api/ConstructionSchedule/UnAudit", "", true, approvalStep(store, 2, 1, "反审核成功"));

        // 项目开工（ProgressFragment 请求码20872，openDate 为开工日期）：项目转为施工中
        server.on(ProjectActions.DYNAMIC, "open", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                JSONObject p = node == null ? null : store.find("projects", node.getIntValue("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("openDate").isEmpty()) {
                    return AppServer.result(400, "请选择开工日期");
                }
                p.put("startDate", req.get("openDate"));
                p.put("state", 2);
                return AppServer.result(200, "开工成功");
            }
        });

        // 节点开工（type=0）与完工（type=1）（节点详情请求码5682、AddedFollowUpActivity 请求码20，读 msg）
        server.on(ProjectActions.SCHEDULE, "startorfinish", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                int status = node.getIntValue("status");
                if (req.getInt("type") == 0) {
                    if (status != 0) {
                        return AppServer.result(400, "该节点已开工");
                    }
                    node.put("status", 2);
                    node.put("startTime", CommonActions.now().substring(0, 10));
                    return AppServer.result(200, "开工成功");
                }
                if (status != 2) {
                    return AppServer.result(400, status == 1 ? "该节点已完工" : "该节点未开工，不能完工");
                }
                node.put("status", 1);
                node.put("endTime", CommonActions.now().substring(0, 10));
                return AppServer.result(200, "完工成功");
            }
        });

        // 节点全名（请求码6194：data.nodeName，项目名 + 节点名）；ScoreListActivity（请求码5682）由
        // newconstructionschedule.ashx 取，cspId 为 -1 时是整个项目（projectid），只有项目名
        AppServer.Action fullNodeName = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                JSONObject whole = req.getInt("cspId") == -1 ? store.find("projects", req.getInt("projectid")) : null;
                if (node == null && whole == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                JSONObject p = whole != null ? whole : store.find("projects", node.getIntValue("projectId"));
                JSONObject data = new JSONObject(true);
                data.put("nodeName", whole != null ? ProjectActions.name(p) : (p == null ? "" : ProjectActions.name(p) + "-") + node.getString("name"));
                return AppServer.ok(data);
            }
        };
        server.on(DETAIL + "getfullnodename", "", true, fullNodeName);
        server.on(ProjectActions.SCHEDULE, "getfullnodename", true, fullNodeName);

        // 节点详情（请求码732，EnclosureFragment 同读 attmentList）
        server.on(DETAIL + "detail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                return AppServer.ok(nodeDetail(store, node, req));
            }
        });

        // 父节点树（请求码355：data.rows[{id,pid,name}]）：项目为根，节点在其下
        server.on(DETAIL + "getallnode", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                JSONArray rows = new JSONArray();
                JSONObject p = node == null ? null : store.find("projects", node.getIntValue("projectId"));
                if (p != null) {
                    JSONObject root = new JSONObject(true);
                    root.put("id", -p.getIntValue("id"));
                    root.put("pid", 0);
                    root.put("name", ProjectActions.name(p));
                    rows.add(root);
                    JSONObject self = new JSONObject(true);
                    self.put("id", node.getIntValue("id"));
                    self.put("pid", -p.getIntValue("id"));
                    self.put("name", node.getString("name"));
                    rows.add(self);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 节点的更多信息（请求码358，SinglePlanDetailsMoreFragment：labelRows、allRead、personliabRows 等）
        server.on(DETAIL + "detailmore", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                JSONArray labels = NodeActions.labelRows(store, node.getIntValue("id"));
                for (Object o : labels) {
                    ((JSONObject) o).put("color", "1F79FF");
                    ((JSONObject) o).put("fontColor", "FFFFFF");
                }
                data.put("labelRows", labels);
                JSONObject category = store.find("constructionStages", node.getIntValue("category"));
                data.put("categoryname", category == null ? "" : category.getString("name"));
                JSONObject template = store.find("acceptanceTemplates", node.getIntValue("acceptanceTemplateId"));
                data.put("acceptanceTemplateName", template == null ? "" : template.getString("name"));
                data.put("createName", ProjectActions.userName(store, node.getIntValue("userId")));
                data.put("allRead", new JSONArray());
                data.put("readUserName", "");
                data.put("gyContent", "");
                data.put("isShowGy", 0);
                // 负责人（有负责人时节点的“更多”里显示考核评估）
                JSONArray liable = new JSONArray();
                JSONObject u = store.find("users", node.getIntValue("userId"));
                if (u != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("personliableId", u.getIntValue("id"));
                    row.put("personliable", UsersActions.str(u.getString("realName")));
                    liable.add(row);
                }
                data.put("personliabRows", liable);
                return AppServer.ok(data);
            }
        });

        // 节点的跟进（SinglePlanDetailsFollowUpFragment 请求码357：data.rows，回复在 replyList）
        server.on(DETAIL + "dynamicinfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int cspId = req.getInt("id");
                List<JSONObject> rows = new ArrayList<>();
                List<JSONObject> marks = store.where("nodeMarks", "cspId", cspId);
                for (int i = marks.size() - 1; i >= 0; i--) {
                    JSONObject m = marks.get(i);
                    if (m.getIntValue("parentmarkId") != 0) {
                        continue;
                    }
                    JSONObject row = followRow(store, m, req);
                    JSONArray replies = new JSONArray();
                    for (JSONObject r : marks) {
                        if (r.getIntValue("parentmarkId") == m.getIntValue("id")) {
                            JSONObject reply = new JSONObject(true);
                            reply.put("id", r.getIntValue("id"));
                            reply.put("fromUserID", r.getIntValue("userId"));
                            reply.put("IsReply", 1);
                            reply.put("IsShowReplyPop", 1);
                            reply.put("realName", ProjectActions.userName(store, r.getIntValue("userId")));
                            reply.put("torealName", ProjectActions.userName(store, m.getIntValue("userId")));
                            reply.put("memo", UsersActions.str(r.getString("memo")));
                            reply.put("attaRows", new JSONArray());
                            replies.add(reply);
                        }
                    }
                    row.put("replyList", replies);
                    row.put("totalReplyCount", replies.size());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("currentUserID", req.userId());
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 节点的工人签到（SignManhourDetailsFragment 请求码357）：用户在该节点的签到（表 nodeSigns，workerSign.ashx 的 sign、signout 记下）。
        // 有一条未签退时 isSignIn 0（下班签离，id 为那一条），否则 1（上班签到）；rows 为签到（str 上）与签离（str 下），
        // stayTime 为签离了的各条停留时间之和；isForceUploadFile 取自节点（1 时先拍照再签）
        server.on(DETAIL + "workersigndetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                JSONObject open = null;
                long stay = -1;
                for (JSONObject sign : store.where("nodeSigns", "cspId", req.getInt("cspid"))) {
                    if (sign.getIntValue("userId") != req.userId()) {
                        continue;
                    }
                    rows.add(signRow(sign, "上", "signTime", "signAddress", "signImage"));
                    if (UsersActions.str(sign.getString("signOutTime")).isEmpty()) {
                        open = sign;
                    } else {
                        rows.add(signRow(sign, "下", "signOutTime", "signOutAddress", "signOutImage"));
                        stay = Math.max(stay, 0) + ManHourActions.stayMinutes(sign);
                    }
                }
                JSONObject data = new JSONObject(true);
                JSONObject node = store.find("projectNodes", req.getInt("cspid"));
                data.put("isForceUploadFile", node == null ? 0 : node.getIntValue("isForceUploadFile"));
                data.put("isSignIn", open == null ? 1 : 0);
                data.put("id", open == null ? "" : String.valueOf(open.getIntValue("id")));
                data.put("personnelName", req.user == null ? "" : UsersActions.str(req.user.getString("realName")));
                data.put("stayTime", ManHourActions.stay(stay));
                data.put("signRemindList", new JSONArray());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 节点的工人与工时（SinglePlanWorkerMainFragment 请求码732：data.workPersonRows、data.workHourRows，工时见 ManHourActions）
        server.on(DETAIL + "workerinfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                JSONArray people = new JSONArray();
                JSONArray ids = node == null ? null : node.getJSONArray("workerIds");
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    JSONObject w = store.find("workers", ids.getIntValue(i));
                    if (w != null) {
                        JSONObject row = new JSONObject(true);
                        row.put("userId", w.getIntValue("id"));
                        row.put("userName", UsersActions.str(w.getString("name")));
                        row.put("userAvatar", UsersActions.str(w.getString("avatars")));
                        people.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("workPersonRows", people);
                JSONArray hours = new JSONArray();
                for (JSONObject h : store.where("workHours", "cspId", req.getInt("id"))) {
                    hours.add(ManHourActions.hourRow(store, h));
                }
                data.put("workHourRows", hours);
                return AppServer.ok(data);
            }
        });
    }

    /** 签到详情的一行：str 上为签到、下为签离，时间、地址与照片（逗号相隔的路径，答为路径串）取自记录的 time、address、image 字段 */
    private static JSONObject signRow(JSONObject sign, String str, String time, String address, String image) {
        JSONObject row = new JSONObject(true);
        row.put("id", sign.getIntValue("id"));
        row.put("str", str);
        row.put("signTime", UsersActions.str(sign.getString(time)));
        row.put("signAddress", UsersActions.str(sign.getString(address)));
        row.put("signImg", DesignFormActions.paths(UsersActions.str(sign.getString(image))));
        return row;
    }

    /**
     * 项目的节点，按 sort 排
     */
    /**
     * 项目进度的审核记录（表 scheduleApprovals：projectId、status 0待提交 1待审核 2已审核），没有时建一条待提交的
     */
    static JSONObject approval(Store store, int projectId) {
        JSONObject a = store.first("scheduleApprovals", "projectId", projectId);
        if (a == null) {
            a = new JSONObject(true);
            a.put("projectId", projectId);
            a.put("status", 0);
            a.put("workFlow", 0);
            store.add("scheduleApprovals", a);
        }
        return a;
    }

    /**
     * 审核记录由状态 from 转为 to（请求的 id 为记录 id；SubmitFlow 另记所选流程 workFlow 与 remark）
     */
    static AppServer.Action approvalStep(final Store store, final int from, final int to, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("scheduleApprovals", req.getInt("id"));
                if (a == null) {
                    return AppServer.result(400, "进度不存在或已删除");
                }
                if (a.getIntValue("status") != from) {
                    return AppServer.result(400, "进度状态已变更，请刷新后再试");
                }
                a.put("status", to);
                if (req.has("workFlow")) {
                    a.put("workFlow", req.getInt("workFlow"));
                }
                a.put("auditUserId", req.userId());
                a.put("remark", req.get("remark"));
                a.put("updateTime", CommonActions.now());
                return AppServer.result(200, msg);
            }
        };
    }

    static boolean hasLabel(Store store, int cspId, List<Integer> labelIds) {
        for (JSONObject link : store.where("nodeLabels", "cspId", cspId)) {
            if (labelIds.contains(link.getIntValue("labelId"))) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> nodes(Store store, int projectId) {
        List<JSONObject> nodes = store.where("projectNodes", "projectId", projectId);
        Collections.sort(nodes, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.getIntValue("sort"), b.getIntValue("sort"));
            }
        });
        return nodes;
    }

    static JSONObject nodeRow(JSONObject n) {
        JSONObject row = new JSONObject(true);
        row.put("id", n.getIntValue("id"));
        row.put("status", n.getIntValue("status"));
        row.put("otherStatus", 0);
        row.put("name", UsersActions.str(n.getString("name")));
        row.put("exception", ProjectActions.NODE_STATUS[n.getIntValue("status")]);
        row.put("exceptionColor", n.getIntValue("status") == 2 ? "#1F79FF" : "#999999");
        row.put("chilCount", 0);
        row.put("isHasYZ", 0);
        row.put("YZColor", "");
        row.put("chilRows", new JSONArray());
        return row;
    }

    static JSONObject followRow(Store store, JSONObject m, Req req) {
        JSONObject row = new JSONObject(true);
        row.put("id", m.getIntValue("id"));
        row.put("fromUserID", m.getIntValue("userId"));
        row.put("isShow", 1);
        row.put("IsReply", 1);
        row.put("IsShowReplyPop", 1);
        row.put("noCustomerVisual", m.getIntValue("nocustomervisual"));
        row.put("isMarkNew", m.getIntValue("isMarkNew"));
        row.put("templateType", m.getIntValue("templateType"));
        row.put("isDelete", m.getIntValue("userId") == req.userId() ? 1 : 0);
        row.put("visualStr", "");
        row.put("confirmStr", "");
        JSONObject u = store.find("users", m.getIntValue("userId"));
        row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
        String time = UsersActions.str(m.getString("createTime"));
        row.put("time", time.length() > 10 ? time.substring(11) : time);
        row.put("createTime", time);
        row.put("memo", UsersActions.str(m.getString("memo")));
        JSONArray images = new JSONArray();
        for (Object o : ProjectActions.pics(m.getString("photoList"))) {
            JSONObject pic = (JSONObject) o;
            pic.put("path", pic.getString("url"));
            images.add(pic);
        }
        row.put("imageRows", images);
        return row;
    }

    static JSONObject nodeDetail(Store store, JSONObject node, Req req) {
        JSONObject p = store.find("projects", node.getIntValue("projectId"));
        JSONObject company = UsersActions.company(store, req.user);
        JSONObject data = new JSONObject(true);
        data.put("id", node.getIntValue("id"));
        data.put("projectId", node.getIntValue("projectId"));
        data.put("projectName", p == null ? "" : ProjectActions.name(p));
        data.put("name", UsersActions.str(node.getString("name")));
        data.put("cbHoliday", 0);
        data.put("isAddworker", 1);
        data.put("delayId", 0);
        data.put("isShowStr", 0);
        data.put("companyCode", company == null ? "" : UsersActions.str(company.getString("companyCode")));
        data.put("branchOfficeInfo", "0");
        data.put("isCollect", node.getIntValue("isCollect"));
        data.put("userType", 0);
        data.put("bigCategory", "");
        data.put("isConfirm", 0);
        data.put("bigcategoryIds", "");
        // 节点的验收申请（AcceptApplyActions）：有时申请验收打开它的派单详情
        JSONObject apply = store.first("acceptApplies", "cspId", node.getIntValue("id"));
        data.put("applyInfo", apply == null ? 0 : apply.getIntValue("id"));
        data.put("AcceptanceBtn", 1);
        data.put("isHiden", 0);
        data.put("isOnlyNbSee", 0);
        // 标准跟进：节点的 followTypeId 指向 followTemplateTypes 的一类（见 TemplateFollowActions）
        JSONObject followType = store.find("followTemplateTypes", node.getIntValue("followTypeId"));
        data.put("templateTypeIdTwo", followType == null ? 0 : followType.getIntValue("id"));
        data.put("templateTypeId", 0);
        data.put("isshowgoodslist", 0);
        data.put("newsInfo", 0);
        data.put("wiKiLink", "");
        data.put("disableNormalMark", 0);
        data.put("isCreate", 1);
        data.put("isWorker", "0");
        data.put("isConstructioningStr", ProjectActions.NODE_STATUS[node.getIntValue("status")]);
        data.put("plansToStart", UsersActions.str(node.getString("planStart")));
        data.put("plannedCompletion", UsersActions.str(node.getString("planEnd")));
        data.put("actualStart", UsersActions.str(node.getString("startTime")));
        data.put("practicalCompletion", UsersActions.str(node.getString("endTime")));
        data.put("cspMark", UsersActions.str(node.getString("mark")));
        data.put("planDays", planDays(node));
        data.put("realCompletionRate", node.getIntValue("status") == 1 ? "100%" : node.getIntValue("completionRate") + "%");
        data.put("weight", "");
        data.put("isOpenWeight", 0);
        data.put("personliable", ProjectActions.userName(store, node.getIntValue("userId")));
        JSONArray workers = new JSONArray();
        JSONArray ids = node.getJSONArray("workerIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject w = store.find("workers", ids.getIntValue(i));
            if (w != null) {
                JSONObject row = new JSONObject(true);
                row.put("workUsersName", UsersActions.str(w.getString("name")));
                row.put("joinUsersAvatar", UsersActions.str(w.getString("avatars")));
                workers.add(row);
            }
        }
        data.put("workerUsersRows", workers);
        JSONArray typeRows = new JSONArray();
        if (followType != null) {
            JSONObject t = new JSONObject(true);
            t.put("id", followType.getIntValue("id"));
            t.put("name", UsersActions.str(followType.getString("name")));
            typeRows.add(t);
        }
        data.put("typeRows", typeRows);
        data.put("newRows", new JSONArray());
        // 附件：节点跟进中的图片
        JSONArray attachments = new JSONArray();
        for (JSONObject m : store.where("nodeMarks", "cspId", node.getIntValue("id"))) {
            JSONArray pics = ProjectActions.pics(m.getString("photoList"));
            if (!pics.isEmpty()) {
                JSONObject a = new JSONObject(true);
                a.put("picList", pics);
                a.put("docList", new JSONArray());
                attachments.add(a);
            }
        }
        data.put("attmentList", attachments);
        return data;
    }

    static long planDays(JSONObject node) {
        JSONObject span = new JSONObject();
        span.put("beginTime", node.getString("planStart"));
        span.put("endTime", node.getString("planEnd"));
        return ProjectActions.days(span);
    }
}
