package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：项目的验收——验收项列表（AcceptanceFragment，/api/Acceptance/list）、验收记录
 * （FollowUpDeatilsActivity，newconstructionschedule.ashx?action=acceptdetail）、新增验收（AddedFollowUpActivity 的验收，
 * /api/Acceptance/ptcreate）。验收项为 projectNodes 中 accept 为1的节点；每次验收在表 acceptances
 * （projectId、cspId、status 1通过 0不通过、remarks）；不通过并填了整改的，另在表 rectifications 生成整改通知
 * （见 RectificationActions），整改未完成时该节点不能再验收。
 */
class AcceptanceActions {

    static final String[] STATE_NAMES = {"待验收", "已通过", "未通过"};
    static final String[] STATE_COLORS = {"FF9800", "1F79FF", "FF3D3E"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 验收项列表（AcceptanceFragment 请求码357：data.row 与统计；status -1 不显示底部审批按钮）
        server.on("/api/Acceptance/list", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int projectId = req.getInt("projectId");
                JSONArray rows = new JSONArray();
                int done = 0;
                int total = 0;
                for (JSONObject n : ScheduleActions.nodes(store, projectId)) {
                    if (n.getIntValue("accept") != 1) {
                        continue;
                    }
                    total++;
                    List<JSONObject> records = store.where("acceptances", "cspId", n.getIntValue("id"));
                    JSONObject last = records.isEmpty() ? null : records.get(records.size() - 1);
                    int state = state(last);
                    done += state == 1 ? 1 : 0;
                    if (!req.get("result").isEmpty() && !"0".equals(req.get("result")) && req.getInt("result") != state) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", n.getIntValue("id"));
                    row.put("name", UsersActions.str(n.getString("name")));
                    row.put("markDate", last == null ? "" : UsersActions.str(last.getString("createTime")).substring(0, 10));
                    row.put("yhCount", records.size());
                    row.put("newYhCount", records.size());
                    row.put("newYhCountStr", "");
                    row.put("state", state);
                    row.put("stateStr", STATE_NAMES[state]);
                    row.put("newState", state);
                    row.put("newStateStr", STATE_NAMES[state]);
                    // 节点有验收标准时进标准验收（StandardAcceptanceActions）
                    row.put("templateTypeId", n.getIntValue("templateTypeId"));
                    row.put("isApply", 0);
                    row.put("applyInfo", 0);
                    JSONArray labels = new JSONArray();
                    JSONObject label = new JSONObject(true);
                    label.put("name", STATE_NAMES[state]);
                    label.put("bgcolor", "FFFFFF");
                    label.put("color", STATE_COLORS[state]);
                    labels.add(label);
                    if (openRectification(store, n.getIntValue("id")) != null) {
                        JSONObject r = new JSONObject(true);
                        r.put("name", "整改中");
                        r.put("bgcolor", "FFFFFF");
                        r.put("color", "FF3D3E");
                        labels.add(r);
                    }
                    row.put("labelRows", labels);
                    rows.add(row);
                }
                JSONObject sheet = sheet(store, projectId);
                int sheetStatus = sheet.getIntValue("status");
                JSONObject data = new JSONObject(true);
                data.put("status", sheetStatus);
                data.put("showBtnType", sheetStatus == 0 ? 1 : sheetStatus == 1 ? 2 : sheetStatus == 2 ? 4
                        : sheet.getString("reportPath") == null ? 7 : 9);
                data.put("AllStatus", SHEET_NAMES[sheetStatus]);
                data.put("path", UsersActions.str(sheet.getString("reportPath")));
                data.put("isViewReport", sheet.getString("reportPath") == null ? 0 : 1);
                data.put("workFlow", 0);
                data.put("myWorkFlowId", 0);
                data.put("isRangePerson", 0);
                data.put("degree", done + "/" + total);
                data.put("yhCount", done);
                data.put("unYhCount", total - done);
                data.put("confirmCount", 0);
                data.put("pdfName", "");
                data.put("esignStatusStr", "");
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });

