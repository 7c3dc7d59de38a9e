/*
 * Registers one authenticated trackingdetail handler. It first treats id as a node mark of the
 * given project and answers that mark followed by its child marks. Failing that, it looks for a
 * tracking log of the same project and company and answers the log followed by its replies, each
 * reshaped by logRow.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 服务器替身：/mobileHandle/client/myclientdetail.ashx?action=trackingdetail（id、projectid），两个调用方共用：
 * 项目动态的回复页 DynamicFollowDetailInfoActivity 下拉刷新（id 为项目 projectid 的节点跟进：行同 cspreplaylist，
 * 第一行是跟进本身，其后为它的回复），与客户跟踪的回复页 FollowDetailInfoActivity（id 为客户 projectid 的跟踪日志：
 * 第一行是日志本身，其后为 replyId 是它的回复，字段 userName、createTime、remark、trackingTime、avatars、
 * trackingLogImageRows、replyUserName）。
 */
class TrackingDetailActions {

    static void register(final AppServer server) {
        final Store store = server.store();

        server.on(CustomerActions.CLIENT_DETAIL_ACTIONS, "trackingdetail", true, new AppServer.Action() {
            @Override
            public Object handle(Req req) {
                int projectId = req.getInt("projectid");
                JSONObject mark = store.find("nodeMarks", req.getInt("id"));
                if (mark != null && mark.getIntValue("projectId") == projectId) {
                    JSONArray rows = new JSONArray();
                    rows.add(NodeActions.replyRow(store, mark, mark));
                    for (JSONObject r : store.where("nodeMarks", "parentmarkId", mark.getIntValue("id"))) {
                        rows.add(NodeActions.replyRow(store, r, mark));
                    }
                    JSONObject data = new JSONObject(true);
                    data.put("currentUserID", req.userId());
                    data.put("rows", rows);
                    return AppServer.ok(data);
                }
                JSONObject log = store.find("trackingLogs", req.getInt("id"));
                if (log == null || log.getIntValue("projectInfoId") != projectId
                        || log.getIntValue("companyId") != req.user.getIntValue("companyId")) {
                    return AppServer.result(400, "跟进不存在或已删除");
                }
                JSONArray rows = new JSONArray();
                rows.add(logRow(store, log, null));
                for (JSONObject r : store.where("trackingLogs", "replyId", log.getIntValue("id"))) {
                    rows.add(logRow(store, r, log));
                }
                JSONObject data = new JSONObject(true);
                data.put("rows", rows);
                return AppServer.ok(data);
            }
        });
    }

    private static JSONObject logRow(Store store, JSONObject log, JSONObject parent) {
        JSONObject row = CustomerFormActions.logRow(store, log);
        row.put("avatars", row.getString("avatar"));
        JSONArray images = new JSONArray();
        JSONArray own = row.getJSONArray("imageRows");
        for (int i = 0; own != null && i < own.size(); i++) {
            JSONObject image = own.getJSONObject(i);
            JSONObject path = new JSONObject(true);
            path.put("path", image.getString("path") != null ? image.getString("path") : image.getString("url"));
            images.add(path);
        }
        row.put("trackingLogImageRows", images);
        row.put("replyUserName", parent == null ? "" : ProjectActions.userName(store, parent.getIntValue("userId")));
        return row;
    }
}
