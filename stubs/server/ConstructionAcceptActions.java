package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：节点验收的旧版页面（constructionAccept.ashx：项目进度统计的验收数 → AcceptanceProjectChildActivity 验收子项，
 * CreateAcceptanceProjectNews 创建验收，AddAcceptanceOpinionActivity 验收意见，CreateBatchAcceptanceActivity 批量验收，
 * SingleAcceptanceDetails 单项验收详情，SingleAllAcceptanceDetails 单次全部验收，AllAcceptanceDetailsActivity 所有验收；
 * 标准验收的待提交页 NotSubmittedFragment 的提交）。节点的 templateTypeId 为其验收标准（表 acceptanceTemplates），
 * 验收项在表 acceptanceTemplateItems。每次验收与标准验收同在表 standardAcceptances：创建验收（addaccept）先建一张
 * draft 为1的待提交验收，逐项的验收意见记入其 items（id 为验收意见、template 验收项、state 1通过 0不通过、remark、
 * imagePath、writestr、isbatch、userId、createTime），提交（submit）后 draft 去掉，成为第 num 次验收。业主在小程序确认过的验收
 * 带 confirm（其结果由 attanceyhConfirmDetail 答出，标准验收的记录据此显示“查看确认单”）。
 */
class ConstructionAcceptActions {

    static final String PATH = "/newmobilehandle/constructionAccept.ashx";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 验收子项（AcceptanceProjectChildActivity 请求码355，typeId、cspId）：data.isMustUploadFile、remouldIsEnd（0为整改未完成）、
        // row[{name,acceptId,submitState,submitStateStr,chilrows[{id,name,remarkId,time,state,stateStr,remouldRemark}]}]，新的在前
        server.on(PATH, "chillistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null) {
                    return AppServer.result(400, "施工进度项不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                List<JSONObject> records = records(store, node.getIntValue("id"), true);
                for (int i = records.size() - 1; i >= 0; i--) {
                    JSONObject a = records.get(i);
                    JSONArray items = a.getJSONArray("items");
                    if (draft(a) && (items == null || items.isEmpty())) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("name", title(store, a));
                    row.put("acceptId", String.valueOf(a.getIntValue("id")));
                    row.put("submitState", draft(a) ? 0 : 1);
                    row.put("submitStateStr", draft(a) ? "未提交" : "已提交");
                    JSONArray chil = new JSONArray();
                    for (int j = 0; items != null && j < items.size(); j++) {
                        JSONObject r = items.getJSONObject(j);
                        JSONObject item = store.find("acceptanceTemplateItems", r.getIntValue("template"));
                        JSONObject rect = store.first("rectifications", "acceptRemarkId", r.getIntValue("id"));
                        JSONObject c = new JSONObject(true);
                        c.put("id", r.getIntValue("template"));
                        c.put("name", item == null ? "" : item.getString("name"));
                        c.put("remarkId", r.getIntValue("id"));
                        c.put("time", UsersActions.str(r.getString("createTime")));
                        c.put("state", r.getIntValue("state"));
                        c.put("stateStr", stateStr(r));
                        c.put("remouldRemark", rect == null ? "" : "整改：" + rect.getString("name"));
                        chil.add(c);
                    }
                    row.put("chilrows", chil);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("isMustUploadFile", 0);
                data.put("remouldIsEnd", AcceptanceActions.openRectification(store, node.getIntValue("id")) == null ? 1 : 0);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 创建验收（CreateAcceptanceProjectNews 请求码357，cspId）：回应 acceptId，为本节点待提交的验收，没有时新建一张
        server.on(PATH, "addaccept", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null || node.getIntValue("templateTypeId") == 0) {
                    return AppServer.result(400, "该节点没有验收标准");
                }
                if (node.getIntValue("status") == 0) {
                    return AppServer.result(400, "该施工进度项还未开工，不能进行验收");
                }
                if (AcceptanceActions.openRectification(store, node.getIntValue("id")) != null) {
                    return AppServer.result(400, "验收整改未完成，不得再次进行验收，整改完成后方可验收。");
                }
                JSONObject a = pending(store, node.getIntValue("id"));
                int id;
                if (a == null) {
                    a = new JSONObject(true);
                    a.put("companyId", req.user.getIntValue("companyId"));
                    a.put("projectId", node.getIntValue("projectId"));
                    a.put("cspId", node.getIntValue("id"));
                    a.put("templateId", node.getIntValue("templateTypeId"));
                    a.put("draft", 1);
                    a.put("writestr", "");
                    a.put("noCustomerVisual", 0);
                    a.put("isJoin", 0);
                    a.put("userId", req.userId());
                    a.put("createTime", CommonActions.now());
                    a.put("items", new JSONArray());
                    id = store.add("standardAcceptances", a);
                } else {
                    id = a.getIntValue("id");
                }
                JSONObject obj = AppServer.result(200, "");
                obj.put("acceptId", id);
                return obj;
            }
        });

