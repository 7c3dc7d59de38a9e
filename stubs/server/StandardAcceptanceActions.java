package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：节点的标准验收（acceptance.news：StandardAcceptanceListActivity 与其页签 NotAcceptedFragment 未验收、
 * NonConformityStandardFragment 不合格、AcceptedStandardFragment 已验收、AllStandardAcceptanceFragment 验收记录，
 * StandardAddAcceptanceActivity 新增验收，StandardAcceptanceSuccess 验收结果）。节点（表 projectNodes）的 templateTypeId
 * 为其验收标准（表 acceptanceTemplates）；标准的验收项在表 acceptanceTemplateItems（templateId、group 分组名、name、remark
 * 验收标准说明）；每次验收在表 standardAcceptances（projectId、cspId、templateId、num 第几次、acceptanceDate、writestr 签字、
 * noCustomerVisual、isJoin、userId、createTime、items[{id 验收意见,template 验收项,state 1合格 0不合格,remark,imagePath,userId,createTime}]；
 * draft 为1的是旧版验收页建了还没提交的，见 ConstructionAcceptActions，这里不算）。
 * 验收项的结果取其最近一次验收；未验收为还没有结果的项，不合格的项可再验收。
 */
class StandardAcceptanceActions {

    static final String[] TABS = {"1:未验收", "2:不合格", "6:已验收", "4:验收记录"};

