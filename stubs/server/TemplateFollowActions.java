package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：节点的标准跟进（模板跟进）。节点的 followTypeId 指向表 followTemplateTypes 的一类标准，
 * 其检查项在表 followTemplateItems（typeId、group 分组、name、remark 标准、track 检查方法）。
 * 新增标准跟进（AddFollowNewsActivity）取模板、提交；提交记入 nodeMarks（isMarkNew=1、templateType=类别、
 * items 为各项结果），节点的跟进列表据此显示，查看（FollowResultActivity）按项答出结果。
 */
class TemplateFollowActions {

    static final String SCHEDULE = "/mobilehandle/myproject/newconstructionschedule.ashx";
    static final String[] RESULT = {"不合格", "合格", "无"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 标准跟进的模板（AddFollowNewsActivity 请求码732：data.rows[{id,title,chilRows[{id,title,remark,trackArray,
        // result,actureValue,imageRows,customLableRows}]}] 与必填设置）：按 typeid 的检查项分组
        server.on(SCHEDULE, "gettrackingtemplatev2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspid"));
                JSONObject type = store.find("followTemplateTypes", req.getInt("typeid"));
                if (node == null || type == null) {
                    return AppServer.result(400, "节点或跟进标准不存在");
                }
                Map<String, JSONArray> groups = new LinkedHashMap<>();
                Map<String, Integer> groupIds = new LinkedHashMap<>();
                for (JSONObject item : store.where("followTemplateItems", "typeId", type.getIntValue("id"))) {
                    String group = UsersActions.str(item.getString("group"));
                    if (!groups.containsKey(group)) {
                        groups.put(group, new JSONArray());
                        groupIds.put(group, item.getIntValue("id"));
                    }
                    JSONObject c = new JSONObject(true);
                    c.put("id", item.getIntValue("id"));
                    c.put("title", UsersActions.str(item.getString("name")));
                    c.put("remark", UsersActions.str(item.getString("remark")));
                    c.put("mustFile", 0);
                    c.put("imageRows", new JSONArray());
                    c.put("trackArray", item.getJSONArray("track") == null ? new JSONArray() : item.getJSONArray("track"));
                    c.put("result", -1);
                    c.put("actureValue", "");
                    c.put("customLableRows", new JSONArray());
                    groups.get(group).add(c);
                }
                JSONObject data = new JSONObject(true);
                data.put("actureIsNull", 0);
                data.put("remarkIsNull", 0);
                data.put("acturePlaceholder", "请输入实际值");
                data.put("remarkPlaceholder", "请输入说明");
                data.put("rows", rows(groups, groupIds));
                return AppServer.ok(data);
            }
        });

        // 提交标准跟进（AddFollowNewsActivity 请求码20872，表单 datajson[{id,isHG,actureValue,remark,imagepath}]、
        // isconfirm、noCustomerVisual）：记为节点的一条跟进；回应 rows[{tempId,addUrl,name}] 供补传图片（图片已随表单，为空）
        server.on(SCHEDULE, "addmarknewv3", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspid"));
                JSONObject type = store.find("followTemplateTypes", req.getInt("typeid"));
                if (node == null || type == null) {
                    return AppServer.result(400, "节点或跟进标准不存在");
                }
                JSONArray sent;
                try {
                    sent = JSON.parseArray(req.get("datajson"));
                } catch (Exception e) {
                    sent = null;
                }
                if (sent == null || sent.isEmpty()) {
                    return AppServer.result(400, "请选择是否合格");
                }
                JSONArray items = new JSONArray();
                int passed = 0;
                for (int i = 0; i < sent.size(); i++) {
                    JSONObject s = sent.getJSONObject(i);
                    JSONObject item = store.find("followTemplateItems", s.getIntValue("id"));
                    if (item == null || item.getIntValue("typeId") != type.getIntValue("id")) {
                        continue;
                    }
                    int hg = s.getIntValue("isHG");
                    if (hg < 0 || hg > 2) {
                        return AppServer.result(400, "请选择是否合格");
                    }
                    if (hg == 1) {
                        passed++;
                    }
                    JSONObject r = new JSONObject(true);
                    r.put("itemId", item.getIntValue("id"));
                    r.put("result", hg);
                    r.put("remark", UsersActions.str(s.getString("remark")));
                    r.put("actureValue", "0".equals(s.getString("actureValue")) ? "" : UsersActions.str(s.getString("actureValue")));
                    r.put("imagepath", "null".equals(s.getString("imagepath")) ? "" : UsersActions.str(s.getString("imagepath")));
                    items.add(r);
                }
                if (items.isEmpty()) {
                    return AppServer.result(400, "请选择是否合格");
                }
                JSONObject row = new JSONObject(true);
                row.put("projectId", node.getIntValue("projectId"));
                row.put("cspId", node.getIntValue("id"));
                row.put("module", 1);
                row.put("memo", "标准跟进：" + UsersActions.str(type.getString("name")) + "，合格" + passed + "项，共" + items.size() + "项");
                row.put("photoList", "");
                row.put("parentmarkId", 0);
                row.put("nocustomervisual", req.getInt("noCustomerVisual"));
                row.put("isMarkNew", 1);
                row.put("templateType", type.getIntValue("id"));
                row.put("items", items);
                row.put("userId", req.userId());
                row.put("createTime", CommonActions.now());
                store.add("nodeMarks", row);
                JSONObject obj = AppServer.result(200, "提交成功");
                obj.put("rows", new JSONArray());
                return obj;
            }
        });

        // 查看标准跟进（FollowResultActivity 请求码732，cspid 节点、num 跟进）：data.rows 按分组，
        // chilRows[{result,templateRemark,remark,actureValue,templateImageRows,imageRows,customLableDataRows}]
        server.on(SCHEDULE, "marklistbytemplatedetailv2", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject mark = store.find("nodeMarks", req.getInt("num"));
                if (mark == null || mark.getIntValue("cspId") != req.getInt("cspid") || mark.getIntValue("isMarkNew") == 0) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                Map<String, JSONArray> groups = new LinkedHashMap<>();
                Map<String, Integer> groupIds = new LinkedHashMap<>();
                JSONArray items = mark.getJSONArray("items");
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject r = items.getJSONObject(i);
                    JSONObject item = store.find("followTemplateItems", r.getIntValue("itemId"));
                    String group = item == null ? "" : UsersActions.str(item.getString("group"));
                    if (!groups.containsKey(group)) {
                        groups.put(group, new JSONArray());
                        groupIds.put(group, r.getIntValue("itemId"));
                    }
                    JSONObject c = new JSONObject(true);
                    c.put("id", r.getIntValue("itemId"));
                    c.put("title", item == null ? "" : UsersActions.str(item.getString("name")));
                    c.put("result", r.getIntValue("result"));
                    c.put("templateRemark", (item == null ? "" : UsersActions.str(item.getString("name")) + "，")
                            + (item == null ? "" : UsersActions.str(item.getString("remark"))));
                    c.put("remark", UsersActions.str(r.getString("remark")));
                    c.put("actureValue", UsersActions.str(r.getString("actureValue")));
                    c.put("templateImageRows", new JSONArray());
                    c.put("imageRows", ProjectActions.pics(r.getString("imagepath")));
                    c.put("customLableDataRows", "[]");
                    groups.get(group).add(c);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows(groups, groupIds));
                return AppServer.ok(data);
            }
        });
    }

    static JSONArray rows(Map<String, JSONArray> groups, Map<String, Integer> groupIds) {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("id", groupIds.get(g.getKey()));
            row.put("title", g.getKey());
            row.put("chilRows", g.getValue());
            rows.add(row);
        }
        return rows;
    }
}
