package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：施工进度模板的新建、改名、删除与进度节点的详情、修改、删除
 * （/newmobilehandle/ContructionProjectTemplate.ashx；列表与添加节点见 AdminActions）。
 * 模板为 progressTemplates，节点为 progressNodes（templateId、parentId 为上级节点，0 为一级节点，stageId 为 constructionStages）
 */
class TemplateActions {

    static final String TEMPLATE = AdminActions.TEMPLATE;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 新建模板（AddProgressTemplateActivity 请求码20872：name 模板名、nodeName 第一个进度、day 天数、remark）
        server.on(TEMPLATE, "addtemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "模板名称不能为空");
                }
                if (req.get("nodeName").trim().isEmpty() || req.get("day").trim().isEmpty()) {
                    return AppServer.result(400, "进度名称和默认天数不能为空");
                }
                JSONObject t = new JSONObject(true);
                t.put("companyId", req.user.getIntValue("companyId"));
                t.put("name", req.get("name").trim());
                t.put("isOpenWeight", 0);
                int id = store.add("progressTemplates", t);
                JSONObject node = new JSONObject(true);
                node.put("templateId", id);
                node.put("parentId", 0);
                node.put("name", req.get("nodeName").trim());
                node.put("day", req.get("day").trim());
                node.put("stageId", "");
                node.put("remark", req.get("remark"));
                store.add("progressNodes", node);
                return AppServer.result(200, "添加成功");
            }
        });

        // 模板改名（TemplateSetActivity 请求码20872：templateid、name）
        server.on(TEMPLATE, "edittemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("progressTemplates", req.getInt("templateid"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "模板名称不能为空");
                }
                t.put("name", req.get("name").trim());
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除模板（TemplateSetActivity 请求码732：templateid）与其节点
        server.on(TEMPLATE, "deletetemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("progressTemplates", req.getInt("templateid"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                for (JSONObject n : store.where("progressNodes", "templateId", t.getIntValue("id"))) {
                    store.remove("progressNodes", n.getIntValue("id"));
                }
                store.remove("progressTemplates", t.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 节点详情（AddProgressNodeActivity 修改时 请求码357：nodeid；data 的 id、parentNodeId、parentNodeName、name、day、
        // weight、remark、stageId、stageStr）
        server.on(TEMPLATE, "nodedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("progressNodes", req.getInt("nodeid"));
                if (n == null) {
                    return AppServer.result(400, "进度节点不存在或已删除");
                }
                JSONObject parent = store.find("progressNodes", n.getIntValue("parentId"));
                JSONObject template = store.find("progressTemplates", n.getIntValue("templateId"));
                JSONObject stage = store.find("constructionStages", n.getIntValue("stageId"));
                JSONObject data = Store.pick(n, "id", "name", "day", "weight", "remark", "stageId");
                data.put("parentNodeId", n.getIntValue("parentId"));
                data.put("parentNodeName", parent != null ? UsersActions.str(parent.getString("name"))
                        : template == null ? "" : UsersActions.str(template.getString("name")));
                data.put("stageStr", stage == null ? "" : UsersActions.str(stage.getString("name")));
                return AppServer.ok(data);
            }
        });

        // 修改节点（请求码20872：nodeid；nodeName、day 必填，stageId、remark、beginday、weight、isbegin）
        server.on(TEMPLATE, "editnode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("progressNodes", req.getInt("nodeid"));
                if (n == null) {
                    return AppServer.result(400, "进度节点不存在或已删除");
                }
                if (req.get("nodeName").trim().isEmpty() || req.get("day").trim().isEmpty()) {
                    return AppServer.result(400, "进度名称和默认天数不能为空");
                }
                n.put("name", req.get("nodeName").trim());
                for (String f : new String[]{"day", "stageId", "remark", "beginday", "weight", "isbegin"}) {
                    if (req.has(f)) {
                        n.put(f, req.get(f));
                    }
                }
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除节点（请求码732：nodeid）与其下级节点
        server.on(TEMPLATE, "deletenode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("progressNodes", req.getInt("nodeid"));
                if (n == null) {
                    return AppServer.result(400, "进度节点不存在或已删除");
                }
                remove(store, n.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });
    }

    private static void remove(Store store, int nodeId) {
        for (JSONObject c : store.where("progressNodes", "parentId", nodeId)) {
            remove(store, c.getIntValue("id"));
        }
        store.remove("progressNodes", nodeId);
    }
}
