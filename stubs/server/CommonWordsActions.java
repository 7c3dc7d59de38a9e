package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：跟进与验收的常用语（快捷回复，MoreCommonWordsPagerActivity 与其页 MoreCommonWordsFragment、
 * MoreAddCommonLanguageActivity、common_words.MoreCommonWordsActivity）。类别在表 replyTemplateTypes
 * （name、module：1客户跟进 2跟进 3验收，没有 module 的类别各处通用），常用语在表 replyTemplates（fromtype 同 module、
 * typeId 为类别、remark 为内容）；常用语列表见 ProjectActions 的 replytemplate。
 */
class CommonWordsActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 常用语类别（请求码357/732：data 为 [{id,name}]），module 的与通用的
        server.on("/api/CommanManage/GetQuickReplyType", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.matching("replyTemplateTypes", req)) {
                    String module = UsersActions.str(t.getString("module"));
                    if (module.isEmpty() || module.equals(req.get("module"))) {
                        rows.add(0, Store.pick(t, "id", "name"));
                    }
                }
                return AppServer.ok(rows);
            }
        });

        // 新增类别（请求码5717：module、name，读 msg）
        server.on("/api/CommanManage/AddQuickReplyType", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, "常用语类别不能为空");
                }
                for (JSONObject t : store.matching("replyTemplateTypes", req)) {
                    if (name.equals(t.getString("name")) && req.get("module").equals(UsersActions.str(t.getString("module")))) {
                        return AppServer.result(400, "该类别已存在");
                    }
                }
                JSONObject t = new JSONObject(true);
                t.put("companyId", req.user.getIntValue("companyId"));
                t.put("module", req.getInt("module"));
                t.put("name", name);
                t.put("createTime", CommonActions.now());
                store.add("replyTemplateTypes", t);
                return AppServer.result(200, "新增成功");
            }
        });

        // 常用语详情（MoreAddCommonLanguageActivity 编辑，请求码355：data.replyTemplateTypeID、replyTemplateTypeName、name）
        server.on(ProjectActions.MERCHANDISE, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("replyTemplates", req.getInt("id"));
                if (w == null) {
                    return AppServer.result(400, "常用语不存在或已删除");
                }
                JSONObject type = store.find("replyTemplateTypes", w.getIntValue("typeId"));
                JSONObject data = new JSONObject(true);
                data.put("replyTemplateTypeID", w.getIntValue("typeId"));
                data.put("replyTemplateTypeName", type == null ? "" : type.getString("name"));
                data.put("name", w.getString("remark"));
                return AppServer.ok(data);
            }
        });

        // 新增与修改常用语（请求码20872：地址中 replyTemplateTypeID、fromtype，修改另有 id；内容 content，读 msg）
        server.on(ProjectActions.MERCHANDISE, "addreplytemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject bad = check(store, req);
                if (bad != null) {
                    return bad;
                }
                JSONObject w = new JSONObject(true);
                w.put("companyId", req.user.getIntValue("companyId"));
                w.put("fromtype", req.getInt("fromtype"));
                w.put("typeId", req.getInt("replyTemplateTypeID"));
                w.put("remark", req.get("content").trim());
                w.put("isDel", 0);
                w.put("userId", req.userId());
                w.put("createTime", CommonActions.now());
                store.add("replyTemplates", w);
                return AppServer.result(200, "添加成功");
            }
        });
        server.on(ProjectActions.MERCHANDISE, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject w = store.find("replyTemplates", req.getInt("id"));
                if (w == null) {
                    return AppServer.result(400, "常用语不存在或已删除");
                }
                JSONObject bad = check(store, req);
                if (bad != null) {
                    return bad;
                }
                w.put("typeId", req.getInt("replyTemplateTypeID"));
                w.put("remark", req.get("content").trim());
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除常用语（请求码20872：idStr 为逗号分隔的 id，读 msg）
        server.on(ProjectActions.MERCHANDISE, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int removed = 0;
                for (String id : req.get("idStr").split(",")) {
                    try {
                        removed += store.remove("replyTemplates", Integer.parseInt(id.trim())) ? 1 : 0;
                    } catch (NumberFormatException e) {
                        // 不是 id 的跳过
                    }
                }
                return removed == 0 ? AppServer.result(400, "常用语不存在或已删除") : AppServer.result(200, "删除成功");
            }
        });
    }

    /**
     * 常用语的类别与内容：没有类别或内容为空时的回应，没有问题时为 null
     */
    static JSONObject check(Store store, Req req) {
        if (store.find("replyTemplateTypes", req.getInt("replyTemplateTypeID")) == null) {
            return AppServer.result(400, "请选择常用语类别");
        }
        if (req.get("content").trim().isEmpty()) {
            return AppServer.result(400, "请输入跟进常用语");
        }
        return null;
    }
}
