/*
 * Registers three warning handlers whose warnings are computed from schedule nodes against today's
 * date, not read from stored records. warned keeps each project whose name contains keyword and
 * which has at least one matching node. For type 1 that is status 0 with planStart on or before
 * today. For type 2 it is status 1 with accept 1 and a latest acceptance whose state is not 1. For
 * type 3 it is status 2 with planEnd before today. The total count sums the three lists, so a
 * project counts once for each type it matches.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：项目预警（ProjectEarlyWarningActivity 与 ProjectEarlyWarningListActivity，/api/ConstructionAcceptanceWarning/...）。
 * 预警由进度节点算出（今天与节点计划日期比较）：待开工——未开工而计划开始日已到；待验收——已完工、需验收而未通过验收；
 * 待完工——施工中而计划完成日已过。
 */
class WarningActions {

    static final String WARNING = "/api/ConstructionAcceptanceWarning/";

    static void register(final AppServer server) {
        final Store store = server.store();

        // 施工预警总数（请求码355：data 为整数）
        server.on(WARNING + "GetWarningProgTotalCount", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int count = 0;
                for (int type = 1; type <= 3; type++) {
                    count += warned(store, req, type).size();
                }
                return AppServer.ok(count);
            }
        });

        // 预警的项目（请求码355：wtype 1待开工 2待验收 3待完工，data.rows、data.totalCount、data.screeModule）；按时间、范围、职务
        // （ProjectActions.picked，日期为开工日期）与更多中的项目状态（newstate）筛选
        server.on(WARNING + "GetWarningProgrameInfoByTab", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : warned(store, req, req.getInt("wtype") == 0 ? 1 : req.getInt("wtype"))) {
                    if (!ProjectActions.picked(req, p, p.getString("beginTime")) || !ProjectActions.among(req.get("newstate"), ProjectActions.state(p))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", p.getIntValue("id"));
                    row.put("propertyName", ProjectActions.name(p));
                    JSONObject customer = store.find("customers", p.getIntValue("customerId"));
                    row.put("clientMobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                    row.put("createName", ProjectActions.userName(store, p.getIntValue("userId")));
                    row.put("companyName", "");
                    row.put("billdate", UsersActions.str(p.getString("beginTime")));
                    ProjectActions.putPeople(store, p, row, "clientName", "clerkUserName", "designerName", "serviceName", "gcName", "jlName");
                    row.put("exName", "");
                    row.put("minPlansToStart", UsersActions.str(p.getString("beginTime")));
                    row.put("maxPlannedCompletion", UsersActions.str(p.getString("endTime")));
                    row.put("projectFlowRows", ProjectActions.flowRows(p));
                    row.put("readstatus", "none");
                    row.put("status", ProjectActions.state(p));
                    row.put("statusStr", ProjectActions.STATE_NAMES[ProjectActions.state(p)]);
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", Store.page(rows, req));
                data.put("totalCount", rows.size());
                data.put("screeModule", DesignActions.screens(store, req));
                return AppServer.ok(data);
            }
        });

        // 更多筛选的条件（请求码357：data.rows[{moduleStr,chilModuleArr}]）
        server.on(WARNING + "GetWarninfFilterConditionsBack", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray states = new JSONArray();
                for (int s = 1; s < ProjectActions.STATE_NAMES.length; s++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s);
                    row.put("str", ProjectActions.STATE_NAMES[s]);
                    states.add(row);
                }
                JSONObject module = new JSONObject(true);
                module.put("moduleStr", "项目状态");
                module.put("chilModuleArr", states);
                JSONArray rows = new JSONArray();
                rows.add(module);
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    /**
     * 有 type 类预警节点的项目（本公司，keyword 查项目名）
     */
    static List<JSONObject> warned(Store store, Req req, int type) {
        String today = CommonActions.now().substring(0, 10);
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject p : store.matching("projects", req)) {
            if (!ProjectActions.name(p).contains(req.get("keyword"))) {
                continue;
            }
            for (JSONObject n : ScheduleActions.nodes(store, p.getIntValue("id"))) {
                int s = n.getIntValue("status");
                String start = UsersActions.str(n.getString("planStart"));
                String end = UsersActions.str(n.getString("planEnd"));
                boolean warn = type == 1 ? s == 0 && !start.isEmpty() && start.compareTo(today) <= 0
                        : type == 2 ? s == 1 && n.getIntValue("accept") == 1 && AcceptanceActions.state(last(store, n)) != 1
                        : s == 2 && !end.isEmpty() && end.compareTo(today) < 0;
                if (warn) {
                    result.add(p);
                    break;
                }
            }
        }
        return result;
    }

    static JSONObject last(Store store, JSONObject node) {
        List<JSONObject> records = store.where("acceptances", "cspId", node.getIntValue("id"));
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }
}