        // 验收记录（FollowUpDeatilsActivity type 1 请求码357：data.projectName 为验收项名，rows 按年月分组的 memos；
        // remouldIsEnd 为0时有整改未完成）
        server.on(ProjectActions.SCHEDULE, "acceptdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "验收项不存在或已删除");
                }
                List<JSONObject> records = store.where("acceptances", "cspId", node.getIntValue("id"));
                JSONArray rows = new JSONArray();
                JSONObject group = null;
                for (int i = records.size() - 1; i >= 0; i--) {
                    JSONObject a = records.get(i);
                    String time = UsersActions.str(a.getString("createTime"));
                    String year = time.length() >= 7 ? time.substring(0, 4) : "";
                    String month = time.length() >= 7 ? time.substring(5, 7) : "";
                    if (group == null || !year.equals(group.getString("year")) || !month.equals(group.getString("month"))) {
                        group = new JSONObject(true);
                        group.put("year", year);
                        group.put("month", month);
                        group.put("memos", new JSONArray());
                        rows.add(group);
                    }
                    JSONObject memo = new JSONObject(true);
                    memo.put("id", a.getIntValue("id"));
                    memo.put("memo", UsersActions.str(a.getString("remarks")));
                    JSONObject u = store.find("users", a.getIntValue("userId"));
                    memo.put("name", u == null ? "" : UsersActions.str(u.getString("realName")));
                    memo.put("avatar", u == null ? "" : UsersActions.str(u.getString("avatars")));
                    memo.put("state", STATE_NAMES[state(a)]);
                    memo.put("time", time.length() > 10 ? time.substring(11) : time);
                    memo.put("writestr", UsersActions.str(a.getString("writestr")));
                    JSONObject r = store.first("rectifications", "acceptanceId", a.getIntValue("id"));
                    memo.put("remouldRemark", r == null ? "" : "整改：" + r.getString("name"));
                    memo.put("createTime", time);
                    JSONArray attachments = new JSONArray();
                    for (Object o : ProjectActions.pics(a.getString("photoList"))) {
                        JSONObject pic = (JSONObject) o;
                        pic.put("path", pic.getString("url"));
                        attachments.add(pic);
                    }
                    memo.put("attachments", attachments);
                    group.getJSONArray("memos").add(memo);
                }
                JSONObject data = new JSONObject(true);
                data.put("isMustUploadFile", 0);
                data.put("isShowConfirm", 0);
                data.put("totalRecord", records.size());
                data.put("projectName", UsersActions.str(node.getString("name")));
                data.put("remouldIsEnd", openRectification(store, node.getIntValue("id")) == null ? 1 : 0);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 竣工单（验收页底部按钮，AcceptanceFragment）：提交（请求码355，status 1）为待验收；待验收审核通过
        // （ToExamineJsonDialog 请求码20872，status 3，remark）为验收完成，驳回（status 2）回到未提交；验收完成反审核
        // 回到待验收，完工（请求码732，projectid）为已完工；已完工撤销完工回到验收完成，生成竣工报告（请求码20872）记下报告
        server.on("/api/Acceptance/submit", "", true, sheetStep(store, 0, 1, "提交成功"));
        server.on("/api/Acceptance/submitflow", "", true, sheetStep(store, 1, 2, "审核通过"));
        server.on("/api/Acceptance/audit", "", true, sheetStep(store, 1, 2, "审核通过"));
        server.on("/api/Acceptance/reject", "", true, sheetStep(store, 1, 0, "驳回成功"));
        server.on("/api/Acceptance/unaudit", "", true, sheetStep(store, 2, 1, "反审核成功"));
        server.on("/api/Acceptance/finish", "", true, sheetStep(store, 2, 4, "完工成功"));
        server.on("/api/Acceptance/revocationfinish", "", true, sheetStep(store, 4, 2, "撤销完工成功"));
        server.on("/api/Acceptance/buildreport", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject sheet = sheet(store, p.getIntValue("id"));
                if (sheet.getIntValue("status") != 4) {
                    return AppServer.result(400, "项目未完工，不能生成竣工报告");
                }
                sheet.put("reportPath", "/upload/acceptance/report" + p.getIntValue("id") + ".html");
                sheet.put("reportTime", CommonActions.now());
                JSONObject data = new JSONObject(true);
                data.put("path", sheet.getString("reportPath"));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "竣工报告已生成");
                return obj;
            }
        });

        // 验收的客户可见设置（AddedFollowUpActivity 请求码357）
        server.on("/api/Acceptance/yhpermission", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("isHide", 0);
                data.put("noCustomerVisualEdit", 1);
                data.put("defaultCustomerVisual", 1);
                return AppServer.ok(data);
            }
        });

        // 新增验收（AddedFollowUpActivity 请求码18：status 1通过 0不通过，remarks 验收意见；isRemould 为1时带整改通知的
        // name、worktype、day、userid、checkuserid、begindate、enddate、copyuser 抄送人员（"类型|id"））。回应 data.id、data.addUrl、data.projectName
        server.on("/api/Acceptance/ptcreate", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject node = store.find("projectNodes", req.getInt("id"));
                if (node == null) {
                    return AppServer.result(400, "验收项不存在或已删除");
                }
                if (req.get("remarks").trim().isEmpty()) {
                    return AppServer.result(400, "请填写验收意见");
                }
                if (openRectification(store, node.getIntValue("id")) != null) {
                    return AppServer.result(400, "验收整改未完成，不得再次进行验收，整改完成后方可验收。");
                }
                boolean remould = "1".equals(req.get("isRemould"));
                if (remould && (req.get("name").trim().isEmpty() || req.get("worktype").trim().isEmpty() || req.get("day").trim().isEmpty())) {
                    return AppServer.result(400, "请填写完整的整改信息");
                }
                JSONObject a = new JSONObject(true);
                a.put("projectId", node.getIntValue("projectId"));
                a.put("cspId", node.getIntValue("id"));
                a.put("status", "1".equals(req.get("status")) ? 1 : 0);
                a.put("remarks", req.get("remarks"));
                a.put("photoList", req.get("photoList"));
                a.put("writestr", req.get("writestr"));
                a.put("userId", req.userId());
                a.put("createTime", CommonActions.now());
                int id = store.add("acceptances", a);
                if (remould && a.getIntValue("status") == 0) {
                    JSONObject r = new JSONObject(true);
                    r.put("companyId", req.user.getIntValue("companyId"));
                    r.put("projectId", node.getIntValue("projectId"));
                    r.put("cspId", node.getIntValue("id"));
                    r.put("acceptanceId", id);
                    r.put("name", req.get("name"));
                    r.put("worktype", req.get("worktype"));
                    r.put("day", req.get("day"));
                    r.put("userId", req.getInt("userid"));
                    r.put("checkUserId", req.get("checkuserid"));
                    r.put("beginDate", req.get("begindate"));
                    r.put("endDate", req.get("enddate"));
                    r.put("remarks", req.get("remarks"));
                    r.put("copyUsers", req.get("copyuser"));
                    r.put("status", 1);
                    r.put("createUserId", req.userId());
                    r.put("createTime", CommonActions.now());
                    store.add("rectifications", r);
                }
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                data.put("addUrl", "");
                JSONObject p = store.find("projects", node.getIntValue("projectId"));
                data.put("projectName", p == null ? "" : ProjectActions.name(p));
                JSONObject obj = AppServer.ok(data);
                obj.put("msg", "提交成功");
                return obj;
            }
        });
    }

    static final String[] SHEET_NAMES = {"未提交", "待验收", "验收完成", "", "已完工"};

    /**
     * 项目的竣工单（表 acceptanceSheets：projectId、status 0未提交 1待验收 2验收完成 4已完工、reportPath），没有时建一张未提交的
     */
    static JSONObject sheet(Store store, int projectId) {
        JSONObject s = store.first("acceptanceSheets", "projectId", projectId);
        if (s == null) {
            s = new JSONObject(true);
            s.put("projectId", projectId);
            s.put("status", 0);
            store.add("acceptanceSheets", s);
        }
        return s;
    }

    /**
     * 竣工单由状态 from 转为 to（项目取自 projectId，完工时为 projectid）；审核意见 remark 记在单上
     */
    static AppServer.Action sheetStep(final Store store, final int from, final int to, final String msg) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject p = store.find("projects", req.getInt("projectId"));
                if (p == null) {
                    return AppServer.result(400, "项目不存在或已删除");
                }
                JSONObject s = sheet(store, p.getIntValue("id"));
                if (s.getIntValue("status") != from) {
                    return AppServer.result(400, "竣工单状态已变更，请刷新后再试");
                }
                s.put("status", to);
                s.put("remark", req.get("remark"));
                s.put("auditUserId", req.userId());
                s.put("updateTime", CommonActions.now());
                return AppServer.result(200, msg);
            }
        };
    }

    /**
     * 验收记录的状态：没有记录为0（待验收），通过为1，不通过为2
     */
    static int state(JSONObject acceptance) {
        return acceptance == null ? 0 : acceptance.getIntValue("status") == 1 ? 1 : 2;
    }

    /**
     * 节点未完成的整改通知，没有时为null
     */
    static JSONObject openRectification(Store store, int cspId) {
        for (JSONObject r : store.where("rectifications", "cspId", cspId)) {
            if (r.getIntValue("status") != 4) {
                return r;
            }
        }
        return null;
    }
}
