package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：流程设置中的审批表单（/newmobilehandle/WorkFlowManager.ashx 的 formfiletype、formdetail、addform、editform、
 * deleteform；列表 formlist 见 AdminActions）。表单为 workForms（name、formType 为归档类型 fileTypes、remark、icon、
 * fields[{id,name,type,children[名称]}]），字段类型为 formFieldTypes（isItem 为1的是明细，可带明细字段）
 */
class FormActions {

    static final String WORKFLOW = AdminActions.WORKFLOW;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 字段类型（CreateApprovalTemplatesActivity、UpdateApprovalTemplatesActivity 请求码355：data.rows[{id,name,isItem}]）
        server.on(WORKFLOW, "formfiletype", true, store.listAction("formFieldTypes", null, "id", "name", "isItem"));

        // 表单详情（UpdateApprovalTemplatesActivity 请求码357：formid；data 的 FromName、remark、FromType、FromTypeName、icon，
        // rows[{id,name,type,typeStr,isItem,children[{chilId,chilName}]}]）
        server.on(WORKFLOW, "formdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = form(store, req, req.getInt("formid"));
                if (f == null) {
                    return AppServer.result(400, "表单不存在或已删除");
                }
                JSONObject type = store.find("fileTypes", f.getIntValue("formType"));
                JSONObject data = new JSONObject(true);
                data.put("id", f.getIntValue("id"));
                data.put("FromName", UsersActions.str(f.getString("name")));
                data.put("remark", UsersActions.str(f.getString("remark")));
                data.put("FromType", f.getIntValue("formType"));
                data.put("FromTypeName", type == null ? "" : UsersActions.str(type.getString("name")));
                data.put("icon", UsersActions.str(f.getString("icon")));
                JSONArray rows = new JSONArray();
                JSONArray fields = f.getJSONArray("fields") == null ? new JSONArray() : f.getJSONArray("fields");
                for (int i = 0; i < fields.size(); i++) {
                    JSONObject field = fields.getJSONObject(i);
                    JSONObject ft = store.find("formFieldTypes", field.getIntValue("type"));
                    JSONObject row = Store.pick(field, "id", "name", "type");
                    row.put("typeStr", ft == null ? "" : UsersActions.str(ft.getString("name")));
                    row.put("isItem", ft == null ? 0 : ft.getIntValue("isItem"));
                    JSONArray children = new JSONArray();
                    JSONArray names = field.getJSONArray("children") == null ? new JSONArray() : field.getJSONArray("children");
                    for (int c = 0; c < names.size(); c++) {
                        JSONObject child = new JSONObject(true);
                        child.put("chilId", c + 1);
                        child.put("chilName", names.getString(c));
                        children.add(child);
                    }
                    row.put("children", children);
                    rows.add(row);
                }
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新建表单（CreateApprovalTemplatesActivity 请求码20872：formtype、formname、remark、icon，fieldStr 为
        // "字段名|字段类型|明细字段1*明细字段2,..."）
        server.on(WORKFLOW, "addform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = new JSONObject(true);
                f.put("companyId", req.user.getIntValue("companyId"));
                f.put("isDel", 0);
                JSONObject refused = fill(store, req, f);
                if (refused != null) {
                    return refused;
                }
                store.add("workForms", f);
                return AppServer.result(200, "添加成功");
            }
        });

        // 修改表单（UpdateApprovalTemplatesActivity 请求码20872：formid，参数同新建）
        server.on(WORKFLOW, "editform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject f = form(store, req, req.getInt("formid"));
                if (f == null) {
                    return AppServer.result(400, "表单不存在或已删除");
                }
                JSONObject edited = new JSONObject(true);
                edited.putAll(f);
                JSONObject refused = fill(store, req, edited);
                if (refused != null) {
                    return refused;
                }
                f.putAll(edited);
                return AppServer.result(200, "修改成功");
            }
        });

        // 删除表单（FormEditActivity 请求码20872：formIdStr 为逗号分隔的表单id；系统表单 isDel 为1的不删）
        server.on(WORKFLOW, "deleteform", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int removed = 0;
                for (String id : req.get("formIdStr").split(",")) {
                    JSONObject f = id.trim().matches("\\d+") ? form(store, req, Integer.parseInt(id.trim())) : null;
                    if (f != null && f.getIntValue("isDel") != 1) {
                        store.remove("workForms", f.getIntValue("id"));
                        removed++;
                    }
                }
                return removed > 0 ? AppServer.result(200, "删除成功") : AppServer.result(400, "请选择可以删除的表单");
            }
        });
    }

    private static JSONObject form(Store store, Req req, int id) {
        JSONObject f = store.find("workForms", id);
        return f != null && f.getIntValue("companyId") == req.user.getIntValue("companyId") ? f : null;
    }

    /**
     * 请求中的表单名称、类型、说明、图标与字段写入 f；名称、类型、字段为空时回答 status 400
     */
    private static JSONObject fill(Store store, Req req, JSONObject f) {
        if (req.get("formname").trim().isEmpty() || req.getInt("formtype") == 0) {
            return AppServer.result(400, "模板名称和表单类型不能为空");
        }
        JSONArray fields = new JSONArray();
        int id = 0;
        for (String part : req.get("fieldStr").split(",")) {
            String[] p = part.split("\\|");
            if (p.length < 2 || p[0].trim().isEmpty() || !p[1].trim().matches("\\d+")) {
                continue;
            }
            JSONObject field = new JSONObject(true);
            field.put("id", ++id);
            field.put("name", p[0].trim());
            field.put("type", Integer.parseInt(p[1].trim()));
            JSONArray children = new JSONArray();
            if (p.length > 2) {
                for (String c : p[2].split("\\*")) {
                    if (!c.trim().isEmpty()) {
                        children.add(c.trim());
                    }
                }
            }
            field.put("children", children);
            fields.add(field);
        }
        if (fields.isEmpty()) {
            return AppServer.result(400, "表单字段不能为空");
        }
        f.put("name", req.get("formname").trim());
        f.put("formType", req.getInt("formtype"));
        f.put("remark", req.get("remark"));
        f.put("icon", req.get("icon"));
        f.put("fields", fields);
        return null;
    }
}