        // 本次验收的各项（CreateAcceptanceProjectNews 请求码355、CreateBatchAcceptanceActivity 分页）：data.rows 按分组
        // [{title,chilRows[{id 验收项,name,submitState,submitStateStr,isbatch,tRemark,...}]}]；本次已验收的项为“未提交”，
        // 带其验收意见，其余为其最近一次的结果
        server.on(PATH, "newchillistv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null) {
                    return AppServer.result(400, "施工进度项不存在或已删除");
                }
                int typeId = req.getInt("typeId") > 0 ? req.getInt("typeId") : node.getIntValue("templateTypeId");
                JSONObject a = pending(store, node.getIntValue("id"));
                Map<Integer, JSONObject> last = new LinkedHashMap<>();
                for (JSONObject done : records(store, node.getIntValue("id"), false)) {
                    JSONArray items = done.getJSONArray("items");
                    for (int i = 0; items != null && i < items.size(); i++) {
                        last.put(items.getJSONObject(i).getIntValue("template"), items.getJSONObject(i));
                    }
                }
                Map<String, JSONArray> groups = new LinkedHashMap<>();
                for (JSONObject item : store.where("acceptanceTemplateItems", "templateId", typeId)) {
                    String group = UsersActions.str(item.getString("group"));
                    if (!groups.containsKey(group)) {
                        groups.put(group, new JSONArray());
                    }
                    JSONObject r = a == null ? null : result(a, item.getIntValue("id"));
                    JSONObject c;
                    if (r != null) {
                        c = itemRow(store, item, r);
                        c.put("submitState", 0);
                        c.put("submitStateStr", "未提交");
                    } else {
                        JSONObject before = last.get(item.getIntValue("id"));
                        c = itemRow(store, item, before);
                        c.put("submitState", before == null ? 0 : 1);
                        c.put("submitStateStr", before == null ? "未验收" : before.getIntValue("state") == 1 ? "已通过" : "未通过");
                    }
                    c.put("id", item.getIntValue("id"));
                    groups.get(group).add(c);
                }
                List<JSONObject> rows = new ArrayList<>();
                for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("title", g.getKey());
                    row.put("chilRows", g.getValue());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", req.has("pageIndex") ? Store.page(rows, req) : rows);
                return AppServer.ok(data);
            }
        });

        // 一项的验收意见（AddAcceptanceOpinionActivity 请求码20872，templateId 验收项、acceptId、cspId；表单 state 1通过 0不通过、
        // remark、acceptanceDate、imagePath、writestr，isRemould 为1时带整改通知的 name、worktype、day、userid、checkuserid、
        // begindate、enddate）：记入待提交的验收；回应 msg、addUrl、projectName
        server.on(PATH, "addacceptremarkv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("standardAcceptances", req.getInt("acceptId"));
                if (a == null || !draft(a) || a.getIntValue("cspId") != req.getInt("cspId")) {
                    return AppServer.result(400, "验收不存在或已提交，请重新创建验收");
                }
                JSONObject item = store.find("acceptanceTemplateItems", req.getInt("templateId"));
                if (item == null || item.getIntValue("templateId") != a.getIntValue("templateId")) {
                    return AppServer.result(400, "验收项不存在或已删除");
                }
                if (result(a, item.getIntValue("id")) != null) {
                    return AppServer.result(400, "不能重复创建验收");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请先填写内容信息");
                }
                int state = "1".equals(req.get("state")) ? 1 : 0;
                boolean remould = state == 0 && "1".equals(req.get("isRemould"));
                if (remould && (req.get("name").trim().isEmpty() || req.get("worktype").trim().isEmpty() || req.get("day").trim().isEmpty())) {
                    return AppServer.result(400, "必填项不能为空！");
                }
                JSONObject r = new JSONObject(true);
                r.put("id", nextRemarkId(store));
                r.put("template", item.getIntValue("id"));
                r.put("state", state);
                r.put("remark", req.get("remark").trim());
                r.put("imagePath", req.get("imagePath"));
                r.put("writestr", req.get("writestr"));
                r.put("acceptanceDate", req.get("acceptanceDate"));
                r.put("isbatch", 0);
                r.put("userId", req.userId());
                r.put("createTime", CommonActions.now());
                a.getJSONArray("items").add(r);
                if (remould) {
                    JSONObject rect = new JSONObject(true);
                    rect.put("companyId", req.user.getIntValue("companyId"));
                    rect.put("projectId", a.getIntValue("projectId"));
                    rect.put("cspId", a.getIntValue("cspId"));
                    rect.put("acceptanceId", 0);
                    rect.put("acceptRemarkId", r.getIntValue("id"));
                    rect.put("name", req.get("name"));
                    rect.put("worktype", req.get("worktype"));
                    rect.put("day", req.get("day"));
                    rect.put("userId", req.getInt("userid"));
                    rect.put("checkUserId", req.get("checkuserid"));
                    rect.put("beginDate", req.get("begindate"));
                    rect.put("endDate", req.get("enddate"));
                    rect.put("remarks", r.getString("remark"));
                    rect.put("path", "");
                    rect.put("status", 1);
                    rect.put("createUserId", req.userId());
                    rect.put("createTime", CommonActions.now());
                    store.add("rectifications", rect);
                }
                JSONObject p = store.find("projects", a.getIntValue("projectId"));
                JSONObject obj = AppServer.result(200, "验收成功");
                obj.put("addUrl", "");
                obj.put("projectName", p == null ? "" : ProjectActions.name(p));
                return obj;
            }
        });

        // 批量验收（CreateBatchAcceptanceActivity 请求码20872，acceptId、cspId、templatelist 为逗号分隔的验收项）：各项记为通过
        // （isbatch 1），本次已验收的项改为批量通过
        server.on(PATH, "addbatchacceptv1", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("standardAcceptances", req.getInt("acceptId"));
                if (a == null || !draft(a) || a.getIntValue("cspId") != req.getInt("cspId")) {
                    return AppServer.result(400, "验收不存在或已提交，请重新创建验收");
                }
                List<Integer> ids = NodeActions.ids(req.get("templatelist"));
                if (ids.isEmpty()) {
                    return AppServer.result(400, "请选择验收");
                }
                for (Integer id : ids) {
                    JSONObject item = store.find("acceptanceTemplateItems", id);
                    if (item == null || item.getIntValue("templateId") != a.getIntValue("templateId")) {
                        return AppServer.result(400, "验收项不存在或已删除");
                    }
                }
                JSONArray items = a.getJSONArray("items");
                for (Integer id : ids) {
                    JSONObject r = result(a, id);
                    if (r == null) {
                        r = new JSONObject(true);
                        r.put("id", nextRemarkId(store));
                        r.put("template", id);
                        items.add(r);
                    }
                    r.put("state", 1);
                    r.put("remark", "");
                    r.put("imagePath", "");
                    r.put("writestr", "");
                    r.put("acceptanceDate", CommonActions.now().substring(0, 10));
                    r.put("isbatch", 1);
                    r.put("userId", req.userId());
                    r.put("createTime", CommonActions.now());
                }
                return AppServer.result(200, "验收成功");
            }
        });

        // 提交验收（CreateAcceptanceProjectNews、SingleAllAcceptanceDetails、NotSubmittedFragment 请求码20872，acceptId）：
        // 待提交的验收成为本节点的第 num 次验收
        server.on(PATH, "submit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("standardAcceptances", req.getInt("acceptId"));
                if (a == null || !draft(a)) {
                    return AppServer.result(400, "没有待提交的验收");
                }
                JSONArray items = a.getJSONArray("items");
                if (items == null || items.isEmpty()) {
                    return AppServer.result(400, "请先添加验收后在提交！");
                }
                a.remove("draft");
                a.put("num", records(store, a.getIntValue("cspId"), false).size());
                a.put("acceptanceDate", UsersActions.str(items.getJSONObject(items.size() - 1).getString("acceptanceDate")));
                a.put("writestr", UsersActions.str(items.getJSONObject(items.size() - 1).getString("writestr")));
                a.put("userId", req.userId());
                a.put("createTime", CommonActions.now());
                return AppServer.result(200, "提交成功");
            }
        });

        // 单次全部验收（SingleAllAcceptanceDetails 请求码355，cspId、acceptId）：data.name、shareUrl、isScan、chilrows、personRows
        server.on(PATH, "detail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("standardAcceptances", req.getInt("acceptId"));
                if (a == null || a.getIntValue("cspId") != req.getInt("cspId")) {
                    return AppServer.result(400, "验收不存在或已删除");
                }
                return AppServer.ok(detail(store, a));
            }
        });

        // 单项验收详情（SingleAcceptanceDetails 请求码355，remarkId 为验收意见、cspId）
        server.on(PATH, "newchildetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject a : records(store, req.getInt("cspId"), true)) {
                    JSONObject r = byId(a, req.getInt("remarkId"));
                    if (r != null) {
                        JSONObject item = store.find("acceptanceTemplateItems", r.getIntValue("template"));
                        return AppServer.ok(itemRow(store, item, r));
                    }
                }
                return AppServer.result(400, "验收不存在或已删除");
            }
        });

        // 删除验收意见（SingleAcceptanceDetails 请求码20872，remarkId）：只有待提交的验收中的可删除
        server.on(PATH, "delete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                for (JSONObject a : store.list("standardAcceptances")) {
                    JSONObject r = byId(a, req.getInt("remarkId"));
                    if (r != null) {
                        if (!draft(a)) {
                            return AppServer.result(400, "已提交的验收不能删除");
                        }
                        a.getJSONArray("items").remove(r);
                        JSONObject rect = store.first("rectifications", "acceptRemarkId", r.getIntValue("id"));
                        if (rect != null) {
                            store.remove("rectifications", rect.getIntValue("id"));
                        }
                        return AppServer.result(200, "删除成功");
                    }
                }
                return AppServer.result(400, "验收不存在或已删除");
            }
        });

        // 所有验收（AllAcceptanceDetailsActivity 请求码355，cspId、tabIndex 0全部 1通过 2不通过）：data.row[{name,chilrows}]，
        // 已提交的各次验收，新的在前
        server.on(PATH, "allAcceptDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int tab = req.getInt("tabIndex");
                JSONArray rows = new JSONArray();
                List<JSONObject> records = records(store, req.getInt("cspId"), false);
                for (int i = records.size() - 1; i >= 0; i--) {
                    JSONObject a = records.get(i);
                    JSONArray chil = new JSONArray();
                    JSONArray items = a.getJSONArray("items");
                    for (int j = 0; items != null && j < items.size(); j++) {
                        JSONObject r = items.getJSONObject(j);
                        if ((tab == 1 && r.getIntValue("state") != 1) || (tab == 2 && r.getIntValue("state") == 1)) {
                            continue;
                        }
                        chil.add(itemRow(store, store.find("acceptanceTemplateItems", r.getIntValue("template")), r));
                    }
                    if (chil.isEmpty()) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("name", title(store, a));
                    row.put("chilrows", chil);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });
        // 业主确认标准验收详情（StandardAcceptanceConfirmDeatilsActivity 请求码357，id 为验收、cspId、projectId）：业主在小程序
        // 确认的结果，记在验收的 confirm（date、state 态度、remark、score 评价、constructionScore、serviceScore、evalRemark、writestr）
        server.on(PATH, "attanceyhConfirmDetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("standardAcceptances", req.getInt("id"));
                if (a == null || a.getIntValue("cspId") != req.getInt("cspId")) {
                    return AppServer.result(400, "验收不存在或已删除");
                }
                JSONObject confirm = a.getJSONObject("confirm");
                if (confirm == null) {
                    return AppServer.result(400, "业主还未确认这次验收");
                }
                JSONObject node = store.find("projectNodes", a.getIntValue("cspId"));
                JSONObject p = store.find("projects", a.getIntValue("projectId"));
                JSONObject client = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                JSONObject data = new JSONObject(true);
                data.put("clientId", client == null ? 0 : client.getIntValue("id"));
                data.put("clientName", client == null ? "" : UsersActions.str(client.getString("name")));
                data.put("clientPhone", client == null ? "" : UsersActions.str(client.getString("mobile")));
                data.put("confirmDate", UsersActions.str(confirm.getString("date")));
                data.put("cspName", node == null ? "" : UsersActions.str(node.getString("name")));
                data.put("stateStr", StandardAcceptanceActions.recordPassed(a) ? "合格" : "不合格");
                data.put("confirmState", UsersActions.str(confirm.getString("state")));
                data.put("confirmRemark", UsersActions.str(confirm.getString("remark")));
                data.put("evaluation", UsersActions.str(confirm.getString("score")));
                data.put("writestr", UsersActions.str(confirm.getString("writestr")));
                JSONArray rows = new JSONArray();
                JSONArray items = a.getJSONArray("items");
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject r = items.getJSONObject(i);
                    JSONObject item = store.find("acceptanceTemplateItems", r.getIntValue("template"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("template"));
                    row.put("name", item == null ? "" : item.getString("name"));
                    row.put("stateStr", r.getIntValue("state") == 1 ? "合格" : "不合格");
                    row.put("color", r.getIntValue("state") == 1 ? "4CAF50" : "FF3D3E");
                    row.put("bgcolor", r.getIntValue("state") == 1 ? "E8F5E9" : "FFEBEE");
                    rows.add(row);
                }
                data.put("rows", rows);
                data.put("confirmImages", new JSONArray());
                data.put("constructionScoreStr", UsersActions.str(confirm.getString("constructionScore")));
                data.put("serviceScoreStr", UsersActions.str(confirm.getString("serviceScore")));
                data.put("evalRemark", UsersActions.str(confirm.getString("evalRemark")));
                data.put("constructionImage", new JSONArray());
                data.put("serviceScoreImage", new JSONArray());
                data.put("laberRows", new JSONArray());
                data.put("evalImages", new JSONArray());
                return AppServer.ok(data);
            }
        });
    }

    /** 本节点的验收（表 standardAcceptances，先后为序）；withDrafts 为 false 时只取已提交的 */
    static List<JSONObject> records(Store store, int cspId, boolean withDrafts) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : store.where("standardAcceptances", "cspId", cspId)) {
            if (withDrafts || !draft(a)) {
                rows.add(a);
            }
        }
        return rows;
    }

    static boolean draft(JSONObject a) {
        return a.getIntValue("draft") == 1;
    }

    /** 本节点待提交的验收 */
    static JSONObject pending(Store store, int cspId) {
        for (JSONObject a : store.where("standardAcceptances", "cspId", cspId)) {
            if (draft(a)) {
                return a;
            }
        }
        return null;
    }

    /** 一次验收的名称：已提交的为第 num 次，待提交的为下一次 */
    static String title(Store store, JSONObject a) {
        int num = draft(a) ? records(store, a.getIntValue("cspId"), false).size() + 1 : a.getIntValue("num");
        return "第" + num + "次验收";
    }

    /** 验收意见的新 id：各次验收的意见中最大的加一 */
    static int nextRemarkId(Store store) {
        int max = 0;
        for (JSONObject a : store.list("standardAcceptances")) {
            JSONArray items = a.getJSONArray("items");
            for (int i = 0; items != null && i < items.size(); i++) {
                max = Math.max(max, items.getJSONObject(i).getIntValue("id"));
            }
        }
        return max + 1;
    }

    private static JSONObject result(JSONObject a, int templateItemId) {
        JSONArray items = a.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("template") == templateItemId) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject byId(JSONObject a, int remarkId) {
        JSONArray items = a.getJSONArray("items");
        for (int i = 0; remarkId > 0 && items != null && i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("id") == remarkId) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static String stateStr(JSONObject r) {
        return r.getIntValue("state") == 1 ? "通过" : "不通过";
    }

    /** 一项与其验收意见（r 为空时只有验收项） */
    static JSONObject itemRow(Store store, JSONObject item, JSONObject r) {
        JSONObject u = r == null ? null : store.find("users", r.getIntValue("userId"));
        JSONArray images = new JSONArray();
        for (Object o : ProjectActions.pics(r == null ? "" : r.getString("imagePath"))) {
            JSONObject img = new JSONObject(true);
            img.put("path", ((JSONObject) o).getString("path"));
            images.add(img);
        }
        JSONObject c = new JSONObject(true);
        c.put("id", r == null ? 0 : r.getIntValue("id"));
        c.put("name", item == null ? "" : UsersActions.str(item.getString("name")));
        c.put("isbatch", r == null ? 0 : r.getIntValue("isbatch"));
        c.put("tRemark", item == null ? "" : UsersActions.str(item.getString("remark")));
        c.put("tImageCount", images.size());
        c.put("imageCount", images.size());
        c.put("state", r == null ? 0 : r.getIntValue("state"));
        c.put("stateStr", r == null ? "" : stateStr(r));
        c.put("avatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
        c.put("realName", u == null ? "" : UsersActions.str(u.getString("realName")));
        c.put("writestr", r == null ? "" : UsersActions.str(r.getString("writestr")));
        c.put("remark", r == null ? "" : UsersActions.str(r.getString("remark")));
        c.put("createTime", r == null ? "" : UsersActions.str(r.getString("createTime")));
        c.put("templateImage", new JSONArray());
        c.put("imageRows", images);
        return c;
    }

    /** 一次验收的详情：各项与验收人（SingleAllAcceptanceDetails；标准验收的待提交页也用） */
    static JSONObject detail(Store store, JSONObject a) {
        JSONObject data = new JSONObject(true);
        data.put("name", title(store, a));
        data.put("shareUrl", "");
        data.put("isScan", 0);
        JSONArray chil = new JSONArray();
        Map<Integer, JSONObject> people = new LinkedHashMap<>();
        JSONArray items = a.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject r = items.getJSONObject(i);
            chil.add(itemRow(store, store.find("acceptanceTemplateItems", r.getIntValue("template")), r));
            JSONObject u = store.find("users", r.getIntValue("userId"));
            if (u != null) {
                JSONObject p = new JSONObject(true);
                p.put("id", u.getIntValue("id"));
                p.put("avatar", UsersActions.str(u.getString("avatars")));
                p.put("realName", UsersActions.str(u.getString("realName")));
                JSONObject role = store.find("roles", u.getIntValue("roleId"));
                p.put("positionName", role == null ? "" : UsersActions.str(role.getString("name")));
                p.put("writeTime", UsersActions.str(r.getString("createTime")));
                p.put("writetime", UsersActions.str(r.getString("createTime")));
                p.put("remark", "");
                p.put("writestr", UsersActions.str(r.getString("writestr")));
                people.put(u.getIntValue("id"), p);
            }
        }
        data.put("chilrows", chil);
        data.put("personRows", new JSONArray(new ArrayList<Object>(people.values())));
        return data;
    }
}
