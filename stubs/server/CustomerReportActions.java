/*
 * Handles a customer's reports (treasures) and the company's arrival methods (reachStates). The
 * method list marks with isChonse the method of the customer's latest report and inserts each row
 * at the front, so rows come out in reverse store order. Edit and quick report need a date at
 * least ten characters long and copy its first ten characters to the customer's treasureDate.
 * Cancel removes the report first, then copies the date of whichever report is now latest, or an
 * empty string when none is left. Deleting methods splits the comma-separated ids, skips
 * non-numeric or foreign ones, and answers 400 only when none was removed.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器替身：客户报备（treasures 表，projectId 为客户）的到店方式（reachStates 表）、修改、撤销与快速报备到店。
 */
class CustomerReportActions {

    static final String CLIENT_TREASURE = CustomerActions.CLIENT_TREASURE;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 到店方式（CreatedWaySelectionActivity 请求码355，projectId：data.rows[{id,name,isChonse}]，isChonse 为该客户最近一次报备的方式）
        server.on(CLIENT_TREASURE, "reachstatelist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject last = CustomerListActions.latestTreasure(store, req.getInt("projectId"));
                JSONArray rows = new JSONArray();
                for (JSONObject r : store.matching("reachStates", req)) {
                    JSONObject row = Store.pick(r, "id", "name");
                    row.put("isChonse", last != null && last.getIntValue("reachstate") == r.getIntValue("id") ? 1 : 0);
                    rows.add(0, row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });

        // 新增、修改、删除到店方式（请求码20872：name；修改另有 id；删除为 ids）
        server.on(CLIENT_TREASURE, "addreachstate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String name = req.get("name").trim();
                if (name.isEmpty()) {
                    return AppServer.result(400, "请输入到店方式");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", req.user.getIntValue("companyId"));
                row.put("name", name);
                store.add("reachStates", row);
                return AppServer.result(200, "添加成功");
            }
        });
        server.on(CLIENT_TREASURE, "editreachstate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("reachStates", req.getInt("id"));
                if (r == null || r.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "到店方式不存在或已删除");
                }
                if (req.get("name").trim().isEmpty()) {
                    return AppServer.result(400, "请输入到店方式");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("name", req.get("name").trim());
                store.update("reachStates", r.getIntValue("id"), fields);
                return AppServer.result(200, "修改成功");
            }
        });
        server.on(CLIENT_TREASURE, "deletereachstate", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int n = 0;
                for (String id : req.get("ids").split(",")) {
                    JSONObject r = id.trim().matches("\\d+") ? store.find("reachStates", Integer.parseInt(id.trim())) : null;
                    if (r != null && r.getIntValue("companyId") == req.user.getIntValue("companyId")) {
                        store.remove("reachStates", r.getIntValue("id"));
                        n++;
                    }
                }
                return n == 0 ? AppServer.result(400, "到店方式不存在或已删除") : AppServer.result(200, "删除成功");
            }
        });

        // 修改报备（NewReportEditActivity 请求码20872：地址中 projectid、id（报备）、reachstate、treasureDate；表单 treasureuserid、
        // copyuser、path、remarks）
        server.on(CLIENT_TREASURE, "edit", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("treasures", req.getInt("id"));
                if (t == null || t.getIntValue("companyId") != req.user.getIntValue("companyId") || t.getIntValue("projectId") != req.getInt("projectid")) {
                    return AppServer.result(400, "报备不存在或已删除");
                }
                String date = req.get("treasureDate").trim();
                if (req.get("remarks").trim().isEmpty() || date.length() < 10) {
                    return AppServer.result(400, "请填写报备信息与日期");
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("treasureDate", date);
                fields.put("reachstate", req.getInt("reachstate"));
                fields.put("treasureuserid", req.get("treasureuserid"));
                fields.put("copyuser", req.get("copyuser"));
                fields.put("remarks", req.get("remarks"));
                fields.put("fileList", CustomerActions.images(req.get("path")));
                store.update("treasures", t.getIntValue("id"), fields);
                Map<String, Object> customer = new LinkedHashMap<>();
                customer.put("treasureDate", date.substring(0, 10));
                store.update("customers", t.getIntValue("projectId"), customer);
                return AppServer.result(200, "修改成功");
            }
        });

        // 撤销报备（NewCancelReportActivity 请求码20872：地址中 projectId、treasureId，表单 remark、path）：删去这次报备，
        // 客户没有其他报备时不再是报备客户
        server.on(CLIENT_TREASURE, "canceltreasure", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject t = store.find("treasures", req.getInt("treasureId"));
                if (t == null || t.getIntValue("companyId") != req.user.getIntValue("companyId") || t.getIntValue("projectId") != req.getInt("projectId")) {
                    return AppServer.result(400, "报备不存在或已删除");
                }
                if (req.get("remark").trim().isEmpty()) {
                    return AppServer.result(400, "请填写撤销原因");
                }
                store.remove("treasures", t.getIntValue("id"));
                JSONObject last = CustomerListActions.latestTreasure(store, req.getInt("projectId"));
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("treasureDate", last == null ? "" : UsersActions.str(last.getString("treasureDate")).substring(0, Math.min(10, UsersActions.str(last.getString("treasureDate")).length())));
                fields.put("cancelRemark", req.get("remark"));
                store.update("customers", req.getInt("projectId"), fields);
                return AppServer.result(200, "撤销成功");
            }
        });

        // 快速报备并确认到店（ReportNumberOfStoresActivity 请求码20872：地址中 projectId，表单 reachDateTime）
        server.on(CLIENT_TREASURE, "quicktreasure", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject c = store.find("customers", req.getInt("projectId"));
                if (c == null || c.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "客户不存在或已删除");
                }
                String date = req.get("reachDateTime").trim();
                if (date.length() < 10) {
                    return AppServer.result(400, "请选择日期");
                }
                JSONObject row = new JSONObject(true);
                row.put("companyId", c.getIntValue("companyId"));
                row.put("projectId", c.getIntValue("id"));
                row.put("userId", req.userId());
                row.put("treasureuserid", String.valueOf(req.userId()));
                row.put("treasureDate", date);
                row.put("reachstate", 0);
                row.put("isReach", 1);
                row.put("reachDate", date);
                row.put("remarks", "快速报备到店");
                row.put("copyuser", "");
                row.put("createTime", CommonActions.now());
                store.add("treasures", row);
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("treasureDate", date.substring(0, 10));
                store.update("customers", c.getIntValue("id"), fields);
                return AppServer.result(200, "报备成功");
            }
        });
    }
}
