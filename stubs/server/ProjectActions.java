package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：工地与项目——我的工地、派工管理列表（/mobileHandle/myproject/myprojectlist.ashx）、
 * 项目详情的标签页（/api/Y_project/...）、项目动态（/api/Dynamic/GetProjectDynamic 与
 * /newmobilehandle/projectdynamic.ashx）、施工进度节点与跟进（/mobileHandle/myproject/newconstructionschedule.ashx）。
 * 表：projects（项目）、projectNodes（进度节点：projectId、name、sort、status）、
 * （节点 status：0未开工 1已完工 2施工中，与 ProgressAdapter 的图标一致）
 * nodeMarks（节点的跟进与评论：projectId、cspId、module、memo、photoList、parentmarkId）。
 */
class ProjectActions {

    static final String PROJECT_LIST = "/mobileHandle/myproject/myprojectlist.ashx";
    static final String SCHEDULE = "/mobileHandle/myproject/newconstructionschedule.ashx";
    static final String DYNAMIC = "/newmobilehandle/projectdynamic.ashx";
    static final String MERCHANDISE = "/mobileHandle/client/mymerchandisdetail.ashx";

    /**
     * 项目状态 state 的名称
     */
    static final String[] STATE_NAMES = {"", "未开工", "施工中", "已竣工"};
    static final String[] NODE_STATUS = {"未开工", "已完工", "施工中"};
    /**
     * 项目详情默认显示的标签（GetGongdiProjectTab 的 setRows），项目行有 tabs 时用它
     */
    static final String[] DEFAULT_TABS = {"isShowProjectDynamic", "isShowConstructionschedule", "isShowAccept", "isShowProjectRemould"};
    static final String[] ALL_TABS = {"isShowProjectDynamic", "isShowConstructionschedule", "isShowDelay", "isShowProjectChange", "isShowFile",
            "isShowAccept", "isShowEvaluation", "isShowProjectRemould", "isShowScore", "isShowYS", "isShowMonitor", "isShowXJ", "isShowRepair", "isShowFinancial", "isShowSaleOrder",
            "isShowGoodsOrder", "isShowJG", "isShowCLPS", "isProjectDisclose", "isShowInsurance", "isShowSaleBill"};

    static void register(final AppServer server) {
        final Store store = server.store();
        registerTabs(server);

        // 我的工地（MyConstructionSiteListActivity 请求码355：data.rows、data.dataRecord），关键字 keyWord 查项目名；
        // 材料申购（MaterialPurchaseListActivity）另读 data.screeModule，按时间、范围、职务（picked，日期为开工日期）与客户类型筛选
        server.on(PROJECT_LIST, "sg", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : projects(store, req)) {
                    JSONObject customer = store.find("customers", p.getIntValue("customerId"));
                    if (picked(req, p, p.getString("beginTime")) && among(req.get("projecttype"), customer == null ? 0 : customer.getIntValue("state"))) {
                        rows.add(p);
                    }
                }
                JSONArray page = new JSONArray();
                for (JSONObject p : Store.page(rows, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("propertyName", name(p));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    row.put("projectFlowRows", flowRows(p));
                    row.put("projectType", p.getIntValue("projectType"));
                    row.put("letterTime", UsersActions.str(p.getString("beginTime")));
                    row.put("dayOrTime", days(p) + "天");
                    row.put("blanceTime", STATE_NAMES[state(p)]);
                    row.put("blanceTimeColor", state(p) == 2 ? "1F79FF" : "999999");
                    putPeople(store, p, row, "clientNameStr", "clerkNameStr", "designNameStr", "serviceNameStr", "gcNameStr", "jlNameStr");
                    // 材料申购的项目列表（AllModularListActivity 的 beforeacceptanceBind）也走 sg：另读 projectId 等与 totalCount
                    row.putAll(MaterialActions.projectRow(store, p));
                    page.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", page);
                data.put("dataRecord", rows.size());
                data.put("totalCount", rows.size());
                data.put("screeModule", DesignActions.screens(store, req));
                return AppServer.ok(data);
            }
        });

