package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：项目的巡检（AcceptanceFragment 的“巡检”页、acceptance.patrol：ImportPatrolTemplateActivity 引入巡检模板，
 * PatrolInspectionStandardAddActivity 按模板巡检，PatrolInspectionStandardDetailsActivity 巡检详情）。巡检模板在表
 * patrolTemplates（companyId、parentId 上级模板（0为顶级）、name），模板的巡检项在表 patrolTemplateItems（templateId、
 * group 分组名、name、remark 巡检标准）；每次巡检在表 patrols（projectId、templateId、num 第几次、userId、createTime、
 * items[{template 巡检项,state 1合格 0不合格 2不涉及,remark,imagePath,actureValue}]）。
 * 巡检列表按模板一行：其最近一次巡检全部合格（或不涉及）为合格。
 */
class PatrolActions {

    static final String[] STATE_NAMES = {"不合格", "合格", "不涉及"};
    static final String[] STATE_COLORS = {"FF3D3E", "1F79FF", "999999"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 巡检列表（AcceptanceFragment 请求码5717，地址带 projectId，分页：data.passRate、passCount、unpassCount，
        // rows[{id 模板,name,title,createTime,num 巡检次数,state,stateStr,labelRows}]；行 id 为详情的 ID）
        server.on("/api/ConstructionAccept/GetList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int projectId = req.getInt("projectId");
                Map<Integer, List<JSONObject>> byTemplate = byTemplate(store, projectId);
                JSONArray rows = new JSONArray();
                int pass = 0;
                for (Map.Entry<Integer, List<JSONObject>> e : byTemplate.entrySet()) {
                    JSONObject template = store.find("patrolTemplates", e.getKey());
                    List<JSONObject> records = e.getValue();
                    JSONObject last = records.get(records.size() - 1);
                    int state = passed(last) ? 1 : 0;
                    pass += state;
                    String name = template == null ? "" : UsersActions.str(template.getString("name"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", e.getKey());
                    row.put("name", name);
                    row.put("title", name);
                    row.put("createTime", UsersActions.str(last.getString("createTime")).replaceAll(" .*", ""));
                    row.put("num", records.size());
                    row.put("state", state);
                    row.put("stateStr", STATE_NAMES[state]);
                    JSONArray labels = new JSONArray();
                    JSONObject label = new JSONObject(true);
                    label.put("name", STATE_NAMES[state]);
                    label.put("bgcolor", "FFFFFF");
                    label.put("color", STATE_COLORS[state]);
                    labels.add(label);
                    row.put("labelRows", labels);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("passRate", byTemplate.isEmpty() ? "0%" : pass * 100 / byTemplate.size() + "%");
                data.put("passCount", pass);
                data.put("unpassCount", byTemplate.size() - pass);
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 引入巡检模板（ImportPatrolTemplateActivity 请求码355：templateTypeId 的下级模板，0为顶级；
        // data.rows[{id,name,chilCount 下级模板数}]）
        server.on("/api/ConstructionAccept/GetTemplateType", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int companyId = req.user.getIntValue("companyId");
                JSONArray rows = new JSONArray();
                for (JSONObject t : store.where("patrolTemplates", "parentId", req.getInt("templateTypeId"))) {
                    if (t.getIntValue("companyId") != companyId) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", t.getIntValue("id"));
                    row.put("name", UsersActions.str(t.getString("name")));
                    row.put("chilCount", store.where("patrolTemplates", "parentId", t.getIntValue("id")).size());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 按模板巡检的表单（PatrolInspectionStandardAddActivity 请求码732：data.rows 按分组 [{id,title,chilRows[{id,title,
        // remark,imageRows,trackArray,result -1未选,actureValue,customLableRows}]}]，actureIsNull、remarkIsNull 与占位文字）
        server.on("/api/ConstructionAccept/GetTemplateItem", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject template = store.find("patrolTemplates", req.getInt("templateTypeId"));
                if (template == null) {
                    return AppServer.result(400, "巡检模板不存在或已删除");
                }
                Map<String, JSONArray> groups = new LinkedHashMap<>();
                Map<String, Integer> groupIds = new LinkedHashMap<>();
                for (JSONObject item : store.where("patrolTemplateItems", "templateId", template.getIntValue("id"))) {
                    String group = UsersActions.str(item.getString("group"));
                    if (!groups.containsKey(group)) {
                        groups.put(group, new JSONArray());
                        groupIds.put(group, item.getIntValue("id"));
                    }
                    JSONObject c = new JSONObject(true);
                    c.put("id", item.getIntValue("id"));
                    c.put("title", UsersActions.str(item.getString("name")));
                    c.put("remark", UsersActions.str(item.getString("remark")));
                    c.put("imageRows", new JSONArray());
                    c.put("trackArray", new JSONArray());
                    c.put("result", -1);
                    c.put("actureValue", "");
                    c.put("customLableRows", new JSONArray());
                    groups.get(group).add(c);
                }
                JSONArray rows = new JSONArray();
                for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", groupIds.get(g.getKey()));
                    row.put("title", g.getKey());
                    row.put("chilRows", g.getValue());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("actureIsNull", 0);
                data.put("remarkIsNull", 0);
                data.put("acturePlaceholder", "请输入实测值");
                data.put("remarkPlaceholder", "请输入巡检说明");
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 提交巡检（PatrolInspectionStandardAddActivity 请求码20872：With_array 的 {projectId,templateTypeId,itemList[{id,isHG,
        // remark,imagepath,actureValue 实测值,vrencode,custom}]}；回应 rows[{tempId,addUrl,name}] 供离线补传图片，这里图片已随表单上传，为空）
        server.on("/api/ConstructionAccept/Add", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject with = req.json;
                JSONObject template = with == null ? null : store.find("patrolTemplates", with.getIntValue("templateTypeId"));
                JSONObject project = with == null ? null : store.find("projects", with.getIntValue("projectId"));
                if (template == null || project == null) {
                    return AppServer.result(400, "项目或巡检模板不存在");
                }
                JSONArray list = with.getJSONArray("itemList");
                if (list == null || list.isEmpty()) {
                    return AppServer.result(400, "请选择是否合格");
                }
                JSONArray items = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject it = list.getJSONObject(i);
                    if (store.find("patrolTemplateItems", it.getIntValue("id")) == null) {
                        return AppServer.result(400, "巡检项不存在或已删除");
                    }
                    JSONObject r = new JSONObject(true);
                    r.put("template", it.getIntValue("id"));
                    r.put("state", it.getIntValue("isHG"));
                    r.put("remark", UsersActions.str(it.getString("remark")));
                    r.put("imagePath", UsersActions.str(it.getString("imagepath")));
                    r.put("actureValue", UsersActions.str(it.getString("actureValue")));
                    items.add(r);
                }
                JSONObject p = new JSONObject(true);
                p.put("companyId", req.user.getIntValue("companyId"));
                p.put("projectId", project.getIntValue("id"));
                p.put("templateId", template.getIntValue("id"));
                List<JSONObject> earlier = byTemplate(store, project.getIntValue("id")).get(template.getIntValue("id"));
                p.put("num", earlier == null ? 1 : earlier.size() + 1);
                p.put("userId", req.userId());
                p.put("createTime", CommonActions.now());
                p.put("items", items);
                int id = store.add("patrols", p);
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("rows", new JSONArray());
                obj.put("data", id);
                return obj;
            }
        });

        // 巡检详情（PatrolInspectionStandardDetailsActivity 请求码732，地址带 projectId、ID（列表行的模板），分页按分组：
        // data.rows[{id,name,templateRows[{id,name,templateRemark,stateStr,color,bgcolor,imageRows,itemRows 各次巡检
        // [{id,templateName,templateRemark,stateStr,color,bgcolor,userName,createTime,memo,num,imageRows}]}]}]；
        // 巡检项的状态取其最近一次巡检）
        server.on("/api/ConstructionAccept/GetItemList", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject template = store.find("patrolTemplates", req.getInt("ID"));
                if (template == null) {
                    return AppServer.result(400, "巡检模板不存在或已删除");
                }
                List<JSONObject> records = byTemplate(store, req.getInt("projectId")).get(template.getIntValue("id"));
                Map<String, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject item : store.where("patrolTemplateItems", "templateId", template.getIntValue("id"))) {
                    String name = UsersActions.str(item.getString("group"));
                    JSONObject group = groups.get(name);
                    if (group == null) {
                        group = new JSONObject(true);
                        group.put("id", item.getIntValue("id"));
                        group.put("name", name);
                        group.put("templateRows", new JSONArray());
                        groups.put(name, group);
                    }
                    JSONArray itemRows = new JSONArray();
                    int state = -1;
                    if (records != null) {
                        for (int i = records.size() - 1; i >= 0; i--) {
                            JSONObject p = records.get(i);
                            for (Object o : p.getJSONArray("items")) {
                                JSONObject r = (JSONObject) o;
                                if (r.getIntValue("template") != item.getIntValue("id")) {
                                    continue;
                                }
                                int s = Math.max(0, Math.min(2, r.getIntValue("state")));
                                state = state == -1 ? s : state;
                                JSONObject row = new JSONObject(true);
                                row.put("id", p.getIntValue("id"));
                                row.put("templateName", UsersActions.str(item.getString("name")));
                                row.put("templateRemark", UsersActions.str(item.getString("remark")));
                                row.put("stateStr", STATE_NAMES[s]);
                                row.put("color", STATE_COLORS[s]);
                                row.put("bgcolor", "FFFFFF");
                                row.put("userName", ProjectActions.userName(store, p.getIntValue("userId")));
                                row.put("createTime", UsersActions.str(p.getString("createTime")));
                                row.put("memo", UsersActions.str(r.getString("remark")));
                                row.put("num", p.getIntValue("num"));
                                row.put("imageRows", images(r.getString("imagePath")));
                                itemRows.add(row);
                            }
                        }
                    }
                    JSONObject t = new JSONObject(true);
                    t.put("id", item.getIntValue("id"));
                    t.put("name", UsersActions.str(item.getString("name")));
                    t.put("templateRemark", UsersActions.str(item.getString("remark")));
                    t.put("stateStr", state == -1 ? "未巡检" : STATE_NAMES[state]);
                    t.put("color", state == -1 ? "FF9800" : STATE_COLORS[state]);
                    t.put("bgcolor", "FFFFFF");
                    t.put("imageRows", new JSONArray());
                    t.put("itemRows", itemRows);
                    group.getJSONArray("templateRows").add(t);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(new ArrayList<>(groups.values()), req));
                return AppServer.ok(data);
            }
        });
    }

    /** 项目的巡检按模板分组，各组按巡检先后 */
    static Map<Integer, List<JSONObject>> byTemplate(Store store, int projectId) {
        Map<Integer, List<JSONObject>> out = new LinkedHashMap<>();
        for (JSONObject p : store.where("patrols", "projectId", projectId)) {
            out.computeIfAbsent(p.getIntValue("templateId"), k -> new ArrayList<>()).add(p);
        }
        return out;
    }

    /** 一次巡检的各项都合格或不涉及 */
    static boolean passed(JSONObject patrol) {
        for (Object o : patrol.getJSONArray("items")) {
            if (((JSONObject) o).getIntValue("state") == 0) {
                return false;
            }
        }
        return true;
    }

    /** 巡检项的图片：上传接口回答的地址，以逗号分隔 */
    static JSONArray images(String paths) {
        JSONArray out = new JSONArray();
        for (Object o : ProjectActions.pics(paths)) {
            JSONObject pic = (JSONObject) o;
            JSONObject image = new JSONObject(true);
            image.put("path", pic.getString("url"));
            image.put("isVR", "");
            image.put("title", "");
            out.add(image);
        }
        return out;
    }
}
