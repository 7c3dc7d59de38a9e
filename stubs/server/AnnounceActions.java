package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：信息发布（公告）的详情、编辑、提交、审核与反审核、删除、阅读情况与提醒（/api/Y_newsInfo/...）。
 * 公告在表 news（typeId 为 newsTypes，见 AdminActions 的列表与发布）：status 0 草稿（submitId 为1）、1 已提交待审核、
 * 2 已审核；infoFileType 2 为网页端上传的 office 文档（infoFilePath 为其地址，AnnounceOfficeDetailActivity 显示），
 * 没有文件的信息以本替身的信息页（PAGE：标题、内容与图片）为正文；
 * 读过的人记在 readers，已读人数只数其中的接收人。有“信息发布”模块（1040500）的人可以审核。
 * 选可见范围时长按设的默认可见人员、部门在表 newsDefaults（userId 设的人、typeId 信息类型、receiverId 或 departmentId）
 */
class AnnounceActions {

    static final String API = "/api/Y_newsInfo/";
    static final String PAGE = "/mobileHandle/users/noticeinfo.aspx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 公告详情（AnnounceDetailActivity、AnnounceOfficeDetailActivity 请求码732，EditAnnounceActivity：id）：
        // 打开即记为本人已读
        server.on(API + "GetNewsDetailv2", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null || !AdminActions.receives(store, n, req.userId())) {
                    return AppServer.result(400, "信息不存在或已删除");
                }
                markRead(n, req.userId());
                int status = status(n);
                boolean mine = n.getIntValue("userId") == req.userId();
                int receivers = receivers(store, n).size();
                int read = read(store, n);
                JSONObject type = store.find("newsCategories", n.getIntValue("category"));
                JSONObject data = Store.pick(n, "id", "title", "content", "userName", "createTime");
                data.put("status", status);
                data.put("isFree", mine ? 1 : 0);
                data.put("isEdit", mine && status != 2 ? 1 : 0);
                data.put("isAudit", status != 0 && AdminActions.allowed(store, req.user, "1040500") ? 1 : 0);
                data.put("isShow", 1);
                data.put("infoFileType", n.getIntValue("infoFileType"));
                String file = UsersActions.str(n.getString("infoFilePath"));
                data.put("infoFilePath", file.isEmpty() ? server.getUrl() + PAGE + "?id=" + n.getIntValue("id") : file);
                data.put("infoFilePathStr", UsersActions.str(n.getString("infoFilePath")));
                data.put("isMustRead", "1".equals(n.getString("isMustRead")));
                data.put("readCount", read);
                data.put("unReadCount", receivers - read);
                data.put("isAllRead", receivers > 0 && read >= receivers);
                data.put("category", n.getIntValue("category"));
                data.put("categoryName", type == null ? "" : UsersActions.str(type.getString("name")));
                data.put("newsType", n.getIntValue("typeId"));
                data.put("isLong", "1".equals(n.getString("islogtime")) ? 1 : 0);
                data.put("exceedDate", UsersActions.str(n.getString("datetime")));
                data.put("filerows", new JSONArray());
                JSONArray images = new JSONArray();
                for (String p : UsersActions.str(n.getString("imagepath")).split(",")) {
                    if (!p.trim().isEmpty()) {
                        JSONObject img = new JSONObject(true);
                        img.put("path", p.trim());
                        images.add(img);
                    }
                }
                data.put("rows", images);
                // 可见范围（EditAnnounceActivity 读 companyRows、departmentRows[{id,name,chonseCount}] 与 userListRows）
                data.put("companyRows", ranges(store, n, "companyidstr", "companies"));
                data.put("departmentRows", ranges(store, n, "departmentidstr", "departments"));
                JSONArray people = new JSONArray();
                for (String id : UsersActions.str(n.getString("useridstr")).split(",")) {
                    JSONObject u = id.trim().matches("\\d+") ? store.find("users", Integer.parseInt(id.trim())) : null;
                    if (u != null) {
                        JSONObject p = new JSONObject(true);
                        p.put("id", u.getIntValue("id"));
                        p.put("userName", UsersActions.str(u.getString("realName")));
                        p.put("avatars", UsersActions.str(u.getString("avatars")));
                        p.put("companyId", u.getIntValue("companyId"));
                        p.put("departmentId", u.getIntValue("departmentId"));
                        people.add(p);
                    }
                }
                data.put("userListRows", people);
                return AppServer.ok(data);
            }
        });

        // 信息页（AnnounceDetailActivity 的网页）：标题、内容（原样换行）与图片
        server.on(PAGE, "", false, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null) {
                    return "<html><body>信息不存在或已删除</body></html>";
                }
                StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + n.getString("title")
                        + "</title></head><body><h3>" + n.getString("title") + "</h3><p>" + UsersActions.str(n.getString("content"))
                        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") + "</p>");
                for (String p : UsersActions.str(n.getString("imagepath")).split(",")) {
                    page.append(p.trim().isEmpty() ? "" : "<p><img src=\"" + p.trim() + "\" width=\"100%\"></p>");
                }
                return page.append("</body></html>").toString();
            }
        });

        // 提交草稿（请求码355：id）：发布人把草稿提交审核
        server.on(API + "PostSubmit", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null || n.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "信息不存在或不是您发布的");
                }
                if (status(n) != 0) {
                    return AppServer.result(400, "该信息已提交");
                }
                n.put("submitId", "0");
                n.put("status", 1);
                return AppServer.result(200, "提交成功");
            }
        });

        // 审核、反审核（请求码20872：id）
        server.on(API + "PostAudit", "", true, audit(store, 1, 2, "审核成功"));
        server.on(API + "PostUnAudit", "", true, audit(store, 2, 1, "反审核成功"));

        // 修改（EditAnnounceActivity 请求码20872：id，title、content 必填，其余同发布；submitId 1 仍为草稿）
        server.on(API + "PostEditv3", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null || n.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "信息不存在或不是您发布的");
                }
                if (status(n) == 2) {
                    return AppServer.result(400, "已审核的信息不能修改");
                }
                if (req.get("title").trim().isEmpty() || req.get("content").trim().isEmpty()) {
                    return AppServer.result(400, "标题和内容不能为空");
                }
                for (String f : new String[]{"title", "content", "companyidstr", "useridstr", "departmentidstr", "isMustRead", "datetime",
                        "imagepath", "category", "islogtime", "submitId"}) {
                    if (req.has(f)) {
                        n.put(f, req.get(f));
                    }
                }
                // isall 以 "true"/"false" 送来
                if (req.has("isall")) {
                    n.put("isall", "true".equalsIgnoreCase(req.get("isall")) || "1".equals(req.get("isall")) ? "1" : "0");
                }
                n.put("status", "1".equals(n.getString("submitId")) ? 0 : 1);
                return AppServer.result(200, "保存成功");
            }
        });

        // 删除（EditAnnounceActivity：id）：发布人删除未审核的信息
        registerReading(server);
        server.on(API + "DeleteNews", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null || n.getIntValue("userId") != req.userId()) {
                    return AppServer.result(400, "信息不存在或不是您发布的");
                }
                store.remove("news", n.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    static void registerReading(final AppServer server) {
        final Store store = server.store();

        // 阅读情况（ReadConditionFragment 请求码732：id，type 0 已读、1 未读；data.rows[{id,name,avatars}]）
        server.on(API + "GetReadyListV1", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null) {
                    return AppServer.result(400, "信息不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject u : AdminActions.staff(store, n.getIntValue("companyId"))) {
                    boolean read = readers(n).contains(u.getIntValue("id"));
                    if (u.getIntValue("id") != n.getIntValue("userId") && AdminActions.receives(store, n, u.getIntValue("id"))
                            && read == (req.getInt("type") == 0)) {
                        JSONObject row = new JSONObject(true);
                        row.put("id", u.getIntValue("id"));
                        row.put("name", UsersActions.str(u.getString("realName")));
                        row.put("avatars", UsersActions.str(u.getString("avatars")));
                        rows.add(row);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 提醒未读的人（ReadConditionDialogUtils 请求码357：id）：给每个未读的接收人发一条通知
        server.on(API + "PostSendNotice", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null) {
                    return AppServer.result(400, "信息不存在或已删除");
                }
                int count = 0;
                for (JSONObject u : AdminActions.staff(store, n.getIntValue("companyId"))) {
                    if (u.getIntValue("id") != n.getIntValue("userId") && AdminActions.receives(store, n, u.getIntValue("id"))
                            && !readers(n).contains(u.getIntValue("id"))) {
                        JSONObject notice = new JSONObject(true);
                        notice.put("newsId", n.getIntValue("id"));
                        notice.put("userId", u.getIntValue("id"));
                        notice.put("fromUserId", req.userId());
                        notice.put("createTime", CommonActions.now());
                        store.add("newsNotices", notice);
                        count++;
                    }
                }
                return AppServer.result(200, count == 0 ? "接收人都已阅读" : "已提醒" + count + "位未读人员");
            }
        });

        // 信息类别（ChoseInformationTypeActivity：data.rows[{id,parentId,name}]）
        server.on(AdminActions.NEWS, "categorylistAndroid", true, store.listAction("newsCategories", null, "id", "parentId", "name"));
    }

    private static AppServer.Action audit(final Store store, final int from, final int to, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("news", req.getInt("id"));
                if (n == null) {
                    return AppServer.result(400, "信息不存在或已删除");
                }
                if (!AdminActions.allowed(store, req.user, "1040500")) {
                    return AppServer.result(400, "您没有审核信息的权限");
                }
                if (status(n) != from) {
                    return AppServer.result(400, from == 1 ? "该信息不在待审核状态" : "该信息尚未审核");
                }
                n.put("status", to);
                return AppServer.result(200, msg);
            }
        };
    }

    /**
     * 公告的状态：草稿（submitId 为1）为0，否则为行的 status（没有时为1，已提交）
     */
    static int status(JSONObject n) {
        if ("1".equals(n.getString("submitId"))) {
            return 0;
        }
        return n.containsKey("status") ? n.getIntValue("status") : 1;
    }

    static JSONArray readers(JSONObject n) {
        if (!(n.get("readers") instanceof JSONArray)) {
            n.put("readers", new JSONArray());
        }
        return n.getJSONArray("readers");
    }

    /** 记 userId 读过 n（只记一次），回答读过的人 */
    static JSONArray markRead(JSONObject n, int userId) {
        JSONArray readers = readers(n);
        if (!readers.contains(userId)) {
            readers.add(userId);
        }
        return readers;
    }

    /**
     * 接收人：本公司员工中在信息可见范围内的人，发布人除外（同阅读情况）
     */
    static List<Integer> receivers(Store store, JSONObject n) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject u : AdminActions.staff(store, n.getIntValue("companyId"))) {
            if (u.getIntValue("id") != n.getIntValue("userId") && AdminActions.inRange(store, n, u)) {
                ids.add(u.getIntValue("id"));
            }
        }
        return ids;
    }

    /**
     * 已读人数：读过的接收人
     */
    static int read(Store store, JSONObject n) {
        int count = 0;
        for (int id : receivers(store, n)) {
            count += readers(n).contains(id) ? 1 : 0;
        }
        return count;
    }

    /**
     * 设为（set）或取消信息发布的默认可见人员（useridstr）或部门（departidstr），typeid 为信息类型：
     * 只在本人该类信息的 newsDefaults 中，与工作汇报的规则无关
     */
    static Object setDefault(Store store, Req req, boolean set) {
        List<Integer> ids = NodeActions.ids(req.get("useridstr"));
        String field = ids.isEmpty() ? "departmentId" : "receiverId";
        ids = ids.isEmpty() ? NodeActions.ids(req.get("departidstr")) : ids;
        if (ids.isEmpty()) {
            return AppServer.result(400, "请选择人员或部门");
        }
        for (int id : ids) {
            JSONObject found = newsDefault(store, req.userId(), req.getInt("typeid"), field, id);
            if (set && store.find(field.equals("receiverId") ? "users" : "departments", id) == null) {
                return AppServer.result(400, "该人员或部门不存在");
            } else if (set && found == null) {
                JSONObject row = new JSONObject(true);
                row.put("userId", req.userId());
                row.put("typeId", req.getInt("typeid"));
                row.put(field, id);
                store.add("newsDefaults", row);
            } else if (!set && found != null) {
                store.remove("newsDefaults", found.getIntValue("id"));
            }
        }
        return AppServer.result(200, set ? "已设为默认可见人员" : "已取消默认可见人员");
    }

    /**
     * userId 在 typeId 类信息中以 id 为默认可见人员（field 为 receiverId）或部门（departmentId）的一条，没有时为 null
     */
    static JSONObject newsDefault(Store store, int userId, int typeId, String field, int id) {
        for (JSONObject r : store.where("newsDefaults", "userId", userId)) {
            if (r.getIntValue("typeId") == typeId && r.getIntValue(field) == id) {
                return r;
            }
        }
        return null;
    }

    /**
     * 信息可见范围中 field 所列的公司或部门（table）：id、name 与其中的人数 chonseCount
     */
    private static JSONArray ranges(Store store, JSONObject n, String field, String table) {
        JSONArray rows = new JSONArray();
        for (int id : NodeActions.ids(n.getString(field))) {
            JSONObject r = store.find(table, id);
            if (r != null) {
                JSONObject row = new JSONObject(true);
                row.put("id", r.getIntValue("id"));
                row.put("name", UsersActions.str(r.getString(r.containsKey("companyName") ? "companyName" : "name")));
                row.put("chonseCount", r.containsKey("companyName") ? AdminActions.staff(store, r.getIntValue("id")).size()
                        : AdminActions.members(store, n.getIntValue("companyId"), r.getIntValue("id")).size());
                rows.add(row);
            }
        }
        return rows;
    }
}