    static void register(final AppServer server) {
        final Store store = server.store();
        registerRecord(server);

        // 标准验收的统计与各页签（请求码357，JSON 请求体 cspId、projectId、tabIndex（0为统计头，1未验收 2不合格 6已验收 4验收记录），
        // 分页：data.cspName、templateName、allItemCount、passItemCount、unPassItemCount、yhCount、unyhItemCount、tabRows[{id,name}]、
        // isOpen、ysNoFinishWorkTipMsg、isMustUploadFile、remouldBtn、isShowShareClientIcon、rows）
        server.on("/api/Acceptance/bzdetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null || node.getIntValue("templateTypeId") == 0) {
                    return AppServer.result(400, "该节点没有标准验收");
                }
                List<JSONObject> items = items(store, node);
                Map<Integer, JSONObject[]> results = results(store, node);
                int passed = 0;
                int failed = 0;
                for (JSONObject item : items) {
                    JSONObject[] r = results.get(item.getIntValue("id"));
                    if (r != null) {
                        passed += r[1].getIntValue("state") == 1 ? 1 : 0;
                        failed += r[1].getIntValue("state") == 1 ? 0 : 1;
                    }
                }
                JSONObject template = store.find("acceptanceTemplates", node.getIntValue("templateTypeId"));
                List<JSONObject> records = ConstructionAcceptActions.records(store, node.getIntValue("id"), false);
                JSONObject pending = ConstructionAcceptActions.pending(store, node.getIntValue("id"));
                boolean hasPending = pending != null && !pending.getJSONArray("items").isEmpty();
                JSONObject data = new JSONObject(true);
                data.put("cspName", UsersActions.str(node.getString("name")));
                data.put("templateName", template == null ? "" : template.getString("name"));
                data.put("allItemCount", String.valueOf(items.size()));
                data.put("passItemCount", String.valueOf(passed));
                data.put("unPassItemCount", String.valueOf(failed));
                data.put("yhCount", String.valueOf(records.size()));
                data.put("unyhItemCount", items.size() - passed - failed);
                JSONArray tabs = new JSONArray();
                for (String t : TABS) {
                    JSONObject tab = new JSONObject(true);
                    tab.put("id", Integer.parseInt(t.split(":")[0]));
                    tab.put("name", t.split(":")[1]);
                    tabs.add(tab);
                }
                if (hasPending) {
                    // 旧版验收页（constructionAccept.ashx）建了还没提交的验收时，另有待提交页（NotSubmittedFragment）
                    JSONObject tab = new JSONObject(true);
                    tab.put("id", 5);
                    tab.put("name", "待提交");
                    tabs.add(tab);
                }
                data.put("tabRows", tabs);
                data.put("isOpen", node.getIntValue("status") == 0 ? 0 : 1);
                data.put("ysNoFinishWorkTipMsg", "");
                data.put("isMustUploadFile", 0);
                data.put("remouldBtn", 0);
                data.put("isShowShareClientIcon", 0);
                int tab = req.getInt("tabIndex");
                List<JSONObject> rows = new ArrayList<>();
                if (tab == 1) {
                    // 未验收：按分组列还没有结果的验收项
                    Map<String, JSONObject> groups = new LinkedHashMap<>();
                    for (JSONObject item : items) {
                        if (results.containsKey(item.getIntValue("id"))) {
                            continue;
                        }
                        String name = UsersActions.str(item.getString("group"));
                        JSONObject g = groups.get(name);
                        if (g == null) {
                            g = new JSONObject(true);
                            g.put("id", item.getIntValue("id"));
                            g.put("name", name);
                            g.put("chilRows", new JSONArray());
                            groups.put(name, g);
                        }
                        JSONObject c = new JSONObject(true);
                        c.put("id", item.getIntValue("id"));
                        c.put("name", item.getString("name"));
                        c.put("tRemark", UsersActions.str(item.getString("remark")));
                        g.getJSONArray("chilRows").add(c);
                    }
                    rows.addAll(groups.values());
                } else if (tab == 2 || tab == 6) {
                    // 不合格 / 已验收：验收项最近一次的结果
                    for (JSONObject item : items) {
                        JSONObject[] r = results.get(item.getIntValue("id"));
                        if (r == null || (tab == 2 && r[1].getIntValue("state") == 1)) {
                            continue;
                        }
                        rows.add(resultRow(store, item, r[0], r[1]));
                    }
                } else if (tab == 4) {
                    for (int i = records.size() - 1; i >= 0; i--) {
                        rows.add(recordRow(store, records.get(i), items));
                    }
                } else if (tab == 5) {
                    // 待提交：那次验收的各项（newAcceptanceModel、acceptanceId、chilrows、personRows），没有时为空
                    JSONObject d = hasPending ? ConstructionAcceptActions.detail(store, pending) : new JSONObject(true);
                    data.put("newAcceptanceModel", hasPending ? d.getString("name") : "");
                    data.put("acceptanceId", hasPending ? String.valueOf(pending.getIntValue("id")) : "");
                    data.put("name", hasPending ? d.getString("name") : "");
                    data.put("isScan", 0);
                    data.put("chilrows", hasPending ? d.getJSONArray("chilrows") : new JSONArray());
                    data.put("personRows", hasPending ? d.getJSONArray("personRows") : new JSONArray());
                }
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 本次可验收的验收项（StandardAddAcceptanceActivity 请求码732：data 为 [{id,name,remark,defaultStateAZ,mustFile,
        // mustUploadFileTips,trackArray,templateImage,customLableRows}]）：还没有结果的与不合格的项
        server.on("/api/Acceptance/acceptancebatchlist", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null || node.getIntValue("templateTypeId") == 0) {
                    return AppServer.result(400, "该节点没有标准验收");
                }
                Map<Integer, JSONObject[]> results = results(store, node);
                JSONArray rows = new JSONArray();
                for (JSONObject item : items(store, node)) {
                    JSONObject[] r = results.get(item.getIntValue("id"));
                    if (r != null && r[1].getIntValue("state") == 1) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", item.getIntValue("id"));
                    row.put("name", item.getString("name"));
                    row.put("remark", UsersActions.str(item.getString("remark")));
                    // 公司设定的默认验收结果：合格
                    row.put("defaultStateAZ", 1);
                    row.put("mustFile", 0);
                    row.put("mustUploadFileTips", "请上传" + item.getString("name") + "的验收照片");
                    row.put("trackArray", new JSONArray());
                    row.put("templateImage", new JSONArray());
                    row.put("customLableRows", new JSONArray());
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });

        // 提交标准验收（请求码20872，JSON 请求体 cspId、projectId、templatelist 为 [{template,state,remark,imagePath}] 的字符串、
        // acceptanceDate、writestr、noCustomerVisual、isJoin：data.id、data.rows[{id,state,acceptanceTemplateRemark,addUrl,name}]）
        server.on("/api/Acceptance/bzcreate", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("cspId"));
                if (node == null || node.getIntValue("templateTypeId") == 0) {
                    return AppServer.result(400, "该节点没有标准验收");
                }
                if (node.getIntValue("status") == 0) {
                    return AppServer.result(400, "该施工进度项还未开工，不能进行验收");
                }
                JSONArray list;
                try {
                    list = JSON.parseArray(req.get("templatelist"));
                } catch (Exception e) {
                    list = null;
                }
                if (list == null || list.isEmpty()) {
                    return AppServer.result(400, "请选择验收结果");
                }
                Map<Integer, JSONObject[]> results = results(store, node);
                JSONArray chosen = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject t = list.getJSONObject(i);
                    JSONObject item = store.find("acceptanceTemplateItems", t.getIntValue("template"));
                    if (item == null || item.getIntValue("templateId") != node.getIntValue("templateTypeId")) {
                        return AppServer.result(400, "验收项不存在或已删除");
                    }
                    JSONObject[] r = results.get(item.getIntValue("id"));
                    if (r != null && r[1].getIntValue("state") == 1) {
                        return AppServer.result(400, item.getString("name") + "已验收合格");
                    }
                    int state = t.getIntValue("state") == 1 ? 1 : 0;
                    if (state == 0 && UsersActions.str(t.getString("remark")).trim().isEmpty()) {
                        return AppServer.result(400, "请输入验收意见");
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", ConstructionAcceptActions.nextRemarkId(store) + i);
                    row.put("template", item.getIntValue("id"));
                    row.put("state", state);
                    row.put("remark", UsersActions.str(t.getString("remark")));
                    row.put("imagePath", UsersActions.str(t.getString("imagePath")));
                    row.put("writestr", req.get("writestr"));
                    row.put("acceptanceDate", req.get("acceptanceDate"));
                    row.put("userId", req.userId());
                    row.put("createTime", CommonActions.now());
                    chosen.add(row);
                }
                JSONObject a = new JSONObject(true);
                a.put("companyId", req.user.getIntValue("companyId"));
                a.put("projectId", node.getIntValue("projectId"));
                a.put("cspId", node.getIntValue("id"));
                a.put("templateId", node.getIntValue("templateTypeId"));
                a.put("num", ConstructionAcceptActions.records(store, node.getIntValue("id"), false).size() + 1);
                a.put("acceptanceDate", req.get("acceptanceDate"));
                a.put("writestr", req.get("writestr"));
                a.put("noCustomerVisual", req.getInt("noCustomerVisual"));
                a.put("isJoin", req.getInt("isJoin"));
                a.put("userId", req.userId());
                a.put("createTime", CommonActions.now());
                a.put("items", chosen);
                int id = store.add("standardAcceptances", a);
                JSONArray rows = new JSONArray();
                for (int i = 0; i < chosen.size(); i++) {
                    JSONObject c = chosen.getJSONObject(i);
                    JSONObject item = store.find("acceptanceTemplateItems", c.getIntValue("template"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", c.getIntValue("template"));
                    row.put("state", c.getIntValue("state"));
                    row.put("acceptanceTemplateRemark", c.getIntValue("template"));
                    row.put("addUrl", "");
                    row.put("name", item.getString("name"));
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                data.put("rows", rows);
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "提交成功");
                return obj;
            }
        });

        // 一次验收的结果（StandardAcceptanceSuccess 请求码355：id 为验收，上拉时另有 pageIndex 分页 unyhRows；data.cspId、num、markDate、cspName、templateName、stateStr、
        // isConfirmStr、checkBtn、isConfirm、remouldBtn、ysNoFinishWorkTipMsg、unyhRows[{id,templateTypeId,name,yhCount,stateStr}]）
        server.on("/api/Acceptance/successattanceyh", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("standardAcceptances", req.getInt("id"));
                JSONObject node = a == null ? null : store.find("projectNodes", a.getIntValue("cspId"));
                if (node == null) {
                    return AppServer.result(400, "验收不存在或已删除");
                }
                JSONObject template = store.find("acceptanceTemplates", a.getIntValue("templateId"));
                JSONObject data = new JSONObject(true);
                data.put("cspId", node.getIntValue("id"));
                data.put("num", a.getIntValue("num"));
                data.put("markDate", UsersActions.str(a.getString("acceptanceDate")));
                data.put("cspName", UsersActions.str(node.getString("name")));
                data.put("templateName", template == null ? "" : template.getString("name"));
                data.put("stateStr", recordPassed(a) ? "合格" : "不合格");
                data.put("isConfirmStr", confirmed(a) ? "业主已确认" : "无需业主确认");
                data.put("checkBtn", 0);
                data.put("isConfirm", confirmed(a) ? 1 : 0);
                data.put("remouldBtn", 0);
                data.put("ysNoFinishWorkTipMsg", "");
                // 本项目其他有标准验收的节点
                JSONArray others = new JSONArray();
                for (JSONObject n : store.where("projectNodes", "projectId", node.getIntValue("projectId"))) {
                    if (n.getIntValue("templateTypeId") == 0 || n.getIntValue("id") == node.getIntValue("id")) {
                        continue;
                    }
                    List<JSONObject> records = ConstructionAcceptActions.records(store, n.getIntValue("id"), false);
                    JSONObject row = new JSONObject(true);
                    row.put("id", n.getIntValue("id"));
                    row.put("templateTypeId", n.getIntValue("templateTypeId"));
                    row.put("name", UsersActions.str(n.getString("name")));
                    row.put("yhCount", records.size());
                    row.put("stateStr", records.isEmpty() ? "" : recordPassed(records.get(records.size() - 1)) ? "合格" : "不合格");
                    others.add(row);
                }
                data.put("unyhRows", Store.page(others, req));
                return AppServer.ok(data);
            }
        });
    }

    /** 一次验收的详情与客户可见设置（StandardAllAcceptanceDetailsActivity、验收记录与不合格页的设置弹框） */
    static void registerRecord(final AppServer server) {
        final Store store = server.store();

        // 一次验收的详情（请求码357，JSON 请求体 id 为验收、cspId、projectId：data.cspName、isMustUploadFile、id、remarkId、stateStr、
        // time、userName、avatar、writestr、isConfirm、noCustomerVisual、isJoin、confirmState、labelRow，rows 为各项
        // [{id,remarkId,acceptId,templateId,name,tRemark,remark,stateStr,color,bgcolor,againYhBtn,tImageRows,rImageRows,customLableDataRows}]）
        server.on("/api/Acceptance/attanceyhdetail", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("standardAcceptances", req.getInt("id"));
                JSONObject node = a == null ? null : store.find("projectNodes", a.getIntValue("cspId"));
                if (node == null) {
                    return AppServer.result(400, "验收不存在或已删除");
                }
                Map<Integer, JSONObject[]> latest = results(store, node);
                JSONObject u = store.find("users", a.getIntValue("userId"));
                boolean passed = recordPassed(a);
                JSONObject data = new JSONObject(true);
                data.put("cspName", UsersActions.str(node.getString("name")));
                data.put("isMustUploadFile", 0);
                data.put("id", a.getIntValue("id"));
                data.put("remarkId", a.getIntValue("id"));
                data.put("stateStr", passed ? "合格" : "不合格");
                data.put("time", UsersActions.str(a.getString("createTime")));
                data.put("userName", u == null ? "" : UsersActions.str(u.getString("realName")));
                data.put("avatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
                data.put("writestr", UsersActions.str(a.getString("writestr")));
                data.put("isConfirm", confirmed(a) ? 1 : 0);
                data.put("noCustomerVisual", a.getIntValue("noCustomerVisual"));
                data.put("isJoin", a.getIntValue("isJoin"));
                data.put("confirmState", 0);
                data.put("labelRow", label(passed ? 1 : 0));
                List<JSONObject> rows = new ArrayList<>();
                JSONArray done = a.getJSONArray("items");
                for (int i = 0; done != null && i < done.size(); i++) {
                    JSONObject r = done.getJSONObject(i);
                    JSONObject item = store.find("acceptanceTemplateItems", r.getIntValue("template"));
                    if (item == null) {
                        continue;
                    }
                    JSONObject[] last = latest.get(item.getIntValue("id"));
                    JSONObject row = resultRow(store, item, a, r);
                    row.put("templateId", item.getIntValue("templateId"));
                    row.put("stateStr", r.getIntValue("state") == 1 ? "合格" : "不合格");
                    row.put("color", r.getIntValue("state") == 1 ? "4CAF50" : "FF3D3E");
                    row.put("bgcolor", r.getIntValue("state") == 1 ? "E8F5E9" : "FFEBEE");
                    // 只有该项最近一次的不合格可再验收
                    row.put("againYhBtn", r.getIntValue("state") == 0 && last != null && last[0] == a ? 1 : 0);
                    row.put("tImageRows", new JSONArray());
                    row.put("rImageRows", row.remove("imageRows"));
                    rows.add(row);
                }
                data.put("rows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });

        // 验收的客户可见与业主参与（请求码5942：id 为验收（不合格页为其 acceptId）、noCustomerVisual、isJoin，读 msg）
        server.on("/api/Acceptance/confirmsetting", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("standardAcceptances", req.getInt("id"));
                if (a == null) {
                    return AppServer.result(400, "验收不存在或已删除");
                }
                a.put("noCustomerVisual", req.getInt("noCustomerVisual"));
                a.put("isJoin", req.getInt("isJoin"));
                return AppServer.result(200, "设置成功");
            }
        });
    }

    /** 节点所用验收标准的验收项 */
    static List<JSONObject> items(Store store, JSONObject node) {
        return store.where("acceptanceTemplateItems", "templateId", node.getIntValue("templateTypeId"));
    }

    /** 各验收项最近一次的结果：项 id → [验收, 该项的结果] */
    static Map<Integer, JSONObject[]> results(Store store, JSONObject node) {
        Map<Integer, JSONObject[]> map = new LinkedHashMap<>();
        for (JSONObject a : ConstructionAcceptActions.records(store, node.getIntValue("id"), false)) {
            JSONArray items = a.getJSONArray("items");
            for (int i = 0; items != null && i < items.size(); i++) {
                map.put(items.getJSONObject(i).getIntValue("template"), new JSONObject[]{a, items.getJSONObject(i)});
            }
        }
        return map;
    }

    /** 业主已在小程序确认了这次验收（记录的 confirm：date、state、remark、score...，见 ConstructionAcceptActions 的 attanceyhConfirmDetail） */
    static boolean confirmed(JSONObject a) {
        return a.getJSONObject("confirm") != null;
    }

    static boolean recordPassed(JSONObject a) {
        JSONArray items = a.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("state") != 1) {
                return false;
            }
        }
        return true;
    }

    private static JSONArray label(int state) {
        JSONArray labels = new JSONArray();
        JSONObject l = new JSONObject(true);
        l.put("name", state == 1 ? "合格" : "不合格");
        l.put("bgcolor", state == 1 ? "E8F5E9" : "FFEBEE");
        l.put("color", state == 1 ? "4CAF50" : "FF3D3E");
        labels.add(l);
        return labels;
    }

    /** 不合格 / 已验收页的一行（一项的最近结果） */
    private static JSONObject resultRow(Store store, JSONObject item, JSONObject a, JSONObject r) {
        JSONObject u = store.find("users", a.getIntValue("userId"));
        JSONObject row = new JSONObject(true);
        row.put("id", item.getIntValue("id"));
        row.put("remarkId", item.getIntValue("id"));
        row.put("acceptId", a.getIntValue("id"));
        row.put("isHide", 0);
        row.put("remouldid", 0);
        row.put("noCustomerVisual", a.getIntValue("noCustomerVisual"));
        row.put("noCustomerVisualEdit", 1);
        row.put("name", item.getString("name"));
        row.put("tRemark", UsersActions.str(item.getString("remark")));
        row.put("createTime", UsersActions.str(a.getString("createTime")));
        row.put("realName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("avatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("remark", UsersActions.str(r.getString("remark")));
        row.put("nameStr", "第" + a.getIntValue("num") + "次验收");
        row.put("isConfirm", confirmed(a) ? 1 : 0);
        row.put("isJoin", a.getIntValue("isJoin"));
        row.put("confirmState", 0);
        row.put("againYhBtn", r.getIntValue("state") == 1 ? 0 : 1);
        row.put("templateImage", new JSONArray());
        JSONArray images = new JSONArray();
        for (String p : UsersActions.str(r.getString("imagePath")).split(",")) {
            if (!p.trim().isEmpty()) {
                JSONObject img = new JSONObject(true);
                img.put("path", p.trim());
                images.add(img);
            }
        }
        row.put("imageRows", images);
        row.put("labelRows", label(r.getIntValue("state")));
        row.put("customLableDataRows", new JSONArray());
        return row;
    }

    /** 验收记录页的一行（一次验收与其各项） */
    private static JSONObject recordRow(Store store, JSONObject a, List<JSONObject> items) {
        JSONObject u = store.find("users", a.getIntValue("userId"));
        boolean passed = recordPassed(a);
        JSONObject row = new JSONObject(true);
        row.put("id", a.getIntValue("id"));
        row.put("remarkId", a.getIntValue("id"));
        row.put("isHide", 0);
        row.put("noCustomerVisual", a.getIntValue("noCustomerVisual"));
        row.put("noCustomerVisualEdit", 1);
        row.put("num", a.getIntValue("num"));
        row.put("state", passed ? 1 : 0);
        row.put("stateStr", passed ? "合格" : "不合格");
        row.put("createTime", UsersActions.str(a.getString("createTime")));
        row.put("realName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("avatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("writestr", UsersActions.str(a.getString("writestr")));
        row.put("nameStr", "第" + a.getIntValue("num") + "次验收");
        row.put("isConfirm", confirmed(a) ? 1 : 0);
        row.put("isJoin", a.getIntValue("isJoin"));
        row.put("confirmState", 0);
        JSONArray chil = new JSONArray();
        JSONArray done = a.getJSONArray("items");
        for (int i = 0; done != null && i < done.size(); i++) {
            JSONObject r = done.getJSONObject(i);
            String name = "";
            for (JSONObject item : items) {
                if (item.getIntValue("id") == r.getIntValue("template")) {
                    name = item.getString("name");
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("id", r.getIntValue("template"));
            c.put("name", name);
            c.put("stateStr", r.getIntValue("state") == 1 ? "合格" : "不合格");
            c.put("color", r.getIntValue("state") == 1 ? "4CAF50" : "FF3D3E");
            c.put("bgcolor", r.getIntValue("state") == 1 ? "E8F5E9" : "FFEBEE");
            chil.add(c);
        }
        row.put("chilRows", chil);
        row.put("labelRow", label(passed ? 1 : 0));
        return row;
    }
}
