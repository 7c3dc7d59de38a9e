package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：我要维保（RepairListActivity，/api/AfterSaleRepair/...）——筛选条件与维修单列表。
 * 维修单在表 repairs（projectId、taskName、desc、status 0待处理 1处理中 2已完成、createTime）。
 */
class RepairActions {

    static final String REPAIR = "/api/AfterSaleRepair/";
    static final String[] STATUS_NAMES = {"待处理", "处理中", "已完成"};
    static final String[] STATUS_COLORS = {"#FF9800", "#1F79FF", "#999999"};

    static void register(final AppServer server) {
        final Store store = server.store();

        // 筛选条件（请求码357：data.screeModule[{name,childArray[{id,str}],chilModuleArr[{id,str}]}]）
        server.on(REPAIR + "GetAfterSaleRepairMoreScreen", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray states = new JSONArray();
                for (int s = 0; s < STATUS_NAMES.length; s++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s + 1);
                    row.put("str", STATUS_NAMES[s]);
                    states.add(row);
                }
                JSONObject module = new JSONObject(true);
                module.put("name", "状态");
                module.put("childArray", states);
                module.put("chilModuleArr", states);
                JSONArray screeModule = new JSONArray();
                screeModule.add(module);
                JSONObject data = new JSONObject(true);
                data.put("screeModule", screeModule);
                return AppServer.ok(data);
            }
        });

        // 维修单列表（请求码355：data 为行的数组）；status 为筛选的状态（1起，0为全部），keyWord 查地址与说明；
        // 项目详情的维修标签（RepairFragment 请求码357，GetList）同样读取，并带 projectId
        AppServer.Action list = new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject r : store.matching("repairs", req, "projectId")) {
                    JSONObject p = store.find("projects", r.getIntValue("projectId"));
                    String address = p == null ? "" : UsersActions.str(p.getString("address"));
                    int status = r.getIntValue("status");
                    if ((req.getInt("status") > 0 && req.getInt("status") != status + 1)
                            || !(address + UsersActions.str(r.getString("desc"))).contains(req.get("keyWord"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", r.getIntValue("id"));
                    row.put("projectInfo", r.getIntValue("projectId"));
                    row.put("repairDataId", r.getIntValue("id"));
                    row.put("taskId", r.getIntValue("taskId"));
                    row.put("status", status);
                    row.put("statusStr", STATUS_NAMES[status]);
                    row.put("statusColor", STATUS_COLORS[status]);
                    row.put("taskName", UsersActions.str(r.getString("taskName")));
                    row.put("code", "WX" + (100000 + r.getIntValue("id")));
                    row.put("projectAddress", address);
                    row.put("desc", UsersActions.str(r.getString("desc")));
                    row.put("createTime", UsersActions.str(r.getString("createTime")));
                    JSONObject customer = p == null ? null : store.find("customers", p.getIntValue("customerId"));
                    row.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                    row.put("clerkerName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("clerkId")));
                    row.put("dutyPerson", p == null ? "" : ProjectActions.userName(store, p.getIntValue("gcId")));
                    row.put("designerName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("designerId")));
                    row.put("externalName", "");
                    row.put("servererName", "");
                    row.put("createName", ProjectActions.userName(store, r.getIntValue("userId")));
                    row.put("gcName", p == null ? "" : ProjectActions.userName(store, p.getIntValue("gcId")));
                    row.put("propertyName", p == null ? "" : ProjectActions.name(p));
                    row.put("floorCode", "");
                    row.put("roomCode", "");
                    rows.add(row);
                }
                return AppServer.ok(Store.page(rows, req));
            }
        };
        server.on(REPAIR + "GetAfterSaleRepairList", "", true, list);
        server.on(REPAIR + "GetList", "", true, list);

        // 维修标签的状态筛选（RepairFragment 请求码732：data[{id,name}]）
        server.on(REPAIR + "GetRepairStatusData", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                JSONArray rows = new JSONArray();
                for (int s = 0; s < STATUS_NAMES.length; s++) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", s + 1);
                    row.put("name", STATUS_NAMES[s]);
                    rows.add(row);
                }
                return AppServer.ok(rows);
            }
        });
    }
}
