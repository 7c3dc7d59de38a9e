package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：节点的考核评估（assessactivity：AssessContentActivity 考核内容项、AssessAddStandardActivity 添加考核标准、
 * AssessAddEvaluationActivity 考核评价、AssessEvaluationDetailActivity 评价详情、AssessResultActivity 人工评估结果）。
 * 公司的考核标准在表 assessStandards（title、items[{id,title}] 为其考核内容）；节点加上的考核在表 nodeAssessments
 * （cspId 为节点、standardId、assess 0未评估 1合格 2不合格、assessOpinion、assessUserId、attachments、
 * results{内容id:{assess,assessOpinion,attachments}}）。节点（表 projectNodes）的 assessRule 为判定规则（0 合格数大于等于
 * 不合格数为合格，1 人工审核），assessResult 为考核结果（0未考核 1合格 2不合格）。
 */
class AssessActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 节点的考核内容项（请求码355：data.assessResult、ruleType、ifNot、inspection[{id,title,newRows[{title}],assess}]）
        server.on(ProjectActions.SCHEDULE, "personaccessappraise", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("conScheduleProjectId"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                List<JSONObject> assessments = store.where("nodeAssessments", "cspId", node.getIntValue("id"));
                JSONArray inspection = new JSONArray();
                for (JSONObject a : assessments) {
                    JSONObject standard = store.find("assessStandards", a.getIntValue("standardId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", a.getIntValue("id"));
                    row.put("title", standard == null ? "" : standard.getString("title"));
                    row.put("newRows", contentRows(standard));
                    row.put("assess", a.getIntValue("assess"));
                    inspection.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("assessResult", node.getIntValue("assessResult"));
                data.put("ruleType", node.getIntValue("assessRule"));
                // 人工审核时，考核都已评估而结果未定，进此页即去评估结果
                data.put("ifNot", !assessments.isEmpty() && unassessed(assessments) == 0 ? 1 : 0);
                data.put("inspection", inspection);
                return AppServer.ok(data);
            }
        });

        // 可添加到节点的考核标准（请求码355：data.inspection[{id,title,newRows[{title}],assess}]），节点已有的不列
        server.on(ProjectActions.SCHEDULE, "getotherresponsibleassessappraise", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                JSONArray inspection = new JSONArray();
                for (JSONObject s : store.matching("assessStandards", req)) {
                    if (added(store, node.getIntValue("id"), s.getIntValue("id"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", s.getIntValue("id"));
                    row.put("title", s.getString("title"));
                    row.put("newRows", contentRows(s));
                    row.put("assess", 0);
                    inspection.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("inspection", inspection);
                return AppServer.ok(data);
            }
        });

        // 给节点加上选中的考核标准（请求码20872：conScheduleProjectId，id 为逗号分隔的标准，读 msg）
        server.on(ProjectActions.SCHEDULE, "addotherassessappraise", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("conScheduleProjectId"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                if (node.getIntValue("assessResult") != 0) {
                    return AppServer.result(400, "该节点已考核，不能再添加考核标准");
                }
                int count = 0;
                for (String id : req.get("id").split(",")) {
                    JSONObject s = id.trim().matches("\\d+") ? store.find("assessStandards", Integer.parseInt(id.trim())) : null;
                    if (s == null || added(store, node.getIntValue("id"), s.getIntValue("id"))) {
                        continue;
                    }
                    JSONObject a = new JSONObject(true);
                    a.put("companyId", req.user.getIntValue("companyId"));
                    a.put("cspId", node.getIntValue("id"));
                    a.put("standardId", s.getIntValue("id"));
                    a.put("assess", 0);
                    a.put("createTime", CommonActions.now());
                    store.add("nodeAssessments", a);
                    count++;
                }
                return count == 0 ? AppServer.result(400, "请先选择考核标准") : AppServer.result(200, "添加成功");
            }
        });

        // 删除未评估的考核（请求码732：id，读 msg）
        server.on(ProjectActions.SCHEDULE, "assessappraisedelete", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("nodeAssessments", req.getInt("id"));
                if (a == null) {
                    return AppServer.result(400, "考核不存在或已删除");
                }
                if (a.getIntValue("assess") != 0) {
                    return AppServer.result(400, "已评估不能删除!");
                }
                store.remove("nodeAssessments", a.getIntValue("id"));
                return AppServer.result(200, "删除成功");
            }
        });

        // 考核评价的表单（请求码355：data.ifNot、inspection[{id,title,parentLevel}]，先为考核本身（parentLevel 0），再为其各考核内容）
        server.on(ProjectActions.SCHEDULE, "accessappraise", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("nodeAssessments", req.getInt("id"));
                if (a == null) {
                    return AppServer.result(400, "考核不存在或已删除");
                }
                JSONObject standard = store.find("assessStandards", a.getIntValue("standardId"));
                JSONArray inspection = new JSONArray();
                JSONObject self = new JSONObject(true);
                self.put("id", a.getIntValue("id"));
                self.put("title", standard == null ? "" : standard.getString("title"));
                self.put("parentLevel", 0);
                inspection.add(self);
                JSONArray items = standard == null ? null : standard.getJSONArray("items");
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", items.getJSONObject(i).getIntValue("id"));
                    row.put("title", items.getJSONObject(i).getString("title"));
                    row.put("parentLevel", 1);
                    inspection.add(row);
                }
                JSONObject node = store.find("projectNodes", a.getIntValue("cspId"));
                List<JSONObject> all = store.where("nodeAssessments", "cspId", a.getIntValue("cspId"));
                JSONObject data = new JSONObject(true);
                // 人工审核的节点，这是最后一项未评估的考核时，评完即去评估结果
                data.put("ifNot", node != null && node.getIntValue("assessRule") == 1 && a.getIntValue("assess") == 0 && unassessed(all) == 1 ? 1 : 0);
                data.put("inspection", inspection);
                return AppServer.ok(data);
            }
        });

        // 提交考核评价（请求码20872：id；appraiseTotal 为 "考核id|1合格2不合格|意见"，appraise 为各内容 "内容id|评分|备注" 以 # 分隔，
        // appraisePathTotal、appraisepath 为 "id|路径" 以逗号分隔；读 msg）
        server.on(ProjectActions.SCHEDULE, "addaccessappraise", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("nodeAssessments", req.getInt("id"));
                if (a == null) {
                    return AppServer.result(400, "考核不存在或已删除");
                }
                if (a.getIntValue("assess") != 0) {
                    return AppServer.result(400, "该考核已评估");
                }
                String[] total = req.get("appraiseTotal").split("\\|", 3);
                int value = total.length > 1 && total[1].trim().matches("[12]") ? Integer.parseInt(total[1].trim()) : 0;
                if (value == 0) {
                    return AppServer.result(400, "请选择总体考核是否合格");
                }
                JSONObject results = new JSONObject(true);
                for (String part : req.get("appraise").split("#")) {
                    String[] f = part.split("\\|", 3);
                    if (f.length < 2 || !f[0].trim().matches("\\d+")) {
                        continue;
                    }
                    JSONObject r = new JSONObject(true);
                    r.put("assess", f[1].trim().matches("[12]") ? Integer.parseInt(f[1].trim()) : 0);
                    r.put("assessOpinion", f.length > 2 ? f[2] : "");
                    r.put("attachments", paths(req.get("appraisepath"), f[0].trim()));
                    results.put(f[0].trim(), r);
                }
                a.put("assess", value);
                a.put("assessOpinion", total.length > 2 ? total[2] : "");
                a.put("attachments", paths(req.get("appraisePathTotal"), null));
                a.put("results", results);
                a.put("assessUserId", req.userId());
                a.put("assessTime", CommonActions.now());
                judge(store, a.getIntValue("cspId"));
                return AppServer.result(200, "评价成功");
            }
        });

        // 考核评价详情（请求码355：data.title、id、assess、assessOpinion、assessName、assessAvatar、attachments[{path}]，
        // inspection 为各考核内容的同样字段）
        server.on(ProjectActions.SCHEDULE, "assessappraisedetails", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject a = store.find("nodeAssessments", req.getInt("id"));
                if (a == null) {
                    return AppServer.result(400, "考核不存在或已删除");
                }
                JSONObject standard = store.find("assessStandards", a.getIntValue("standardId"));
                JSONObject data = opinion(store, a, a);
                data.put("id", a.getIntValue("id"));
                data.put("title", standard == null ? "" : standard.getString("title"));
                data.put("parentLevel", 0);
                JSONArray inspection = new JSONArray();
                JSONObject results = a.getJSONObject("results");
                JSONArray items = standard == null ? null : standard.getJSONArray("items");
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject r = results == null ? null : results.getJSONObject(item.getString("id"));
                    JSONObject row = opinion(store, r == null ? new JSONObject() : r, a);
                    row.put("id", item.getIntValue("id"));
                    row.put("title", item.getString("title"));
                    row.put("parentLevel", 1);
                    inspection.add(row);
                }
                data.put("inspection", inspection);
                return AppServer.ok(data);
            }
        });

        // 人工评估结果（请求码20872：id 为节点、assessResult 1合格 2不合格，读 msg）
        server.on(ProjectActions.SCHEDULE, "manuallyreview", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "节点不存在或已删除");
                }
                int result = req.getInt("assessResult");
                if (result != 1 && result != 2) {
                    return AppServer.result(400, "请选择评估结果");
                }
                if (unassessed(store.where("nodeAssessments", "cspId", node.getIntValue("id"))) > 0) {
                    return AppServer.result(400, "还有未评估的考核");
                }
                node.put("assessResult", result);
                return AppServer.result(200, "提交成功");
            }
        });
    }

    /** 标准的考核内容（newRows[{title}]） */
    private static JSONArray contentRows(JSONObject standard) {
        JSONArray rows = new JSONArray();
        JSONArray items = standard == null ? null : standard.getJSONArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject row = new JSONObject(true);
            row.put("title", items.getJSONObject(i).getString("title"));
            rows.add(row);
        }
        return rows;
    }

    private static boolean added(Store store, int cspId, int standardId) {
        for (JSONObject a : store.where("nodeAssessments", "cspId", cspId)) {
            if (a.getIntValue("standardId") == standardId) {
                return true;
            }
        }
        return false;
    }

    private static int unassessed(List<JSONObject> assessments) {
        int n = 0;
        for (JSONObject a : assessments) {
            n += a.getIntValue("assess") == 0 ? 1 : 0;
        }
        return n;
    }

    /** 节点的考核都已评估、规则为自动判定时，合格数大于等于不合格数为合格 */
    private static void judge(Store store, int cspId) {
        JSONObject node = store.find("projectNodes", cspId);
        List<JSONObject> all = store.where("nodeAssessments", "cspId", cspId);
        if (node == null || node.getIntValue("assessRule") != 0 || unassessed(all) > 0) {
            return;
        }
        int passed = 0;
        for (JSONObject a : all) {
            passed += a.getIntValue("assess") == 1 ? 1 : 0;
        }
        node.put("assessResult", passed >= all.size() - passed ? 1 : 2);
    }

    /** "id|路径" 逗号分隔中属于该 id 的路径（id 为 null 时取全部）：[{path}] */
    private static JSONArray paths(String value, String id) {
        JSONArray rows = new JSONArray();
        for (String part : value.split(",")) {
            String[] f = part.split("\\|", 2);
            if (f.length == 2 && !f[1].isEmpty() && (id == null || id.equals(f[0].trim()))) {
                JSONObject row = new JSONObject(true);
                row.put("path", f[1]);
                rows.add(row);
            }
        }
        return rows;
    }

    /** 一条评价的评分、意见、附件与评价人（评价人取考核的 assessUserId） */
    private static JSONObject opinion(Store store, JSONObject r, JSONObject assessment) {
        JSONObject row = new JSONObject(true);
        row.put("assess", r.getIntValue("assess"));
        row.put("assessOpinion", UsersActions.str(r.getString("assessOpinion")));
        JSONObject u = store.find("users", assessment.getIntValue("assessUserId"));
        row.put("assessName", u == null ? "" : UsersActions.str(u.getString("realName")));
        row.put("assessAvatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
        row.put("attachments", r.getJSONArray("attachments") == null ? new JSONArray() : r.getJSONArray("attachments"));
        return row;
    }
}
