package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身：项目的图片/文件（项目详情的"文件"标签 FileFragment，/api/MyConstructionSite/GetProjectFilesInfo）。
 * 项目的图片为它的节点跟进（nodeMarks）与验收（acceptances）上传的 photoList，按上传的日子分组，近的在前。
 */
class CameraUploadActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        // 项目的图片与文件（FileFragment 请求码357，projectId，分页：data.newRows[{time, picList[{id,fileName,fileType,size,url}], docList}]）
        server.on("/api/MyConstructionSite/GetProjectFilesInfo", "", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int projectId = req.getInt("projectId");
                List<JSONObject> uploads = new ArrayList<>(store.where("nodeMarks", "projectId", projectId));
                uploads.addAll(store.where("acceptances", "projectId", projectId));
                uploads.sort((a, b) -> UsersActions.str(b.getString("createTime")).compareTo(UsersActions.str(a.getString("createTime"))));
                Map<String, JSONArray> days = new LinkedHashMap<>();
                for (JSONObject u : uploads) {
                    JSONArray pics = ProjectActions.pics(u.getString("photoList"));
                    if (!pics.isEmpty()) {
                        String day = UsersActions.str(u.getString("createTime")).replaceAll(" .*", "");
                        days.computeIfAbsent(day, d -> new JSONArray()).addAll(pics);
                    }
                }
                List<JSONObject> rows = new ArrayList<>();
                for (Map.Entry<String, JSONArray> e : days.entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("time", e.getKey());
                    row.put("picList", e.getValue());
                    row.put("docList", new JSONArray());
                    rows.add(row);
                }
                JSONObject data = new JSONObject(true);
                data.put("newRows", Store.page(rows, req));
                return AppServer.ok(data);
            }
        });
    }
}