        // 派工管理的标签（WorkManagementListActivity 请求码357：data.rows[{id,name}]，id 为派工状态 dispatchState）
        server.on(PROJECT_LIST, "getpietab", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                String[] names = {"待派工", "未接工", "已接工"};
                int[] ids = {2, 0, 1};
                for (int i = 0; i < ids.length; i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", ids[i]);
                    row.put("name", names[i]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 派工管理列表（请求码355：data.rows、data.totalCount、data.screeModule），tabIndex 为派工状态；按时间、范围、职务（picked，
        // 日期为开工日期 beginTime）与更多中的客户类型（projecttype，客户的 state）筛选
        server.on(PROJECT_LIST, "newpiesingleinfo", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : projects(store, req)) {
                    // 付款申请（PaymentApplyListActivity）不带 tabIndex：全部项目
                    JSONObject customer = store.find("customers", p.getIntValue("customerId"));
                    if ((req.get("tabIndex").isEmpty() || String.valueOf(p.getIntValue("dispatchState")).equals(req.get("tabIndex")))
                            && picked(req, p, p.getString("beginTime")) && among(req.get("projecttype"), customer == null ? 0 : customer.getIntValue("state"))) {
                        rows.add(p);
                    }
                }
                JSONArray page = new JSONArray();
                for (JSONObject p : Store.page(rows, req)) {
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", p.getIntValue("id"));
                    row.put("projectname", name(p));
                    // 付款申请的行：id、propertyName、floorCode、roomCode、content
                    row.put("id", p.getIntValue("id"));
                    row.put("propertyName", UsersActions.str(p.getString("address")));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    row.put("content", name(p));
                    JSONObject customer = store.find("customers", p.getIntValue("customerId"));
                    row.put("clientMobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                    row.put("converDateTime", UsersActions.str(p.getString("beginTime")));
                    row.put("createName", userName(store, p.getIntValue("userId")));
                    JSONObject company = UsersActions.company(store, req.user);
                    row.put("companyname", company == null || p.getIntValue("dispatchState") == 2 ? "" : UsersActions.str(company.getString("companyName")));
                    putPeople(store, p, row, "clientName", "clerkUserName", "designerName", "serviceName", "gcName", "jlName");
                    row.put("exName", "");
                    row.put("projectType", p.getIntValue("projectType"));
                    row.put("projectFlowRows", flowRows(p));
                    row.put("readstatus", "none");
                    row.put("status", state(p));
                    row.put("statusStr", STATE_NAMES[state(p)]);
                    page.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", page);
                data.put("totalCount", rows.size());
                data.put("screeModule", DesignActions.screens(store, req));
                return AppServer.ok(data);
            }
        });

        // 项目详情与标签（ProjectSummaryNewActivity 请求码357/480：data 的项目信息、showRows 可选标签、setRows 已选标签）
        server.on("/api/Y_project/GetGongdiProjectTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("projectId", p.getIntValue("id"));
                data.put("projectName", name(p));
                data.put("projectType", "");
                data.put("isTender", 0);
                JSONObject company = UsersActions.company(store, req.user);
                String companyName = company == null ? "" : UsersActions.str(company.getString("companyName"));
                data.put("choseChilCompanyName", companyName);
                data.put("companyName", companyName);
                data.put("branchOfficeName", companyName);
                InsuranceActions.fill(store, company, p, data);
                data.put("isBuildProjectQrCode", 0);
                data.put("isStatisticsShow", 0);
                data.put("ProjectStatusStr", STATE_NAMES[state(p)]);
                data.put("BeginTimeStr", UsersActions.str(p.getString("beginTime")));
                data.put("EndTimeStr", UsersActions.str(p.getString("endTime")));
                data.put("PlayDay", days(p));
                data.put("kgDays", startedDays(p));
                data.put("changeCount", store.where("projectChanges", "projectId", p.getIntValue("id")).size());
                int done = 0;
                for (JSONObject n : store.where("projectNodes", "projectId", p.getIntValue("id"))) {
                    done += n.getIntValue("status") == 1 ? 1 : 0;
                }
                data.put("wgCount", done);
                data.put("yhCount", store.where("acceptances", "projectId", p.getIntValue("id")).size());
                JSONArray tabs = p.getJSONArray("tabs");
                JSONArray showRows = new JSONArray();
                JSONArray setRows = new JSONArray();
                for (String t : ALL_TABS) {
                    boolean chosen = tabs == null ? java.util.Arrays.asList(DEFAULT_TABS).contains(t) : tabs.contains(t);
                    JSONObject row = new JSONObject(true);
                    row.put("name", t);
                    row.put("state", chosen ? 1 : 0);
                    showRows.add(row);
                }
                if (tabs == null) {
                    tabs = JSON.parseArray(JSON.toJSONString(DEFAULT_TABS));
                }
                for (int i = 0; i < tabs.size(); i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("name", tabs.getString(i));
                    setRows.add(row);
                }
                data.put("showRows", showRows);
                data.put("setRows", setRows);
                return AppServer.ok(data);
            }
        });

