package server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

/**
 * 服务器替身：把公司的施工进度模板导入工地（进度页的“导入模板”，CheckProgressTemplateHaierActivity）：模板（表 progressTemplates）
 * 的节点（表 progressNodes：templateId、parentId、name、day 工期天数）按顺序接在项目已有节点（表 projectNodes）之后，
 * 计划日期从最后一个节点的计划完工日（没有时为项目开工日）次日起依次排；模板列表本身由 AdminActions 的 templatelist 回答。
 */
class ProgressImportActions {

    static void register(final AppServer server) {
        final Store store = server.store();
        registerDelete(server);

        // 导入模板（请求码357：地址中 templateid 为逗号分隔的模板、projectid、iscalcholiday；读 msg）
        server.on(ProjectActions.SCHEDULE, "usertemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectid"));
                if (p == null || p.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                List<Integer> templates = NodeActions.ids(req.get("templateid"));
                if (templates.isEmpty()) {
                    return AppServer.result(400, "请选择一个模板");
                }
                int sort = 0;
                LocalDate next = date(p.getString("beginTime"));
                for (JSONObject n : ScheduleActions.nodes(store, p.getIntValue("id"))) {
                    sort = Math.max(sort, n.getIntValue("sort"));
                    LocalDate end = date(n.getString("planEnd"));
                    if (end != null && (next == null || !end.isBefore(next))) {
                        next = end.plusDays(1);
                    }
                }
                if (next == null) {
                    next = LocalDate.now();
                }
                int added = 0;
                for (int t : templates) {
                    JSONObject template = store.find("progressTemplates", t);
                    if (template == null || template.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                        return AppServer.result(400, "模板不存在或已删除");
                    }
                    for (JSONObject tn : store.where("progressNodes", "templateId", t)) {
                        int days = Math.max(1, tn.getIntValue("day"));
                        JSONObject node = new JSONObject(true);
                        node.put("projectId", p.getIntValue("id"));
                        node.put("name", tn.getString("name"));
                        node.put("sort", ++sort);
                        node.put("status", 0);
                        node.put("userId", p.getIntValue("gcId") > 0 ? p.getIntValue("gcId") : req.userId());
                        node.put("planStart", next.toString());
                        node.put("planEnd", next.plusDays(days - 1).toString());
                        node.put("startTime", "");
                        node.put("endTime", "");
                        node.put("mark", UsersActions.str(tn.getString("remark")));
                        node.put("category", tn.getIntValue("stageId"));
                        store.add("projectNodes", node);
                        next = next.plusDays(days);
                        added++;
                    }
                }
                return added == 0 ? AppServer.result(400, "所选模板没有节点") : AppServer.result(200, "导入成功");
            }
        });
    }

    /** 导入列表里删除模板（左滑的删除，请求码20872：表单 templateidstr 为逗号分隔的模板；读 msg），连同其节点 */
    static void registerDelete(final AppServer server) {
        final Store store = server.store();
        server.on(AdminActions.TEMPLATE, "batchdeletetemplate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int removed = 0;
                for (int id : NodeActions.ids(req.get("templateidstr"))) {
                    JSONObject t = store.find("progressTemplates", id);
                    if (t == null || t.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                        continue;
                    }
                    for (JSONObject n : store.where("progressNodes", "templateId", id)) {
                        store.remove("progressNodes", n.getIntValue("id"));
                    }
                    store.remove("progressTemplates", id);
                    removed++;
                }
                // 选材模板的删除（CheckOwnerTemplateEditActivity）用同一个地址
                return removed == 0 ? OwnerRegionActions.deleteTemplates(store, req) : AppServer.result(200, "删除成功");
            }
        });
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(UsersActions.str(s).trim());
        } catch (Exception e) {
            return null;
        }
    }
}
