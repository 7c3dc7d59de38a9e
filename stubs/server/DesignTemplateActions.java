package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：设计进度模板（/mobileHandle/designphase/scheduleTemplateHandle.ashx）与设计表单
 * （designSchemeHandle.ashx formlist）。模板为 designTemplates，进度项为 designTemplateNodes（templateId、parentId 为上级
 * 进度项，0 为一级；day 天数、timetype、plandate、isDwg、isWorkFlow、formId 为 designForms 的表单、remark）
 */
class DesignTemplateActions {

    static final String SCHEDULE = "/mobileHandle/designphase/scheduleTemplateHandle.ashx";

    /**
     * 进度项表单的参数与其在行中的字段
     */
    private static final String[][] NODE_FIELDS = {{"plandate", "planStartDate"}, {"time", "day"}, {"timetype", "timetype"},
            {"isdwg", "isDwg"}, {"isworkflow", "isWorkFlow"}, {"formId", "formId"}, {"remark", "remark"}};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 设计进度模板（DesignProgressTemplateActivity 请求码355：data.rows[{id,name}]）
        server.on(SCHEDULE, "templatetypelist", true, store.listAction("designTemplates", null, "id", "name"));

        // 模板的进度项（NewsDesignTemplateNodeActivity、NewsDesignTemplateNodeChildActivity、GeDesigntProgressNodeActivity：
        // typeid 模板、parentId 上级进度项；data.nodePath、isOpenWeight、currentLevel、rows[{id,name,leve,chilCount,chilRows}]）
        AppServer.Action nodes = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("designTemplates", req.getInt("typeid"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                int parentId = req.getInt("parentId");
                String path = UsersActions.str(t.getString("name"));
                int level = 1;
                for (JSONObject n = store.find("designTemplateNodes", parentId); n != null;
                     n = store.find("designTemplateNodes", n.getIntValue("parentId"))) {
                    path = path + ">" + UsersActions.str(n.getString("name"));
                    level++;
                }
                JSONArray rows = new JSONArray();
                for (JSONObject n : children(store, t.getIntValue("id"), parentId)) {
                    JSONObject row = row(store, n, level);
                    JSONArray chil = new JSONArray();
                    for (JSONObject c : children(store, t.getIntValue("id"), n.getIntValue("id"))) {
                        chil.add(row(store, c, level + 1));
                    }
                    row.put("chilRows", chil);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("nodePath", path);
                data.put("isOpenWeight", 0);
                data.put("currentLevel", level);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
        server.on(SCHEDULE, "templatelistv1", true, nodes);
        server.on(SCHEDULE, "templatelist", true, nodes);

        // 新建模板（AddDesignProgressTemplateActivity 请求码20872：templatename 模板名，name 第一个进度项与其表单；
        // 回应 templateid）
        server.on(SCHEDULE, "addtemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (req.get("templatename").trim().isEmpty() || req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "模板名称和进度名称不能为空");
                }
                JSONObject t = new JSONObject(true);
                t.put("companyId", req.user.getIntValue("companyId"));
                t.put("name", req.get("templatename").trim());
                int id = store.add("designTemplates", t);
                addNode(store, req, id, 0);
                JSONObject obj = AppServer.result(200, "添加成功");
                obj.put("templateid", id);
                return obj;
            }
        });

