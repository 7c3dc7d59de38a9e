package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目的整改通知——列表（RectificationNewFragment，/api/ProjectRemould/list）、详情与记录
 * （RectificationNewDetailsActivity）、开始整改、结束整改与复验（AddStartOrRetestActivity）。
 * 表 rectifications（验收不通过时由 AcceptanceActions 生成）：status 1待整改 2整改中 3待复验 4已完成，
 * 5待审核（审核后为 0：已审核待整改，可反审核回 5）；
 * 表 rectificationTracks：每次整改、复验、跟进的记录（rectificationId、type 0整改 1复验 2跟进、remark、path；回复另有 rootId 最初的记录、replyId 所回复的那条）。
 */
class RectificationActions {

    static final String REMOULD = "/api/ProjectRemould/";
    static final String[] STATUS_NAMES = {"待整改", "待整改", "整改中", "待复验", "已完成", "待审核"};
    static final String[] STATUS_COLORS = {"#FF3D3E", "#FF3D3E", "#1F79FF", "#FF9800", "#999999", "#FF9800"};
    static final String[] TRACK_TYPES = {"整改", "复验", "跟进"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目的整改通知（请求码357：data.rows、data.isShowAdd），keyWord 查整改名称，type 为状态页签（见 chip，0 全部）
        server.on(REMOULD + "list", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : store.matching("rectifications", req)) {
                    if (r.getIntValue("projectId") == req.getInt("projectid") && UsersActions.str(r.getString("name")).contains(req.get("keyWord"))
                            && (req.getInt("type") == 0 || chip(r) == req.getInt("type"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", r.getIntValue("id"));
                        row.put("name", UsersActions.str(r.getString("name")));
                        row.put("nodePath", nodeName(store, r));
                        row.put("typeStr", "验收整改");
                        row.put("createTime", UsersActions.str(r.getString("createTime")));
                        row.put("status", r.getIntValue("status"));
                        row.put("statusStr", chip(r) == 6 ? "不通过" : STATUS_NAMES[r.getIntValue("status")]);
                        row.put("statusColor", STATUS_COLORS[r.getIntValue("status")]);
                        row.put("isShowesign", 0);
                        row.put("esignStatus", 0);
                        row.put("esignStatusStr", "");
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                // 有工程管理权限（permissions.gongchengguanli）的人可以新增整改通知单
                JSONObject role = UsersActions.role(store, req.user);
                JSONObject permissions = role == null ? null : role.getJSONObject("permissions");
                data.put("isShowAdd", permissions != null && permissions.getIntValue("gongchengguanli") == 1 ? 1 : 0);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 整改详情（请求码357）：按状态给出开始/继续/结束整改与复验按钮
        AppServer.Action detail = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("rectifications", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "整改记录不存在或已删除");
                }
                int status = r.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("id", r.getIntValue("id"));
                data.put("cspId", r.getIntValue("cspId"));
                data.put("isNew", 1);
                data.put("templateType", 0);
                data.put("type", 1);
                data.put("myFlowId", 0);
                data.put("nodeName", nodeName(store, r));
                data.put("ysRows", new JSONArray());
                data.put("status", status);
                data.put("statusStr", chip(r) == 6 ? "不通过" : STATUS_NAMES[status]);
                data.put("statusColor", STATUS_COLORS[status]);
                data.put("name", UsersActions.str(r.getString("name")));
                data.put("createUserName", ProjectActions.userName(store, r.getIntValue("createUserId")));
                data.put("userName", ProjectActions.userName(store, r.getIntValue("userId")));
                data.put("checkUserName", ProjectActions.userName(store, r.getIntValue("checkUserId")));
                data.put("externalStaffName", "");
                data.put("externalStaffTeam", "");
                data.put("typeStr", "验收整改");
                data.put("workType", UsersActions.str(r.getString("worktype")));
                data.put("day", r.getIntValue("day"));
                data.put("beginDate", UsersActions.str(r.getString("beginDate")));
                data.put("endDate", UsersActions.str(r.getString("endDate")));
                data.put("taskPackageItemName", "");
                data.put("cspNodeName", nodeName(store, r));
                data.put("remark", UsersActions.str(r.getString("remarks")));
                data.put("zgAfterContent", UsersActions.str(r.getString("afterContent")));
                data.put("zgAfterImageRows", CustomerActions.images(r.getString("afterPath")));
                data.put("rows", CustomerActions.images(r.getString("path")));
                // 抄送人：新增时所选的 copyUsers（"类型|id"，逗号分隔；N 为在职员工），行读 name、avatars
                JSONArray copies = new JSONArray();
                for (int id : NodeActions.ids(r.getString("copyUsers"))) {
                    JSONObject u = store.find("users", id);
                    if (u != null) {
                        JSONObject row = new JSONObject(true);
                        row.put("name", UsersActions.str(u.getString("realName")));
                        row.put("avatars", UsersActions.str(u.getString("avatars")));
                        copies.add(row);
                    }
                }
                data.put("copyUserList", copies);
                data.put("isShowesign", 0);
                data.put("isShowesignbutton", 0);
                OrderEsignActions.details(server, OrderEsignActions.REMOULD, r, req.user, data);
                data.put("trackId", lastTrackId(store, r));
                data.put("isShowBeginRemoudBtn", status <= 1 && !r.containsKey("reviewed") ? 1 : 0);
                data.put("isShowContinueRemoudBtn", status == 1 && r.containsKey("reviewed") ? 1 : 0);
                data.put("isShowEndRemoudBtn", status == 2 ? 1 : 0);
                data.put("isShowFYRemoudBtn", status == 3 ? 1 : 0);
                return AppServer.ok(data);
            }
        };
        server.on(REMOULD + "detail", "", true, detail);
        server.on("/newmobilehandle/ProjectRemould.ashx", "detailv1", true, detail);

        // 审核（RectificationNewDetailsActivity 的审核按钮，ToExamineJsonDialog 请求码20872：id、description）：待审核转为已审核待整改
        server.on(REMOULD + "audit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("rectifications", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "整改记录不存在或已删除");
                }
                if (r.getIntValue("status") != 5) {
                    return AppServer.result(400, "当前整改记录不是待审核状态");
                }
                r.put("status", 0);
                r.put("auditUserId", req.userId());
                r.put("auditRemark", req.get("description"));
                return AppServer.result(200, "审核通过");
            }
        });

        // 反审核（请求码20872：id、description）：已审核且未开始整改的退回待审核
        server.on(REMOULD + "unaudit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("rectifications", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "整改记录不存在或已删除");
                }
                if (r.getIntValue("status") != 0) {
                    return AppServer.result(400, "当前项目整改记录已做整改,不能反审核");
                }
                r.put("status", 5);
                r.put("auditRemark", req.get("description"));
                return AppServer.result(200, "反审核成功");
            }
        });

        // 整改的记录（请求码357与5687-5689：页签 type 0全部 1整改详情 2复验结果，data.totalcount 与 data.rows）
        server.on(REMOULD + "detailtrack", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                List<JSONObject> tracks = store.where("rectificationTracks", "rectificationId", req.getInt("id"));
                for (int i = tracks.size() - 1; i >= 0; i--) {
                    JSONObject t = tracks.get(i);
                    // 回复不单列，记在所回复记录的 replyCount 中
                    // 页签 type：0全部、1整改详情（整改记录）、2复验结果（复验记录）
                    int tab = req.getInt("type");
                    if (tab > 0 && t.getIntValue("type") != tab - 1 || t.getIntValue("rootId") > 0) {
                        continue;
                    }
                    rows.add(trackRow(store, t));
                }
                JSONObject data = new JSONObject(true);
                data.put("totalcount", rows.size());
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 开始（或继续）整改（AddStartOrRetestActivity typeId 1，请求码20872：remark、path、id）：待整改转为整改中
        server.on(REMOULD + "beginremould", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("rectifications", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "整改记录不存在或已删除");
                }
                if (r.getIntValue("status") > 1) {
                    return AppServer.result(400, "当前状态不能开始整改");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请输入整改内容");
                }
                track(store, req, r, 0, "开始整改", 0);
                r.put("status", 2);
                r.put("afterContent", req.get("remark"));
                r.put("afterPath", req.get("path"));
                return AppServer.result(200, "已开始整改");
            }
        });

        // 结束整改（请求码20872：id、trackid）：整改中转为待复验
        server.on(REMOULD + "endremould", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("rectifications", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "整改记录不存在或已删除");
                }
                if (r.getIntValue("status") != 2) {
                    return AppServer.result(400, "当前状态不能结束整改");
                }
                r.put("status", 3);
                return AppServer.result(200, "整改已结束，等待复验");
            }
        });

        // 复验（AddStartOrRetestActivity typeId 2，请求码20872：state 0通过 1不通过）：通过则整改完成，不通过则继续整改
        server.on(REMOULD + "remouldreview", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("rectifications", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "整改记录不存在或已删除");
                }
                if (r.getIntValue("status") != 3) {
                    return AppServer.result(400, "当前状态不能复验");
                }
                boolean pass = req.getInt("state") == 0;
                track(store, req, r, 1, pass ? "复验通过" : "复验不通过", pass ? 1 : 0);
                r.put("status", pass ? 4 : 1);
                r.put("reviewed", 1);
                return AppServer.result(200, pass ? "复验通过，整改完成" : "复验不通过，请继续整改");
            }
        });

        // 整改的跟进与回复（RectificationNewDetailsActivity 请求码5717：With_array 为 {remark,path,id} 或 {remark,path,replyId}）
        AppServer.Action follow = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = JSON.parseObject(req.get("With_array"));
                if (with == null) {
                    // 客户端把 With_array 的内容作为请求体本身发送时，字段在顶层
                    with = new JSONObject(true);
                    for (String key : new String[]{"remark", "path", "id", "replyId"}) {
                        with.put(key, req.get(key));
                    }
                }
                if (with == null || UsersActions.str(with.getString("remark")).trim().isEmpty()) {
                    return AppServer.result(400, "请输入跟进内容");
                }
                JSONObject r = store.find("rectifications", with.getIntValue("id"));
                JSONObject replyTo = store.find("rectificationTracks", with.getIntValue("replyId"));
                if (r == null && replyTo != null) {
                    r = store.find("rectifications", replyTo.getIntValue("rectificationId"));
                }
                if (r == null) {
                    return AppServer.result(400, "整改记录不存在或已删除");
                }
                if (replyTo != null) {
                    reply(store, req, replyTo, with.getString("remark"), with.getString("path"));
                    return AppServer.result(200, "提交成功");
                }
                JSONObject t = new JSONObject(true);
                t.put("rectificationId", r.getIntValue("id"));
                t.put("type", 2);
                t.put("typeStr", "跟进");
                t.put("remark", with.getString("remark"));
                t.put("path", UsersActions.str(with.getString("path")));
                t.put("userId", req.userId());
                t.put("createTime", CommonActions.now());
                store.add("rectificationTracks", t);
                return AppServer.result(200, "提交成功");
            }
        };
        server.on(REMOULD + "track", "", true, follow);
        server.on(REMOULD + "trackreplay", "", true, follow);

        // 一条整改、复验或跟进记录的全部回复（RectificationNewDetailsMoreFollowUpUtils 请求码355：id、trackid；
        // data.sourceData 为该记录，data.replyRow 为回复，各带 replyUserName 所回复的人）
        server.on(REMOULD + "detailtrackreply", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject source = store.find("rectificationTracks", req.getInt("trackid"));
                if (source == null || source.getIntValue("rectificationId") != req.getInt("id")) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONArray replies = new JSONArray();
                for (JSONObject t : store.where("rectificationTracks", "rootId", source.getIntValue("id"))) {
                    JSONObject row = trackRow(store, t);
                    JSONObject to = store.find("rectificationTracks", t.getIntValue("replyId"));
                    row.put("replyUserName", to == null ? "" : ProjectActions.userName(store, to.getIntValue("userId")));
                    replies.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("sourceData", trackRow(store, source));
                data.put("replyRow", replies);
                return AppServer.ok(data);
            }
        });

        // 工序（ChoseWorkingProcedureActivity 请求码355：name 为搜索词、pageIndex/pageSize；data 为 [{id,name}]，所选的 id 作为表单的
        // taskPackageItemID）：本公司各项目任务包的工序（taskPackageItems，赏罚的 gettaskpackageitem 同源）
        server.on(REMOULD + "workingprocedurelist", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                java.util.List<JSONObject> found = new java.util.ArrayList<>();
                for (JSONObject item : store.list("taskPackageItems")) {
                    JSONObject pack = store.find("taskPackages", item.getIntValue("packageId"));
                    JSONObject p = pack == null ? null : store.find("projects", pack.getIntValue("projectId"));
                    if (p != null && p.getIntValue("companyId") == req.user.getIntValue("companyId")
                            && UsersActions.str(item.getString("name")).contains(req.get("name").trim())) {
                        found.add(item);
                    }
                }
                JSONArray data = new JSONArray();
                for (JSONObject item : Store.page(found, req)) {
                    data.add(Store.pick(item, "id", "name"));
                }
                return AppServer.ok(data);
            }
        });

        // 整改项目（RectificationItemsActivity 请求码355：type 56、projectId、parentId（0 为第一级）；data 为该级的项目
        // [{id,name,chilCount,allName,chilRows[...]}]，allName 为"上级/本级"）：conItems 中该类的行，点选的 allName 填入表单
        server.on("/api/CommanManage/GetConlistByMulti", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray data = new JSONArray();
                for (JSONObject item : items(store, req.getInt("type"), req.getInt("parentId"))) {
                    JSONObject row = itemRow(store, item);
                    JSONArray children = new JSONArray();
                    for (JSONObject child : items(store, req.getInt("type"), item.getIntValue("id"))) {
                        children.add(itemRow(store, child));
                    }
                    row.put("chilRows", children);
                    data.add(row);
                }
                return AppServer.ok(data);
            }
        });

        // 一条记录的回复串（RectificationInfoDetailsActivity 请求码357：trackid 为最初的那条记录，pageIndex/pageSize；
        // data.rows[{id,avatar,userName,replyUserName,createTime,remark,imageRows[{path}]}]）：那条记录与其下的回复，依时间先后
        server.on("/newmobilehandle/ProjectRemould.ashx", "trackingdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject source = store.find("rectificationTracks", req.getInt("trackid"));
                JSONObject r = source == null ? null : store.find("rectifications", source.getIntValue("rectificationId"));
                if (r == null || r.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                java.util.List<JSONObject> thread = new java.util.ArrayList<>();
                thread.add(source);
                thread.addAll(store.where("rectificationTracks", "rootId", source.getIntValue("id")));
                JSONArray rows = new JSONArray();
                for (JSONObject t : Store.page(thread, req)) {
                    JSONObject row = trackRow(store, t);
                    JSONObject to = store.find("rectificationTracks", t.getIntValue("replyId"));
                    row.put("replyUserName", to == null ? "" : ProjectActions.userName(store, to.getIntValue("userId")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                data.put("count", thread.size());
                return AppServer.ok(data);
            }
        });

        // 在回复列表中回复（请求码5717：replyId 所回复的记录或回复、moduleid 记录类型；表单 remark、path）
        server.on("/newmobilehandle/ProjectRemould.ashx", "addreply", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject replyTo = store.find("rectificationTracks", req.getInt("replyId"));
                if (replyTo == null) {
                    return AppServer.result(400, "回复的记录不存在或已删除");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请输入回复内容");
                }
                reply(store, req, replyTo, req.get("remark"), req.get("path"));
                return AppServer.result(200, "回复成功");
            }
        });

        // 新增整改通知单的表单默认值（AddNoticeOfRectificationActivity 请求码732：projectid、cspId；data 的 dutyUser、dutyUserName、
        // type、checkUser、checkUserName、isShowAcceptnaceName、defaultShareUserRows）：责任人为项目的工长，检查人为自己
        server.on(REMOULD + "initform", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectid"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(500, "项目不存在或已删除");
                }
                JSONObject data = new JSONObject(true);
                data.put("isShowAcceptnaceName", 0);
                data.put("acceptanceName", "");
                data.put("acceptanceTemplateRemarkID", 0);
                data.put("dutyUser", p.getIntValue("gcId"));
                data.put("dutyUserName", ProjectActions.userName(store, p.getIntValue("gcId")));
                data.put("type", "N");
                data.put("checkUser", req.userId());
                data.put("checkUserName", ProjectActions.userName(store, req.userId()));
                // 默认抄送人员：本人在选人页长按设下的（PersonSelectorActions）
                JSONArray share = new JSONArray();
                for (JSONObject d : PersonSelectorActions.defaults(store, req, p.getIntValue("id"))) {
                    JSONObject u = store.find("users", d.getIntValue("personId"));
                    if (u != null && PersonSelectorActions.STAFF_TYPE.equals(d.getString("personType"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", u.getIntValue("id"));
                        row.put("personnelName", UsersActions.str(u.getString("realName")));
                        row.put("pinyin", Store.pinyin(u.getString("realName")));
                        row.put("avatars", UsersActions.str(u.getString("avatars")));
                        row.put("type", PersonSelectorActions.STAFF_TYPE);
                        row.put("isCheked", 1);
                        share.add(row);
                    }
                }
                data.put("defaultShareUserRows", share);
                return AppServer.ok(data);
            }
        });

        // 新增整改通知单（请求码20872：name 整改项目、worktype、day、userid 责任人、checkuserid 检查人、cspid、begindate、enddate、
        // remark、path、projectid、accept_ID、copyuser 抄送人员（"类型|id"）、taskPackageItemID 工序；读 msg 与 data 的 addUrl、projectName）：记为待整改（1）
        server.on(REMOULD + "create", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectid"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                if (req.get("name").trim().isEmpty() || req.getInt("userid") <= 0 || req.getInt("checkuserid") <= 0
                        || req.get("begindate").trim().isEmpty() || req.get("enddate").trim().isEmpty()) {
                    return AppServer.result(400, "必填项不能为空！");
                }
                JSONObject r = new JSONObject(true);
                r.put("companyId", p.getIntValue("companyId"));
                r.put("projectId", p.getIntValue("id"));
                r.put("cspId", req.getInt("cspid"));
                r.put("acceptanceId", req.getInt("accept_ID"));
                r.put("name", req.get("name").trim());
                r.put("worktype", req.get("worktype").trim());
                r.put("day", req.getInt("day"));
                r.put("userId", req.getInt("userid"));
                r.put("checkUserId", req.getInt("checkuserid"));
                r.put("beginDate", req.get("begindate"));
                r.put("endDate", req.get("enddate"));
                r.put("remarks", req.get("remark"));
                r.put("path", req.get("path").replaceAll("^,|,$", ""));
                r.put("copyUsers", req.get("copyuser"));
                r.put("taskPackageItemId", req.getInt("taskPackageItemID"));
                r.put("status", 1);
                r.put("createUserId", req.userId());
                r.put("createTime", CommonActions.now());
                store.add("rectifications", r);
                JSONObject data = new JSONObject(true);
                data.put("addUrl", "");
                data.put("projectName", ProjectActions.name(p));
                JSONObject result = AppServer.ok(data);
                result.put("msg", "提交成功");
                return result;
            }
        });
    }

    /** 一类项目（conItems 的 type）中上级为 parentId 的 */
    static java.util.List<JSONObject> items(Store store, int type, int parentId) {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (JSONObject item : store.where("conItems", "type", type)) {
            if (item.getIntValue("parentId") == parentId) {
                rows.add(item);
            }
        }
        return rows;
    }

    /** 项目的一行：id、name、下级数 chilCount、带上级的全名 allName */
    static JSONObject itemRow(Store store, JSONObject item) {
        JSONObject row = new JSONObject(true);
        row.put("id", item.getIntValue("id"));
        row.put("name", UsersActions.str(item.getString("name")));
        row.put("chilCount", items(store, item.getIntValue("type"), item.getIntValue("id")).size());
        String allName = UsersActions.str(item.getString("name"));
        for (JSONObject up = store.find("conItems", item.getIntValue("parentId")); up != null; up = store.find("conItems", up.getIntValue("parentId"))) {
            allName = UsersActions.str(up.getString("name")) + "/" + allName;
        }
        row.put("allName", allName);
        return row;
    }

    static void track(Store store, Req req, JSONObject r, int type, String typeStr, int state) {
        JSONObject t = new JSONObject(true);
        t.put("rectificationId", r.getIntValue("id"));
        t.put("type", type);
        t.put("typeStr", typeStr);
        t.put("state", state);
        t.put("remark", req.get("remark"));
        t.put("path", req.get("path"));
        t.put("userId", req.userId());
        t.put("createTime", CommonActions.now());
        store.add("rectificationTracks", t);
    }

    /** 回复一条记录（或其下的回复）：rootId 为最初的那条记录，replyId 为所回复的那条 */
    static void reply(Store store, Req req, JSONObject replyTo, String remark, String path) {
        int rootId = replyTo.getIntValue("rootId") > 0 ? replyTo.getIntValue("rootId") : replyTo.getIntValue("id");
        JSONObject t = new JSONObject(true);
        t.put("rectificationId", replyTo.getIntValue("rectificationId"));
        t.put("type", replyTo.getIntValue("type"));
        t.put("typeStr", "回复");
        t.put("rootId", rootId);
        t.put("replyId", replyTo.getIntValue("id"));
        t.put("remark", remark);
        t.put("path", UsersActions.str(path).replaceAll("^,|,$", ""));
        t.put("userId", req.userId());
        t.put("createTime", CommonActions.now());
        store.add("rectificationTracks", t);
    }

    /** 记录在列表中的一行：回复数、状态、类型、人、时间、内容与图片 */
    static JSONObject trackRow(Store store, JSONObject t) {
        JSONObject row = new JSONObject(true);
        row.put("id", t.getIntValue("id"));
        row.put("replyCount", store.where("rectificationTracks", "rootId", t.getIntValue("id")).size());
        row.put("state", t.getIntValue("state"));
        row.put("type", t.getIntValue("type"));
        row.put("typeStr", UsersActions.str(t.getString("typeStr")));
        JSONObject u = store.find("users", t.getIntValue("userId"));
        row.put("avatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("createTime", UsersActions.str(t.getString("createTime")));
        row.put("remark", UsersActions.str(t.getString("remark")));
        JSONArray images = new JSONArray();
        for (Object o : ProjectActions.pics(t.getString("path"))) {
            JSONObject pic = (JSONObject) o;
            pic.put("path", pic.getString("url"));
            images.add(pic);
        }
        row.put("imageRows", images);
        return row;
    }

    /**
     * 整改列表的状态页签（RectificationNewFragment 的 type）：1未整改（待整改、已审核待整改）、2整改中、3待复验、4待审核、
     * 5已完成、6不通过（复验不通过，待继续整改）
     */
    static int chip(JSONObject r) {
        int status = r.getIntValue("status");
        return status <= 1 ? (r.containsKey("reviewed") ? 6 : 1) : status == 5 ? 4 : status == 4 ? 5 : status;
    }

    static int lastTrackId(Store store, JSONObject r) {
        int last = 0;
        for (JSONObject t : store.where("rectificationTracks", "rectificationId", r.getIntValue("id"))) {
            last = t.getIntValue("rootId") > 0 ? last : t.getIntValue("id");
        }
        return last;
    }

    static String nodeName(Store store, JSONObject r) {
        JSONObject node = store.find("projectNodes", r.getIntValue("cspId"));
        return node == null ? "" : UsersActions.str(node.getString("name"));
    }
}