        // 保存项目标签的顺序（请求码20872：请求体为 With_array 的 {projectId, setRows:[{name,sort}]}）
        server.on("/api/Y_project/SaveGongdiProjectTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = req.json;
                JSONObject p = with == null ? null : store.find("projects", with.getIntValue("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONArray tabs = new JSONArray();
                JSONArray rows = with.getJSONArray("setRows");
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    tabs.add(rows.getJSONObject(i).getString("name"));
                }
                p.put("tabs", tabs);
                return AppServer.result(200, "保存成功");
            }
        });

        // 项目动态（DynamicFragment 请求码357）：有跟进的节点一行，最近跟进的在前；每行带最近的跟进 markList。
        // 不带 projectId 时为项目动态消息页（ProjectDynamicFragment）的全部、今日动态、已完工（isTab 0、1、2），由 DynamicSelfActions 回答
        server.on("/api/Dynamic/GetProjectDynamic", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) throws Exception {
                if (!req.has("projectId")) {
                    return DynamicSelfActions.bySelf(store).handle(req);
                }
                int projectId = req.getInt("projectId");
                JSONObject p = store.find("projects", projectId);
                // 每个节点（cspId + module）取其跟进，按最近跟进排
                Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
                List<JSONObject> marks = store.where("nodeMarks", "projectId", projectId);
                for (int i = marks.size() - 1; i >= 0; i--) {
                    JSONObject m = marks.get(i);
                    String key = m.getIntValue("cspId") + "-" + m.getIntValue("module");
                    if (!groups.containsKey(key)) {
                        groups.put(key, new ArrayList<JSONObject>());
                    }
                    groups.get(key).add(m);
                }
                List<JSONObject> rows = new ArrayList<>();
                for (List<JSONObject> g : groups.values()) {
                    rows.add(dynamicRow(store, g));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                data.put("count", rows.size());
                data.put("currentUserID", req.userId());
                data.put("shareTitle", p == null ? "" : name(p));
                data.put("shareContent", p == null ? "" : UsersActions.str(p.getString("address")));
                data.put("shareIco", "");
                return AppServer.ok(data);
            }
        });

        // 一条动态的详情（ProjectDynamicDetailsActivity 请求码357）：节点与其跟进，跟进的回复（parentmarkId）在 replyList
        server.on(DYNAMIC, "dynamicdetailv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                List<JSONObject> marks = store.where("nodeMarks", "cspId", node.getIntValue("id"));
                JSONObject data = marks.isEmpty() ? new JSONObject(true) : dynamicRow(store, reversed(marks));
                JSONObject p = store.find("projects", node.getIntValue("projectId"));
                JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                data.put("projectName", p == null ? "" : name(p));
                data.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                data.put("clientMobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                data.put("cspId", node.getIntValue("id"));
                data.put("module", 1);
                data.put("moduleName", "进度");
                data.put("name", UsersActions.str(node.getString("name")));
                data.put("status", node.getIntValue("status"));
                data.put("statusStr", NODE_STATUS[node.getIntValue("status")]);
                data.put("logCount", 0);
                data.put("logRow", new JSONArray());
                data.put("currentUserID", req.userId());
                JSONArray rows = new JSONArray();
                for (int i = marks.size() - 1; i >= 0; i--) {
                    JSONObject m = marks.get(i);
                    if (m.getIntValue("parentmarkId") != 0) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", m.getIntValue("id"));
                    row.put("fromUserID", m.getIntValue("userId"));
                    row.put("templateType", 0);
                    JSONObject u = store.find("users", m.getIntValue("userId"));
                    row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    row.put("realName", u == null ? "" : UsersActions.str(u.getString("realName")));
                    row.put("time", UsersActions.str(m.getString("createTime")));
                    row.put("memo", UsersActions.str(m.getString("memo")));
                    row.put("IsReply", 1);
                    row.put("IsShowReplyPop", 1);
                    JSONArray atta = new JSONArray();
                    for (Object o : pics(m.getString("photoList"))) {
                        ((JSONObject) o).put("path", ((JSONObject) o).getString("url"));
                        atta.add(o);
                    }
                    row.put("attaRows", atta);
                    JSONArray replies = new JSONArray();
                    for (JSONObject r : marks) {
                        if (r.getIntValue("parentmarkId") == m.getIntValue("id")) {
                            JSONObject reply = new JSONObject(true);
                            reply.put("id", r.getIntValue("id"));
                            reply.put("fromUserID", r.getIntValue("userId"));
                            reply.put("IsReply", 1);
                            reply.put("IsShowReplyPop", 1);
                            reply.put("realName", userName(store, r.getIntValue("userId")));
                            reply.put("torealName", userName(store, m.getIntValue("userId")));
                            reply.put("memo", UsersActions.str(r.getString("memo")));
                            reply.put("attaRows", new JSONArray());
                            replies.add(reply);
                        }
                    }
                    row.put("replyList", replies);
                    row.put("totalReplyCount", replies.size());
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 收藏与取消收藏一条动态（DynamicAdapter 请求码732，读 msg）
        AppServer.Action collect = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                boolean add = "addcollect".equals(req.action);
                node.put("isCollect", add ? 1 : 0);
                return AppServer.result(200, add ? "收藏成功" : "已取消收藏");
            }
        };
        server.on(DYNAMIC, "addcollect", true, collect);
        server.on(DYNAMIC, "cancelcollect", true, collect);

        // 跟进的常用语（AddedFollowUpActivity 请求码355：data.rows[{id,remark,pathRows,isDel}]），fromtype 2跟进 3验收；
        // 常用语页（MoreCommonWordsFragment）另按类别 replyTemplateTypeID
        server.on(MERCHANDISE, "replytemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.matching("replyTemplates", req, "fromtype")) {
                    if (req.getInt("replyTemplateTypeID") != 0 && t.getIntValue("typeId") != req.getInt("replyTemplateTypeID")) {
                        continue;
                    }
                    JSONObject row = Store.pick(t, "id", "remark", "isDel");
                    row.put("pathRows", new JSONArray());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 常用语分类（请求码732：data.isOnlyNbSee 与 data.rows[{id,name}]）
        server.on(MERCHANDISE, "replytemplatetype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.matching("replyTemplateTypes", req)) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("isOnlyNbSee", 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 节点的跟进（AddedFollowUpActivity 请求码17，ProjectDynamicDetailsActivity 的回复带 parentmarkId）：
        // mark 为空时回答400，personstr 为所@的人（类型|id，逗号分隔）；回应读 msg、addUrl、projectName
        server.on(SCHEDULE, "addmark", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                if (req.get("mark").trim().isEmpty() && req.get("photoList").trim().isEmpty()) {
                    return AppServer.result(400, "请输入跟进信息");
                }
                JSONObject row = new JSONObject(true);
                row.put("projectId", node.getIntValue("projectId"));
                row.put("cspId", node.getIntValue("id"));
                row.put("module", 1);
                row.put("memo", req.get("mark"));
                row.put("photoList", req.get("photoList"));
                row.put("parentmarkId", req.getInt("parentmarkId"));
                row.put("nocustomervisual", req.getInt("nocustomervisual"));
                row.put("personstr", req.get("personstr"));
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                store.add("nodeMarks", row);
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("addUrl", "");
                JSONObject p = store.find("projects", node.getIntValue("projectId"));
                obj.put("projectName", p == null ? "" : name(p));
                return obj;
            }
        });
    }

    /**
     * 工地评分（表 siteScores：projectId、cspId 节点、userId、score 1-5、remarks、photoUrl、createTime）：
     * 项目的评分标签（ScoreFragment）按节点汇总，节点的评分列表（ScoreListActivity），评分（ImeCommentActivity）；
     * 以及项目详情其它标签的列表：延期（DelayNewFragment，表 delays）、变更（ChangeNewFragment，表 projectChanges 按类型汇总）、
     * 赏罚（SiteInspectionFragment，表 rewardPenalties 按类别汇总）、维修（RepairFragment，表 repairs）
     */
    static void registerTabs(final AppServer server) {
        final Store store = server.store();
        final String SITE = "/api/MyConstructionSite/";

        // 工地管理（1070400，AllModularListActivity 的"我的工地"：请求码355 的 data.totalCount 与 rows[{projectId,projectname,propertyName,…,CurrentProjectStatus}]）：
        // tabIndex 0近一月 1近半年（按开工日期）2全部
        server.on(PROJECT_LIST, "project-projectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int days = req.getInt("tabIndex") == 0 ? 31 : req.getInt("tabIndex") == 1 ? 183 : -1;
                String since = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : projects(store, req)) {
                    if (days > 0 && UsersActions.str(p.getString("beginTime")).compareTo(since) < 0) {
                        continue;
                    }
                    JSONObject customer = store.find("customers", p.getIntValue("customerId"));
                    JSONObject row = new JSONObject(true);
                    row.put("projectId", p.getIntValue("id"));
                    row.put("projectname", name(p));
                    row.put("propertyName", name(p));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    row.put("imgPath", "");
                    row.put("projectType", String.valueOf(state(p)));
                    row.put("designname", userName(store, p.getIntValue("designerId")));
                    row.put("clientname", customer == null ? "" : UsersActions.str(customer.getString("name")));
                    row.put("contactMobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                    row.put("projectaddress", UsersActions.str(p.getString("address")));
                    row.put("CurrentProjectStatus", state(p));
                    JSONObject company = UsersActions.company(store, req.user);
                    row.put("companyname", company == null ? "" : UsersActions.str(company.getString("companyName")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalCount", rows.size());
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 评分标签（请求码357：data.totalGrage、totalCount、totalPerson、totalStartImgPath，rows 每节点 id、name、avgGrade、totalPerson、totalcomment、myavgstartimgpath）
        server.on(SITE + "GetMyProjectCommentChildPFList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int projectId = req.getInt("projectid");
                JSONArray rows = new JSONArray();
                List<JSONObject> all = store.where("siteScores", "projectId", projectId);
                for (JSONObject n : store.where("projectNodes", "projectId", projectId)) {
                    List<JSONObject> scores = store.where("siteScores", "cspId", n.getIntValue("id"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", n.getIntValue("id"));
                    row.put("name", UsersActions.str(n.getString("name")));
                    row.put("avgGrade", String.valueOf(average(scores)));
                    row.put("totalPerson", String.valueOf(people(scores)));
                    row.put("totalcomment", String.valueOf(scores.size()));
                    row.put("myavgstartimgpath", new JSONArray());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("totalGrage", String.valueOf(average(all)));
                data.put("totalCount", all.size());
                data.put("totalPerson", people(all));
                data.put("totalStartImgPath", new JSONArray());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 节点的评分列表（请求码355：data.name、totalRecords、one…five、avgScore、rows[{id,score,avatars,remarks,createTime,userName,imgrows[{path}]}]）
        server.on(SITE + "GetMyProjectCommentChildPFDetailList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                List<JSONObject> scores = store.where("siteScores", "cspId", req.getInt("id"));
                JSONObject data = new JSONObject(true);
                data.put("name", node == null ? "" : UsersActions.str(node.getString("name")));
                data.put("totalRecords", scores.size());
                String[] counts = {"one", "two", "three", "four", "five"};
                for (int i = 0; i < counts.length; i++) {
                    int n = 0;
                    for (JSONObject sc : scores) {
                        n += sc.getIntValue("score") == i + 1 ? 1 : 0;
                    }
                    data.put(counts[i], n);
                }
                data.put("avgScore", average(scores));
                data.put("avgstartimgpath", new JSONArray());
                data.put("myavgstartimgpath", new JSONArray());
                JSONArray rows = new JSONArray();
                for (JSONObject sc : reversed(scores)) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", sc.getIntValue("id"));
                    row.put("score", sc.getString("score"));
                    row.put("everyavgstartimgpath", new JSONArray());
                    JSONObject u = store.find("users", sc.getIntValue("userId"));
                    row.put("avatars", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    row.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
                    row.put("remarks", UsersActions.str(sc.getString("remarks")));
                    row.put("createTime", UsersActions.str(sc.getString("createTime")));
                    JSONArray imgs = new JSONArray();
                    for (Object o : pics(sc.getString("photoUrl"))) {
                        JSONObject img = new JSONObject(true);
                        img.put("path", ((JSONObject) o).getString("url"));
                        imgs.add(img);
                    }
                    row.put("imgrows", imgs);
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 评分（ImeCommentActivity 请求码20872，读 msg、addUrl、projectName）：id 为节点，score 1-5
        server.on(SITE + "AddMyProjectCommentChildPF", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                if (req.getInt("score") < 1 || req.getInt("score") > 5) {
                    return AppServer.result(400, "请选择评分");
                }
                JSONObject row = new JSONObject(true);
                row.put("projectId", node.getIntValue("projectId"));
                row.put("cspId", node.getIntValue("id"));
                row.put("userId", req.userId());
                row.put("score", req.getInt("score"));
                row.put("remarks", req.get("remarks"));
                row.put("photoUrl", req.get("photoUrl"));
                row.put("createTime", CommonActions.now());
                store.add("siteScores", row);
                JSONObject obj = AppServer.result(200, "评分成功");
                obj.put("addUrl", "");
                JSONObject p = store.find("projects", node.getIntValue("projectId"));
                obj.put("projectName", p == null ? "" : name(p));
                return obj;
            }
        });

        // 延期标签（请求码357：data.isFree、nodeCount、isOpen、rows），type 为状态筛选（1待提交…5已签署，0全部）
        server.on("/api/Delay/list", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int projectId = req.getInt("projectId");
                JSONArray rows = new JSONArray();
                for (JSONObject d : reversed(store.where("delays", "projectId", projectId))) {
                    int status = d.getIntValue("status");
                    if (req.getInt("type") > 0 && req.getInt("type") != status) {
                        continue;
                    }
                    JSONObject node = store.find("projectNodes", d.getIntValue("cspId"));
                    JSONObject row = Store.pick(d, "id", "beginDate", "day", "status", "cspId", "delayType", "typeName");
                    row.put("delayTypeStr", d.getIntValue("delayType") == 2 ? "停工拖期" : "延期");
                    row.put("newStatusStr", SiteActions.statusName(d));
                    row.put("fontColor", "#1F79FF");
                    row.put("backGroundColor", "#E8F1FF");
                    row.put("statusFontColor", "#1F79FF");
                    row.put("cspNodeName", node == null ? "" : UsersActions.str(node.getString("name")));
                    row.put("isShowesign", 0);
                    row.put("esignStatus", 0);
                    row.put("esignStatusStr", "");
                    rows.add(row);
                }
                int started = 0;
                for (JSONObject n : store.where("projectNodes", "projectId", projectId)) {
                    started += n.getIntValue("status") != 0 ? 1 : 0;
                }
                JSONObject data = new JSONObject(true);
                data.put("isFree", 0);
                data.put("nodeCount", started);
                data.put("isOpen", started > 0 ? 1 : 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 延期原因类型（ExtensionRequestActivity 请求码732：data[{id,name}]，表 delayReasonTypes）
        server.on("/api/Delay/getdelayreasontype", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.list("delayReasonTypes")) {
                    rows.add(Store.pick(t, "id", "name"));
                }
                return AppServer.ok(rows);
            }
        });

        // 延期原因（DelayReasonUtils 请求码355，分页：data[{id,name}]，表 delayReasons）
        server.on("/api/Delay/getdelayreason", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject r : Store.page(store.list("delayReasons"), req)) {
                    rows.add(Store.pick(r, "id", "name"));
                }
                return AppServer.ok(rows);
            }
        });

        // 申请延期（ExtensionRequestActivity 请求码20872：beginDate、days、isstop、resonType、reasonId（逗号分隔）、remark、
        // imagePath、projectId、isnode、cspId、flowId；读 msg 与 data.addUrl、data.projectName）：新延期为待提交
        server.on("/api/Delay/create", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject type = store.find("delayReasonTypes", req.getInt("resonType"));
                if (type == null || UsersActions.str(req.get("reasonId")).isEmpty()) {
                    return AppServer.result(400, "请选择原因类型与延期原因");
                }
                boolean stop = req.getInt("isstop") == 1;
                if (!stop && req.getInt("days") <= 0) {
                    return AppServer.result(400, "延期天数不能小于等于0！");
                }
                JSONObject row = new JSONObject(true);
                row.put("projectId", p.getIntValue("id"));
                row.put("cspId", req.getInt("cspId"));
                row.put("beginDate", req.get("beginDate"));
                row.put("day", stop ? 0 : req.getInt("days"));
                row.put("status", 1);
                row.put("delayType", stop ? 2 : 1);
                row.put("typeName", UsersActions.str(type.getString("name")));
                row.put("reasonId", req.get("reasonId"));
                row.put("remark", req.get("remark"));
                row.put("imagePath", req.get("imagePath"));
                row.put("flowId", req.getInt("flowId"));
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                int id = store.add("delays", row);
                JSONObject data = new JSONObject(true);
                data.put("addUrl", "/api/Delay/detail?id=" + id);
                data.put("projectName", name(p));
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("data", data);
                return obj;
            }
        });

        // 变更标签（请求码357：data.isFree，data.row 每种变更一行 id、newtypeName、num、amount）与变更类型（732：data.isManager、row[{id,isDefault,name}]）
        server.on("/api/ProjectChange/list", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.list("changeTypes")) {
                    List<JSONObject> changes = store.where("projectChanges", "projectId", req.getInt("projectId"));
                    int num = 0;
                    double amount = 0;
                    for (JSONObject c : changes) {
                        if (c.getIntValue("typeId") == t.getIntValue("id")) {
                            num++;
                            amount += c.getDoubleValue("amount");
                        }
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", t.getIntValue("id"));
                    row.put("newtypeName", UsersActions.str(t.getString("name")));
                    row.put("num", String.valueOf(num));
                    row.put("amount", String.format("%.2f", amount));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isFree", 0);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });
        server.on("/api/ProjectChange/getprojectchangetype", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.list("changeTypes")) {
                    rows.add(Store.pick(t, "id", "isDefault", "name"));
                }
                JSONObject data = new JSONObject(true);
                data.put("isManager", 1);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 赏罚标签（请求码357：data.isAdd、rows 每类一行 type、str、reward、fine、last）：类别 1外部 4供应商 5工人 2内部
        server.on("/api/ProjectRewardAndPenalty/list", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int[] types = {1, 4, 5, 2};
                String[] names = {"外部赏罚", "供应商赏罚", "工人赏罚", "内部赏罚"};
                JSONArray rows = new JSONArray();
                for (int i = 0; i < types.length; i++) {
                    double reward = 0;
                    double fine = 0;
                    String last = "";
                    for (JSONObject r : store.where("rewardPenalties", "projectId", req.getInt("projectId"))) {
                        if (r.getIntValue("type") == types[i]) {
                            reward += r.getDoubleValue("reward");
                            fine += r.getDoubleValue("fine");
                            last = UsersActions.str(r.getString("createTime"));
                        }
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("type", types[i]);
                    row.put("str", names[i]);
                    row.put("reward", String.format("%.2f", reward));
                    row.put("fine", String.format("%.2f", fine));
                    row.put("last", last);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isAdd", 1);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    static final String[] DELAY_STATUS = {"", "待提交", "待审核", "已审核/未签署", "已审核/签署中", "已审核/已签署"};

    static double average(List<JSONObject> scores) {
        double sum = 0;
        for (JSONObject sc : scores) {
            sum += sc.getIntValue("score");
        }
        return scores.isEmpty() ? 0 : Math.round(sum / scores.size() * 10) / 10.0;
    }

    static int people(List<JSONObject> scores) {
        java.util.Set<Integer> users = new java.util.HashSet<>();
        for (JSONObject sc : scores) {
            users.add(sc.getIntValue("userId"));
        }
        return users.size();
    }

    /**
     * 动态的一行：同一节点（cspId、module）的跟进，最近的在前
     */
    static JSONObject dynamicRow(Store store, List<JSONObject> marks) {
        JSONObject last = marks.get(0);
        JSONObject node = store.find("projectNodes", last.getIntValue("cspId"));
        JSONObject row = new JSONObject(true);
        row.put("id", last.getIntValue("id"));
        row.put("cspId", last.getIntValue("cspId"));
        row.put("module", last.getIntValue("module"));
        row.put("moduleName", last.getIntValue("module") == 2 ? "验收" : "进度");
        row.put("name", node == null ? "" : UsersActions.str(node.getString("name")));
        row.put("title", node == null ? "" : UsersActions.str(node.getString("name")));
        JSONObject user = store.find("users", last.getIntValue("userId"));
        row.put("realName", user == null ? "" : UsersActions.str(user.getString("realName")));
        row.put("avatars", user == null ? "" : UsersActions.str(user.getString("avatars")));
        row.put("createTime", UsersActions.str(last.getString("createTime")));
        JSONObject worker = node == null ? null : store.find("users", node.getIntValue("userId"));
        row.put("realName1", worker == null ? "" : UsersActions.str(worker.getString("realName")));
        row.put("avatars1", worker == null ? "" : UsersActions.str(worker.getString("avatars")));
        int status = node == null ? 0 : node.getIntValue("status");
        row.put("status", String.valueOf(status));
        row.put("statusStr", NODE_STATUS[status]);
        row.put("nodeCount", 1);
        int attachments = 0;
        JSONArray markList = new JSONArray();
        for (JSONObject m : marks) {
            JSONArray pics = pics(m.getString("photoList"));
            attachments += pics.size();
            if (markList.size() < 3) {
                JSONObject mark = new JSONObject(true);
                mark.put("id", m.getIntValue("id"));
                mark.put("fromUserID", m.getIntValue("userId"));
                mark.put("IsReply", 1);
                mark.put("IsShowReplyPop", 1);
                JSONObject from = store.find("users", m.getIntValue("userId"));
                mark.put("realName", from == null ? "" : UsersActions.str(from.getString("realName")));
                JSONObject parent = store.find("nodeMarks", m.getIntValue("parentmarkId"));
                JSONObject to = parent == null ? null : store.find("users", parent.getIntValue("userId"));
                mark.put("torealName", to == null ? "" : UsersActions.str(to.getString("realName")));
                mark.put("memoTime", UsersActions.str(m.getString("createTime")));
                mark.put("memo", UsersActions.str(m.getString("memo")));
                mark.put("picList", pics);
                mark.put("docList", new JSONArray());
                markList.add(mark);
            }
        }
        row.put("attachmentCount", attachments);
        row.put("commentCount", marks.size());
        row.put("totalCommentCount", marks.size());
        row.put("logTime", UsersActions.str(last.getString("createTime")));
        row.put("logContent", UsersActions.str(last.getString("memo")));
        row.put("isCollect", node == null ? 0 : node.getIntValue("isCollect"));
        row.put("remouldId", 0);
        row.put("projectChangeId", 0);
        row.put("isBZ", 0);
        row.put("markList", markList);
        return row;
    }

    static List<JSONObject> reversed(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        return out;
    }

    /**
     * 跟进的图片：上传接口回答的地址，以逗号分隔（url 与 path 同为地址，供读其一的调用者）
     */
    static JSONArray pics(String photoList) {
        JSONArray pics = new JSONArray();
        for (String url : UsersActions.str(photoList).split("[,;^]")) {
            if (!url.trim().isEmpty()) {
                JSONObject pic = new JSONObject(true);
                pic.put("url", url.trim());
                pic.put("path", url.trim());
                pic.put("fileType", 0);
                pic.put("fileName", url.trim().replaceAll(".*/", ""));
                pic.put("size", "");
                pic.put("isVR", "");
                pic.put("title", "");
                pics.add(pic);
            }
        }
        return pics;
    }

    /**
     * 本公司的项目（id 从新到旧），keyWord 不为空时只取名称、地址或业主名中有它的
     */
    static List<JSONObject> projects(Store store, Req req) {
        String keyWord = req.get("keyWord").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : store.matching("projects", req)) {
            JSONObject customer = store.find("customers", p.getIntValue("customerId"));
            String text = name(p) + UsersActions.str(p.getString("address")) + (customer == null ? "" : UsersActions.str(customer.getString("name")));
            if (keyWord.isEmpty() || text.contains(keyWord)) {
                rows.add(p);
            }
        }
        return rows;
    }


    static String name(JSONObject project) {
        return UsersActions.str(project.getString("name"));
    }

    static int state(JSONObject project) {
        int s = project.getIntValue("state");
        return s >= 0 && s < STATE_NAMES.length ? s : 0;
    }

    /**
     * 计划工期（天）：beginTime 到 endTime，没有时为0
     */
    static long days(JSONObject project) {
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
            long ms = f.parse(project.getString("endTime")).getTime() - f.parse(project.getString("beginTime")).getTime();
            return ms / 86400000L + 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 开工天数：开工日期 startDate 到今天的天数，没有开工日期（或还未到）时为0
     */
    static long startedDays(JSONObject project) {
        try {
            String start = project.getString("startDate");
            long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(start.substring(0, 10)), java.time.LocalDate.now());
            return Math.max(0, days);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 列表的时间、范围与职务筛选（选项见 DesignActions.screens）：datetimescree 1今天 2本周 3本月（date 在其中），
     * scope 1我的（用户建的项目），position 为"类型|人员 id"（类型2：项目的设计师）
     */
    static boolean picked(Req req, JSONObject p, String date) {
        if (!within(req.getInt("datetimescree"), date)) {
            return false;
        }
        if (req.getInt("scope") == 1 && p.getIntValue("userId") != req.userId()) {
            return false;
        }
        String[] position = req.get("position").split("\\|");
        return position.length != 2 || !"2".equals(position[0]) || position[1].equals(String.valueOf(p.getIntValue("designerId")));
    }

    /**
     * 时间筛选 time（0不限、1今天、2本周、3本月）中是否有日期 date（yyyy-MM-dd 起头）
     */
    static boolean within(int time, String date) {
        java.time.LocalDate today = java.time.LocalDate.now();
        String day = UsersActions.str(date).length() < 10 ? "" : date.substring(0, 10);
        return time <= 0 || (!day.isEmpty() && (time == 1 ? day.equals(today.toString())
                : time == 2 ? java.time.LocalDate.parse(day).with(java.time.DayOfWeek.MONDAY).equals(today.with(java.time.DayOfWeek.MONDAY))
                : time != 3 || day.startsWith(today.toString().substring(0, 7))));
    }

    /**
     * dated 的日期范围筛选组（{name,childArray[{id,str}] 与同样的 chilModuleArr}）：今天、本周、本月与自定义（id 5）
     */
    static JSONObject dateRanges(String name) {
        JSONObject dates = DesignActions.module("name", name, "childArray", new String[]{"今天", "本周", "本月", "自定义"});
        dates.getJSONArray("childArray").getJSONObject(3).put("id", 5);
        dates.put("chilModuleArr", dates.getJSONArray("childArray"));
        return dates;
    }

    /**
     * 列表所选的日期范围 dateRange（时间见 within；5 自定义：beginDate 到 endDate）中是否有日期 date
     */
    static boolean dated(Req req, String date) {
        return req.getInt("dateRange") == 5 ? between(date, req.get("beginDate"), req.get("endDate")) : within(req.getInt("dateRange"), date);
    }

    /**
     * 自定义时间：日期 date 是否在 from 到 to 之间（yyyy-MM-dd，空的一端不限）
     */
    static boolean between(String date, String from, String to) {
        String day = UsersActions.str(date).length() < 10 ? "" : date.substring(0, 10);
        return (from.trim().isEmpty() || day.compareTo(from.trim()) >= 0) && (to.trim().isEmpty() || (!day.isEmpty() && day.compareTo(to.trim()) <= 0));
    }

    /**
     * ids（逗号分开的选项 id，空或0为全部）中是否有 id
     */
    static boolean among(String ids, int id) {
        return ids.trim().isEmpty() || "0".equals(ids.trim()) || ("," + ids.replace(" ", "") + ",").contains("," + id + ",");
    }

    static String userName(Store store, int userId) {
        JSONObject u = store.find("users", userId);
        return u == null ? "" : UsersActions.str(u.getString("realName"));
    }

    /**
     * 项目的业主与各岗位人员姓名，写入 row 的 names（业主、业务员、设计师、客服、工长、监理）
     */
    static void putPeople(Store store, JSONObject p, JSONObject row, String... names) {
        JSONObject customer = store.find("customers", p.getIntValue("customerId"));
        row.put(names[0], customer == null ? "" : UsersActions.str(customer.getString("name")));
        String[] fields = {"clerkId", "designerId", "serviceId", "gcId", "jlId"};
        for (int i = 0; i < fields.length; i++) {
            row.put(names[i + 1], userName(store, p.getIntValue(fields[i])));
        }
    }

    /**
     * 项目的阶段标签：当前施工中的节点名
     */
    static JSONArray flowRows(JSONObject p) {
        JSONArray rows = new JSONArray();
        JSONObject flow = new JSONObject(true);
        flow.put("flowNameStr", STATE_NAMES[state(p)]);
        flow.put("color", "E8F1FF");
        flow.put("fontColor", "1F79FF");
        if (state(p) > 0) {
            rows.add(flow);
        }
        return rows;
    }
}