        // 添加进度项（AddDesignProgressNodeActivity 请求码20872：templateid、parentId，name 必填）
        server.on(SCHEDULE, "addtemplatenode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                if (store.find("designTemplates", req.getInt("templateid")) == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "进度名称不能为空");
                }
                addNode(store, req, req.getInt("templateid"), req.getInt("parentId"));
                return AppServer.result(200, "添加成功");
            }
        });

        // 进度项详情（EditDesignProgressNodeActivity 请求码357：nodeid；data 的 parentNodeId、parentNodeName、name、
        // planStartDate、day、designForm、formName、timetype、isDwg、isWorkFlow、remark）
        server.on(SCHEDULE, "nodedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("designTemplateNodes", req.getInt("nodeid"));
                if (n == null) {
                    return AppServer.result(400, "进度项不存在或已删除");
                }
                JSONObject parent = store.find("designTemplateNodes", n.getIntValue("parentId"));
                JSONObject template = store.find("designTemplates", n.getIntValue("templateId"));
                JSONObject form = store.find("designForms", n.getIntValue("formId"));
                JSONObject data = Store.pick(n, "id", "name", "planStartDate", "day", "remark");
                data.put("parentNodeId", n.getIntValue("parentId"));
                data.put("parentNodeName", parent != null ? UsersActions.str(parent.getString("name"))
                        : template == null ? "" : UsersActions.str(template.getString("name")));
                data.put("designForm", n.getIntValue("formId"));
                data.put("formName", form == null ? "" : UsersActions.str(form.getString("name")));
                data.put("timetype", n.getIntValue("timetype"));
                data.put("isDwg", n.getIntValue("isDwg"));
                data.put("isWorkFlow", n.getIntValue("isWorkFlow"));
                return AppServer.ok(data);
            }
        });

        // 修改进度项（请求码20872：id、parentId，name 必填，其余同添加）
        server.on(SCHEDULE, "edittemplatev1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("designTemplateNodes", req.getInt("id"));
                if (n == null) {
                    return AppServer.result(400, "进度项不存在或已删除");
                }
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "进度名称不能为空");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("name", req.get("name").trim());
                if (req.has("parentId") && req.getInt("parentId") != n.getIntValue("id")) {
                    fields.put("parentId", req.getInt("parentId"));
                }
                for (String[] f : NODE_FIELDS) {
                    if (req.has(f[0])) {
                        fields.put(f[1], req.get(f[0]));
                    }
                }
                store.update("designTemplateNodes", n.getIntValue("id"), fields);
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除进度项（请求码20872：id）与其下级
        server.on(SCHEDULE, "deletenode", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject n = store.find("designTemplateNodes", req.getInt("id"));
                if (n == null) {
                    return AppServer.result(400, "进度项不存在或已删除");
                }
                remove(store, n.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 模板改名（DesignTemplateSetActivity 请求码20872：templateid、name）
        server.on(SCHEDULE, "edittemplatetype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("designTemplates", req.getInt("templateid"));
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

        // 删除模板（DesignTemplateSetActivity 请求码732：id）与其进度项
        server.on(SCHEDULE, "deletetemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("designTemplates", req.getInt("id"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                for (JSONObject n : store.where("designTemplateNodes", "templateId", t.getIntValue("id"))) {
                    store.remove("designTemplateNodes", n.getIntValue("id"));
                }
                store.remove("designTemplates", t.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 选设计进度模板（ProgressChoiseDesignTemplateActivity 请求码355：data.rows[{id,name}]）
        server.on(DesignActions.SCHEME, "designtemplate", true, store.listAction("designTemplates", null, "id", "name"));

        // 模板的进度项（ProgressChoiseDesignTemplateActivity 请求码732，typeid：data.rows[{id,name,time,isWorkFlow,formName,memo}]）
        server.on(DesignActions.SCHEME, "designtemplatedetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("designTemplates", req.getInt("typeid"));
                if (t == null) {
                    return AppServer.result(400, "模板不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject n : store.where("designTemplateNodes", "templateId", t.getIntValue("id"))) {
                    JSONObject row = Store.pick(n, "id", "name");
                    row.put("time", UsersActions.str(n.getString("day")) + (n.getIntValue("timetype") == 1 ? "小时" : "天"));
                    row.put("isWorkFlow", n.getIntValue("isWorkFlow"));
                    JSONObject form = store.find("designForms", n.getIntValue("formId"));
                    row.put("formName", form == null ? "" : form.getString("name"));
                    row.put("memo", UsersActions.str(n.getString("remark")));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 按模板创建设计进度（ProgressChoiseDesignTemplateActivity 请求码357，typeid 为以逗号相隔的模板、projectid）：各模板的一级
        // 进度项依次成为项目设计的未开始阶段，计划日期自今天起按天数排开
        server.on(DesignActions.SCHEME, "additembytemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject design = store.first("designs", "projectId", req.getInt("projectid"));
                if (design == null) {
                    return AppServer.result(400, "该项目还没有设计");
                }
                java.time.LocalDate start = java.time.LocalDate.now();
                int added = 0;
                for (String typeId : req.get("typeid").split(",")) {
                    JSONObject t = store.find("designTemplates", Integer.parseInt("0" + typeId.trim()));
                    if (t == null) {
                        continue;
                    }
                    for (JSONObject n : children(store, t.getIntValue("id"), 0)) {
                        int days = Math.max(1, n.getIntValue("day"));
                        JSONObject item = new JSONObject(true);
                        item.put("companyId", design.getIntValue("companyId"));
                        item.put("designId", design.getIntValue("id"));
                        item.put("name", n.getString("name"));
                        item.put("phaseId", 0);
                        item.put("currentState", 0);
                        item.put("planStartDate", start.toString());
                        item.put("planFinishDate", start.plusDays(days - 1).toString());
                        item.put("remark", UsersActions.str(n.getString("remark")));
                        store.add("designItems", item);
                        start = start.plusDays(days);
                        added++;
                    }
                }
                return added == 0 ? AppServer.result(400, "请选择一个模板") : AppServer.result(200, "创建成功");
            }
        });

        // 设计表单（CheckDesignFormActivity 请求码355：data.rows[{id,name}]）
        server.on(DesignActions.SCHEME, "formlist", true, store.listAction("designForms", null, "id", "name"));
    }

    private static void addNode(Store store, Req req, int templateId, int parentId) {
        JSONObject node = new JSONObject(true);
        node.put("templateId", templateId);
        node.put("parentId", parentId);
        node.put("name", req.get("name").trim());
        for (String[] f : NODE_FIELDS) {
            node.put(f[1], req.get(f[0]));
        }
        store.add("designTemplateNodes", node);
    }

    private static List<JSONObject> children(Store store, int templateId, int parentId) {
        List<JSONObject> rows = store.where("designTemplateNodes", "templateId", templateId);
        rows.removeIf(n -> n.getIntValue("parentId") != parentId);
        return rows;
    }

    private static JSONObject row(Store store, JSONObject n, int level) {
        JSONObject row = new JSONObject(true);
        row.put("id", n.getIntValue("id"));
        row.put("name", UsersActions.str(n.getString("name")));
        row.put("leve", level);
        row.put("chilCount", children(store, n.getIntValue("templateId"), n.getIntValue("id")).size());
        return row;
    }

    private static void remove(Store store, int nodeId) {
        for (JSONObject c : store.where("designTemplateNodes", "parentId", nodeId)) {
            remove(store, c.getIntValue("id"));
        }
        store.remove("designTemplateNodes", nodeId);
    }
}
