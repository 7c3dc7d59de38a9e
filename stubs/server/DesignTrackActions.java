package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：设计阶段的跟进与设计动态（ProgressAddFollowUpActivity、ProgressTranslateFollowUpActivity、ProgressDetailsActivity 的
 * 跟进，DesignDynamicFragment 的动态页签、DesignDynamicDetailsActivity、DesignDynamicActivity 的各动态列表；
 * designSchemeHandle.ashx tracking、trackinglist 与 /mobileHandle/designphase/designDynamic.ashx）。
 * 表 designTracks（itemId 为设计阶段 designItems、projectId、replyId 为所回复的跟进（0 为一条新跟进）、userId、remark、path 图片、
 * personstr 所@的人、createTime），designCollects（userId 收藏的阶段 itemId）。
 * 设计动态即项目设计的各阶段（module 1 实施节点），其评论为阶段的跟进。
 */
class DesignTrackActions {

    static final String DYNAMIC = "/mobileHandle/designphase/designDynamic.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 添加跟进（ProgressAddFollowUpActivity 请求码20872、DesignDynamicDetailsActivity 的评论：id 为阶段，replyid 为所回复的跟进；
        // remark、path、personstr）：读 msg、addUrl、projectName；内容为空时回答400
        server.on(DesignActions.SCHEME, "tracking", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                JSONObject design = item == null ? null : store.find("designs", item.getIntValue("designId"));
                if (design == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                if (req.get("remark").trim().isEmpty() && req.get("path").trim().isEmpty()) {
                    return AppServer.result(400, "请输入跟进内容");
                }
                JSONObject replied = req.getInt("replyid") > 0 ? store.find("designTracks", req.getInt("replyid")) : null;
                JSONObject t = new JSONObject(true);
                t.put("companyId", req.user.getIntValue("companyId"));
                t.put("projectId", design.getIntValue("projectId"));
                t.put("itemId", item.getIntValue("id"));
                t.put("replyId", replied == null ? 0 : replied.getIntValue("id"));
                t.put("rootId", replied == null ? 0 : (replied.getIntValue("rootId") > 0 ? replied.getIntValue("rootId") : replied.getIntValue("id")));
                t.put("userId", req.userId());
                t.put("remark", req.get("remark").trim());
                t.put("path", UsersActions.str(req.get("path")).trim());
                t.put("personstr", req.get("personstr"));
                t.put("createTime", CommonActions.now().substring(0, 16));
                store.add("designTracks", t);
                JSONObject project = store.find("projects", design.getIntValue("projectId"));
                JSONObject answer = AppServer.result(200, "跟进成功");
                answer.put("addUrl", "");
                answer.put("projectName", project == null ? "" : project.getString("name"));
                return answer;
            }
        });

        // 阶段的设计理念与沟通交流（AddDesignConceptActivity、AddCommunicationActivity 请求码20872，templateid 为 designCustomContents
        // 的一项、itemid 为阶段；remark、path 图片）：内容为空时回答400，记入 designCustomMarks
        server.on(DesignActions.SCHEME, "addprojectcustomproperty", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject content = store.find("designCustomContents", req.getInt("templateid"));
                JSONObject item = store.find("designItems", req.getInt("itemid"));
                if (content == null || item == null) {
                    return AppServer.result(400, "设计阶段不存在或已删除");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请先填写内容");
                }
                JSONObject mark = new JSONObject(true);
                mark.put("templateId", content.getIntValue("id"));
                mark.put("itemId", item.getIntValue("id"));
                mark.put("userId", req.userId());
                mark.put("remark", req.get("remark").trim());
                mark.put("path", req.get("path"));
                mark.put("createTime", CommonActions.now().substring(0, 16));
                store.add("designCustomMarks", mark);
                return AppServer.result(200, "保存成功");
            }
        });

        // 一条跟进及其回复（ProgressTranslateFollowUpActivity 请求码357，id 为跟进，分页：data.rows[{id,avatars,userName,
        // replyUserName,createTime,mark,imageRows}]）
        server.on(DesignActions.SCHEME, "trackinglist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject root = store.find("designTracks", req.getInt("id"));
                if (root == null) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                List<JSONObject> rows = new ArrayList<>();
                rows.add(trackRow(store, root));
                for (JSONObject t : store.where("designTracks", "rootId", root.getIntValue("id"))) {
                    rows.add(trackRow(store, t));
                }
                return AppServer.ok(DesignActions.page(rows, req));
            }
        });

        // 项目的设计动态（DesignDynamicFragment 请求码357，projectId，分页：data.rows，行见 dynamicRow）
        server.on(DYNAMIC, "projectdynamic", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject item : items(store, req)) {
                    JSONObject design = store.find("designs", item.getIntValue("designId"));
                    if (design.getIntValue("projectId") == req.getInt("projectId")) {
                        rows.add(dynamicRow(store, item, req.userId()));
                    }
                }
                return AppServer.ok(DesignActions.page(rows, req));
            }
        });

        // 设计动态（DesignDynamicActivity 的 IMDesignDynamicFragment 请求码357，分页）：全部、@我的（跟进@了我）、我负责的（我是设计师）、
        // 我参与的（我跟进过的）、我收藏的、我添加的（我开始的阶段，或我添的跟进所在的）
        server.on(DYNAMIC, "alldynamic", true, dynamics(store, 0));
        server.on(DYNAMIC, "commenttomelist", true, dynamics(store, 1));
        server.on(DYNAMIC, "mycharge", true, dynamics(store, 2));
        server.on(DYNAMIC, "myjoin", true, dynamics(store, 3));
        server.on(DYNAMIC, "mycollect", true, dynamics(store, 4));
        server.on(DYNAMIC, "myaddlist", true, dynamics(store, 5));

        // 动态详情（DesignDynamicDetailsActivity 请求码0x165，id 为阶段、module、projectId：data 的 projectName、clientName、
        // clientMobile、createTime、module、moduleName、cspId、name、realName、avatars、status、statusStr、nodeCount、
        // attachmentCount、commentCount、logCount、isNewData、logRow[{logTime,logContent}]、rows[{id,avatars,realName,time,memo,
        // attaRows[{path,isVR,title}]}]）
        server.on(DYNAMIC, "dynamicdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject item = store.find("designItems", req.getInt("id"));
                JSONObject design = item == null ? null : store.find("designs", item.getIntValue("designId"));
                JSONObject project = design == null ? null : store.find("projects", design.getIntValue("projectId"));
                JSONObject customer = project == null ? null : store.find("customers", project.getIntValue("customerId"));
                if (customer == null) {
                    return AppServer.result(400, "动态不存在或已删除");
                }
                JSONObject row = dynamicRow(store, item, req.userId());
                JSONObject data = new JSONObject(true);
                data.put("projectName", project.getString("name"));
                data.put("clientName", customer.getString("name"));
                data.put("clientMobile", customer.getString("mobile"));
                for (String key : new String[]{"createTime", "module", "moduleName", "cspId", "name", "realName", "avatars", "status",
                        "statusStr", "nodeCount", "attachmentCount", "commentCount", "isNewData"}) {
                    data.put(key, row.get(key));
                }
                JSONArray logs = new JSONArray();
                JSONObject log = new JSONObject(true);
                log.put("logTime", row.getString("logTime"));
                log.put("logContent", row.getString("logContent"));
                logs.add(log);
                data.put("logCount", logs.size());
                data.put("logRow", logs);
                JSONArray comments = new JSONArray();
                for (JSONObject t : store.where("designTracks", "itemId", item.getIntValue("id"))) {
                    JSONObject c = new JSONObject(true);
                    c.put("id", t.getIntValue("id"));
                    c.put("avatars", UsersActions.avatars(store, t.getIntValue("userId")));
                    c.put("realName", ProjectActions.userName(store, t.getIntValue("userId")));
                    c.put("time", t.getString("createTime"));
                    c.put("memo", t.getString("remark"));
                    c.put("attaRows", images(t));
                    comments.add(0, c);
                }
                data.put("rows", comments);
                return AppServer.ok(data);
            }
        });

        // 收藏与取消收藏（DesignDynamicAdapter、DesignDynamicParentAdapter 请求码732，id 为阶段、module、projectid）
        server.on(DYNAMIC, "addcollect", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("designItems", req.getInt("id")) == null) {
                    return AppServer.result(400, "动态不存在或已删除");
                }
                if (collect(store, req.userId(), req.getInt("id")) == null) {
                    JSONObject c = new JSONObject(true);
                    c.put("userId", req.userId());
                    c.put("itemId", req.getInt("id"));
                    store.add("designCollects", c);
                }
                return AppServer.result(200, "收藏成功");
            }
        });
        server.on(DYNAMIC, "cancelcollect", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = collect(store, req.userId(), req.getInt("id"));
                if (c == null) {
                    return AppServer.result(400, "还没有收藏该动态");
                }
                store.remove("designCollects", c.getIntValue("id"));
                return AppServer.result(200, "已取消收藏");
            }
        });
    }

    /** 本公司已开始的设计阶段，新的在前 */
    static List<JSONObject> items(Store store, Req req) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : store.matching("designItems", req)) {
            JSONObject design = store.find("designs", item.getIntValue("designId"));
            if (design != null && (item.getIntValue("currentState") > 0 || !store.where("designTracks", "itemId", item.getIntValue("id")).isEmpty())) {
                found.add(item);
            }
        }
        return found;
    }

    static AppServer.Action dynamics(final Store store, final int kind) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int me = req.userId();
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject item : items(store, req)) {
                    JSONObject design = store.find("designs", item.getIntValue("designId"));
                    boolean mentioned = false;
                    boolean tracked = false;
                    for (JSONObject t : store.where("designTracks", "itemId", item.getIntValue("id"))) {
                        tracked |= t.getIntValue("userId") == me;
                        for (String key : UsersActions.str(t.getString("personstr")).split("[,|]")) {
                            mentioned |= key.trim().equals(String.valueOf(me));
                        }
                    }
                    boolean ok = kind == 0 || (kind == 1 && mentioned) || (kind == 2 && design.getIntValue("designerId") == me)
                            || (kind == 3 && tracked) || (kind == 4 && collect(store, me, item.getIntValue("id")) != null)
                            || (kind == 5 && (tracked || item.getIntValue("beginUserId") == me));
                    if (ok) {
                        rows.add(dynamicRow(store, item, me));
                    }
                }
                return AppServer.ok(DesignActions.page(rows, req));
            }
        };
    }

    static JSONObject collect(Store store, int userId, int itemId) {
        for (JSONObject c : store.where("designCollects", "itemId", itemId)) {
            if (c.getIntValue("userId") == userId) {
                return c;
            }
        }
        return null;
    }

    /**
     * 一个阶段的动态行：id、dsiID 与 cspId 为阶段，projectId、projectName、module 1、moduleName、name、realName 为设计师、
     * avatars、createTime、status、statusStr、颜色、logTime 与 logContent 为最近的跟进（没有时为阶段的开始）、nodeCount、
     * attachmentCount 为设计图数、commentCount 为跟进数、isCollect、markList[{id,realName,memoTime,memo,picList,docList}]
     */
    static JSONObject dynamicRow(Store store, JSONObject item, int me) {
        JSONObject design = store.find("designs", item.getIntValue("designId"));
        JSONObject project = store.find("projects", design.getIntValue("projectId"));
        JSONObject row = new JSONObject(true);
        row.put("id", item.getIntValue("id"));
        row.put("dsiID", item.getIntValue("id"));
        row.put("cspId", item.getIntValue("id"));
        row.put("projectId", design.getIntValue("projectId"));
        row.put("projectName", project == null ? "" : project.getString("name"));
        row.put("title", project == null ? "" : project.getString("name"));
        row.put("module", 1);
        row.put("moduleName", "设计进度");
        row.put("name", item.getString("name"));
        row.put("realName", ProjectActions.userName(store, design.getIntValue("designerId")));
        row.put("realName1", row.getString("realName"));
        row.put("avatars", UsersActions.avatars(store, design.getIntValue("designerId")));
        row.put("avatars1", row.getString("avatars"));
        row.put("createTime", UsersActions.str(item.getString("beginDate")).isEmpty() ? UsersActions.str(item.getString("planStartDate")) : item.getString("beginDate"));
        int status = DesignActions.itemStatus(item);
        row.put("status", status);
        row.put("statusStr", status == 3 ? "已完成" : DesignActions.ITEM_STATES[status % DesignActions.ITEM_STATES.length]);
        row.put("isNewData", 0);
        row.put("andriodColor", status == 3 ? "E8F8EE" : "E8F1FE");
        row.put("andriodFontColor", status == 3 ? "1DB45A" : "2F7CF6");
        row.put("nodeCount", 0);
        JSONArray attaches = item.getJSONArray("attachRows");
        row.put("attachmentCount", attaches == null ? 0 : attaches.size());
        row.put("isCollect", collect(store, me, item.getIntValue("id")) == null ? 0 : 1);
        JSONArray marks = new JSONArray();
        List<JSONObject> tracks = store.where("designTracks", "itemId", item.getIntValue("id"));
        for (JSONObject t : tracks) {
            JSONObject mark = new JSONObject(true);
            mark.put("id", t.getIntValue("id"));
            mark.put("realName", ProjectActions.userName(store, t.getIntValue("userId")));
            mark.put("memoTime", t.getString("createTime"));
            mark.put("memo", t.getString("remark"));
            JSONArray pics = new JSONArray();
            for (Object o : images(t)) {
                JSONObject img = (JSONObject) o;
                JSONObject pic = new JSONObject(true);
                pic.put("url", img.getString("path"));
                pic.put("fileType", 1);
                pic.put("fileName", img.getString("title"));
                pic.put("size", "");
                pic.put("isVR", "");
                pic.put("title", img.getString("title"));
                pics.add(pic);
            }
            mark.put("picList", pics);
            mark.put("docList", new JSONArray());
            marks.add(0, mark);
        }
        row.put("commentCount", tracks.size());
        row.put("markList", marks);
        JSONObject last = tracks.isEmpty() ? null : tracks.get(tracks.size() - 1);
        row.put("logTime", last == null ? row.getString("createTime") : last.getString("createTime"));
        row.put("logContent", last == null ? item.getString("name") + (status == 3 ? "已完成" : "开始设计")
                : ProjectActions.userName(store, last.getIntValue("userId")) + "跟进：" + last.getString("remark"));
        return row;
    }

    /** 阶段详情与跟进列表中的一条跟进：id、avatars、userName、replyUserName、createTime、mark、status、statusStr、replyCount、imageRows */
    static JSONObject trackRow(Store store, JSONObject t) {
        JSONObject row = new JSONObject(true);
        row.put("id", t.getIntValue("id"));
        row.put("avatars", UsersActions.avatars(store, t.getIntValue("userId")));
        row.put("userName", ProjectActions.userName(store, t.getIntValue("userId")));
        JSONObject replied = store.find("designTracks", t.getIntValue("replyId"));
        row.put("replyUserName", replied == null ? "" : ProjectActions.userName(store, replied.getIntValue("userId")));
        row.put("createTime", t.getString("createTime"));
        row.put("mark", t.getString("remark"));
        row.put("status", 0);
        row.put("statusStr", "跟进");
        row.put("replyCount", store.where("designTracks", "rootId", t.getIntValue("id")).size());
        row.put("imageRows", images(t));
        return row;
    }

    /**
     * 阶段详情（DesignActions detailv1）的跟进：markTotalCount 与 markRows（新的在前，chilMarkRows 为回复）
     */
    static void putMarks(Store store, JSONObject item, JSONObject data) {
        JSONArray marks = new JSONArray();
        for (JSONObject t : store.where("designTracks", "itemId", item.getIntValue("id"))) {
            if (t.getIntValue("rootId") == 0) {
                JSONObject row = trackRow(store, t);
                JSONArray replies = new JSONArray();
                for (JSONObject r : store.where("designTracks", "rootId", t.getIntValue("id"))) {
                    replies.add(trackRow(store, r));
                }
                row.put("chilMarkRows", replies);
                marks.add(0, row);
            }
        }
        data.put("markTotalCount", marks.size());
        data.put("markRows", marks);
    }

    /**
     * 阶段详情（DesignActions detailv1）的自定义内容 customerFileRow[{id,title,state 0 设计理念 1 沟通交流,count,markRows[{id,
     * Avatars,userName,createTime,remark,attachRows}]}]：designCustomContents 的每一项与该阶段所记的
     */
    static void putCustomContents(Store store, JSONObject item, JSONObject data) {
        JSONArray contents = new JSONArray();
        for (JSONObject c : store.list("designCustomContents")) {
            JSONObject row = Store.pick(c, "id", "title", "state");
            JSONArray marks = new JSONArray();
            for (JSONObject m : store.where("designCustomMarks", "templateId", c.getIntValue("id"))) {
                if (m.getIntValue("itemId") == item.getIntValue("id")) {
                    JSONObject mark = Store.pick(m, "id", "createTime", "remark");
                    mark.put("Avatars", UsersActions.avatars(store, m.getIntValue("userId")));
                    mark.put("userName", ProjectActions.userName(store, m.getIntValue("userId")));
                    mark.put("attachRows", CustomerActions.images(m.getString("path")));
                    marks.add(0, mark);
                }
            }
            row.put("count", marks.size());
            row.put("markRows", marks);
            contents.add(row);
        }
        data.put("customerFileRow", contents);
    }

    /** 跟进的图片：path 以逗号相隔 */
    static JSONArray images(JSONObject t) {
        JSONArray images = new JSONArray();
        for (String path : UsersActions.str(t.getString("path")).split(",")) {
            if (!path.trim().isEmpty()) {
                JSONObject img = new JSONObject(true);
                img.put("id", images.size() + 1);
                img.put("path", path.trim());
                img.put("title", "跟进图片");
                img.put("isVR", "");
                images.add(img);
            }
        }
        return images;
    }
}
