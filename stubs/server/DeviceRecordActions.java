package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器替身：设备的检修与处理记录（/newmobilehandle/deviceManagement.ashx：设备详情的检修记录 AllMaintenanceRecordActivity、
 * 处理记录 AllProcessingRecordActivity，点开的 MaintenanceDetailsActivity、ProcessingDetailsActivity）。
 * 表 deviceRecords：deviceId、kind（overhaul 检修、handle 处理）、type（处理的单据类别：1 维修、2 报废、3 遗失）、billNo、date 单据日期、
 * overhaulDate / handleDate、overhaulState（1 正常、2 需维修）、department、managerId 经手人、supplierName、maintenance 情况或原因、
 * price、projectId、status（0 未审核、1 已审核）、createById、auditById、description。app 里没有新建这些记录的表单，记录来自 seed。
 */
class DeviceRecordActions {

    static final String[] OVERHAUL_STATES = {"", "正常", "需维修"};
    static final String[] HANDLE_TYPES = {"", "维修", "报废", "遗失"};
    static final String[] STATES = {"未审核", "已审核"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 检修记录（AllMaintenanceRecordActivity 请求码355：data.rows[{id,type,name,billNo,overhaulStateStr,managerName,
        // statusStr}]），deviceInfo 为设备；keyWord 按单据号、经手人，stateScreen 1 未审核、2 已审核，dateScreen 1 本月（date）筛选
        server.on(MaterialActions.DEVICE, "overhaullist", true, list(store, "overhaul"));
        // 处理记录（AllProcessingRecordActivity 请求码355：data.rows[{id,type,name,billNo,typeStr,managerName,statusStr}]）
        server.on(MaterialActions.DEVICE, "handlelist", true, list(store, "handle"));

        // 检修或处理记录的详情（MaintenanceDetailsActivity、ProcessingDetailsActivity 请求码357：data 的 billId、name、number、
        // categoryName、brandName、barCode、unitName、billNo、date、typeStr、overhaulDate、overhaulStateStr、handleDate、department、
        // managerName、supplierName、maintenance、price、projectName、statusStr、createBy、auditUser、myWorkFlowId、description、imageRows）
        server.on(MaterialActions.DEVICE, "overhauldetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONObject r = store.find("deviceRecords", req.getInt("id"));
                if (r == null) {
                    return AppServer.result(400, "记录不存在或已删除");
                }
                JSONObject d = store.find("devices", r.getIntValue("deviceId"));
                JSONObject data = row(store, r);
                data.put("billId", r.getIntValue("id"));
                data.put("number", d == null ? "" : d.getString("number"));
                data.put("categoryName", d == null ? "" : MaterialActions.name(store, "deviceCategories", d.getIntValue("categoryId")));
                data.put("brandName", d == null ? "" : MaterialActions.name(store, "deviceBrands", d.getIntValue("brandId")));
                data.put("barCode", d == null ? "" : UsersActions.str(d.getString("barCode")));
                data.put("unitName", d == null || d.getIntValue("unitId") == 0 ? "台" : MaterialActions.name(store, "deviceUnits", d.getIntValue("unitId")));
                data.put("date", UsersActions.str(r.getString("date")));
                data.put("overhaulDate", UsersActions.str(r.getString("overhaulDate")));
                data.put("handleDate", UsersActions.str(r.getString("handleDate")));
                data.put("department", UsersActions.str(r.getString("department")));
                data.put("supplierName", UsersActions.str(r.getString("supplierName")));
                data.put("maintenance", UsersActions.str(r.getString("maintenance")));
                data.put("price", UsersActions.str(r.getString("price")));
                JSONObject project = store.find("projects", r.getIntValue("projectId"));
                data.put("projectName", project == null ? "" : ProjectActions.name(project));
                data.put("createBy", ProjectActions.userName(store, r.getIntValue("createById")));
                data.put("auditUser", ProjectActions.userName(store, r.getIntValue("auditById")));
                data.put("myWorkFlowId", 0);
                data.put("description", UsersActions.str(r.getString("description")));
                data.put("imageRows", new JSONArray());
                return AppServer.ok(data);
            }
        });
    }

    static AppServer.Action list(final Store store, final String kind) {
        return new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                String keyWord = req.get("keyWord").trim();
                JSONArray rows = new JSONArray();
                List<JSONObject> found = new java.util.ArrayList<>();
                for (JSONObject r : ProjectActions.reversed(store.where("deviceRecords", "deviceId", req.getInt("deviceInfo")))) {
                    JSONObject row = row(store, r);
                    if (kind.equals(r.getString("kind"))
                            && (req.getInt("stateScreen") == 0 || (req.getInt("stateScreen") == 2) == (r.getIntValue("status") == 1))
                            && ProjectActions.within(req.getInt("dateScreen") == 1 ? 3 : 0, r.getString("date"))
                            && (keyWord.isEmpty() || (row.getString("billNo") + row.getString("managerName")).contains(keyWord))) {
                        found.add(row);
                    }
                }
                for (JSONObject row : Store.page(found, req)) {
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        };
    }

    /** 设备的检修、处理记录数（设备详情的 jxCount、clCount） */
    static int count(Store store, int deviceId, String kind) {
        int n = 0;
        for (JSONObject r : store.where("deviceRecords", "deviceId", deviceId)) {
            if (kind.equals(r.getString("kind"))) {
                n++;
            }
        }
        return n;
    }

    static JSONObject row(Store store, JSONObject r) {
        JSONObject d = store.find("devices", r.getIntValue("deviceId"));
        JSONObject row = new JSONObject(true);
        int type = r.getIntValue("type");
        int state = r.getIntValue("overhaulState");
        row.put("id", r.getIntValue("id"));
        row.put("type", type);
        row.put("name", d == null ? "" : d.getString("name"));
        row.put("billNo", r.getString("billNo"));
        row.put("overhaulStateStr", state > 0 && state < OVERHAUL_STATES.length ? OVERHAUL_STATES[state] : "");
        row.put("typeStr", type > 0 && type < HANDLE_TYPES.length ? HANDLE_TYPES[type] : "");
        row.put("managerName", ProjectActions.userName(store, r.getIntValue("managerId")));
        row.put("statusStr", STATES[r.getIntValue("status") == 1 ? 1 : 0]);
        return row;
    }
}
