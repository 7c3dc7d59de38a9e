package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：工地地图（/mobileHandle/myproject/projectMap.ashx maplist，InstalledMapActivity）。
 * 工地的位置为表 projectLocations（projectId、x 经度、y 纬度），项目与其客户取自 projects、customers。
 */
class ProjectMapActions {

    /** 地图上列出的工地离地图中心的最远距离（公里） */
    static final double RADIUS_KM = 50;

    static void register(final AppServer server) {
        final Store store = server.store();

        // 地图中心附近的本公司工地（请求码357，x 经度、y 纬度，projectId 大于0时只取该项目：data.row[{id,projectName,clientName,
        // isdetail,x,y,PT_mobile}]），由近到远
        server.on("/mobileHandle/myproject/projectMap.ashx", "maplist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                double x = number(req.get("x"));
                double y = number(req.get("y"));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject loc : store.list("projectLocations")) {
                    JSONObject project = store.find("projects", loc.getIntValue("projectId"));
                    if (project == null || project.getIntValue("companyId") != req.user.getIntValue("companyId")
                            || (req.getInt("projectId") > 0 && req.getInt("projectId") != project.getIntValue("id"))) {
                        continue;
                    }
                    double km = distance(x, y, number(loc.getString("x")), number(loc.getString("y")));
                    if (req.get("x").isEmpty() || km <= RADIUS_KM) {
                        JSONObject customer = store.find("customers", project.getIntValue("customerId"));
                        JSONObject row = new JSONObject(true);
                        row.put("id", project.getIntValue("id"));
                        row.put("projectName", UsersActions.str(project.getString("name")));
                        row.put("clientName", customer == null ? "" : UsersActions.str(customer.getString("name")));
                        row.put("isdetail", 1);
                        row.put("x", loc.getString("x"));
                        row.put("y", loc.getString("y"));
                        row.put("PT_mobile", customer == null ? "" : UsersActions.str(customer.getString("mobile")));
                        row.put("km", km);
                        found.add(row);
                    }
                }
                found.sort((a, b) -> Double.compare(a.getDoubleValue("km"), b.getDoubleValue("km")));
                JSONArray rows = new JSONArray();
                for (JSONObject r : found) {
                    r.remove("km");
                    rows.add(r);
                }
                JSONObject data = new JSONObject(true);
                data.put("row", rows);
                return AppServer.ok(data);
            }
        });
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(UsersActions.str(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 两点（经度、纬度）间的球面距离，公里 */
    private static double distance(double x1, double y1, double x2, double y2) {
        double r1 = Math.toRadians(y1), r2 = Math.toRadians(y2);
        double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
                + Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
