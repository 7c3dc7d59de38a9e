package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器替身：工地签到的项目列表（ProjectSignListActivity，电子签到的“工地签到”）——myprojectlist.ashx?action=singinprojectlist。
 * tabIndex 0 在建项目（施工中）、1 完工项目（已竣工）、2 全部项目；keyword 查项目名、地址或业主名；分页。
 */
class ProjectSignActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 请求码355：tabIndex、pageSize、pageindex、keyword；读 data.totalCount 与 rows（projectId、projectname、
        // propertyName、designname、clientname、contactMobile、projectaddress、companyname 等，同项目列表的一行）
        server.on(ProjectActions.PROJECT_LIST, "singinprojectlist", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int tab = req.getInt("tabIndex");
                List<JSONObject> projects = new ArrayList<>();
                for (JSONObject p : ProjectActions.projects(store, req)) {
                    int state = ProjectActions.state(p);
                    if (tab == 2 || (tab == 0 && state == 2) || (tab == 1 && state == 3)) {
                        projects.add(p);
                    }
                }
                JSONArray rows = new JSONArray();
                for (JSONObject p : Store.page(projects, req)) {
                    rows.add(MaterialActions.projectRow(store, p));
                }
                JSONObject data = new JSONObject(true);
                data.put("totalCount", projects.size());
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }
}
