package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 服务器替身：考勤的系统审批表单（补卡 systemType 6、加班 systemType 3，ApprovalProcessActivity、
 * ApprovalProcessEditorActivity）所问的工作时间、加班时间校验，与前置审批的选择（ChoiseFrontApprovalActivity）。
 * 表单字段的 typeName：beginDate、endDate 为时间，workManageName 为考勤组，workManageTime 为补卡的时段
 */
class WorkTimeActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 补卡时间所在的考勤组与时段（请求码3358：flowid 为流程id（再提交页为审批id），time；data.rows[{id,labelId,controlId,
        // isShow,value,typeStr,checkNull,children[{chilId,chilName,leaveUnit,dateConvert,calcType}]}]，第一行为考勤组）：
        // 本公司的考勤规则给出考勤组名与上下班两个时段，所显示的为离补卡时间近的那个；没有考勤规则时 rows 为空
        server.on(ApprovalActions.WORKFLOW, "getworktime", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Date time = parse(req.get("time"));
                if (time == null) {
                    return AppServer.result(400, "请选择补卡时间");
                }
                JSONObject form = form(store, req.getInt("flowid"));
                JSONObject rule = store.first("signrules", "companyId", req.user.getIntValue("companyId"));
                JSONArray rows = new JSONArray();
                JSONObject name = form == null ? null : field(form, "workManageName");
                JSONObject period = form == null ? null : field(form, "workManageTime");
                if (rule != null && name != null) {
                    rows.add(row(name, UsersActions.str(rule.getString("name")), new JSONArray()));
                    if (period != null) {
                        JSONArray children = new JSONArray();
                        children.add(option(1, "上班 " + rule.getString("workOn")));
                        children.add(option(2, "下班 " + rule.getString("workOff")));
                        int minute = Integer.parseInt(new SimpleDateFormat("H").format(time)) * 60
                                + Integer.parseInt(new SimpleDateFormat("m").format(time));
                        boolean on = Math.abs(minute - minutes(rule.getString("workOn"))) <= Math.abs(minute - minutes(rule.getString("workOff")));
                        rows.add(row(period, children.getJSONObject(on ? 0 : 1).getString("chilName"), children));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 加班时间的校验（请求码3359：beginDate、endDate；data.state 为 "0"/"1" 时页面去掉加班补偿方式的一项，其他时保留全部）：
        // 时间不全或结束不晚于开始时为 400（页面清空两个时间并提示 msg）；否则开始那天（星期几）的加班类型 overtimeTypes 的
        // 补偿方式 compensation 在本公司加班表单（systemType 3）补偿方式选项中的序号（"0" 留第一项，"1" 留第二项），没有时为空
        server.on(ApprovalActions.WORKFLOW, "checkoverworktype", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                Date begin = parse(req.get("beginDate")), end = parse(req.get("endDate"));
                if (begin == null || end == null) {
                    return AppServer.result(400, "请选择加班的开始和结束时间");
                }
                if (!end.after(begin)) {
                    return AppServer.result(400, "加班结束时间须晚于开始时间");
                }
                String day = new SimpleDateFormat("u").format(begin);
                JSONObject kind = null, overtime = null;
                for (JSONObject t : store.matching("overtimeTypes", req)) {
                    kind = t.getJSONArray("weekdays").contains(Integer.parseInt(day)) ? t : kind;
                }
                for (JSONObject f : store.matching("workflowForms", req)) {
                    JSONObject type = f.getIntValue("systemType") == 3 ? field(f, "overtimeType") : null;
                    overtime = type != null ? type : overtime;
                }
                List<JSONObject> options = overtime == null ? Collections.emptyList() : ApprovalActions.list(overtime, "children");
                String state = "";
                for (int i = 0; kind != null && i < options.size(); i++) {
                    state = kind.getString("compensation").equals(options.get(i).getString("chilName")) ? String.valueOf(i) : state;
                }
                JSONObject data = new JSONObject(true);
                data.put("state", state);
                return AppServer.ok(data);
            }
        });

        // 前置审批的选择（请求码355：flowid、frontworkid 为前置的审批表单；data.rows[{id,workName}]）：
        // 本人发起的、该表单的已通过审批，新的在前
        server.on(ApprovalActions.WORKFLOW, "frontworklist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (JSONObject a : store.matching("approvals", req)) {
                    if (a.getIntValue("formId") == req.getInt("frontworkid") && a.getIntValue("userId") == req.userId()
                            && a.getIntValue("status") == 2) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", a.getIntValue("id"));
                        item.put("workName", ApprovalActions.workName(store, a) + " " + a.getString("createTime").substring(0, 10));
                        rows.add(0, item);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /** 流程（或再提交页所传的审批）的表单：先取有考勤组字段的那个 */
    private static JSONObject form(Store store, int id) {
        JSONObject flow = store.find("workflows", id);
        JSONObject byFlow = flow == null ? null : store.find("workflowForms", flow.getIntValue("formId"));
        if (byFlow != null && field(byFlow, "workManageName") != null) {
            return byFlow;
        }
        JSONObject approval = store.find("approvals", id);
        return approval == null ? byFlow : store.find("workflowForms", approval.getIntValue("formId"));
    }

    private static JSONObject field(JSONObject form, String typeName) {
        for (JSONObject f : ApprovalActions.list(form, "fields")) {
            if (typeName.equals(f.getString("typeName"))) {
                return f;
            }
        }
        return null;
    }

    /** 与 newformfieldv2 相同的控件id */
    private static JSONObject row(JSONObject f, String value, JSONArray children) {
        JSONObject row = new JSONObject(true);
        row.put("id", f.getIntValue("id"));
        row.put("labelId", 30000001 + f.getIntValue("id") * 2);
        row.put("controlId", 30000000 + f.getIntValue("id") * 2);
        row.put("isShow", 0);
        row.put("value", value);
        row.put("typeStr", UsersActions.str(f.getString("typeStr")));
        row.put("checkNull", f.getIntValue("checkNull"));
        row.put("children", children);
        return row;
    }

    private static JSONObject option(int id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("chilId", id);
        o.put("chilName", name);
        o.put("leaveUnit", 0);
        o.put("dateConvert", "");
        o.put("calcType", "");
        return o;
    }

    private static int minutes(String hhmm) {
        String[] p = UsersActions.str(hhmm).split(":");
        return p.length < 2 ? 0 : Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    private static Date parse(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
